/*
 * Handles clicks on a toolbox edit row by reporting the row's tag to the adapter's action
 * listener. Action type 0 sends "remove" and any other type sends "add", so one class serves both
 * buttons.
 */
package com.welsarex.miu.service;

import android.view.View;

public final class ToolboxEditClickListener implements View.OnClickListener {

    public final int actionType;
    public final FloatingBallService.ToolboxEditAdapter adapter;
    public final String tag;

    public ToolboxEditClickListener(
            FloatingBallService.ToolboxEditAdapter adapter, String tag, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public final void onClick(View v) {
        if (this.actionType == 0) {
            this.adapter.actionListener.onToolAction(this.tag, "remove");
            return;
        }
        this.adapter.actionListener.onToolAction(this.tag, "add");
    }
}
