/*
 * When the canvas_add_status_bar switch flips, the listener passes the new state to
 * CommonUtils.putBooleanPref, then reads the width and height fields and moves the height up or
 * down by step. It writes the new height back, and if both sizes are positive it saves them
 * through CanvasSizePrefs. With mode 0 the new size goes out as a local broadcast from a
 * FeatureConfigActivity; any other mode pushes it straight into a FloatingBallService drawingView.
 * Each successful update also fills index 0 of the shared widths and heights arrays, disables
 * toggleView and hides hintView.
 */
package unnamed;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.CanvasSizePrefs;

// 画布尺寸设置中"canvas_add_status_bar"开关监听器 - 切换时按步长增减画布高度并保存新尺寸
public final class CanvasSizeCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        /**
         * The cast that mode selects happens on every toggle, not in the constructor, so a context
         * of the other type throws ClassCastException only when the switch is first flipped.
         */
        public final int mode; // 0 = FeatureConfigActivity, otherwise FloatingBallService
        public final ContextWrapper context;
        public final android.content.SharedPreferences preferences;
        public final EditText widthInput;
        public final EditText heightInput;
        /**
         * Truncated by (int) before use, so a step of 24.9 changes the height by 24.
         */
        public final float step;
        /**
         * Only index 0 of widths and heights is written, so both arrays need at least one element;
         * the caller keeps them to read back the last saved size.
         */
        public final int[] widths;
        public final int[] heights;
        /**
         * toggleView may be null; once a size is saved it stays disabled at half opacity, so the
         * height shift can be applied only once from this screen.
         */
        public final View toggleView;
        public final TextView hintView;

        public CanvasSizeCheckListener(ContextWrapper context, android.content.SharedPreferences preferences, EditText widthInput, EditText heightInput,
                                float step, int[] widths, int[] heights, View toggleView, TextView hintView, int mode) {
            super();
            this.mode = mode;
            this.context = context;
            this.preferences = preferences;
            this.widthInput = widthInput;
            this.heightInput = heightInput;
            this.step = step;
            this.widths = widths;
            this.heights = heights;
            this.toggleView = toggleView;
            this.hintView = hintView;
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
            switch (mode) {
                case 0: {
                    FeatureConfigActivity act = (FeatureConfigActivity) context;
                    CommonUtils.putBooleanPref(preferences, "canvas_add_status_bar", isChecked);
                    // If a field is empty or not an integer, parseInt throws and the whole size
                    // update is skipped silently, but the switch state was already stored above.
                    try {
                        int w = Integer.parseInt(widthInput.getText().toString().trim());
                        int height = Integer.parseInt(heightInput.getText().toString().trim());
                        // Worked example with step 48: height 1000 becomes 1048 when checked and
                        // 952 when unchecked. The clamp keeps it within 1 to 6400, so 6390 becomes
                        // 6400 and 30 becomes 1.
                        height = isChecked ? Math.min(height + (int) step, 6400) : Math.max(height - (int) step, 1);
                        // The field shows the shifted height even when the check below fails, for
                        // example when width is 0.
                        heightInput.setText(String.valueOf(height));
                        // Height can still be non-positive here on the checked path: a typed -100
                        // with step 48 gives -52, and nothing is saved.
                        if (w > 0 && height > 0) {
                            CanvasSizePrefs.saveSize(act, (float) w, (float) height);
                            // Receivers of this broadcast get width and height as float extras,
                            // not ints.
                            Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_VIRTUAL_SIZE_CHANGED");
                            intent.putExtra("width", (float) w);
                            intent.putExtra("height", (float) height);
                            LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
                            widths[0] = w;
                            heights[0] = height;
                            if (toggleView != null) { toggleView.setEnabled(false); toggleView.setAlpha(0.5f); }
                            if (hintView != null) hintView.setVisibility(View.GONE);
                        }
                    } catch (NumberFormatException ignored) {}
                    break;
                }
                default: {
                    FloatingBallService act = (FloatingBallService) context;
                    CommonUtils.putBooleanPref(preferences, "canvas_add_status_bar", isChecked);
                    try {
                        int w = Integer.parseInt(widthInput.getText().toString().trim());
                        int height = Integer.parseInt(heightInput.getText().toString().trim());
                        height = isChecked ? Math.min(height + (int) step, 6400) : Math.max(height - (int) step, 1);
                        heightInput.setText(String.valueOf(height));
                        if (w > 0 && height > 0) {
                            CanvasSizePrefs.saveSize(act, (float) w, (float) height);
                            // drawingView can be null, for example before the canvas exists; the
                            // size is saved anyway, so only the live redraw is skipped.
                            if (act.drawingView != null) {
                                act.drawingView.setVirtualSize((float) w, (float) height);
                                act.drawingView.requestRedraw(null);
                            }
                            widths[0] = w;
                            heights[0] = height;
                            if (toggleView != null) { toggleView.setEnabled(false); toggleView.setAlpha(0.5f); }
                            if (hintView != null) hintView.setVisibility(View.GONE);
                        }
                    } catch (NumberFormatException ignored) {}
                    break;
                }
            }
        }
}
