/*
 * Delivers a result to a CredentialManagerCallback when run, with the action chosen by kind. Kinds
 * 0 to 6 pass the callback to one of several static helpers on CredentialProviderPlayServicesImpl.
 * Kind 7 and any other value report a GetCredentialUnknownException with a fixed message.
 */
package unnamed;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.GetCredentialUnknownException;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.controllers.identitycredentials.getcredential.GetCredentialController;

// 凭证回调Runnable
public final class CredentialCallbackRunnable implements Runnable {
    /**
     * Valid branches are 0 to 7 plus the default. Values outside 0–7 all reach the "No provider
     * data returned." error.
     */
    public final int kind;
    public final CredentialManagerCallback callback;

    /**
     * The callback comes before kind in the argument list. A null callback would fail in run, not
     * here.
     */
    public CredentialCallbackRunnable(CredentialManagerCallback credentialManagerCallback, int kind) {
        this.kind = kind;
        this.callback = credentialManagerCallback;
    }

    @Override
    public final void run() {
        CredentialManagerCallback credentialManagerCallback = this.callback;
        switch (this.kind) {
            case 0:
                CredentialProviderPlayServicesImpl.$r8$lambda$33t67ADGbdHQ3I8DmDG2pssxk8c(credentialManagerCallback);
                return;
            case 1:
                CredentialProviderPlayServicesImpl.$r8$lambda$AHEPAGD45_gIS5fVQxoF8ULId_Y(credentialManagerCallback);
                return;
            case 2:
                CredentialProviderPlayServicesImpl.$r8$lambda$CzTvhVIglA1BRk85Mc5RmIPn_9A(credentialManagerCallback);
                return;
            case 3:
                CredentialProviderPlayServicesImpl.$r8$lambda$5b_NZniORttBMkbFQZx_nT7Z9tM(credentialManagerCallback);
                return;
            case 4:
                CredentialProviderPlayServicesImpl.$r8$lambda$VaWGKHMq8i7_ItapkC_lFK107fk(credentialManagerCallback);
                return;
            case 5:
                CredentialProviderPlayServicesImpl.$r8$lambda$DfT1zIu2fR0eiSNwtnuBSJy7kq8(credentialManagerCallback);
                return;
            case 6:
                CredentialProviderPlayServicesImpl.$r8$lambda$4jXvrTRoERmCISXRfwXYkLdVeEA(credentialManagerCallback);
                return;
            case 7:
                GetCredentialController.Companion companion = GetCredentialController.Companion;
                // Kind 7 reports that the selector UI could not be launched, and its message
                // points at using an Activity-based context.
                credentialManagerCallback.onError(new GetCredentialUnknownException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));
                return;
            default:
                // This error is raised for every kind above 7 and for negative kinds.
                credentialManagerCallback.onError(new GetCredentialUnknownException("No provider data returned."));
                return;
        }
    }
}
