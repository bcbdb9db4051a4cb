/*
 * Bundles several UI callbacks in one object: a host service plus three untyped slots, which each
 * method casts to the types it needs. updateGridCount shows either a grid count or a face-count
 * label. handleDrawingSelect drags a saved drawing when its list item is on screen, and otherwise
 * asks to confirm deleting it. onDismiss, branching on kind, either stores the current text color
 * and rebuilds the color grid, or copies the service's current colors into an array and refreshes
 * the color views. A slot of the wrong type causes a ClassCastException at the cast.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.CubeNetRecognizePreviewView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class MultiCallback implements VirgoColorBoard.SimpleDismissListener,
        CubeNetRecognizePreviewView.OnGridModeListener {
    /**
     * Only onDismiss branches on kind; the other two methods cast the slots directly.
     */
    public final int kind;
    public final Object host;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Sets kind 1 and puts the list, the view to hide while dragging, and the adapter into the
     * slots that handleDrawingSelect reads.
     */
    public MultiCallback(FloatingBallService service, RecyclerView recyclerView, View view, float[] values,
            float[] otherValues, SavedDrawingAdapter adapter) {
        this.kind = 1;
        this.host = service;
        this.first = recyclerView;
        this.second = view;
        this.third = adapter;
    }

    public void updateGridCount(int i, boolean z) {
        FloatingBallService floatingBallService = (FloatingBallService) this.host;
        TextView textView = (TextView) this.first;
        CubeNetRecognizePreviewView previewView = (CubeNetRecognizePreviewView) this.second;
        String str = (String) this.third;
        Context context = FloatingBallService.context;
        // With no text view nothing happens. When z is true, i fills the count string resource;
        // otherwise i is ignored and the label comes from the preview's face count and the string
        // in the third slot.
        if (textView != null) {
            if (z) {
                textView.setText(floatingBallService.getString(R.string.cube_net_grid_count, Integer.valueOf(i)));
                return;
            }
            textView.setText(floatingBallService.formatValueLabel(previewView.getFaceCount(), str));
        }
    }

    public void handleDrawingSelect(SavedDrawing savedDrawing, int i) {
        FloatingBallService floatingBallService = (FloatingBallService) this.host;
        RecyclerView recyclerView = (RecyclerView) this.first;
        View view = (View) this.second;
        SavedDrawingAdapter adapter = (SavedDrawingAdapter) this.third;
        Context context = FloatingBallService.context;
        // A drag happens only when the position has a bound view holder. A null list or an unbound
        // position falls through to the delete-confirmation path below.
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                // A visible item starts a drag of the drawing
                View itemView = holder.itemView;
                if (savedDrawing != null && savedDrawing.validateFile()) {
                    File drawingFile = savedDrawing.getDrawingFile();
                    if (drawingFile != null) {
                        floatingBallService.dropHandled = false;
                        boolean hideForFile = FloatingBallService.shouldHideForFile(drawingFile);
                        boolean hideForName = FloatingBallService.shouldHideForName(drawingFile.getName());
                        // Either check is enough to make the view in the second slot fully
                        // transparent. Its alpha is not restored here.
                        if (hideForFile || hideForName) {
                            view.setAlpha(0.0F);
                        }
                        // The SavedDrawing itself is the drag's local state, so drop handlers in
                        // this process receive the model object.
                        itemView.startDragAndDrop(null, new View.DragShadowBuilder(itemView), savedDrawing, 0);
                    }
                }
                return;
            }
        }
        // An inaccessible file ends here with an error toast, and no dialog is shown.
        if (!savedDrawing.validateFile()) {
            if (savedDrawing.getAccessError() == null) {
                floatingBallService.getString(R.string.toast_file_not_accessible);
            }
            floatingBallService.showAccessErrorToast();
            return;
        }
        // The drawing's view name fills the placeholder in the delete message.
        Object[] formatArgs = {savedDrawing.getViewName()};
        File drawingFile = savedDrawing.getDrawingFile();
        // UiRunnable (kind 10) gets the position i captured now, not the position at confirmation
        // time.
        FloatWindowUtils.showGeneralDialog(floatingBallService.getApplicationContext(), "deleteDrawingConfirm",
                floatingBallService.getString(R.string.delete_drawing_title),
                floatingBallService.getString(R.string.delete_drawing_message, formatArgs),
                floatingBallService.getString(R.string.cancel), floatingBallService.getString(R.string.delete),
                new UiRunnable(floatingBallService, adapter, i, drawingFile));
    }

    @Override
    public void onDismiss() {
        int i = this.kind;
        Object obj = this.third;
        Object obj2 = this.second;
        Object obj3 = this.first;
        FloatingBallService floatingBallService = (FloatingBallService) this.host;
        switch (i) {
            // Kind 2 expects a GridLayout, an EditText and a View in the three slots.
            case 2:
                // Remember the chosen text color before rebuilding the grid
                int i2 = floatingBallService.textColor;
                SharedPreferences sharedPreferences = floatingBallService.getSharedPreferences("FloatingBallPrefs", 0);
                String string = sharedPreferences.getString("text_colors", "");
                ArrayList arrayList = new ArrayList<>();
                // The colors are stored as comma-separated decimal ints. An empty value starts an
                // empty list rather than the single empty entry that splitting it would give.
                if (!TextUtils.isEmpty(string)) {
                    arrayList.addAll(Arrays.asList(string.split(",")));
                }
                // A color already present is not added again, so the preference is rewritten only
                // when a new color is added at the end.
                if (!arrayList.contains(String.valueOf(i2))) {
                    arrayList.add(String.valueOf(i2));
                    sharedPreferences.edit().putString("text_colors", TextUtils.join(",", arrayList)).apply();
                }
                floatingBallService.refreshTextColorGrid((GridLayout) obj3, (EditText) obj2, (View) obj);
                return;
            default:
                // Any other kind expects two int arrays and a view. The first array is overwritten
                // in place and must be at least as long as the current colors, or arraycopy
                // throws.
                int[] iArr = (int[]) obj3;
                View view = (View) obj2;
                int[] iArr2 = (int[]) obj;
                Context context = FloatingBallService.context;
                int[] currentColors = floatingBallService.getCurrentColors();
                System.arraycopy(currentColors, 0, iArr, 0, currentColors.length);
                // Only the first element of the second array is read here.
                FloatingBallService.updateColorViews(view, iArr, iArr2[0]);
                floatingBallService.onColorBoardDismissed();
                return;
        }
    }

    public MultiCallback(int i, Object obj, Object obj2, Object obj3, Object obj4) {
        this.kind = i;
        this.host = obj;
        this.first = obj2;
        this.second = obj3;
        this.third = obj4;
    }
}
