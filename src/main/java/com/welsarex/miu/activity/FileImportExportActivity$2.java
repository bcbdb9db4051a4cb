package com.welsarex.miu.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens canvas import/export on top; this menu stays in the back stack.
 */
class FileImportExportActivity$2 implements View.OnClickListener {
    public final FileImportExportActivity activity;

    public FileImportExportActivity$2(FileImportExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, CanvasImportExportActivity.class));
    }
}
