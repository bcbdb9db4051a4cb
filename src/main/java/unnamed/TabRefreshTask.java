/*
 * Runnable with two jobs, picked by the constructor. Mode 0 redraws the file manager tabs from the
 * service's state: the three top tabs from isTab1Selected and isImageTab, the secondary tabs from
 * secondaryTab, and then the visibility of the edit, save, sticker, image and screenshot controls.
 * Mode 1 deletes a canvas folder. On success it refreshes the list, resets the secondary tab to
 * "all" in memory and in prefs, and reloads saved drawings on TaskPool.CACHE; on failure it only
 * shows a toast. The extra and tab fields hold different types in each mode, and run casts them
 * back to match.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TaskPool;

import java.io.File;

public final class TabRefreshTask implements Runnable {
    public final int mode;
    public final FloatingBallService service;
    /**
     * Untyped slots whose meaning depends on mode: views in mode 0; the folder, the folder name
     * and the adapter in mode 1.
     */
    public final Object extraA;
    public final Object extraB;
    public final Object extraC;
    public final View rootView;
    /**
     * In mode 1 these three hold the RecyclerView and the two layouts passed as secondaryTabs and
     * layoutTabContent.
     */
    public final View firstTab;
    public final View secondTab;
    public final View thirdTab;

    /**
     * Mode 0 constructor: each TextView argument goes to a tab field and the View after it to the
     * next extra slot. The last view becomes extraC, the container that all later lookups search.
     */
    public TabRefreshTask(FloatingBallService service, View rootView, TextView textView, View view2, TextView textView2, View view3, TextView textView3, View view4) {
        this.mode = 0;
        this.service = service;
        this.rootView = rootView;
        this.firstTab = textView;
        this.extraA = view2;
        this.secondTab = textView2;
        this.extraB = view3;
        this.thirdTab = textView3;
        this.extraC = view4;
    }

    /**
     * Mode 1 constructor; v is kept as rootView and passed on to refreshFileList.
     */
    public TabRefreshTask(View v, LinearLayout secondaryTabs, LinearLayout layoutTabContent, RecyclerView rv, SavedDrawingAdapter adapter, FloatingBallService service, File folder, String folderName) {
        this.mode = 1;
        this.service = service;
        this.extraA = folder;
        this.extraB = folderName;
        this.extraC = adapter;
        this.rootView = v;
        this.firstTab = rv;
        this.secondTab = secondaryTabs;
        this.thirdTab = layoutTabContent;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                FloatingBallService fbs = service;
                View tabContent = rootView;
                TextView tabImage = (TextView) firstTab;
                View indicatorImage = (View) extraA;
                TextView tabScreenshot = (TextView) secondTab;
                View indicatorScreenshot = (View) extraB;
                TextView tabDrawing = (TextView) thirdTab;
                // This container is dereferenced without a null check, so mode 0 requires it to be
                // non-null.
                View view = (View) extraC;
                Context context = FloatingBallService.context;
                if (tabContent != null) {
                    // The three top tabs come from two flags. Neither set highlights the first,
                    // isTab1Selected the second and isImageTab the third.
                    tabContent.setSelected(!fbs.isTab1Selected && !fbs.isImageTab);
                }
                if (tabImage != null) {
                    int style = (!fbs.isTab1Selected && !fbs.isImageTab) ? Typeface.BOLD : Typeface.NORMAL;
                    tabImage.setTypeface(null, style);
                }
                if (indicatorImage != null) {
                    // Each extra view tracks the flag of the tab that follows it: the one after
                    // the first text follows isTab1Selected, and the one after the second follows
                    // isImageTab.
                    indicatorImage.setSelected(fbs.isTab1Selected);
                }
                if (tabScreenshot != null) {
                    int style = fbs.isTab1Selected ? Typeface.BOLD : Typeface.NORMAL;
                    tabScreenshot.setTypeface(null, style);
                }
                if (indicatorScreenshot != null) {
                    indicatorScreenshot.setSelected(fbs.isImageTab);
                }
                if (tabDrawing != null) {
                    int style = fbs.isImageTab ? Typeface.BOLD : Typeface.NORMAL;
                    tabDrawing.setTypeface(null, style);
                }
                LinearLayout secondaryTabs = view.findViewById(R.id.ll_secondary_tabs);
                if (secondaryTabs != null) {
                    for (int i = 0; i < secondaryTabs.getChildCount(); i++) {
                        View child = secondaryTabs.getChildAt(i);
                        if (!(child instanceof TextView)) {
                            continue;
                        }
                        int childId = child.getId();
                        // The fixed values pick their own buttons. Example: secondaryTab
                        // "favorites" selects only btn_tab_favorites; a folder name matches
                        // neither fixed button and falls through to the text comparison below.
                        boolean selected = (("all".equals(fbs.secondaryTab) && childId == R.id.btn_tab_all) || ("favorites".equals(fbs.secondaryTab) && childId == R.id.btn_tab_favorites));
                        if (!selected && !"all".equals(fbs.secondaryTab) && !"favorites".equals(fbs.secondaryTab)) {
                            // The all, favorites and add-folder buttons are never matched by text,
                            // so a folder named like their label cannot select them.
                            if (childId != R.id.btn_tab_all && childId != R.id.btn_tab_favorites && childId != R.id.btn_add_folder) {
                                // Folder tabs are matched by their displayed name
                                TextView tabView = (TextView) child;
                                String folderName = tabView.getText().toString();
                                // secondaryTab must be non-null on this path, since equals is
                                // called on it.
                                selected = fbs.secondaryTab.equals(folderName);
                            }
                        }
                        // Every TextView child is set, so a tab selected before is cleared here.
                        child.setSelected(selected);
                        int style = selected ? Typeface.BOLD : Typeface.NORMAL;
                        ((TextView) child).setTypeface(null, style);
                    }
                }
                View layoutCurrentEdit = view.findViewById(R.id.layout_current_edit);
                View layoutSaveButtons = view.findViewById(R.id.layout_save_buttons);
                View btnSaveSticker = view.findViewById(R.id.btn_save_sticker);
                // True on the second or third top tab; the current-edit row and the save buttons
                // appear only on the first.
                boolean isImageTab = fbs.isTab1Selected || fbs.isImageTab;
                if (layoutCurrentEdit != null) {
                    // The current-edit row also needs a drawing to be open.
                    int vis = (!isImageTab && fbs.currentDrawing != null) ? View.VISIBLE : View.GONE;
                    layoutCurrentEdit.setVisibility(vis);
                }
                if (layoutSaveButtons != null) {
                    int vis = isImageTab ? View.GONE : View.VISIBLE;
                    layoutSaveButtons.setVisibility(vis);
                }
                if (btnSaveSticker != null) {
                    // The sticker button shows only on the tab flagged by isTab1Selected.
                    int vis = fbs.isTab1Selected ? View.VISIBLE : View.GONE;
                    btnSaveSticker.setVisibility(vis);
                }
                View layoutImageButtons = view.findViewById(R.id.layout_image_buttons);
                if (layoutImageButtons != null) {
                    int vis = fbs.isImageTab ? View.VISIBLE : View.GONE;
                    layoutImageButtons.setVisibility(vis);
                    View btnImportImage = layoutImageButtons.findViewById(R.id.btn_import_image);
                    if (btnImportImage != null) {
                        int importVis = fbs.isImageTab ? View.VISIBLE : View.GONE;
                        btnImportImage.setVisibility(importVis);
                    }
                    RadioGroup radioAddImageType = view.findViewById(R.id.radio_group_add_image_type);
                    if (radioAddImageType != null) {
                        SharedPreferences prefs = fbs.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                        // When nothing was stored, false selects the drawing-image radio.
                        boolean isFloating = prefs.getBoolean("add_image_type_floating", false);
                        int selectedId = isFloating ? R.id.radio_floating_image : R.id.radio_drawing_image;
                        // The radio is set from the stored value first and only then given a
                        // SettingsRadioListener with action 6, which replaces any listener set
                        // earlier.
                        radioAddImageType.check(selectedId);
                        radioAddImageType.setOnCheckedChangeListener(new SettingsRadioListener(6, prefs));
                    }
                }
                View tabScreenshotBtn = view.findViewById(R.id.btn_tab_screenshot);
                if (tabScreenshotBtn != null) {
                    int vis = fbs.isImageTab ? View.VISIBLE : View.GONE;
                    tabScreenshotBtn.setVisibility(vis);
                    // Screenshot counts as selected only when it is the secondary tab and the
                    // image tab is active; otherwise it is cleared and its text made normal.
                    if ("screenshot".equals(fbs.secondaryTab) && fbs.isImageTab) {
                        tabScreenshotBtn.setSelected(true);
                        TextView tvTabScreenshot = tabScreenshotBtn.findViewById(R.id.tv_tab_screenshot);
                        if (tvTabScreenshot != null) {
                            tvTabScreenshot.setTypeface(null, Typeface.BOLD);
                        }
                    } else {
                        tabScreenshotBtn.setSelected(false);
                        TextView tvTabScreenshot = tabScreenshotBtn.findViewById(R.id.tv_tab_screenshot);
                        if (tvTabScreenshot != null) {
                            tvTabScreenshot.setTypeface(null, Typeface.NORMAL);
                        }
                    }
                }
                return;
            }
            default: {
                File folderFile = (File) extraA;
                String folderName = (String) extraB;
                SavedDrawingAdapter adapter = (SavedDrawingAdapter) extraC;
                RecyclerView rv = (RecyclerView) firstTab;
                LinearLayout emptyLayout = (LinearLayout) secondTab;
                LinearLayout contentLayout = (LinearLayout) thirdTab;

                // UI state changes only when the deletion reports success.
                if (FloatingBallService.deleteCanvasDirectory(folderFile)) {
                    OverlayToastUtil.showOverlayToast(FloatingBallService.context, service.getString(R.string.file_manager_deleted_folder, folderName), 2000);
                    service.refreshFileList(adapter, rootView, rv, emptyLayout, contentLayout, false);
                    // The selection falls back to "all", both in the service and in AppSettings,
                    // and the tab row is flagged dirty.
                    service.secondaryTabsDirty = true;
                    service.secondaryTab = "all";
                    SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                    prefs.edit().putString("file_manager_secondary_tab", "all").apply();
                    // The reload runs through TaskPool.CACHE with SavedDrawingLoader action 10.
                    TaskPool.CACHE.execute(new SavedDrawingLoader(service, adapter, rv, emptyLayout, 10));
                } else {
                    OverlayToastUtil.showOverlayToast(FloatingBallService.context, service.getString(R.string.file_manager_delete_failed), 2000);
                }
            }
        }
    }
}
