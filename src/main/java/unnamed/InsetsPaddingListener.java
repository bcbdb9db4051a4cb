/*
 * Keeps a view's content above the on-screen keyboard. Its bottom padding is set to the keyboard
 * inset plus a fixed offset, and the other three sides keep the padding given at construction.
 */
package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import com.welsarex.miu.util.FloatWindowUtils;

import java.util.Map;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int bottomOffset;

    public InsetsPaddingListener(int paddingLeft, int paddingTop, int paddingRight, int bottomOffset) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.bottomOffset = bottomOffset;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Map<String, View> floatViews = FloatWindowUtils.floatViews;
        Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
        // Example: a keyboard inset of 800 with an offset of 24 gives 824; with the keyboard
        // hidden the inset is 0, leaving just 24.
        int bottomPadding = imeInsets.bottom + this.bottomOffset;
        view.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, bottomPadding);
        // The insets are returned unchanged, so they are not consumed here.
        return insets;
    }
}
