/*
 * Face 0 makes the content view visible and shows the shared MembershipPopupHelper popup at the
 * bottom of the activity's decor view (gravity 80, offsets 0). Any other face only reposts a
 * face-0 copy of itself onto the helper's main handler, so the show happens there.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.welsarex.miu.util.MembershipPopupHelper;

public final class MembershipPopupRunnable implements Runnable {
    public final int face;
    public final Activity val$activity;
    public final View val$contentView;

    public MembershipPopupRunnable(View view, Activity activity, int i) {
        this.face = i;
        this.val$contentView = view;
        this.val$activity = activity;
    }

    @Override
    public final void run() {
        int i = this.face;
        Activity activity = this.val$activity;
        View view = this.val$contentView;
        switch (i) {
            case 0:
                PopupWindow popup = MembershipPopupHelper.popupWindow;
                view.setVisibility(0);
                // The popup is a static field and must already exist when this runs, because it is
                // used without a check.
                MembershipPopupHelper.popupWindow.showAtLocation(activity.getWindow().getDecorView(), 80, 0, 0);
                return;
            default:
                MembershipPopupHelper.mainHandler.post(new MembershipPopupRunnable(view, activity, 0));
                return;
        }
    }
}
