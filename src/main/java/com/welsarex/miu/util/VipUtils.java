/*
 * Puts a 16 dp VIP icon in the top-end corner of an anchor view. The first call wraps the anchor
 * in a FrameLayout tagged vip_badge_frame that takes the anchor's place and layout params. Later
 * calls find that frame by its tag and the icon by R.id.vip_icon, so they only update size,
 * margins and visibility and never add a second badge. The by-id variant passes zero margins.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welsarex.miu.R;

public abstract class VipUtils {

    public static final String TAG_VIP_FRAME = "vip_badge_frame";

    public static void showVipBadge(View anchorView, float marginTopDp, float marginEndDp, boolean hidden) {
        applyBadge(anchorView, marginTopDp, marginEndDp, hidden);
    }

    public static void showVipBadgeById(View root, int anchorResId, boolean hidden) {
        showVipBadgeAt(root, anchorResId, hidden, 0, 0);
    }

    public static void showVipBadgeAt(View root, int anchorResId, boolean hidden, float marginTopDp, float marginEndDp) {
        View anchorView = root.findViewById(anchorResId);
        applyBadge(anchorView, marginTopDp, marginEndDp, hidden);
    }

    public static void applyBadge(View anchorView, float marginTopDp, float marginEndDp, boolean hidden) {
        if (anchorView == null) {
            return;
        }
        Context context = anchorView.getContext();

        ViewGroup badgeParent;
        // The tag check is what makes repeat calls reuse the wrapper instead of nesting a new
        // FrameLayout on each call.
        if (anchorView.getParent() instanceof FrameLayout
                && TAG_VIP_FRAME.equals(((View) anchorView.getParent()).getTag())) {
            badgeParent = (FrameLayout) anchorView.getParent();
        } else {
            ViewGroup originalParent = (ViewGroup) anchorView.getParent();
            // A detached anchor has no parent to wrap it in, so no badge is added.
            if (originalParent == null) {
                return;
            }

            // 用 FrameLayout 包裹锚点视图，以便在其上叠加角标
            int index = originalParent.indexOfChild(anchorView);
            originalParent.removeView(anchorView);

            FrameLayout frameLayout = new FrameLayout(originalParent.getContext());
            // The wrapper takes the anchor's original layout params, and the anchor then fills the
            // wrapper. This keeps the parent's layout as it was.
            frameLayout.setLayoutParams(anchorView.getLayoutParams());
            frameLayout.setClipChildren(false);
            frameLayout.setClipToPadding(false);
            frameLayout.setTag(TAG_VIP_FRAME);

            originalParent.addView(frameLayout, index);

            anchorView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            frameLayout.addView(anchorView);

            badgeParent = frameLayout;
        }

        ImageView existingBadge = null;
        // Looks for an existing icon by id so it is updated in place on later calls.
        for (int i = 0; i < badgeParent.getChildCount(); i++) {
            View child = badgeParent.getChildAt(i);
            if (child instanceof ImageView && child.getId() == R.id.vip_icon) {
                existingBadge = (ImageView) child;
                break;
            }
        }

        if (existingBadge == null) {
            existingBadge = new ImageView(context);
            existingBadge.setId(R.id.vip_icon);
            existingBadge.setImageResource(R.drawable.ic_vip);
            badgeParent.addView(existingBadge);
        }

        // The cast holds because the badge's parent is a FrameLayout, whose children carry
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) existingBadge.getLayoutParams();
        params.width = dpToPx(context, 16);
        params.height = dpToPx(context, 16);
        params.gravity = Gravity.TOP | Gravity.END;
        params.topMargin = dpToPx(context, marginTopDp);
        params.rightMargin = dpToPx(context, marginEndDp);
        existingBadge.setLayoutParams(params);

        // Hiding uses GONE and keeps the icon in the frame, so a later call with hidden false
        // shows it again.
        existingBadge.setVisibility(hidden ? View.GONE : View.VISIBLE);
        existingBadge.bringToFront();
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. For example, 3
        // dp at density 2.75 gives 8.25 + 0.5, which becomes 8.
        return (int) (dp * density + 0.5f);
    }
}
