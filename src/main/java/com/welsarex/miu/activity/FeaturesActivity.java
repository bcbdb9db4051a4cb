package com.welsarex.miu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.S;

import unnamed.FeatureDemoClickListener;

/**
 * Shows a tabbed screen made of five sidebar items, each paired by index with one content view.
 * Clicking item i calls selectTab(i), which resets the previous item's look, hides its content,
 * colours item i with the theme colour and shows its content. Three guide buttons each attach a
 * FeatureDemoClickListener with index 0, 1 or 2. selectTab reads both arrays, so onCreate fills
 * them before the first call.
 */
public class FeaturesActivity extends AppCompatActivity {

    public TextView[] sidebarItems;
    public View[] contentViews;
    /**
     * Holds the index of the visible tab and always indexes both arrays. It starts at 0, so the
     * first selectTab(0) resets item 0 and then highlights it again.
     */
    public int currentIndex = 0;
    public static final int DEFAULT_TAB = 0;

    /**
     * Only the previously current view is hidden here. The views other than the first rely on
     * their starting visibility in the layout to stay hidden.
     */
    public final void selectTab(int index) {
        // 取消之前的选中状态
        sidebarItems[currentIndex].setBackgroundResource(android.R.color.transparent);
        sidebarItems[currentIndex].setTextColor(getResources().getColor(R.color.black_white));
        contentViews[currentIndex].setVisibility(View.GONE);

        // 高亮当前选中
        currentIndex = index;
        sidebarItems[index].setTextColor(S.getThemeColor());
        contentViews[index].setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        // Both the theme and the language are set before super.onCreate and setContentView.
        MainActivity.applyAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features);

        // 返回按钮
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        // 获取侧边栏与内容视图
        sidebarItems = new TextView[]{
                findViewById(R.id.sidebar_item_0),
                findViewById(R.id.sidebar_item_1),
                findViewById(R.id.sidebar_item_2),
                findViewById(R.id.sidebar_item_3),
                findViewById(R.id.sidebar_item_4)
        };

        for (int i = 0; i < sidebarItems.length; i++) {
            // The index is copied to a local variable so each lambda keeps its own value; the loop
            // variable changes on every pass and cannot be captured.
            int index = i;
            sidebarItems[i].setOnClickListener(v -> selectTab(index));
        }

        // The order must match sidebarItems, because index i in both arrays is the same tab. A
        // shorter array would throw ArrayIndexOutOfBoundsException in selectTab.
        contentViews = new View[]{
                findViewById(R.id.content_0),
                findViewById(R.id.content_1),
                findViewById(R.id.content_2),
                findViewById(R.id.scrollView_function_config),
                findViewById(R.id.scrollView_annotate_board),
        };

        ImageButton btnFloatBallGuide = findViewById(R.id.btn_float_ball_guide);
        ImageButton btnToolBarGuide = findViewById(R.id.btn_tool_bar_guide);
        ImageButton btnFunctionConfigGuide = findViewById(R.id.btn_function_config_guide);

        // The second argument picks which demo the listener opens: 0, 1 or 2.
        btnFloatBallGuide.setOnClickListener(new FeatureDemoClickListener(this, 0));
        btnToolBarGuide.setOnClickListener(new FeatureDemoClickListener(this, 1));
        btnFunctionConfigGuide.setOnClickListener(new FeatureDemoClickListener(this, 2));

        // 默认选中第一个
        selectTab(DEFAULT_TAB);
    }
}
