/*
 * Holds direct references to the views of the main screen, from the root FrameLayout down to
 * sidebar entries, the toolbar, text labels and three nested bindings. Callers reach each view
 * through a final field instead of looking it up by id. The single constructor copies every
 * argument into the field of the same name and does nothing else: no lookups, no null checks and
 * no listeners.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welsarex.miu.view.SafeScrollView;

public final class ActivityMainBinding {
    /**
     * Declared first, yet passed as the 28th constructor argument, after btnWhiteboard, so
     * arguments must be matched by parameter name and not by field position.
     */
    public final CheckBox cbDisableMenuSkin;

    /**
     * Follows cbDisableMenuSkin in the parameter list too, as the 29th argument.
     */
    public final ImageView customStyleVipIcon;

    /**
     * The root view and the first constructor parameter; the constructor does not check that the
     * other views sit inside it.
     */
    public final FrameLayout rootFrame;

    /**
     * This LinearLayout and the TextView below it differ in name by one letter only, so check the
     * type when wiring either.
     */
    public final LinearLayout aaaa;

    public final TextView aaaaa;

    public final LinearLayout ballStyleContainer;

    public final LinearLayout ballStyleLine;

    public final LinearLayout ballStyleLine1;

    public final LinearLayout ballStyleLine2;

    public final TextView ballStyleLine2Text1;

    public final TextView ballStyleLine2Text2;

    public final ImageView ballStyleTitleIcon;

    public final TextView ballStyleTitleText;

    /**
     * Several fields named as buttons are not Button views: this one and btnStart are
     * LinearLayouts, btnOpen and others are TextViews, and btnNight, btnSettings, btnTheme and
     * btnWhiteboard are ImageButtons.
     */
    public final LinearLayout btnAnalyzeRecords;

    public final LinearLayout btnFeatureConfig;

    public final TextView btnGlobalListenerClose;

    public final LinearLayout btnHeart;

    public final ImageButton btnNight;

    public final TextView btnOpen;

    public final TextView btnOperationGuide;

    public final TextView btnRequestStoragePermission;

    public final ImageButton btnSettings;

    public final LinearLayout btnStart;

    public final TextView btnStartText;

    public final TextView btnStartWarn;

    public final ImageButton btnTheme;

    public final TextView btnVideoTutorial;

    public final LinearLayout btnWatchAd;

    public final ImageButton btnWhiteboard;

    /**
     * A nested binding rather than a view; its own views are reached through its fields, and it is
     * stored exactly as passed.
     */
    public final ViewBrowserEntryBinding fakeBrowser;

    /**
     * One of two HorizontalScrollView fields, the other being screenshotHorizontalScrollView.
     */
    public final HorizontalScrollView horizontalScrollView;

    public final ImageView imgNotice;

    public final ImageView ivConfig;

    public final ImageView ivFloatingBallServiceIcon;

    public final ImageView ivHeart;

    public final ImageView ivLeft;

    public final ImageView ivOpen;

    public final ImageView ivScreenshotMain;

    public final ImageView ivVipIcon;

    public final ImageView ivWarn;

    public final ImageView ivWatchAd;

    /**
     * One of only two RelativeLayout fields, the other being sidebarFeedback.
     */
    public final RelativeLayout lineNoticeTittle;

    /**
     * Also a nested binding, despite a name in the style of the LinearLayout fields around it.
     */
    public final ViewAnnotationModeBarBinding llAnnotationModes;

    public final LinearLayout llNewVersion;

    public final LinearLayout lyFloatingBallService;

    public final LinearLayout lyOpenBall;

    public final LinearLayout lyScreenshot;

    public final LinearLayout lyStyle;

    public final LinearLayout mainContent;

    public final ImageView mainContentAvatar;

    public final TextView mainContentUsername;

    public final LinearLayout membershipContainer;

    public final TextView membershipStatus;

    /**
     * This and pageAnnotationPdf are the only FrameLayout fields besides rootFrame.
     */
    public final FrameLayout pageAnnotationBrowser;

    public final FrameLayout pageAnnotationPdf;

    /**
     * The third nested binding held by this class, beside fakeBrowser and llAnnotationModes.
     */
    public final ViewPdfLibraryBinding pdfLibrary;

    public final LinearLayout personalHome;

    public final LinearLayout pointsBalance;

    public final LinearLayout profileContent;

    /**
     * One of only two SafeScrollView fields, with scrollView; both use the project's own class
     * from its view package instead of a platform scroll view type.
     */
    public final SafeScrollView profileContent2;

    public final LinearLayout screenshotContainer;

    public final HorizontalScrollView screenshotHorizontalScrollView;

    public final LinearLayout screenshotLine;

    public final LinearLayout screenshotLine1;

    public final LinearLayout screenshotLine2;

    public final TextView screenshotLine2Text1;

    public final SafeScrollView scrollView;

    public final LinearLayout sideBottomBar;

    public final LinearLayout sideBottomLogout;

    public final LinearLayout sideBottomReview;

    public final LinearLayout sideSettings;

    /**
     * A separate avatar view from mainContentAvatar; nothing here links the two, so each must be
     * updated on its own.
     */
    public final ImageView sidebarAvatar;

    public final LinearLayout sidebarCheckUpdate;

    public final LinearLayout sidebarCreateStyle;

    public final LinearLayout sidebarEditProfile;

    /**
     * Among the sidebar fields, the rest are LinearLayouts, ImageViews or TextViews; this one
     * alone is a RelativeLayout.
     */
    public final RelativeLayout sidebarFeedback;

    public final LinearLayout sidebarGoodReview;

    public final LinearLayout sidebarInfo;

    public final LinearLayout sidebarInviteCode;

    public final TextView sidebarMembershipDaysLeft;

    public final TextView sidebarMembershipExpire;

    public final LinearLayout sidebarMyBookmarks;

    public final LinearLayout sidebarOptions;

    public final LinearLayout sidebarPenSetting;

    public final TextView sidebarPoints;

    public final LinearLayout sidebarRecharge;

    public final LinearLayout sidebarRedeem;

    public final LinearLayout sidebarSecurityCenter;

    public final LinearLayout sidebarStyleSquare;

    public final TextView sidebarTittlePoints;

    /**
     * Kept apart from mainContentUsername in the same way as the two avatar views.
     */
    public final TextView sidebarUsername;

    public final LinearLayout startTittleBox;

    public final TextView styleSquareBtn;

    public final TextView text2;

    public final TextView textNotice;

    public final TextView textTittleNotice;

    /**
     * The androidx appcompat Toolbar, not android.widget.Toolbar, so the view passed in must be of
     * the appcompat class.
     */
    public final Toolbar toolbar;

    public final TextView tvFloatingBallServiceSubtitle;

    public final TextView tvFloatingBallServiceTitle;

    public final TextView tvHeart;

    public final TextView tvSlogan;

    public final TextView tvVersionNumber;

    public final TextView tvVipInsufficientTip;

    public final TextView tvWatchAd;

    public final LinearLayout userInfo;

    /**
     * The only field typed as plain View, so only View methods such as setVisibility are available
     * on it without a cast.
     */
    public final View viewSidebarFeedbackUnreadDot;

    /**
     * Parameters take rootFrame first and then follow name order, while the fields put
     * cbDisableMenuSkin and customStyleVipIcon ahead of rootFrame; each argument still lands in
     * the field of the same name.
     */
    public ActivityMainBinding(FrameLayout rootFrame, LinearLayout aaaa, TextView aaaaa, LinearLayout ballStyleContainer, LinearLayout ballStyleLine, LinearLayout ballStyleLine1, LinearLayout ballStyleLine2, TextView ballStyleLine2Text1, TextView ballStyleLine2Text2, ImageView ballStyleTitleIcon, TextView ballStyleTitleText, LinearLayout btnAnalyzeRecords, LinearLayout btnFeatureConfig, TextView btnGlobalListenerClose, LinearLayout btnHeart, ImageButton btnNight, TextView btnOpen, TextView btnOperationGuide, TextView btnRequestStoragePermission, ImageButton btnSettings, LinearLayout btnStart, TextView btnStartText, TextView btnStartWarn, ImageButton btnTheme, TextView btnVideoTutorial, LinearLayout btnWatchAd, ImageButton btnWhiteboard, CheckBox cbDisableMenuSkin, ImageView customStyleVipIcon, ViewBrowserEntryBinding fakeBrowser, HorizontalScrollView horizontalScrollView, ImageView imgNotice, ImageView ivConfig, ImageView ivFloatingBallServiceIcon, ImageView ivHeart, ImageView ivLeft, ImageView ivOpen, ImageView ivScreenshotMain, ImageView ivVipIcon, ImageView ivWarn, ImageView ivWatchAd, RelativeLayout lineNoticeTittle, ViewAnnotationModeBarBinding llAnnotationModes, LinearLayout llNewVersion, LinearLayout lyFloatingBallService, LinearLayout lyOpenBall, LinearLayout lyScreenshot, LinearLayout lyStyle, LinearLayout mainContent, ImageView mainContentAvatar, TextView mainContentUsername, LinearLayout membershipContainer, TextView membershipStatus, FrameLayout pageAnnotationBrowser, FrameLayout pageAnnotationPdf, ViewPdfLibraryBinding pdfLibrary, LinearLayout personalHome, LinearLayout pointsBalance, LinearLayout profileContent, SafeScrollView profileContent2, LinearLayout screenshotContainer, HorizontalScrollView screenshotHorizontalScrollView, LinearLayout screenshotLine, LinearLayout screenshotLine1, LinearLayout screenshotLine2, TextView screenshotLine2Text1, SafeScrollView scrollView, LinearLayout sideBottomBar, LinearLayout sideBottomLogout, LinearLayout sideBottomReview, LinearLayout sideSettings, ImageView sidebarAvatar, LinearLayout sidebarCheckUpdate, LinearLayout sidebarCreateStyle, LinearLayout sidebarEditProfile, RelativeLayout sidebarFeedback, LinearLayout sidebarGoodReview, LinearLayout sidebarInfo, LinearLayout sidebarInviteCode, TextView sidebarMembershipDaysLeft, TextView sidebarMembershipExpire, LinearLayout sidebarMyBookmarks, LinearLayout sidebarOptions, LinearLayout sidebarPenSetting, TextView sidebarPoints, LinearLayout sidebarRecharge, LinearLayout sidebarRedeem, LinearLayout sidebarSecurityCenter, LinearLayout sidebarStyleSquare, TextView sidebarTittlePoints, TextView sidebarUsername, LinearLayout startTittleBox, TextView styleSquareBtn, TextView text2, TextView textNotice, TextView textTittleNotice, Toolbar toolbar, TextView tvFloatingBallServiceSubtitle, TextView tvFloatingBallServiceTitle, TextView tvHeart, TextView tvSlogan, TextView tvVersionNumber, TextView tvVipInsufficientTip, TextView tvWatchAd, LinearLayout userInfo, View viewSidebarFeedbackUnreadDot) {
        // Assignment order has no effect; every field is set once here and, being final, cannot be
        // replaced later.
        this.rootFrame = rootFrame;
        this.aaaa = aaaa;
        this.aaaaa = aaaaa;
        this.ballStyleContainer = ballStyleContainer;
        this.ballStyleLine = ballStyleLine;
        this.ballStyleLine1 = ballStyleLine1;
        this.ballStyleLine2 = ballStyleLine2;
        this.ballStyleLine2Text1 = ballStyleLine2Text1;
        this.ballStyleLine2Text2 = ballStyleLine2Text2;
        this.ballStyleTitleIcon = ballStyleTitleIcon;
        this.ballStyleTitleText = ballStyleTitleText;
        this.btnAnalyzeRecords = btnAnalyzeRecords;
        this.btnFeatureConfig = btnFeatureConfig;
        this.btnGlobalListenerClose = btnGlobalListenerClose;
        this.btnHeart = btnHeart;
        this.btnNight = btnNight;
        this.btnOpen = btnOpen;
        this.btnOperationGuide = btnOperationGuide;
        this.btnRequestStoragePermission = btnRequestStoragePermission;
        this.btnSettings = btnSettings;
        this.btnStart = btnStart;
        this.btnStartText = btnStartText;
        this.btnStartWarn = btnStartWarn;
        this.btnTheme = btnTheme;
        this.btnVideoTutorial = btnVideoTutorial;
        this.btnWatchAd = btnWatchAd;
        this.btnWhiteboard = btnWhiteboard;
        this.cbDisableMenuSkin = cbDisableMenuSkin;
        this.customStyleVipIcon = customStyleVipIcon;
        this.fakeBrowser = fakeBrowser;
        this.horizontalScrollView = horizontalScrollView;
        this.imgNotice = imgNotice;
        this.ivConfig = ivConfig;
        this.ivFloatingBallServiceIcon = ivFloatingBallServiceIcon;
        this.ivHeart = ivHeart;
        this.ivLeft = ivLeft;
        this.ivOpen = ivOpen;
        this.ivScreenshotMain = ivScreenshotMain;
        this.ivVipIcon = ivVipIcon;
        this.ivWarn = ivWarn;
        this.ivWatchAd = ivWatchAd;
        this.lineNoticeTittle = lineNoticeTittle;
        this.llAnnotationModes = llAnnotationModes;
        this.llNewVersion = llNewVersion;
        this.lyFloatingBallService = lyFloatingBallService;
        this.lyOpenBall = lyOpenBall;
        this.lyScreenshot = lyScreenshot;
        this.lyStyle = lyStyle;
        this.mainContent = mainContent;
        this.mainContentAvatar = mainContentAvatar;
        this.mainContentUsername = mainContentUsername;
        this.membershipContainer = membershipContainer;
        this.membershipStatus = membershipStatus;
        this.pageAnnotationBrowser = pageAnnotationBrowser;
        this.pageAnnotationPdf = pageAnnotationPdf;
        this.pdfLibrary = pdfLibrary;
        this.personalHome = personalHome;
        this.pointsBalance = pointsBalance;
        this.profileContent = profileContent;
        this.profileContent2 = profileContent2;
        this.screenshotContainer = screenshotContainer;
        this.screenshotHorizontalScrollView = screenshotHorizontalScrollView;
        this.screenshotLine = screenshotLine;
        this.screenshotLine1 = screenshotLine1;
        this.screenshotLine2 = screenshotLine2;
        this.screenshotLine2Text1 = screenshotLine2Text1;
        this.scrollView = scrollView;
        this.sideBottomBar = sideBottomBar;
        this.sideBottomLogout = sideBottomLogout;
        this.sideBottomReview = sideBottomReview;
        this.sideSettings = sideSettings;
        this.sidebarAvatar = sidebarAvatar;
        this.sidebarCheckUpdate = sidebarCheckUpdate;
        this.sidebarCreateStyle = sidebarCreateStyle;
        this.sidebarEditProfile = sidebarEditProfile;
        this.sidebarFeedback = sidebarFeedback;
        this.sidebarGoodReview = sidebarGoodReview;
        this.sidebarInfo = sidebarInfo;
        this.sidebarInviteCode = sidebarInviteCode;
        this.sidebarMembershipDaysLeft = sidebarMembershipDaysLeft;
        this.sidebarMembershipExpire = sidebarMembershipExpire;
        this.sidebarMyBookmarks = sidebarMyBookmarks;
        this.sidebarOptions = sidebarOptions;
        this.sidebarPenSetting = sidebarPenSetting;
        this.sidebarPoints = sidebarPoints;
        this.sidebarRecharge = sidebarRecharge;
        this.sidebarRedeem = sidebarRedeem;
        this.sidebarSecurityCenter = sidebarSecurityCenter;
        this.sidebarStyleSquare = sidebarStyleSquare;
        this.sidebarTittlePoints = sidebarTittlePoints;
        this.sidebarUsername = sidebarUsername;
        this.startTittleBox = startTittleBox;
        this.styleSquareBtn = styleSquareBtn;
        this.text2 = text2;
        this.textNotice = textNotice;
        this.textTittleNotice = textTittleNotice;
        this.toolbar = toolbar;
        this.tvFloatingBallServiceSubtitle = tvFloatingBallServiceSubtitle;
        this.tvFloatingBallServiceTitle = tvFloatingBallServiceTitle;
        this.tvHeart = tvHeart;
        this.tvSlogan = tvSlogan;
        this.tvVersionNumber = tvVersionNumber;
        this.tvVipInsufficientTip = tvVipInsufficientTip;
        this.tvWatchAd = tvWatchAd;
        this.userInfo = userInfo;
        this.viewSidebarFeedbackUnreadDot = viewSidebarFeedbackUnreadDot;
    }
}
