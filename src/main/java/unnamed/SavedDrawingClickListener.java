/*
 * Drives the multi-select bar of the saved drawings list, with the mode picking the button. Mode 0
 * toggles selection mode, 1 deletes the selection after confirmation, and any other value inserts
 * the selected image files. All branches share the one-element selection flag, the adapter, and
 * the label, hint, bottom bar and tab views given at construction. Each branch that leaves
 * selection mode resets these the same way and exits folder edit mode if it is on.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class SavedDrawingClickListener implements View.OnClickListener
{
    public final SavedDrawingAdapter adapter;
    public final TextView actionLabel;
    public final View bottomBar;
    public final View tabBar;
    public final TextView hintLabel;
    public final int mode;
    /**
     * A one-element array, so the flag flipped here is seen by any other holder of the same array;
     * only index 0 is used.
     */
    public final boolean[] selection;
    public final FloatingBallService service;

    /**
     * This constructor always builds the mode 0 toggle. The other constructor takes the mode
     * explicitly and takes the adapter and flag array in the opposite order.
     */
    public SavedDrawingClickListener(FloatingBallService floatingBallService, boolean[] zArr, SavedDrawingAdapter savedDrawingAdapter, TextView textView, TextView textView2, View view, View view2) {
        this.mode = 0;
        this.service = floatingBallService;
        this.selection = zArr;
        this.adapter = savedDrawingAdapter;
        this.actionLabel = textView;
        this.hintLabel = textView2;
        this.bottomBar = view;
        this.tabBar = view2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        View view2 = this.tabBar;
        View view3 = this.bottomBar;
        boolean[] zArr = this.selection;
        SavedDrawingAdapter savedDrawingAdapter = this.adapter;
        FloatingBallService floatingBallService = this.service;
        Context context = FloatingBallService.context;
        switch (i) {
            case 0:
                boolean[] zArr2 = this.selection;
                // zArr and zArr2 are the same array, so this flips the flag and the adapter
                // receives the new value.
                zArr[0] = !zArr2[0];
                this.adapter.setSelectionMode(zArr2[0]);
                if (this.selection[0]) {
                    this.actionLabel.setText(floatingBallService.getString(R.string.cancel));
                    TextView textView2 = this.hintLabel;
                    textView2.setVisibility(8);
                    if (view3 != null) {
                        view3.setVisibility(0);
                    }
                    ArrayList<String> arrayList = new ArrayList<>();
                    LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.ll_secondary_tabs);
                    if (linearLayout != null) {
                        // If folder edit mode is already on when selection starts, it is switched
                        // off and no folder setup happens.
                        if (floatingBallService.folderEditMode) {
                            floatingBallService.exitFolderEditMode(view2);
                            return;
                        }
                        floatingBallService.folderEditMode = true;
                        floatingBallService.folderEditSnapshot = new ArrayList<>(arrayList);
                        TextView textView3 = (TextView) linearLayout.findViewById(R.id.btn_add_folder);
                        if (textView3 != null) {
                            // The add-folder button becomes a "×" button whose clicks go to
                            // DrawingToolListener in mode 13.
                            textView3.setText("×");
                            textView3.setTextSize(18.0f);
                            textView3.setOnClickListener(new DrawingToolListener(floatingBallService, view2, 13));
                        }
                        // Highlight and jiggle every folder tab except "all" and the add button.
                        for (int i3 = 0; i3 < linearLayout.getChildCount(); i3++) {
                            View childAt = linearLayout.getChildAt(i3);
                            int id = childAt.getId();
                            if (id != R.id.btn_tab_all && id != R.id.btn_add_folder) {
                                childAt.setBackgroundResource(R.drawable.bg_tab_glow);
                                childAt.startAnimation(AnimationUtils.loadAnimation(floatingBallService, R.anim.jiggle_animation));
                                // Every tab except "all" and the add button glows, but only tabs
                                // registered in folderTabs get the batch-move listener in mode 0.
                                if (floatingBallService.folderTabs.containsKey(childAt)) {
                                    childAt.setOnClickListener(new BatchMoveClickListener(floatingBallService, view2, savedDrawingAdapter, 0));
                                }
                            }
                        }
                        // The favorites tab is set last, so its mode 1 listener replaces any mode
                        // 0 listener the loop gave it.
                        TextView textView4 = (TextView) linearLayout.findViewById(R.id.btn_tab_favorites);
                        if (textView4 != null) {
                            textView4.setOnClickListener(new BatchMoveClickListener(floatingBallService, view2, savedDrawingAdapter, 1));
                            return;
                        }
                        return;
                    }
                    return;
                }
                this.actionLabel.setText(floatingBallService.getString(R.string.multi_select));
                TextView textView5 = this.hintLabel;
                textView5.setVisibility(8);
                if (view3 != null) {
                    view3.setVisibility(8);
                }
                if (floatingBallService.folderEditMode) {
                    floatingBallService.exitFolderEditMode(view2);
                    return;
                }
                return;
            case 1:
                // The list is fetched before selection mode is cleared below, and the
                // DispatchRunnable in mode 10 keeps it for when the dialog is answered.
                ArrayList<SavedDrawing> selectedDrawings = this.adapter.getSelectedDrawings();
                if (selectedDrawings.isEmpty()) {
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.floating_ball_delete_no_selection), 2000);
                } else {
                    FloatWindowUtils.showGeneralDialog(floatingBallService.getApplicationContext(), "deleteDrawingConfirm", floatingBallService.getString(R.string.delete_drawing_title), floatingBallService.getString(R.string.delete_selected_drawings_confirmation, Integer.valueOf(selectedDrawings.size())), floatingBallService.getString(R.string.cancel), floatingBallService.getString(R.string.delete), new DispatchRunnable(floatingBallService, 10, selectedDrawings, savedDrawingAdapter));
                }
                // Selection mode ends at once, whether the selection was empty or the dialog is
                // still open.
                zArr[0] = false;
                this.adapter.setSelectionMode(false);
                this.actionLabel.setText(floatingBallService.getString(R.string.multi_select));
                TextView textView6 = this.hintLabel;
                textView6.setVisibility(8);
                if (view3 != null) {
                    view3.setVisibility(8);
                }
                if (floatingBallService.folderEditMode) {
                    floatingBallService.exitFolderEditMode(view2);
                    return;
                }
                return;
            default:
                ArrayList<SavedDrawing> selectedDrawings2 = this.adapter.getSelectedDrawings();
                // With nothing selected, or no image files in the selection, the branch returns
                // and selection mode stays on.
                if (selectedDrawings2.isEmpty()) {
                    return;
                }
                ArrayList<File> arrayList2 = new ArrayList<>();
                Iterator it = selectedDrawings2.iterator();
                while (it.hasNext()) {
                    File drawingFile = ((SavedDrawing) it.next()).getDrawingFile();
                    // Only files whose names pass isImageFileName are inserted; other drawings in
                    // the selection are skipped.
                    if (drawingFile != null && com.welsarex.miu.adapter.SavedDrawingAdapter.isImageFileName(drawingFile.getName())) {
                        arrayList2.add(drawingFile);
                    }
                }
                if (arrayList2.isEmpty()) {
                    return;
                }
                // The list window is closed and selection reset before any URI is built, so this
                // happens even if every conversion then fails.
                FloatWindowUtils.removeFloatView("保存的画布");
                zArr[0] = false;
                this.adapter.setSelectionMode(false);
                this.actionLabel.setText(floatingBallService.getString(R.string.multi_select));
                TextView textView7 = this.hintLabel;
                textView7.setVisibility(8);
                this.bottomBar.setVisibility(8);
                if (floatingBallService.folderEditMode) {
                    floatingBallService.exitFolderEditMode(view2);
                }
                ArrayList<Uri> arrayList3 = new ArrayList<>();
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    File file = (File) it2.next();
                    try {
                        // Each file becomes a content URI under the package name plus ".provider"
                        // authority. getUriForFile throws for a file outside the provider's
                        // configured paths; then a toast shows the error and only that file is
                        // skipped.
                        arrayList3.add(FileProvider.getUriForFile(floatingBallService, floatingBallService.getPackageName() + ".provider", file));
                    } catch (Exception e) {
                        OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.file_manager_image_load_failed, e.getMessage()), 2000);
                    }
                }
                if (!arrayList3.isEmpty() && !arrayList3.isEmpty()) {
                    // With add_image_type_floating on, each image is added as its own floating
                    // image with -1 as the last two arguments. Otherwise the whole list goes to
                    // the canvas in one call.
                    if (floatingBallService.getSharedPreferences("AppSettings", 0).getBoolean("add_image_type_floating", false)) {
                        Iterator it3 = arrayList3.iterator();
                        while (it3.hasNext()) {
                            floatingBallService.addFloatingImage((Uri) it3.next(), -1, -1);
                        }
                        return;
                    }
                    floatingBallService.addImagesToCanvas(arrayList3);
                    return;
                }
                return;
        }
    }

    public SavedDrawingClickListener(FloatingBallService floatingBallService, SavedDrawingAdapter savedDrawingAdapter, boolean[] zArr, TextView textView, TextView textView2, View view, View view2, int i) {
        this.mode = i;
        this.service = floatingBallService;
        this.adapter = savedDrawingAdapter;
        this.selection = zArr;
        this.actionLabel = textView;
        this.hintLabel = textView2;
        this.bottomBar = view;
        this.tabBar = view2;
    }
}
