/*
 * Back-arrow handler for the import/export screen. A click runs the activity's normal back
 * handling, the same path the system back button takes.
 */
package com.welsarex.miu.activity;

import android.view.View;

class ImportExportBackClickListener implements View.OnClickListener {
    public final FileImportExportActivity activity;

    public ImportExportBackClickListener(FileImportExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
