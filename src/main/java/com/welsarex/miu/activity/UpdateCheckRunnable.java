/*
 * Runs on SettingsUpdateCheckCallback's activity in one of three modes. Mode 0 parses the
 * update-check JSON. An "error" key gives a toast. A true "has_update" opens an update dialog,
 * forced or optional. Otherwise an action toast appears that offers the update log. The dialog's
 * update button is another UpdateCheckRunnable that carries the download URL in its json field
 * with mode 1 or 2, and both of those open the URL through ACTION_VIEW. So json holds JSON text in
 * mode 0 and a URL in the other modes.
 */
package com.welsarex.miu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckRunnable implements Runnable {
    public final int mode;
    public final SettingsUpdateCheckCallback owner;
    public final String json;

    public UpdateCheckRunnable(SettingsUpdateCheckCallback owner, String json, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.json = json;
    }

    @Override
    public final void run() {
        int i = mode;
        String json = this.json;
        SettingsUpdateCheckCallback owner = this.owner;
        switch (i) {
            case 0:
                Context ctx = owner.activity;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // "error" is checked first, so it wins even when "has_update" is also present.
                    if (jsonObject.has("error")) {
                        Toast.makeText(ctx, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getBoolean("has_update")) {
                        String downloadUrl = jsonObject.getString("download_url");
                        // force_update is read as a string and compared ignoring case, so "true",
                        // "TRUE" and a JSON boolean true (which getString turns into "true") all
                        // force the update.
                        boolean isForceUpdate = "true".equalsIgnoreCase(jsonObject.getString("force_update"));
                        String versionName = jsonObject.getString("version_name");
                        String changelog = jsonObject.getString("release_notes");
                        if (isForceUpdate) {
                            // The forced dialog passes null where the optional one passes the
                            // "later" label, and false instead of true as the last argument.
                            DialogUtils.showDialogWithButtons(ctx, String.format(ctx.getString(R.string.update_available), versionName), changelog, null, ctx.getString(R.string.update_now), new UpdateCheckRunnable(owner, downloadUrl, 1), false);
                        } else {
                            Object[] args = new Object[1];
                            args[0] = versionName;
                            // The version name fills the update_available format string as the
                            // dialog title.
                            String title = String.format(ctx.getString(R.string.update_available), args);
                            DialogUtils.showDialogWithButtons(ctx, title, changelog, ctx.getString(R.string.update_later), ctx.getString(R.string.update_now), new UpdateCheckRunnable(owner, downloadUrl, 2), true);
                        }
                    } else {
                        OverlayToastUtil.showActionToast(ctx, ctx.getString(R.string.latest_version), ctx.getString(R.string.view_update_log), new ActionClickListener(owner, 6), 2000);
                    }
                } catch (JSONException e) {
                    // Malformed JSON and any missing key both end here, with one generic message.
                    Toast.makeText(ctx, ctx.getString(R.string.data_parse_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // json is a URL in this mode, set from download_url by the mode 0 branch.
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(json));
                owner.activity.startActivity(browseIntent);
                break;
            default:
                Intent changelogIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(json));
                owner.activity.startActivity(changelogIntent);
                break;
        }
    }
}
