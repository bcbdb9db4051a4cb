/*
 * Static one-line wrappers, each passing its arguments straight to a single platform or AndroidX
 * method that Android 10 (API level 29) introduced. The class is abstract and holds no state, so
 * callers use it only through these static methods.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.app.Service;
import android.content.Context;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class Api29Compat {
    public static void saveRecyclerViewAttributes(RecyclerView recyclerView, Context context, int[] attrs, AttributeSet attrsSet, TypedArray typedArray, int additionalFlags) {
        // additionalFlags is passed as the defStyleAttr argument, and defStyleRes is fixed at 0,
        // so no default style resource is recorded.
        recyclerView.saveAttributeDataForStyleable(context, attrs, attrsSet, typedArray, additionalFlags, 0);
    }

    public static void setViewTransitionVisibility(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static void startForegroundCompat(Service service, Notification notification, int style) {
        // Uses notification id 1 every time; the third argument reaches the platform as the
        // foreground service type.
        service.startForeground(1, notification, style);
    }

    public static void setNotLongLived(ShortcutInfo.Builder shortcutInfoBuilder) {
        // Always passes false, so shortcuts built from this builder are never marked long-lived.
        shortcutInfoBuilder.setLongLived(false);
    }

    public static void setShortcutLocusId(ShortcutInfo.Builder shortcutInfoBuilder, LocusId locusId) {
        shortcutInfoBuilder.setLocusId(locusId);
    }

    public static void setShortcutPersons(ShortcutInfo.Builder shortcutInfoBuilder, Person[] array) {
        shortcutInfoBuilder.setPersons(array);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets systemWindowInsets) {
        builder.setSystemWindowInsets(systemWindowInsets);
    }

    public static void saveRecyclerViewAttributesCompat(RecyclerView recyclerView, Context context, int[] attrs, AttributeSet set, TypedArray typedArray, int flags) {
        // Same call as saveRecyclerViewAttributes: flags becomes defStyleAttr, and defStyleRes is
        // 0.
        recyclerView.saveAttributeDataForStyleable(context, attrs, set, typedArray, flags, 0);
    }

    public static void saveViewPagerAttributes(ViewPager2 viewPager2, Context context, int[] attrs, AttributeSet set, TypedArray typedArray) {
        // Both style arguments are 0, so neither a default style attribute nor a default style
        // resource is saved with the view's attribute data.
        viewPager2.saveAttributeDataForStyleable(context, attrs, set, typedArray, 0, 0);
    }

    public static void setStableInsetsCompat(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
