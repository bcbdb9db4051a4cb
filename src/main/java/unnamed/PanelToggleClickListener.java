/*
 * Click handler that toggles the floating menu's saved-drawings dropdown. It holds the views and
 * shared state captured when the menu was built. Its one-element arrays let it write a flag and
 * read a runnable that the creating code also sees and may replace. On each click it marks the
 * panel as explicitly closed, restarts the delayed menu collapse, asks the service to refresh the
 * menu panels, then toggles the dropdown.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.welsarex.miu.service.FloatingBallService;

public final class PanelToggleClickListener implements View.OnClickListener {
    public final FloatingBallService service;
    /**
     * One-element array that serves as a mutable flag shared with the code that built this
     * listener; only index 0 is used.
     */
    public final boolean[] panelExplicitlyClosed;
    public final Handler menuCollapseHandler;
    /**
     * Holds the current collapse task at index 0. It is read at click time, so a task stored there
     * after construction is the one that gets rescheduled.
     */
    public final Runnable[] menuCollapseRunnable;
    public final View iconSwitchView;
    public final View[] menuPanels;
    public final View savedLayoutsTopBar;
    public final HorizontalScrollView savedLayoutsScroll;
    public final View[] gridViews;
    public final View savedDrawingsPanel;
    public final ScrollView savedDrawingsScroll;
    /**
     * Passed through unchanged to the dropdown toggle on every click.
     */
    public final int defaultMaxHeight;

    public PanelToggleClickListener(FloatingBallService service, boolean[] panelExplicitlyClosed, Handler menuCollapseHandler, Runnable[] menuCollapseRunnable, View iconSwitchView, View[] menuPanels, View savedLayoutsTopBar, HorizontalScrollView savedLayoutsScroll, View[] gridViews, View savedDrawingsPanel, ScrollView savedDrawingsScroll, int defaultMaxHeight) {
        this.service = service;
        this.panelExplicitlyClosed = panelExplicitlyClosed;
        this.menuCollapseHandler = menuCollapseHandler;
        this.menuCollapseRunnable = menuCollapseRunnable;
        this.iconSwitchView = iconSwitchView;
        this.menuPanels = menuPanels;
        this.savedLayoutsTopBar = savedLayoutsTopBar;
        this.savedLayoutsScroll = savedLayoutsScroll;
        this.gridViews = gridViews;
        this.savedDrawingsPanel = savedDrawingsPanel;
        this.savedDrawingsScroll = savedDrawingsScroll;
        this.defaultMaxHeight = defaultMaxHeight;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = FloatingBallService.context;
        // Set to true on every click; this listener never clears it.
        panelExplicitlyClosed[0] = true;
        Runnable[] collapseRunnable = this.menuCollapseRunnable;
        Runnable runnable = collapseRunnable[0];
        Handler handler = this.menuCollapseHandler;
        // restart the delayed menu collapse
        handler.removeCallbacks(runnable);
        // Removing the task first leaves at most one pending collapse, so repeated clicks push the
        // 520 ms deadline back rather than queue several collapses.
        handler.postDelayed(collapseRunnable[0], 520L);
        // The panel refresh runs before the dropdown toggle, and the final argument is always true
        // from this listener.
        service.updateMenuPanels(iconSwitchView, menuPanels, savedLayoutsTopBar, savedLayoutsScroll, gridViews, true);
        FloatingBallService.toggleSavedDrawingsDropdown(savedDrawingsPanel, savedDrawingsScroll, defaultMaxHeight);
    }
}
