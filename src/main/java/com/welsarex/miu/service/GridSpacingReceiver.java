/*
 * Applies a new canvas grid spacing when a broadcast arrives. The value comes from the intent's
 * spacingPx extra or, without one, from the saved preference, with 60 as the default. It is
 * clamped by clampGridSpacing and then written to the service field, the preference, the drawing
 * view and, when the settings panel exists, its seek bar and value label.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.ScreenDrawingView;

import unnamed.CommonUtils;

class GridSpacingReceiver extends BroadcastReceiver {
   public final FloatingBallService service;

   public GridSpacingReceiver(FloatingBallService service) {
      this.service = service;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      FloatingBallService service = this.service;
      SharedPreferences prefs = service.getSharedPreferences("FloatingBallPrefs", 0);
      int spacing;
      if (intent != null && intent.hasExtra("spacingPx")) {
         spacing = intent.getIntExtra("spacingPx", 60);
      } else {
         spacing = prefs.getInt("canvas_grid_spacing_px", 60);
      }

      // Clamping before storing keeps the field, the preference and the views on the same value
      // even when the extra is out of range.
      spacing = FloatingBallService.clampGridSpacing(spacing);
      service.gridSpacingPx = spacing;
      CommonUtils.putIntPref(prefs, "canvas_grid_spacing_px", spacing);
      ScreenDrawingView drawingView = service.drawingView;
      if (drawingView != null) {
         drawingView.setGridSpacingPx(service.gridSpacingPx);
      }

      if (service.gridSettingsPanel != null) {
         SeekBar seekBar = (SeekBar) service.gridSettingsPanel.findViewById(R.id.seekbar_grid_size);
         TextView valueView = (TextView) service.gridSettingsPanel.findViewById(R.id.tv_grid_size_value);
         // The spacing in pixels is used directly as the seek bar's progress, and a bar already at
         // that value is left alone.
         if (seekBar != null && seekBar.getProgress() != service.gridSpacingPx) {
            seekBar.setProgress(service.gridSpacingPx);
         }

         if (valueView != null) {
            valueView.setText(String.valueOf(service.gridSpacingPx));
         }
      }

   }
}
