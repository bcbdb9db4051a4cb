/*
 * Applies a loaded drawing list to the saved-drawings panel on the thread it is posted to, which
 * for SavedDrawingLoader is TaskPool.MAIN. Whatever the mode, run hands the list to the adapter
 * with setDrawings, then calls FloatingBallService.updateDrawingListState with the adapter,
 * recycler and layout. The mode is set by the loader for each action: for example, action 6 posts
 * mode 0 and action 0 posts mode 3.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;

import java.util.ArrayList;

public final class SavedDrawingRefresh implements Runnable {
    /**
     * Set per loader action; every case below, default included, runs the same two steps, so a new
     * mode needs no new branch here.
     */
    public final int mode;
    public final SavedDrawingAdapter adapter;
    /**
     * Built before the post by SavedDrawingLoader. For loader actions 1, 3, 4, 6, 7 and 8 it is
     * the same list object that is held in a service field.
     */
    public final ArrayList drawings;
    /**
     * The recycler and layout are not read here; they are only forwarded to updateDrawingListState
     * along with the adapter.
     */
    public final RecyclerView recycler;
    public final LinearLayout layout;

    public SavedDrawingRefresh(FloatingBallService service, SavedDrawingAdapter adapter, ArrayList drawings, RecyclerView recycler, LinearLayout layout, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.drawings = drawings;
        this.recycler = recycler;
        this.layout = layout;
    }

    @Override
    public final void run() {
        SavedDrawingAdapter adapter;
        switch (this.mode) {
            case 0:
                Context context = FloatingBallService.context;
                adapter = this.adapter;
                // setDrawings comes first, so the adapter already holds the new list when it is
                // passed to updateDrawingListState.
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            // Mode 1 comes from loader action 2, the secondary-files list, which is not stored on
            // the service.
            case 1:
                Context context2 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            case 2:
                Context context3 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            case 3:
                Context context4 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            case 4:
                Context context5 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            case 5:
                Context context6 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            case 6:
                Context context7 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            case 7:
                Context context8 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            case 8:
                Context context9 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            case 9:
                Context context10 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            case 10:
                Context context11 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
            default:
                // Covers mode 11 from the loader's flag-driven action, and any value not listed.
                Context context12 = FloatingBallService.context;
                adapter = this.adapter;
                adapter.setDrawings(this.drawings);
                FloatingBallService.updateDrawingListState(adapter, this.recycler, this.layout);
                return;
        }
    }
}
