/*
 * Bundles several touch handlers into one View.OnTouchListener, chosen by kind, with host and
 * target stored as plain Objects and cast in each branch. Kinds 0 and 1 close a popup when a press
 * lands outside a panel, tested in screen coordinates; kind 2 pages a DemoDialog by horizontal
 * swipes; any other kind, including the 3 set by the two-view constructor, removes the
 * SpotlightSettings float view on a press outside its content. Each kind must be built with the
 * matching host and target types, or the casts in onTouch throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.DemoDialog;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.List;

public final class TouchDismissListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;
    public final Object host;

    /**
     * Fixes kind 3 and stores the first argument as target and the second as host, the reverse of
     * the other constructor's order.
     */
    public TouchDismissListener(View target, View host) {
        this.kind = 3;
        this.target = target;
        this.host = host;
    }

    public TouchDismissListener(Object host, int kind, Object target) {
        this.kind = kind;
        this.host = host;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int kind = this.kind;
        Object host = this.host;
        Object target = this.target;
        // Stays false unless a branch consumes the event, so the view handles unconsumed touches
        // itself.
        boolean handled = false;
        switch (kind) {
            case 0:
                // Dismiss when a press lands outside the panel
                BrowserActivity browserActivity = (BrowserActivity) host;
                View activityPanel = (View) target;
                String str = BrowserActivity.EXTRA_URL;
                if (motionEvent.getAction() == 0 && activityPanel != null) {
                    int[] panelLocation = new int[2];
                    activityPanel.getLocationOnScreen(panelLocation);
                    float rawX = motionEvent.getRawX();
                    float rawY = motionEvent.getRawY();
                    int left = panelLocation[0];
                    // Edges count as inside: for a 300x400 panel at (100, 200), a press at raw
                    // (400, 600) keeps the popup, while (401, 600) closes it.
                    if (rawX < ((float) left) || rawX > ((float) (activityPanel.getWidth() + left)) || rawY < ((float) panelLocation[1]) || rawY > ((float) (activityPanel.getHeight() + panelLocation[1]))) {
                        browserActivity.dismissPopup();
                        handled = true;
                    }
                }
                return handled;
            case 1:
                // Same outside-press test as kind 0, but it removes BrowserManager's search popup.
                BrowserManager browserManager = (BrowserManager) host;
                View managerPanel = (View) target;
                if (motionEvent.getAction() == 0 && managerPanel != null) {
                    int[] panelLocation2 = new int[2];
                    managerPanel.getLocationOnScreen(panelLocation2);
                    float rawX2 = motionEvent.getRawX();
                    float rawY2 = motionEvent.getRawY();
                    int left2 = panelLocation2[0];
                    if (rawX2 < ((float) left2) || rawX2 > ((float) (managerPanel.getWidth() + left2)) || rawY2 < ((float) panelLocation2[1]) || rawY2 > ((float) (managerPanel.getHeight() + panelLocation2[1]))) {
                        browserManager.removeSearchPopup();
                        handled = true;
                    }
                }
                return handled;
            case 2:
                // A horizontal swipe of more than 100px changes the page, a shorter touch dismisses
                DemoDialog demoDialog = (DemoDialog) host;
                List list = (List) target;
                int action = motionEvent.getAction();
                // The press x is kept in demoDialog.progress and compared with the release x;
                // moves in between are ignored.
                if (action != 0) {
                    if (action == 1) {
                        float x = motionEvent.getX();
                        if (Math.abs(demoDialog.progress - x) > 100.0f) {
                            float startX = demoDialog.progress;
                            // Press at 500 and release at 350 give 500 - 350 = 150 > 100, so the
                            // next page shows if one exists; paging stops at either end without
                            // wrapping.
                            if (startX - x > 100.0f) {
                                if (demoDialog.currentIndex < list.size() - 1) {
                                    demoDialog.showPage(demoDialog.currentIndex + 1);
                                }
                            } else if (x - startX > 100.0f) {
                                int currentIndex = demoDialog.currentIndex;
                                if (currentIndex > 0) {
                                    demoDialog.showPage(currentIndex - 1);
                                }
                            }
                        } else {
                            // A move of exactly 100 px still counts as a tap and closes the
                            // dialog.
                            demoDialog.dialog.dismiss();
                        }
                    }
                } else {
                    demoDialog.progress = motionEvent.getX();
                }
                // Every event is consumed here, so the view's own touch handling never runs.
                return true;
            default:
                View settingsRoot = (View) target;
                View container = (View) host;
                Context context = FloatingBallService.context;
                // These coordinates are relative to the touched view, so the content's screen
                // position is shifted by the container's screen origin before the test.
                if (motionEvent.getAction() == 0) {
                    float x2 = motionEvent.getX();
                    float y = motionEvent.getY();
                    View settingsContent = settingsRoot.findViewById(R.id.pen_settings_content);
                    if (settingsContent != null) {
                        int[] contentLocation = new int[2];
                        settingsContent.getLocationOnScreen(contentLocation);
                        int[] containerLocation = new int[2];
                        container.getLocationOnScreen(containerLocation);
                        float contentLeft = (float) (contentLocation[0] - containerLocation[0]);
                        float contentTop = (float) (contentLocation[1] - containerLocation[1]);
                        // For content at screen (50, 300) and container at (0, 100), the box
                        // starts at (50, 200), so a press at (60, 250) inside its size returns
                        // false and keeps the panel.
                        if (x2 >= contentLeft && x2 <= ((float) settingsContent.getWidth()) + contentLeft && y >= contentTop && y <= ((float) settingsContent.getHeight()) + contentTop) {
                            return false;
                        }
                    }
                    // Presses outside the content, or any press when the content view is missing,
                    // remove the SpotlightSettings float view and consume the event.
                    FloatWindowUtils.removeFloatView("SpotlightSettings");
                    handled = true;
                }
                return handled;
        }
    }
}
