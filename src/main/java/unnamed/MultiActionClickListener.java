/*
 * Runs one of several click actions chosen by kind, using six untyped slots that each branch casts
 * to its own types. The branches open a key-selector dialog that writes to SharedPreferences,
 * toggle a saved-drawing list between a horizontal strip and a grid, show a popup of block-piece
 * presets, switch a cube-net preview between grid and manual modes, move a guide overlay forward
 * one step, or apply theme settings and recreate the activity. Mutable state passed in as
 * one-element arrays (expanded flag, selected index, step counter, runnables) is shared with the
 * code that built the listener, so changes persist across clicks.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.view.BlockGridEditorView;
import com.welsarex.miu.view.BlockPiecePreviewView;
import com.welsarex.miu.view.CubeNetRecognizePreviewView;

import java.util.ArrayList;

public final class MultiActionClickListener implements View.OnClickListener {
	/**
	 * Selects the branch: 0 key selector, 1 list expand toggle, 2 preset popup, 3 mode toggle, 4
	 * and 5 guide step, anything else the theme dialog.
	 */
	public final int kind;
	/**
	 * Each slot's real type depends on kind, and a mismatch fails with a ClassCastException when
	 * the click arrives.
	 */
	public final Object host;
	public final Object subject;
	public final Object text;
	public final Object label1;
	public final Object label2;
	public final Object label3;

	/**
	 * Fixes kind to 3, and takes the piece-style string last while storing it in the text slot.
	 */
	public MultiActionClickListener(FloatingBallService host, CubeNetRecognizePreviewView subject, TextView label1, TextView label2, TextView label3, String text) {
		this.kind = 3;
		this.host = host;
		this.subject = subject;
		this.label1 = label1;
		this.label2 = label2;
		this.label3 = label3;
		this.text = text;
	}

	public MultiActionClickListener(final Object host, final Object subject, final Object text, final Object label1, final Object label2, final Object label3, final int kind) {
		this.kind = kind;
		this.host = host;
		this.subject = subject;
		this.text = text;
		this.label1 = label1;
		this.label2 = label2;
		this.label3 = label3;
	}
	@Override
	public void onClick(final View v) {
		switch (this.kind) {
			case 0: // show keyselector
				FeatureConfigActivity me = (FeatureConfigActivity) this.host;
				SharedPreferences prefs = (SharedPreferences) this.subject;
				String funcKey = (String) this.text;
				String defaultValue = (String) this.label1;
				Button itemView = (Button) this.label2;
				String[] funcNames = (String[]) this.label3;
				String currentValue = prefs.getString(funcKey, defaultValue);
				View dialogView = DialogUtils.inflateDialog(me, R.layout.dialog_key_selector, true);
				TextView titleView = dialogView.findViewById(R.id.tv_title);
				RadioGroup radioGroup = dialogView.findViewById(R.id.rg_functions);
				Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
				Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
				// Clears any buttons already in the inflated group so only the names in funcNames
				// appear.
				radioGroup.removeAllViews();
				for (int i = 0; i < funcNames.length; i++) {
					RadioButton rb = new RadioButton(me);
					rb.setText(funcNames[i]);
					rb.setTextColor(me.getResources().getColor(R.color.black_white));
					rb.setTextSize(15);
					rb.setPadding(me.dpToPx(8), me.dpToPx(8), me.dpToPx(8), me.dpToPx(8));
					rb.setButtonTintList(me.getResources().getColorStateList(R.color.radio_selector, me.getTheme()));
					// Only a name equal to the stored value starts checked, so when the stored
					// value matches no name, no button is selected.
					if (funcNames[i].equals(currentValue)) {
						rb.setChecked(true);
					}
					// Ids equal the array index, so a checked id is also a position in funcNames.
					rb.setId(i);

					radioGroup.addView(rb);
				}
				View.OnClickListener btnCancelTask = new ViewClickHandler(2,dialogView);
				btnCancel.setOnClickListener(btnCancelTask);
				View.OnClickListener btnConfirmTask = new ClickActionHandler(me, radioGroup, funcNames, prefs, funcKey, itemView, dialogView, 0);
				btnConfirm.setOnClickListener(btnConfirmTask);	
				break;
			case 1: // toggle more panel
				Context ctx = (FloatingBallService) this.host;
				boolean[] expandedPdfList = (boolean[]) this.subject;
				RecyclerView recyclerView = (RecyclerView) this.text;
				SavedDrawingAdapter savedDrawingAdapter = (SavedDrawingAdapter) this.label1;
				ImageView btnPdfRecListExpand = (ImageView) this.label2;
				View rlPdfOption = (View) this.label3;
				final Context context = FloatingBallService.context;
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				// The flag sits in a shared one-element array, so flipping it here keeps the
				// expanded state for the next click.
				boolean wasExpanded = expandedPdfList[0];
				expandedPdfList[0] = !wasExpanded;
				boolean isExpanding = expandedPdfList[0];
				if (isExpanding) {
					DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
					int minItemWidthPx = (int)(200 * dm.density + 0.5f);
					// Columns come from how many 200dp items fit, clamped to 2 through 5. For
					// example, density 2.75 and 1080px give 550px items and 1080/550 = 1, raised
					// to 2; density 2 and 2400px give 400px items and 6, lowered to 5.
					int spanCount = Math.max(2, Math.min(5, dm.widthPixels / minItemWidthPx));
					recyclerView.setLayoutManager(new GridLayoutManager(ctx, spanCount));
					// In grid mode items size to their span, so fixed widths are turned off to
					// match.
					savedDrawingAdapter.fixedWidthItems = false;
					btnPdfRecListExpand.setImageResource(R.drawable.ic_collapse_down_t);
					if (rlPdfOption != null) {
						// The option row's current height is captured before the animations start
						// and handed to its animation listener.
						final int initialHeight = rlPdfOption.getHeight();
						ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
						fadeAnimator.setDuration(300L);
						fadeAnimator.addUpdateListener(new ToolbarAnimationListener(initialHeight, 2, rlPdfOption));
						fadeAnimator.start();
						int maxAllowedHeight = (int)(600 * ctx.getResources().getDisplayMetrics().density);
						// The list grows by the option row's height, capped at 600dp. For example,
						// a 400px list, a 150px row and density 2 give min(550, 1200) = 550px.
						int targetRlHeight = Math.min(recyclerView.getHeight() + initialHeight, maxAllowedHeight);
						final ValueAnimator recyclerAnimator = ValueAnimator.ofInt(recyclerView.getHeight(), targetRlHeight);
						recyclerAnimator.setDuration(300L);
						recyclerAnimator.addUpdateListener(new HeightAnimatorListener(0, recyclerView));
						recyclerAnimator.start();
					}
				} else {
					// Collapsing restores the horizontal strip with fixed-width items, the reverse
					// of the expand branch.
					recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
					savedDrawingAdapter.fixedWidthItems = true;
					btnPdfRecListExpand.setImageResource(R.drawable.ic_expand_up_t);
					if (rlPdfOption != null) {
						ViewGroup.LayoutParams params = rlPdfOption.getLayoutParams();
						// The starting value is the layout-params height, not the measured height,
						// and it goes to the listener that animates the row back.
						final int initialRlOptionHeight = params.height;
						ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
						fadeAnimator.setDuration(300L);
						fadeAnimator.addUpdateListener(new ExpandToWeightAnimatorListener(rlPdfOption, initialRlOptionHeight, params));
						fadeAnimator.start();
					}
					// The list height animates back to 200dp from its current layout-params
					// height, whether or not the option row exists.
					int targetPdfRlHeight = (int)(200 * ctx.getResources().getDisplayMetrics().density);
					ValueAnimator heightAnimator = ValueAnimator.ofInt(recyclerView.getLayoutParams().height, targetPdfRlHeight);
					heightAnimator.setDuration(300L);
					heightAnimator.addUpdateListener(new HeightAnimatorListener(1, recyclerView));
					heightAnimator.start();
				}
				break;
			case 2: // block preset popup
				FloatingBallService me2 = (FloatingBallService) this.host;
				ArrayList drawingPieces = (ArrayList) this.subject;
				int[] selectedPieceIndex = (int[]) this.text;
				BlockGridEditorView gridEditorView = (BlockGridEditorView) this.label1;
				Runnable[] preSelectListener = (Runnable[]) this.label2;
				Runnable[] populateGridListener = (Runnable[]) this.label3;
				final Context context2 = FloatingBallService.context;
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				final int currentDisplayColor = gridEditorView.getCurrentColor();
				// The runnables are read from their holders when the popup opens, so each card
				// gets the instances current at that moment.
				final Runnable preSelectPresetPieceRunnable = preSelectListener[0];
				final Runnable populateGridRunnable = populateGridListener[0];
				// The order of these ten names must match the preset index that createBlockPiece
				// gets in the loop below, which runs 0 through 9.
				String[] presetNames = {
					me2.getString(R.string.block_piece_preset_none),
					me2.getString(R.string.block_piece_preset_cube),
					me2.getString(R.string.block_piece_preset_slab),
					me2.getString(R.string.block_piece_preset_pillar),
					me2.getString(R.string.block_piece_preset_stairs),
					me2.getString(R.string.block_piece_preset_l_shape),
					me2.getString(R.string.block_piece_preset_arch),
					me2.getString(R.string.block_piece_preset_frame),
					me2.getString(R.string.block_piece_preset_pyramid),
					me2.getString(R.string.block_piece_preset_tree)
				};
				LinearLayout popupLayout = new LinearLayout(me2);
				popupLayout.setOrientation(LinearLayout.VERTICAL);
				popupLayout.setPadding(me2.dpToPx(12), me2.dpToPx(10), me2.dpToPx(12), me2.dpToPx(10));
				GradientDrawable popupBg = new GradientDrawable();
				popupBg.setColor(Color.WHITE);
				popupBg.setCornerRadius(me2.dpToPx(14));
				popupLayout.setBackground(popupBg);
				TextView popupTitle = new TextView(me2);
				popupTitle.setText(R.string.block_piece_presets);
				popupTitle.setTextColor(0xFF666666);
				popupTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				popupTitle.setGravity(Gravity.CENTER);
				popupLayout.addView(popupTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				GridLayout presetGrid = new GridLayout(me2);
				presetGrid.setColumnCount(3);
				presetGrid.setUseDefaultMargins(false);
				int pvSize = me2.dpToPx(74);
				int labelGap = me2.dpToPx(4);
				// The popup is created after the card listeners, so each listener gets this holder
				// and can reach the popup once it is stored.
				final PopupWindow[] popupHolder = new PopupWindow[1];
				for (int idx = 0; idx < 10; idx++) {
					final int presetIndex = idx;
					LinearLayout card = new LinearLayout(me2);
					card.setOrientation(LinearLayout.VERTICAL);
					card.setGravity(Gravity.CENTER);
					card.setPadding(me2.dpToPx(4), me2.dpToPx(4), me2.dpToPx(4), me2.dpToPx(4));
					final BlockPiecePreviewView preview = new BlockPiecePreviewView(me2, null);
					// Each preview is built with the editor's current color, so the presets show
					// the color the user is drawing with.
					preview.setPiece(FloatingBallService.createBlockPiece(idx, currentDisplayColor));
					preview.setClickable(false);
					card.addView(preview, new LinearLayout.LayoutParams(pvSize, pvSize));
					TextView nameLabel = new TextView(me2);
					nameLabel.setText(presetNames[idx]);
					nameLabel.setTextColor(0xFF333333);
					nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					nameLabel.setGravity(Gravity.CENTER);
					nameLabel.setPadding(0, labelGap, 0, 0);
					card.addView(nameLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					card.setClickable(true);
					final View.OnClickListener r = new ToolClickListener(me2, presetIndex, currentDisplayColor, drawingPieces, selectedPieceIndex, preSelectPresetPieceRunnable, populateGridRunnable, popupHolder);
					card.setOnClickListener(r);
					GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
					glp.width = pvSize + me2.dpToPx(8);
					glp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					glp.setMargins(me2.dpToPx(2), me2.dpToPx(4), me2.dpToPx(2), me2.dpToPx(4));
					presetGrid.addView(card, glp);
				}
				popupLayout.addView(presetGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				int screenWidth = me2.getResources().getDisplayMetrics().widthPixels;
				// The popup width is 320dp or the screen width minus 24dp, whichever is smaller.
				// For example, at density 2 on a 720px screen, min(672, 640) = 640px.
				int popupWidth = Math.min(screenWidth - me2.dpToPx(24), me2.dpToPx(320));
				PopupWindow presetPopup = new PopupWindow(popupLayout, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				presetPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				presetPopup.setOutsideTouchable(true);
				presetPopup.setElevation(me2.dpToPx(8));
				popupHolder[0] = presetPopup;
				int[] btnLoc = new int[2];
				v.getLocationOnScreen(btnLoc);
				// X starts at the button's left edge and is clamped to leave 8dp on each side. In
				// the 720px example, the upper bound is 720 - 640 - 16 = 64, so a button at x 500
				// gives 64.
				int popupX = Math.min(btnLoc[0], screenWidth - popupWidth - me2.dpToPx(8));
				popupX = Math.max(me2.dpToPx(8), popupX);
				// The popup opens 320dp above the button's top, and is pushed down to 8dp from the
				// screen top when the button is too high.
				int popupY = btnLoc[1] - me2.dpToPx(320);
				popupY = Math.max(me2.dpToPx(8), popupY);
				presetPopup.showAtLocation(v, Gravity.TOP | Gravity.START, popupX, popupY);
				break;
			case 3: // toggle between grid fill and manual selection
				FloatingBallService floatingBall = (FloatingBallService) this.host;
				CubeNetRecognizePreviewView cubeNetRecognizeView = (CubeNetRecognizePreviewView) this.subject;
				TextView panelTitle = (TextView) this.label1;
				TextView panelHint = (TextView) this.label2;
				TextView facesCountText = (TextView) this.label3;
				String pieceStyle = (String) this.text;
				final Context context3 = FloatingBallService.context;
				// Entering grid mode is called manual selection here. When gridMode is off this
				// branch turns it on, and otherwise it restores the saved faces.
				boolean toManualMode = !cubeNetRecognizeView.gridMode;
				ArrayList cells = cubeNetRecognizeView.faceBounds;
				ArrayList values = cubeNetRecognizeView.facePositions;
				if (toManualMode) {
					cubeNetRecognizeView.gridMode = true;
					// Copies of the current faces are kept so leaving grid mode can put them back,
					// and the live lists are then cleared for grid picking.
					cubeNetRecognizeView.savedBounds = new ArrayList<>(cells);
					cubeNetRecognizeView.savedPositions = new ArrayList<>(values);
					cells.clear();
					values.clear();
					// Both undo stacks are cleared, so undo cannot reach faces from before the
					// mode switch.
					cubeNetRecognizeView.undoBoundsStack.clear();
					cubeNetRecognizeView.undoPositionsStack.clear();
					cubeNetRecognizeView.selectedIndex = -1;
					for (int y = 0; y < 5; y++) {
						for (int x = 0; x < 5; x++) {
							cubeNetRecognizeView.gridSelected[y][x] = false;
						}
					}
					cubeNetRecognizeView.gridSelectedCount = 0;
					float padding = cubeNetRecognizeView.dpToPx(16f);
					// The grid is a centered square, 80% of the smaller side after 16dp padding on
					// each side. For example, a 1000x1400 view at density 2 gives min(936, 1336) *
					// 0.8 = 748.8, so left = 125.6 and top = 325.6.
					float gridSize = Math.min(cubeNetRecognizeView.getWidth() - padding * 2,cubeNetRecognizeView.getHeight() - padding * 2) * 0.8f;
					float gridLeft = cubeNetRecognizeView.getWidth() / 2f - gridSize / 2f;
					float gridTop = cubeNetRecognizeView.getHeight() / 2f - gridSize / 2f;
					cubeNetRecognizeView.gridBounds.set(gridLeft, gridTop, cubeNetRecognizeView.getWidth() / 2f + gridSize / 2f, cubeNetRecognizeView.getHeight() / 2f + gridSize / 2f);
					cubeNetRecognizeView.invalidate();
					if (cubeNetRecognizeView.gridModeListener != null) {
						cubeNetRecognizeView.gridModeListener.updateGridCount(cubeNetRecognizeView.gridSelectedCount, true);
					}
					panelTitle.setText(R.string.manual_select_mode);
					if (panelHint != null) {
						panelHint.setText(R.string.manual_select_hint);
					}
					if (facesCountText != null) {
						facesCountText.setText(floatingBall.getString(R.string.cube_net_grid_count, 0));
					}
				} else {
					cubeNetRecognizeView.gridMode = false;
					// Saved faces are restored only when present, and then set to null so a later
					// switch cannot apply the same snapshot twice.
					if (cubeNetRecognizeView.savedBounds != null) {
						cells.clear();
						cells.addAll(cubeNetRecognizeView.savedBounds);
						cubeNetRecognizeView.savedBounds = null;
					}
					if (cubeNetRecognizeView.savedPositions != null) {
						values.clear();
						values.addAll(cubeNetRecognizeView.savedPositions);
						cubeNetRecognizeView.savedPositions = null;
					}
					cubeNetRecognizeView.invalidate();
					if (cubeNetRecognizeView.gridModeListener != null) {
						cubeNetRecognizeView.gridModeListener.updateGridCount(0, false);
					}
					panelTitle.setText(R.string.grid_fill_mode);
					if (panelHint != null) {
						panelHint.setText(R.string.grid_fill_hint);
					}
					if (facesCountText != null) {
						// The count label goes back to the recognized face count, formatted with
						// the piece style.
						facesCountText.setText(floatingBall.formatValueLabel(cubeNetRecognizeView.getFaceCount(), pieceStyle));
					}
				}
				break;
			case 4: // advance to the next step or remove the overlay
				int[] currentIndex = (int[]) this.host;
				int[] steps = (int[]) this.subject;
				ViewGroup root = (ViewGroup) this.text;
				FrameLayout guideView = (FrameLayout) this.label1;
				Runnable done = (Runnable) this.label2;
				DeferredTaskRunner showStep = (DeferredTaskRunner) this.label3;
				// The counter is incremented before the check, so after the last step the overlay
				// is removed and done runs once.
				currentIndex[0]++;
				if (currentIndex[0] >= steps.length) {
					// This guide sits inside a view hierarchy and is removed from its parent
					// group. Kind 5 does the same for a guide added directly to the window
					// manager.
					root.removeView(guideView);
					done.run();
				} else {
					showStep.run();
				}
				break;
			case 5: // advance to the next step or remove the window overlay
				int[] currentStep = (int[]) this.host;
				int[] stepKeys = (int[]) this.subject;
				WindowManager windowManager = (WindowManager) this.text;
				FrameLayout guideContainer = (FrameLayout) this.label1;
				Runnable tutorialDone = (Runnable) this.label2;
				GuideHighlightRunnable nextStep = (GuideHighlightRunnable) this.label3;
				currentStep[0]++;
				if (currentStep[0] >= stepKeys.length) {
					windowManager.removeView(guideContainer);
					tutorialDone.run();
				} else {
					nextStep.run();
				}
				break;
			default: // apply theme settings
				MainActivity mainActivity = (MainActivity) this.host;
				RadioGroup themeGroup = (RadioGroup) this.subject;
				int[] selectedColor = (int[]) this.text;
				CompoundButton syncToBall = (CheckBox) this.label1;
				RadioGroup iconStyleGroup = (RadioGroup) this.label2;
				View themeDialogView = (View) this.label3;
				// -1 follows the system setting
				int themeMode = -1;
				int checkedThemeId = themeGroup.getCheckedRadioButtonId();
				// The values 1, 2 and -1 are AppCompatDelegate's light, dark and follow-system
				// night modes, which setDefaultNightMode receives below.
				if (checkedThemeId == R.id.rb_light) {
					themeMode = 1;
				} else if (checkedThemeId == R.id.rb_dark) {
					themeMode = 2;
				}
				int themeColor = selectedColor[0];
				SharedPreferences.Editor editor = mainActivity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit();
				editor.putInt("theme_mode", themeMode);
				editor.putBoolean("sync_theme_to_ball", syncToBall.isChecked());
				editor.putBoolean("icon_gradient_enabled", iconStyleGroup.getCheckedRadioButtonId() == R.id.rb_icon_gradient);
				editor.apply();
				// The color and mode are stored in static App fields for the running process and
				// also written to the shared preferences.
				App.themeColor = themeColor;
				App.appContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("theme_color", themeColor).apply();
				App.themeMode = themeMode;
				App.appContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("theme_mode", themeMode).apply();
				AppCompatDelegate.setDefaultNightMode(themeMode);
				if (syncToBall.isChecked()) {
					mainActivity.syncThemeColorToBall(themeColor);
				}
				// The dialog is dismissed and onThemeChanged runs before recreate, which rebuilds
				// the activity with the new night mode and color.
				DialogUtils.dismissDialog(themeDialogView);
				mainActivity.onThemeChanged();
				mainActivity.recreate();
				break;
		}
	}
}
