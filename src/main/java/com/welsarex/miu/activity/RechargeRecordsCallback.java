/*
 * Turns the recharge-record response into RechargeRecord objects for RechargeRecordActivity. On
 * success it parses the top-level JSON, clears the activity's records list and rebuilds it from
 * the "data" array, then posts an adapter refresh to the UI thread. A parse error is logged and
 * reported with a toast. A failed request is logged and reported with a toast.
 */
package com.welsarex.miu.activity;

import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.model.RechargeRecord;
import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 请求充值记录的回调
class RechargeRecordsCallback implements HttpRequestUtil.HttpCallback {
   public final RechargeRecordActivity activity;

   public RechargeRecordsCallback(RechargeRecordActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFailure(IOException e) {
      Log.e("RechargeRecord", "请求失败: " + e.getMessage(), e);
      Toast.makeText(this.activity, this.activity.getString(R.string.get_records_failed_with_message), Toast.LENGTH_SHORT).show();
   }

   @Override
   public final void onSuccess(String responseData) {
      RechargeRecordActivity activity = this.activity;
      ArrayList<RechargeRecord> records = activity.records;

      try {
         JSONObject json = new JSONObject(responseData);
         // A body without a "data" array throws here, before the clear, so the rows already shown
         // stay in the list.
         JSONArray dataArray = json.getJSONArray("data");

         // Cleared only after the top-level parse succeeds. If a later record fails, the records
         // parsed before it stay in the list.
         records.clear();

         for (int i = 0; i < dataArray.length(); i++) {
            JSONObject recordObj = dataArray.getJSONObject(i);
            RechargeRecord record = new RechargeRecord();
            // getString throws for any missing required field, which sends control to the catch
            // block for the whole response.
            record.setOutTradeNo(recordObj.getString("out_trade_no"));
            record.setName(recordObj.getString("name"));
            record.setMoney(recordObj.getDouble("money"));
            record.setType(recordObj.getString("type"));
            record.setTime(recordObj.getString("addtime"));
            // The raw type is kept as sent unless it is "wxpay", which is replaced by the
            // localized WeChat payment label.
            String rechargeType = recordObj.getString("type");
            if ("wxpay".equals(rechargeType)) {
               record.setType(activity.getString(R.string.wechat_payment));
            }

            // Optional fields fall back to defaults: recharge_type "", points 0, vip_days 0,
            // status 1. The order number repeats out_trade_no.
            record.setRechargeType(recordObj.optString("recharge_type", ""));
            record.setPoints(recordObj.optInt("points", 0));
            record.setVipDays(recordObj.optInt("vip_days", 0));
            record.setStatus(recordObj.optInt("status", 1));
            record.setOrderNo(recordObj.optString("out_trade_no", ""));
            records.add(record);
         }

         activity.runOnUiThread(() -> {
            if (activity.adapter != null) {
               activity.adapter.notifyDataSetChanged();
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
         Log.e("RechargeRecord", "请求失败: " + e.getMessage(), e);
         // The refresh also runs on failure, so the list shows whatever records now holds,
         // including a partial rebuild.
         activity.runOnUiThread(() -> {
            if (activity.adapter != null) {
               activity.adapter.notifyDataSetChanged();
            }
            Toast.makeText(activity, activity.getString(R.string.get_records_failed_with_message, e.getMessage()), Toast.LENGTH_SHORT).show();
         });
      }
   }
}
