/*
 * Adapts a Kotlin one-argument function to a credential request. It keeps a cancellation signal,
 * an executor and a credential callback from construction. When invoked, it passes all three and
 * its argument to a static helper of CredentialProviderPlayServicesImpl and returns that helper's
 * result.
 */
package unnamed;

import android.os.CancellationSignal;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;

public final class CredentialCallbackAdapter implements Function1 {
    public final Executor executor;
    public final CredentialManagerCallback callback;
    public final CancellationSignal cancellationSignal;
	
	public CredentialCallbackAdapter(CancellationSignal cancellationSignal, Executor executor, CredentialManagerCallback credentialManagerCallback) {
		this.cancellationSignal = cancellationSignal;
		this.executor = executor;
		this.callback = credentialManagerCallback;
	}

	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object obj) {
		CancellationSignal cancellationSignal = this.cancellationSignal;
		Executor executor = this.executor;
		CredentialManagerCallback credentialManagerCallback = this.callback;
		// Only null can pass the cast to Void, so any other argument throws ClassCastException
		// here.
		return CredentialProviderPlayServicesImpl.$r8$lambda$McATJhcckTZ1GXTTotrMY9ugoKk(cancellationSignal, executor, credentialManagerCallback, (Void) obj);
	}
}
