/*
 * Screen where the user types a redeem code. onCreate applies the app theme, binds the code field
 * and wires two controls. The redeem button runs ActionClickListener with action 5, and the back
 * icon goes through RedeemBackClickListener.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;

public class RedeemCodeActivity extends AppCompatActivity {
    public EditText codeInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the chosen theme is in place when
        // the layout is inflated.
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_code);

        codeInput = findViewById(R.id.et_redeem_code);
        TextView btnRedeem = findViewById(R.id.btn_redeem);
        // Each tap builds a new ActionClickListener, so no listener state carries over between
        // taps.
        btnRedeem.setOnClickListener(this::onConfirmClick);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new RedeemBackClickListener(this));
    }

    private void onConfirmClick(View view) {
        // ActionClickListener case 5 refuses an empty code and sends the redeem request.
        new ActionClickListener(this, 5).onClick(view);
    }

}
