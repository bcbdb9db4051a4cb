/*
 * Removes one screenshot from the activity's selectedImages by its list position, then rebuilds
 * the preview row. The rebuild gives every remaining thumbnail a fresh listener for its new
 * position.
 */
package com.welsarex.miu.activity;

import android.view.View;

import java.util.ArrayList;

class FeedbackImageRemoveClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;
    public final int position;

    public FeedbackImageRemoveClickListener(FeedbackActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        FeedbackActivity activity = this.activity;
        ArrayList images = activity.selectedImages;
        int index = this.position;
        // A position outside the list is ignored, and no refresh happens.
        if (index >= 0 && index < images.size()) {
            images.remove(index);
            activity.refreshImagePreviews();
        }
    }
}
