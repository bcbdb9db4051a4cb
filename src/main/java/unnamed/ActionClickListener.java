/*
 * Routes clicks from many unrelated controls through one View.OnClickListener, with the integer
 * mode choosing a branch of onClick. The target and action fields hold that branch's objects, and
 * onClick casts them to the types the branch expects, so a listener built with a mismatched mode
 * and objects throws ClassCastException only when the view is clicked. The branches cover browser
 * pages, calculator key input, drawing-record restore, dialogs, floating windows, cube-net face
 * recognition, persisted settings toggles and a notes image preview. Any mode without its own
 * case, including values outside 0 to 27, runs the notes image preview branch.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.ResponseRunnable;
import com.welsarex.miu.activity.DeviceManagementActivity;
import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.adapter.ClearRecordAdapter;
import com.welsarex.miu.adapter.DeviceAdapter;
import com.welsarex.miu.databinding.ActivityMainBinding;
import com.welsarex.miu.model.ClearRecord;
import com.welsarex.miu.model.DeviceInfo;
import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.util.DemoDialog;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TextTipUtils;
import com.welsarex.miu.view.BlockStackView;
import com.welsarex.miu.view.CanvasTextUpdater;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.CubeNetGridView;
import com.welsarex.miu.view.CubeNetRecognizePreviewView;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.ZoomableImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance is immutable after construction, so one listener always performs the same action
 * with the same objects for every click it receives.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * mode selects the switch branch in onClick, target is usually the object acted on and action
     * its argument or follow-up; what each holds is fixed per mode by the casts in onClick.
     */
    public final int mode;
    public final Object action;
    public final Object target;

    /**
     * Fixes mode 9: on click the runnable runs first, then the context starts RechargeActivity.
     */
    public ActionClickListener(Context context, Runnable runnable) {
        this.mode = 9;
        this.target = context;
        this.action = runnable;
    }

    /**
     * Fixes mode 23, the eraser-mode radio group; only the layout and the consumer are kept, and
     * the service argument is not stored.
     */
    public ActionClickListener(FloatingBallService floatingBallService, FlexboxLayout flexboxLayout, EraserModeConsumer eraserModeConsumer) {
        this.mode = 23;
        this.target = flexboxLayout;
        this.action = eraserModeConsumer;
    }

    /**
     * General form: the caller supplies the mode, so obj and obj2 must match the types that mode's
     * branch casts to.
     */
    public ActionClickListener(Object obj, int i, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.action = obj2;
    }

    /**
     * Fixes mode 6, restoring the given record through the adapter's listener; the int argument is
     * not stored.
     */
    public ActionClickListener(ClearRecordAdapter clearRecordAdapter, ClearRecord clearRecord, int i) {
        this.mode = 6;
        this.target = clearRecordAdapter;
        this.action = clearRecord;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String newText;
        // The fields are copied into locals once, and every branch reads only these copies.
        int mode = this.mode;
        Object action = this.action;
        Object target = this.target;
        switch (mode) {
            case 0:
                // Mode 0 runs the animation first, then the optional follow-up runnable, which may
                // be null.
                ViewAnimationRunnable viewAnimationRunnable = (ViewAnimationRunnable) target;
                Runnable runnable = (Runnable) action;
                String extraUrl = BrowserActivity.EXTRA_URL;
                viewAnimationRunnable.run();
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 1:
                // Mode 1 removes the search popup before running the action, so the action never
                // runs while the popup is still shown.
                BrowserManager browserManager = (BrowserManager) target;
                browserManager.removeSearchPopup();
                ((Runnable) action).run();
                return;
            case 2:
                BrowserManager browserManager2 = (BrowserManager) target;
                // Mode 2 loads the bookmark URL only when the WebView exists, but closes the
                // bookmarks page in either case.
                String url = (String) action;
                view.performHapticFeedback(1);
                WebView webView = browserManager2.webView;
                if (webView != null) {
                    webView.loadUrl(url);
                }
                browserManager2.removeBookmarksPage();
                return;
            case 3:
                BrowserManager browserManager3 = (BrowserManager) target;
                LinearLayout linearLayout = (LinearLayout) action;
                view.performHapticFeedback(1);
                // The row's tag must be an Object[] whose slots 4, 0 and 5 hold an Integer, a Long
                // and a String; any other tag makes the click do nothing, and a wrong slot type
                // throws ClassCastException.
                if (linearLayout.getTag() instanceof Object[]) {
                    Object[] tag = (Object[]) linearLayout.getTag();
                    browserManager3.openDownloadedFile(((Integer) tag[4]).intValue(), ((Long) tag[0]).longValue(), (String) tag[5]);
                    return;
                }
                return;
            case 4:
                // Mode 4 handles a calculator key. With the unit-conversion panel visible the text
                // goes into the focused field; otherwise it is appended to the shared expression,
                // and degree signs in trig arguments are adjusted.
                CalculatorManager calculatorManager = (CalculatorManager) target;
                String input = (String) action;
                String[][] lengthUnits = CalculatorManager.lengthUnits;
                view.performHapticFeedback(1);
                if (calculatorManager.isConversionVisible()) {
                    // With no focused conversion field the key press is ignored.
                    EditText focusedInput = calculatorManager.focusedInput();
                    if (focusedInput != null) {
                        int selectionStart = focusedInput.getSelectionStart();
                        int selectionEnd = focusedInput.getSelectionEnd();
                        String currentText = focusedInput.getText().toString();
                        // When a range is selected, the text from selectionEnd onward follows the
                        // input, so the selected characters are replaced; with no range, the text
                        // from the caret onward follows it and nothing is removed.
                        if (selectionStart != selectionEnd) {
                            StringBuilder builder = new StringBuilder();
                            CommonUtils.appendRangeAndSuffix(0, selectionStart, currentText, input, builder);
                            newText = CommonUtils.appendSubstringFrom(selectionEnd, currentText, builder);
                        } else {
                            StringBuilder builder = new StringBuilder();
                            CommonUtils.appendRangeAndSuffix(0, selectionStart, currentText, input, builder);
                            newText = CommonUtils.appendSubstringFrom(selectionStart, currentText, builder);
                        }
                        focusedInput.setText(newText);
                        // Places the caret just after the inserted text: with "12|34" (caret at 2)
                        // and input "5", the text becomes "12534" and the caret sits at 3.
                        focusedInput.setSelection(input.length() + selectionStart);
                        return;
                    }
                    return;
                }
                StringBuilder expression = calculatorManager.expression;
                // openPendingFunction runs before any append, so the key always lands after any
                // function opening it adds.
                calculatorManager.openPendingFunction();
                // Radian mode, or any key outside a trig argument, takes this simple path. Degree
                // mode inside a trig argument skips to the special handling further down.
                if (!calculatorManager.degreeMode || !calculatorManager.isInsideTrigFunction()) {
                    expression.append(input);
                    if (calculatorManager.isInsideTrigFunction()) {
                        String exprText = expression.toString();
                        // Only the argument after the last index found by lastIndexOf(40) is
                        // examined, so nested arguments are treated one level at a time.
                        int openParen = exprText.lastIndexOf(40);
                        if (openParen >= 0) {
                            String argument = exprText.substring(openParen + 1);
                            int digitStart;
                            // Walks left from the second-to-last argument character while digits
                            // or dots continue; digitStart ends at the first character of that
                            // number run, or 0 if the run reaches the argument start.
                            for (digitStart = argument.length() - 1; digitStart > 0; digitStart--) {
                                char ch = argument.charAt(digitStart - 1);
                                if (!Character.isDigit(ch) && ch != '.') {
                                    break;
                                }
                            }
                            // In degree mode a degree sign is appended only when the trailing
                            // number stands alone or follows +, - or the opening bracket, and the
                            // argument does not already end with one.
                            if (calculatorManager.degreeMode) {
                                boolean endsWithDegree = argument.endsWith("°");
                                if (digitStart == 0) {
                                    if (!endsWithDegree) {
                                        expression.append("°");
                                    }
                                } else {
                                    char prev = argument.charAt(digitStart - 1);
                                    if ((prev == '+' || prev == '-' || prev == '(') && !endsWithDegree) {
                                        expression.append("°");
                                    }
                                }
                            } else if (argument.endsWith("°")) {
                                int degreeIndex = exprText.lastIndexOf("°");
                                if (degreeIndex > openParen) {
                                    String number = exprText.substring(openParen + 1, degreeIndex);
                                    int pos = 0;
                                    while (true) {
                                        if (pos < number.length()) {
                                            char numberChar = number.charAt(pos);
                                            if (!Character.isDigit(numberChar) && numberChar != '.') {
                                                break;
                                            }
                                            pos++;
                                        } else {
                                            // The loop reaching the end of the number, including
                                            // an empty one, is what allows the deletion; any other
                                            // character breaks out first.
                                            expression.deleteCharAt(degreeIndex);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    calculatorManager.updateDisplay();
                    return;
                }
                // Degree mode inside a trig argument: new digits are kept in front of the degree
                // sign instead of after it.
                String exprText2 = expression.toString();
                int openParen2 = exprText2.lastIndexOf(40);
                if (openParen2 >= 0) {
                    String argument2 = exprText2.substring(openParen2 + 1);
                    if (!argument2.isEmpty()) {
                        char lastChar = argument2.charAt(argument2.length() - 1);
                        // Moves the sign past the new key: "sin(3°" plus "0" deletes the sign and
                        // appends "0°", giving "sin(30°".
                        if (lastChar == '°') {
                            int degreeIndex2 = exprText2.lastIndexOf("°");
                            if (degreeIndex2 > openParen2) {
                                expression.deleteCharAt(degreeIndex2);
                                expression.append(input).append("°");
                                calculatorManager.updateDisplay();
                                return;
                            }
                        }
                        // The argument ends in a number: find where that number starts and whether
                        // a degree sign sits directly in front of it.
                        if (Character.isDigit(lastChar) || lastChar == '.') {
                            int digitStart2 = argument2.length() - 1;
                            // -1 marks a degree sign found directly before the trailing number
                            int boundary;
                            while (true) {
                                if (digitStart2 <= 0) {
                                    boundary = 0;
                                    break;
                                }
                                char ch2 = argument2.charAt(digitStart2 - 1);
                                if (ch2 == '°') {
                                    boundary = -1;
                                    break;
                                }
                                if (!Character.isDigit(ch2) && ch2 != '.') {
                                    boundary = digitStart2;
                                    break;
                                }
                                digitStart2--;
                            }
                            if (boundary == -1) {
                                // The degree sign sits at argument index digitStart2 - 1, which is
                                // expression index openParen2 + digitStart2. For "sin(30°5" plus
                                // "1", that sign is deleted and "1°" appended, giving "sin(3051°".
                                expression.deleteCharAt(openParen2 + digitStart2);
                                expression.append(input).append("°");
                                calculatorManager.updateDisplay();
                                return;
                            }
                            expression.append(input);
                            // A number filling the whole argument always gets a sign, so "sin(12"
                            // plus "3" becomes "sin(123°". After another operator, such as
                            // "sin(2*4" plus "5", no sign is added.
                            if (boundary == 0) {
                                expression.append("°");
                            } else {
                                char prev2 = argument2.charAt(boundary - 1);
                                if (prev2 == '+' || prev2 == '-' || prev2 == '(') {
                                    expression.append("°");
                                }
                            }
                            calculatorManager.updateDisplay();
                            return;
                        }
                        // After a letter-like last character the key is appended unchanged, with
                        // no degree sign logic applied.
                        if (lastChar == 960 || lastChar == 'e' || Character.isLetter(lastChar)) {
                            expression.append(input);
                            calculatorManager.updateDisplay();
                            return;
                        }
                    }
                }
                // An empty argument, no bracket or any other last character falls through to a
                // plain append, then the same degree-sign pass used in the simple path above.
                expression.append(input);
                if (calculatorManager.isInsideTrigFunction()) {
                    String exprText = expression.toString();
                    int openParen = exprText.lastIndexOf(40);
                    if (openParen >= 0) {
                        String argument = exprText.substring(openParen + 1);
                        int digitStart;
                        for (digitStart = argument.length() - 1; digitStart > 0; digitStart--) {
                            char ch = argument.charAt(digitStart - 1);
                            if (!Character.isDigit(ch) && ch != '.') {
                                break;
                            }
                        }
                        if (calculatorManager.degreeMode) {
                            boolean endsWithDegree = argument.endsWith("°");
                            if (digitStart == 0) {
                                if (!endsWithDegree) {
                                    expression.append("°");
                                }
                            } else {
                                char prev = argument.charAt(digitStart - 1);
                                if ((prev == '+' || prev == '-' || prev == '(') && !endsWithDegree) {
                                    expression.append("°");
                                }
                            }
                        } else if (argument.endsWith("°")) {
                            int degreeIndex = exprText.lastIndexOf("°");
                            if (degreeIndex > openParen) {
                                String number = exprText.substring(openParen + 1, degreeIndex);
                                int pos = 0;
                                while (true) {
                                    if (pos < number.length()) {
                                        char numberChar = number.charAt(pos);
                                        if (!Character.isDigit(numberChar) && numberChar != '.') {
                                            break;
                                        }
                                        pos++;
                                    } else {
                                        expression.deleteCharAt(degreeIndex);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                calculatorManager.updateDisplay();
                return;
            case 5:
                CalculatorManager calculatorManager2 = (CalculatorManager) target;
                View keysView = (View) action;
                String[][] lengthUnits2 = CalculatorManager.lengthUnits;
                view.performHapticFeedback(1);
                // Mode 5 flips scientific mode, persists it under "calculator_scientific_mode" in
                // AppSettings, then animates the keys.
                boolean wasScientific = calculatorManager2.scientificMode;
                calculatorManager2.scientificMode = wasScientific ^ true;
                calculatorManager2.service.getSharedPreferences("AppSettings", 0).edit().putBoolean("calculator_scientific_mode", calculatorManager2.scientificMode).apply();
                // After the flip this flag equals !wasScientific, so it is simply the new mode
                // value.
                calculatorManager2.animateScientificKeys(keysView, !wasScientific || calculatorManager2.scientificMode);
                return;
            case 6:
                ClearRecordAdapter clearRecordAdapter = (ClearRecordAdapter) target;
                ClearRecord clearRecord = (ClearRecord) action;
                // Mode 6 only acts when the adapter has a listener. It then shows one of three
                // toasts for 1500 ms and closes the clear-record window even when the restore
                // fails.
                FloatingBallCallbacks floatingBallCallbacks = clearRecordAdapter.listener;
                if (floatingBallCallbacks != null) {
                    FloatingBallService floatingBallService = floatingBallCallbacks.service;
                    ScreenDrawingView screenDrawingView = floatingBallService.drawingView;
                    if (screenDrawingView == null) {
                        OverlayToastUtil.showOverlayToast(floatingBallService, floatingBallService.getString(R.string.floating_ball_restore_failed_view_not_initialized), 1500);
                    } else if (screenDrawingView.restoreRecord(clearRecord)) {
                        OverlayToastUtil.showOverlayToast(floatingBallService, floatingBallService.getString(R.string.floating_ball_content_restored), 1500);
                    } else {
                        OverlayToastUtil.showOverlayToast(floatingBallService, floatingBallService.getString(R.string.floating_ball_restore_failed_invalid), 1500);
                    }
                    FloatWindowUtils.removeFloatView("清除记录");
                    return;
                }
                return;
            case 7:
                DemoDialog demoDialog = (DemoDialog) target;
                List list = (List) action;
                int currentIndex = demoDialog.currentIndex;
                // Advances to the next page until the last one, then closes the dialog. With three
                // pages and currentIndex 2, the test 2 < 2 fails and the dialog is dismissed.
                if (currentIndex < list.size() - 1) {
                    demoDialog.showPage(demoDialog.currentIndex + 1);
                    return;
                } else {
                    demoDialog.dialog.dismiss();
                    return;
                }
            case 8:
                DeviceAdapter deviceAdapter = (DeviceAdapter) target;
                DeviceInfo deviceInfo = (DeviceInfo) action;
                SingleTargetCallback multiCallback2 = deviceAdapter.listener;
                if (multiCallback2 != null) {
                    DeviceManagementActivity deviceManagementActivity = (DeviceManagementActivity) multiCallback2.target;
                    String title = deviceManagementActivity.getString(R.string.dialog_title_delete_device);
                    String message = deviceManagementActivity.getString(R.string.dialog_message_delete_device);
                    String cancelText = deviceManagementActivity.getString(R.string.dialog_cancel);
                    String confirmText = deviceManagementActivity.getString(R.string.dialog_confirm);
                    // The delete is not done here: a confirm dialog is shown, with a
                    // ResponseRunnable built with mode 9 and the device as its button action.
                    // Nothing happens when the adapter has no listener.
                    DialogUtils.showDialogWithButtons(deviceManagementActivity, title, message, cancelText, confirmText, new ResponseRunnable(deviceManagementActivity, 9, deviceInfo), true);
                    return;
                }
                return;
            case 9:
                ((Runnable) action).run();
                // Reached after the action runnable has run; the intent gets extra launch flags
                // before the context starts RechargeActivity.
                Context context = (Context) target;
                Intent intent = new Intent(context, RechargeActivity.class);
                intent.addFlags(805306368);
                context.startActivity(intent);
                return;
            case 10:
                FeedbackActivity feedbackActivity = (FeedbackActivity) target;
                String content = (String) action;
                feedbackActivity.copyToClipboard(content);
                return;
            case 11:
                String floatTag = (String) target;
                Runnable runnable2 = (Runnable) action;
                // Mode 11 removes the floating window by its tag first and only then runs the
                // optional callback.
                FloatWindowUtils.removeFloatView(floatTag);
                if (runnable2 != null) {
                    runnable2.run();
                    return;
                }
                return;
            // Mode 12 detaches the action view from the given WindowManager.
            case 12:
                ((WindowManager) target).removeView((View) action);
                return;
            case 13:
                EditText editText = (EditText) target;
                ImageView imageView = (ImageView) action;
                Map<String, View> map = FloatWindowUtils.floatViews;
                // Mode 13 toggles password masking and swaps the eye icon to match.
                boolean isPassword = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
                int cursor = editText.getSelectionEnd();
                if (isPassword) {
                    editText.setTransformationMethod(null);
                    imageView.setImageResource(R.drawable.ic_no_display_bw);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imageView.setImageResource(R.drawable.ic_display_bw);
                }
                // The caret saved beforehand is put back when it still fits the text;
                // getSelectionEnd gives -1 without a selection, and that case is skipped.
                if (cursor >= 0 && cursor <= editText.getText().length()) {
                    editText.setSelection(cursor);
                    return;
                }
                return;
            case 14:
                Activity activity = (Activity) target;
                Dialog dialog2 = (Dialog) action;
                Map<String, View> map2 = FloatWindowUtils.floatViews;
                // Mode 14 asks for confirmation first. The ActionRunnable built with mode 25 from
                // the dialog and activity is passed as the dialog's button action.
                DialogUtils.showDialogWithButtons(activity, activity.getString(R.string.accessibility_dialog_title), activity.getString(R.string.accessibility_dialog_message), activity.getString(R.string.cancel), activity.getString(R.string.confirm), new ActionRunnable(dialog2, 25, activity), true);
                return;
            case 15:
                final EditText editText2 = (EditText) target;
                Map<String, View> map3 = FloatWindowUtils.floatViews;
                // Mode 15 defers the action by 50 ms on the field's message queue instead of
                // running it inside the click.
                editText2.postDelayed((DispatchRunnable) action, 50L);
                return;
            case 16:
                // Mode 16 opens the text recognition settings window with the given WindowManager.
                FloatWindowUtils.showTextRecognitionSettings((Context) target, (WindowManager) action, "文本识别");
                return;
            case 17:
                ArrayList editTexts = (ArrayList) target;
                CanvasTextUpdater canvasTextUpdater = (CanvasTextUpdater) action;
                Map<String, View> map4 = FloatWindowUtils.floatViews;
                ArrayList texts = new ArrayList();
                // Mode 17 reads every field's text, in list order, before the multi-input window
                // is removed.
                Iterator iterator = editTexts.iterator();
                while (iterator.hasNext()) {
                    texts.add(((EditText) iterator.next()).getText().toString());
                }
                try {
                    // A failure to remove the window is logged and ignored, so the edited texts
                    // are still applied.
                    FloatWindowUtils.removeFloatView("EditCanvasText");
                } catch (Exception e) {
                    Log.w("FloatWindowUtils", "showFloatMultiInputDialog: remove failed, tag=EditCanvasText", e);
                }
                try {
                    // Callback errors are logged rather than thrown, so a bad update cannot crash
                    // the click handler.
                    canvasTextUpdater.applyEditedTexts(texts);
                    return;
                } catch (Exception e) {
                    Log.e("FloatWindowUtils", "showFloatMultiInputDialog: callback error", e);
                    return;
                }
            case 18:
                // Mode 18 stores that the drag hint was dismissed, then hides the hint view so it
                // stays gone on later opens.
                Context context2 = FloatingBallService.context;
                ((SharedPreferences) target).edit().putBoolean("file_manager_show_drag_hint", false).apply();
                ((View) action).setVisibility(8);
                return;
            case 19:
                final EditText editText3 = (EditText) target;
                final DeferredTaskRunner deferredTaskRunner = (DeferredTaskRunner) action;
                Context context3 = FloatingBallService.context;
                // Mode 19 runs the deferred task only when the field is not focusable; a focusable
                // field makes the click do nothing.
                if (editText3.isFocusable()) {
                    return;
                }
                deferredTaskRunner.run();
                return;
            case 20:
                FloatingBallService floatingBallService2 = (FloatingBallService) target;
                BlockStackView blockStackView = (BlockStackView) action;
                Context context4 = FloatingBallService.context;
                view.performHapticFeedback(1);
                // Mode 20 flips the world grid and persists the new value. The label is chosen
                // from the old value: a grid that was shown gets the "off" text.
                boolean gridShown = blockStackView.showWorldGrid;
                blockStackView.setShowWorldGrid(!gridShown);
                ((TextView) view).setText(gridShown ? R.string.block_stack_grid_off : R.string.block_stack_grid_on);
                floatingBallService2.getSharedPreferences("AppSettings", 0).edit().putBoolean("block_stack_grid_visible", !gridShown).apply();
                return;
            case 21:
                FloatingBallService floatingBallService3 = (FloatingBallService) target;
                String inputText = (String) action;
                Context context5 = FloatingBallService.context;
                view.performHapticFeedback(1);
                // Mode 21 hands this key's text to the service with haptic feedback.
                floatingBallService3.applyInput(inputText);
                return;
            case 22:
                FloatingBallService floatingBallService4 = (FloatingBallService) target;
                CubeNetRecognizePreviewView cubeNetRecognizePreviewView = (CubeNetRecognizePreviewView) action;
                Context context6 = FloatingBallService.context;
                List<RectF> faceBounds;
                // Mode 22 maps six selected cube faces onto a cube net. Grid mode takes the faces
                // selected in the grid, and the other mode takes the recognised face bounds.
                if (cubeNetRecognizePreviewView.gridMode) {
                    faceBounds = cubeNetRecognizePreviewView.getGridSelectedBounds();
                    ArrayList placeholders = new ArrayList();
                    for (int k = 0; k < faceBounds.size(); k++) {
                        placeholders.add("");
                    }
                } else {
                    faceBounds = cubeNetRecognizePreviewView.getFaceBounds();
                    cubeNetRecognizePreviewView.getFacePositions();
                }
                // Exactly six bounds are required; otherwise a toast shows the current count, or 0
                // when the list is null, and the preview window stays open.
                if (faceBounds == null || faceBounds.size() != 6) {
                    OverlayToastUtil.showOverlayToast(floatingBallService4.getApplicationContext(), floatingBallService4.getString(R.string.cube_need_6_faces_current, new Object[]{Integer.valueOf(faceBounds == null ? 0 : faceBounds.size())}), 2600);
                } else {
                    if (faceBounds.isEmpty()) {
                        OverlayToastUtil.showOverlayToast(floatingBallService4.getApplicationContext(), floatingBallService4.getString(R.string.toast_no_face_selected), 2000);
                    } else {
                        // Place each face on a cell of a 5x5 net grid by its position in the preview
                        int[][] grid = null;
                        if (faceBounds.size() >= 6) {
                            ArrayList<RectF> faces = new ArrayList<>(faceBounds);
                            float minLeft = Float.MAX_VALUE;
                            float minTop = Float.MAX_VALUE;
                            float maxRight = Float.MIN_VALUE;
                            float maxHeight = 0.0f;
                            float maxBottom = -Float.MAX_VALUE;
                            for (RectF face : faces) {
                                minLeft = Math.min(minLeft, face.left);
                                maxRight = Math.max(maxRight, face.right);
                                minTop = Math.min(minTop, face.top);
                                maxBottom = Math.max(maxBottom, face.bottom);
                            }
                            maxHeight = maxBottom - minTop;
                            // The faces' combined bounding box is split into 3 rows and 4 column
                            // steps: a 400 by 300 box gives rowHeight 100 and colWidth 100.
                            float rowHeight = maxHeight / 3.0f;
                            float colWidth = (maxRight - minLeft) / 4.0f;
                            grid = new int[faces.size()][2];
                            boolean[][] occupied = new boolean[5][5];
                            for (int faceIndex = 0; faceIndex < faces.size(); faceIndex++) {
                                RectF face = faces.get(faceIndex);
                                float dy = face.centerY() - minTop;
                                float dx = face.centerX() - minLeft;
                                int row;
                                // Rows are 1 to 3 by thresholds 0.7 and 2.3 row heights. With the
                                // box above, a face centred at (150, 150) has dy 150, which is row
                                // 2, and Math.round(1.5) gives col 2. One centred at (50, 50) gets
                                // row 1 and col 1.
                                if (dy < 0.7 * rowHeight) {
                                    row = 1;
                                } else if (dy > rowHeight * 2.3) {
                                    row = 3;
                                } else {
                                    row = 2;
                                }
                                // Columns are clamped into 0 to 4 so an outlying face still lands
                                // on the 5 by 5 grid.
                                int col = Math.max(0, Math.min(Math.round(dx / colWidth), 4));
                                if (occupied[row][col]) {
                                    // try neighbouring cells first, then the first free cell
                                    int[][] offsets = {{0, 1}, {0, -1}, {0, 2}, {0, -2}, {-1, 0}, {1, 0}, {-1, 1}, {1, 1}};
                                    boolean placed = false;
                                    for (int[] offset : offsets) {
                                        int newRow = row + offset[0];
                                        int newCol = col + offset[1];
                                        if (newRow >= 0 && newRow < 5 && newCol >= 0 && newCol < 5 && !occupied[newRow][newCol]) {
                                            row = newRow;
                                            col = newCol;
                                            placed = true;
                                            break;
                                        }
                                    }
                                    if (!placed) {
                                        for (int r = 0; r < 5 && !placed; r++) {
                                            for (int c = 0; c < 5; c++) {
                                                if (!occupied[r][c]) {
                                                    row = r;
                                                    col = c;
                                                    placed = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                occupied[row][col] = true;
                                grid[faceIndex] = new int[]{row, col};
                            }
                        }
                        if (grid == null || grid.length != 6) {
                            OverlayToastUtil.showOverlayToast(floatingBallService4.getApplicationContext(), floatingBallService4.getString(R.string.cube_exact_6_faces_current, new Object[]{Integer.valueOf(faceBounds.size())}), 2600);
                        } else {
                            Bitmap screenBitmap = floatingBallService4.screenBitmap;
                            Bitmap[] cropFaceBitmaps;
                            // Faces are cropped only from a live, unrecycled screenshot; without
                            // one the array stays null and the crop-failed toast is shown.
                            if (screenBitmap != null && !screenBitmap.isRecycled() && !faceBounds.isEmpty()) {
                                cropFaceBitmaps = new Bitmap[faceBounds.size()];
                                for (int faceIndex = 0; faceIndex < faceBounds.size(); faceIndex++) {
                                    RectF bounds = faceBounds.get(faceIndex);
                                    // Each rectangle is rounded and clamped to the bitmap. An
                                    // empty or failed crop leaves that face's slot null instead of
                                    // aborting the others.
                                    int left = Math.max(0, Math.round(bounds.left));
                                    int top = Math.max(0, Math.round(bounds.top));
                                    int right = Math.min(screenBitmap.getWidth(), Math.round(bounds.right));
                                    int bottom = Math.min(screenBitmap.getHeight(), Math.round(bounds.bottom));
                                    if (right > left && bottom > top) {
                                        try {
                                            cropFaceBitmaps[faceIndex] = Bitmap.createBitmap(screenBitmap, left, top, right - left, bottom - top);
                                        } catch (Exception e) {
                                            cropFaceBitmaps[faceIndex] = null;
                                        }
                                    } else {
                                        cropFaceBitmaps[faceIndex] = null;
                                    }
                                }
                            } else {
                                cropFaceBitmaps = null;
                            }
                            if (cropFaceBitmaps == null || cropFaceBitmaps.length == 0) {
                                OverlayToastUtil.showOverlayToast(floatingBallService4.getApplicationContext(), floatingBallService4.getString(R.string.toast_face_crop_failed), 2000);
                            } else {
                                View floatView = FloatWindowUtils.getFloatView("3DSettings");
                                // When the cube settings window is not open, it is opened once and
                                // looked up again; if it is still missing, a toast is shown.
                                if (floatView == null) {
                                    floatingBallService4.showSettingsPanel(null, null);
                                    floatView = FloatWindowUtils.getFloatView("3DSettings");
                                }
                                if (floatView == null) {
                                    OverlayToastUtil.showOverlayToast(floatingBallService4.getApplicationContext(), "Cube settings unavailable", 2000);
                                } else {
                                    CubeNetGridView cubeNetGridView = (CubeNetGridView) floatView.findViewById(R.id.cube_net_grid_view);
                                    CubeNetFoldView cubeNetFoldView = (CubeNetFoldView) floatView.findViewById(R.id.cube_net_fold_view);
                                    if (cubeNetGridView == null || cubeNetFoldView == null) {
                                        OverlayToastUtil.showOverlayToast(floatingBallService4.getApplicationContext(), "Cube view unavailable", 2000);
                                    } else {
                                        // The grid view and the fold view get the same cell array,
                                        // and the face bitmaps share its index order, so face i is
                                        // both drawn and folded from cell grid[i].
                                        cubeNetGridView.setCellsInOrder(grid);
                                        cubeNetFoldView.setNetCells(grid);
                                        cubeNetFoldView.setFaceBitmaps(cropFaceBitmaps);
                                    }
                                }
                            }
                        }
                    }
                    // The recognition preview is closed after any six-face attempt, whether the
                    // views were updated or a toast was shown.
                    FloatWindowUtils.removeFloatView("cubeRecognizePreview");
                }
                return;
            case 23:
                FlexboxLayout flexboxLayout = (FlexboxLayout) target;
                EraserModeConsumer eraserModeConsumer = (EraserModeConsumer) action;
                Context context7 = FloatingBallService.context;
                view.performHapticFeedback(1);
                int id = view.getId();
                int eraserMode = 0;
                // Eraser ids map to modes 1, 2 and 3; any other clicked id gives mode 0.
                if (id == R.id.radio_eraser_pixel) {
                    eraserMode = 1;
                } else if (id == R.id.radio_eraser_whole_stroke) {
                    eraserMode = 2;
                } else if (id == R.id.radio_eraser_lasso) {
                    eraserMode = 3;
                }
                // The radio check state is updated before the consumer receives the new mode.
                FloatingBallService.setRadioChecked(flexboxLayout, view.getId());
                eraserModeConsumer.accept(eraserMode);
                return;
            case 24:
                GroupBuyActivity groupBuyActivity = (GroupBuyActivity) target;
                View dialogContent = (View) action;
                // Mode 24 closes the dialog and shows the join section, then joins for free or
                // opens the payment-method dialog.
                DialogUtils.dismissDialog(dialogContent);
                groupBuyActivity.joinSectionLayout.setVisibility(0);
                if (groupBuyActivity.freeJoin) {
                    groupBuyActivity.joinGroup("free");
                    return;
                } else {
                    groupBuyActivity.showPayMethodDialog(false);
                    return;
                }
            case 25:
                MainActivity mainActivity = (MainActivity) target;
                String value = (String) action;
                String addScreenshotAction = MainActivity.ACTION_ADD_SCREENSHOT;
                // Mode 25 hands the value to a ResultHandoffRunnable with mode 16 on a new thread,
                // so that work runs off the UI thread.
                new Thread(new ResultHandoffRunnable(mainActivity, 16, value)).start();
                return;
            case 26:
                MainActivity mainActivity2 = (MainActivity) target;
                TextView textView = (TextView) action;
                // Mode 26 applies the app language, then hides the open-ball tip and records it as
                // dismissed before checking the overlay permission.
                MainActivity.applyAppLanguage(mainActivity2);
                view.performHapticFeedback(1);
                ActivityMainBinding activityMainBinding = mainActivity2.binding;
                if (activityMainBinding != null) {
                    TextTipUtils.hideTip(R.id.ly_open_ball, activityMainBinding.rootFrame);
                }
                mainActivity2.getSharedPreferences("tip_prefs", 0).edit().putBoolean("tip_open_ball_dismissed", true).apply();
                // Without overlay permission, a stored "skip_overlay_permission_check" flag goes
                // straight to the tip; otherwise an explanation dialog is inflated first.
                if (!Settings.canDrawOverlays(mainActivity2)) {
                    if (mainActivity2.getSharedPreferences("app_tip", 0).getBoolean("skip_overlay_permission_check", false)) {
                        mainActivity2.showOpenBallTip(textView, view);
                        return;
                    }
                    View tipDialogView = DialogUtils.inflateDialog(mainActivity2, R.layout.dialog_overlay_tip, true);
                    TextView dontShowText = (TextView) tipDialogView.findViewById(R.id.tv_dont_show);
                    Button cancelButton = (Button) tipDialogView.findViewById(R.id.btn_cancel);
                    Button confirmButton = (Button) tipDialogView.findViewById(R.id.btn_confirm);
                    // Each dialog button gets its own listener: "don't show" goes through the
                    // permission listener with the tip views, cancel closes the dialog, and
                    // confirm opens the settings listener.
                    dontShowText.setOnClickListener(new OverlayPermissionClickListener(mainActivity2, tipDialogView, textView, view, 0));
                    cancelButton.setOnClickListener(new ViewClickHandler(9, tipDialogView));
                    confirmButton.setOnClickListener(new OverlayPermissionSettingsClickListener(mainActivity2, tipDialogView, 0));
                    return;
                }
                mainActivity2.showOpenBallTip(textView, view);
                return;
            // Mode 27 runs the UI action first, then starts RechargeActivity from the action
            // activity without extra flags.
            case 27:
                ((StaticUiActionRunnable) target).run();
                ((Activity) action).startActivity(new Intent((Activity) action, (Class<?>) RechargeActivity.class));
                return;
            default:
                // Default branch: decodes the image at the path and shows it in a zoomable
                // floating window tagged "notesImagePreviewExport".
                NotesManager notesManager = (NotesManager) target;
                String imagePath = (String) action;
                Context context8 = notesManager.context;
                try {
                    // decodeFile gives null for a missing or unreadable file; that case shows the
                    // same toast as an exception, without opening a window.
                    Bitmap previewBitmap = BitmapFactory.decodeFile(imagePath);
                    if (previewBitmap == null) {
                        OverlayToastUtil.showShortOverlayToast(context8, context8.getString(R.string.note_export_preview_failed));
                        return;
                    }
                    // When the floating window cannot be created the click ends silently.
                    View previewWindow = FloatWindowUtils.showLayoutFloatWindow(context8, R.layout.float_window_notes_image_preview, "notesImagePreviewExport");
                    if (previewWindow == null) {
                        return;
                    }
                    ZoomableImageView zoomableImageView = (ZoomableImageView) previewWindow.findViewById(R.id.iv_preview);
                    View closeButton = previewWindow.findViewById(R.id.btn_close);
                    if (zoomableImageView != null) {
                        zoomableImageView.setImageBitmap(previewBitmap);
                    }
                    if (closeButton != null) {
                        // The close button and the window background get separate listeners, modes
                        // 22 and 23, so tapping either one is handled.
                        closeButton.setOnClickListener(new MenuActionClickListener(22));
                    }
                    previewWindow.setOnClickListener(new MenuActionClickListener(23));
                    return;
                } catch (Exception e) {
                    OverlayToastUtil.showShortOverlayToast(context8, context8.getString(R.string.note_export_preview_failed));
                    return;
                }
        }
    }
}
