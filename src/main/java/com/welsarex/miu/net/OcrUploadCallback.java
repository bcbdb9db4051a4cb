/*
 * Delivers either a success result string or a failure error message.
 */
package com.welsarex.miu.net;

public interface OcrUploadCallback {
    void onSuccess(String result);
    void onFailure(String error);
}
