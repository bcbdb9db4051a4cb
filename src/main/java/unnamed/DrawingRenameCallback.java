/*
 * Implements two unrelated callbacks over shared slots, chosen by the constructor used. For input,
 * the slots hold the service, the drawing's current name, the adapter and a list position; onInput
 * renames that drawing, shows a toast with the result and closes the "edit_drawing_name_" window
 * in every case except a reserved name. For dismissal, the slots hold a notes manager, a
 * one-element colour holder, a view and a palette index; onDismiss stores the colour in the active
 * palette and saves it.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DrawingRenameCallback implements FloatWindowUtils.InputCallback, VirgoColorBoard.SimpleDismissListener {
    /**
     * Holds the current drawing name on the input path and the int[] colour holder on the dismiss
     * path, which is why its type is Serializable.
     */
    public final Serializable original;
    public final Object owner;
    public final Object target;
    /**
     * A row in the adapter's visible list on the input path, and a palette slot on the dismiss
     * path.
     */
    public final int position;

    public DrawingRenameCallback(FloatingBallService floatingBallService, String str, SavedDrawingAdapter savedDrawingAdapter, int i, File file, String str2, String str3) {
        this.owner = floatingBallService;
        this.original = str;
        this.target = savedDrawingAdapter;
        this.position = i;
    }

    @Override
    public final void onInput(String str) {
        FloatingBallService floatingBallService = (FloatingBallService) this.owner;
        String str2 = (String) this.original;
        SavedDrawingAdapter savedDrawingAdapter = (SavedDrawingAdapter) this.target;
        Context context = FloatingBallService.context;
        int i = this.position;
        // Null or blank input closes the window without a message.
        if (str == null) {
            FloatWindowUtils.removeFloatView("edit_drawing_name_" + i);
            return;
        }
        String strTrim = str.trim();
        if (strTrim.isEmpty()) {
            FloatWindowUtils.removeFloatView("edit_drawing_name_" + i);
            return;
        }
        if (FloatingBallService.isReservedName(strTrim)) {
            // The input dialog stays open so another name can be entered
            OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.file_manager_reserved_name), 2000);
            return;
        }
        // The match is exact after trimming, so a name that differs only in case still goes on to
        // the rename.
        if (strTrim.equals(str2)) {
            FloatWindowUtils.removeFloatView("edit_drawing_name_" + i);
            return;
        }
        List list = savedDrawingAdapter.visibleDrawings;
        // A stale position or a file that no longer validates fails here before any rename is
        // tried.
        if (i < 0 || i >= list.size() || !((SavedDrawing) list.get(i)).validateFile()) {
            floatingBallService.showRenameFailed();
            FloatWindowUtils.removeFloatView("edit_drawing_name_" + i);
            return;
        }
        // 0 = renamed, 1 = name already taken, anything else = failure
        int result = 2;
        // If this second check fails, the result stays 2 and maps to the generic failure message
        // below.
        if (i >= 0 && i < list.size()) {
            SavedDrawing savedDrawing = (SavedDrawing) list.get(i);
            if (!savedDrawing.validateFile()) {
                Log.e("SavedDrawing", "\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u65e0\u6cd5\u8bbf\u95ee\uff0c\u65e0\u6cd5\u91cd\u547d\u540d\uff1a" + savedDrawing.getViewName());
            } else {
                result = savedDrawing.renameFile(strTrim);
                if (result == 0) {
                    savedDrawingAdapter.notifyItemChanged(i);
                    Log.d("SavedDrawing", "\u6587\u4ef6\u91cd\u547d\u540d\u6210\u529f\uff1a" + savedDrawing.getViewName());
                } else if (result == 1) {
                    Log.e("SavedDrawing", "\u76ee\u6807\u540d\u79f0\u5df2\u5b58\u5728\uff1a".concat(strTrim));
                } else {
                    Log.e("SavedDrawing", "\u6587\u4ef6\u91cd\u547d\u540d\u5931\u8d25\uff1a" + savedDrawing.getViewName());
                }
            }
        }
        if (result == 0) {
            // On success the drawings are reloaded as well, after the single-row update above.
            floatingBallService.reloadDrawings();
            OverlayToastUtil.showShortOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.floating_ball_rename_success));
        } else if (result == 1) {
            OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.floating_ball_screen_recording_rename_exists), 2000);
        } else {
            floatingBallService.showRenameFailed();
        }
        FloatWindowUtils.removeFloatView("edit_drawing_name_" + i);
    }

    @Override // com.welsarex.miu.view.color.VirgoColorBoard.SimpleDismissListener
    public final void onDismiss() {
        NotesManager notesManager = (NotesManager) this.owner;
        int[] iArr = (int[]) this.original;
        View view = (View) this.target;
        ArrayList arrayList = notesManager.secondaryColors;
        ArrayList arrayList2 = notesManager.primaryColors;
        // The colour is read from the holder at dismiss time, so it is whatever value was stored
        // there last.
        int i = iArr[0];
        int i2 = this.position;
        // colorMode 0 writes to primaryColors and any other mode writes to secondaryColors; an
        // out-of-range index skips the write, but the colours are still saved.
        if (notesManager.colorMode == 0) {
            if (i2 >= 0 && i2 < arrayList2.size()) {
                arrayList2.set(i2, i);
            }
        } else if (i2 >= 0 && i2 < arrayList.size()) {
            arrayList.set(i2, i);
        }
        notesManager.saveColors();
        // A long-click handler built on the same manager with mode 2 is attached to the view again
        // after every dismiss.
        view.setOnLongClickListener(new LongClickHandler(notesManager, 2));
    }

    /**
     * The view is the last argument but fills target, and the index fills position.
     */
    public DrawingRenameCallback(NotesManager notesManager, int[] iArr, int i, View view) {
        this.owner = notesManager;
        this.original = iArr;
        this.position = i;
        this.target = view;
    }
}
