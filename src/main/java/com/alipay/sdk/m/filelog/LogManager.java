/*
 * Picks one finished log file from a directory, uploads its content through a reporter, and then
 * deletes older files. The sorted file names decide which file is sent: the last one, or the one
 * before it if the last is today's "yyyyMMdd.log". Its text goes out as a small JSON request. The
 * chosen file is deleted with the older ones only when the upload succeeds. The whole pass holds
 * the manager's monitor, so concurrent trims of one manager run one at a time.
 */
package com.alipay.sdk.m.filelog;

import com.alipay.sdk.report.DataReporter;
import com.alipay.sdk.report.Reporter;
import com.alipay.sdk.m.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogManager {
    /**
     * Reporter used for the upload; it is cast to DataReporter there.
     */
    public Reporter sink;
    public File logDir;

    public static void trimOldLogs(LogManager m) throws JSONException {
        synchronized (m) {
            // Does nothing when the directory is missing, is not a directory, or is empty.
            if (m.logDir != null && m.logDir.exists() && m.logDir.isDirectory() && m.logDir.list().length != 0) {
                ArrayList fileNames = new ArrayList();
                String[] names = m.logDir.list();

                for (String name : names) {
                    fileNames.add(name);
                }

                // Lexical sort, so the last name is the upload candidate and lower indices are the
                // deletion candidates.
                Collections.sort(fileNames);
                String lastName = (String) fileNames.get(fileNames.size() - 1);
                int fileTotal = fileNames.size();
                Date today = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // today's log is still being written, so it is neither uploaded nor deleted
                if (lastName.equals(sdf.format(today) + ".log")) {
                    if (fileNames.size() < 2) {
                        return;
                    }

                    lastName = (String) fileNames.get(fileNames.size() - 2);
                    // Keeps today's file out of the deletion count as well.
                    --fileTotal;
                }

                // The file's text becomes the "error" field of a {"type":"id"} JSON object.
                String content = FileUtils.readFile(m.logDir.getAbsolutePath(), lastName);
                JSONObject param = new JSONObject();
                String request = "";

                // If building the JSON fails, the request stays empty and is still handed to the
                // reporter.
                try {
                    param.put("type", "id");
                    param.put("error", content);
                    request = param.toString();
                } catch (Exception e) {
                }

                // a log whose upload failed is kept
                if (!((DataReporter) m.sink).uploadLog(request)) {
                    --fileTotal;
                }

                // Deletes the first fileTotal names in sorted order. With three files whose newest
                // is today's, fileTotal drops to 2, and the middle file is uploaded: on success
                // the first two are deleted, on failure only the first.
                for (int i = 0; i < fileTotal; ++i) {
                    String fileName = (String) fileNames.get(i);
                    File file = new File(m.logDir, fileName);
                    file.delete();
                }
            }
        }
    }
}
