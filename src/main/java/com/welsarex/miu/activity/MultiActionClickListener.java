/*
 * A single click listener class serves three screens; mode decides how the untyped target and data
 * are cast. Mode 0 copies an analysis record's content to the clipboard and shows a toast. Mode 1
 * removes a split group from the browser activity. Any other mode starts Google sign-in through
 * Credential Manager, but only once the policy checkbox is ticked. The constructor caller must
 * pair target and data with the matching mode, or the casts throw ClassCastException on click.
 */
package com.welsarex.miu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.credentials.CredentialManagerImpl;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.CredentialProviderFactory;
import androidx.credentials.CredentialProviderFrameworkImpl;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.welsarex.miu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object data;

    public MultiActionClickListener(Object target, int mode, Object data) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        int i = mode;
        Object data = this.data;
        Object target = this.target;
        switch (i) {
            case 0:
                // In this mode target is the row's view holder and data is its record.
                AnalysisRecordsActivity.AnalysisRecordViewHolder holder = (AnalysisRecordsActivity.AnalysisRecordViewHolder) target;
                AnalysisRecordsActivity.AnalysisRecord record = (AnalysisRecordsActivity.AnalysisRecord) data;
                ClipboardManager clipboard = (ClipboardManager) holder.itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The first argument is the clip's label; only the record content becomes the
                // copied text.
                ClipData clip = ClipData.newPlainText("解析内容", record.content);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(holder.itemView.getContext(), "内容已复制", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                BrowserActivity activity = (BrowserActivity) target;
                BrowserActivity.SplitGroup group = (BrowserActivity.SplitGroup) data;
                String str = BrowserActivity.EXTRA_URL;
                activity.removeSplitGroup(group);
                break;
            default:
                // In the default mode target is the login activity and data is the agreement
                // checkbox.
                LoginActivity activity2 = (LoginActivity) target;
                CheckBox agreeCheckbox = (CheckBox) data;
                int resultCode = LoginActivity.RESULT_CODE_DEFAULT;
                // Without agreement the user only sees a toast, and no credential request is
                // built.
                if (!agreeCheckbox.isChecked()) {
                    Toast.makeText(activity2, activity2.getString(R.string.toast_agree_policy), Toast.LENGTH_SHORT).show();
                } else {
                    GetSignInWithGoogleOption googleSignInOption = activity2.signInOption;
                    // The request holds exactly one option, the activity's Google sign-in option.
                    ArrayList<CredentialOption> credentialOptions = new ArrayList<>();
                    credentialOptions.add(googleSignInOption);
                    GetCredentialRequest.Builder builder = new GetCredentialRequest.Builder();
                    builder.setCredentialOptions(credentialOptions);
                    GetCredentialRequest credentialRequest = builder.build();
                    // The callback keeps the activity so the result, success or failure, is
                    // handled there.
                    CredentialResultCallback credentialCallback = new CredentialResultCallback(activity2);
                    // The library picks the provider; with none on the device the failure reaches
                    // the same callback, so the caller handles one path.
                    activity2.credentialManager.getCredentialAsync(activity2, credentialRequest, null, activity2.executor, credentialCallback);
                }
                break;
        }
    }
}
