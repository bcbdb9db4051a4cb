/*
 * Touch listener on a single tool icon that lets tools be dragged and reordered between the
 * toolbar row and the sort tray, active only while the toolbar's inputLocked is set. A press
 * records the tool and the start point. Once movement passes touchSlop on either axis, the icon is
 * hidden and a floating ghost icon is added to sortHostView, and updateDragGhost moves it with the
 * finger. On release or cancel, the drop point decides whether the tool goes into trayOrder at
 * computeTrayInsertIndex or into toolOrder at a position counted from the centers of the other
 * visible tools. All drag state lives in fields on the toolbar, which this listener shares with
 * the toolbar's own methods.
 */
package com.welsarex.miu.view;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsarex.miu.R;
public final class ToolbarTouchListener implements View.OnTouchListener {

    public final BrowserDrawingToolbar toolbar;

    public final String toolName;

    public final View anchor;

    public ToolbarTouchListener(BrowserDrawingToolbar toolbar, String toolName, View anchor) {
        this.toolbar = toolbar;
        this.toolName = toolName;
        this.anchor = anchor;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        BrowserDrawingToolbar toolbar = this.toolbar;
        int slop = toolbar.touchSlop;
        // Returning false when not locked leaves the touch to the view's normal handling.
        if (!toolbar.inputLocked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Set on press and cleared when the drag starts, so it marks a press that has not
                // yet passed the slop.
                toolbar.draggedFromTray = true;
                toolbar.dragDone = false;
                toolbar.draggedTool = toolName;
                toolbar.draggedView = anchor;
                toolbar.sortDownRawX = event.getRawX();
                toolbar.sortDownRawY = event.getRawY();
                // Seeds the move point, so a release with no move still has valid coordinates.
                toolbar.sortMoveRawX = toolbar.sortDownRawX;
                toolbar.sortMoveRawY = toolbar.sortDownRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                toolbar.sortMoveRawX = event.getRawX();
                toolbar.sortMoveRawY = event.getRawY();
                // Once dragging, each move only repositions the ghost.
                if (toolbar.dragDone) {
                    toolbar.updateDragGhost(toolbar.sortMoveRawX, toolbar.sortMoveRawY);
                } else if (toolbar.draggedFromTray) {
                    float dx = Math.abs(event.getRawX() - toolbar.sortDownRawX);
                    float dy = Math.abs(event.getRawY() - toolbar.sortDownRawY);
                    // The slop is tested per axis, not as a distance. For example, with slop 8, dx
                    // 6 and dy 9 start the drag.
                    if (dx > slop || dy > slop) {
                        toolbar.dragDone = true;
                        toolbar.draggedFromTray = false;
                        toolbar.performHapticFeedback(0);
                        if (toolbar.draggedView != null) {
                            // Hidden through alpha rather than visibility, so it keeps its place
                            // in the layout.
                            toolbar.draggedView.setAlpha(0f);
                        }
                        // Floating copy of the tool icon that follows the finger while dragging
                        if (toolbar.sortHostView != null) {
                                    toolbar.dragGhostView = new ImageView(toolbar.getContext());
                                    // A 36 dp square with 10 dp padding on each side leaves a 16
                                    // dp area for the icon.
                                    int ghostSize = toolbar.dpToPx(36);
                                    RelativeLayout.LayoutParams glp = new RelativeLayout.LayoutParams(ghostSize, ghostSize);
                                    toolbar.dragGhostView.setLayoutParams(glp);
                                    toolbar.dragGhostView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    toolbar.dragGhostView.setPadding(toolbar.dpToPx(10), toolbar.dpToPx(10), toolbar.dpToPx(10), toolbar.dpToPx(10));
                                    ImageView previewIcon = toolbar.dragGhostView;
                                    int iconRes;
                                    // An unrecognized tool name falls back to the pen icon.
                                    switch (toolbar.draggedTool) {
                                        case "pen": iconRes = R.drawable.ic_tb_bp_b; break;
                                        case "highlighter": iconRes = R.drawable.ic_tb_hl_b; break;
                                        case "laser": iconRes = R.drawable.ic_tb_ls_bw; break;
                                        case "eraser": iconRes = R.drawable.ic_tb_eraser_b; break;
                                        case "select": iconRes = R.drawable.ic_tb_box_b; break;
                                        case "screenshot": iconRes = R.drawable.ic_tb_screenshot_bw; break;
                                        case "lasso": iconRes = R.drawable.ic_tb_lasso_b; break;
                                        default: iconRes = R.drawable.ic_tb_bp_b; break;
                                    }
                                    previewIcon.setImageResource(iconRes);
                                    toolbar.dragGhostView.setColorFilter(toolbar.getResources().getColor(R.color.black_white), PorterDuff.Mode.SRC_IN);
                                    toolbar.dragGhostView.setBackgroundResource(R.drawable.bg_browser_tool_glass);
                                    toolbar.dragGhostView.setAlpha(0.92f);
                                    toolbar.dragGhostView.setElevation(24f);

                                    // Brought to front after being added so it draws above the
                                    // other children of the host.
                                    toolbar.sortHostView.addView(toolbar.dragGhostView);
                                    toolbar.dragGhostView.bringToFront();
                                    ViewTreeObserver observer = previewIcon.getViewTreeObserver();
                                    if (observer.isAlive()) {
                                        // The pre-draw listener is registered only while the
                                        // observer is still alive.
                                        observer.addOnPreDrawListener(new DragGhostPreDrawListener(toolbar, previewIcon));
                                    }
                                }
                        // Places the ghost at the current finger position at once, without waiting
                        // for the next move event.
                        if (toolbar.dragDone) {
                            toolbar.updateDragGhost(toolbar.sortMoveRawX, toolbar.sortMoveRawY);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (toolbar.dragDone) {
                    float rx = event.getRawX();
                    float ry = event.getRawY();
                    // Both hit tests are taken before any state is reset; if the point is over
                    // both, the tray wins below.
                    boolean inTray = BrowserDrawingToolbar.isPointOverView(toolbar.sortTrayView, rx, ry);
                    boolean inToolbar = BrowserDrawingToolbar.isPointOverView(toolbar, rx, ry);
                    String tool = toolbar.draggedTool;
                    int trayIndex = toolbar.computeTrayInsertIndex(rx, tool);
                    int toolIndex = 0;
                    String draggedName = toolbar.draggedTool;
                    // Counts the other visible tools whose center on the main axis (y when
                    // vertical, x otherwise) comes before the drop point, and stops at the first
                    // one past it. For example, centers 100, 200 and 300 with a drop at x 250 give
                    // index 2.
                    for (int i = 0, size = toolbar.toolOrder.size(); i < size; i++) {
                        String candidateName = (String) toolbar.toolOrder.get(i);
                        if (candidateName.equals(draggedName)) {
                            continue;
                        }
                        View candidateView = toolbar.findToolView(candidateName);
                        // 0 is View.VISIBLE, so hidden or gone tools are not counted.
                        if (candidateView == null || candidateView.getVisibility() != 0) {
                            continue;
                        }
                        int[] location = new int[2];
                        candidateView.getLocationOnScreen(location);
                        float center = toolbar.vertical ? (location[1] + candidateView.getHeight() / 2f) : (location[0] + candidateView.getWidth() / 2f);
                        float point = toolbar.vertical ? ry : rx;
                        if (point < center) {
                            break;
                        }
                        toolIndex++;
                    }
                    // Sort state and shift offsets are reset, and both rows are animated back,
                    // before the lists change.
                    toolbar.resetSortState();
                    toolbar.shiftOffsets.clear();
                    toolbar.animateTranslations(toolbar.toolOrder, false, false);
                    toolbar.animateTranslations(toolbar.trayOrder, true, false);
                    if (tool != null) {
                        if (inTray) {
                            // The tool is removed from both lists first so that it is never held
                            // twice, and the index is clamped to [0, size]; for example, a tray
                            // index of 5 with 3 items becomes 3.
                            toolbar.toolOrder.remove(tool);
                            toolbar.trayOrder.remove(tool);
                            toolbar.trayOrder.add(Math.max(0, Math.min(trayIndex, toolbar.trayOrder.size())), tool);
                            toolbar.rebuildSortTray();
                        } else if (inToolbar) {
                            toolbar.trayOrder.remove(tool);
                            toolbar.toolOrder.remove(tool);
                            // A drop over neither the tray nor the toolbar leaves both orders
                            // unchanged.
                            toolbar.toolOrder.add(Math.max(0, Math.min(toolIndex, toolbar.toolOrder.size())), tool);
                            toolbar.rebuildSortTray();
                        }
                    }
                } else {
                    // A press that never passed the slop only resets the sort state.
                    toolbar.resetSortState();
                }
                return true;
            default:
                // Every other action is consumed as well while input is locked.
                return true;
        }
    }
}
