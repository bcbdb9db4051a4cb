/*
 * Static one-line wrappers around newer framework calls: ad services topics and measurement
 * requests, activity options, credential exceptions and options, and stylus handwriting settings.
 * The wrappers pass their arguments through unchanged or add fixed values. The class holds no
 * state, so its methods can be called in any order.
 */
package unnamed;

import android.adservices.measurement.DeletionRequest;
import android.adservices.topics.GetTopicsRequest;
import android.app.ActivityOptions;
import android.credentials.ClearCredentialStateException;
import android.credentials.CreateCredentialException;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.os.Bundle;
import android.widget.EditText;

import com.google.android.material.search.SearchBar;

public abstract class Api34Compat {
    public static void noOp() {
    }

    public static void newDeletionRequestBuilder() {
        new DeletionRequest.Builder();
    }

    public static void skip() {
    }

    public static void idle() {
    }

    public static GetTopicsRequest.Builder newTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static ActivityOptions allowBackgroundActivityStart(ActivityOptions activityOptions) {
        // 1 is ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED, so a PendingIntent sent
        // with these options may start an activity from the background; the same options object is
        // returned for chaining.
        return activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }

    /**
     * The three credential exception factories pass p0 as the error type and p1 as the message.
     */
    public static ClearCredentialStateException newClearCredentialStateException(String p0, String p1) {
        return new ClearCredentialStateException(p0, p1);
    }

    public static CreateCredentialException newCreateCredentialException(String p0, String p1) {
        return new CreateCredentialException(p0, p1);
    }

    public static CredentialOption.Builder newGoogleIdCredentialOption(Bundle bl, Bundle bs) {
        // Uses the fixed Google ID token credential type string, with bl as the retrieval data and
        // bs as the candidate query data.
        return new CredentialOption.Builder("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", bl, bs);
    }

    public static GetCredentialException newGetCredentialException(String p0, String p1) {
        return new GetCredentialException(p0, p1);
    }

    public static void pass() {
    }

    public static void enableHandwritingDelegate(EditText editText) {
        editText.setIsHandwritingDelegate(true);
    }

    public static void setHandwritingBoundsOffsets(SearchBar searchBar, float f, float f2) {
        // f becomes the left offset and f2 the right one; the top and bottom offsets stay 0.
        searchBar.setHandwritingBoundsOffsets(f, 0.0f, f2, 0.0f);
    }

    public static void ignore() {
    }

    public static void doNothing() {
    }
}
