/*
 * Shows the signed-in user's recharge history in a vertical list. onCreate binds a RecyclerView to
 * an adapter over the records list and reads the stored login token. Without a token it shows a
 * prompt and closes; otherwise it sends a GET request whose RechargeRecordsCallback refills
 * records and refreshes the adapter.
 */
package com.welsarex.miu.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.RechargeRecordAdapter;
import com.welsarex.miu.model.RechargeRecord;
import com.welsarex.miu.util.HttpRequestUtil;

import java.util.ArrayList;

/*==================== 充值记录 ====================*/
public class RechargeRecordActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * Final and handed to the adapter, so RechargeRecordsCallback clears and refills this same
     * instance and then notifies the adapter.
     */
    public final ArrayList<RechargeRecord> records = new ArrayList<>();
    public RechargeRecordAdapter adapter;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned before the request goes out, so the callback's null checks on it
        // pass once a response arrives.
        adapter = new RechargeRecordAdapter(records);
        recyclerView.setAdapter(adapter);
        
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        String token = prefs.getString("token", "");
        
        // A missing key yields the empty default, so a user who never logged in gets the prompt
        // and no request is made.
        if (token == null || token.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_login_first), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        String url = "https://app.example/recharge/get_recharge_record/";
        HttpRequestUtil.sendRequest(url, "GET", token, null, new RechargeRecordsCallback(this));
    }
}
