/*
 * Screen that checks whether the MIUI pen engine's color pick module works on this device and, if
 * it does, lets the user pick a color from another app. onCreate builds its layout in code, calls
 * MiuiColorPick.init by reflection, registers a dynamic proxy listener and hands the button to
 * PickClickListener. The pickerClass field is shared with PickClickListener and onDestroy. Every
 * call into the module goes through reflection and catches all Throwables.
 */
package com.welsarex.miu.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.miui.penengine.colorpick.MiuiColorPick;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CrossAppColorPickActivity extends AppCompatActivity {

  public static final int DEFAULT_CODE=0;
    /**
     * Set to MiuiColorPick.class in onCreate before init is looked up, so it is non-null even when
     * init fails. Later reflective calls check it for null.
     */
    public Class pickerClass;
    /**
     * Holds the proxy object that was passed to registerColorListener.
     */
    public Object listenerProxy;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建简单UI并保存预览/文本视图引用
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        layout.setGravity(android.view.Gravity.CENTER_HORIZONTAL);

        TextView titleText = new TextView(this);
        titleText.setText("准备就绪");
        titleText.setPadding(0, 0, 0, 20);
        layout.addView(titleText);

        View colorPreview = new View(this);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(200, 200);
        previewParams.setMargins(0, 0, 0, 20);
        colorPreview.setLayoutParams(previewParams);
        colorPreview.setBackgroundColor(Color.WHITE);
        layout.addView(colorPreview);

        TextView colorInfo = new TextView(this);
        colorInfo.setText("#FFFFFF");
        colorInfo.setPadding(0, 0, 0, 20);
        layout.addView(colorInfo);

        Button pickButton = new Button(this);
        pickButton.setText("开始取色");
        layout.addView(pickButton);

        setContentView(layout);

        // 使用 MiuiColorPick.init(context) 判断系统模块是否支持
        boolean supported = false;
        try {
            pickerClass = MiuiColorPick.class;
            Method init = MiuiColorPick.class.getMethod("init", Context.class);
            Object res = init.invoke(null, this);
            // A Boolean result decides support. Any other result counts as supported, including
            // the null that invoke returns for a void method.
            if (res instanceof Boolean) {
                supported = (Boolean) res;
            } else {
                supported = true;
            }
        } catch (Throwable t) {
            // 隐藏 API 不可用或调用失败
            supported = false;
        }

        // When the module is unsupported, the button is disabled and onCreate returns before any
        // listener is registered. pickerClass may still be set, so onDestroy still calls destroy.
        if (!supported) {
            titleText.setText("设备不支持跨应用取色或未集成 PenEngine");
            Toast.makeText(this, "跨应用取色不可用", Toast.LENGTH_LONG).show();
            pickButton.setEnabled(false);
            return;
        }

        titleText.setText("取色模块已初始化，点击开始取色");
        ColorPickState colorPickState = new ColorPickState(this,colorPreview,colorInfo,titleText);

        if (pickerClass != null) {
            try {
                // The proxy implements ColorListener at run time. Every call made on it goes to
                // ColorChangeHandler, which is given the shared ColorPickState.
                listenerProxy = Proxy.newProxyInstance(
                        MiuiColorPick.ColorListener.class.getClassLoader(),
                        new Class[]{MiuiColorPick.ColorListener.class},
                        new ColorChangeHandler(colorPickState)
                );
                // If registration fails, the failure is only logged and the pick button below is
                // still wired up.
                Method register = pickerClass.getMethod("registerColorListener", MiuiColorPick.ColorListener.class);
                register.invoke(null, listenerProxy);
            } catch (Throwable t) {
                // not supported or API not available
                Log.d("MiuiColorPick", "Not support device.");
            }
        }

        pickButton.setOnClickListener(new PickClickListener(this,titleText));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // destroy is called whenever pickerClass was set, even if init reported no support.
            // Any error it throws is ignored.
            if (pickerClass != null) {
                Method destroy = pickerClass.getMethod("destroy");
                destroy.invoke(null);
            }
        } catch (Throwable ignored) {}
    }
}
