/*
 * Applies one fixed color when a swatch is clicked, with action choosing what gets colored.
 * Actions 0 and 1 recolor the floating texts of FloatingBallService, text and background
 * respectively. They change either all texts, storing the choice in the "TextSettings"
 * preferences, or only the selected one. Any other action treats target as a NoteColorCallback and
 * hands the color to its NotesManager.
 */
package com.welsarex.miu.service;

import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.util.ArrayList;

public final class TextColorListener implements View.OnClickListener {
    public final int action;
    /**
     * A FloatingBallService for actions 0 and 1, a NoteColorCallback for any other action; the
     * cast in onClick throws ClassCastException if they do not match.
     */
    public final Object target;
    public final int color;

    /**
     * The argument order differs from the field order: color comes first, then action and target.
     */
    public TextColorListener(int color, int action, Object target) {
        this.action = action;
        this.target = target;
        this.color = color;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        int color = this.color;
        Object target = this.target;
        switch (action) {
            case 0:
                FloatingBallService service = (FloatingBallService) target;
                // With applyToAllText set, every floating text changes and the color is saved as
                // the global default. Otherwise only the selected text changes and nothing is
                // saved.
                if (service.applyToAllText) {
                    ArrayList list = service.floatingTexts;
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Object obj = list.get(i);
                        // Entries that are not TextViews are skipped. A TextView without a style
                        // tag is still recolored; only its stored style is left as it was.
                        if (obj instanceof TextView) {
                            TextView textView = (TextView) obj;
                            textView.setTextColor(color);
                            FloatingBallService.TextStyle textStyle = (FloatingBallService.TextStyle) textView.getTag(R.id.tag_text_style);
                            if (textStyle != null) {
                                textStyle.textColor = color;
                            }
                        }
                    }
                    FloatingBallService.context.getSharedPreferences("TextSettings", 0).edit()
                            .putInt("global_text_color", color).apply();
                    // The field is set together with the preference, so both hold the same value.
                    service.globalTextColor = color;
                } else {
                    TextView textView2 = service.selectedTextView;
                    if (textView2 != null) {
                        textView2.setTextColor(color);
                        FloatingBallService.TextStyle textStyle2 = (FloatingBallService.TextStyle) service.selectedTextView.getTag(R.id.tag_text_style);
                        if (textStyle2 != null) {
                            textStyle2.textColor = color;
                        }
                    }
                }
                break;
            case 1:
                FloatingBallService service2 = (FloatingBallService) target;
                // Follows the same rule as action 0, applied to the background color and saved
                // under global_bg_color.
                if (service2.applyToAllText) {
                    ArrayList list2 = service2.floatingTexts;
                    int size2 = list2.size();
                    for (int i = 0; i < size2; i++) {
                        Object obj = list2.get(i);
                        if (obj instanceof TextView) {
                            TextView textView = (TextView) obj;
                            textView.setBackgroundColor(color);
                            FloatingBallService.TextStyle textStyle = (FloatingBallService.TextStyle) textView.getTag(R.id.tag_text_style);
                            if (textStyle != null) {
                                textStyle.bgColor = color;
                            }
                        }
                    }
                    FloatingBallService.context.getSharedPreferences("TextSettings", 0).edit()
                            .putInt("global_bg_color", color).apply();
                    service2.globalBgColor = color;
                } else {
                    // With no selected text, nothing changes.
                    View view = service2.selectedTextView;
                    if (view != null) {
                        view.setBackgroundColor(color);
                        FloatingBallService.TextStyle textStyle2 = (FloatingBallService.TextStyle) service2.selectedTextView.getTag(R.id.tag_text_style);
                        if (textStyle2 != null) {
                            textStyle2.bgColor = color;
                        }
                    }
                }
                break;
            default:
                NotesManager notesManager = ((NoteColorCallback) target).manager;
                // colorMode 0 sends the color to setPrimaryColor; any other mode sends it to
                // setSecondaryColor.
                if (notesManager.colorMode == 0) {
                    notesManager.setPrimaryColor(color);
                } else {
                    notesManager.setSecondaryColor(color);
                }
                break;
        }
    }
}
