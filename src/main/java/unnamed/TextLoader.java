package unnamed;

import android.widget.TextView;

import java.util.function.Consumer;

/**
 * Puts a text fetched from the server (MembershipPopupHelper.fetchAppText, delivered on the main
 * thread) into a view of the membership popup: 0 the confirm button, 1 the title, 2 the benefits
 * title. An empty text keeps the layout's default.
 */
public final class TextLoader implements Consumer<String> {
    public final TextView textView;
    public final int type;

    public TextLoader(TextView textView, int type) {
        this.textView = textView;
        this.type = type;
    }

    @Override
    public final void accept(String text) {
        if (this.textView != null && text != null && !text.isEmpty()) {
            this.textView.setText(text);
        }
    }
}
