/*
 * Commits a settings field when it loses focus. Mode 0 sends the EditText to applyFirstInput and
 * every other mode sends it to applySecondInput, both with the preferences given at construction.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.service.FloatingBallService;

public final class EditTextFocusListener
implements View.OnFocusChangeListener {
    public final int mode;
    public final SharedPreferences preferences;
    public final FloatingBallService service;

    public EditTextFocusListener(int n, SharedPreferences sharedPreferences, FloatingBallService floatingBallService) {
        this.mode = n;
        this.service = floatingBallService;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onFocusChange(View view, boolean bl) {
        int n = this.mode;
        SharedPreferences sharedPreferences = this.preferences;
        FloatingBallService floatingBallService = this.service;
        switch (n) {
            default: {
                Context context = FloatingBallService.context;
                // Gaining focus returns without touching the field; only focus loss applies the
                // value.
                if (bl) break;
                // The view is cast to EditText, so this listener must only be attached to EditText
                // views.
                floatingBallService.applySecondInput((EditText)view, sharedPreferences);
                break;
            }
            case 0: {
                Context context = FloatingBallService.context;
                if (bl) break;
                floatingBallService.applyFirstInput((EditText)view, sharedPreferences);
            }
        }
    }
}
