/*
 * One click listener covers three jobs: renaming a layer, deleting a layer, or choosing or editing
 * a quick colour slot. The constructor sets the mode and parks its arguments in the shared fields,
 * and each handler casts them back. The rename and delete jobs first take the layer row popup out
 * of the WindowManager, then open a floating dialog that finishes the job. In the quick colour
 * job, quickSlots[0] holds the selected slot index. Tapping another slot selects it and saves it.
 * Tapping the already-selected slot opens the colour board to edit that slot.
 */
package com.welsarex.miu.service;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.color.VirgoColorBoard;

import unnamed.MenuActionClickListener;
import unnamed.MathStringUtil;
import unnamed.MultiCallback;
import unnamed.PositionUpdateRunnable;
import unnamed.UiStringHelper;

/**
 * 统一按钮点击联动处理类
 * 用于处理 FloatingBallService 中各种按钮的重复逻辑
 */
public final class FloatingBallClickHandler implements View.OnClickListener {
    /**
     * 0 means rename, 1 means delete and 2 means quick colour.
     */
    public final int mode;
    public final FloatingBallService service;
    public final int index;
    public final Object target;
    public final Object payload;
    public final ViewGroup container;

    public FloatingBallClickHandler(FloatingBallService service, int index, int[] quickSlots, LinearLayout colorContainer, int[] quickColors) {
        this.mode = 2;
        this.service = service;
        this.index = index;
        // quickSlots is written in place at index 0. Any code holding the same array sees the new
        // selection.
        this.target = quickSlots;
        this.container = colorContainer;
        this.payload = quickColors;
    }

    /**
     * The rename and delete constructors take the same types. Only the order of the int and the
     * LayerItem picks the mode: int then item gives rename, item then int gives delete.
     */
    public FloatingBallClickHandler(FloatingBallService service, WindowManager windowManager, FrameLayout rowLayout, int layerId, FloatingBallService.LayerItem layerRef) {
        this.mode = 0;
        this.service = service;
        this.target = windowManager;
        this.container = rowLayout;
        this.index = layerId;
        this.payload = layerRef;
    }

    public FloatingBallClickHandler(FloatingBallService service, WindowManager windowManager, FrameLayout rowLayout, FloatingBallService.LayerItem layerRef, int rowIndex) {
        this.mode = 1;
        this.service = service;
        this.target = windowManager;
        this.container = rowLayout;
        this.payload = layerRef;
        this.index = rowIndex;
    }

    @Override
        public void onClick(View v) {
            switch (mode) {
                case 0:
                    onRenameClick(v);
                    break;
                case 1:
                    onDeleteClick(v);
                    break;
                default:
                    onQuickColorClick(v);
                    break;
            }
        }

       /**
         * Mode 0: 图层重命名点击事件
         */
        private void onRenameClick(View v) {
            WindowManager windowManager = (WindowManager) target;
            FrameLayout rowLayout = (FrameLayout) container;
            int layerId = index;
            FloatingBallService.LayerItem layerRef = (FloatingBallService.LayerItem) payload;

            // The row popup must still be attached to this WindowManager, because removeView
            // throws IllegalArgumentException for a view it does not hold.
            windowManager.removeView(rowLayout);

            View view = FloatWindowUtils.showLayoutFloatWindow(service, R.layout.float_window_rename_layer, "renameLayerDialog");
            if (view != null) {
                TextView tvTitle = view.findViewById(R.id.tv_title);
                EditText etInput = view.findViewById(R.id.et_input);
                TextView btnCancel = view.findViewById(R.id.btn_cancel);
                TextView btnConfirm = view.findViewById(R.id.btn_confirm);

                if (etInput != null) {
                    // The field starts with the current name, all selected, so typing replaces it
                    // at once.
                    etInput.setText(layerRef.name);
                    etInput.selectAll();
                    etInput.setSelectAllOnFocus(true);
                }

                if (btnCancel != null) {
                    btnCancel.setOnClickListener(new MenuActionClickListener(3));
                }
                
                if (btnConfirm != null) {
                    // The confirm listener gets the EditText, which may be null if the layout has
                    // none, plus the layer and its id, and applies the new name.
                    btnConfirm.setOnClickListener(new LayerActionClickListener(service, etInput, layerRef, layerId));
                }

                View rootFloatWindow = view.findViewById(R.id.root_float_window);
                if (rootFloatWindow != null) {
                    rootFloatWindow.setOnClickListener(new MenuActionClickListener(4));
                }
            }
        }

        /**
         * Mode 1: 图层删除点击事件
         */
        private void onDeleteClick(View v) {
            WindowManager windowManager = (WindowManager) target;
            FrameLayout rowLayout = (FrameLayout) container;
            FloatingBallService.LayerItem layerRef = (FloatingBallService.LayerItem) payload;
            int rowIndex = index;

            windowManager.removeView(rowLayout);

            // The popup is already gone, but with one layer or fewer no delete dialog opens, so
            // the last layer cannot be removed here.
            if (service.layerItems.size() <= 1) {
                return;
            }

            int layerId = layerRef.id;
            String layerName = layerRef.name;
            
            // The dialog key is built from the layer id, so each layer gets its own dialog.
            // Confirming runs PositionUpdateRunnable with the layer id and the row index.
            FloatWindowUtils.showGeneralDialog(
                    service,
                    UiStringHelper.appendInt(layerId, "delete_layer_"),
                    service.getString(R.string.dialog_delete_layer_title),
                    service.getString(R.string.dialog_delete_layer_message, layerName),
                    service.getString(R.string.dialog_cancel),
                    service.getString(R.string.dialog_confirm),
                    new PositionUpdateRunnable(layerId, rowIndex, 1, service)
            );
        }

        /**
         * Mode 2: 快捷取色按钮点击事件
         */
        private void onQuickColorClick(View v) {
            int[] quickSlots = (int[]) target;
            int buttonIndex = index;
            
            // A blocked click returns before the haptic feedback, so it gives no feedback at all.
            if (service.isClickBlocked()) {
                return;
            }
            
            v.performHapticFeedback(1);
            LinearLayout colorContainer = (LinearLayout) container;
            int[] quickColors = (int[]) payload;
            
            // Without unlock only slot 0 can be used; any higher index shows the unlock prompt
            // instead.
            if (buttonIndex > 0 && !FloatingBallService.isUnlocked(FloatingBallService.context)) {
                FloatingBallService.promptUnlock();
                return;
            }
            
            // Tracing a locked case: tapping slot 0 while slot 0 is selected reaches here and
            // shows the colour unlock dialog. Tapping slot 0 while slot 2 is selected goes to the
            // else branch and just selects slot 0.
            if (buttonIndex == quickSlots[0]) {
                if (!FloatingBallService.isUnlocked(FloatingBallService.context)) {
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("color");
                    builder.titleResId = R.string.color_edit_unlock_title;
                    builder.descriptionResId = R.string.color_unlock_desc;
                    FeatureUnlockHelper.Config config = builder.build();
                    
                    FeatureUnlockHelper.showUnlockDialog(FloatingBallService.context, config);
                    return;
                }
                
                VirgoColorBoard virgoColorBoard = new VirgoColorBoard(FloatingBallService.context);
                virgoColorBoard.setColor(quickColors[buttonIndex]);
                // Both callbacks of the board get the same arrays and index, so edits made there
                // act on this slot's entry.
                virgoColorBoard.colorListener = new QuickColorSlotCallback(service, quickColors, buttonIndex, quickSlots);
                virgoColorBoard.dismissListener = new MultiCallback(3, service, quickColors, colorContainer, quickSlots);
                virgoColorBoard.show();
                
            } else {
                // The new selection is saved under quick_color_slot. The colour stored in that
                // slot is applied, and the slot views are redrawn around the new selected index.
                quickSlots[0] = buttonIndex;
                
                MathStringUtil.savePreferenceInt(service, "FloatingBallPrefs", 0, "quick_color_slot", buttonIndex);
                service.applyColor(quickColors[buttonIndex]);
                FloatingBallService.updateQuickColorSlots(colorContainer, quickColors, quickSlots[0]);
            }
        }
    }
