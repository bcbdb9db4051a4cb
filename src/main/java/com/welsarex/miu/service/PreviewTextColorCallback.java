/*
 * Applies a colour chosen on the colour board as the text colour of the settings preview and as
 * the tint of the preset text-colour swatch at presetIndex.
 */
package com.welsarex.miu.service;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.color.VirgoColorBoard;

class PreviewTextColorCallback implements VirgoColorBoard.ColorCallback {
   public final int presetIndex;
   public final View rootView;

   public PreviewTextColorCallback(int presetIndex, View rootView) {
      this.presetIndex = presetIndex;
      this.rootView = rootView;
   }

   @Override
   public final void onColorChanged(int color) {
      TextView preview = (TextView)this.rootView.findViewById(R.id.tv_settings_preview);
      if (preview != null) {
         preview.setTextColor(color);
      }

      int[] presetIds = new int[]{R.id.preset_color_1, R.id.preset_color_2, R.id.preset_color_3, R.id.preset_color_4};
      int index = this.presetIndex;
      // Only indices 0 to 3 match a swatch; any other index updates just the preview.
      if (index >= 0 && index < 4) {
         View presetView = this.rootView.findViewById(presetIds[index]);
         if (presetView != null) {
            presetView.setBackgroundTintList(ColorStateList.valueOf(color));
         }
      }

   }

   /**
    * Typed colour text from the board is ignored; only picked colours are applied.
    */
   @Override
   public final void onColorText(String text) {
   }
}
