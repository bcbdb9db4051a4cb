package com.welsarex.miu.activity;

import android.provider.Settings;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.util.HashMap;

/**
 * Mode 0 submits the entered invite code (with this device's id) through HttpRequestUtil.postInvite;
 * any other mode asks before CallbackUiRunnable case 16 regenerates the user's own code.
 */
class InviteCodeClickListener implements View.OnClickListener {
    public final InviteCodeActivity activity;
    public final int mode;

    public InviteCodeClickListener(InviteCodeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        InviteCodeActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                // Empty codes and devices without an id are refused by the server, whose error
                // code InviteCodeSubmitCallback turns into a message.
                HashMap<String, String> params = new HashMap<>();
                params.put("invite_code", activity.etInviteCode.getText().toString().trim());
                String deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                params.put("device_id", deviceId == null ? "" : deviceId);
                LoadingDialogUtil.showLoading(activity, null);
                HttpRequestUtil.postInvite(PrefsUtil.getToken(activity), params, new InviteCodeSubmitCallback(activity));
                return;
            }
            default:
                DialogUtils.showDialogWithButtons(activity, activity.getString(R.string.invite_code_regenerate_title),
                        activity.getString(R.string.invite_code_regenerate_confirm_message), activity.getString(R.string.cancel),
                        activity.getString(R.string.confirm), new CallbackUiRunnable(activity, 16), true);
        }
    }
}
