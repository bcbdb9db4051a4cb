/*
 * A single Kotlin one-argument function whose behaviour depends on mode. Mode 0 formats a
 * collection element as text, and mode 1 turns a backdrop luminance into the glass view's tint and
 * reports dark-backdrop changes. Any other mode ignores the argument and calls the wrapped
 * no-argument function. The wrapped object must match the cast its mode uses, or invoke throws
 * ClassCastException.
 */
package unnamed;

import android.graphics.Color;

import com.example.liquidglass.BackdropLuminanceMeter;
import com.example.liquidglass.LiquidGlassView;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class FunctionAdapter implements Function1 {
    public final int mode;
    public final Object wrapped;

    public FunctionAdapter(Object wrapped, int mode) {
        this.mode = mode;
        this.wrapped = wrapped;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int mode = this.mode;
        Object wrapped = this.wrapped;
        switch (mode) {
            case 0:
                // An element that is the collection itself prints as a placeholder, so a
                // collection that contains itself does not recurse forever when printed.
                return obj == ((AbstractCollection) wrapped) ? "(this Collection)" : String.valueOf(obj);
            case 1:
                LiquidGlassView liquidGlassView = (LiquidGlassView) wrapped;
                float floatValue = ((Float) obj).floatValue();
                LiquidGlassView.Companion companion = LiquidGlassView.Companion;
                // Smoothstep of the luminance over [0.35, 0.75]
                float progress = RangesKt.coerceIn((floatValue - 0.35f) / 0.4f, 0.0f, 1.0f);
                // Example: luminance 0.55 gives progress 0.5 and f 0.5, which makes gray 127 with
                // alpha (0.04+0.14)*255 = 45. At 0.35 or below the tint is white with alpha 35,
                // and at 0.75 or above it is black with alpha 56.
                float f = (3.0f - (progress * 2.0f)) * (progress * progress);
                int i = (int) ((1.0f - f) * 255.0f);
                liquidGlassView.tintColor = Color.argb((int) (((f * 0.08f) + 0.14f) * 255.0f), i, i, i);
                BackdropLuminanceMeter backdropLuminanceMeter = liquidGlassView.luminanceMeter;
                if (backdropLuminanceMeter != null) {
                    boolean isDark = backdropLuminanceMeter.isDarkBackdrop;
                    // The callback fires only when the meter's dark flag changes, not on every
                    // luminance sample.
                    if (isDark != liquidGlassView.lastDarkBackdrop) {
                        liquidGlassView.lastDarkBackdrop = isDark;
                        Function1 darkChange = liquidGlassView.onDarkBackdropChanged;
                        if (darkChange != null) {
                            darkChange.invoke(Boolean.valueOf(isDark));
                        }
                    }
                }
                // The view is invalidated only when the tint differs from the last applied one, so
                // repeated equal samples cause no redraw.
                if (liquidGlassView.tintColor != liquidGlassView.appliedTintColor) {
                    liquidGlassView.appliedTintColor = liquidGlassView.tintColor;
                    liquidGlassView.invalidate();
                }
                return Unit.INSTANCE;
            default:
                return ((Function0) wrapped).invoke();
        }
    }
}
