/*
 * Shows the membership agreement. onCreate keeps the content TextView and sends a GET with the
 * saved token for the agreement path under the base address, and MembershipAgreementCallback posts
 * the reply or an error text to the UI thread.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.PrefsUtil;

import unnamed.MathStringUtil;

public class TermsActivity extends AppCompatActivity {
   public final String url = "https://api.example/";
   public TextView contentView;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_terms);
      this.contentView = (TextView)this.findViewById(R.id.tv_content);
      // The path is appended with no separator, so url has to end with a slash.
      String requestUrl = MathStringUtil.appendTwo(new StringBuilder(), this.url, "misc/agreement/membership/");
      String token = PrefsUtil.getToken(this);
      HttpRequestUtil.sendRequest(requestUrl, "GET", token, null, new MembershipAgreementCallback(this));
   }
}
