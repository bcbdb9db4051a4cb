/*
 * Handles a tap on the rename control of one pager page. For a valid position it asks the adapter
 * whether storage permission is held. With permission, it opens a text-input dialog prefilled with
 * the current file name and hands the entered name to a FileRenameInputCallback bound to the same
 * adapter, file, position and view holder. Without permission, it shows a short toast and, when
 * the activity is present, requests the permission that fits the platform level with request code
 * 1002, so the answer comes back to the activity's permission callback under that code.
 */
package com.welsarex.miu.adapter;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.welsarex.miu.activity.FullScreenImageActivity;
import com.welsarex.miu.util.DialogUtils;

import java.io.File;

public final class FileRenameClickListener implements View.OnClickListener {

    public final ImagePagerAdapter pagerAdapter;
    public final int position;
    public final ImagePagerAdapter.ImageViewHolder holder;

    public FileRenameClickListener(ImagePagerAdapter pagerAdapter, int position, ImagePagerAdapter.ImageViewHolder holder) {
        this.pagerAdapter = pagerAdapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ImagePagerAdapter adapter2 = pagerAdapter;
        FullScreenImageActivity activity = adapter2.activity;
        int position = this.position;
        // A position of -1 means the page has no valid place in the adapter, so the tap does
        // nothing.
        if (position != -1) {
            boolean hasPermission = adapter2.hasStoragePermission();
            if (hasPermission) {
                File currentFile = adapter2.files.get(position);
                String currentName = currentFile.getName();
                EditText input = new EditText(activity);
                input.setText(currentName);
                input.setSelection(currentName.lastIndexOf("."));
                // The callback captures the file and position now, so it renames the file that was
                // on screen when the dialog opened, even if the page changes meanwhile.
                FileRenameInputCallback callback = new FileRenameInputCallback(adapter2, currentFile, position, holder);
                DialogUtils.showInputDialog(activity, "重命名文件", currentName, callback);
            } else {
                Toast.makeText(activity, "需要存储权限才能重命名文件", Toast.LENGTH_SHORT).show();
                if (activity != null) {
                    // API level 33 is Android 13, where READ_MEDIA_IMAGES is the permission for
                    // reading images; older levels use the storage write permission.
                    boolean android13Plus = Build.VERSION.SDK_INT >= 33;
                    if (android13Plus) {
                        String[] permissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
                        ActivityCompat.requestPermissions(activity, permissions, 1002);
                    } else {
                        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                        ActivityCompat.requestPermissions(activity, permissions, 1002);
                    }
                }
            }
        }
    }
}
