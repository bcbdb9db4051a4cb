/*
 * Builds one clickable tab label per file and inserts each into a container at a fixed position,
 * then optionally refreshes the saved drawing list. Each label gets a click listener and a
 * long-click listener built from the same views. It is also recorded in the service's maps from
 * view to file and from view to click listener, so the service can look up a tab's file and
 * listener later. Because every label goes in at the same index, files appear in reverse order:
 * for files [a, b] at index 0, a is added, then b is placed before it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class SavedFileListPopulator implements Runnable {
    public final FloatingBallService service;
    /**
     * Raw list; each element is cast to File in run, so any other element type fails there.
     */
    public final ArrayList files;
    public final View anchor;
    public final LinearLayout container;
    public final SavedDrawingAdapter adapter;
    public final RecyclerView recyclerView;
    public final LinearLayout toolbar;
    public final int index;
    public final boolean refresh;

    public SavedFileListPopulator(FloatingBallService service, ArrayList files, View anchor, LinearLayout container, SavedDrawingAdapter adapter, RecyclerView recyclerView, LinearLayout toolbar, int index, boolean refresh) {
        this.service = service;
        this.files = files;
        this.anchor = anchor;
        this.container = container;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.index = index;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        Context context = FloatingBallService.context;
        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            String fileName = file.getName();
            TextView textView = new TextView(service);
            textView.setText(fileName);
            textView.setTextSize(14.0F);
            textView.setTextColor(service.getResources().getColor(R.color.black_white));
            textView.setBackgroundResource(R.drawable.bg_tab_selector);
            textView.setPadding(service.dpToPx(12), service.dpToPx(6), service.dpToPx(12), service.dpToPx(6));
            textView.setClickable(true);
            textView.setFocusable(true);
            // -2 is WRAP_CONTENT for both dimensions, so each tab sizes to its name plus 12dp by
            // 6dp padding.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMarginEnd(service.dpToPx(6));
            textView.setLayoutParams(layoutParams);
            MultiClickListener multiClickListener = new MultiClickListener(service, fileName, anchor, container, textView, adapter, file, recyclerView, toolbar);
            textView.setOnClickListener(multiClickListener);
            FolderDeleteLongClickListener folderDeleteLongClickListener = new FolderDeleteLongClickListener(anchor, toolbar, container, recyclerView, adapter, service, file, fileName);
            textView.setOnLongClickListener(folderDeleteLongClickListener);
            FloatingBallService floatingBallService = service;
            floatingBallService.tabFiles.put((View) textView, file);
            floatingBallService.tabClickListeners.put((View) textView, multiClickListener);
            container.addView((View) textView, index);
        }
        // The refresh runs once, after all tabs are added, and is skipped when refresh is false.
        if (refresh) {
            service.refreshSavedDrawingList(anchor, adapter);
        }
    }
}
