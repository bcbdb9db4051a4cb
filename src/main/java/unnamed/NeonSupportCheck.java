package unnamed;

import android.util.Log;

import com.example.blur.NativeGauss;

import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

/**
 * Lazy value whose result depends on type. Type 0 returns CharDirectionality.a(); other types
 * probe NativeGauss for NEON.
 */
public final class NeonSupportCheck implements Function0 {

    public final int type;

    public NeonSupportCheck(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        boolean supported = false;
        switch (type) {
            case 0:
                return CharDirectionality.a();
            case 1:
                try {
                    supported = NativeGauss.INSTANCE.hasNeonSupport();
                    return Boolean.valueOf(supported);
                } catch (Exception e) {
                    Log.w("EnhancedBlurEffect", "NEON support check failed: " + e.getMessage());
                    return false;
                }
            default:
                try {
                    return NativeGauss.INSTANCE.hasNeonSupport();
                } catch (UnsatisfiedLinkError e) {
                    return supported;
                }
        }
    }
}
