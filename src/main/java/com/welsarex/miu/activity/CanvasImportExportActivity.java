/*
 * Screen that offers import and export options for the canvas, with a back arrow. It applies the
 * app theme and language, inflates its layout, and binds click listeners to the back arrow and the
 * two option rows.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
public class CanvasImportExportActivity extends androidx.appcompat.app.AppCompatActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Theme and language are applied before super.onCreate and setContentView so that the
		// inflated views pick them up.
		App.applyTheme(this);
		MainActivity.applyAppLanguage(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_canvas_import_export);

		ImageView backBtn = (ImageView) findViewById(R.id.iv_back);
		// Each view is null-checked, so a layout without one of these IDs still opens without a
		// crash.
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					onBackPressed();
				}
			});
		}

		LinearLayout optionImport = (LinearLayout) findViewById(R.id.option_import);
		if (optionImport != null) {
			optionImport.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
				}
			});
		}

		LinearLayout optionExport = (LinearLayout) findViewById(R.id.option_export);
		if (optionExport != null) {
			optionExport.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
				}
			});
		}
	}

}
