/*
 * Routes colors picked on a VirgoColorBoard into one of two MainActivity text fields, chosen by
 * activity.lastAnnotationMode, and restyles the card with the new value paired with the other
 * field's current text. Both callbacks take the same path; onColorChanged first turns the int
 * color into a hex string.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.R;
import com.welsarex.miu.view.color.VirgoColorBoard;

class CardColorBoardCallback implements VirgoColorBoard.ColorCallback {
    public CardColorBoardCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void onColorChanged(int color) {
        // Masking with 0xFFFFFF drops the alpha byte, so the string is always # plus six uppercase
        // hex digits; for example 0x80FF8800 becomes #FF8800.
        final String colorHex = String.format("#%06X", 0xFFFFFF & color);
        // Any other mode leaves both fields and the card untouched.
        if (activity.lastAnnotationMode == R.id.btn_pick_normal_color) {
            activity.inputField.setText(colorHex);
            MainActivity.applyCardStyle(activity, colorHex, activity.messageInput.getText().toString());
        } else if (activity.lastAnnotationMode == R.id.btn_pick_select_color) {
            activity.messageInput.setText(colorHex);
            MainActivity.applyCardStyle(activity, activity.inputField.getText().toString(), colorHex);
        }
    }

    @Override
    public void onColorText(String colorHex) {
        // The text is passed on as given, with no format check at this point.
        if (activity.lastAnnotationMode == R.id.btn_pick_normal_color) {
            activity.inputField.setText(colorHex);
            MainActivity.applyCardStyle(activity, colorHex, activity.messageInput.getText().toString());
        } else if (activity.lastAnnotationMode == R.id.btn_pick_select_color) {
            activity.messageInput.setText(colorHex);
            MainActivity.applyCardStyle(activity, activity.inputField.getText().toString(), colorHex);
        }
    }
}
