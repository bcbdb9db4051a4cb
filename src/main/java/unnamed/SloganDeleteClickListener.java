/*
 * Deletes the custom slogan at the stored list position when the dialog's button is pressed. It
 * then saves the remaining list, refreshes the screen and shows a success toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.SloganSettingsActivity;
import com.welsarex.miu.util.SloganManager;

import java.util.ArrayList;

/**
 对 对话框确认删除事件。
 */
public final class SloganDeleteClickListener implements DialogInterface.OnClickListener {
    public final int position;
    public final SloganSettingsActivity activity;

    /** 初始化*/
   
    public SloganDeleteClickListener(final SloganSettingsActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SloganSettingsActivity activity = this.activity;
        ArrayList slogans = activity.slogans;
        int position = this.position;
        // A stale position is ignored without a message. For example, position 3 in a list that
        // has shrunk to 3 items does nothing.
        if (position >= 0 && position < slogans.size()) {
            // remove(int) removes by index and shifts later items down. The activity's own list is
            // changed in place, and that list is the one saved next.
            slogans.remove(position);
            SloganManager.saveCustomSlogans(activity, slogans);
            activity.refreshSloganList();
            Toast.makeText(activity, R.string.slogan_delete_success, Toast.LENGTH_SHORT).show();
        }
    }
}
