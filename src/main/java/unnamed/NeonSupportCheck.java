package unnamed;

import com.example.blur.NativeGauss;

import kotlin.jvm.functions.Function0;

/**
 * Lazy initialiser of EnhancedBlurEffect: face 1 asks the native blur whether NEON is available.
 */
public final class NeonSupportCheck implements Function0 {
    public final int face;

    public NeonSupportCheck(int face) {
        this.face = face;
    }

    @Override
    public final Object invoke() {
        return Boolean.valueOf(NativeGauss.INSTANCE.hasNeonSupport());
    }
}
