package com.welsarex.miu.activity;

import android.view.View;

/**
 * Back icon handler, acting like the system back button.
 */
class FileImportExportActivity$1 implements View.OnClickListener {
    public final FileImportExportActivity activity;

    public FileImportExportActivity$1(FileImportExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
