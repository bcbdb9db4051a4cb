/*
 * Keeps imported PDFs in a "pdfs" folder under the app's private files directory. importDocument
 * copies a content URI there under a cleaned name that does not clash with an existing file.
 * listPdfs reads the folder back as PdfItem snapshots, newest first, and formatFileSize turns a
 * byte count into a label. Both methods create the folder when it is missing, so neither has to be
 * called before the other.
 */
package com.welsarex.miu.pdf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import unnamed.ExceptionHelper;
import unnamed.FileNameFilter;
import unnamed.UiStringHelper;

/**
 * PDF文件存储工具类，提供PDF文件的导入、列表获取和文件大小格式化等功能。
 * 该类管理PDF文件的存储目录，提供文件排序和格式化等辅助方法。
 */
public abstract class PdfFileStore {

    /**
     * PDF文件项数据类，表示一个PDF文件的基本信息。
     */
    public static final class PdfItem {
        /** 文件对象 */
        public final File file;
        /** 文件名称 */
        public final String fileName;
        /** 文件大小（字节） */
        public final long sizeBytes;
        /** 文件最后修改时间戳 */
        public final long lastModified;

        /**
         * 构造函数，初始化PDF文件项。
         * @param f 文件对象
         */
        public PdfItem(File f) {
            // Name, size and modification time are read once here, so an item keeps the values
            // from when it was built even if the file changes later.
            this.file = f;
            this.fileName = f.getName();
            this.sizeBytes = f.length();
            this.lastModified = f.lastModified();
        }
    }

    /**
     * 格式化文件大小，将字节数转换为人类可读的格式（B、KB、MB）。
     * @param bytes 文件大小（字节）
     * @return 格式化后的文件大小字符串
     */
    public static String formatFileSize(long bytes) {
        // Under 1024 bytes the exact count is shown, so 1023 gives "1023 B"; larger sizes are
        // divided by 1024 once or twice.
        if (bytes < 1024L) {
            return bytes + " B";
        }
        double kb = (double) bytes / 1024;
        if (kb < 1024) {
            // Locale.US keeps the decimal separator a dot whatever the device language; 1536 bytes
            // gives "1.5 KB".
            return String.format(Locale.US, "%.1f KB", kb);
        }
        double mb = kb / 1024;
        // Anything from 1024 KB up is shown in MB, so 1048576 bytes gives "1.0 MB". There is no
        // larger unit, so a 5 GB file shows as "5120.0 MB".
        return String.format(Locale.US, "%.1f MB", mb);
    }

    /**
     * 从URI导入PDF文件到应用的存储目录。
     * 该方法会复制文件并处理文件名冲突。
     * @param context 上下文
     * @param uri 要导入的PDF文件的URI
     * @throws IOException 读取或写入文件过程中发生I/O异常
     */
    public static void importDocument(Context context, Uri uri) throws IOException {
        String displayName = null;
        boolean hasDisplayNameColumn = false;
        // Any exception from the query is swallowed, leaving displayName null and the flag false.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                    hasDisplayNameColumn = true;
                }
            }
        } catch (Throwable ignored) {
            // 查询失败时退回使用URI的最后一段路径
        }

        // The last path segment is used only when no display-name column was found. If the column
        // exists but holds null, this step is skipped and the generated name below is used
        // instead.
        if (!hasDisplayNameColumn) {
            displayName = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = "document_" + System.currentTimeMillis() + ".pdf";
        }

        // Backslash, slash, colon, asterisk, question mark, double quote, angle brackets and pipe
        // each become an underscore before trimming. The .pdf check ignores case, so "Scan.PDF"
        // keeps its name while "notes" becomes "notes.pdf".
        String safeName = displayName.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        if (!safeName.toLowerCase(Locale.US).endsWith(".pdf")) {
            safeName = safeName + ".pdf";
        }

        File outDir = new File(context.getFilesDir(), "pdfs");
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        File outFile = new File(outDir, safeName);
        // 不含扩展名的文件名，用于生成不重名的文件
        String name = UiStringHelper.trimSuffix(4, 0, safeName);

        // Suffixes count up from 1 until a free name is found, so with name.pdf and name_1.pdf
        // present the copy goes to name_2.pdf. Suffixed names always end in lower-case .pdf.
        int index = 1;
        while (outFile.exists()) {
            outFile = new File(outDir, name + "_" + index + ".pdf");
            index = index + 1;
        }

        // 读取URI -> 输出文件
        InputStream input = context.getContentResolver().openInputStream(uri);
        // The try-with-resources blocks close both streams even when the copy fails part way; an
        // IOException from either stream propagates to the caller.
        if (input != null) {
            try (InputStream inputStream = input) {
                try (OutputStream outputStream = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[8192];
                    int readBytes;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((readBytes = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, readBytes);
                    }
                    outputStream.flush();
                }
            }
        } else {
            // A null stream is passed to ExceptionHelper with a message. No output file is created
            // in this case, because outFile is opened only in the branch above.
            ExceptionHelper.throwIOMessage("cannot open uri");
        }
    }

    /**
     * 列出应用中所有的PDF文件，并按最后修改时间降序排序。
     * @param pdfActivity 活动实例
     * @return 包含所有PDF文件信息的ArrayList
     */
    public static ArrayList<PdfItem> listPdfs(AppCompatActivity pdfActivity) {
        // Uses the same "pdfs" folder under getFilesDir as importDocument, so imported files
        // appear in this list.
        File dir = new File(pdfActivity.getFilesDir(), "pdfs");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File[] allPdf = dir.listFiles(new FileNameFilter(0xf));

        ArrayList<PdfItem> arr = new ArrayList<PdfItem>();
        // listFiles returns null when the folder cannot be read; in that case the method returns
        // an empty list rather than null.
        if (allPdf != null) {
            Arrays.sort(allPdf, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // The arguments are reversed so the most recently modified file sorts first.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            }); // 修改时间降序

            for (File f : allPdf) {
                arr.add(new PdfItem(f));
            }
        }
        return arr;
    }
}
