/*
 * Cleans up settings dialog state when a view it is attached to leaves the window. It clears the
 * settings view cache and the target cache and marks the dialog as not showing.
 */
package com.welsarex.miu.service;

import android.view.View;

// 设置视图脱离窗口时清理相关状态
class ViewDetachListener implements View.OnAttachStateChangeListener {
    public final FloatingBallService service;

    public ViewDetachListener(FloatingBallService service) {this.service = service;}

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Unregisters itself first so that a later detach of the same view does not repeat this
        // cleanup.
        v.removeOnAttachStateChangeListener(this);

        // 仅当脱离的是当前设置视图时才置空引用
        if (service.settingsDialogView == v) {
            service.settingsDialogView = null;
        }

        // 清空缓存
        service.settingsViewCache.clear();
        // 清空目标缓存
        service.targetCache = null;

        service.isSettingsDialogShowing = false;
    }
}
