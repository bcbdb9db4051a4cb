/*
 * Relays the outcome of a Credential Manager request to the login activity's UI thread, wrapping
 * either the response or the exception in a ResponseRunnable tagged with its own number, 27 or 28,
 * so both cases are handled on the main thread.
 */
package com.welsarex.miu.activity;

import androidx.annotation.NonNull;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

class CredentialResultCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
    public final LoginActivity activity;

    public CredentialResultCallback(LoginActivity outerClass) {
        this.activity = outerClass;
    }

    @Override
    public void onResult(GetCredentialResponse response) {
        activity.runOnUiThread(new ResponseRunnable(this, 27, response));
    }

    @Override
    public void onError(@NonNull GetCredentialException e) {
        activity.runOnUiThread(new ResponseRunnable(this, 28, e));
    }
}
