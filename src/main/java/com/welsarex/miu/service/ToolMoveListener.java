/*
 * Moves a tool name from one list to another when the matching action arrives, refreshes both
 * RecyclerViews and saves a tool order through the service. Kind 0 reacts only to "remove" and
 * saves fromList after the removal. Any other kind reacts only to "add" and saves toList after the
 * addition. Other action strings do nothing.
 */
package com.welsarex.miu.service;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ToolMoveListener implements FloatingBallService.OnToolActionListener {
    public final int kind;
    public final FloatingBallService service;
    public final ArrayList fromList;
    public final ArrayList toList;
    public final RecyclerView fromView;
    public final RecyclerView toView;

    public ToolMoveListener(FloatingBallService floatingBallService, ArrayList fromList, ArrayList toList, RecyclerView fromView, RecyclerView toView, int kind) {
        this.kind = kind;
        this.service = floatingBallService;
        this.fromList = fromList;
        this.toList = toList;
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override // com.welsarex.miu.service.FloatingBallService.OnToolActionListener
    public final void onToolAction(String tool, String action) {
        int kind = this.kind;
        RecyclerView toView = this.toView;
        RecyclerView fromView = this.fromView;
        ArrayList toList = this.toList;
        ArrayList fromList = this.fromList;
        FloatingBallService floatingBallService = this.service;
        switch (kind) {
            case 0:
                if ("remove".equals(action)) {
                    // remove(Object) drops only the first equal entry and does nothing if the tool
                    // is absent. The add still runs, and it does not check for duplicates.
                    fromList.remove(tool);
                    toList.add(tool);
                    // Both adapters must already be attached, because getAdapter is dereferenced
                    // without a check.
                    fromView.getAdapter().notifyDataSetChanged();
                    toView.getAdapter().notifyDataSetChanged();
                    floatingBallService.saveToolOrder(fromList);
                    break;
                }
                break;
            default:
                if ("add".equals(action)) {
                    fromList.remove(tool);
                    toList.add(tool);
                    fromView.getAdapter().notifyDataSetChanged();
                    toView.getAdapter().notifyDataSetChanged();
                    floatingBallService.saveToolOrder(toList);
                    break;
                }
                break;
        }
    }
}
