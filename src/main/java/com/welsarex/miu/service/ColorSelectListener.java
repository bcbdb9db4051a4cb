/*
 * Handles a tap on one color swatch in FloatingBallService's tool color panel. target names the
 * drawing tool the swatch colors, and unlockLevel decides whether a locked color blocks the tap
 * outright. Tapping a new color moves the selection mark and stores the color in
 * ScreenDrawingView's static fields and the live drawing view. It then saves the color, rebuilds
 * the tool panel and refreshes the toolbar and menu layouts. Tapping the color that is already
 * active opens a color editor, or an unlock prompt when the target's colors are locked.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.SquareButton;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.util.ArrayList;

public final class ColorSelectListener implements View.OnClickListener {
    public final FloatingBallService service;
    /**
     * At 1 or more, a locked target rejects every tap with a tip. At 0, a locked target still
     * reaches the unlock prompt when its active color is tapped.
     */
    public final int unlockLevel;
    public final int target;
    public final int selectedColor;
    public final SquareButton selectedButton;
    /**
     * Every swatch in the panel; all are cleared of the selection mark before selectedButton is
     * marked.
     */
    public final ArrayList allButtons;

    public ColorSelectListener(FloatingBallService service, int unlockLevel, int target, int selectedColor, SquareButton selectedButton, ArrayList allButtons) {
        this.service = service;
        this.unlockLevel = unlockLevel;
        this.target = target;
        this.selectedColor = selectedColor;
        this.selectedButton = selectedButton;
        this.allButtons = allButtons;
    }

    @Override
    public final void onClick(View view) {
        Context context = FloatingBallService.context;
        view.performHapticFeedback(1);
        int unlockLevel = this.unlockLevel;
        int target = this.target;
        if (unlockLevel >= 1 && !FloatingBallService.isColorUnlocked(target, FloatingBallService.context)) {
            FloatingBallService.showColorLockedTip();
        } else {
            FloatingBallService service = this.service;
            // Equality with the tool's current color decides between editing the color and
            // selecting a new one.
            int currentColor = service.getToolColor(target);
            int selectedColor = this.selectedColor;
            SquareButton selectedButton = this.selectedButton;
            ArrayList allButtons = this.allButtons;
            if (selectedColor == currentColor) {
                // Tapping the already selected color opens the custom color editor
                if (!FloatingBallService.isColorUnlocked(target, FloatingBallService.context)) {
                    // Reached only when unlockLevel is 0 and the color is locked, because the
                    // outer check already stops locked targets at level 1 or higher.
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("color");
                    builder.titleResId = R.string.color_edit_unlock_title;
                    builder.descriptionResId = R.string.color_unlock_desc;
                    FeatureUnlockHelper.showInFloatWindow(FloatingBallService.context, builder.build());
                } else {
                    int currentColor2 = service.getToolColor(target);
                    VirgoColorBoard picker = new VirgoColorBoard(FloatingBallService.context);
                    picker.setColor(currentColor2);
                    // The editor's result goes to ModeSwatchColorCallback, which receives the same
                    // target, level and buttons as this listener.
                    picker.colorListener = new ModeSwatchColorCallback(service, target, unlockLevel, selectedButton, allButtons);
                    picker.show();
                }
            } else {
                FloatingBallService.clearColorSelection(allButtons);
                selectedButton.setForeground(FloatingBallService.context.getDrawable(R.drawable.circle_shape_select));
                // The color is passed to recordColor only when shouldRecordColor allows it for
                // this target.
                if (service.shouldRecordColor(target)) {
                    service.recordColor(selectedColor);
                }
                // Each target sets its static color in ScreenDrawingView, pushes the color to
                // drawingView when one exists, and then calls saveToolColor with the target id,
                // not the color. Target values outside these cases change no color but still reach
                // the refresh steps below.
                switch (target) {
                    case 1:
                        ScreenDrawingView.bpColor = selectedColor;
                        ScreenDrawingView view2 = service.drawingView;
                        if (view2 != null) {
                            view2.setPaintColor(selectedColor);
                        }
                        service.saveToolColor(1);
                        break;
                    case 2:
                        ScreenDrawingView.fpColor = selectedColor;
                        ScreenDrawingView view3 = service.drawingView;
                        if (view3 != null) {
                            view3.setFPColor(selectedColor);
                        }
                        service.saveToolColor(2);
                        break;
                    case 3:
                        ScreenDrawingView.lsColor = selectedColor;
                        ScreenDrawingView view4 = service.drawingView;
                        if (view4 != null) {
                            view4.setLSColor(selectedColor);
                            // For target 3, the line-style color also becomes the current paint
                            // color.
                            ScreenDrawingView lineView = service.drawingView;
                            lineView.setPaintColor(ScreenDrawingView.lsColor);
                        }
                        service.saveToolColor(3);
                        break;
                    case 4:
                    // Targets 4, 5 and 7 share one color. Choosing red for 5, for example, sets
                    // tool4Color, tool5Color and tool7Color plus the line, shape and geometry
                    // statics, and saves under target 4.
                    case 5:
                    case 7:
                        service.tool7Color = selectedColor;
                        service.tool5Color = selectedColor;
                        service.tool4Color = selectedColor;
                        ScreenDrawingView.geoColor = selectedColor;
                        ScreenDrawingView.shapeColor = selectedColor;
                        ScreenDrawingView.lineColor = selectedColor;
                        ScreenDrawingView shapeView = service.drawingView;
                        if (shapeView != null) {
                            shapeView.setLineColor(selectedColor);
                        }
                        service.saveToolColor(4);
                        break;
                    case 8:
                        ScreenDrawingView.hlColor = selectedColor;
                        ScreenDrawingView lineView2 = service.drawingView;
                        if (lineView2 != null) {
                            lineView2.setHLColor(selectedColor);
                        }
                        service.saveToolColor(8);
                        break;
                    case 9:
                        ScreenDrawingView.seqColor = selectedColor;
                        ScreenDrawingView lineView3 = service.drawingView;
                        if (lineView3 != null) {
                            lineView3.setPaintColor(selectedColor);
                        }
                        service.saveToolColor(9);
                        break;
                }
                View actionView = service.penSettingsView;
                // Width handed to the panel, truncated from the tool's float width. Target 6 or
                // any unlisted value leaves 0. Unlike the colors, targets 4, 5 and 7 each read
                // their own width.
                int strokeWidth = 0;
                switch (target) {
                    case 1:
                        strokeWidth = (int) ScreenDrawingView.bpWidth;
                        break;
                    case 2:
                        strokeWidth = (int) ScreenDrawingView.fpWidth;
                        break;
                    case 3:
                        strokeWidth = (int) ScreenDrawingView.lsWidth;
                        break;
                    case 4:
                        strokeWidth = (int) service.lineWidth;
                        break;
                    case 5:
                        strokeWidth = (int) service.shapeWidth;
                        break;
                    case 7:
                        strokeWidth = (int) service.geoWidth;
                        break;
                    case 8:
                        strokeWidth = (int) ScreenDrawingView.hlWidth;
                        break;
                    case 9:
                        strokeWidth = (int) ScreenDrawingView.seqWidth;
                        break;
                }
                // Runs after the color fields are updated, so the rebuilt panel and refreshed
                // swatches read the new color.
                service.updateToolPanel(actionView, strokeWidth, target);
                service.refreshColorButtons();
                service.refreshLayout(service.toolbarView);
                service.refreshLayout(service.menuLayout);
            }
        }
    }
}
