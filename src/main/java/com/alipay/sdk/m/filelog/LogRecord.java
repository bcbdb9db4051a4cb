/*
 * Formats one log event as a comma-separated line. The line starts with a yyyyMMddHHmmssSSS
 * timestamp taken when toString runs, followed by tag, event, code, message and three data fields.
 */
package com.alipay.sdk.m.filelog;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LogRecord {
    public String data1;
    public String data2;
    public String data3;
    public String code;
    public String event;
    public String message;
    public String tag;

    @Override
    public final String toString() {
        SimpleDateFormat pattern = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // A data field of 20 or more characters is cut to its first 20. Shorter or empty fields
        // are written unchanged, and a null field prints as "null".
        return (new StringBuffer(pattern.format(Calendar.getInstance().getTime()))).append("," + this.tag).append("," + this.event).append("," + this.code).append("," + this.message).append(!TextUtils.isEmpty(this.data1) && this.data1.length() >= 20 ? "," + this.data1.substring(0, 20) : "," + this.data1).append(!TextUtils.isEmpty(this.data2) && this.data2.length() >= 20 ? "," + this.data2.substring(0, 20) : "," + this.data2).append(!TextUtils.isEmpty(this.data3) && this.data3.length() >= 20 ? "," + this.data3.substring(0, 20) : "," + this.data3).toString();
    }
}
