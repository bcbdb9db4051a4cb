/*
 * Shows a payment order: the name and amount from the intent, a QR code rendered from the qrcode
 * extra, a tip and a done button. Without qrcode or out_trade_no it shows an error and stops
 * before drawing anything. mainHandler is bound to the main looper, and PaymentStatusCallback
 * posts its result tasks there. showPaymentSuccess switches the tip text and rebinds the done
 * button.
 */
package com.welsarex.miu.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welsarex.miu.R;

import unnamed.SingleTargetClickListener;

/**
 * 支付界面，展示二维码
 */
public class QrPaymentActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE = 0;
    public static final int DEFAULT_MODE = 0;
    public ImageView qrImageView;
    public TextView tipTextView;
    public Button doneButton;
    public String outTradeNo;
    public String paymentType = "epay";
    public final String baseUrl = "https://pay.example/";

    public TextView paymentNameView;
    public TextView paymentAmountView;
    /**
     * Created with the main looper, so tasks posted from any thread run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_payment);

        // 初始化名称和金额控件
        this.paymentNameView = findViewById(R.id.tvPaymentName);
        this.paymentAmountView = findViewById(R.id.tvPaymentAmount);

        // 获取传递的支付名称和金额
        String orderName = getIntent().getStringExtra("payment_name");
        double amount = getIntent().getDoubleExtra("payment_amount", 0);

        paymentNameView.setText(orderName);
        // Formatted with the default locale; a missing amount extra shows as ¥0.00.
        paymentAmountView.setText(String.format("¥%.2f", amount));

        // 初始化控件
        qrImageView = findViewById(R.id.qrImageView);
        tipTextView = findViewById(R.id.tipTextView);
        doneButton = findViewById(R.id.btn_payment_done);

        // 获取传递过来的二维码内容和订单号
        String qrCodeUrl = getIntent().getStringExtra("qrcode");
        outTradeNo = getIntent().getStringExtra("out_trade_no");
        // 获取支付类型
        paymentType = getIntent().getStringExtra("payment_type");
        // A missing payment_type extra falls back to epay, matching the field's initial value.
        if (paymentType == null) {
            paymentType = "epay"; // 默认使用易支付
        }

        // 校验参数
        if (qrCodeUrl == null || outTradeNo == null) {
            tipTextView.setText(getString(R.string.payment_info_error));
            doneButton.setVisibility(View.GONE);
            return;
        }

        // 生成二维码
        try {
            // The bitmap and the encoded matrix are both requested at 600, so each of the 600 ×
            // 600 = 360,000 pixels takes exactly one matrix bit; RGB_565 has no alpha, which black
            // and white do not need.
            int QRCODE_SIZE = 600;
            Bitmap qrCodeBitmap = Bitmap.createBitmap(QRCODE_SIZE, QRCODE_SIZE, Bitmap.Config.RGB_565);
            BitMatrix bitMatrix = new QRCodeWriter().encode(qrCodeUrl, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE);
            for (int i = 0; i < QRCODE_SIZE; i++) {
                for (int x = 0; x < QRCODE_SIZE; x++) {
                    // Here i is the column (first setPixel argument) and x is the row.
                    // 对应位为1时为黑点
                    qrCodeBitmap.setPixel(i, x, bitMatrix.get(i, x) ? Color.BLACK : Color.WHITE);
                }
            }
            qrImageView.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            tipTextView.setText(getString(R.string.qr_code_generate_failed));
            Log.e("QrPaymentActivity", "二维码生成失败", e);
        }

        // 调整提示文本（微信专属）
        if ("wechat".equals(paymentType)) {
            tipTextView.setText(R.string.wechat_scan_to_pay);
        }

        // 完成按钮
        doneButton.setOnClickListener(new ActionClickListener(this, 4));
    }

    public final void showPaymentSuccess() {
        tipTextView.setText(getString(R.string.payment_success));
        doneButton.setText(getString(R.string.complete));
        // Replaces the listener set in onCreate, so later taps on the done button use case 17.
        doneButton.setOnClickListener(new SingleTargetClickListener(this, 17));
    }

}
