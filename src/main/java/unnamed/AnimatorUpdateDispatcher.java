/*
 * Routes each ValueAnimator frame to one UI target, chosen by an integer kind fixed at
 * construction. On every frame the animator's current value is read, the stored target is cast to
 * the type that kind expects, and the value is pushed into it. Depending on kind, it becomes a
 * layout height, a progress field, drawer translations and alphas, a clip corner radius, or a
 * visibility switch. The caller must pair kind with a matching target and with an animator of the
 * matching value type, since each branch casts both without checks and a mismatch throws
 * ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import com.example.liquidglass.LiquidGlassView;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.internal.FadeThroughDrawable;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.view.BrowserEraserModeBar;
import com.welsarex.miu.view.QuarterCircleView;

/**
 * 统一分发多个类的 AnimatorUpdateListener 回调。
 * 通过构造器区分目标类型，执行各自对应的逻辑。
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Held as Object because its real type depends on kind; it is cast again on every frame.
     */
    public final Object target;
    /**
     * Picks the branch in onAnimationUpdate: values 0 to 7 expect a specific type, and any other
     * value treats target as a plain View.
     */
    public final int kind;

    /**
     * @param target 目标对象
     * @param kind   0 = ViewGroup 高度, 1 = BrowserEraserModeBar,
     *               2 = LiquidGlassView, 3 = MainActivity, 4 = ClippableRoundedCornerLayout,
     *               5 = QuarterCircleView, 6 = DrawerArrowDrawable, 7 = FadeThroughDrawable,
     *               其他 = 普通 View
     */
    public AnimatorUpdateDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 0: {
                ViewGroup v = (ViewGroup) target;
                // Case 0 needs an int-valued animator such as ValueAnimator.ofInt, because this
                // cast unboxes an Integer and a Float value would throw.
                int val = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = val;
                // Passing the params back is what requests a new layout; changing lp.height alone
                // would not resize the view on this frame.
                v.setLayoutParams(lp);
                break;
            }
            case 1: {
                BrowserEraserModeBar v = (BrowserEraserModeBar) target;
                v.setAnimatedProgress((Float) animation.getAnimatedValue());
                break;
            }
            case 2: {
                LiquidGlassView v = (LiquidGlassView) target;
                // The field is written directly, so invalidate is needed for the view to redraw
                // with the new progress.
                v.animationProgress = (Float) animation.getAnimatedValue();
                v.invalidate();
                break;
            }
            case 3: {
                MainActivity v = (MainActivity) target;
                // Worked example: with drawerWidth 300 and progress 0.5, the drawer sits at -150
                // and the content at 150, so both move by the same distance and stay edge to edge.
                float progress = (float) animation.getAnimatedValue();

                // 动画侧边栏：从左侧滑入
                // 0% 进度 = -drawerWidth (完全隐藏), 100% 进度 = 0 (完全显示)
                v.drawerView.setTranslationX(v.drawerWidth * progress + -v.drawerWidth);

                // 动画主内容：向右侧挤开
                // 内容位移 = 进度 * 侧边栏宽度
                v.contentView.setTranslationX(v.drawerWidth * progress);

                // 透明度联动
                v.drawerView.setAlpha(progress);

                // 处理个人信息和标语的交替显示
                View userInfo = v.findViewById(R.id.userInfo);
                // Both views are looked up on every frame; if either is missing, only the
                // cross-fade is skipped, while the translations and drawer alpha above still
                // apply.
                TextView tvSlogan = v.findViewById(R.id.tv_slogan);
                if (userInfo != null && tvSlogan != null) {
                    // 打开过程中逐渐显示标语，隐藏个人信息
                    // 关闭过程中逐渐显示个人信息，隐藏标语
                    userInfo.setAlpha(1f - progress);
                    tvSlogan.setAlpha(progress);

                    // 同时控制可见性，避免重叠
                    userInfo.setVisibility(1f - progress > 0.01f ? View.VISIBLE : View.INVISIBLE);
                    // The 0.01 threshold: at progress 0.005 the slogan is INVISIBLE while userInfo
                    // stays VISIBLE at alpha 0.995, and at progress 1 userInfo has alpha 0 and is
                    // INVISIBLE.
                    tvSlogan.setVisibility(progress > 0.01f ? View.VISIBLE : View.INVISIBLE);
                }

                break;
            }
            case 4: {
                ClippableRoundedCornerLayout v = (ClippableRoundedCornerLayout) target;
                float animatedProgress = (float) animation.getAnimatedValue();
                // 使用 animatedProgress 作为圆角半径，边界保持为当前布局位置
                v.updateClipBoundsAndCornerRadius(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(), animatedProgress);
                break;
            }
            case 5: {
                QuarterCircleView v = (QuarterCircleView) target;
                v.highlightFraction = (float) animation.getAnimatedValue();
                // Colors are recomputed from highlightFraction, so the field has to be set before
                // updateColors and before the redraw.
                v.updateColors();
                v.invalidate();  // 强制重绘
                break;
            }
            case 6: {
                DrawerArrowDrawable drawable = (DrawerArrowDrawable) target;
                float progress = (float) animation.getAnimatedValue();
                // 仅在进度变化时设置内部进度并触发重绘
                if (drawable.getProgress() != progress) {
                    drawable.setProgress(progress);
                    drawable.invalidateSelf();
                }
                break;
            }
            case 7: {
                FadeThroughDrawable v = (FadeThroughDrawable) target;
                float progress = (float) animation.getAnimatedValue();
                // Unlike case 6, there is no change check and no explicit invalidate here; only
                // setProgress is called.
                v.setProgress(progress);
                break;
            }
            default: {
                // 动画值低于 0.15 时隐藏仍可见的视图
                View v = (View) target;
                float a = (float) animation.getAnimatedValue();
                // This is one-way: for values 1.0, 0.5, 0.1 the view is hidden at 0.1, and a later
                // 0.8 leaves it INVISIBLE because this branch never shows it again.
                if (a < 0.15f && v.getVisibility() == View.VISIBLE) {
                    v.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    }
}
