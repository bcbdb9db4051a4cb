// Stand-in for the Tencent GDT ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.qq.e.comm.util;

public class AdError {
    /** The code every load of this stand-in reports. */
    public static final int NO_AD = 40000;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
