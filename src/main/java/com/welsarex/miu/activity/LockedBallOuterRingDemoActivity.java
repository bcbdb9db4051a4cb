/*
 * Demo screen that shows one ball image whose drawable follows App.themeColor.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;

/**
 * 锁屏圆球外圈样式 Demo 页，按当前主题色显示圆球。
 */
public class LockedBallOuterRingDemoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locked_ball_outer_ring_demo);
        ImageView demoBall = findViewById(R.id.demo_ball);
        // If the layout has no demo_ball view, the screen shows the layout without setting an
        // image.
        if (demoBall != null) {
            int res =R.drawable.ic_pink_aft;
            // Theme values 2 to 7 each select their own drawable. Value 1, 0 and any other value
            // fall back to the pink drawable.
            switch (App.themeColor) {
                case 2: res = R.drawable.ic_black_aft; break;
                case 3: res = R.drawable.ic_green_aft; break;
                case 4: res = R.drawable.ic_purple_aft; break;
                case 5: res = R.drawable.ic_blue_aft; break;
                case 6: res = R.drawable.ic_yellow_aft; break;
                case 7: res = R.drawable.ic_gray_aft; break;
                default: res = R.drawable.ic_pink_aft; break;
            }
            demoBall.setImageResource(res);
        }
    }

}
