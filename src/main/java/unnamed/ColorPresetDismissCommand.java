/*
 * Its main job is onDismiss, which runs when the colour board closes. It records the slot's
 * current colour as a preset in the comma-separated list stored under that slot's key in
 * FloatingBallPrefs, skipping colours already saved. It then tells the service which slot changed.
 * perform simply moves a side sheet to the state held in slot.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

/**
 * One class serves three roles. As an accessibility command, owner is a SideSheetBehavior. As a
 * dismiss listener, owner is a FloatingBallService and slot is a colour slot. PositionItemClickListener
 * kind 4 also reads it as a FeatureConfigActivity holder with a combo index.
 */
public final class ColorPresetDismissCommand implements VirgoColorBoard.SimpleDismissListener, AccessibilityViewCommand {
    public final Object owner;
    /**
     * In onDismiss only slots 1–5 and 7–9 save anything; any other value returns before writing.
     */
    public final int slot;

    public ColorPresetDismissCommand(Object owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        // The cast fails with ClassCastException if owner is not a SideSheetBehavior. Returning
        // true reports that the accessibility command was handled.
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.owner;
        int state = this.slot;
        sideSheetBehavior.setState(state);
        return true;
    }

    @Override
    public final void onDismiss() {
        FloatingBallService floatingBallService = (FloatingBallService) this.owner;
        int slot = this.slot;
        Context context = FloatingBallService.context;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("FloatingBallPrefs", 0);
        String slotKey = floatingBallService.prefKeyForSlot(slot);
        // A slot with no preference key stops here, before any cache is cleared.
        if (TextUtils.isEmpty(slotKey)) {
            return;
        }
        int currentFp;
        // Each slot reads its live colour from a static ScreenDrawingView field or a service
        // field, then nulls the matching cache. The cache is cleared even when the duplicate check
        // below returns early.
        switch (slot) {
            case 1:
                currentFp = ScreenDrawingView.bpColor;
                floatingBallService.bpColorCache = null;
                break;
            case 2:
                currentFp = ScreenDrawingView.fpColor;
                floatingBallService.fpColorCache = null;
                break;
            case 3:
                currentFp = ScreenDrawingView.lsColor;
                floatingBallService.lsColorCache = null;
                break;
            case 4:
                currentFp = floatingBallService.colorSlot4;
                floatingBallService.colorSlot4Cache = null;
                break;
            case 5:
                currentFp = floatingBallService.colorSlot5;
                floatingBallService.colorSlot5Cache = null;
                break;
            case 7:
                currentFp = floatingBallService.colorSlot7;
                floatingBallService.colorSlot7Cache = null;
                break;
            case 8:
                currentFp = ScreenDrawingView.hlColor;
                floatingBallService.hlColorCache = null;
                break;
            case 9:
                currentFp = ScreenDrawingView.seqColor;
                floatingBallService.seqColorCache = null;
                break;
            default:
                return;
        }
        // Presets are stored as decimal colour ints separated by commas, and a match is an exact
        // string comparison. For example, with saved "-65536,-16776961" and current -65536, the
        // method returns without writing or notifying.
        String saved = sharedPreferences.getString(slotKey, "");
        if (TextUtils.isEmpty(saved)) {
            saved = "";
        } else {
            String[] tokens = saved.split(",");
            int length = tokens.length;
            for (int i = 0; i < length; i++) {
                if (tokens[i].equals(String.valueOf(currentFp))) {
                    return;
                }
            }
        }
        // A comma is added only when something is already stored. Saved "-65536" plus -16711936
        // gives "-65536,-16711936", while an empty entry gives just "-16711936".
        StringBuilder sb = new StringBuilder();
        if (!saved.isEmpty()) {
            sb.append(saved);
            sb.append(",");
        }
        sb.append(currentFp);
        // apply() writes asynchronously. notifyColorSaved is reached only when a new colour was
        // actually appended.
        sharedPreferences.edit().putString(slotKey, sb.toString()).apply();
        floatingBallService.notifyColorSaved(slot);
    }
}
