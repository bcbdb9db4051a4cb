/*
 * Builds and shows the prompt that asks the user to unlock a feature, either as a layout float
 * window or as a bottom PopupWindow over an Activity. A Config, made through its Builder, carries
 * the feature key, the string resources for each text and whether the watch-ad option appears.
 * bindConfig writes these into pop_up_feature_unlock, and bindActions wires its three buttons to a
 * close Runnable chosen by the caller. The feature key constants are passed to MembershipHelper
 * for access and daily unlock checks, and the line, shape and geo keys share one daily unlock.
 */
package com.welsarex.miu.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.ActionClickListener;
import unnamed.ActionRunnable;
import unnamed.OptionalHapticRunnableClickListener;
import unnamed.ViewTouchListener;
import unnamed.DragTouchListener;
import unnamed.ClickDispatcher;
import unnamed.ViewActionRunnable2;

public abstract class FeatureUnlockHelper {

    public static final String FEATURE_LINE = "line";
    public static final String FEATURE_SHAPE = "shape";
    public static final String FEATURE_SMART_SHAPE = "smart_shape";
    public static final String FEATURE_LASSO = "lasso";
    public static final String FEATURE_ERASER = "eraser";
    public static final String FEATURE_COLOR = "color";
    public static final String FEATURE_SCREENSHOT = "screenshot";
    public static final String FEATURE_LONG_SCREENSHOT = "long_screenshot";
    public static final String FEATURE_CANVAS_MODE = "canvas_mode";
    public static final String FEATURE_ADD_TO_SCREEN = "add_to_screen";
    public static final String FEATURE_COLLAPSE = "collapse";
    public static final String FEATURE_FINGER_SWIPE = "finger_swipe";
    public static final String FEATURE_BLOCK_STACK = "block_stack";
    public static final String FEATURE_SHOW_GRID = "show_grid";
    public static final String FEATURE_TOUCHPEN = "touchpen";
    public static final String FEATURE_EXPORT_IMAGE = "export_image";
    public static final String FEATURE_SAVE_DRAWING = "save_drawing";
    public static final String FEATURE_CLEAR_RECORDS = "clear_records";
    public static final String FEATURE_TOOL_COMBO = "tool_combo";
    public static final String FEATURE_MY_DRAWING = "my_drawing";
    public static final String FEATURE_EXTRACT_TEXT = "extract_text";
    public static final String FEATURE_ADD_IMAGE = "add_image";
    public static final String FEATURE_BROWSER = "browser";
    public static final String FEATURE_ADD_PATTERN = "add_pattern";
    public static final String FEATURE_GEO = "geo";
    public static final String FEATURE_SEQ = "seq";
    public static final String FEATURE_FP = "fp";
    // 立方体相关功能
    public static final String FEATURE_CUBE_RECOGNIZE = "cube_recognize";
    public static final String FEATURE_CUBE_SECTION = "cube_section";
    public static final String FEATURE_TOUCH_THROUGH = "touch_through";
    public static final String FEATURE_CLEAR_WITH_THROUGH = "clear_with_through";
    // AI绘图
    public static final String FEATURE_AI_DRAWING = "ai_drawing";

    /**
     * Keys listed here unlock together: in isFeatureUnlocked, a daily unlock of any one of them
     * counts for all of them.
     */
    public static final String[] membershipFeatureKeys = {
            FEATURE_LINE,
            FEATURE_SHAPE,
            FEATURE_GEO
    };

    private static void placeholderUnused() {
    }

    /**
     * 检查对应功能是否有访问权限
     * 此方法内部调用 MembershipHelper.canAccessFeature
     *
     * @param context 上下文对象
     * @param featureKey 功能标识键，可使用本类中定义的常量
     * @return 如果有访问权限返回true，否则返回false
     */
    public static boolean hasAccess(Context context,String featureKey) {
                    // Access is decided wholly by MembershipHelper; this wrapper adds no checks of
                    // its own.
                    return MembershipHelper.canAccessFeature(context, featureKey);
            }
    /**
     * 检查功能今日是否已解锁
     *
     * @param context 上下文对象
     * @param featureKey 功能标识键，可使用本类中定义的常量
     * @return 如果功能已解锁返回true，否则返回false
     */
    public static boolean isFeatureUnlocked(Context context, String featureKey) {
        // Example: if only geo was unlocked today, asking for line finds line in
        // membershipFeatureKeys, and the second loop then hits geo and returns true. A key outside
        // the list, or null, goes straight to MembershipHelper.
        boolean membershipControlled = false;
        if (featureKey != null) {
            for (String key : membershipFeatureKeys) {
                if (key.equals(featureKey)) {
                    membershipControlled = true;
                    break;
                }
            }
        }

        if (membershipControlled) {
            for (String key : membershipFeatureKeys) {
                if (MembershipHelper.isFeatureUnlockedToday(context, key)) {
                    return true;
                }
            }
            return false;
        }

        return MembershipHelper.isFeatureUnlockedToday(context, featureKey);
    }

    /**
     * Each view is looked up by id and left alone if the layout lacks it, so a layout missing some
     * ids still binds the rest.
     */
    public static void bindConfig(View view, Config config) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvInfo = view.findViewById(R.id.tv_info);
        TextView tvMemberBadge = view.findViewById(R.id.tv_member_badge);
        TextView tvMemberBtn = view.findViewById(R.id.tv_member_btn);
        TextView tvMemberSub = view.findViewById(R.id.tv_member_sub);
        TextView tvAdBtn = view.findViewById(R.id.tv_ad_btn);
        TextView tvAdSub = view.findViewById(R.id.tv_ad_sub);
        TextView tvDescription = view.findViewById(R.id.tv_description);
        View btnWatchAd = view.findViewById(R.id.btn_watch_ad);

        if (tvTitle != null) tvTitle.setText(config.titleResId);

        // 说明文字沿用 config 中的设置
        int infoResId = config.infoResId;
        if (infoResId != R.string.feature_unlocked_today_info && config.titleResId != R.string.membership_claim_success) {
            // 保持默认
        }
        boolean showAd = config.showWatchAd;

        if (tvInfo != null) tvInfo.setText(infoResId);
        if (tvMemberBadge != null) tvMemberBadge.setText(config.badgeResId);
        if (tvMemberBtn != null) {
             // 显示广告按钮时，会员按钮使用对应文案
             int btnTextResId = config.memberBtnResId;
             // When the ad option is shown, the member button text is replaced by
             // feature_unlock_member_btn_ad, so Config.memberBtnResId only appears when
             // showWatchAd is false.
             if (showAd) {
                 btnTextResId = R.string.feature_unlock_member_btn_ad;
             }
             tvMemberBtn.setText(btnTextResId);
        }
        if (tvMemberSub != null) tvMemberSub.setText(config.memberSubResId);
        if (tvAdBtn != null) tvAdBtn.setText(config.adBtnResId);
        if (tvAdSub != null) tvAdSub.setText(config.adSubResId);
        
        // 控制广告按钮的显示与隐藏
        if (btnWatchAd != null) {
            // The ad button uses GONE rather than INVISIBLE, so it takes no space when hidden.
            btnWatchAd.setVisibility(showAd ? View.VISIBLE : View.GONE);
        }

        if (tvDescription != null) {
            // Zero is the Builder's default and means no description, so the text view is hidden
            // instead of being given an invalid resource id.
            if (config.descriptionResId != 0) {
                tvDescription.setText(config.descriptionResId);
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only buttons present in the view get listeners. The membership button, the ad button and the
     * close icon each receive closeAction as an argument, and the caller builds it for whichever
     * container is in use.
     */
    public static void bindActions(final Context context, View view, final Config config, final Runnable closeAction) {
        View btnOpenMembership = view.findViewById(R.id.btn_open_membership);
        View btnWatchAd = view.findViewById(R.id.btn_watch_ad);
        View ivClose = view.findViewById(R.id.iv_close);

        if (btnOpenMembership != null) {
            btnOpenMembership.setOnClickListener(new ActionClickListener(context,closeAction));
        }

        if (btnWatchAd != null) {
            btnWatchAd.setOnClickListener(new ClickDispatcher(context,8,config,closeAction));
        }

        if (ivClose != null) {
            ivClose.setOnClickListener(new OptionalHapticRunnableClickListener(7,closeAction));
        }
    }

    /**
     * Alias of isFeatureUnlocked with no added behavior.
     */
    public static boolean isUnlockedToday(Context context, String featureKey) {
        return isFeatureUnlocked(context, featureKey);
    }

    /**
     * showUnlockDialog and showUnlockPrompt both go to the float window path; neither uses
     * showAsPopup.
     */
    public static void showUnlockDialog(Context context, Config config) {
        showInFloatWindow(context, config);
    }

    public static void showUnlockPrompt(Context context, Config config) {
        showInFloatWindow(context, config);
    }

    public static void showInFloatWindow(Context context, Config config) {
        // The tag includes the feature key, so prompts for different features get different window
        // tags; the same tag is passed to the close action.
        String windowTag = "feature_unlock_" + config.featureKey;
        View view = FloatWindowUtils.showLayoutFloatWindow(context, R.layout.pop_up_feature_unlock, windowTag);
        if (view == null) return;

        bindConfig(view, config);

        // 限制最大宽度 500dp
        final int maxWidth = (int) (500 * context.getResources().getDisplayMetrics().density);
        // Only the first child of a ViewGroup root is capped, and only when its width is a pixel
        // value above the cap. At density 2.0 the cap is 1000px, so 1200 becomes 1000.
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and left as they are.
        View content = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() > 0 ? ((ViewGroup) view).getChildAt(0) : null : null;
        if (content != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (lp != null && lp.width > maxWidth) {
                lp.width = maxWidth;
                content.setLayoutParams(lp);
            }
        }

        final View dragHandle = view.findViewById(R.id.drag_handle_container);
        // The drag handle's parent is treated as the panel that slides. With no handle there is no
        // slide-in, and the close action receives a null view.
        View dragRoot = dragHandle != null ? (View) dragHandle.getParent() : null;
        if (dragRoot != null) {
            // The large starting offset keeps the panel out of view until its height is known in
            // onPreDraw.
            dragRoot.setTranslationY(1500f);
            final View dragView = dragRoot;
            dragView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the slide run once. The panel is moved
                    // down by its own height and animated back to 0 over 300 ms, but only when
                    // that height is positive.
                    dragView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int height = dragView.getHeight();
                    if (height > 0) {
                        dragView.setTranslationY(height);
                        dragView.animate().translationY(0).setDuration(300).start();
                    }
                    return true;
                }
            });
        }

        Runnable closeAction = new ActionRunnable(dragRoot,24,windowTag);

        bindActions(context, view, config, closeAction);

        view.setOnTouchListener(new ViewTouchListener(closeAction,1));
    }

    public static PopupWindow showAsPopup(Activity activity, Config config) {
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // PopupWindow's width and height set the size instead.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_up_feature_unlock, null);
        bindConfig(contentView, config);

        int width;
        // Landscape uses a fixed 400dp width, which is 1200px at density 3.0; portrait fills the
        // screen width.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The final true makes the popup focusable, so it takes key input such as Back.
        final PopupWindow popupWindow = new PopupWindow(
                contentView,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        Runnable closeAction = new ViewActionRunnable2(popupWindow,18);

        bindActions(activity, contentView, config, closeAction);
        
        // Drag to close for PopupWindow
        final View dragHandle = contentView.findViewById(R.id.drag_handle_container);
        // Dragging is attached only to the handle, not the whole content, so the buttons keep
        // their ordinary clicks.
        if (dragHandle != null) {
            dragHandle.setOnTouchListener(new DragTouchListener(new float[]{0f},0,contentView,closeAction));
        }

        // The popup is anchored at the bottom of the Activity's content view with no offset; the
        // returned window lets the caller dismiss it.
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    /**
     * Immutable set of resource ids and flags for one prompt. Each field is copied from the
     * Builder when the Config is built, so later Builder changes don't affect it.
     */
    public static class Config {
        public final String featureKey;
        public final int titleResId;
        public final int infoResId;
        public final int descriptionResId;
        public final int badgeResId;
        public final int memberBtnResId;
        public final int memberSubResId;
        public final int adBtnResId;
        public final int adSubResId;
        public final boolean showWatchAd;

        public Config(Builder builder) {
            this.featureKey = builder.featureKey;
            this.titleResId = builder.titleResId;
            this.showWatchAd = builder.showWatchAd;
            // 如果不显示广告且使用默认info，则强制显示“仅会员可使用”
            if (!this.showWatchAd && builder.infoResId == R.string.feature_unlock_info) {
                this.infoResId = R.string.feature_member_only_info;
            } else {
                this.infoResId = builder.infoResId;
            }
            this.descriptionResId = builder.descriptionResId;
            this.badgeResId = builder.badgeResId;
            this.memberBtnResId = builder.memberBtnResId;
            this.memberSubResId = builder.memberSubResId;
            this.adBtnResId = builder.adBtnResId;
            this.adSubResId = builder.adSubResId;
        }

        /**
         * Only title, info, description and showWatchAd can be changed; the badge, button and
         * subtitle ids are final with fixed defaults.
         */
        public static class Builder {
            public final String featureKey;
            public int titleResId = R.string.feature_unlock_title;
            public int infoResId = R.string.feature_unlock_info;
            public int descriptionResId = 0; // 默认为0，不显示
            public final int badgeResId = R.string.color_member_badge;
            public final int memberBtnResId = R.string.feature_unlock_member_btn;
            public final int memberSubResId = R.string.feature_unlock_member_sub;
            public final int adBtnResId = R.string.feature_unlock_ad_btn;
            public final int adSubResId = R.string.feature_unlock_ad_sub;
            public boolean showWatchAd = true; // 默认显示广告选项

            public Builder(String featureKey) {
                this.featureKey = featureKey;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
