/*
 * Runs one deferred UI action from a target and six loosely typed parameters, casting them by
 * mode. Mode 0 submits feedback through a FeedbackActivity. Mode 1 rebuilds the bar of block-piece
 * thumbnails with its add cell and saves the pieces as a draft. Any other mode updates the enabled
 * state and opacity of previous and next buttons, then runs a follow-up task. Callers must pass
 * the exact types each mode casts to, or run throws ClassCastException.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.view.BlockGridEditorView;
import com.welsarex.miu.view.BlockPiece;
import com.welsarex.miu.view.BlockPiecePreviewView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class DeferredUiTask implements Runnable {
    public final int mode;
    /**
     * Its type depends on mode: a FeedbackActivity, a FloatingBallService or the previous-button
     * TextView.
     */
    public final Object target;
    public final Object param1;
    public final Object param2;
    /**
     * Each mode passes a String, an array or an ArrayList in these slots, and all of them
     * implement Serializable.
     */
    public final Serializable param3;
    public final Object param4;
    public final Serializable param5;
    public final Object param6;

    public DeferredUiTask(Object target, Object param1, Object param2, Serializable param3, Object param4, Serializable param5, Object param6, int mode) {
        this.mode = mode;
        this.target = target;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                runFeedback();
                return;
            case 1:
                rebuildPieceBar();
                return;
            default:
                updateNavigationButtons();
                return;
        }
    }

    private void runFeedback() {
        FeedbackActivity activity = (FeedbackActivity) this.target;
        activity.submitFeedback((String) this.param1, (String) this.param2, (String) this.param3, (String) this.param4, (String) this.param5, (File) this.param6);
    }

    private void rebuildPieceBar() {
        FloatingBallService service = (FloatingBallService) this.target;
        ViewGroup container = (LinearLayout) this.param1;
        ArrayList pieces = (ArrayList) this.param2;
        int[] selectedIndex = (int[]) this.param3;
        Runnable[] primaryCallbacks = (Runnable[]) this.param4;
        Runnable[] secondaryCallbacks = (Runnable[]) this.param5;
        BlockGridEditorView editorView = (BlockGridEditorView) this.param6;
        // A null container skips the whole rebuild, including the draft save at the end.
        if (container == null) {
            return;
        }
        // Clearing first means each call leaves exactly one cell per piece plus the add cell,
        // however often it runs.
        container.removeAllViews();
        int cellSize = service.dpToPx(56);
        for (int i = 0; i < pieces.size(); i++) {
            FrameLayout cell = new FrameLayout(service);
            ViewGroup.MarginLayoutParams cellParams = new LinearLayout.LayoutParams(cellSize, cellSize);
            cellParams.setMargins(0, 0, service.dpToPx(6), 0);
            BlockPiecePreviewView preview = new BlockPiecePreviewView(service, null);
            preview.setPiece((BlockPiece) pieces.get(i));
            // The same one-element selection array is handed to every listener created below, so
            // all of them read and write one shared index.
            preview.setSelected(i == selectedIndex[0]);
            // The preview is made non-clickable so that taps reach the cell's own click listener.
            preview.setClickable(false);
            cell.addView(preview, new FrameLayout.LayoutParams(-1, -1));
            // 选中的积木在有多块时显示删除按钮
            if (i == selectedIndex[0] && pieces.size() > 1) {
                TextView removeButton = new TextView(service);
                removeButton.setText("×");
                removeButton.setTextSize(14.0f);
                // -65536 is 0xFFFF0000, opaque red. Gravity 17 centers the "×", and 8388661 on the
                // params pins the button to the cell's top-end corner.
                removeButton.setTextColor(-65536);
                removeButton.setGravity(17);
                FrameLayout.LayoutParams removeParams = new FrameLayout.LayoutParams(service.dpToPx(18), service.dpToPx(18));
                removeParams.gravity = 8388661;
                removeButton.setLayoutParams(removeParams);
                // The loop index is captured per cell, so the button on the third cell removes
                // index 2.
                removeButton.setOnClickListener(new RemoveBlockClickListener(pieces, i, selectedIndex, primaryCallbacks, secondaryCallbacks));
                cell.addView(removeButton);
            }
            cell.setOnClickListener(new SelectBlockClickListener(i, selectedIndex, primaryCallbacks, secondaryCallbacks));
            container.addView(cell, cellParams);
        }
        // Either check grants access. Without access the add cell still appears, but with a badge
        // in its top-end corner, and the add listener receives the flag.
        boolean hasPremiumAccess = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "block_stack");
        FrameLayout addCell = new FrameLayout(service);
        ViewGroup.MarginLayoutParams addCellParams = new LinearLayout.LayoutParams(cellSize, cellSize);
        addCellParams.setMargins(0, 0, service.dpToPx(6), 0);
        addCell.setLayoutParams(addCellParams);
        addCell.setBackgroundColor(service.getColor(R.color.white_black));
        TextView addButton = new TextView(service);
        addButton.setText("+");
        addButton.setTextSize(24.0f);
        addButton.setTextColor(service.getColor(R.color.black_white));
        addButton.setGravity(17);
        addButton.setBackgroundColor(0);
        addButton.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addCell.addView(addButton);
        if (!hasPremiumAccess) {
            ImageView vipBadge = new ImageView(service);
            vipBadge.setImageResource(R.drawable.ic_vip);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(service.dpToPx(16), service.dpToPx(16));
            badgeParams.gravity = 8388661;
            vipBadge.setLayoutParams(badgeParams);
            addCell.addView(vipBadge);
        }
        addButton.setOnClickListener(new AddBlockClickListener(hasPremiumAccess, pieces, editorView, selectedIndex, primaryCallbacks, secondaryCallbacks));
        container.addView(addCell);
        // The save runs after every rebuild that gets this far, so the "__draft__" entry matches
        // the bar just built.
        service.saveBlockStackPieces("__draft__", pieces);
    }

    private void updateNavigationButtons() {
        TextView prevButton = (TextView) this.target;
        int[] selectedIndex = (int[]) this.param1;
        TextView nextButton = (TextView) this.param2;
        boolean[] requireInput = (boolean[]) this.param3;
        EditText input = (EditText) this.param4;
        ArrayList items = (ArrayList) this.param5;
        ViewTaskRunnable task = (ViewTaskRunnable) this.param6;
        // Previous is enabled only past the first item, so index 0 disables it. Disabled buttons
        // are dimmed to 0.45 alpha.
        if (prevButton != null) {
            boolean enabled = selectedIndex[0] > 0;
            prevButton.setEnabled(enabled);
            prevButton.setAlpha(enabled ? 1.0f : 0.45f);
        }
        if (nextButton != null) {
            boolean enabled = true;
            // When input is required, Next is enabled if the trimmed text is non-empty or the
            // index is before the last item. For example, with 5 items at index 4 and blank input
            // it is disabled. Without the requirement it is always enabled.
            if (requireInput[0]) {
                CharSequence text = input.getText();
                String trimmed = text != null ? text.toString().trim() : "";
                enabled = !trimmed.isEmpty() || selectedIndex[0] < items.size() - 1;
            }
            nextButton.setEnabled(enabled);
            nextButton.setAlpha(enabled ? 1.0f : 0.45f);
        }
        // The follow-up task runs on every call, even when both buttons are null.
        task.run();
    }
}
