/*
 * Click handler for the menu switch that flips between white-text and black-text modes, stored as
 * the boolean switch_menu_white_text in the AppSettings preferences. The type chosen at
 * construction selects which tool's icon set is updated: 0 a normal pen, 1 a highlighter, 2 a
 * fountain pen, anything else a sequence tool. Every type follows the same steps: haptic feedback,
 * read the stored flag, write its inverse, call the service's matching begin method, swap the tool
 * and color icons, recolor the menu text, and relabel the switch so that it names the mode the
 * next click would select.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

public final class PenSwitchClickListener implements View.OnClickListener {
    public final int type;
    public final FloatingBallService service;
    public final ImageView toolIcon;
    public final ImageView colorIcon;
    public final TextView switchRegion;

    public PenSwitchClickListener(FloatingBallService service, ImageView toolIcon, ImageView colorIcon, TextView switchRegion, int i) {
        this.type = i;
        this.service = service;
        this.toolIcon = toolIcon;
        this.colorIcon = colorIcon;
        this.switchRegion = switchRegion;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The four cases differ only in which drawables they set and in one extra service call.
        // Types 1 and 2 also set the selected state of the service's highlight or fountain pen
        // button, and the default case toggles sequence mode and accepts null icons.
        switch (this.type) {
            case 0: {
                FloatingBallService service = this.service;
                ImageView penicon = this.toolIcon;
                ImageView coloricon = this.colorIcon;
                TextView swtichRegion = this.switchRegion;
                Context context = FloatingBallService.context;
                // Constant 1 is HapticFeedbackConstants.VIRTUAL_KEY, the same feedback a soft key
                // press gives.
                view.performHapticFeedback(1);
                // Mode 0 is Context.MODE_PRIVATE. The flag defaults to false, so the first click
                // with no stored value switches to white text.
                SharedPreferences prefs = service.getSharedPreferences("AppSettings", 0);
                boolean isWhiteTextMode = prefs.getBoolean("switch_menu_white_text", false);
                SharedPreferences prefs2 = service.getSharedPreferences("AppSettings", 0);
                // apply() writes to disk asynchronously but updates the in-memory preferences at
                // once, so a quick second click reads the new value and toggles back.
                prefs2.edit().putBoolean("switch_menu_white_text", !isWhiteTextMode).apply();
                // Branches on the old value. False means black text was active, so this branch
                // enters white-text mode.
                if (!isWhiteTextMode) {
                    service.beginWhiteTextMode();
                    penicon.setImageResource(R.drawable.ic_normal_pen_white);
                    coloricon.setImageResource(R.drawable.ic_add_color_w);
                    service.setMenuTextWhite(true);
                    // The switch's text color is the same in both branches; only its label
                    // changes.
                    swtichRegion.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                    // The label names the opposite mode: after entering white text, the switch
                    // offers to return to black.
                    swtichRegion.setText(service.getString(R.string.switch_to_black_text));
                } else {
                    service.beginBlackTextMode();
                    penicon.setImageResource(R.drawable.ic_normal_pen_black);
                    coloricon.setImageResource(R.drawable.ic_add_color_b);
                    service.setMenuTextWhite(false);
                    swtichRegion.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                    // Mirror of the white branch: after entering black text, the switch offers
                    // white text.
                    swtichRegion.setText(service.getString(R.string.switch_to_white_text));
                }
                break;
            }
            // Same flow as case 0, with highlighter drawables and the service's highlight button.
            case 1: {
                FloatingBallService service = this.service;
                ImageView highlighticon = this.toolIcon;
                ImageView coloricon = this.colorIcon;
                TextView swtichRegion = this.switchRegion;
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                SharedPreferences prefs = service.getSharedPreferences("AppSettings", 0);
                boolean isWhiteTextMode = prefs.getBoolean("switch_menu_white_text", false);
                SharedPreferences prefs2 = service.getSharedPreferences("AppSettings", 0);
                prefs2.edit().putBoolean("switch_menu_white_text", !isWhiteTextMode).apply();
                if (!isWhiteTextMode) {
                    service.beginWhiteTextMode();
                    highlighticon.setImageResource(R.drawable.ic_tb_hl_w);
                    coloricon.setImageResource(R.drawable.ic_add_color_w);
                    // The highlight button is marked selected in white-text mode and deselected in
                    // black-text mode, so its state follows the new flag value.
                    FloatingBallService.setIconSelected(service.highlightButton, true);
                    service.setMenuTextWhite(true);
                    swtichRegion.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                    swtichRegion.setText(service.getString(R.string.switch_to_black_text));
                } else {
                    service.beginBlackTextMode();
                    highlighticon.setImageResource(R.drawable.ic_highlighter_black);
                    coloricon.setImageResource(R.drawable.ic_add_color_b);
                    FloatingBallService.setIconSelected(service.highlightButton, false);
                    service.setMenuTextWhite(false);
                    swtichRegion.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                    swtichRegion.setText(service.getString(R.string.switch_to_white_text));
                }
                break;
            }
            // Same flow as case 1, with fountain pen drawables and the service's fountain pen
            // button.
            case 2: {
                FloatingBallService service = this.service;
                ImageView fountainpenicon = this.toolIcon;
                ImageView coloricon = this.colorIcon;
                TextView swtichRegion = this.switchRegion;
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                SharedPreferences prefs = service.getSharedPreferences("AppSettings", 0);
                boolean isWhiteTextMode = prefs.getBoolean("switch_menu_white_text", false);
                SharedPreferences prefs2 = service.getSharedPreferences("AppSettings", 0);
                prefs2.edit().putBoolean("switch_menu_white_text", !isWhiteTextMode).apply();
                if (!isWhiteTextMode) {
                    service.beginWhiteTextMode();
                    fountainpenicon.setImageResource(R.drawable.ic_tb_fp_w);
                    coloricon.setImageResource(R.drawable.ic_add_color_w);
                    // As in case 1, the fountain pen button's selected state follows the new flag
                    // value.
                    FloatingBallService.setIconSelected(service.fountainPenButton, true);
                    service.setMenuTextWhite(true);
                    swtichRegion.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                    swtichRegion.setText(service.getString(R.string.switch_to_black_text));
                } else {
                    service.beginBlackTextMode();
                    fountainpenicon.setImageResource(R.drawable.ic_fountain_pen_black);
                    coloricon.setImageResource(R.drawable.ic_add_color_b);
                    FloatingBallService.setIconSelected(service.fountainPenButton, false);
                    service.setMenuTextWhite(false);
                    swtichRegion.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                    swtichRegion.setText(service.getString(R.string.switch_to_white_text));
                }
                break;
            }
            // Sequence tool variant; it is also reached by any type other than 0, 1 and 2.
            default: {
                FloatingBallService service = this.service;
                ImageView imageView = this.toolIcon;
                ImageView imageView2 = this.colorIcon;
                TextView swtichRegion = this.switchRegion;
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                SharedPreferences prefs = service.getSharedPreferences("AppSettings", 0);
                boolean isWhiteTextMode = prefs.getBoolean("switch_menu_white_text", false);
                SharedPreferences prefs2 = service.getSharedPreferences("AppSettings", 0);
                prefs2.edit().putBoolean("switch_menu_white_text", !isWhiteTextMode).apply();
                if (!isWhiteTextMode) {
                    service.beginWhiteTextMode();
                    // Sequence mode is turned on with white text and off with black text, so the
                    // two change in the same step here.
                    service.setSequenceEnabled(true);
                    // Null checks on the icons appear only in this case; cases 0 to 2 call
                    // setImageResource on both icons directly and need non-null views.
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_tb_seq_w);
                    }
                    if (imageView2 != null) {
                        imageView2.setImageResource(R.drawable.ic_add_color_w);
                    }
                    service.setMenuTextWhite(true);
                    swtichRegion.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                    swtichRegion.setText(service.getString(R.string.switch_to_black_text));
                } else {
                    service.beginBlackTextMode();
                    service.setSequenceEnabled(false);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_tb_seq_b);
                    }
                    if (imageView2 != null) {
                        imageView2.setImageResource(R.drawable.ic_add_color_b);
                    }
                    service.setMenuTextWhite(false);
                    swtichRegion.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                    swtichRegion.setText(service.getString(R.string.switch_to_white_text));
                }
                break;
            }
        }
    }
}
