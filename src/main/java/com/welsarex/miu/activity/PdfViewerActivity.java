/*
 * Opens one PDF and shows its pages in a ViewPager2. It tries the file path extra first and falls
 * back to the content URI extra, treating any exception or a zero-page document as failure; if
 * both fail it shows the error view and stops. Pages are rendered on demand at 1.5 times their
 * size into bitmaps kept in bitmapCache by page index. A slot is cleared when its holder is
 * recycled. onDestroy closes the renderer and descriptor and recycles the remaining bitmaps, while
 * a page-change callback keeps the one-based counter current.
 */
package com.welsarex.miu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welsarex.miu.App;
import com.welsarex.miu.R;

import java.io.File;
import java.util.ArrayList;

public class PdfViewerActivity extends AppCompatActivity {

    public static final String EXTRA_PATH = "pdf_path";
    public static final String EXTRA_TITLE = "pdf_title";
    public static final String EXTRA_URI = "pdf_uri";

    public PdfRenderer pdfRenderer;
    public ParcelFileDescriptor fileDescriptor;
    public TextView pageIndicator;
    public final ArrayList<Bitmap> bitmapCache = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        String path = getIntent() != null ? getIntent().getStringExtra(EXTRA_PATH) : null;
        String uriStr = getIntent() != null ? getIntent().getStringExtra(EXTRA_URI) : null;
        String title = getIntent() != null ? getIntent().getStringExtra(EXTRA_TITLE) : null;

        TextView titleView = (TextView) findViewById(R.id.tv_pdf_title);
        pageIndicator = (TextView) findViewById(R.id.tv_pdf_page_indicator);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        View backBtn = findViewById(R.id.iv_pdf_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new unnamed.SingleTargetClickListener(this, 15));
        }

        // Stays false unless a renderer opens with at least one page; it decides whether the URI
        // is tried and whether the pager is set up.
        boolean opened = false;
        if (path != null) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    pdfRenderer = new PdfRenderer(fileDescriptor);
                    opened = pdfRenderer.getPageCount() > 0;
                }
            } catch (Throwable e) {
                opened = false;
            }
        }
        if (!opened && uriStr != null) {
            try {
                // Releases whatever the path attempt left open, such as a renderer for a zero-page
                // file, before the fields are reassigned.
                closeRenderer();
                Uri uri = Uri.parse(uriStr);
                // openFileDescriptor can return null, in which case opened stays false.
                fileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                if (fileDescriptor != null) {
                    pdfRenderer = new PdfRenderer(fileDescriptor);
                    opened = pdfRenderer.getPageCount() > 0;
                }
            } catch (Throwable e) {
                opened = false;
            }
        }

        if (!opened) {
            View errorView = findViewById(R.id.tv_pdf_error);
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
            // Returning here leaves the pager without an adapter, so no page is ever bound.
            return;
        }

        ViewPager2 viewPager = (ViewPager2) findViewById(R.id.vp_pdf_pages);
        viewPager.setAdapter(new PageAdapter());
        viewPager.registerOnPageChangeCallback(new PageChangeCallback(this));
        // Sets the counter for the first page before any page-change event arrives.
        updatePageIndicator(0);
    }

    public class PageAdapter extends RecyclerView.Adapter<PageAdapter.Holder> {

        public class Holder extends RecyclerView.ViewHolder {
            public final ImageView pageImage;
            /**
             * Records which cache slot this holder displays, so onViewRecycled can clear that
             * slot; NO_POSITION means nothing is bound.
             */
            public int boundPosition = RecyclerView.NO_POSITION;

            public Holder(View itemView) {
                super(itemView);
                pageImage = (ImageView) itemView.findViewById(R.id.iv_pdf_page);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_page, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Bitmap bitmap = null;
            if (pdfRenderer != null) {
                // Blocks synchronized on the activity, here and in onViewRecycled, never run at
                // the same time, so bitmapCache and the renderer are touched by one of them at
                // once.
                synchronized (PdfViewerActivity.this) {
                    // A hit needs the index inside the list and a non-null entry, since recycled
                    // slots and padding are null.
                    if (position < bitmapCache.size() && bitmapCache.get(position) != null) {
                        bitmap = bitmapCache.get(position);
                    } else {
                        PdfRenderer.Page page = pdfRenderer.openPage(position);
                        float scale = 1.5f;
                        // At scale 1.5 a 612 by 792 page becomes 918 by 1188 pixels; the floor of
                        // 2 keeps a degenerate page from giving a zero-size bitmap.
                        int width = Math.max(2, (int) (page.getWidth() * scale));
                        int height = Math.max(2, (int) (page.getHeight() * scale));
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // Filled white first so areas the page does not paint are not left
                        // transparent.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        // Closed at once because PdfRenderer allows only one page open at a time.
                        page.close();
                        // Pads with nulls up to the position, e.g. size 1 and position 3 adds
                        // three nulls, so set(position) is in range.
                        while (bitmapCache.size() <= position) {
                            bitmapCache.add(null);
                        }
                        // A rendered page stays cached until its holder is recycled or until
                        // onDestroy.
                        bitmapCache.set(position, bitmap);
                    }
                }
            }
            holder.pageImage.setImageBitmap(bitmap);
            holder.boundPosition = position;
        }

        @Override
        public void onViewRecycled(@NonNull Holder holder) {
            synchronized (PdfViewerActivity.this) {
                int position = holder.boundPosition;
                if (position >= 0 && position < bitmapCache.size()) {
                    // Drops only the list reference; the bitmap is not recycled here.
                    bitmapCache.set(position, null);
                }
            }
            holder.boundPosition = RecyclerView.NO_POSITION;
            holder.pageImage.setImageBitmap(null);
        }

        @Override
        public int getItemCount() {
            // Zero pages when no renderer exists, for example after closeRenderer has run.
            return pdfRenderer != null ? pdfRenderer.getPageCount() : 0;
        }
    }

    public final void updatePageIndicator(int index) {
        if (pageIndicator != null && pdfRenderer != null) {
            // The position is zero-based, so index 0 of a 12-page file passes 1 and 12 to the
            // format string.
            pageIndicator.setText(getString(R.string.pdf_page_indicator, index + 1, pdfRenderer.getPageCount()));
        }
    }

    /**
     * Closes the renderer before the descriptor it reads from, nulling each so repeated calls do
     * nothing.
     */
    private void closeRenderer() throws java.io.IOException {
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        if (fileDescriptor != null) {
            fileDescriptor.close();
            fileDescriptor = null;
        }
    }

    @Override
    public void onDestroy() {
        try {
            closeRenderer();
        } catch (Throwable e) {
        }
        // Recycles every cached bitmap still live; slots cleared on recycle are null and skipped.
        for (Bitmap b : bitmapCache) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        bitmapCache.clear();
        super.onDestroy();
    }
}
