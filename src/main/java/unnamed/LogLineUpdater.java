/*
 * Writes one log line to the floating log window. Mode 0 appends a line; any other mode overwrites
 * the newest line, which suits output that updates in place. Nothing is written while the window
 * is hidden or has not been created.
 */
package unnamed;

import com.welsarex.miu.util.LogWindowUtil;
import com.welsarex.miu.view.LogWindowView;

import java.util.ArrayList;

public final class LogLineUpdater implements Runnable {

    public final int mode;
    public final LogWindowUtil util;
    public final String text;

    public LogLineUpdater(LogWindowUtil util, String text, int mode) {
        this.mode = mode;
        this.util = util;
        this.text = text;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String text = this.text;
        LogWindowUtil util = this.util;
        switch (mode) {
            case 0:
                if (!util.visible) break;
                LogWindowView logWindow1 = util.logWindow;
                if (logWindow1 == null) break;
                logWindow1.addLog(LogWindowUtil.formatLogLine(text));
                break;
            default:
                if (!util.visible) break;
                LogWindowView logWindow = util.logWindow;
                if (logWindow == null) break;
                String formatted = LogWindowUtil.formatLogLine(text);
                // With no lines yet, a replace becomes an append, so the first update still shows
                // up.
                if (logWindow.realtimeLogs.isEmpty()) {
                    logWindow.addLog(formatted);
                    break;
                }
                ArrayList logs = logWindow.realtimeLogs;
                // Replacing a line in the list does not trigger a redraw, so invalidate() is
                // called explicitly. For example, logs [a, b] with new text c become [a, c].
                logs.set(logs.size() - 1, formatted);
                logWindow.invalidate();
                break;
        }
    }
}
