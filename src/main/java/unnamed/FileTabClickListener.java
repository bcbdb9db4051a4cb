/*
 * Switches the file manager's secondary tab between all files and favorites. Each click records
 * the tab on the service and in preferences, leaves selection mode, restyles the sibling tab views
 * and sets the adapter's favorites filter. It then reloads the list. The service's folder and
 * recent view flags choose which SavedDrawingLoader code is queued on TaskPool.CACHE. For the
 * favorites list view, cached drawings are reused when present.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.TaskPool;

/**
 * 文件标签页点击监听器
 * 
 * 通过mode区分文件管理中的二级分类标签（全部/收藏）。
 */
public final class FileTabClickListener implements View.OnClickListener {

    /**
     * 0 selects the all-files tab, and any other value selects favorites.
     */
    public final int mode;
    public final FloatingBallService service;
    public final SharedPreferences preferences;
    public final View tabContainer;
    public final TextView selectedTab;
    public final SavedDrawingAdapter adapter;
    public final RecyclerView recyclerView;
    public final LinearLayout listLayout;

    public FileTabClickListener(FloatingBallService service,
                                SharedPreferences preferences,
                                View tabContainer,
                                TextView selectedTab,
                                SavedDrawingAdapter adapter,
                                RecyclerView recyclerView,
                                LinearLayout listLayout,
                                int mode) {
        this.mode = mode;
        this.service = service;
        this.preferences = preferences;
        this.tabContainer = tabContainer;
        this.selectedTab = selectedTab;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.listLayout = listLayout;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // 二级分类 - 全部文件
                service.allTabOpened = true;
                service.secondaryTab = "all";
                // The tab is stored both on the service and in preferences, so it survives beyond
                // this service instance.
                preferences.edit().putString("file_manager_secondary_tab", "all").apply();
                FloatingBallService.exitSelectionMode(tabContainer);
                
                // 更新所有标签的视觉状态
                ViewGroup mainTabs = (LinearLayout) tabContainer.findViewById(R.id.ll_secondary_tabs);
                if (mainTabs != null) {
                    for (int i = 0; i < mainTabs.getChildCount(); i++) {
                        View child = mainTabs.getChildAt(i);
                        if (child instanceof TextView) {
                            // Only the clicked tab is selected. Typeface style 1 is bold and 0 is
                            // normal, so for example with three tabs one is bold and two are
                            // plain.
                            child.setSelected(child == selectedTab);
                            ((TextView) child).setTypeface(null, child == selectedTab ? 1 : 0);
                        }
                    }
                }
                
                // The favorites filter is cleared before the loader is queued, so the load runs
                // against an unfiltered adapter.
                adapter.setCollectOnly(false);
                
                // Folder view wins if both flags are set. Folder queues code 4, recent queues 5,
                // and the plain list queues 6.
                if (service.folderViewMode) {
                    TaskPool.CACHE.execute(new SavedDrawingLoader(service, adapter, recyclerView, listLayout, 4));
                } else if (service.recentViewMode) {
                    TaskPool.CACHE.execute(new SavedDrawingLoader(service, adapter, recyclerView, listLayout, 5));
                } else {
                    TaskPool.CACHE.execute(new SavedDrawingLoader(service, adapter, recyclerView, listLayout, 6));
                }
                break;
                
            default:
                // 二级分类 - 收藏夹
                service.secondaryTab = "favorites";
                preferences.edit().putString("file_manager_secondary_tab", "favorites").apply();
                FloatingBallService.exitSelectionMode(tabContainer);
                
                // 更新所有标签的视觉状态
                ViewGroup favoritesTabs = (LinearLayout) tabContainer.findViewById(R.id.ll_secondary_tabs);
                if (favoritesTabs != null) {
                    for (int i = 0; i < favoritesTabs.getChildCount(); i++) {
                        View child = favoritesTabs.getChildAt(i);
                        if (child instanceof TextView) {
                            child.setSelected(child == selectedTab);
                            ((TextView) child).setTypeface(null, child == selectedTab ? 1 : 0);
                        }
                    }
                }
                
                // The filter is switched to favorites-only before any reload or cached reuse
                // below.
                adapter.setCollectOnly(true);
                
                // These are the favorites counterparts, using codes 1, 2 and 3 for the folder,
                // recent and list views.
                if (service.folderViewMode) {
                    TaskPool.CACHE.execute(new SavedDrawingLoader(service, adapter, recyclerView, listLayout, 1));
                } else if (service.recentViewMode) {
                    TaskPool.CACHE.execute(new SavedDrawingLoader(service, adapter, recyclerView, listLayout, 2));
                } else {
                    // 使用缓存数据或重新加载
                    if (service.cachedDrawings == null || service.cachedDrawings.isEmpty()) {
                        TaskPool.CACHE.execute(new SavedDrawingLoader(service, adapter, recyclerView, listLayout, 3));
                    } else {
                        adapter.setDrawings(service.cachedDrawings);
                    }
                    // This runs right after the loader is queued or the cache is set, not after a
                    // queued load finishes, and only for the list view.
                    FloatingBallService.updateEmptyState(adapter, recyclerView, listLayout);
                }
                break;
        }
    }
}
