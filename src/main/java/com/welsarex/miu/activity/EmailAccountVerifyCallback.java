/*
 * OkHttp callback for the email verification request. It posts the dialog action and then a result
 * runnable to the UI thread, picking the runnable's mode by whether the HTTP status counts as a
 * success.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import unnamed.ViewActionRunnable2;

class EmailAccountVerifyCallback implements Callback {
public final ProgressDialog pDialog;
public final ChangeEmailActivity activity;

public EmailAccountVerifyCallback(ChangeEmailActivity activity,ProgressDialog pDialog) {
    this.activity = activity;
    this.pDialog = pDialog;
}

@Override
public void onFailure(Call call,IOException e)
{
    this.activity.runOnUiThread(new ResponseUiRunnable(this, 3,
				this.pDialog, e));
}

@Override
public void onResponse(Call call,Response response) {
    // The dialog runnable is posted before the result runnable, so on the UI thread it runs first.
    this.activity.runOnUiThread(new ViewActionRunnable2(
				this.pDialog, 7));

    // isSuccessful covers 2xx codes only, so mode 0 means a 2xx status and mode 1 means any other
    // status.
    if (response.isSuccessful()) {
        this.activity.runOnUiThread(new VerifyResultRunnable(this, 0));
    } else {
        this.activity.runOnUiThread(new VerifyResultRunnable(this, 1));
    }
    // The body is never read, so closing the response here frees the connection.
    response.close();
}
}
