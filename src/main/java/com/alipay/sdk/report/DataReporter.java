/*
 * Reports device fingerprint data and uploads bug logs through one shared DeviceFpClient held in
 * deviceFpManager. reportAndAwait copies the input into a DataReportRequest, starts a ReportTask
 * on a new thread, and polls the static DeviceFpClient.lastResult until it is set or the wait runs
 * out, then maps that reply into a DeviceFpResult. uploadLog encodes the log, sends it through the
 * client's bug track service and reads a success flag from the JSON reply.
 */
package com.alipay.sdk.report;

import com.alipay.sdk.common.devicefp.DeviceFpClient;
import com.alipay.sdk.common.devicefp.DeviceFpService;
import com.alipay.sdk.common.devicefp.ReportTask;
import com.alipay.sdk.common.model.DeviceFpInput;
import com.alipay.sdk.common.model.DeviceFpResult;
import com.alipay.sdk.common.util.StringUtils;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReporter implements Reporter {
    /**
     * Must be set to a DeviceFpClient before either method runs; both cast it without checking, so
     * null fails with NullPointerException and another type with ClassCastException.
     */
    public static DeviceFpService deviceFpManager = null;
    public static Reporter delegate = null;

    public final DeviceFpResult reportAndAwait(DeviceFpInput input) throws InterruptedException {
        //convert DeviceFpInput to DataReportRequest
        DataReportRequest request = new DataReportRequest();
        request.os = input.os;
        request.rpcVersion = input.rpcVersion;
        request.bizType = "1";
        request.bizData = new HashMap();
        request.bizData.put("apdid", input.apdid);
        request.bizData.put("apdidToken", input.apdidToken);
        request.bizData.put("umidToken", input.umidToken);
        request.bizData.put("dynamicKey", input.dynamicKey);
        request.deviceData = input.deviceData;
        //report on a background thread and poll for the result for up to about 300 seconds
        DeviceFpClient deviceFpClient = (DeviceFpClient) deviceFpManager;
        // With no report service no thread starts and nothing is cleared, so the result is
        // whatever lastResult already holds, possibly a reply from an earlier call.
        if (deviceFpClient.reportService != null) {
            // Clearing the shared field first makes the loop stop only on a result set after this
            // point.
            DeviceFpClient.lastResult = null;
            new Thread(new ReportTask(deviceFpClient, request)).start();
            // Counting down from 300000 by 50 gives at most 6001 sleeps of 50 ms; an interrupt
            // during a sleep propagates as InterruptedException.
            for (int remaining = 300000; DeviceFpClient.lastResult == null && remaining >= 0; remaining -= 50) {
                Thread.sleep(50L);
            }
        }
        DataReportResult dataReportResult = DeviceFpClient.lastResult;
        //convert DataReportResult to DeviceFpResult
        DeviceFpResult deviceFpResult = new DeviceFpResult();
        deviceFpResult.success = false;
        deviceFpResult.resultCode = "";
        deviceFpResult.apseDegrade = "";
        if (dataReportResult == null) {
            //no result arrived before the wait ran out
            return null;
        }
        // Only these two fields, plus the empty apseDegrade, are set when resultData is null.
        deviceFpResult.success = dataReportResult.success;
        deviceFpResult.resultCode = dataReportResult.resultCode;
        if (dataReportResult.resultData != null) {
            deviceFpResult.apdid = dataReportResult.resultData.get("apdid");
            deviceFpResult.apdidToken = dataReportResult.resultData.get("apdidToken");
            deviceFpResult.dynamicKey = dataReportResult.resultData.get("dynamicKey");
            deviceFpResult.timeInterval = dataReportResult.resultData.get("timeInterval");
            deviceFpResult.webrtcUrl = dataReportResult.resultData.get("webrtcUrl");
            deviceFpResult.reserved = "";
            String drmSwitch = dataReportResult.resultData.get("drmSwitch");
            if (StringUtils.isNotBlank(drmSwitch)) {
                //first character of drmSwitch
                if (drmSwitch.length() > 0) {
                    // For drmSwitch "101" primarySwitch becomes "1" and secondarySwitch "1"; a
                    // two-character value sets only primarySwitch.
                    deviceFpResult.primarySwitch = "" + drmSwitch.charAt(0);
                }
                //third character of drmSwitch
                if (drmSwitch.length() >= 3) {
                    deviceFpResult.secondarySwitch = "" + drmSwitch.charAt(2);
                }
            }
            if (dataReportResult.resultData.containsKey("apse_degrade")) {
                deviceFpResult.apseDegrade = dataReportResult.resultData.get("apse_degrade");
            }
        }
        return deviceFpResult;
    }

    public final boolean uploadLog(String bugLog) throws JSONException {
        DeviceFpClient deviceFpClient = (DeviceFpClient) deviceFpManager;
        boolean blank = StringUtils.isBlank(bugLog);
        boolean success = false;
        if (blank) {
            // A blank log returns false before any service call.
            return false;
        }
        BugTrackMessageService bugTrackService = deviceFpClient.bugTrackService;
        // Without a bug track service nothing is sent and false is returned.
        if (bugTrackService != null) {
            String response = null;
            try {
                response = bugTrackService.logCollect(StringUtils.encode(bugLog));
            } catch (Throwable e) {
                // a failed call leaves the response empty and counts as not uploaded
            }
            if (!StringUtils.isBlank(response)) {
                // A reply that is not JSON or lacks the success key throws JSONException, and a
                // non-boolean value throws ClassCastException; neither is caught here.
                success = (Boolean) new JSONObject(response).get("success");
            }
        }
        return success;
    }
}
