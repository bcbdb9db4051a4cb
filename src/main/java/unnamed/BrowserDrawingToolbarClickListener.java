package unnamed;

import android.view.View;

import com.welsarex.miu.view.BrowserDrawingToolbar;

/**
 * Click handler whose action index picks the toolbar behaviour. Any action outside 0 to 10 clears
 * everything.
 */
public final class BrowserDrawingToolbarClickListener implements View.OnClickListener
{
    public final int action;
    public final BrowserDrawingToolbar toolbar;

    public BrowserDrawingToolbarClickListener(BrowserDrawingToolbar toolbar, int action) {
        this.action = action;
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        int id = this.action;
        BrowserDrawingToolbar browserDrawingToolbar = this.toolbar;
        switch (id) {
            case 0:
                BrowserDrawingToolbar.selectTouchMode(browserDrawingToolbar);
                break;
            case 1:
                BrowserDrawingToolbar.Listener listener = browserDrawingToolbar.listener;
                // A missing listener makes this tap a no-op, as in every listener case below.
                if (listener != null) {
                    listener.onTrayOpened();
                    break;
                }
                break;
            case 2:
                BrowserDrawingToolbar.Listener listener2 = browserDrawingToolbar.listener;
                if (listener2 != null) {
                    listener2.onHighlightChanged();
                    break;
                }
                break;
            case 3:
                BrowserDrawingToolbar.Listener listener3 = browserDrawingToolbar.listener;
                if (listener3 != null) {
                    listener3.onClose();
                    break;
                }
                break;
            case 4:
                BrowserDrawingToolbar.selectDrawMode(browserDrawingToolbar);
                break;
            case 5:
                // First tap selects the tool. A tap on the already selected tool is forwarded to
                // the listener instead. Cases 6 to 9 follow the same pattern with their own tool
                // numbers.
                if (browserDrawingToolbar.selectedTool == 0) {
                    BrowserDrawingToolbar.Listener listener4 = browserDrawingToolbar.listener;
                    if (listener4 != null) {
                        listener4.onModeSwitched();
                        break;
                    }
                } else {
                    browserDrawingToolbar.setSelectedTool(0);
                    break;
                }
                break;
            case 6:
                if (browserDrawingToolbar.selectedTool == 2) {
                    BrowserDrawingToolbar.Listener listener5 = browserDrawingToolbar.listener;
                    if (listener5 != null) {
                        listener5.onTrayClosed();
                        break;
                    }
                } else {
                    browserDrawingToolbar.setSelectedTool(2);
                    break;
                }
                break;
            case 7:
                if (browserDrawingToolbar.selectedTool == 5) {
                    BrowserDrawingToolbar.Listener listener6 = browserDrawingToolbar.listener;
                    if (listener6 != null) {
                        listener6.onDragEnded();
                        break;
                    }
                } else {
                    browserDrawingToolbar.setSelectedTool(5);
                    break;
                }
                break;
            case 8:
                if (browserDrawingToolbar.selectedTool == 3) {
                    BrowserDrawingToolbar.Listener listener7 = browserDrawingToolbar.listener;
                    if (listener7 != null) {
                        listener7.onShowSettings();
                        break;
                    }
                } else {
                    browserDrawingToolbar.setSelectedTool(3);
                    break;
                }
                break;
            case 9:
                if (browserDrawingToolbar.selectedTool == 4) {
                    BrowserDrawingToolbar.Listener listener8 = browserDrawingToolbar.listener;
                    if (listener8 != null) {
                        listener8.onSelectShape();
                        break;
                    }
                } else {
                    browserDrawingToolbar.setSelectedTool(4);
                    break;
                }
                break;
            case 10:
                // Tool 6 has no second-tap action. Tapping it while selected does nothing.
                int i = browserDrawingToolbar.selectedTool;
                if (i != 6) {
                    browserDrawingToolbar.setSelectedTool(6);
                    break;
                }
                break;
            default:
                BrowserDrawingToolbar.Listener listener9 = browserDrawingToolbar.listener;
                if (listener9 != null) {
                    listener9.onClearAll();
                    break;
                }
                break;
        }
    }
}
