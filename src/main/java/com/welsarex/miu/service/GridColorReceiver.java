/*
 * Updates the canvas grid colour from a broadcast. The colour comes from the intent, or from the
 * stored preference when the intent has none. It is stored on the service, persisted, and pushed
 * to the drawing view and to the settings panel when that panel is open.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.view.ScreenDrawingView;

import unnamed.MathStringUtil;

class GridColorReceiver extends BroadcastReceiver {
   public final FloatingBallService service;

   public GridColorReceiver(FloatingBallService service) {
      this.service = service;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      int gridColor;
      // A null intent, or one without a color extra, reloads the saved value, so the same
      // broadcast can resync the views from preferences.
      if (intent != null && intent.hasExtra("color")) {
         gridColor = intent.getIntExtra("color", 1725158355);
      } else {
         gridColor = this.service.getSharedPreferences("FloatingBallPrefs", 0).getInt("canvas_grid_color", 1725158355);
      }

      this.service.canvasGridColor = gridColor;
      MathStringUtil.savePreferenceInt(this.service, "FloatingBallPrefs", 0, "canvas_grid_color", gridColor);
      ScreenDrawingView drawingView = this.service.drawingView;
      if (drawingView != null) {
         drawingView.setGridColor(gridColor);
      }

      View settingsView = this.service.canvasSettingsView;
      if (settingsView != null) {
         View previewView = settingsView.findViewById(R.id.view_grid_color_preview);
         EditText colorInput = (EditText)this.service.canvasSettingsView.findViewById(R.id.et_grid_color);
         if (previewView != null && previewView.getBackground() != null) {
            try {
               // mutate gives this view its own drawable state, so the tint leaves other views
               // that share the drawable unchanged; any failure is ignored.
               previewView.getBackground().mutate().setTint(gridColor);
            } catch (Throwable ignored) {
            }
         }

         if (colorInput != null) {
            // %08X writes all eight ARGB hex digits and prints negative ints as unsigned, e.g.
            // 0xFF00FF00 becomes "#FF00FF00".
            String colorText = String.format("#%08X", gridColor);
            String currentText;
            if (colorInput.getText() != null) {
               currentText = MathStringUtil.getTrimmedText(colorInput);
            } else {
               currentText = "";
            }

            // The text is only replaced when it differs ignoring case, so a matching entry keeps
            // its cursor; after a replacement the cursor moves to the end.
            if (!colorText.equalsIgnoreCase(currentText)) {
               colorInput.setText(colorText);
               colorInput.setSelection(colorText.length());
            }
         }
      }

   }
}
