/*
 * Handles a tap on one of three primary file manager tabs, using state held by the floating ball
 * service. The constructor takes the service, root view, preferences, adapter, a task, and the
 * list and empty views, plus an index that picks the tab. Each tap collapses an open secondary tab
 * row and records the selection in service fields and in preferences. It then resets the secondary
 * filter to all, runs the task, and refreshes the list if the secondary tab container exists.
 * Finally it queues a SavedDrawingLoader on TaskPool.CACHE.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.TaskPool;

/**
 * Switches the file manager's primary tab, persists the choice and reloads the file list.
 */
public final class FileManagerTabClickListener implements View.OnClickListener {
    /**
     * Tab index fixed at construction: 0 and 1 select those tabs, and any other value, negative
     * included, is handled as tab 2.
     */
    public final int action;
    public final FloatingBallService service;
    public final View view;
    public final SharedPreferences preferences;
    public final SavedDrawingAdapter adapter;
    /**
     * Run on every tap after the new selection is recorded and before the list refresh.
     */
    public final TabRefreshTask task;
    public final RecyclerView recyclerView;
    public final LinearLayout layout;

    public FileManagerTabClickListener(FloatingBallService floatingBallService, View view, SharedPreferences sharedPreferences, SavedDrawingAdapter savedDrawingAdapter, TabRefreshTask folderDeleteAction, RecyclerView recyclerView, LinearLayout linearLayout, int i) {
        this.action = i;
        this.service = floatingBallService;
        this.view = view;
        this.preferences = sharedPreferences;
        this.adapter = savedDrawingAdapter;
        this.task = folderDeleteAction;
        this.recyclerView = recyclerView;
        this.layout = linearLayout;
    }

    @Override
    public final void onClick(View clickedView) {
        int action = this.action;
        SharedPreferences sharedPreferences = this.preferences;
        TabRefreshTask folderDeleteAction = this.task;
        switch (action) {
            case 0:
                Context context = FloatingBallService.context;
                Log.d("FileManager", "点击画布tab");
                FloatingBallService floatingBallService = this.service;
                // The toggle runs only when the row is visible, so a closed row is left as it is.
                if(floatingBallService.isSecondaryTabsVisible){
                    floatingBallService.toggleSecondaryTabs(view);
                }
                // Tab 0 clears both flags, tab 1 sets only isTab1Selected and tab 2 sets only
                // isImageTab, so at most one flag is true.
                floatingBallService.isTab1Selected = false;
                floatingBallService.isImageTab = false;
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the saved index can be read right after this tap.
                sharedPreferences.edit().putInt("file_manager_selected_tab_v2", 0).apply();
                SavedDrawingAdapter adapter = this.adapter;
                // Switching the primary tab always drops the collect-only filter and resets the
                // secondary key to all, in the field and in preferences, so the new tab starts
                // unfiltered.
                adapter.setCollectOnly(false);
                floatingBallService.secondaryTabKey = "all";
                sharedPreferences.edit().putString("file_manager_secondary_tab", "all").apply();
                FloatingBallService.updateTabHighlight(view);
                folderDeleteAction.run();

                LinearLayout tabsContainer1 = view.findViewById(R.id.ll_secondary_tabs);
                RecyclerView fileListView25 = this.recyclerView;
                LinearLayout emptyView25 = this.layout;
                // findViewById returns null when the root view has no secondary tab container; the
                // direct refresh is then skipped, but the background load below still runs.
                if (tabsContainer1 != null) {
                    floatingBallService.refreshFileList(adapter, view, fileListView25, emptyView25, tabsContainer1, true);
                }


                // The last argument is passed through as given: 7 here, 9 for tab 1 and 8 for the
                // other tab.
                TaskPool.CACHE.execute(new SavedDrawingLoader(floatingBallService, adapter, fileListView25, emptyView25, 7));
                return;
            case 1:
                FloatingBallService floatingBallService2 = this.service;
                if(floatingBallService2.isSecondaryTabsVisible){
                    floatingBallService2.toggleSecondaryTabs(view);
                }
                floatingBallService2.isTab1Selected = true;
                floatingBallService2.isImageTab = false;
                sharedPreferences.edit().putInt("file_manager_selected_tab_v2", 1).apply();
                SavedDrawingAdapter adapter2 = this.adapter;
                adapter2.setCollectOnly(false);
                floatingBallService2.secondaryTabKey = "all";
                sharedPreferences.edit().putString("file_manager_secondary_tab", "all").apply();

                FloatingBallService.updateTabHighlight(view);
                folderDeleteAction.run();
                LinearLayout layout2 = view.findViewById(R.id.ll_secondary_tabs);
                RecyclerView recyclerView26 = this.recyclerView;
                LinearLayout linearLayout26 = this.layout;
                if (layout2 != null) {
                    floatingBallService2.refreshFileList(adapter2, view, recyclerView26, linearLayout26, layout2, true);
                }


                TaskPool.CACHE.execute(new SavedDrawingLoader(floatingBallService2, adapter2, recyclerView26, linearLayout26, 9));
                return;
            default:

                FloatingBallService floatingBallService3 = this.service;
                if(floatingBallService3.isSecondaryTabsVisible){
                    floatingBallService3.toggleSecondaryTabs(view);
                }
                floatingBallService3.isTab1Selected = false;
                floatingBallService3.isImageTab = true;
                sharedPreferences.edit().putInt("file_manager_selected_tab_v2", 2).apply();
                SavedDrawingAdapter adapter3 = this.adapter;
                adapter3.setCollectOnly(false);
                floatingBallService3.secondaryTabKey = "all";
                CommonUtils.putStringPref("file_manager_secondary_tab", sharedPreferences, "all");
                // The image tab hides the secondary tab row instead of updating the highlight,
                // then looks the same container up again for the refresh.
                FloatingBallService.hideTabSwitcher((LinearLayout) view.findViewById(R.id.ll_secondary_tabs));
                folderDeleteAction.run();


                LinearLayout layout3 = view.findViewById(R.id.ll_secondary_tabs);
                RecyclerView recyclerView27 = this.recyclerView;
                LinearLayout linearLayout27 = this.layout;

                if (layout3 != null) {
                    floatingBallService3.refreshFileList(adapter3, view, recyclerView27, linearLayout27, layout3, true);
                }

                TaskPool.CACHE.execute(new SavedDrawingLoader(floatingBallService3, adapter3, recyclerView27, linearLayout27, 8));
                return;
        }

    }
}
