package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.welsarex.miu.activity.FullScreenImageActivity;
import com.welsarex.miu.adapter.ImagePagerAdapter;
import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.view.BrowserDrawingToolbar;
import com.welsarex.miu.view.BrowserEraserModeBar;
import com.welsarex.miu.view.BrowserHighlighterModeBar;
import com.welsarex.miu.view.BrowserLaserModeBar;
import com.welsarex.miu.view.BrowserWidthSlotsBar;

/**
 * One click listener shared by several owners. mode decides what type is cast to, and index is the
 * slot, mode or item position. A mode that does not match the object in type throws
 * ClassCastException.
 */
public final class SlotSelectClickListener implements View.OnClickListener {
    public final int index;
    public final Object type;
    public final int mode;

    public SlotSelectClickListener(int i, int i2, Object obj) {
        this.mode = i2;
        this.type = obj;
        this.index = i;
    }

    /**
     * This constructor always uses mode 7, which reaches the default branch.
     */
    public SlotSelectClickListener(int i, Context context) {
        this.mode = 7;
        this.index = i;
        this.type = context;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                BrowserDrawingToolbar toolbar = (BrowserDrawingToolbar) this.type;
                // With tool 6, color taps act only while the lasso has a selection. Otherwise they
                // are ignored.
                if (toolbar.selectedTool == 6) {
                    if (toolbar.lassoHasSelection) {
                        // Must be computed before selectColorSlot, which can change
                        // selectedColorSlot.
                        boolean z = this.index == toolbar.selectedColorSlot;
                        toolbar.setSelectedColorAndSlot(toolbar.activeColors[this.index], this.index);
                        BrowserDrawingToolbar.Listener listener = toolbar.listener;
                        if (listener != null) {
                            listener.onDockChanged(this.index, z);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Tapping the slot that is already selected notifies the listener. Tapping a
                // different slot only selects it, with no listener call on this path.
                if (this.index == toolbar.selectedColorSlot) {
                    BrowserDrawingToolbar.Listener listener2 = toolbar.listener;
                    if (listener2 != null) {
                        listener2.onColorSlotChanged(this.index);
                        return;
                    }
                    return;
                }
                toolbar.setSelectedColorAndSlot(toolbar.activeColors[this.index], this.index);
                return;
            case 1:
                BrowserEraserModeBar browserEraserModeBar = (BrowserEraserModeBar) this.type;
                // Reselecting the current mode only notifies the listener. A new mode is stored
                // before updateModeViews, so the views show it before the listener hears of it.
                if (this.index == browserEraserModeBar.selectedMode) {
                    BrowserEraserModeBar.Listener listener3 = browserEraserModeBar.listener;
                    if (listener3 != null) {
                        listener3.onModeReselected(this.index);
                        return;
                    }
                    return;
                }
                browserEraserModeBar.selectedMode = this.index;
                browserEraserModeBar.updateModeViews();
                BrowserEraserModeBar.Listener listener4 = browserEraserModeBar.listener;
                if (listener4 != null) {
                    listener4.onModeSelected(this.index);
                    return;
                }
                return;
            case 2:
                // Same reselect-or-select rule as mode 1.
                BrowserHighlighterModeBar browserHighlighterModeBar = (BrowserHighlighterModeBar) this.type;
                if (this.index == browserHighlighterModeBar.selectedMode) {
                    BrowserHighlighterModeBar.Listener listener5 = browserHighlighterModeBar.listener;
                    if (listener5 != null) {
                        listener5.onModeReselected(this.index);
                        return;
                    }
                    return;
                }
                browserHighlighterModeBar.selectedMode = this.index;
                browserHighlighterModeBar.updateModeViews();
                BrowserHighlighterModeBar.Listener listener6 = browserHighlighterModeBar.listener;
                if (listener6 != null) {
                    listener6.onModeSelected(this.index);
                    return;
                }
                return;
            case 3:
                // Same reselect-or-select rule as mode 1.
                BrowserLaserModeBar browserLaserModeBar = (BrowserLaserModeBar) this.type;
                if (this.index == browserLaserModeBar.selectedMode) {
                    BrowserLaserModeBar.Listener listener7 = browserLaserModeBar.listener;
                    if (listener7 != null) {
                        listener7.onModeReselected(this.index);
                        return;
                    }
                    return;
                }
                browserLaserModeBar.selectedMode = this.index;
                browserLaserModeBar.updateModeViews();
                BrowserLaserModeBar.Listener listener8 = browserLaserModeBar.listener;
                if (listener8 != null) {
                    listener8.onModeSelected(this.index);
                    return;
                }
                return;
            case 4:
                // Same rule for width slots: selectedSlot is stored before updateSlotViews and
                // before the listener call.
                BrowserWidthSlotsBar browserWidthSlotsBar = (BrowserWidthSlotsBar) this.type;
                if (this.index == browserWidthSlotsBar.selectedSlot) {
                    BrowserWidthSlotsBar.Listener listener9 = browserWidthSlotsBar.listener;
                    if (listener9 != null) {
                        listener9.onWidthSlotEdit(this.index);
                        return;
                    }
                    return;
                }
                browserWidthSlotsBar.selectedSlot = this.index;
                browserWidthSlotsBar.updateSlotViews();
                BrowserWidthSlotsBar.Listener listener10 = browserWidthSlotsBar.listener;
                if (listener10 != null) {
                    listener10.onWidthSlotSelected(this.index);
                    return;
                }
                return;
            case 5:
                ImagePagerAdapter imagePagerAdapter = (ImagePagerAdapter) this.type;
                // Without permission the user is only prompted. After granting it, they must tap
                // again to reach the confirm dialog.
                if (!imagePagerAdapter.hasStoragePermission()) {
                    Toast.makeText(imagePagerAdapter.activity, "需要存储权限才能删除文件", Toast.LENGTH_SHORT).show();
                    FullScreenImageActivity activity = imagePagerAdapter.activity;
                    if (activity != null) {
                        // SDK 33 and above asks for READ_MEDIA_IMAGES, and older versions ask for
                        // WRITE_EXTERNAL_STORAGE. Both use request code 1002, which comes back
                        // with the permission result.
                        if (Build.VERSION.SDK_INT >= 33) {
                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 1002);
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
                        }
                    }
                    return;
                }
                // The action is handed to the confirm dialog instead of running here, so nothing
                // happens unless the user confirms.
                DialogUtils.showGeneralDialog(imagePagerAdapter.activity, "删除图片", "请确认是否从本地删除图片", new DeferredActionRunnable(this.index, 3, imagePagerAdapter));
                return;
            case 6:
                NotesManager notesManager = (NotesManager) this.type;
                // clickMode 0 opens the note. Any other value goes to delete confirmation.
                if (notesManager.clickMode == 0) {
                    notesManager.openNote(this.index);
                    return;
                }
                notesManager.confirmDeleteNote(this.index);
                return;
            default:
                Context context = (Context) this.type;
                // Here index carries a title resource id, not a position.
                FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("cube_section");
                builder.titleResId = this.index;
                FeatureUnlockHelper.showInFloatWindow(context, builder.build());
                return;
        }
    }
}
