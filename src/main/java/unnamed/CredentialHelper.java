/*
 * Static pass-through helpers for Android's CredentialManager. newRequestBuilder starts a
 * GetCredentialRequest builder from a Bundle, and addCredentialOption attaches options, which
 * requireSystemProvider can flag before they are built. getCredential submits the finished request
 * and reports the outcome through the given executor and receiver.
 */
package unnamed;

import android.content.Context;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;
import android.os.Bundle;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

public abstract class CredentialHelper {
    public static CredentialOption.Builder requireSystemProvider(CredentialOption.Builder builder) {
        return builder.setIsSystemProviderRequired(true);
    }

    public static GetCredentialRequest.Builder newRequestBuilder(Bundle bundle) {
        return new GetCredentialRequest.Builder(bundle);
    }

    public static void noOp() {}

    public static void getCredential(
            CredentialManager credentialManager,
            Context context,
            GetCredentialRequest getCredentialRequest,
            Executor executor,
            OutcomeReceiver outcomeReceiver) {
        // The null third argument is the cancellation signal, so a request started here cannot be
        // cancelled through this call.
        credentialManager.getCredential(context, getCredentialRequest, null, executor, outcomeReceiver);
    }

    public static void addCredentialOption(GetCredentialRequest.Builder builder, CredentialOption credentialOption) {
        builder.addCredentialOption(credentialOption);
    }
}
