package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class ExpandToWeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        public final ViewGroup.LayoutParams layoutParams;
        public final int targetHeight;
        public final View view;
        
        public ExpandToWeightAnimatorListener(View view, int targetHeight, ViewGroup.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            this.targetHeight = targetHeight;
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animator) {
            // The animator must produce Float values; an int animator would fail this cast.
            float progress = (float) animator.getAnimatedValue();
            // Truncates toward zero, e.g. target 300 at progress 0.5 gives 150.
            int height = (int) (targetHeight * progress);
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            
            // ========== 动画完成时：恢复LinearLayout的weight属性 ==========
            // 动画完成后，清除固定高度并设置weight，使View能够自适应LinearLayout大小
            if (progress == 1.0f) {
                // Only an exact 1.0 switches to weight; the parent must be a LinearLayout for this
                // cast. An animator that stops early keeps a fixed height.
                LinearLayout.LayoutParams finalParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                finalParams.height = 0; // 设置为0，让weight生效
                finalParams.weight = 1.0f; // 设置权重为1，占据剩余空间
                view.setLayoutParams(finalParams);
            }
        }
    }
