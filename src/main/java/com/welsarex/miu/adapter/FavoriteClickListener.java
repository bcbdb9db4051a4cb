/*
 * Handles taps on a style row's favorite control. It checks VIP access, then either asks the
 * adapter to unfavorite the style or, if a phone number is stored, to favorite it, and in both
 * cases flips the item's flag and the holder's icon at once. The adapter, item, row position,
 * holder and action type are fixed when the listener is built, so one instance serves one row
 * binding.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.StyleSquareActivity;

public final class FavoriteClickListener implements View.OnClickListener {
    public final int actionType;
    public final StyleAdapter adapter;
    public final StyleSquareActivity.StyleItem item;
    /**
     * Row index captured when the listener is built and handed to the adapter's request methods
     * unchanged.
     */
    public final int position;
    public final StyleAdapter.StyleViewHolder holder;

    public FavoriteClickListener(StyleAdapter adapter, StyleSquareActivity.StyleItem item, int position, StyleAdapter.StyleViewHolder holder, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        StyleAdapter adapter = this.adapter;
        StyleSquareActivity.StyleItem item = this.item;
        int position = this.position;
        StyleAdapter.StyleViewHolder holder = this.holder;
        // types 0 and 1 remove the favorite, any other type adds it
        switch (this.actionType) {
            case 0:
                adapter.activity.getString(R.string.feature_name_favorite);
                // The whole action is skipped when checkVip returns false for the favorite-style
                // title resource.
                if (adapter.checkVip(R.string.favorite_style_title)) {
                    adapter.unfavoriteStyle(item.styleId, item, position);
                    // The flag and icon change right after the request call, without looking at
                    // its outcome here.
                    item.isFavorited = false;
                    holder.favoriteIconView.setImageResource(R.drawable.ic_not_favorite);
                }
                break;
            case 1:
                adapter.activity.getString(R.string.feature_name_favorite);
                if (adapter.checkVip(R.string.favorite_style_title)) {
                    adapter.unfavoriteStyle(item.styleId, item, position);
                    item.isFavorited = false;
                    holder.favoriteIconView.setImageResource(R.drawable.ic_not_favorite);
                }
                break;
            case 2: {
                Context context = adapter.activity;
                context.getString(R.string.feature_name_favorite);
                if (adapter.checkVip(R.string.favorite_style_title)) {
                    SharedPreferences prefs = adapter.preferences;
                    // Both values default to an empty string; an empty phone is treated as not
                    // logged in, while an empty token is passed on as it is.
                    String phone = prefs.getString("phone", "");
                    String token = prefs.getString("token", "");
                    if (phone.isEmpty()) {
                        Toast.makeText(context, context.getString(R.string.please_login_first), Toast.LENGTH_SHORT).show();
                    } else {
                        // Argument order is style id, phone, item, position, token, with the token
                        // last even though it is read second.
                        adapter.favoriteStyle(item.styleId, phone, item, position, token);
                        item.isFavorited = true;
                        holder.favoriteIconView.setImageResource(R.drawable.ic_favorite);
                    }
                }
                break;
            }
            // Same steps as case 2, reached for any action type other than 0, 1 and 2.
            default: {
                Context context = adapter.activity;
                context.getString(R.string.feature_name_favorite);
                if (adapter.checkVip(R.string.favorite_style_title)) {
                    SharedPreferences prefs = adapter.preferences;
                    String phone = prefs.getString("phone", "");
                    String token = prefs.getString("token", "");
                    if (phone.isEmpty()) {
                        Toast.makeText(context, context.getString(R.string.please_login_first), Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.favoriteStyle(item.styleId, phone, item, position, token);
                        item.isFavorited = true;
                        holder.favoriteIconView.setImageResource(R.drawable.ic_favorite);
                    }
                }
                break;
            }
        }
    }
}
