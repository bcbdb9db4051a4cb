/*
 * Holds a value with a numeric code and an expiry time, all three printed by toString.
 */
package com.alipay.sdk.openid;

public class ExpiringValue {
    public String value;
    public int code;
    public long expired;

    @Override
    public final String toString() {
        return "ValueData{" +
                "value='" + this.value + '\'' +
                ", code=" + this.code +
                ", expired=" + this.expired +
                '}';
    }
}
