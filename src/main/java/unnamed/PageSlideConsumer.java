/*
 * Takes a page index and either slides that page in itself or forwards the index to the activity.
 * Mode 0 holds the activity weakly and first cancels running animations. It then parks the pages
 * not shown off screen as gone and animates the chosen page to zero. Finally it stores and
 * persists currentAnnotationMode and updates the tab indicator. Any other mode holds the activity
 * directly and calls switchToPage.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.databinding.ActivityMainBinding;
import com.welsarex.miu.view.JellyTabIndicator;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.function.IntConsumer;

public final class PageSlideConsumer implements IntConsumer {
    /**
     * 0 means target is a WeakReference to MainActivity; any other value means target is the
     * MainActivity itself.
     */
    public final int mode;
    public final Object target;

    public PageSlideConsumer(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // java.util.function.IntConsumer
    public final void accept(int i) {
        int i2 = this.mode;
        Object obj = this.target;
        switch (i2) {
            case 0: {
                String str = MainActivity.ACTION_ADD_SCREENSHOT;
                Reference reference = (WeakReference) obj;
                MainActivity mainActivity = (MainActivity) reference.get();
                // By the time the index arrives, the activity may be collected, finishing or
                // destroyed, and then the call is dropped.
                if (mainActivity == null || mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                long j = 420;
                DecelerateInterpolator decelerateInterpolator = mainActivity.decelerateInterpolator;
                ActivityMainBinding binding = mainActivity.binding;
                if (binding != null) {
                    View rootFrame = binding.rootFrame;
                    // The root frame is made visible if it is hidden.
                    if (rootFrame != null && rootFrame.getVisibility() != 0) {
                        mainActivity.binding.rootFrame.setVisibility(0);
                    }
                }
                ActivityMainBinding binding2 = mainActivity.binding;
                final View pageAnnotationBrowser = binding2.pageAnnotationBrowser;
                final View pageAnnotationPdf = binding2.pageAnnotationPdf;
                View view = mainActivity.mainContent;
                if (view == null) {
                    view = mainActivity.findViewById(R.id.main_content);
                }
                float width = mainActivity.getResources().getDisplayMetrics().widthPixels;
                // Pages above index 1 slide in from the right, the others from the left.
                boolean z = i > 1;
                // f is the incoming page's start offset, and width becomes the parking offset for
                // the others. Example on a 1080 px screen: i = 2 gives f = 1080 and parking at
                // -1080, while i = 1 or 0 gives f = -1080 and parking at 1080.
                float f = z ? width : -width;
                if (z) {
                    width = -width;
                }
                // Animations in progress are cancelled first; otherwise they would keep moving
                // views after their translations are set below.
                if (pageAnnotationBrowser != null) {
                    pageAnnotationBrowser.animate().cancel();
                }
                if (pageAnnotationPdf != null) {
                    pageAnnotationPdf.animate().cancel();
                }
                if (view != null) {
                    view.animate().cancel();
                }
                // Index 2 shows the PDF page and index 1 the browser page. The incoming view
                // starts at f and animates to 0 over 420 ms with the activity's decelerate
                // interpolator.
                if (i == 2) {
                    if (pageAnnotationBrowser != null) {
                        pageAnnotationBrowser.setVisibility(8);
                        pageAnnotationBrowser.setTranslationX(width);
                    }

                    if (pageAnnotationPdf != null) {
                        pageAnnotationPdf.setVisibility(0);
                        pageAnnotationPdf.setAlpha(1.0f);
                        pageAnnotationPdf.setTranslationX(f);
                        pageAnnotationPdf.animate().translationX(0.0f).setDuration(j).setInterpolator(decelerateInterpolator).start();
                    }
                    // The main content is parked without animation, so it jumps aside rather than
                    // sliding out.
                    if (view != null) {
                        view.setTranslationX(width);
                    }
                    mainActivity.currentAnnotationMode = 2;
                } else if (i == 1) {

                    if (pageAnnotationPdf != null) {
                        pageAnnotationPdf.setVisibility(8);
                        pageAnnotationPdf.setTranslationX(width);
                    }
                    if (pageAnnotationBrowser != null) {
                        pageAnnotationBrowser.setVisibility(0);
                        pageAnnotationBrowser.setAlpha(1.0f);
                        pageAnnotationBrowser.setTranslationX(f);
                        pageAnnotationBrowser.animate().translationX(0.0f).setDuration(j).setInterpolator(decelerateInterpolator).start();
                    }
                    if (view != null) {
                        view.setTranslationX(width);
                    }
                    mainActivity.currentAnnotationMode = 1;
                } else {
                    if (pageAnnotationBrowser != null) {
                        pageAnnotationBrowser.setVisibility(8);
                        pageAnnotationBrowser.setTranslationX(width);
                    }
                    if (pageAnnotationPdf != null) {
                        pageAnnotationPdf.setVisibility(8);
                        pageAnnotationPdf.setTranslationX(width);
                    }
                    if (view != null) {
                        view.setTranslationX(f);
                        view.animate().translationX(0.0f).setDuration(j).setInterpolator(decelerateInterpolator).start();
                    }
                    // Any index other than 1 or 2, negative ones included, shows the main content
                    // and sets mode 0.
                    mainActivity.currentAnnotationMode = 0;
                }
                // The mode is persisted and the tab selected only after every view has been
                // positioned.
                mainActivity.saveAnnotationMode(mainActivity.currentAnnotationMode);
                JellyTabIndicator tabIndicator = mainActivity.tabIndicator;
                if (tabIndicator != null) {
                    tabIndicator.selectTab(mainActivity.currentAnnotationMode, false);
                    return;
                }
                return;
            }
            default: {
                MainActivity mainActivity = (MainActivity) obj;
                String str = MainActivity.ACTION_ADD_SCREENSHOT;
                mainActivity.switchToPage(i);
                break;
            }
        }
    }
}
