/*
 * Device management screen. onCreate sets up the toolbar, an empty-state view and a vertical
 * RecyclerView, then requests the device list straight away. loadDeviceList shows a loading dialog
 * and sends a GET through HttpRequestUtil with the stored token, handing the reply to
 * DeviceListFillCallback. The dialog is created once and reused, and callbacks close it through
 * the static dismissLoadingDialog, which takes the activity as a parameter.
 */
package com.welsarex.miu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.model.DeviceInfo;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagementActivity extends AppCompatActivity {

  public static final int DEFAULT_CODE=0;
    // 设备列表数据
    private final List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Public so that callbacks can reach it. onCreate only looks it up.
     */
    public TextView emptyHint;
    public RecyclerView rvDevices;
    /**
     * Null until showLoadingDialog is first called.
     */
    public Dialog loadingDialog;

    public final String baseUrl = "https://service.example/";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_anagement);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above. The
        // toolbar's own title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        emptyHint = findViewById(R.id.emptyView);
        // 初始化 RecyclerView
        rvDevices = findViewById(R.id.rvDevices);
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        // Called after the layout manager is set, so rvDevices is fully configured before any
        // reply can arrive.
        loadDeviceList();

        // 返回按钮点击事件：关闭当前Activity，返回到上一个页面
        findViewById(R.id.iv_back).setOnClickListener(new DeviceBackClickListener(this));
    }

    /**
     * 加载设备列表（调用后端API）
     */
    public final void loadDeviceList() {
        // 1. 显示加载中提示
        showLoadingDialog();

        // 2. 请求地址
        String url = baseUrl + "misc/get_device_list/";

        // 3. 发送请求（适配HttpRequestUtil的GET请求格式）
        HttpRequestUtil.sendRequest(
                url,
                "GET",
                PrefsUtil.getToken(this),
                null,
                new DeviceListFillCallback(this) // 请求回调
        );
    }

    /**
     * 显示加载中Dialog
     */
    public final void showLoadingDialog() {
        // Built once and then reused, so repeated loads show the same dialog instead of creating
        // new ones.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
            loadingDialog.setContentView(dialogView);
            // The dialog cannot be cancelled, so it stays up until a callback dismisses it.
            loadingDialog.setCancelable(false);
            // A transparent window background means only the inflated layout is visible.
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载中Dialog
     */
    public static void dismissLoadingDialog(DeviceManagementActivity activity) {
        // The checks make this a no-op when no dialog was ever created or the dialog is already
        // closed.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }



}
