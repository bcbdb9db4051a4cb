package com.welsarex.miu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.PrefsUtil;

import java.io.File;

import unnamed.FiveSlotClickListener;
import unnamed.RadioCheckHandler;
import unnamed.SettingsScreenActionTask;
import unnamed.SettingsThreadClickListener;

/**
 * Settings: account pages, language, update check, configuration backup and restore, agreement and
 * privacy pages, log out. The actions themselves stand in SettingsScreenActionTask,
 * FiveSlotClickListener (language) and CallbackUiRunnable (update check).
 */
public class SettingsActivity extends AppCompatActivity {
    public static final int defaultIndex = 0;
    public static final int RESTORE_REQUEST_CODE = 1002;
    public static final String PREFS_NAME = "app_prefs";

    public final String officialWebsite = "https://app.example/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        try {
            ((TextView) findViewById(R.id.tv_app_version)).setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String phone = PrefsUtil.getPhone(this);
        ((TextView) findViewById(R.id.tv_phone)).setText(isLoggedIn() && phone != null ? phone : getString(R.string.no_login_user));

        findViewById(R.id.btn_edit_profile).setOnClickListener(v -> startActivity(new Intent(this, EditProfileActivity.class)));
        findViewById(R.id.btn_change_password).setOnClickListener(v -> startActivity(new Intent(this, ChangePasswordActivity.class)));
        findViewById(R.id.btn_phone_number).setOnClickListener(v -> new SettingsScreenActionTask(this, 1).run());
        findViewById(R.id.btn_email).setOnClickListener(v -> new SettingsScreenActionTask(this, 9).run());
        findViewById(R.id.btn_device_management).setOnClickListener(v -> new SettingsScreenActionTask(this, 16).run());
        findViewById(R.id.btn_delete_account).setOnClickListener(v -> startActivity(new Intent(this, DeleteAccountActivity.class)));
        findViewById(R.id.btn_invite_code).setOnClickListener(v -> startActivity(new Intent(this, InviteCodeActivity.class)));
        findViewById(R.id.btn_redeem).setOnClickListener(v -> startActivity(new Intent(this, RedeemCodeActivity.class)));
        findViewById(R.id.btn_feedback).setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)));
        findViewById(R.id.btn_feature_intro).setOnClickListener(v -> startActivity(new Intent(this, FeaturesActivity.class)));
        findViewById(R.id.btn_check_updates).setOnClickListener(v -> new CallbackUiRunnable(this, 28).run());
        findViewById(R.id.btn_user_agreement).setOnClickListener(v -> new SettingsScreenActionTask(this, 17).run());
        findViewById(R.id.btn_privacy_policy).setOnClickListener(v -> new SettingsScreenActionTask(this, 18).run());
        findViewById(R.id.btn_language).setOnClickListener(v -> showLanguageDialog());
        findViewById(R.id.btn_data_backup).setOnClickListener(v -> showBackupDialog());
        findViewById(R.id.btn_logout_account).setOnClickListener(v -> DialogUtils.showDialogWithButtons(this,
                getString(R.string.logout_confirm_title), getString(R.string.logout_confirm_message),
                getString(R.string.cancel), getString(R.string.confirm), this::logout, true));
    }

    public final boolean isLoggedIn() {
        String token = PrefsUtil.getToken(this);
        return token != null && !token.isEmpty();
    }

    /**
     * The choice is saved by FiveSlotClickListener case 10, which restarts the app when it changed.
     */
    public final void showLanguageDialog() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String current = prefs.getString("app_language", "");
        View dialogView = DialogUtils.inflateDialog(this, R.layout.dialog_language, true);
        RadioGroup group = dialogView.findViewById(R.id.rg_language);
        if ("en".equals(current)) {
            group.check(R.id.rb_english);
        } else if ("zh".equals(current)) {
            group.check(R.id.rb_chinese);
        }
        updateLanguageDialog(group.getCheckedRadioButtonId(), dialogView);
        group.setOnCheckedChangeListener(new RadioCheckHandler(dialogView, 2, this));
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> DialogUtils.dismissDialog(dialogView));
        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(new FiveSlotClickListener(this, current, group, dialogView, prefs, 10));
    }

    /**
     * Backup (SettingsScreenActionTask case 4) and restore (case 3) of the configuration, each on a
     * thread of its own.
     */
    public final void showBackupDialog() {
        View dialogView = DialogUtils.inflateDialog(this, R.layout.dialog_data_backup, true);
        dialogView.findViewById(R.id.btn_backup).setOnClickListener(new SettingsThreadClickListener(this, dialogView, 0));
        dialogView.findViewById(R.id.btn_restore).setOnClickListener(new SettingsThreadClickListener(this, dialogView, 1));
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> DialogUtils.dismissDialog(dialogView));
    }

    /**
     * With nothing chosen the app follows the system language.
     */
    public final void updateLanguageDialog(int checkedId, View dialogView) {
        TextView tip = dialogView.findViewById(R.id.tv_language_tip);
        tip.setText(checkedId == -1 ? R.string.language_tip_follow_system : R.string.language_tip);
    }

    public final void logout() {
        getSharedPreferences("user_prefs", MODE_PRIVATE).edit().clear().apply();
        Toast.makeText(this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
        restartToMain();
    }

    public final void restartToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Starts the app again from its launcher screen, so the new language applies everywhere.
     */
    public final void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            restartToMain();
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
