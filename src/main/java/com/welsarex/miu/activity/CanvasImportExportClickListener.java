/*
 * Click handler on the canvas option of the import/export screen. Each click launches the canvas
 * import/export activity, using that screen as the launch context.
 */
package com.welsarex.miu.activity;

import android.content.Intent;
import android.view.View;

class CanvasImportExportClickListener implements View.OnClickListener {
    public final FileImportExportActivity activity;

    public CanvasImportExportClickListener(FileImportExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, CanvasImportExportActivity.class));
    }
}
