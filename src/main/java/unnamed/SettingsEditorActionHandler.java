/*
 * Handles the IME action key for one of five settings text fields, chosen by an integer id. It
 * passes the stored field and preference store to the matching apply method on the service. The
 * boolean it returns tells the text view whether the action was consumed.
 */
package unnamed;

import com.welsarex.miu.service.FloatingBallService;

public final class SettingsEditorActionHandler implements android.widget.TextView.OnEditorActionListener {
    /**
     * Id 0 to 3 pick the first to fourth apply method, and any other value picks the fifth.
     */
    public final int actionId;
    public final FloatingBallService service;
    /**
     * This stored field is the one whose text is applied, not the textView argument passed to
     * onEditorAction.
     */
    public final android.widget.EditText editText;
    public final android.content.SharedPreferences preferences;

    public SettingsEditorActionHandler(FloatingBallService service, android.widget.EditText editText, android.content.SharedPreferences preferences, int i) {
        this.actionId = i;
        this.service = service;
        this.editText = editText;
        this.preferences = preferences;
    }

    @Override
    public final boolean onEditorAction(android.widget.TextView textView, int i, android.view.KeyEvent keyEvent) {
        // z is the result: true consumes the action, and false lets the text view's default
        // handling run as well.
        boolean z = true;
        switch (this.actionId) {
            case 0:
                Object obj = FloatingBallService.context;
                // Ids 0 and 1 apply the input for any action code and still return false, so the
                // default handling also runs.
                this.service.applyFirstInput(this.editText, this.preferences);
                return false;
            case 1:
                Object obj2 = FloatingBallService.context;
                this.service.applySecondInput(this.editText, this.preferences);
                return false;
            case 2:
                Object obj3 = FloatingBallService.context;
                // Id 2 applies and consumes only DONE, NEXT or GO. Any other code returns false
                // without applying, and the key event is never read.
                if (i == android.view.inputmethod.EditorInfo.IME_ACTION_DONE || i == android.view.inputmethod.EditorInfo.IME_ACTION_NEXT || i == android.view.inputmethod.EditorInfo.IME_ACTION_GO) {
                    this.service.applyThirdInput(this.editText, this.preferences);
                    return z;
                }
                z = false;
                return z;
            case 3:
                Object obj4 = FloatingBallService.context;
                // Id 3 applies and consumes only DONE, and every other action code is passed on
                // unhandled.
                if (i == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
                    this.service.applyFourthInput(this.editText, this.preferences);
                } else {
                    z = false;
                }
                return z;
            default:
                Object obj5 = FloatingBallService.context;
                // Unknown ids use the fifth apply method with the same DONE, NEXT or GO rule as id
                // 2.
                if (i == android.view.inputmethod.EditorInfo.IME_ACTION_DONE || i == android.view.inputmethod.EditorInfo.IME_ACTION_NEXT || i == android.view.inputmethod.EditorInfo.IME_ACTION_GO) {
                    this.service.applyFifthInput(this.editText, this.preferences);
                    return z;
                }
                z = false;
                return z;
        }
    }
}
