/*
 * Turns a string into an int, stores it in the one-element result array, then posts callback to
 * MembershipPopupHelper.mainHandler. The callback therefore reads result[0] on that handler's
 * thread, after the write.
 */
package unnamed;

import android.widget.PopupWindow;

import com.welsarex.miu.util.MembershipPopupHelper;

import java.util.function.Consumer;

public final class IntParseConsumer implements Consumer<String> {
    public final int[] result;
    public final DeferredTaskRunner callback;

    public IntParseConsumer(int[] result, DeferredTaskRunner callback) {
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void accept(String s) {
        PopupWindow popup = MembershipPopupHelper.popupWindow;
        int score = 0;
        // Null, empty or non-integer input leaves 0: " 42 " trims to 42, while "4.5" or "abc"
        // stays 0.
        if (s != null && !s.isEmpty()) {
            try { score = Integer.parseInt(s.trim()); }
            catch (NumberFormatException ignored) {}
        }
        result[0] = score;
        MembershipPopupHelper.mainHandler.post(callback);
    }
}
