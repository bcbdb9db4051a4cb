/*
 * Receives the name typed into the rename dialog and renames the file on disk. An empty name is
 * rejected. Otherwise the original extension is appended when missing, the target is placed in the
 * same directory, and an existing target stops the rename. Only when File.renameTo reports success
 * are the adapter's file list entry and the holder's label updated, so a failed rename leaves the
 * page as it was.
 */
package com.welsarex.miu.adapter;

import android.widget.Toast;

import com.welsarex.miu.activity.FullScreenImageActivity;
import com.welsarex.miu.util.DialogUtils;

import java.io.File;

public final class FileRenameInputCallback implements DialogUtils.InputCallback {

    public final ImagePagerAdapter pagerAdapter;
    public final File file;
    public final int position;
    public final ImagePagerAdapter.ImageViewHolder holder;

    public FileRenameInputCallback(ImagePagerAdapter pagerAdapter, File file, int position, ImagePagerAdapter.ImageViewHolder holder) {
        this.pagerAdapter = pagerAdapter;
        this.file = file;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onInput(String newFileName) {
        FullScreenImageActivity activity = pagerAdapter.activity;
        // Only a zero-length name is refused; a name made of spaces passes this check.
        boolean isEmptyName = newFileName.isEmpty();
        if (isEmptyName) {
            Toast.makeText(activity, "名称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The file keeps its own extension (.jpg or .png), checked case-sensitively: "photo"
            // becomes "photo.jpg" for a .jpg, but "a.JPG" becomes "a.JPG.jpg".
            String extension = file.getName().substring(file.getName().lastIndexOf('.'));
            boolean hasExtension = newFileName.endsWith(extension);
            if (!hasExtension) {
                // 补全原后缀
                newFileName = newFileName.concat(extension);
            }
            File currentFile = file;
            File parentDir = currentFile.getParentFile();
            File newFile = new File(parentDir, newFileName);
            // Keeping the name unchanged also lands here: renaming "a.jpg" to "a.jpg" finds the
            // file itself and shows the already-exists toast.
            boolean exists = newFile.exists();
            if (exists) {
                Toast.makeText(activity, "文件名已存在", Toast.LENGTH_SHORT).show();
            } else {
                boolean success = currentFile.renameTo(newFile);
                if (success) {
                    // Replacing the list entry in place means later taps on this page work with
                    // the new path.
                    pagerAdapter.files.set(position, newFile);
                    // The label shows the final name, including any extension appended above.
                    holder.fileName.setText(newFileName);
                    Toast.makeText(activity, "重命名成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "重命名失败，请检查是否有存储权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
