/*
 * Stores three final, non-null views for the browser entry screen, one TextView and two
 * LinearLayouts, each set once by the constructor.
 */
package com.welsarex.miu.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ViewBrowserEntryBinding {
    @NonNull
    public final TextView btnEnterBrowser;

    @NonNull
    public final LinearLayout llAboutBeta;

    @NonNull
    public final LinearLayout llDemo;

    /**
     * Both LinearLayout parameters share a type, so their order alone decides which field each
     * view lands in.
     */
    public ViewBrowserEntryBinding(@NonNull TextView btnEnterBrowser, @NonNull LinearLayout llAboutBeta, @NonNull LinearLayout llDemo) {
        this.btnEnterBrowser = btnEnterBrowser;
        this.llAboutBeta = llAboutBeta;
        this.llDemo = llDemo;
    }
}
