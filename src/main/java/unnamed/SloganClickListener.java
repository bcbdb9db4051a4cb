/*
 * Handles the two buttons of the slogan settings screen. Mode 0 goes back. Any other mode adds the
 * typed slogan to the activity's list, saves the list and redraws it.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.SloganSettingsActivity;
import com.welsarex.miu.util.SloganManager;

import java.util.ArrayList;

public final class SloganClickListener implements View.OnClickListener {

    public final int mode;
    public final SloganSettingsActivity activity;

    public SloganClickListener(SloganSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                SloganSettingsActivity settingsActivity = this.activity;
                int index = SloganSettingsActivity.defaultIndex;
                settingsActivity.onBackPressed();
                break;
            default:
                SloganSettingsActivity slogan = this.activity;
                ArrayList slogans = slogan.slogans;
                String text = MathStringUtil.getTrimmedText(slogan.newSloganInput);
                // The text is trimmed first, so whitespace-only input is rejected with a toast and
                // nothing is saved.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(slogan, R.string.slogan_input_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // No duplicate check is made, so the same text can be added twice. The list is
                    // saved after the add, so storage includes the new entry; then the input is
                    // cleared and the list view refreshed.
                    slogans.add(text);
                    SloganManager.saveCustomSlogans(slogan, slogans);
                    slogan.newSloganInput.setText("");
                    slogan.refreshSloganList();
                }
                break;
        }
    }
}
