/*
 * Lifts the bottom tab bar above its siblings while a tab is dragged, and lowers it again when the
 * drag ends. Floating raises its Z to 8dp and turns off child and padding clipping on each
 * ancestor up to the DecorView. The original flags are kept in the activity's pageTagMap and put
 * back when floating ends, so each call with true needs a later call with false.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.view.SqueezeTabLayout;

import java.util.HashMap;

/**
 * 底部标签栏拖动监听
 */
public final class BrowserTabLayoutListener implements SqueezeTabLayout.OnTabDragFloatingListener,
        SqueezeTabLayout.OnTabDragLandedListener {

    public final BrowserActivity activity;

    public BrowserTabLayoutListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setTabFloating(boolean floating) {
        int resId = R.id.ll_browser_tabs;
        BrowserActivity similarActivity = activity;
        View targetView = similarActivity.findViewById(resId);
        // If the tab bar is missing or is not inside a ViewGroup, nothing changes and no ancestor
        // is recorded.
        if (targetView == null) return;
        if (!(targetView.getParent() instanceof ViewGroup)) return;

        targetView.setZ(floating ? similarActivity.dpToPx(8.0F) : 0.0F);
        targetView.bringToFront();

        // 记录被修改的父容器原有的 clip 属性，以便还原，直到 DecorView 为止
        ViewParent parent = targetView.getParent();
        HashMap<ViewGroup, boolean[]> tracked = similarActivity.pageTagMap;
        while (parent instanceof ViewGroup) {
            ViewGroup ag = (ViewGroup) parent;
            if (floating) {
                boolean[] orig = new boolean[]{ag.getClipChildren(), ag.getClipToPadding()};
                // Only the first recorded pair is kept, so a second floating call, which would
                // read the already-cleared false flags, does not overwrite the originals.
                if (!tracked.containsKey(ag)) tracked.put(ag, orig);
                ag.setClipChildren(false);
                ag.setClipToPadding(false);
            } else {
                boolean[] orig = tracked.remove(ag);
                if (orig != null) {
                    ag.setClipChildren(orig[0]);
                    ag.setClipToPadding(orig[1]);
                }
            }
            if (parent == similarActivity.getWindow().getDecorView()) break;
            parent = ag.getParent();
        }
    }
}
