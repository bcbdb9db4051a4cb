package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.MembershipPopupHelper;
import com.welsarex.miu.view.HollowRoundRectView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * type selects the job, and the six Object slots are cast differently in each case:
 * 0 collects the log for a feedback submission (off the main thread), 1 is a settled picker of the
 * timer's mode chooser (nothing more to do), 2 hands a freshly scanned
 * drawing list to the file manager, 3 shows the current step of the guide overlay, 4 counts down
 * the pending fetches of the membership popup and shows it after the last one.
 */
public final class DeferredTaskRunner implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    public DeferredTaskRunner(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                FeedbackActivity activity = (FeedbackActivity) this.first;
                // 收集本应用日志，失败时不附带日志提交
                File logFile = new File(activity.getCacheDir(), "feedback_log.txt");
                try {
                    Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "--pid=" + android.os.Process.myPid()});
                    try (InputStream in = process.getInputStream(); FileOutputStream out = new FileOutputStream(logFile)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (Exception e) {
                    Log.e("FeedbackActivity", "收集日志失败: " + e.getMessage());
                    logFile = null;
                }
                activity.submitFeedback((String) this.second, (String) this.third, (String) this.fourth, (String) this.fifth, (String) this.sixth, logFile);
                return;
            }
            case 1: {
                // A picker of the timer's mode chooser settled; the chooser reads its pickers
                // when started.
                return;
            }
            case 2: {
                SavedDrawingAdapter adapter = (SavedDrawingAdapter) this.second;
                // The sixth slot (the file manager's float view) is carried but not needed here.
                adapter.setDrawings((ArrayList) this.third);
                FloatingBallService.updateDrawingListState(adapter, (RecyclerView) this.fourth, (LinearLayout) this.fifth);
                return;
            }
            case 3: {
                Activity activity = (Activity) this.first;
                int[] viewIds = (int[]) this.second;
                int[] currentStep = (int[]) this.third;
                HollowRoundRectView hollowView = (HollowRoundRectView) this.fourth;
                float[] radiiDp = (float[]) this.fifth;
                String[] tips = (String[]) this.sixth;
                View target = activity.findViewById(viewIds[currentStep[0]]);
                if (target == null) {
                    // No view for this step: the hint is shown on the plain mask.
                    hollowView.roundRect.setEmpty();
                    hollowView.setHintText(tips[currentStep[0]]);
                    return;
                }
                // Posted so the target is measured before its bounds are read.
                target.post(new ViewTaskRunnable(target, hollowView, radiiDp, currentStep, tips));
                return;
            }
            default: {
                int[] pendingTasks = (int[]) this.first;
                // Called from the main thread and from OkHttp's thread on failure.
                synchronized (pendingTasks) {
                    pendingTasks[0]--;
                    if (pendingTasks[0] != 0) {
                        return;
                    }
                }
                MembershipPopupHelper.mainHandler.post(new ViewTaskRunnable((View) this.second, (int[]) this.third, (Activity) this.fourth, (PageSlideConsumer) this.fifth, (MembershipPopupRunnable) this.sixth, 6));
                return;
            }
        }
    }
}
