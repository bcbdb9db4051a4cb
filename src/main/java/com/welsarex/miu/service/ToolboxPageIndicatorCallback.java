/*
 * Keeps the toolbox page dots in step with the pager and remembers the page. On each page
 * selection it marks only the dot at the selected index as active. It then saves that index as
 * "toolbox_current_page" in the "AppSettings" preferences.
 */
package com.welsarex.miu.service;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.welsarex.miu.R;

import unnamed.MathStringUtil;

class ToolboxPageIndicatorCallback extends ViewPager2.OnPageChangeCallback {
    public final FloatingBallService service;

    public ToolboxPageIndicatorCallback(FloatingBallService service, LinearLayout indicatorContainer) {
        this.service = service;
        this.indicatorContainer = indicatorContainer;
    }

    // 页面选中时回调
    @Override
    public void onPageSelected(int position) {
        // 更新指示器
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            // Every child of the container is cast to ImageView, so the container must hold only
            // dots; if there are fewer dots than pages, no dot is active on the later pages.
            ImageView indicator = (ImageView) indicatorContainer.getChildAt(i);
            indicator.setImageResource(i == position ? 
                R.drawable.bg_indicator_dot_active : 
                R.drawable.bg_indicator_dot_inactive);
        }
        // 记住最后一页
        MathStringUtil.savePreferenceInt(this.service, "AppSettings", 0, "toolbox_current_page", position);
    }

    public final LinearLayout indicatorContainer;
}
