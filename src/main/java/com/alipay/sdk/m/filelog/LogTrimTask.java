/*
 * Runnable that performs one log trim for the given manager; any exception it throws is written to
 * the file log instead of propagating.
 */
package com.alipay.sdk.m.filelog;

public final class LogTrimTask implements Runnable {
    public final LogManager manager;

    public LogTrimTask(LogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            LogManager.trimOldLogs(this.manager);
        } catch (Exception e) {
            LogWriter.logThrowable(e);
        }
    }
}
