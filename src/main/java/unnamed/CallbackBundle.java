/*
 * Serves three callbacks from one holder of three untyped slots. It saves the current tool setup
 * as a named combo in FeatureConfigActivity, writes a formatted number into a label for
 * FloatingBallService, and relabels a copy button and a paste button in NotesManager to match the
 * editor's selection. Each callback reads only the final slots set by the constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.CubeNetRecognizePreviewView;
import com.welsarex.miu.view.OffsetAxisView;
import com.welsarex.miu.view.RichEditText;

import java.util.ArrayList;

/**
 * One class serves four callback interfaces and the language picker's holder, and target, value and extra mean something different
 * for each. An instance must be built with the exact types that its callback casts them to, or a
 * ClassCastException is thrown when it fires.
 */
public final class CallbackBundle implements DialogUtils.InputCallback, OffsetAxisView.OnOffsetChangeListener, CubeNetRecognizePreviewView.OnFaceCountChangedListener, RichEditText.OnSelectionChangedListener {
    /**
     * FeatureConfigActivity for onInput, FloatingBallService for onOffsetChanged, NotesManager for
     * onSelectionChanged.
     */
    public final Object target;
    /**
     * The default combo name for onInput, or the TextView to update in the other two callbacks.
     */
    public final Object value;
    /**
     * The list of saved combos for onInput, the label String for onOffsetChanged, or the
     * paste-side TextView for onSelectionChanged.
     */
    public final Object extra;

    public CallbackBundle(Object target, Object value, Object extra) {
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Each combo is a String[] of name, the tool_order string from AppSettings (empty if unset)
     * and the encoded feature flags. The list is persisted with saveToolCombos before
     * activeComboName is set and saved and the combo UI is refreshed.
     */
    @Override // com.welsarex.miu.util.DialogUtils.InputCallback
    public void onInput(String name) {
        FeatureConfigActivity activity = (FeatureConfigActivity) this.target;
        String value = (String) this.value;
        ArrayList combos = (ArrayList) this.extra;
        String prefsName = FeatureConfigActivity.PREFS_NAME;
        // The input is not trimmed, so a name of a single space is kept. Example: input "" with
        // value "Combo 2" goes on as "Combo 2" and is still checked against reserved and existing
        // names.
        if (name.isEmpty()) {
            name = value;
        }
        if (name.equals(activity.getString(R.string.tool_combo_default)) || name.equals(activity.getString(R.string.tool_combo_new_changes))) {
            OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.tool_combo_reserved_name), 2000);
            return;
        }
        // Scans index 0 of every saved entry; a match stops with a toast and leaves the list
        // untouched, so names stay unique.
        int size = combos.size();
        int i = 0;
        while (i < size) {
            Object obj = combos.get(i);
            i++;
            if (name.equals(((String[]) obj)[0])) {
                OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.tool_combo_name_exists, name), 2000);
                return;
            }
        }
        combos.add(new String[]{name, activity.getSharedPreferences("AppSettings", 0).getString("tool_order", ""), activity.encodeFeatureFlags()});
        activity.saveToolCombos(combos);
        activity.activeComboName = name;
        activity.saveActiveToolCombo();
        activity.refreshToolCombos();
        OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.tool_combo_saved, name), 2000);
    }

    /**
     * Also the cube net preview's face count: the text view shows "label: count".
     */
    @Override // com.welsarex.miu.view.OffsetAxisView.OnOffsetChangeListener, CubeNetRecognizePreviewView.OnFaceCountChangedListener
    public void onOffsetChanged(int value) {
        FloatingBallService service = (FloatingBallService) this.target;
        TextView textView = (TextView) this.value;
        String label = (String) this.extra;
        Context context = FloatingBallService.context;
        // The text comes from service.formatValueLabel, given the new value and the label held in
        // extra.
        textView.setText(service.formatValueLabel(value, label));
    }

    /**
     * With text selected, the buttons read copy-selected and replace-selected; otherwise they read
     * copy-all and paste. Example: 3 and 7 give the selected wording, while 5 and 5 give the
     * whole-text wording.
     */
    @Override // com.welsarex.miu.view.RichEditText.OnSelectionChangedListener
    public void onSelectionChanged(int selStart, int selEnd) {
        NotesManager manager = (NotesManager) this.target;
        TextView textView = (TextView) this.value;
        TextView textView2 = (TextView) this.extra;
        Context context = manager.service;
        // Runs only while both buttons have a parent, so callbacks after the panel is detached
        // change nothing.
        if (textView.getParent() != null && textView2.getParent() != null) {
            // A negative end means no selection; e.g. -1 and 4 become 0 and 0, giving copy-all and
            // paste.
            if (selStart < 0 || selEnd < 0) {
                selStart = 0;
                selEnd = 0;
            }
            boolean selectionMade = selStart != selEnd;
            textView.setText(selectionMade ? context.getString(R.string.copy_selected) : context.getString(R.string.copy_all));
            textView2.setText(selectionMade ? context.getString(R.string.replace_selected) : context.getString(R.string.paste_text));
        }
    }
}
