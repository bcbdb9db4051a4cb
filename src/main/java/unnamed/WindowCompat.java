/*
 * Static pass-through helpers for newer platform APIs. They cover rounded display corners from
 * insets, OutcomeReceiver callbacks, package checksum requests, expedited jobs, RenderNode blur
 * effects and ContentInfo builders. Each method makes a single platform call, cast or construction
 * and adds no logic of its own. Behaviour, thrown exceptions and API level requirements are those
 * of the called platform method.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.ClipData;
import android.content.pm.PackageManager;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.OutcomeReceiver;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

import com.google.android.gms.internal.ads.zzatu;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public abstract class WindowCompat {
    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        // Returns null when the display reports no rounded corner at that position.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static OutcomeReceiver castToOutcomeReceiver(Object o) {
        OutcomeReceiver r = (OutcomeReceiver) o;
        return r;
    }

    public static void requestPackageChecksums(PackageManager p, String packageName, ArrayList trustedInstallers, zzatu listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // false leaves split APKs out, and the int is the required checksum types argument.
        // Results arrive later through the listener, not as a return value.
        p.requestChecksums(packageName,
            false,
            8,
            trustedInstallers,
            listener);
    }

    public static void reportError(OutcomeReceiver receiver, Throwable t) {
        // Delivers the failure to the receiver on the calling thread.
        receiver.onError(t);
    }

    public static void reportResult(OutcomeReceiver receiver, Void v) {
        receiver.onResult(v);
    }


    public static void setExpedited(JobInfo.Builder builder) {
        // The builder rejects some constraints combined with expedited jobs when build is called.
        builder.setExpedited(true);
    }

    public static void applyRenderEffect(RenderNode node, RenderEffect renderEffect) {
        // Identical to setNodeRenderEffect; passing null clears any effect on the node.
        node.setRenderEffect(renderEffect);
    }

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
        // source should be one of ContentInfo's SOURCE constants.
        ContentInfo.Builder builder = new ContentInfo.Builder(clip, source);
        return builder;
    }

    public static RenderEffect createBlurRenderEffect(float radiusX, float radiusY){
        // CLAMP repeats edge pixels past the bounds, so edges do not blur toward transparent.
        RenderEffect r = RenderEffect.createBlurEffect(radiusX,
            radiusY,
            Shader.TileMode.CLAMP);
        return r;
    }

    public static void setNodeRenderEffect(RenderNode node, RenderEffect effect) {
        node.setRenderEffect(effect);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);}

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

}
