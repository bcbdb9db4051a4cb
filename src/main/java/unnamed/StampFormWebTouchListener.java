/*
 * Handles touches for the browser activity in two modes chosen by type. Type 0 waits for a finger
 * lift on the stamp form, maps that point into the drawing view, places a stamp and dismisses the
 * form. Other types watch the web view, lowering the activity's base scale during multi-finger
 * gestures and, when tap detection is on, tracking whether a touch moved past the slop, all
 * through the activity's own fields.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.view.BrowserDrawingView;

public final class StampFormWebTouchListener implements View.OnTouchListener {
    public final int type;
    public final BrowserActivity activity;

    public StampFormWebTouchListener(BrowserActivity browserActivity, int i) {
        this.type = i;
        this.activity = browserActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        BrowserActivity activity = this.activity;
        switch (this.type) {
            case 0: {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && activity.stampFormView != null) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    View stampFormView = activity.stampFormView;
                    if (stampFormView != null && activity.drawingView != null) {
                        // Translate the tap from the form's coordinates into the drawing view's
                        int[] formLocation = new int[2];
                        int[] drawingLocation = new int[2];
                        stampFormView.getLocationOnScreen(formLocation);
                        activity.drawingView.getLocationOnScreen(drawingLocation);
                        // Example: a lift at (10, 20) in a form at screen (100, 300), over a
                        // drawing view at screen (0, 200), gives (110, 120).
                        float drawingX = x + formLocation[0] - drawingLocation[0];
                        float drawingY = y + formLocation[1] - drawingLocation[1];
                        activity.drawingView.placeStamp(drawingX, drawingY);
                        activity.dismissStampForm();
                    } else {
                        // Without a drawing view the form is still dismissed, just with no stamp
                        // placed.
                        activity.dismissStampForm();
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps the rest of the
                // gesture coming here so the ACTION_UP is seen.
                return true;
            }
            default: {
                if (activity.isTouchBlocked()) {
                    // While touch is blocked the event is swallowed before any zoom or tap
                    // tracking.
                    return true;
                }
                if (motionEvent.getPointerCount() >= 2) {
                    WebView webView = activity.webView;
                    if (webView != null) {
                        float scale = webView.getScale();
                        // baseScale only ever drops: from 1.0, a scale of 0.8 becomes the base,
                        // and a later 1.2 leaves it at 0.8; non-positive scales are ignored.
                        if (scale > 0.0f && scale < activity.baseScale) {
                            activity.baseScale = scale;
                            BrowserDrawingView drawingView = activity.drawingView;
                            if (drawingView != null) {
                                drawingView.setBaseScale(scale);
                            }
                        }
                        // Reported on every multi-finger event, whether or not the base changed.
                        activity.onWebViewScaleChanged(scale);
                    }
                }
                if (activity.isTapDetectionEnabled() && activity.tapDetectionLevel >= 1) {
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            activity.touchDownX = motionEvent.getX();
                            activity.touchDownY = motionEvent.getY();
                            activity.touchMoved = false;
                            // Returning false on down and move lets the web view still receive the
                            // touch.
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            if (!activity.touchMoved) {
                                float dx = motionEvent.getX() - activity.touchDownX;
                                float dy = motionEvent.getY() - activity.touchDownY;
                                int touchSlop = activity.touchSlop;
                                // Squared distances avoid a square root: with a slop of 8, a drift
                                // of (5, 5) gives 50 and stays a tap, while (6, 6) gives 72 and
                                // marks a move. Once set, touchMoved stays true until the next
                                // ACTION_DOWN.
                                if (dy * dy + dx * dx > touchSlop * touchSlop) {
                                    activity.touchMoved = true;
                                }
                            }
                            return false;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Consume the gesture only when it stayed a tap
                            return !activity.touchMoved;
                        default:
                            return false;
                    }
                }
                return false;
            }
        }
    }
}
