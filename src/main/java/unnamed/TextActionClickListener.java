/*
 * Click listener that passes its stored TextView and string to the service's onTextClicked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;

public final class TextActionClickListener implements View.OnClickListener {
    public final int mode;
    public final TextView textView;
    public final String text;
    public final FloatingBallService service;

    /**
     * The string is stored at construction, so later edits to the TextView's text do not change
     * what is passed on.
     */
    public TextActionClickListener(FloatingBallService service, TextView textView, String text, int i) {
        this.mode = i;
        this.service = service;
        this.textView = textView;
        this.text = text;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.mode;
        FloatingBallService service = this.service;
        TextView textView = this.textView;
        String text = this.text;
        // Both modes make the same call with the same arguments, so the mode does not change the
        // result.
        switch (i) {
            case 0:
                Context context = FloatingBallService.context;
                service.onTextClicked(textView, text);
                return;
            default:
                Context context2 = FloatingBallService.context;
                service.onTextClicked(textView, text);
                return;
        }
    }
}
