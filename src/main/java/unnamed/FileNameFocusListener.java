/*
 * Ends editing of the file name when its field loses focus. If the name label is showing, the
 * field is reset to the saved current_file_name, or to the unnamed string when none is saved. The
 * field is then made unfocusable, the label and hint are hidden, and the edit icon is shown again.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

public final class FileNameFocusListener implements View.OnFocusChangeListener {
    public final FloatingBallService service;
    public final TextView nameLabel;
    public final SharedPreferences prefs;
    public final EditText nameEdit;
    public final TextView hintView;
    public final ImageView editIcon;

    public FileNameFocusListener(FloatingBallService service, SharedPreferences prefs, EditText nameEdit, TextView nameLabel, TextView hintView, ImageView editIcon) {
        this.service = service;
        this.nameLabel = nameLabel;
        this.prefs = prefs;
        this.nameEdit = nameEdit;
        this.hintView = hintView;
        this.editIcon = editIcon;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Context context = FloatingBallService.context;
        // Gaining focus changes nothing; only losing it brings back the read-only state.
        if (hasFocus) return;
        // A null or hidden label means no edit is in progress, so nothing is reset.
        if (nameLabel != null && nameLabel.getVisibility() == View.VISIBLE) {
            String currentName = prefs.getString("current_file_name", null);
            if (currentName == null) {
                currentName = service.getString(R.string.unnamed);
            }
            // The field shows the stored name rather than what was typed, so text that was not
            // saved is dropped when focus is lost.
            nameEdit.setText(currentName);
            // Both focusable flags are cleared, so the field cannot take focus again until code
            // sets them back.
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
            nameLabel.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            if (editIcon != null) {
                editIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
