/*
 * Handles a click on the invite-code screen according to the action fixed at construction. Action
 * 0 acts as a back press, and any other value copies the displayed invite code to the clipboard
 * and confirms with a short toast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.InviteCodeActivity;

public final class InviteClickHandler implements View.OnClickListener {
    public final InviteCodeActivity activity;
    public final int action;

    public InviteClickHandler( InviteCodeActivity activity, int action){
        this.action=action;
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        int action=this.action;
        InviteCodeActivity activity=this.activity;
        switch (action){
            case 0:
                int defaultInt = InviteCodeActivity.defaultInt;
                activity.onBackPressed();
                return;
            default:
                // The code is read from the view at click time, so it matches whatever the view
                // currently shows.
                String inviteCode = activity.tvInviteCode.getText().toString();
                // An empty code leaves the clipboard untouched and shows the empty-code toast
                // instead.
                if (!TextUtils.isEmpty(inviteCode)) {
                    ClipboardManager clipboard=((ClipboardManager)activity.getSystemService( Context.CLIPBOARD_SERVICE ));
                    ClipData clip = ClipData.newPlainText(activity.getString(R.string.invite_code), inviteCode );
                    clipboard.setPrimaryClip( clip );
                    Toast.makeText(activity, activity.getString(R.string.toast_invite_copied), Toast.LENGTH_SHORT ).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.toast_invite_empty), Toast.LENGTH_SHORT ).show();
                }
        }
    }
}
