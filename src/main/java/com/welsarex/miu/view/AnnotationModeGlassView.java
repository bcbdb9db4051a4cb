/*
 * Liquid glass view used in annotation mode. The constructor checks once per process whether
 * libnativegauss.so is in the app's native library directory and caches the answer in
 * LiquidGlassBlurCompat.supported, a Boolean where null means not yet checked. When the library is
 * absent, the view switches to BOX_BLUR, turns chromatic dispersion off and uses the KOTLIN
 * aberration mode. setGlassHoverListener turns off the layer type and clipping on this view and on
 * a ViewGroup parent.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.example.liquidglass.BlurMethod;
import com.example.liquidglass.ChromaticAberrationEffect;
import com.example.liquidglass.LiquidGlassView;
import com.welsarex.miu.util.LiquidGlassBlurCompat;

import java.io.File;
import java.util.ArrayList;

/**
 * 标注模式的液态玻璃视图。
 *
 * <p>应用缺少 {@code libnativegauss.so} 时改用 BOX_BLUR 并关闭色散。
 */
public class AnnotationModeGlassView extends LiquidGlassView {

    /** 悬停监听 */
    public interface OnGlassTabHoverListener {
    }

    public AnnotationModeGlassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnotationModeGlassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);

        new ArrayList<>();
        // 检测 libnativegauss.so 是否存在，结果缓存在 LiquidGlassBlurCompat 中。
        Context ctx = getContext();
        // A non-null cached value skips the lock and the file check.
        Boolean cached = LiquidGlassBlurCompat.supported;
        boolean libOk;
        if (cached != null) {
            libOk = cached;
        } else {
            synchronized (LiquidGlassBlurCompat.class) {
                // The value is re-read under the class lock, so threads that race past the first
                // check still probe the file only once.
                if (LiquidGlassBlurCompat.supported != null) {
                    libOk = LiquidGlassBlurCompat.supported;
                } else {
                    try {
                        ApplicationInfo appInfo = ctx.getApplicationContext().getApplicationInfo();
                        // A missing ApplicationInfo or native library directory counts as no
                        // library.
                        if (appInfo != null && appInfo.nativeLibraryDir != null) {
                            libOk = new File(appInfo.nativeLibraryDir, "libnativegauss.so").exists();
                        } else {
                            libOk = false;
                        }
                    } catch (Throwable t) {
                        Log.w("LiquidGlassBlurCompat", "probe libnativegauss.so failed", t);
                        libOk = false;
                    }
                    if (!libOk) {
                        Log.w("LiquidGlassBlurCompat", "libnativegauss.so missing for ABI, force Java blur path");
                    }
                    // Both outcomes are cached, so a missing library is not probed again for the
                    // rest of the process.
                    LiquidGlassBlurCompat.supported = libOk;
                }
            }
        }
        // 没有原生库时改用 box blur 并关闭色散。
        if (!libOk) {
            // If the library calls throw, the error is logged and the view keeps whatever blur
            // settings it already had.
            try {
                setBlurMethod(BlurMethod.BOX_BLUR);
                setEnableChromaticDispersion(false);
                setChromaticAberrationMode(ChromaticAberrationEffect.PerformanceMode.KOTLIN);
            } catch (Throwable t) {
                android.util.Log.e("LiquidGlassBlurCompat", "applySafeBlur failed", t);
            }
        }

        ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void settleToNearest(float velocity) {
    }

    public void setGlassHoverListener(OnGlassTabHoverListener listener) {
        // 不使用离屏图层
        setLayerType(View.LAYER_TYPE_NONE, null);

        // 关闭自身及父布局的裁剪。
        setClipChildren(false);
        setClipToOutline(false);
        setClipToPadding(false);
        // The parent's clipping is changed only when the view is already attached to a ViewGroup
        // at the time of the call.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.setClipChildren(false);
            parent.setClipToPadding(false);
            parent.setClipToOutline(false);
        }
    }
}
