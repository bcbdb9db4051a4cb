/*
 * Carries a GetCredentialException to the begin-sign-in controller: running it passes the stored
 * exception to the controller's callback through onError, and the callback is looked up when run,
 * not when constructed.
 */
package unnamed;

import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController;

public final class BeginSignInErrorRunnable implements Runnable {
    public final int kind;
    public final CredentialProviderBeginSignInController controller;
    public final GetCredentialException e;

    public BeginSignInErrorRunnable(CredentialProviderBeginSignInController credentialProviderBeginSignInController, GetCredentialException getCredentialException, int i) {
        this.kind = i;
        this.controller = credentialProviderBeginSignInController;
        this.e = getCredentialException;
    }

    @Override
    public final void run() {
        // Every kind value, unknown ones included, takes the same path, so kind changes neither
        // the callback used nor the error passed.
        switch (this.kind) {
            case 0:
                this.controller.getCallback().onError(this.e);
                return;
            case 1:
                this.controller.getCallback().onError(this.e);
                return;
            default:
                this.controller.getCallback().onError(this.e);
                return;
        }
    }
}
