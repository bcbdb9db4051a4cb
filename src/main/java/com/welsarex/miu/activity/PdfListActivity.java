/*
 * Lists the PDFs returned by PdfFileStore.listPdfs, switching between the list and an empty state
 * and showing a count. Both import buttons share one click listener, and a document-picker
 * launcher is registered for imports. refreshList reloads pdfItems and updates these views, and
 * the adapter reads the same list. Every back route, whether the dispatcher callback,
 * onBackPressed or the back key, ends in exitToHome. exitToHome stores annotation mode 2 and moves
 * the task to the background, launching the home screen if that fails.
 */
package com.welsarex.miu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.pdf.PdfFileStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.ResultHandoffRunnable;

public class PdfListActivity extends AppCompatActivity {

    public static final String EXTRA_START_MODE = "start_mode";
    public static final String EXTRA_PRE_IN_PLACE = "pre_in_place";
    public static final String EXTRA_SEAMLESS = "seamless_switch";

    public RecyclerView recyclerView;
    public View emptyView;
    public TextView countView;
    public PdfAdapter adapter;

    public final DecelerateInterpolator interpolator = new DecelerateInterpolator(1.2f);
    public final ArrayList<PdfFileStore.PdfItem> pdfItems = new ArrayList<>();

    /**
     * Registered as a field initializer, which runs before the activity is started, as
     * registerForActivityResult requires.
     */
    public final ActivityResultLauncher<String[]> importLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), new unnamed.SingleTargetCallback(this, 13));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_list);

        boolean isSeamless = getIntent() != null && getIntent().getBooleanExtra(EXTRA_SEAMLESS, false);
        boolean pdfToPdf = getIntent() != null && getIntent().getBooleanExtra(EXTRA_PRE_IN_PLACE, false);
        View rootView = findViewById(R.id.pdf_list_root_slide);
        if (isSeamless && !pdfToPdf && rootView != null) {
            // Disables the system enter animation; the root is then placed one full screen width
            // to the right.
            overridePendingTransition(0, 0);
            rootView.setTranslationX(getResources().getDisplayMetrics().widthPixels);
            // Posting defers the runnable until the view is attached, after onCreate has returned.
            rootView.post(new ResultHandoffRunnable(this, 19, rootView));
        } else if (isSeamless) {
            overridePendingTransition(0, 0);
        }

        // The value 2 is written under last_annotation_mode on entry here and again in exitToHome;
        // apply saves it asynchronously.
        SharedPreferences prefs = getSharedPreferences("annotation_prefs", 0);
        prefs.edit().putInt("last_annotation_mode", 2).apply();

        // Tied to this activity's lifecycle, so the callback is active only while the activity is
        // at least started.
        getOnBackPressedDispatcher().addCallback(this, new ExitToHomeCallback(this));

        recyclerView = (RecyclerView) findViewById(R.id.rv_pdf_list);
        emptyView = findViewById(R.id.layout_pdf_empty);
        countView = (TextView) findViewById(R.id.tv_pdf_count);
        adapter = new PdfAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        View btnImport = findViewById(R.id.btn_import_pdf);
        View btnEmptyImport = findViewById(R.id.btn_empty_import);
        // One listener instance serves both import buttons.
        unnamed.SingleTargetClickListener clickDispatcher = new unnamed.SingleTargetClickListener(this, 14);
        if (btnImport != null) btnImport.setOnClickListener(clickDispatcher);
        if (btnEmptyImport != null) btnEmptyImport.setOnClickListener(clickDispatcher);

        refreshList();
    }

    public final void refreshList() {
        // Clears before reloading so the list holds only what listPdfs returns this time;
        // notifyDataSetChanged then rebinds every row.
        pdfItems.clear();
        pdfItems.addAll(PdfFileStore.listPdfs(this));
        adapter.notifyDataSetChanged();

        // An empty result shows the empty view and hides the list and the import button; any other
        // count reverses all three.
        boolean isEmpty = pdfItems.isEmpty();
        if (emptyView != null) emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (recyclerView != null) recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_import_pdf).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (countView != null) {
            if (isEmpty) {
                countView.setText(R.string.pdf_count_zero);
            } else {
                countView.setText(getString(R.string.pdf_count_format, pdfItems.size()));
            }
        }
    }

    public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.Holder> {
        public final PdfListActivity activity = PdfListActivity.this;

        public class Holder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final TextView metaView;
            public final ImageView moreButton;

            public Holder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_pdf_name);
                metaView = (TextView) itemView.findViewById(R.id.tv_pdf_meta);
                moreButton = (ImageView) itemView.findViewById(R.id.iv_pdf_more);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is still
            // passed so layout params are resolved.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_file, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PdfFileStore.PdfItem item = pdfItems.get(position);
            holder.titleView.setText(item.fileName);
            // The meta line combines the size text from formatFileSize with the modification time
            // formatted as year-month-day hours:minutes in the default locale.
            holder.metaView.setText(getString(R.string.pdf_item_meta,
                    PdfFileStore.formatFileSize(item.sizeBytes),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.lastModified))));
            // Listeners are created on every bind so each captures the item now at this position;
            // 0 is passed for a row tap and 1 for the more button.
            holder.itemView.setOnClickListener(new PdfListItemClickListener(this, item, 0));
            holder.moreButton.setOnClickListener(new PdfListItemClickListener(this, item, 1));
        }

        @Override
        public int getItemCount() {
            return pdfItems.size();
        }
    }

    public final void exitToHome() {
        SharedPreferences prefs = getSharedPreferences("annotation_prefs", 0);
        prefs.edit().putInt("last_annotation_mode", 2).apply();
        // moveTaskToBack(true) moves the task behind others without finishing it; only when it
        // returns false is the home screen launched instead.
        if (!moveTaskToBack(true)) {
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                // setFlags replaces any flags on the intent with this single value.
                intent.setFlags(268435456);
                startActivity(intent);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the down event so the framework's default back-key handling does
        // not run for it.
        if (keyCode == 4) { // KEYCODE_BACK
            exitToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Overridden as well so this path also ends in exitToHome rather than finishing the
        // activity.
        exitToHome();
    }
}
