/*
 * Import/export menu screen. It applies the app theme and language before the base onCreate, then
 * wires the back arrow to normal back handling and the canvas option to the canvas import/export
 * screen.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;

public class FileImportExportActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        MainActivity.applyAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_import_export);

        ImageView ivBack = findViewById(R.id.iv_back);
        // Both views are null-checked, so a layout that lacks either one leaves that action
        // unwired.
        if (ivBack != null) {
            ivBack.setOnClickListener(new ImportExportBackClickListener(this));
        }

        LinearLayout optionCanvas = findViewById(R.id.option_canvas);
        if (optionCanvas != null) {
            optionCanvas.setOnClickListener(new CanvasImportExportClickListener(this));
        }
    }
}
