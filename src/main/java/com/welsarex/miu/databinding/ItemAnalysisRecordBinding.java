/*
 * Declares a view binding with fourteen public view fields: eight TextViews, three LinearLayouts,
 * two ImageViews and one EditText.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemAnalysisRecordBinding implements ViewBinding {
    public @NonNull TextView tvTime;

    public @NonNull TextView tvPointsChange;

    public @NonNull TextView tvCategory;

    /**
     * tvContent and etContent are separate fields, a TextView and an EditText, so text moved
     * between them has to be copied by the caller.
     */
    public @NonNull TextView tvContent;

    public @NonNull LinearLayout menuContent;

    public @NonNull TextView tvEdit;

    public @NonNull ImageView ivCopy;

    public @NonNull ImageView ivMarked;

    /**
     * A TextView despite its btn prefix.
     */
    public @NonNull TextView btnChangeTag;

    public @NonNull TextView tvRemainingPoints;

    public @NonNull LinearLayout llContent;

    public @NonNull LinearLayout contentContainer;

    public @NonNull EditText etContent;

    public @NonNull TextView tvStatus;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
