/*
 * Stores final, non-null references to the PDF library views: two TextView buttons, an empty-state
 * LinearLayout, a RecyclerView list and a count TextView, each set once in the constructor.
 */
package com.welsarex.miu.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ViewPdfLibraryBinding {
    @NonNull
    public final TextView btnEmptyImport;

    @NonNull
    public final TextView btnImportPdf;

    @NonNull
    public final LinearLayout layoutPdfEmpty;

    @NonNull
    public final RecyclerView rvPdfList;

    @NonNull
    public final TextView tvPdfCount;

    /**
     * btnEmptyImport, btnImportPdf and tvPdfCount are all TextViews, so argument order alone
     * decides which field receives which view.
     */
    public ViewPdfLibraryBinding(@NonNull TextView btnEmptyImport, @NonNull TextView btnImportPdf, @NonNull LinearLayout layoutPdfEmpty, @NonNull RecyclerView rvPdfList, @NonNull TextView tvPdfCount) {
        this.btnEmptyImport = btnEmptyImport;
        this.btnImportPdf = btnImportPdf;
        this.layoutPdfEmpty = layoutPdfEmpty;
        this.rvPdfList = rvPdfList;
        this.tvPdfCount = tvPdfCount;
    }
}
