/*
 * Handles long presses on list rows in two settings screens, acting on the row position given at
 * construction. Mode 0 asks for confirmation before deleting a custom background. Mode 1 opens a
 * choice dialog for a saved tool combo. Any other mode asks for confirmation before deleting a
 * slogan. Each confirmed action is handed to a separate listener object bound to the position. The
 * activity is cast to FeatureConfigActivity or SloganSettingsActivity according to mode, so a
 * mismatched pairing throws ClassCastException. Every path returns true, which consumes the long
 * press.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.SloganSettingsActivity;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.ArrayList;

public final class ConfigLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final AppCompatActivity activity;
    public final int position;

    public ConfigLongClickListener(AppCompatActivity activity, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        int adapterPosition = this.position;
        switch (this.mode) {
            case 0:
                FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity) this.activity;

                // The dialog identifier embeds the row position, so position 3 gives
                // "delete_custom_bg_3".
                String delete_custom_bg_ = "delete_custom_bg_" + adapterPosition;

				FloatWindowUtils.showGeneralDialog(featureConfigActivity,
						delete_custom_bg_,
							featureConfigActivity.getString(R.string.bg_delete_title),
							featureConfigActivity.getString(R.string.bg_delete_message),
							featureConfigActivity.getString(R.string.dialog_cancel),
							featureConfigActivity.getString(R.string.dialog_confirm),
							new DeferredActionRunnable(adapterPosition, 1, featureConfigActivity));
                return true;
            case 1:
                FeatureConfigActivity configActivity = (FeatureConfigActivity) this.activity;

				// Combos are reloaded on every long press. A position outside the loaded list
				// opens nothing but still returns true.
				ArrayList<String[]> userPresets = configActivity.loadToolCombos();

				if (adapterPosition >= 0 && adapterPosition < userPresets.size()) {
					int finalPosition = adapterPosition;

					String[] preset    = userPresets.get(finalPosition);

					// Element 0 of a combo array is used as the dialog title; a null or blank name
					// hides the title view instead.
					String presetName	 = preset[0];

					String[] options = new String[] {
							configActivity.getString(R.string.tool_combo_choice_rename),
							configActivity.getString(R.string.tool_combo_choice_overwrite),
							configActivity.getString(R.string.tool_combo_choice_delete)};
					// One command object serves every button; the buttons are told apart only by
					// the option index each one passes.
					ColorPresetDismissCommand listener = new ColorPresetDismissCommand(configActivity, finalPosition);

					android.app.Dialog dialog = new android.app.Dialog(configActivity, R.style.CustomDialog);

					android.view.View view1 = android.view.LayoutInflater.from(configActivity).inflate(R.layout.dialog_choice_general, null);
					dialog.setContentView(view1);
					dialog.setCancelable(true);

					// 设置对话框宽度
					android.view.Window window = dialog.getWindow();
					if (window != null) {
						android.view.WindowManager.LayoutParams lp = window.getAttributes();
						// A density of 2.0, for example, gives 600 px.
						lp.width = (int) (300 * configActivity.getResources().getDisplayMetrics().density); // 300dp转像素
						lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
						lp.gravity = android.view.Gravity.CENTER;
						window.setAttributes(lp);
					}

					// 绑定标题
					android.widget.TextView tvTitle = view1.findViewById(R.id.tv_title);
					if (presetName != null && !presetName.trim().isEmpty()) {
						tvTitle.setText(presetName);
						tvTitle.setVisibility(android.view.View.VISIBLE);
					} else {
						tvTitle.setVisibility(android.view.View.GONE);
					}

					// 绑定选项按钮（只显示重命名和删除选项）
					android.widget.LinearLayout llChoices = view1.findViewById(R.id.ll_choices);
					llChoices.removeAllViews(); // 清空旧按钮
					// The loop steps by 2, so with three options only indices 0 and 2 get buttons.
					// Each button passes its original array index, so the delete button still
					// reports 2, not 1.
					for (int i = 0; i < options.length; i += 2) {
						final int index = i;
						android.widget.Button btn = new android.widget.Button(configActivity);
						btn.setText(options[i]);
						btn.setTextSize(16);
						btn.setTypeface(null, android.graphics.Typeface.BOLD);
						btn.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.START);
						btn.setStateListAnimator(null);
						btn.setBackgroundResource(R.drawable.bg_button_white);
						btn.setTextColor(configActivity.getColor(R.color.black_white));
						btn.setMinimumHeight((int) (48 * configActivity.getResources().getDisplayMetrics().density)); // 48dp


						android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
								android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
								android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
						);
						lp.bottomMargin = (int) (4 * configActivity.getResources().getDisplayMetrics().density);
						btn.setLayoutParams(lp);

						// 点击事件
						btn.setOnClickListener(new PositionItemClickListener(dialog, listener, index, 4));
						llChoices.addView(btn);
					}

					dialog.show();
				}
                return true;
            default:
                SloganSettingsActivity sloganSettingsActivity = (SloganSettingsActivity) this.activity;
                // The positive button deletes through SloganDeleteClickListener bound to the
                // position. The negative button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(sloganSettingsActivity).setMessage(R.string.slogan_delete_confirm).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.delete, new SloganDeleteClickListener(sloganSettingsActivity, adapterPosition)).show();
                return true;
        }
    }
}
