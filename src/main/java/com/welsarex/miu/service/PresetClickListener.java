/*
 * One click handler with three behaviours, chosen by kind, which each constructor fixes: kind 0
 * opens a popup of cube-net presets, kind 1 applies one cube-net preset, and kind 2 applies a
 * cylinder section preset. The Object fields hold different types for each kind, and onClick casts
 * them back, so a field must hold the type its kind expects. The popup built by kind 0 stores a
 * one-element PopupWindow array as its root tag. Kinds 1 and 2 find that tag from the clicked view
 * through findPopupRoot and dismiss the popup it holds.
 */
package com.welsarex.miu.service;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.CubeNetGridView;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.CylinderSectionView;
import com.welsarex.miu.view.TriangularPrismSectionView;

import unnamed.ActionRunnable;
import unnamed.BackgroundTaskRunnable;

public final class PresetClickListener implements View.OnClickListener {
    /**
     * Set to 0, 1 or 2 by the constructors. Any value other than 0 and 1 takes the cylinder path
     * in onClick.
     */
    public final int kind;
    /**
     * Holds the FloatingBallService for kinds 0 and 2, but the CubeNetPreset for kind 1.
     */
    public final Object host;
    public final TextView label;
    /**
     * Holds a CubeNetGridView for kinds 0 and 1, and for kind 2 the one-element View array that
     * tracks the section view now shown.
     */
    public final Object target;
    /**
     * Holds a CubeNetFoldView for kinds 0 and 1, and a CubeSectionView for kind 2.
     */
    public final View targetView;
    /**
     * Holds the first ActionRunnable for kinds 0 and 1, and a TriangularPrismSectionView for kind
     * 2.
     */
    public final Object secondTarget;
    /**
     * Holds the second ActionRunnable for kinds 0 and 1, and a CylinderSectionView for kind 2.
     */
    public final Object thirdTarget;
    /**
     * Holds a BackgroundTaskRunnable for kinds 0 and 1, and the CylinderPreset for kind 2.
     */
    public final Object payload;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        TextView label = this.label;
        Object payload = this.payload;
        Object thirdTarget = this.thirdTarget;
        Object secondTarget = this.secondTarget;
        View targetView = this.targetView;
        Object target = this.target;
        Object host = this.host;
        switch (i) {
            case 0:
                FloatingBallService floatingBallService = (FloatingBallService) host;
                CubeNetGridView cubeNetGridView = (CubeNetGridView) target;
                CubeNetFoldView cubeNetFoldView = (CubeNetFoldView) targetView;
                ActionRunnable actionRunnable = (ActionRunnable) secondTarget;
                ActionRunnable actionRunnable2 = (ActionRunnable) thirdTarget;
                BackgroundTaskRunnable backgroundTaskRunnable = (BackgroundTaskRunnable) payload;
                // 1 is the platform's virtual-key haptic constant, used by all three paths.
                view.performHapticFeedback(1);
                // Eleven presets, each with a name, six two-number cells, a colour and a flag.
                // Indices 0–5 are the 1-4-1 nets, 6–8 the 2-3-1 nets, 9 the 2-2-2 net and 10 the
                // 3-3 net. The addNetPresetGroup calls below address them by these positions, so
                // inserting or reordering entries means changing those numbers too.
                FloatingBallService.CubeNetPreset[] cubeNetPresetArr = {new FloatingBallService.CubeNetPreset("1-4-1-1", new int[][]{new int[]{0, 0}, new int[]{2, 0}, new int[]{1, 0}, new int[]{1, 1}, new int[]{1, 2}, new int[]{1, 3}}, -669968, true), new FloatingBallService.CubeNetPreset("1-4-1-2", new int[][]{new int[]{0, 1}, new int[]{2, 1}, new int[]{1, 1}, new int[]{1, 0}, new int[]{1, 2}, new int[]{1, 3}}, -669968, true), new FloatingBallService.CubeNetPreset("1-4-1-3", new int[][]{new int[]{0, 2}, new int[]{2, 3}, new int[]{1, 2}, new int[]{1, 0}, new int[]{1, 1}, new int[]{1, 3}}, -669968, true), new FloatingBallService.CubeNetPreset("1-4-1-4", new int[][]{new int[]{0, 0}, new int[]{2, 3}, new int[]{1, 0}, new int[]{1, 1}, new int[]{1, 2}, new int[]{1, 3}}, -669968, true), new FloatingBallService.CubeNetPreset("1-4-1-5", new int[][]{new int[]{0, 1}, new int[]{2, 3}, new int[]{1, 1}, new int[]{1, 0}, new int[]{1, 2}, new int[]{1, 3}}, -669968, true), new FloatingBallService.CubeNetPreset("1-4-1-6", new int[][]{new int[]{0, 1}, new int[]{2, 2}, new int[]{1, 1}, new int[]{1, 0}, new int[]{1, 2}, new int[]{1, 3}}, -669968, true), new FloatingBallService.CubeNetPreset("2-3-1-1", new int[][]{new int[]{0, 0}, new int[]{0, 1}, new int[]{1, 1}, new int[]{1, 2}, new int[]{1, 3}, new int[]{2, 1}}, -1378561, true), new FloatingBallService.CubeNetPreset("2-3-1-2", new int[][]{new int[]{0, 0}, new int[]{0, 1}, new int[]{1, 1}, new int[]{1, 2}, new int[]{1, 3}, new int[]{2, 2}}, -1378561, true), new FloatingBallService.CubeNetPreset("2-3-1-3", new int[][]{new int[]{0, 0}, new int[]{0, 1}, new int[]{1, 1}, new int[]{1, 2}, new int[]{1, 3}, new int[]{2, 3}}, -1378561, true), new FloatingBallService.CubeNetPreset("2-2-2", new int[][]{new int[]{0, 0}, new int[]{0, 1}, new int[]{1, 1}, new int[]{1, 2}, new int[]{2, 2}, new int[]{2, 3}}, -5672, true), new FloatingBallService.CubeNetPreset("3-3", new int[][]{new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2}, new int[]{1, 2}, new int[]{1, 3}, new int[]{1, 4}}, -1, false)};
                LinearLayout linearLayout = new LinearLayout(floatingBallService);
                // Orientation 1 is vertical, so the hint and the first two groups stack top to
                // bottom.
                linearLayout.setOrientation(1);
                linearLayout.setPadding(floatingBallService.dp(12), floatingBallService.dp(10), floatingBallService.dp(12), floatingBallService.dp(10));
                GradientDrawable gradientDrawable = new GradientDrawable();
                // -1 as an ARGB colour is opaque white, rounded by the corner radius below.
                gradientDrawable.setColor(-1);
                gradientDrawable.setCornerRadius(floatingBallService.dp(14));
                linearLayout.setBackground(gradientDrawable);
                TextView textView2 = new TextView(floatingBallService);
                textView2.setText(R.string.click_net_to_switch);
                textView2.setTextColor(-10066330);
                // Unit 2 is scaled pixels, so the 11-point hint follows the user's font scale.
                // Gravity 17 centres the text.
                textView2.setTextSize(2, 11.0f);
                textView2.setGravity(17);
                textView2.setIncludeFontPadding(false);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(0, 0, 0, floatingBallService.dp(6));
                linearLayout.addView(textView2, layoutParams);
                String string = floatingBallService.getString(R.string.net_preset_141_title);
                TextView textView3 = this.label;
                // The numeric pairs 0,6 here, then 6,3, 9,1 and 10,1, match the group boundaries
                // of the preset array. The same grid, fold view, label and runnables are handed to
                // every group.
                floatingBallService.addNetPresetGroup(linearLayout, string, cubeNetPresetArr, 0, 6, 3, cubeNetGridView, cubeNetFoldView, textView3, actionRunnable, actionRunnable2, backgroundTaskRunnable);
                floatingBallService.addNetPresetGroup(linearLayout, floatingBallService.getString(R.string.net_preset_231_title), cubeNetPresetArr, 6, 3, 3, cubeNetGridView, cubeNetFoldView, textView3, actionRunnable, actionRunnable2, backgroundTaskRunnable);
                // The 2-2-2 and 3-3 groups share one centred horizontal row below the two larger
                // groups.
                LinearLayout linearLayout2 = new LinearLayout(floatingBallService);
                linearLayout2.setOrientation(0);
                linearLayout2.setGravity(17);
                linearLayout2.setPadding(0, floatingBallService.dp(2), 0, 0);
                linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
                floatingBallService.addNetPresetGroup(linearLayout2, floatingBallService.getString(R.string.net_preset_222_title), cubeNetPresetArr, 9, 1, 1, cubeNetGridView, cubeNetFoldView, textView3, actionRunnable, actionRunnable2, backgroundTaskRunnable);
                floatingBallService.addNetPresetGroup(linearLayout2, floatingBallService.getString(R.string.net_preset_33_title), cubeNetPresetArr, 10, 1, 1, cubeNetGridView, cubeNetFoldView, textView3, actionRunnable, actionRunnable2, backgroundTaskRunnable);
                // The layout carries a holder so the preset buttons inside can dismiss the popup
                PopupWindow[] popupWindowArr = {null};
                // The holder is tagged while still empty and filled once the popup exists, which
                // is before it is shown, so any button click finds it set.
                linearLayout.setTag(popupWindowArr);
                // Width is the smaller of screen width minus 24dp and 360dp. For example, on a
                // 1080 px screen where dp(24) is 72 and dp(360) is 1080, the width is 1008. Height
                // wraps content, and true makes the popup focusable.
                PopupWindow popupWindow = new PopupWindow(linearLayout, Math.min(floatingBallService.getResources().getDisplayMetrics().widthPixels - floatingBallService.dp(24), floatingBallService.dp(360)), -2, true);
                // A transparent background, so only the layout's rounded white drawable is
                // visible.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setElevation(floatingBallService.dp(8));
                popupWindowArr[0] = popupWindow;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Recomputes the same width as the popup, to clamp its horizontal position.
                int popupWidth = Math.min(floatingBallService.getResources().getDisplayMetrics().widthPixels - floatingBallService.dp(24), floatingBallService.dp(360));
                // 8388659 is START|TOP gravity. x is the anchor's left edge clamped to the range
                // from 8dp to screen width minus popup width minus 8dp. y is 248dp above the
                // anchor but no less than 8dp. With dp(8)=24 and dp(248)=744, an anchor at
                // (900,1500) on a 1080 px screen with a 1008 px popup gives x = max(24, min(900,
                // 48)) = 48 and y = 756.
                popupWindow.showAtLocation(view, 8388659, Math.max(floatingBallService.dp(8), Math.min(location[0], (floatingBallService.getResources().getDisplayMetrics().widthPixels - popupWidth) - floatingBallService.dp(8))), Math.max(floatingBallService.dp(8), location[1] - floatingBallService.dp(248)));
                return;
            case 1:
                CubeNetGridView cubeNetGridView2 = (CubeNetGridView) target;
                FloatingBallService.CubeNetPreset cubeNetPreset = (FloatingBallService.CubeNetPreset) host;
                CubeNetFoldView cubeNetFoldView2 = (CubeNetFoldView) targetView;
                ActionRunnable actionRunnable3 = (ActionRunnable) secondTarget;
                ActionRunnable actionRunnable4 = (ActionRunnable) thirdTarget;
                BackgroundTaskRunnable backgroundTaskRunnable2 = (BackgroundTaskRunnable) payload;
                view.performHapticFeedback(1);
                // Grid and fold view are updated before the two ActionRunnables and the background
                // task run, so those runs come after the new net is in place.
                cubeNetGridView2.setCellsInOrder(cubeNetPreset.cells);
                cubeNetFoldView2.setFixedFaceIndex(2);
                actionRunnable3.run();
                actionRunnable4.run();
                backgroundTaskRunnable2.run();
                // For example, the 2-2-2 preset shows as "2-2-2 ▼".
                label.setText(cubeNetPreset.name.concat(" ▼"));
                // Close the preset popup that holds the clicked button
                View popupRoot = FloatingBallService.findPopupRoot(view);
                // findPopupRoot may return null. The instanceof check also rejects any other tag,
                // so a button outside such a popup just returns after applying the preset.
                Object tag = popupRoot == null ? null : popupRoot.getTag();
                if (tag instanceof PopupWindow[]) {
                    PopupWindow popupWindow2 = ((PopupWindow[]) tag)[0];
                    if (popupWindow2 != null) {
                        popupWindow2.dismiss();
                        return;
                    }
                    return;
                }
                return;
            default:
                FloatingBallService floatingBallService2 = (FloatingBallService) host;
                View[] views = (View[]) target;
                CubeSectionView cubeSectionView = (CubeSectionView) targetView;
                TriangularPrismSectionView triangularPrismSectionView = (TriangularPrismSectionView) secondTarget;
                CylinderSectionView cylinderSectionView = (CylinderSectionView) thirdTarget;
                FloatingBallService.CylinderPreset cylinderPreset = (FloatingBallService.CylinderPreset) payload;
                view.performHapticFeedback(1);
                // views[0] is the section view shown last, which is null before the first switch.
                // It is hidden before the fixed views are hidden and the cylinder is shown.
                View view2 = views[0];
                if (view2 != null) {
                    // 8 is GONE, so hidden views take no layout space. 0 below is VISIBLE.
                    view2.setVisibility(8);
                }
                cubeSectionView.setVisibility(8);
                triangularPrismSectionView.setVisibility(8);
                cylinderSectionView.setVisibility(0);
                // Recording the cylinder here lets the next switch hide it first.
                views[0] = cylinderSectionView;
                // The mode is set before the offset and rotations, which then come from the
                // preset.
                cylinderSectionView.setSectionMode(0);
                cylinderSectionView.setSectionOffset(cylinderPreset.offset);
                cylinderSectionView.setSectionRotateX(cylinderPreset.rotateX);
                cylinderSectionView.setSectionRotateY(cylinderPreset.rotateY);
                // The label is formatted from section_preset_label, with the cylinder section name
                // and the preset name filled in.
                label.setText(floatingBallService2.getString(R.string.section_preset_label, new Object[]{floatingBallService2.getString(R.string.section_cylinder), cylinderPreset.name}));
                // Dismisses the hosting popup just as kind 1 does, and returns quietly when no
                // holder tag is found.
                View popupRoot2 = FloatingBallService.findPopupRoot(view);
                Object tag2 = popupRoot2 == null ? null : popupRoot2.getTag();
                if (tag2 instanceof PopupWindow[]) {
                    PopupWindow popupWindow3 = ((PopupWindow[]) tag2)[0];
                    if (popupWindow3 != null) {
                        popupWindow3.dismiss();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Kind 1: host holds the preset, not the service, because this path only needs the preset and
     * the views.
     */
    public PresetClickListener(FloatingBallService floatingBallService, CubeNetGridView cubeNetGridView, FloatingBallService.CubeNetPreset cubeNetPreset, CubeNetFoldView cubeNetFoldView, ActionRunnable actionRunnable, ActionRunnable actionRunnable2, BackgroundTaskRunnable backgroundTaskRunnable, TextView textView) {
        this.kind = 1;
        this.target = cubeNetGridView;
        this.host = cubeNetPreset;
        this.targetView = cubeNetFoldView;
        this.secondTarget = actionRunnable;
        this.thirdTarget = actionRunnable2;
        this.payload = backgroundTaskRunnable;
        this.label = textView;
    }

    /**
     * Kind 2: wires the cylinder preset path and the shared current-view array.
     */
    public PresetClickListener(FloatingBallService floatingBallService, View[] views, CubeSectionView cubeSectionView, TriangularPrismSectionView triangularPrismSectionView, CylinderSectionView cylinderSectionView, FloatingBallService.CylinderPreset cylinderPreset, TextView textView) {
        this.kind = 2;
        this.host = floatingBallService;
        this.target = views;
        this.targetView = cubeSectionView;
        this.secondTarget = triangularPrismSectionView;
        this.thirdTarget = cylinderSectionView;
        this.payload = cylinderPreset;
        this.label = textView;
    }

    /**
     * Kind 0: wires the popup path. The same views and runnables are passed on to every preset
     * group it builds.
     */
    public PresetClickListener(FloatingBallService floatingBallService, TextView textView, CubeNetGridView cubeNetGridView, CubeNetFoldView cubeNetFoldView, ActionRunnable actionRunnable, ActionRunnable actionRunnable2, BackgroundTaskRunnable backgroundTaskRunnable) {
        this.kind = 0;
        this.host = floatingBallService;
        this.label = textView;
        this.target = cubeNetGridView;
        this.targetView = cubeNetFoldView;
        this.secondTarget = actionRunnable;
        this.thirdTarget = actionRunnable2;
        this.payload = backgroundTaskRunnable;
    }
}
