/*
 * Shows a text prompt as an overlay window, configured only by the intent extras title, hint,
 * cancelText, confirmText and initialText. A button whose label extra is absent is hidden, and the
 * title is hidden when blank. The soft keyboard is requested 200 ms after the field takes focus.
 * Clicks on the two buttons go to FloatInputClickListener, which receives the activity and an
 * index.
 */
package com.welsarex.miu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.R;

import unnamed.FloatInputClickListener;

public class FloatInputActivity extends AppCompatActivity {
    public EditText input;
    public Button cancelButton, confirmButton;
    public TextView titleView;
    public static final int DEFAULT_FLAG = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口属性
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        // The same bits are passed as both flags and mask, so only these four flags change and the
        // window's other flags keep their values.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        setContentView(R.layout.activity_float_input);

        input = findViewById(R.id.et_input);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        titleView = findViewById(R.id.tv_title);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String hint = intent.getStringExtra("hint");
        String cancelText = intent.getStringExtra("cancelText");
        String confirmText = intent.getStringExtra("confirmText");
        String initialText = intent.getStringExtra("initialText");
        
        // 如果有初始文本，设置它并将光标移到末尾
        if (initialText != null) {
            input.setText(initialText);
            // The selection index equals the text length, which places the cursor after the last
            // character; for example, "abc" gives index 3.
            input.setSelection(initialText.length());
        }

        // A title made only of spaces counts as absent and hides the title view.
        if (title != null && !title.trim().isEmpty()) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A missing hint sets an empty hint, replacing any hint from the layout.
        input.setHint(hint == null ? "" : hint);

        // Only a null label hides the button. An empty string keeps the button visible with no
        // text.
        if (cancelText == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }

        if (confirmText == null) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setText(confirmText);
        }

        // 显示软键盘
        input.requestFocus();
        // Runs later on the view's message queue. A null InputMethodManager skips the call.
        input.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
            }
        }, 200);

        // Index 0 goes with cancel and 1 with confirm.
        cancelButton.setOnClickListener(new FloatInputClickListener(this, 0));
        confirmButton.setOnClickListener(new FloatInputClickListener(this, 1));

    }
}
