/*
 * Tests whether a string parses as a decimal int equal to target. Every mode value runs the same
 * check. A null, non-numeric or out-of-range string returns false, and an argument that is not a
 * String throws ClassCastException.
 */
package unnamed;

import android.content.Context;

import com.welsarex.miu.service.FloatingBallService;

import java.util.function.Predicate;

/**
  将字符串按整数解析并与目标值比较的断言，无法解析时返回 false。
 */
public final class NumericEqualsPredicate implements Predicate {
    public final int target;
    public final int mode;

    public NumericEqualsPredicate(final int target, final int mode) {
            this.mode = mode;
            this.target = target;
    }

    @Override
    public final boolean test(final Object str) {
        int mode = this.mode;
        int target = this.target;
        switch (mode) {
            case 0:
                String str4 = (String)str;
                Context context = FloatingBallService.context;
                try {
                    // With target 5: "5", "05" and "+5" match. " 5" does not, since spaces are not
                    // trimmed, and neither does "5.0". Null throws NumberFormatException, which
                    // becomes false.
                    int val1 = Integer.parseInt(str4);
                    return target == val1;
                } catch (NumberFormatException unused) {
                    return false;
                }
            case 1:
                String str3 = (String)str;
                Context context0 = FloatingBallService.context;
                try {
                    int val0 = Integer.parseInt(str3);
                    return target == val0;
                } catch (NumberFormatException unused) {
                    return false;
                }
            default:
                String str2 = (String)str;
                Context context2 = FloatingBallService.context;
                try {
                    int val2 = Integer.parseInt(str2);
                    return target == val2;
                } catch (NumberFormatException unused) {
                    return false;
                }
        }
    }
}
