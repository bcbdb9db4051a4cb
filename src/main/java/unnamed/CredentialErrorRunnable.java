/*
 * Reports a credential retrieval failure to a CredentialManagerCallback when run, and as a
 * Runnable it can be handed to any executor. Mode 0 makes sure a non-null error is delivered,
 * while other modes forward the stored exception exactly as given.
 */
package unnamed;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialUnknownException;

public final class CredentialErrorRunnable implements Runnable {
    public final CredentialManagerCallback callback;
    public final GetCredentialException exception;
    public final int mode;

    public CredentialErrorRunnable(CredentialManagerCallback credentialManagerCallback, GetCredentialException getCredentialException, int n) {
        this.mode = n;
        this.callback = credentialManagerCallback;
        this.exception = getCredentialException;
    }

    @Override
    public final void run() {
        int n = this.mode;
        GetCredentialException getCredentialException = this.exception;
        CredentialManagerCallback credentialManagerCallback = this.callback;
        switch (n) {
            case 0: {
                // A null exception becomes a GetCredentialUnknownException, so onError never
                // receives null in this mode.
                GetCredentialException e = getCredentialException != null ? getCredentialException : new GetCredentialUnknownException("No provider data returned");
                credentialManagerCallback.onError(e);
                break;
            }
            default: {
                credentialManagerCallback.onError(getCredentialException);
            }
        }
    }
}
