/*
 * Runs one of nine jobs chosen by taskId, each reading five untyped slots cast to the types that
 * job expects. The jobs are: measuring the FeatureConfigActivity footer for its scroll listener,
 * updating or resetting multi-select labels, building saved-drawing lists, outlining a view for a
 * guided step, filling the membership popup's daily-trial section, saving a countdown from three
 * pickers, and deleting a file with follow-up UI. Tasks 3 and 4 scan the disk and post the
 * converted list to TaskPool.MAIN. Both typed constructors place arguments in slots unlike their
 * parameter order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.MembershipPopupHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.SavedDrawingUtils;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.util.VideoPreviewWindow;
import com.welsarex.miu.view.HollowRoundRectView;

import java.io.File;
import java.util.ArrayList;

public final class ViewTaskRunnable implements Runnable {
    /**
     * The slot names only give a position; what each holds is fixed by taskId, and a wrong type in
     * any slot fails with a ClassCastException when that task runs.
     */
    public final int taskId;
    public final Object first;
    public final Object third;
    public final Object fourth;
    public final Object second;
    public final Object fifth;

    public ViewTaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int taskId) {
        this.taskId = taskId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Builds task 1: the TextView goes in the third slot and currentIndex in the second, matching
     * the casts in case 1.
     */
    public ViewTaskRunnable(FloatingBallService floatingBallService, TextView textView, boolean[] multiSelectFlag, ArrayList<File> arrayList, int[] currentIndex) {
        this.taskId = 1;
        this.first = floatingBallService;
        this.third = textView;
        this.fourth = multiSelectFlag;
        this.fifth = arrayList;
        this.second = currentIndex;
    }

    /**
     * Builds task 5: stepIndex goes in the second slot and hintTexts in the fifth.
     */
    public ViewTaskRunnable(View view, HollowRoundRectView hollowRoundRectView, float[] stepValues, int[] stepIndex, String[] hintTexts) {
        this.taskId = 5;
        this.first = view;
        this.third = hollowRoundRectView;
        this.fourth = stepValues;
        this.second = stepIndex;
        this.fifth = hintTexts;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity) this.first;
                int[] scrollLocation = (int[]) this.second;
                int[] footerLocation = (int[]) this.third;
                int[] footerOffset = (int[]) this.fourth;
                ScrollAlphaListener scrollListener = (ScrollAlphaListener) this.fifth;
                // Both screen locations are written into the arrays passed in, so their contents
                // outlive this call.
                featureConfigActivity.scrollView2.getLocationOnScreen(scrollLocation);
                featureConfigActivity.footerView.getLocationOnScreen(footerLocation);
                // Footer top relative to the scroll view top, both in screen coordinates, plus the
                // current scroll. For example, footer at y=1900 and scroll view at y=200 unscrolled
                // gives 1700. It is stored before onScrollChanged so the listener reads the fresh
                // offset.
                footerOffset[0] = footerLocation[1] - scrollLocation[1] + featureConfigActivity.scrollView2.getScrollY();
                scrollListener.onScrollChanged();
                return;
            case 1:
                FloatingBallService floatingBallService = (FloatingBallService) this.first;
                TextView textView = (TextView) this.third;
                boolean[] multiSelectFlag = (boolean[]) this.fourth;
                ArrayList selectedItems = (ArrayList) this.fifth;
                int[] currentIndex = (int[]) this.second;
                Context context = FloatingBallService.context;
                if (textView != null) {
                    textView.setVisibility(0);
                    // In multi-select the total is the selection size but at least 1, and the
                    // index is currentIndex + 1 capped at that total; otherwise both are 1. For
                    // example, 3 selected with currentIndex 4 gives total 3 and index min(5, 3) =
                    // 3, and an empty selection gives 1 and 1. The total is passed to the format
                    // string before the index.
                    int selSz = multiSelectFlag[0] ? Math.max(1, selectedItems.size()) : 1;
                    int curIdx = multiSelectFlag[0] ? Math.min(currentIndex[0] + 1, selSz) : 1;
                    textView.setText(floatingBallService.getString(R.string.add_text_entry_index_format, new Object[]{Integer.valueOf(selSz), Integer.valueOf(curIdx)}));
                    return;
                }
                return;
            case 2:
                FloatingBallService floatingBallService2 = (FloatingBallService) this.first;
                boolean[] multiSelectMode = (boolean[]) this.second;
                TextView textView2 = (TextView) this.third;
                TextView textView3 = (TextView) this.fourth;
                View view = (View) this.fifth;
                Context context2 = FloatingBallService.context;
                // Leaves multi-select mode: clears the shared flag, restores the button label, and
                // hides the counter text and the optional extra view (8 is View.GONE).
                multiSelectMode[0] = false;
                textView2.setText(floatingBallService2.getString(R.string.multi_select));
                textView3.setVisibility(8);
                if (view != null) {
                    view.setVisibility(8);
                    return;
                }
                return;
            case 3:
                FloatingBallService floatingBallService3 = (FloatingBallService) this.first;
                SavedDrawingAdapter savedDrawingAdapter = (SavedDrawingAdapter) this.second;
                RecyclerView recyclerView = (RecyclerView) this.third;
                LinearLayout linearLayout = (LinearLayout) this.fourth;
                View view2 = (View) this.fifth;
                // The list is stored on the service before the UI task is posted, so
                // savedDrawingFiles already holds it when DeferredTaskRunner runs.
                ArrayList drawingFiles = SavedDrawingUtils.toSavedDrawings(FloatingBallService.collectSavedDrawingFiles());
                floatingBallService3.savedDrawingFiles = drawingFiles;
                TaskPool.MAIN.post(new DeferredTaskRunner(floatingBallService3, savedDrawingAdapter, drawingFiles, recyclerView, linearLayout, view2, 2));
                return;
            case 4:
                FloatingBallService floatingBallService4 = (FloatingBallService) this.first;
                File file = (File) this.second;
                SavedDrawingAdapter savedDrawingAdapter2 = (SavedDrawingAdapter) this.third;
                RecyclerView recyclerView2 = (RecyclerView) this.fourth;
                LinearLayout linearLayout2 = (LinearLayout) this.fifth;
                Context context3 = FloatingBallService.context;
                // Scans one level of the folder. It keeps top-level JSON files except the four
                // reserved names, and top-level media files only when showAllFiles is on. For each
                // subfolder it takes either every file found recursively (showAllFiles) or one
                // reserved file.
                ArrayList foundFiles = new ArrayList();
                File[] listFiles = file.listFiles();
                // listFiles gives null when the path is not a readable directory; the empty list
                // is then still converted and posted, so the view refreshes with no entries.
                if (listFiles != null) {
                    for (File file2 : listFiles) {
                        boolean isReservedName = false;
                        if (file2.isFile()) {
                            String name = file2.getName();
                            if (name.endsWith(".json")) {
                                if ("canvas.json".equals(name) || "drawing.json".equals(name) || "sticker.json".equals(name) || "pattern.json".equals(name)) {
                                    isReservedName = true;
                                }
                                if (!isReservedName) {
                                    foundFiles.add(file2);
                                }
                            } else if (floatingBallService4.showAllFiles && FloatingBallService.isMediaFile(name)) {
                                foundFiles.add(file2);
                            }
                        } else if (file2.isDirectory()) {
                            if (floatingBallService4.showAllFiles) {
                                FloatingBallService.collectFilesRecursive(file2, foundFiles);
                            } else {
                                // Only the first existing reserved file counts, in the order
                                // canvas, drawing, sticker, pattern: a folder with drawing.json
                                // and pattern.json contributes just drawing.json.
                                File file3 = new File(file2, "canvas.json");
                                File file4 = new File(file2, "drawing.json");
                                File file5 = new File(file2, "sticker.json");
                                File file6 = new File(file2, "pattern.json");
                                if (file3.exists()) {
                                    foundFiles.add(file3);
                                } else if (file4.exists()) {
                                    foundFiles.add(file4);
                                } else if (file5.exists()) {
                                    foundFiles.add(file5);
                                } else if (file6.exists()) {
                                    foundFiles.add(file6);
                                }
                            }
                        }
                    }
                }
                // The found files are converted here, and SavedDrawingRefresh (mode 10) applies
                // the result on the main queue.
                ArrayList drawingList = SavedDrawingUtils.toSavedDrawings(foundFiles);
                TaskPool.MAIN.post(new SavedDrawingRefresh(floatingBallService4, savedDrawingAdapter2, drawingList, recyclerView2, linearLayout2, 10));
                return;
            case 5:
                View view3 = (View) this.first;
                HollowRoundRectView hollowRoundRectView = (HollowRoundRectView) this.third;
                float[] stepValues = (float[]) this.fourth;
                int[] stepIndex = (int[]) this.second;
                String[] hintTexts = (String[]) this.fifth;
                // The outline is the view's window rectangle padded by 20 px per side: a 200x80
                // view at (100, 300) gives (80, 280, 320, 400). The corner radius is 30 dp in
                // pixels, which is 90 at density 3.
                int[] wh = new int[2];
                view3.getLocationInWindow(wh);
                int x = wh[0];
                int y = (int) (wh[1] + 0.0f);
                hollowRoundRectView.roundRect.set(x - 20, y - 20, x + view3.getWidth() + 20, y + view3.getHeight() + 20);
                hollowRoundRectView.cornerRadius = (int) (30.0f * hollowRoundRectView.getResources().getDisplayMetrics().density);
                hollowRoundRectView.invalidate();
                if (stepIndex[0] < stepValues.length) {
                    float stepValue = stepValues[stepIndex[0]];
                }
                float density = hollowRoundRectView.getResources().getDisplayMetrics().density;
                hollowRoundRectView.invalidate();
                // stepIndex[0] must be a valid index into hintTexts, or this line throws.
                hollowRoundRectView.setHintText(hintTexts[stepIndex[0]]);
                return;
            case 6:
                View inflatedView = (View) this.first;
                int[] trialCount = (int[]) this.second;
                Activity context4 = (Activity) this.third;
                PageSlideConsumer pageSlideConsumer = (PageSlideConsumer) this.fourth;
                MembershipPopupRunnable membershipPopupRunnable = (MembershipPopupRunnable) this.fifth;
                final PopupWindow popupWindow = MembershipPopupHelper.popupWindow;
                LinearLayout todayExperienceLayout = (LinearLayout) inflatedView.findViewById(R.id.ll_today_member_experience);
                TextView todayExperienceText = (TextView) inflatedView.findViewById(R.id.tv_today_member_experience);
                final TextView claimBtn = (TextView) inflatedView.findViewById(R.id.tv_claim_button);
                // A positive trial count shows the today-experience row with the count. The claim
                // button is then disabled at half alpha if today's reward was claimed, or enabled
                // with a ClickDispatcher (case 28) that gets the count array and the button. A
                // count of 0 or less hides the row. Every view lookup here is null-checked.
                if (trialCount[0] > 0) {
                    if (todayExperienceLayout != null) {
                        todayExperienceLayout.setVisibility(View.VISIBLE);
                    }
                    if (todayExperienceText != null) {
                        todayExperienceText.setText(context4.getString(R.string.membership_popup_free_trial, new Object[]{trialCount[0]}));
                    }
                    if (claimBtn != null) {
                        if (MembershipHelper.hasClaimedDailyReward(context4)) {
                            claimBtn.setText(R.string.membership_popup_claimed);
                            claimBtn.setEnabled(false);
                            claimBtn.setAlpha(0.5f);
                        } else {
                            claimBtn.setText(R.string.membership_popup_claim_btn);
                            claimBtn.setEnabled(true);
                            claimBtn.setAlpha(1.0f);
                            claimBtn.setOnClickListener(new ClickDispatcher(pageSlideConsumer, 28, trialCount, claimBtn));
                        }
                    }
                } else if (todayExperienceLayout != null) {
                    todayExperienceLayout.setVisibility(View.GONE);
                }
                // The popup runnable runs after the section is set up, whatever the count.
                membershipPopupRunnable.run();
                return;
            case 7:
                TimerManager timerManager = (TimerManager) this.first;
                ScrollView scrollView = (ScrollView) this.second;
                ScrollView scrollView2 = (ScrollView) this.third;
                ScrollView scrollView3 = (ScrollView) this.fourth;
                SharedPreferences sharedPreferences = (SharedPreferences) this.fifth;
                // Nothing is saved unless all three pickers exist.
                if (scrollView != null && scrollView2 != null && scrollView3 != null) {
                    // The pickers are read with 23 for hours and 59 for minutes and seconds, and
                    // the total is in seconds: 1 h 30 min 15 s stores 3600 + 1800 + 15 = 5415.
                    int hours = timerManager.getPickerValue(scrollView, 23);
                    int minutes = timerManager.getPickerValue(scrollView2, 59);
                    int seconds = timerManager.getPickerValue(scrollView3, 59);
                    int totalSeconds = hours * 3600 + minutes * 60 + seconds;
                    CommonUtils.putIntPref(sharedPreferences, "timer_countdown_seconds", totalSeconds);
                    return;
                }
                return;
            default:
                File file7 = (File) this.first;
                DispatchRunnable screenshotSaveTask = (DispatchRunnable) this.second;
                String tag = (String) this.third;
                Context context5 = (Context) this.fourth;
                VideoPreviewWindow.Callback callback = (VideoPreviewWindow.Callback) this.fifth;
                // Any Throwable from delete counts as a failure. The passed DispatchRunnable and
                // the removal of the floating view by tag run either way. Only a successful delete
                // shows the success toast and calls onDone; a failure shows a longer failure
                // toast.
                boolean deleted = false;
                try {
                    deleted = file7.delete();
                } catch (Throwable ignored) {
                }
                screenshotSaveTask.run();
                FloatWindowUtils.removeFloatView(tag);
                if (deleted) {
                    OverlayToastUtil.showOverlayToast(context5.getApplicationContext(), context5.getString(R.string.toast_delete_success), 1500);
                    callback.onDone();
                    return;
                }
                OverlayToastUtil.showOverlayToast(context5.getApplicationContext(), context5.getString(R.string.delete_failed), 2000);
                return;
        }
    }
}
