/*
 * Declares a view binding with fifteen public view fields: four ImageViews, two LinearLayouts,
 * seven TextViews and two Buttons.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemStyleBinding implements ViewBinding {
    public @NonNull ImageView ivIcon;

    public @NonNull LinearLayout styleInfo;

    public @NonNull ImageView ivOwnerAvatar;

    public @NonNull TextView tvOwner;

    /**
     * Favorite and download each pair an ImageView icon with a TextView count.
     */
    public @NonNull ImageView ivFavoriteIcon;

    public @NonNull TextView tvFavoriteCount;

    public @NonNull ImageView ivDownloadIcon;

    public @NonNull TextView tvDownloadCount;

    public @NonNull TextView tvStyleId;

    public @NonNull TextView tvName;

    public @NonNull TextView tvStyleTag;

    public @NonNull TextView tvStyleDescription;

    public @NonNull LinearLayout originalContent;

    /**
     * btnNormal and btnSelected are two separate Button fields rather than one Button with a
     * selected state.
     */
    public @NonNull Button btnNormal;

    public @NonNull Button btnSelected;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
