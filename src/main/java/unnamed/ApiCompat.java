/*
 * Static helpers, each making one Android platform call on the object passed in, using either the
 * caller's argument or a fixed value; none of them keeps state, so they can be called in any
 * order.
 */
package unnamed;

import android.app.job.JobInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.ImageDecoder;
import android.net.NetworkRequest;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.widget.TextView;

public abstract class ApiCompat {
    public static void setMemorySizePolicyDefault(ImageDecoder imageDecoder) {
        imageDecoder.setMemorySizePolicy(0);
    }

    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void readDisabledReason(ShortcutInfo shortcutInfo) {
        shortcutInfo.getDisabledReason();
    }

    public static void setSoftwareAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(1);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void setFixedLineHeight(TextView textView) {
        // TextView.setLineHeight takes pixels, so the fixed 10 gives a 10 px line height on every
        // screen density instead of a density-scaled size.
        textView.setLineHeight(10);
    }
}
