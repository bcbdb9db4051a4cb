package com.welsarex.miu.net;

/**
 * Distinct from OcrUtil.UploadCallback despite identical methods, so they are not interchangeable.
 */
public interface OcrUtil2$UploadCallback {
    void onSuccess(String result);
    void onFailure(String error);
}
