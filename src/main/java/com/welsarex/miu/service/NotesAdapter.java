/*
 * Shows a list of notes in a RecyclerView, either as one-line simple rows or as detail rows with
 * title, date, text and the first embedded image, with detailMode choosing the layout for all rows
 * at once. Binding clears each recycled holder's image and swipe state, then attaches the click,
 * delete and swipe-touch listeners. Swipe animation state lives on each holder, and the single
 * open row is tracked in the static activeHolder. Note content and decoded images are fetched on a
 * two-thread pool and kept in contentByDir and bitmapCache, keyed by note directory path and by
 * that path plus the file name.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {
    public final NotesManager notesManager;
    /**
     * Adapter-owned copy of the rows, replaced wholesale by setItems and indexed by adapter
     * position.
     */
    public final ArrayList<NotesManager.NoteItem> items = new ArrayList<>();
    /**
     * Picks the row layout for every position; after changing it call refresh so rows are rebuilt
     * with the other view type.
     */
    public boolean detailMode = false;
    /**
     * Static, so one open row is tracked across every adapter instance; it is set when an open
     * animation ends and cleared when that holder closes or is rebound.
     */
    public static NoteViewHolder activeHolder = null;

    public final LruCache<String, Bitmap> bitmapCache;

    // Note content cache keyed by note path
    public final HashMap<String, String> contentByDir = new HashMap<>();

    /**
     * Two worker threads are shared by image decoding and note-content loads, so at most two run
     * at once and further tasks queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread, where views may be
     * touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NotesAdapter(NotesManager notesManager) {
        this.notesManager = notesManager;

        // Heap limit in KB, with an eighth given to the cache: a 256 MB limit gives 262144 KB and
        // a 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes entries in KB to match the capacity unit; a 1080×1080 ARGB_8888 bitmap is
                // 4665600 bytes, counted as 4556.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Copies the caller's list rather than keeping it; null just empties the adapter, and every
     * row is rebound afterwards.
     */
    public final void setItems(List<NotesManager.NoteItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views plus its swipe state; the flags and touch coordinates are public so
     * the touch, animator and task classes can read and change them.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvDate;
        public final TextView tvTitle;
        public final TextView tvContent;
        public final ImageView imageView;
        public final LinearLayout contentLayout;
        public final LinearLayout menuLayout;
        /**
         * System minimum move, in pixels and scaled for screen density, before a touch counts as a
         * drag.
         */
        public final float touchSlop;
        public final int mViewType;

        public float downX;
        public float downY;
        public float lastX;
        public static final int DEFAULT_VALUE = 0;
        public NoteSwipeOpenTask resetRunnable;
        public ValueAnimator swipeAnimator;

        /**
         * DEFAULT_VALUE is 0, so these flags start false, like the unassigned ones.
         */
        public boolean isOpen = DEFAULT_VALUE != 0;
        public boolean isSwiping = DEFAULT_VALUE != 0;
        public boolean isDragging;
        public boolean isHorizontalDrag = DEFAULT_VALUE != 0;
        public boolean isTracking;
        public boolean swipeEnabled;
        public boolean isVerticalScroll;
        public boolean isAnimating;
        public final NotesAdapter adapter = NotesAdapter.this;

        NoteViewHolder(View itemView, int viewType) {
            super(itemView);
            this.mViewType = viewType;
            tvContent = itemView.findViewById(R.id.tv_content);
            contentLayout = itemView.findViewById(R.id.ll_content);
            menuLayout = itemView.findViewById(R.id.menu_content);

            // Only the detail layout has title, date and image views; in simple rows they stay
            // null, and each use checks for null.
            if (viewType == NotesAdapter.VIEW_TYPE_DETAIL) {
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvDate = itemView.findViewById(R.id.tv_date);
                imageView = itemView.findViewById(R.id.iv_image);
            } else {
                tvTitle = null;
                tvDate = null;
                imageView = null;
            }

            if (menuLayout != null) {
                menuLayout.setVisibility(View.GONE);
            }

            ViewConfiguration vc = ViewConfiguration.get(itemView.getContext());
            this.touchSlop = vc.getScaledTouchSlop();
        }

        // 小于0打开，大于0收起
        public final void animateSwipe(float translationX) {
            // Animates the content layer from its current offset to translationX over 200 ms;
            // without a content layer there is nothing to move.
            if (contentLayout == null) {
                return;
            }
            float current = contentLayout.getTranslationX();
            // Already at target position
            if (current == translationX) {
                return;
            }

            // Swipe distance: 68dp
            final float swipeDistance = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    68f,
                    contentLayout.getResources().getDisplayMetrics()
            );

            // When opening, show the hidden delete button
            if (translationX < 0 && menuLayout != null && menuLayout.getVisibility() != View.VISIBLE) {
                // Made visible before the slide starts so the panel is already shown while the
                // content moves left; closing leaves it visible until the end listener hides it.
                menuLayout.setVisibility(View.VISIBLE);
            }

            // Starting from the live offset lets a new animation pick up mid-flight, for example
            // after a partial drag to -40 px.
            ValueAnimator animator = ValueAnimator.ofFloat(current, translationX);
            animator.setDuration(200);
            // swipeDistance, 68 dp converted to pixels (about 187 px at density 2.75), is passed
            // with the holder to the update listener.
            animator.addUpdateListener(new NoteSwipeAnimatorListener(this, swipeDistance, 1));
            // Set before start and cleared in onAnimationEnd, which also runs when the animation
            // is cancelled.
            isAnimating = true;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    // Sync open state and menu visibility
                    boolean opened = translationX < 0;  // 小于0为打开，大于0为收起
                    // State and menu visibility change only when the motion finishes, so isOpen
                    // keeps its old value during the animation.
                    isOpen = opened;
                    if (menuLayout != null) {
                        menuLayout.setVisibility(opened ? View.VISIBLE : View.GONE);
                    }
                    // Track the open holder
                    if (opened) {
                        activeHolder = NoteViewHolder.this;
                    } else if (activeHolder == NoteViewHolder.this) {
                        activeHolder = null;
                    }
                }
            });
            // Kept so onBindViewHolder can cancel a running slide when the holder is reused.
            swipeAnimator = animator;
            animator.start();
        }

        /**
         * Shows the file named by the first image marker, taken from bitmapCache when present and
         * not recycled, otherwise loaded by a queued background task keyed the same way; rows
         * without a marker hide the image.
         */
        public final void loadImage(NotesManager.NoteItem item, String content) {
            if (imageView == null) return;
            if (!content.contains("[[img:")) {
                imageView.setVisibility(View.GONE);
                return;
            }
            // Captures the name up to '@', '|' or ']': for "[[img:photo.png@300]]" the group is
            // "photo.png".
            Matcher m = Pattern.compile("\\[\\[img:([^@\\]|]+)").matcher(content);
            if (!m.find()) {
                imageView.setVisibility(View.GONE);
                return;
            }
            String fileName = m.group(1).trim();
            if (fileName != null && !fileName.isEmpty()) {
                // Keying by note directory plus file name keeps same-named images of different
                // notes apart, such as dirPath + "/photo.png".
                String cacheKey = item.dirPath + "/" + fileName;
                Bitmap cached = bitmapCache.get(cacheKey);
                if (cached != null && !cached.isRecycled()) {
                    imageView.setImageBitmap(cached);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    // Until the task completes, the view keeps the hidden state set during
                    // binding.
                    executor.execute(new BackgroundTaskRunnable(this, item, fileName, cacheKey));
                }
            }
        }
    }

    @NonNull
    @Override
    public final NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Both layouts are searched for tv_content, ll_content and menu_content; a missing view
        // becomes null and is skipped later.
        if (viewType == VIEW_TYPE_DETAIL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notes_detail, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notes_simple, parent, false);
        }
        return new NoteViewHolder(view, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
        NoteViewHolder noteHolder = holder;
        NotesManager.NoteItem item = items.get(position);
        TextView tvTitle = noteHolder.tvTitle;
        TextView tvDate = noteHolder.tvDate;
        TextView tvContent = noteHolder.tvContent;
        int viewType = noteHolder.mViewType;

        // Reset image on rebind
        ImageView imageView = noteHolder.imageView;
        if (imageView != null) {
            // Cleared first because a recycled holder may still show the previous note's bitmap
            // while the new one loads.
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
        }

        if (viewType == VIEW_TYPE_DETAIL) {
            if (tvTitle != null) {
                String title = item.title;
                // Blank or whitespace-only titles fall back to the note_no_title string.
                if (title == null || title.trim().isEmpty()) {
                    title = holder.itemView.getContext().getString(R.string.note_no_title);
                }
                tvTitle.setText(title);
            }
            if (tvDate != null) {
                String dateStr = item.getTimeText();
                if (dateStr == null || dateStr.isEmpty()) {
                    tvDate.setText("");
                } else {
                    tvDate.setText(dateStr);
                }
            }
            if (tvContent != null) {
                String content = item.content;
                if (content != null && content.contains("[[img:")) {
                    // Each whole [[img:...]] marker becomes the placeholder text, so "Hi
                    // [[img:a.png]]" shows as "Hi " followed by the placeholder.
                    content = content.replaceAll("\\[\\[img:[^\\]]+]]", holder.itemView.getContext().getString(R.string.note_image_placeholder));
                }
                tvContent.setText(content);
            }

            // Load image
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
                imageView.setImageBitmap(null);
                NotesAdapter adapter = NotesAdapter.this;
                if (item != null) {
                    String notePath = item.dirPath;
                    // Use cached note content if present, else load it in the background
                    String content = adapter.contentByDir.get(notePath);
                    // Cached content goes straight to loadImage; otherwise the task on the pool
                    // receives the holder and the path so it can fetch the content.
                    if (content != null) {
                        noteHolder.loadImage(item, content);
                    } else {
                        adapter.executor.execute(new NoteSaveTask(noteHolder, item, notePath, 0));
                    }
                }
            }
        } else {
            // Simple rows show one line of text: the title, or the content when the title is
            // blank.
            String content = item.title;
            if (content == null || content.trim().isEmpty()) {
                content = item.content;
            }
            if (content != null && content.contains("[[img:")) {
                content = content.replaceAll("\\[\\[img:[^\\]]+]]", holder.itemView.getContext().getString(R.string.note_image_placeholder));
            }
            if (tvContent != null) {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            }
        }

        // Reset swipe state when binding
        LinearLayout ll = noteHolder.contentLayout;
        LinearLayout menu = noteHolder.menuLayout;
        if (ll != null) {
            if (noteHolder.swipeAnimator != null) {
                // Cancelling runs the animation's end listener, which can set isOpen and
                // activeHolder, so the resets below must come after it.
                noteHolder.swipeAnimator.cancel();
                noteHolder.swipeAnimator = null;
            }
            // Holders are recycled, so without this an open row would appear already slid open for
            // the next note.
            ll.setTranslationX(0);
            if (noteHolder.resetRunnable != null) {
                // Drops a pending reset posted on this view so it cannot act on the row's new
                // note.
                ll.removeCallbacks(noteHolder.resetRunnable);
                noteHolder.resetRunnable = null;
            }
        }
        if (menu != null) {
            menu.setVisibility(View.GONE);
            // Reset menu animation state
            menu.setAlpha(0f);
            menu.setScaleX(0f);
            menu.setScaleY(0f);
        }
        noteHolder.isOpen = false;
        noteHolder.isSwiping = false;

        // If the recycled holder was the active one, clear stale reference
        if (activeHolder == noteHolder) {
            activeHolder = null;
        }

        // Same click handler on the row and its child views
        NoteViewHolder finalHolder = noteHolder;
        // Mode 0 is the row click; the delete button below uses the same listener class with mode
        // 1.
        View.OnClickListener clickListener = new NoteClickListener(finalHolder, item, 0);
        holder.itemView.setOnClickListener(clickListener);
        if (ll != null) {
            ll.setOnClickListener(clickListener);
        }
        if (tvContent != null) {
            // A clickable child handles its own taps, so each child gets the listener and a tap
            // anywhere on the row acts the same.
            tvContent.setOnClickListener(clickListener);
        }
        if (viewType == VIEW_TYPE_DETAIL) {
            if (tvTitle != null) {
                tvTitle.setOnClickListener(clickListener);
            }
            if (tvDate != null) {
                tvDate.setOnClickListener(clickListener);
            }
            if (imageView != null) {
                imageView.setOnClickListener(clickListener);
            }
        }

        // Swipe handling
        if (ll != null) {
            // A new listener is created on each bind for this holder; it is also set on tvContent
            // so a drag that starts on the clickable text still reaches it.
            NoteSwipeTouchListener touchListener = new NoteSwipeTouchListener(finalHolder);
            ll.setOnTouchListener(touchListener);
            if (tvContent != null) {
                tvContent.setOnTouchListener(touchListener);
            }
        }

        // Delete button in menu panel
        if (menu != null) {
            View btnDelete = menu.findViewById(R.id.btn_delete_note);
            if (btnDelete != null) {
                btnDelete.setOnClickListener(new NoteClickListener(finalHolder, item, 1));
            }
        }
    }

    /** Rebinds every row, e.g. after detailMode changed. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static final int VIEW_TYPE_SIMPLE = 0;
    public static final int VIEW_TYPE_DETAIL = 1;
    @Override
    public final int getItemViewType(int position) {
        // Every position shares one type, so the layout switches for all rows together.
        return detailMode ? VIEW_TYPE_DETAIL : VIEW_TYPE_SIMPLE;
    }
}
