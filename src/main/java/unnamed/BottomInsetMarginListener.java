/*
 * Window-insets listener that sets a view's bottom margin to a fixed offset plus the bottom value
 * of the insets it reads, so the margin tracks the inset size.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class BottomInsetMarginListener implements OnApplyWindowInsetsListener {
    public final int bottomOffset;

    public BottomInsetMarginListener(int i) {
        this.bottomOffset = i;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // 130：导航栏与刘海区域的类型掩码
        Insets insets = windowInsetsCompat.d(130);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views whose layout params carry no margins are left unchanged; for example, an offset of
        // 16 with an inset bottom of 48 gives a margin of 64.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.bottomMargin = bottomOffset + insets.bottom;
            view.setLayoutParams(marginLayoutParams);
        }
        return windowInsetsCompat;
    }
}
