/*
 * Dispatches taps from the floating-text menu and the screenshot button to FloatingBallService,
 * using an action code fixed at construction. Action 0 takes a full screenshot. Actions 1 and 2
 * both clone the text being edited, or else the selected text, by posting a kind-0
 * BackgroundTaskRunnable to the service's mainHandler. Action 3 opens a text color picker after a
 * feature-access check, and any other code opens a background color picker. Cloning depends on
 * floatingTexts and floatingTextParams being index-aligned, so a text's position in one list finds
 * its layout params in the other.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.util.ArrayList;

public final class MenuActionListener implements View.OnClickListener {
    public final int action;
    public final FloatingBallService service;

    public MenuActionListener(FloatingBallService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        FloatingBallService service = this.service;
        switch (action) {
            case 0:
                Context context = FloatingBallService.context;
                // The float view registered as "screenshot" is removed before the capture starts;
                // FullScreenshotCallback receives the result.
                FloatWindowUtils.removeFloatView("screenshot");
                service.takeScreenshot(new FullScreenshotCallback(service));
                break;
            case 1:
                FloatingBallService ball = this.service;
                Handler handler = ball.mainHandler;
                ArrayList list = ball.floatingTexts;
                ArrayList paramsList = ball.floatingTextParams;
                String permissionText = ball.getString(R.string.permission_clone_floating_text);
                // When access is refused nothing below runs, so the text menu also stays open.
                if (FloatingBallService.checkFeatureAccess(FloatingBallService.context, permissionText)) {
                    // editingTextView takes priority over selectedTextView when both are set.
                    TextView topText = ball.editingTextView;
                    if (topText != null) {
                        String text = topText.getText().toString();
                        FloatingBallService.TextStyle style = (FloatingBallService.TextStyle) ball.editingTextView.getTag(R.id.tag_text_style);
                        int indexOf = list.indexOf(ball.editingTextView);
                        // A text missing from floatingTexts (indexOf returns -1) or without params
                        // at that index gets no clone and no toast, but the menu still closes.
                        if (indexOf >= 0 && indexOf < paramsList.size()) {
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsList.get(indexOf);
                            // The clone is only posted here and is built when mainHandler runs it;
                            // the confirmation toast is shown right away for 1500 ms.
                            handler.post(new BackgroundTaskRunnable(0, ball, text, style, params));
                            OverlayToastUtil.showOverlayToast(ball.getApplicationContext(), ball.getString(R.string.toast_clone_floating_text), 1500);
                        }
                    } else {
                        TextView bottomText = ball.selectedTextView;
                        if (bottomText != null) {
                            String text = bottomText.getText().toString();
                            FloatingBallService.TextStyle style = (FloatingBallService.TextStyle) ball.selectedTextView.getTag(R.id.tag_text_style);
                            int indexOf = list.indexOf(ball.selectedTextView);
                            if (indexOf >= 0 && indexOf < paramsList.size()) {
                                WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsList.get(indexOf);
                                handler.post(new BackgroundTaskRunnable(0, ball, text, style, params));
                                OverlayToastUtil.showOverlayToast(ball.getApplicationContext(), ball.getString(R.string.toast_clone_floating_text), 1500);
                            }
                        } else {
                            // Neither an edited nor a selected text exists, so the user is asked
                            // to pick one.
                            OverlayToastUtil.showOverlayToast(ball.getApplicationContext(), ball.getString(R.string.toast_select_text_to_clone), 1500);
                        }
                    }
                    ball.hideTextMenu();
                }
                break;
            case 2:
                // Action 2 performs the same clone steps as action 1, with its own local copies.
                FloatingBallService ball2 = this.service;
                Handler handler2 = ball2.mainHandler;
                ArrayList list2 = ball2.floatingTexts;
                ArrayList paramsList2 = ball2.floatingTextParams;
                String permissionText2 = ball2.getString(R.string.permission_clone_floating_text);
                if (FloatingBallService.checkFeatureAccess(FloatingBallService.context, permissionText2)) {
                    TextView topText2 = ball2.editingTextView;
                    if (topText2 != null) {
                        String text = topText2.getText().toString();
                        FloatingBallService.TextStyle style = (FloatingBallService.TextStyle) ball2.editingTextView.getTag(R.id.tag_text_style);
                        int indexOf = list2.indexOf(ball2.editingTextView);
                        if (indexOf >= 0 && indexOf < paramsList2.size()) {
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsList2.get(indexOf);
                            handler2.post(new BackgroundTaskRunnable(0, ball2, text, style, params));
                            OverlayToastUtil.showOverlayToast(ball2.getApplicationContext(), ball2.getString(R.string.toast_clone_floating_text), 1500);
                        }
                    } else {
                        TextView bottomText = ball2.selectedTextView;
                        if (bottomText != null) {
                            String text2 = bottomText.getText().toString();
                            FloatingBallService.TextStyle style2 = (FloatingBallService.TextStyle) ball2.selectedTextView.getTag(R.id.tag_text_style);
                            int indexOf2 = list2.indexOf(ball2.selectedTextView);
                            if (indexOf2 >= 0 && indexOf2 < paramsList2.size()) {
                                WindowManager.LayoutParams params2 = (WindowManager.LayoutParams) paramsList2.get(indexOf2);
                                handler2.post(new BackgroundTaskRunnable(0, ball2, text2, style2, params2));
                                OverlayToastUtil.showOverlayToast(ball2.getApplicationContext(), ball2.getString(R.string.toast_clone_floating_text), 1500);
                            }
                        } else {
                            OverlayToastUtil.showOverlayToast(ball2.getApplicationContext(), ball2.getString(R.string.toast_select_text_to_clone), 1500);
                        }
                    }
                    ball2.hideTextMenu();
                }
                break;
            case 3:
                Context context3 = FloatingBallService.context;
                String permissionText3 = service.getString(R.string.permission_custom_text_color);
                // The picker opens only if access to custom text color is granted;
                // FloatingTextColorCallback receives the chosen color.
                if (FloatingBallService.checkFeatureAccess(FloatingBallService.context, permissionText3)) {
                    VirgoColorBoard board2 = new VirgoColorBoard(service);
                    board2.colorListener = new FloatingTextColorCallback(service);
                    board2.show();
                    break;
                }
                break;
            // Every action code other than 0 to 3 lands here; FloatingTextBgColorCallback receives
            // the chosen background color.
            default:
                Context context4 = FloatingBallService.context;
                VirgoColorBoard board = new VirgoColorBoard(service);
                board.colorListener = new FloatingTextBgColorCallback(service);
                board.show();
                break;
        }
    }
}
