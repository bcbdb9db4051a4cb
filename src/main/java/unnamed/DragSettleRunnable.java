/*
 * Runs one of three follow-up jobs chosen by kind, and target and data mean something different
 * for each. Kind 0 ends a tab drag: it clears drag state, restores the tab bar's clipping and
 * limits, and tells the browser activity to refresh its selection. Kind 1 merges a fetched page
 * into the style square list, and kind 2 snaps a scroll view to the nearest row. Any other kind
 * does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.view.SqueezeTabLayout;

import java.util.ArrayList;

/**
 * 延迟/异步执行任务
 */
public final class DragSettleRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object data;

    public DragSettleRunnable(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        // target and data are cast by kind. kind 0 takes a layout and tab, 1 an activity and list,
        // 2 a timer manager and scroll view. (MotionLayout's ViewTransition tags its views itself.)
        switch (kind) {
            case 0: executeSqueezeTabDragReset(); break;
            case 1: executeStyleSquareFinish(); break;
            case 2: executeTimerClick(); break;
        }
    }

    private void executeSqueezeTabDragReset() {
        SqueezeTabLayout layout = (SqueezeTabLayout) target;
        View tab = (View) data;
        // 清理所有拖动状态
        layout.dragTranslationY = 0;
        layout.springOffset = 0;
        layout.springVelocity = 0;
        layout.floatingTab = null;
        // Only a floating tab bar changed its ancestors' clipping, so only then is it restored.
        // The listener is cast to BrowserTabLayoutListener, and any other listener type fails the
        // cast.
        if (layout.floating) {
            SqueezeTabLayout.OnTabDragFloatingListener floatingListener = layout.dragFloatingListener;
            if (floatingListener != null) ((BrowserTabLayoutListener) floatingListener).setTabFloating(false);
        }
        layout.floating = false;
        // ① 恢复上下限为正常值
        layout.minOffsetY = -46f * layout.density;
        layout.maxOffsetY = 76f * layout.density;
        // 恢复所有 tab
        layout.restoreTab(tab);
        layout.resetChildren();
        // 通知外部位置变化
        SqueezeTabLayout.OnTabDragLandedListener landedListener = layout.dragLandedListener;
        if (landedListener != null) {
            BrowserActivity executor = ((BrowserTabLayoutListener) landedListener).activity;
            executor.refreshTabSelection();
        }
    }

    private void executeStyleSquareFinish() {
        StyleSquareActivity activityObj = (StyleSquareActivity) target;
        ArrayList newItems = (ArrayList) data;
        
        ArrayList listData = activityObj.items;
        activityObj.adapter.hasLoadingFooter = activityObj.hasMore;
        // Page 1 replaces the list instead of appending to it. Only a search whose first page
        // comes back empty shows the no-result toast.
        if (activityObj.page == 1) {
            listData.clear();
            if (activityObj.searching && newItems.isEmpty()) {
                Toast.makeText(activityObj, activityObj.getString(R.string.style_search_no_result), Toast.LENGTH_SHORT).show();
            }
        }
        listData.addAll(newItems);
        activityObj.adapter.notifyDataSetChanged();
        activityObj.loading = false;
    }

    private void executeTimerClick() {
        TimerManager mgr = (TimerManager) target;
        ScrollView sv = (ScrollView) data;
        int scrollY = sv.getScrollY();
        int rowHeight = mgr.dpToPx(40);
        // Rounds to the nearest whole row of 40dp. Example with rows of 120px: scrollY 190 gives
        // 190/120 ≈ 1.58, which rounds to 2, so the view scrolls to 240.
        int snapped = Math.round((float) scrollY / rowHeight) * rowHeight;
        sv.smoothScrollTo(0, snapped);
    }
}
