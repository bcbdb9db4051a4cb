/*
 * When run, reports a credential retrieval failure by passing the stored exception to
 * controller.e().a. Cases 0 and 1 and the default branch all make the same call, so mode has no
 * effect on behaviour. Each run delivers the exception again, because nothing records that it was
 * already reported.
 */
package unnamed;

import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController;

public final class SignInIntentErrorRunnable implements Runnable {
    public final int mode;
    public final CredentialProviderGetSignInIntentController controller;
    public final GetCredentialException exception;

    public SignInIntentErrorRunnable(CredentialProviderGetSignInIntentController controller, GetCredentialException exception, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.exception = exception;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                controller.e().a(exception);
                break;
            case 1:
                controller.e().a(exception);
                break;
            default:
                controller.e().a(exception);
                break;
        }
    }
}
