/*
 * ImageView whose height always follows its measured width divided by aspectRatio. The parent's
 * height spec is replaced with an EXACTLY spec, and setAspectRatio triggers a new layout pass.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比（宽 / 高）决定高度的 ImageView。
 *
 * <p>{@link #onMeasure} 把高度固定为「测量宽度 / aspectRatio」，EXACTLY 模式。
 */
public class AspectRatioImageView extends ImageView {
    /** 当前宽高比（宽 / 高）；{@link #setAspectRatio} 更新并请求重布局。 */
    public float aspectRatio = 1.0f;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 高度取测量宽度 / {@link #aspectRatio}。 */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged. For example, width 300 with ratio 1.5 gives an
        // exact height of 200.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio), MeasureSpec.EXACTLY));
    }

    /** 运行时调节宽高比。 */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }
}
