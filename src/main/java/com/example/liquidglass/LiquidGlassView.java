package com.example.liquidglass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import unnamed.DisplacementMapTask;
import unnamed.FunctionAdapter;
import unnamed.LiquidGlassRefresher;

/**
 * A frosted-glass container: it draws a blurred copy of its backdrop source behind its children,
 * tinted by the backdrop's luminance, with a light edge ring. Displacement maps are built off the
 * UI thread after layout (DisplacementMapTask) and swapped in by BitmapCacheSwapRunnable.
 */
public class LiquidGlassView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }

    public final EnhancedBlurEffect blurEffect;
    public final EdgeHighlightEffect edgeEffect = new EdgeHighlightEffect();
    public final ChromaticAberrationEffect chromaticEffect = new ChromaticAberrationEffect();
    public BackdropLuminanceMeter luminanceMeter;
    public Function1 onDarkBackdropChanged;
    public boolean lastDarkBackdrop;
    public int tintColor = 0x33FFFFFF;
    public int appliedTintColor = 0x33FFFFFF;
    public float cornerRadius;
    public float blurRadius = 12.0F;

    // Displacement map cache
    public int renderGeneration;
    public Map bitmapCache;
    public boolean rendering;
    public boolean cacheReady;
    public Object renderTarget;

    // Shape animation
    public float morphProgress;
    public float stretchX = 1.0F;
    public float stretchY = 1.0F;
    public float animationProgress;

    public View backdropSource;
    // The backdrop copied before each frame, outside draw: drawing an ancestor from inside its own draw breaks its child order.
    public Bitmap backdrop;
    public boolean enableBackdropBlur = true;
    public boolean useHardwareBlurWhenPossible = true;
    public boolean enableDynamicBackground;
    public boolean enablePressEffect = true;
    public boolean capturing;
    public boolean enableAdaptiveTint = true;
    public boolean overLight;
    public float edgeOpacity = 40.0F;
    public boolean enableSensorHighlight;

    public final RectF shapeRect = new RectF();
    public final Path shapePath = new Path();
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LiquidGlassView(Context context) {
        this(context, null, 0);
    }

    public LiquidGlassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiquidGlassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        this.blurEffect = new EnhancedBlurEffect(this);
        this.cornerRadius = 20.0F * context.getResources().getDisplayMetrics().density;
        this.luminanceMeter = new BackdropLuminanceMeter(new FunctionAdapter(this, 1));
        this.edgeEffect.isActive = true;
    }

    public final void setBlurMethod(BlurMethod method) {
        this.blurEffect.method = method;
        invalidate();
    }

    public final void setEnableChromaticDispersion(boolean enabled) {
        this.chromaticEffect.enabled = enabled;
        invalidate();
    }

    public final void setChromaticAberrationMode(ChromaticAberrationEffect.PerformanceMode mode) {
        this.chromaticEffect.mode = mode;
    }

    public final void setEnableBackdropBlur(boolean enabled) {
        this.enableBackdropBlur = enabled;
        invalidate();
    }

    public final void setUseHardwareBlurWhenPossible(boolean enabled) {
        this.useHardwareBlurWhenPossible = enabled;
    }

    public final void setBackdropSource(View source) {
        this.backdropSource = source;
        invalidate();
    }

    public final void setEnableDynamicBackground(boolean enabled) {
        this.enableDynamicBackground = enabled;
        invalidate();
    }

    public final void setEnableAdaptiveTint(boolean enabled) {
        this.enableAdaptiveTint = enabled;
    }

    public final void setOverLight(boolean overLight) {
        this.overLight = overLight;
        invalidate();
    }

    public final void setEnableShadow(boolean enabled) {
        setElevation(enabled ? 8.0F * getResources().getDisplayMetrics().density : 0.0F);
    }

    public final void setEnableEdgeHighlight(boolean enabled) {
        this.edgeEffect.isActive = enabled;
        invalidate();
    }

    public final void setEdgeHighlightOpacity(float percent) {
        this.edgeOpacity = percent;
        invalidate();
    }

    public final void setEnableSensorHighlight(boolean enabled) {
        this.enableSensorHighlight = enabled;
    }

    public final void setEnablePressEffect(boolean enabled) {
        this.enablePressEffect = enabled;
    }

    public final boolean isRenderReady() {
        return this.cacheReady && this.bitmapCache != null;
    }

    /** Builds the displacement maps for the current size on a worker thread. */
    public final void prepareRender() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || this.rendering) {
            return;
        }
        this.rendering = true;
        this.renderGeneration++;
        new Thread(new DisplacementMapTask(width, height, this, this.renderGeneration), "LiquidGlassMaps").start();
    }

    /** Rebuilds the rounded outline from the size, the morph progress and the stretch. */
    public final void updateShape() {
        float w = getWidth();
        float h = getHeight();
        float sw = w * this.stretchX;
        float sh = h * this.stretchY;
        this.shapeRect.set((w - sw) / 2.0F, (h - sh) / 2.0F, (w + sw) / 2.0F, (h + sh) / 2.0F);
        float radius = Math.min(this.cornerRadius + (Math.min(w, h) / 2.0F - this.cornerRadius) * this.morphProgress, Math.min(sw, sh) / 2.0F);
        this.shapePath.reset();
        this.shapePath.addRoundRect(this.shapeRect, radius, radius, Path.Direction.CW);
        float[] radii = new float[8];
        java.util.Arrays.fill(radii, radius);
        this.edgeEffect.buildRingPath(this.shapeRect, radii, 1.5F * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShape();
        this.cacheReady = false;
        post(new LiquidGlassRefresher(this, 0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this);
        post(new LiquidGlassRefresher(this, 1));
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if (this.enableBackdropBlur && isShown()) {
            if (this.backdrop != null) {
                this.backdrop.recycle();
            }
            this.backdrop = captureBackdrop();
        }
        return true;
    }

    /** Draws the backdrop under this view into a bitmap of this view's size, or null. */
    public final Bitmap captureBackdrop() {
        View source = this.backdropSource;
        int width = getWidth();
        int height = getHeight();
        if (source == null || width <= 0 || height <= 0 || source.getWidth() <= 0) {
            return null;
        }
        int[] own = new int[2];
        int[] src = new int[2];
        getLocationInWindow(own);
        source.getLocationInWindow(src);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(src[0] - own[0], src[1] - own[1]);
        this.capturing = true;
        try {
            source.draw(canvas);
        } finally {
            this.capturing = false;
        }
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // While the backdrop is captured this view leaves itself out of the copy.
        if (this.capturing) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.shapeRect.isEmpty()) {
            updateShape();
        }
        canvas.save();
        canvas.clipPath(this.shapePath);
        if (this.enablePressEffect && this.animationProgress > 0.0F) {
            float scale = 1.0F + 0.04F * this.animationProgress;
            canvas.scale(scale, scale, getWidth() / 2.0F, getHeight() / 2.0F);
        }
        if (this.enableBackdropBlur) {
            Bitmap backdrop = this.backdrop;
            if (backdrop != null && !backdrop.isRecycled()) {
                Bitmap blurred = this.blurEffect.method == BlurMethod.BOX_BLUR ? this.blurEffect.fastBlur(backdrop, this.blurRadius) : this.blurEffect.smartBlur(backdrop, this.blurRadius);
                if (this.luminanceMeter != null && this.enableAdaptiveTint) {
                    this.luminanceMeter.sample(blurred);
                }
                canvas.drawBitmap(blurred, 0.0F, 0.0F, this.bitmapPaint);
                if (blurred != backdrop) {
                    this.blurEffect.advancedBlur.pool.release(blurred);
                }
            }
        }
        this.tintPaint.setColor(this.overLight ? 0x14000000 : this.appliedTintColor);
        canvas.drawRect(this.shapeRect, this.tintPaint);
        canvas.restore();
        if (this.edgeEffect.isActive) {
            this.edgeEffect.paint.setColor(Color.argb((int) (this.edgeOpacity / 100.0F * 255.0F), 255, 255, 255));
            canvas.drawPath(this.edgeEffect.ringPath, this.edgeEffect.paint);
        }
    }
}
