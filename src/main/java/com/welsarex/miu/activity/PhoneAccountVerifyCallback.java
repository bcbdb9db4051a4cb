/*
 * Handles the OkHttp result of a request made from the change-phone screen. Each response first
 * posts the dialog action, then a ChangePhoneResultRunnable built with 0 for a 2xx status or 1
 * otherwise. Failures post ResponseUiRunnable with the exception.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import unnamed.ViewActionRunnable2;

class PhoneAccountVerifyCallback implements Callback {
    public final ChangePhoneActivity activity;
    public final ProgressDialog progressDialog;

    public PhoneAccountVerifyCallback(ChangePhoneActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        ResponseUiRunnable action = new ResponseUiRunnable(this, 7, this.progressDialog, e);
        activity.runOnUiThread(action);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ViewActionRunnable2 dismissAction = new ViewActionRunnable2(this.progressDialog, 7);
        // Posted before the result runnable, so it runs first in the UI thread's queue.
        activity.runOnUiThread(dismissAction);
        if (response.isSuccessful()) {
            activity.runOnUiThread(new ChangePhoneResultRunnable(this, 0));
        } else {
            activity.runOnUiThread(new ChangePhoneResultRunnable(this, 1));
        }
        // The body is never read, so closing the response here releases it.
        response.close();

    }
}
