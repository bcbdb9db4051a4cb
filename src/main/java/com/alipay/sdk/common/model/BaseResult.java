/*
 * Abstract base for results: a success flag plus a result code.
 */
package com.alipay.sdk.common.model;

public abstract class BaseResult {
    public boolean success;
    public String resultCode;
}
