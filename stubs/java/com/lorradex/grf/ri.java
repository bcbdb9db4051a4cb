// Stand-in for a renamed piece of the Pangle/CSJ ad SDK (com.lorradex.*), which no registry serves.
package com.lorradex.grf;

import android.content.Context;

public final class ri {
    private ri() {
    }

    /** Converts dp to whole pixels for the context's screen density. */
    public static int u(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
