/*
 * Switches a StyleAdapter card between its original content and a detail view of the style's id
 * and description each time it is tapped.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.StyleSquareActivity;

public final class StyleToggleClickListener implements View.OnClickListener {
    public final StyleAdapter.StyleViewHolder holder;
    public final StyleAdapter adapter;
    public final StyleSquareActivity.StyleItem item;

    public StyleToggleClickListener(StyleAdapter adapter, StyleAdapter.StyleViewHolder holder, StyleSquareActivity.StyleItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Context ctx = adapter.activity;
        StyleAdapter.StyleViewHolder h = holder;
        TextView idView = h.styleIdView;
        TextView descView = h.descriptionView;
        // The id view's visibility is the toggle state. If it was GONE, the id and description
        // become VISIBLE, originalContent becomes GONE, and both texts are filled from the string
        // prefixes plus item.styleId and item.description. If it was VISIBLE, the reverse happens
        // and the texts are left as they were.
        boolean wasVisible = idView.getVisibility() == View.VISIBLE;
        idView.setVisibility(wasVisible ? View.GONE : View.VISIBLE);
        descView.setVisibility(wasVisible ? View.GONE : View.VISIBLE);
        h.originalContent.setVisibility(wasVisible ? View.VISIBLE : View.GONE);
        if (!wasVisible) {
            idView.setText(ctx.getString(R.string.style_id_prefix) + item.styleId);
            descView.setText(ctx.getString(R.string.style_description_prefix) + item.description);
        }
    }

}
