/*
 * Decodes an image file, writes it as a quality-60 JPEG to the app's external files directory, and
 * then starts a new thread that runs UploadTask with both files and the callback. Decode or write
 * failures reach the callback on the calling thread.
 */
package com.welsarex.miu.net;

import tasks.UploadTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class OcrUtil {

    public interface UploadCallback {
        void onSuccess(String result);
        void onFailure(String error);
    }

    public static void compressAndUpload(
            Context context,
            File oriPicture,
            String conversationId,
            UploadCallback callback
    ) {
        // decodeFile returns null for a missing or undecodable file, so that case is checked
        // before compressing.
        Bitmap bitmap = BitmapFactory.decodeFile(oriPicture.getAbsolutePath());
        // 无法读取图片的情况
        if (bitmap == null) {
            callback.onFailure("无法加载截图");
            return;
        }

        File compressedFile = null;
        try {
            // The millisecond timestamp in the name keeps repeated calls from overwriting earlier
            // output, unless two calls run within the same millisecond.
            compressedFile = new File(
                    context.getExternalFilesDir(null),
                    "Compressed-" + System.currentTimeMillis() + ".jpg");

            // 质量60%
            try (FileOutputStream compressedFileOS = new FileOutputStream(compressedFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, compressedFileOS);
                compressedFileOS.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            compressedFile = null;
        }


        if (compressedFile == null || !compressedFile.exists()) {
            callback.onFailure("压缩失败");
            return;
        }

        // 在后台线程中处理压缩后的图片
        new Thread(new UploadTask(compressedFile, conversationId, oriPicture, callback, 0)).start();
    }
}
