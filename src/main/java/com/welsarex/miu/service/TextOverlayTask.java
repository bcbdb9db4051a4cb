/*
 * Creates a floating text label as an overlay window and registers it with the service. run
 * refreshes the service's text style, builds a TextView from it and stores a snapshot of that
 * style on the view. It adds the view at mid-screen and then posts a step that uses the offsets
 * once the view has been measured. The view, its params and its type go into the service's
 * tracking collections, and overlays are refreshed while overlay mode is active and not hidden.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.TextActionClickListener;
import unnamed.LayoutRowRunnable;

public final class TextOverlayTask implements Runnable {

    public final FloatingBallService service;
    public final String text;
    public final int offsetX;
    public final int offsetY;

    public TextOverlayTask(FloatingBallService outerCls, String text, int offsetX, int offsetY) {
        this.service = outerCls;
        this.text = text;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void run() {
        final WindowManager tm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);

        //1.更新文字样式配置
        service.refreshTextStyle();
        int layerId = service.textLayerId;

        //3.创建 TextView
        TextView tv = new TextView(service);
        String content = text;
        tv.setText(text);
        tv.setPadding(10, 6, 10, 6);
        tv.setTextSize(service.textSize);
        tv.setTextColor(service.textColor);
        tv.setBackgroundColor(service.textBackgroundColor);
        service.applyTextLayer(tv, layerId);

        // The style values are copied into a tag object, so they stay as they were when this label
        // was made.
        final FloatingBallService.TextStyle style = new FloatingBallService.TextStyle();
        style.textSize = service.textSize;
        style.layerId = service.textLayerId;
        style.textColor = service.textColor;
        style.bgColor = service.textBackgroundColor;
        tv.setTag(R.id.tag_text_style, style);

        //4.创建 LayoutParams
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.START | Gravity.TOP;
        // 设置初始位置（居中）
        android.graphics.Point size = new android.graphics.Point();
        tm.getDefaultDisplay().getSize(size);
        // With START|TOP gravity, x and y place the top-left corner, so at first the corner, not
        // the centre, sits at mid-screen until the posted step moves it.
        params.x = size.x / 2;
        params.y = size.y / 2;

        //5.设置点击与触摸事件
        tv.setClickable(true);

        final TextActionClickListener actionListener = new TextActionClickListener(
            service,
            tv,
            content,
            0
        );
        //确保在setClickable后设置监听器
        tv.setOnClickListener(actionListener);

        //6.添加视图
        tv.setOnTouchListener(new FloatingTextDragListener(params, tm, tv));
        // The view is added before the post, so that it can be measured before the posted runnable
        // runs.
        tm.addView(tv, params);

        //重新定位（使用WRAP_CONTENT后，需要等待测量完成）
        tv.post(new LayoutRowRunnable(service, tv, size, offsetX, offsetY, params, tm));

        //7.跟踪
        service.textViews.add(tv);
        service.textParams.add(params);
        service.overlayTypes.put(tv, "text");

        if (service.overlayModeActive && !service.isOverlayHidden) {
            service.refreshOverlays();
        }
    }
}
