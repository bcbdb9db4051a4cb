/*
 * Opens the configuration screen: it applies the app theme and language and inflates its layout.
 * When the back arrow exists, it attaches a SingleTargetClickListener to it.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;

import unnamed.SingleTargetClickListener;

public class ConfigActivity extends AppCompatActivity {
   public static final int DEFAULT_INT = 0;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Both calls come before super.onCreate and setContentView, so their effect is in place when
      // the layout is inflated.
      App.applyTheme(this);
      MainActivity.applyAppLanguage(this);
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_config);
      View backButton = (ImageView) this.findViewById(R.id.iv_back);
      if (backButton != null) {
         backButton.setOnClickListener(new SingleTargetClickListener(this, 1));
      }

   }
}
