/*
 * Appends single lines to a text log file whose directory, file name and line prefix live in
 * static fields. Every write is skipped until both the name and the prefix are non-empty. A
 * throwable is turned into its printed stack trace and written as a single entry. Both methods
 * synchronize on the class, so lines from different threads are not interleaved.
 */
package com.alipay.sdk.m.filelog;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class LogWriter {
    public static String logDir = "";
    public static String logFileName = "";
    public static String logPrefix = "";

    public static synchronized void logThrowable(Throwable e) {
        ArrayList logInfo = new ArrayList();
        // A null throwable still produces a line, with an empty entry.
        String stackTrace = "";
        if (e != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);
            e.printStackTrace(writer);
            stackTrace = stringWriter.toString();
        }
        logInfo.add(stackTrace);
        writeLog(logInfo);
    }

    /**
     * Builds "prefix, item1, item2" plus a newline from the list. Each item is cast to String, so
     * a non-String item makes the cast throw before any file work.
     */
    public static synchronized void writeLog(ArrayList data) {
        if (!TextUtils.isEmpty(logFileName) && !TextUtils.isEmpty(logPrefix)) {
            StringBuffer logBuffer = new StringBuffer();
            logBuffer.append(logPrefix);

            String dataItem;
            for (Iterator iterator = data.iterator(); iterator.hasNext(); logBuffer.append(", " + dataItem)) {
                dataItem = (String) iterator.next();
            }

            logBuffer.append("\n");

            // Creates the directory and file on demand; any I/O failure drops the line without
            // notice.
            try {
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File logFile = new File(logDir, logFileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                Writer logWriter;
                // For example, a 51,000-byte file plus a 300-character line exceeds 51,200, so the
                // file is reopened without append and afterwards holds only the new line.
                long fileSize = logFile.length();
                // append while the file stays within 50 KB, otherwise start it over
                if (logBuffer.length() + fileSize <= 51200L) {
                    logWriter = new FileWriter(logFile, true);
                } else {
                    logWriter = new FileWriter(logFile);
                }

                try {
                    logWriter.write(logBuffer.toString());
                    logWriter.flush();
                } finally {
                    logWriter.close();
                }
            } catch (Exception e) {
            }

        }
    }
}
