/*
 * Shows file-manager help text fetched from the server under the key file_manager_help. onCreate
 * sets up the views and starts the request. FileManagerHelpTextCallback posts the trimmed text, or
 * an empty string on any failure, back to this activity's UI thread.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;

import java.util.HashMap;

import unnamed.SingleTargetClickListener;

public class FileManagerHelpActivity extends AppCompatActivity {
    public TextView helpContent;
    public ProgressBar loadingProgress;
    public TextView emptyView;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        MainActivity.applyAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager_help);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new SingleTargetClickListener(this, 6));

        helpContent = findViewById(R.id.tv_help_content);
        loadingProgress = findViewById(R.id.progress_loading);
        emptyView = findViewById(R.id.tv_empty);

        // While the request is in flight only the progress bar is visible; the content and empty
        // views start hidden.
        helpContent.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        params.put("key", "file_manager_help");
        // The null token means no user credentials are sent; the params map supplies the text key
        // as a GET parameter.
        HttpRequestUtil.sendRequest("https://app-server.example/misc/get_app_text/", "GET", null, params, new FileManagerHelpTextCallback(this));
    }
}
