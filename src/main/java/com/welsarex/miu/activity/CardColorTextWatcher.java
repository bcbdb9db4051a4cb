/*
 * Keeps the card style and two preview buttons in step with the normal and selected color fields
 * of MainActivity. One watcher instance may be attached to either field; afterTextChanged tells
 * them apart by comparing the edited Editable with each field's own. The card is restyled only
 * when both fields hold text, and the preview for the edited field is then rebuilt as a rounded
 * rectangle.
 */
package com.welsarex.miu.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

class CardColorTextWatcher implements TextWatcher {
    public CardColorTextWatcher(MainActivity activity, Button normalPreview, Button selectPreview) {
        this.activity = activity;
        this.normalPreview = normalPreview;
        this.selectPreview = selectPreview;
    }

    public final MainActivity activity;
    public final Button normalPreview;
    public final Button selectPreview;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Color.parseColor throws IllegalArgumentException on partial input such as "#12" while
        // the user is still typing; the catch below swallows it, so the preview keeps its last
        // background.
        try {
            String normalText = activity.inputField.getText().toString();
            String selectedText = activity.messageInput.getText().toString();
            if (!normalText.isEmpty() && !selectedText.isEmpty()) {
                MainActivity.applyCardStyle(activity, normalText, selectedText);
            }
            // Identity comparison: s is the field's own Editable, so == picks which field fired.
            if (s == activity.inputField.getEditableText()) {
                String normalColor = s.toString();
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(Color.parseColor(normalColor));
                // The normal preview gets a white 1 dp border and a 20 dp corner radius, both
                // converted to pixels by MainActivity.dpToPx.
                drawable.setStroke(MainActivity.dpToPx(1.0f), Color.parseColor("#ffffff"));
                drawable.setCornerRadius(MainActivity.dpToPx(20.0f));
                normalPreview.setBackground(drawable);
            } else if (s == activity.messageInput.getEditableText()) {
                // 选中态预览：选中色填充，普通色描边
                String normalColor = activity.inputField.getText().toString();
                String selectedColor = s.toString();
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(Color.parseColor(selectedColor));
                // If the normal field holds no valid color, parseColor throws here and the
                // selected preview is left unchanged.
                drawable.setStroke(3, Color.parseColor(normalColor));
                drawable.setCornerRadius(MainActivity.dpToPx(20.0f));
                selectPreview.setBackground(drawable);
            }
        } catch (Exception ignored) {}
    }
}
