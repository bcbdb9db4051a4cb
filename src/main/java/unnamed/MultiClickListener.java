/*
 * Click listener shared by two unrelated uses that store different objects in the same generic
 * fields, so each branch of onClick casts them back to the types its constructor took. The
 * RadioButton branches uncheck every button in the array, check the clicked one and write its
 * 1-based position into extra[0]. The tab branch updates the service's secondary tab and persists
 * it, restyles the tab row, and queues a background reload of the saved-drawing list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.TaskPool;

import java.io.File;

/**
 * 多状态点击/切换监听器。
 *
 * <p>按 {@link #mode} 区分行为:
 * <ul>
 *     <li>mode=0/1: 7 个 RadioButton 互斥单选。</li>
 *     <li>mode=2: 悬浮球文件记录次级 tab 切换。</li>
 * </ul>
 *
 * <p>共享字段布局:
 * <pre>
 * mode=0/1: target=RadioButton[], value=activeRb, extra=int[1], view=rb1, container=rb2, tabView=rb3, adapter=rb4, file=rb5, list=rb6
 * mode=2:   target=FloatingBallService, value=String tag, view=tabButton, container=tabContainer, tabView=selectedTab, adapter=adapter, file=parentDir, list=rv, extra=layout
 * </pre>
 */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * The tab constructor always sets this to 2, while the RadioButton constructor stores whatever
     * mode it is given; onClick treats every value except 0 and 1 as the tab case.
     */
    public final int mode;
    public final Object target;
    public final Object value;
    public final Object extra;
    public final View view;
    public final View container;
    public final TextView tabView;
    public final Object adapter;
    public final Object file;
    public final View list;

    /**
     * mode=2: 悬浮球文件记录次级 tab 切换。
     */
    public MultiClickListener(FloatingBallService target, String value, View view, LinearLayout container,
                              TextView tabView, SavedDrawingAdapter adapter,
                              File file, RecyclerView list, LinearLayout extra) {
        this.mode = 2;
        this.target = target;
        this.value = value;
        this.view = view;
        this.container = container;
        this.tabView = tabView;
        this.adapter = adapter;
        this.file = file;
        this.list = list;
        this.extra = extra;
    }

    /**
     * mode=0/1: 多状态 RadioButton 单选。
     */
    public MultiClickListener(RadioButton[] target, RadioButton value, int[] extra,
                              RadioButton view, RadioButton container, RadioButton tabView,
                              RadioButton adapter, RadioButton file, RadioButton list,
                              int mode) {
        // The caller's int[] reference is kept, so after each click the caller reads the selection
        // from extra[0] of its own array.
        this.mode = mode;
        this.target = target;
        this.value = value;
        this.extra = extra;
        this.view = view;
        this.container = container;
        this.tabView = tabView;
        this.adapter = adapter;
        this.file = file;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Object extra = this.extra;
        View list = this.list;
        Object file = this.file;
        Object adapter = this.adapter;
        TextView tabView = this.tabView;
        View container = this.container;
        // view2 is the stored field, while the parameter view is the button actually clicked; the
        // branches compare the two.
        View view2 = this.view;
        Object value = this.value;
        Object target2 = this.target;
        
        switch (mode) {
            // target must hold at least seven buttons; a shorter array throws
            // ArrayIndexOutOfBoundsException partway through unchecking, before the clicked button
            // is checked.
            case 0: {
                // 取消其他选中，选中点击的按钮
                for (int i = 0; i < 7; i++) {
                    ((RadioButton[]) target2)[i].setChecked(false);
                }
                ((RadioButton) view).setChecked(true);
                
                // 更新当前选中的索引
                if (view == value) {
                    ((int[]) extra)[0] = 1;
                } else if (view == view2) {
                    ((int[]) extra)[0] = 2;
                } else if (view == container) {
                    ((int[]) extra)[0] = 3;
                } else if (view == tabView) {
                    ((int[]) extra)[0] = 4;
                } else if (view == adapter) {
                    ((int[]) extra)[0] = 5;
                } else if (view == file) {
                    ((int[]) extra)[0] = 6;
                } else if (view == list) {
                    ((int[]) extra)[0] = 7;
                }
                return;
            }
            // Runs the same steps as mode 0. Example: clicking the button stored in container
            // unchecks all seven, checks it and sets extra[0] to 3. A click on a button that
            // matches none of the seven fields is still checked, but extra[0] keeps its old value.
            case 1: {
                // 取消其他选中，选中点击的按钮
                for (int i = 0; i < 7; i++) {
                    ((RadioButton[]) target2)[i].setChecked(false);
                }
                ((RadioButton) view).setChecked(true);
                
                // 更新当前选中的索引
                if (view == value) {
                    ((int[]) extra)[0] = 1;
                } else if (view == view2) {
                    ((int[]) extra)[0] = 2;
                } else if (view == container) {
                    ((int[]) extra)[0] = 3;
                } else if (view == tabView) {
                    ((int[]) extra)[0] = 4;
                } else if (view == adapter) {
                    ((int[]) extra)[0] = 5;
                } else if (view == file) {
                    ((int[]) extra)[0] = 6;
                } else if (view == list) {
                    ((int[]) extra)[0] = 7;
                }
                return;
            }
            // Reached for mode 2 and for any mode outside 0 and 1; the casts below assume the tab
            // constructor's field types.
            default: {
                // 悬浮球文件记录次级 tab
                FloatingBallService service = (FloatingBallService) target2;
                String tag = (String) value;
                LinearLayout layout = (LinearLayout) container;
                SavedDrawingAdapter adapter2 = (SavedDrawingAdapter) adapter;
                File parentDir = (File) file;
                RecyclerView rv = (RecyclerView) list;
                LinearLayout mainContainer = (LinearLayout) extra;
                
                // Clears the service's collect flag; the adapter's collect-only flag is cleared
                // further down, so both leave that state when the tab changes.
                service.collectMode = false;
                
                // 切换次 tab
                service.secondaryTab = tag;
                
                // 保存到 SharedPreferences
                service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                        .edit()
                        .putString("file_manager_secondary_tab", tag)
                        .apply();
                
                // Refreshes the stored tab button, which is not necessarily the clicked view.
                FloatingBallService.refreshTabButton(view2);
                
                // 更新 Tab 视觉状态
                for (int i = 0; i < layout.getChildCount(); i++) {
                    // Only TextView children are restyled. The one child that is tabView becomes
                    // selected with typeface style 1, every other TextView gets style 0, and
                    // children of other types are skipped.
                    View child = layout.getChildAt(i);
                    if (child instanceof TextView) {
                        child.setSelected(child == tabView);
                        ((TextView) child).setTypeface(null, child == tabView ? 1 : 0);
                    }
                }
                
                // The list reload is then queued on TaskPool.CACHE rather than run in this click
                // handler; the ViewTaskRunnable gets the service, parent directory, adapter, list
                // and main container with mode 4.
                adapter2.setCollectOnly(false);
                
                // 后台加载数据
                TaskPool.CACHE.execute(new ViewTaskRunnable(service, parentDir, adapter2, rv, mainContainer, 4));
            }
        }
    }
}
