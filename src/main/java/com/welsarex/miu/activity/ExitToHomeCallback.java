/*
 * Back-press handler for the PDF list that calls exitToHome instead of the default finish; passing
 * true to the super constructor enables it at once.
 */
package com.welsarex.miu.activity;

import androidx.activity.OnBackPressedCallback;

class ExitToHomeCallback extends OnBackPressedCallback {
    public final PdfListActivity activity;

    public ExitToHomeCallback(PdfListActivity outerClass) {
        super(true);
        this.activity = outerClass;
    }

    @Override
    public void handleOnBackPressed() {
        String seamless = PdfListActivity.EXTRA_SEAMLESS;
        activity.exitToHome();
    }
}
