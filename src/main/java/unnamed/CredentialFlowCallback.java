/*
 * Runs one of three callback bodies, chosen by the mode set at construction, and casts the two
 * stored objects to different types in each mode. Modes 0 and 1 receive the result of a sign-in
 * request: a BeginSignInResult in mode 0 and a PendingIntent in mode 1. Unless the companion check
 * on the cancellation signal returns true, they start HiddenActivity carrying that pending intent.
 * If the start fails, they post a ViewActionRunnable2 to the controller's executor. Any other mode
 * calls removeCallbacks on the HandlerContext's b. Every path returns Unit.INSTANCE, because a
 * Kotlin Function1 must return a value.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.controllers.CredentialProviderBaseController;
import androidx.credentials.playservices.controllers.CredentialProviderController;
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity;
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController;
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController;

import com.google.android.gms.auth.api.identity.BeginSignInResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.android.HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1;

public final class CredentialFlowCallback implements Function1
{
    /**
     * Picks the branch in invoke: 0 for the begin-sign-in controller, 1 for the sign-in-intent
     * controller, any other value for handler cleanup; a mode that does not match the stored
     * objects fails with ClassCastException at the first cast.
     */
    public final int mode;
    /**
     * Holds a CancellationSignal in modes 0 and 1 and a HandlerContext in every other mode;
     * controller holds the matching controller, or the scheduled runnable to remove.
     */
    public final Object signal;
    public final Object controller;

    public CredentialFlowCallback(Object signal, int mode, Object controller) {
        this.mode = mode;
        this.signal = signal;
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object obj) {
        int id = this.mode;
        Object data = this.controller;
        Object credential = this.signal;
        switch (id) {
            case 0:
                CancellationSignal cancellationSignal = (CancellationSignal) credential;
                CredentialProviderBeginSignInController beginSignInController = (CredentialProviderBeginSignInController) data;
                Context context = beginSignInController.c;
                BeginSignInResult beginSignInResult = (BeginSignInResult) obj;
                CredentialProviderBeginSignInController.Companion companion = CredentialProviderBeginSignInController.Companion_4;
                CredentialProviderPlayServicesImpl.Companion_2.getClass();
                // When the check returns true, no intent is built and no activity is started; the
                // callback just returns.
                if (CredentialProviderPlayServicesImpl.Companion.a(cancellationSignal)) {
                    return Unit.INSTANCE;
                }
                Intent intent = new Intent(context, HiddenActivity.class);
                // The intent is tagged with the controller's e and the flow name "BEGIN_SIGN_IN";
                // mode 1 passes "SIGN_IN_INTENT" instead, and that name is the only difference in
                // how the two intents are built.
                CredentialProviderBaseController.a(beginSignInController.e, intent, "BEGIN_SIGN_IN");
                intent.putExtra("EXTRA_FLOW_PENDING_INTENT", beginSignInResult.a);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    CredentialProviderController.Companion_3.getClass();
                    CredentialProviderPlayServicesImpl.Companion_2.getClass();
                    if (!CredentialProviderPlayServicesImpl.Companion.a(cancellationSignal)) {
                        beginSignInController.e().execute(new ViewActionRunnable2(beginSignInController, 10));
                    }
                }
                return Unit.INSTANCE;
            case 1:
                CancellationSignal cancellationSignal2 = (CancellationSignal) credential;
                CredentialProviderGetSignInIntentController getSignInIntentController = (CredentialProviderGetSignInIntentController) data;
                Context context2 = getSignInIntentController.c;
                PendingIntent pendingIntent = (PendingIntent) obj;
                CredentialProviderGetSignInIntentController.Companion companion2 = CredentialProviderGetSignInIntentController.Companion_4;
                // Calling getClass on a null argument throws NullPointerException before anything
                // else happens, so a null PendingIntent never reaches the activity start.
                pendingIntent.getClass();
                CredentialProviderPlayServicesImpl.Companion_2.getClass();
                if (CredentialProviderPlayServicesImpl.Companion.a(cancellationSignal2)) {
                    return Unit.INSTANCE;
                }
                Intent intent2 = new Intent(context2, HiddenActivity.class);
                CredentialProviderBaseController.a(getSignInIntentController.e, intent2, "SIGN_IN_INTENT");
                intent2.putExtra("EXTRA_FLOW_PENDING_INTENT", pendingIntent);
                try {
                    context2.startActivity(intent2);
                } catch (Exception e2) {
                    CredentialProviderController.Companion_3.getClass();
                    CredentialProviderPlayServicesImpl.Companion_2.getClass();
                    if (!CredentialProviderPlayServicesImpl.Companion.a(cancellationSignal2)) {
                        // Same failure path as mode 0, but with code 11 and the executor returned
                        // by f().
                        getSignInIntentController.f().execute(new ViewActionRunnable2(getSignInIntentController, 11));
                    }
                }
                return Unit.INSTANCE;
            default:
                ((HandlerContext) credential).b.removeCallbacks((HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1) data);
                return Unit.INSTANCE;
        }
    }
}
