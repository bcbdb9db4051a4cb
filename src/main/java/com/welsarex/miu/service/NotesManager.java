package com.welsarex.miu.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.ResizableImageSpan;
import com.welsarex.miu.view.RichEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BackKeyToolbarRefreshTask;
import unnamed.NotesManagerTask;
import unnamed.NotesPositioner;
import unnamed.NoteEditorClickListener;
import unnamed.SlotSelectClickListener;

/**
 * Drives the floating notes window: a list of notes and a rich-text editor for one note. A note
 * is a folder under the notes directory holding content.txt (the text, with a "[[img:...]]" tag
 * where each picture stands), styles.txt (one span a line: kind, start, end, value), title.txt
 * and the pictures in files/.
 */
public class NotesManager {

    public static final String WINDOW_TAG = "notesFloatWindow";
    public static final int[] defaultBackgroundColors = {0xFFFFF59D, 0xFFFFCC80, 0xFFA5D6A7, 0xFF90CAF9, 0xFFF48FB1};
    public static final int[] defaultTextColors = {0xFF212121, 0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00};
    public static File notesDirectory;
    public static final Pattern IMAGE_TAG = Pattern.compile("\\[\\[img:([^@\\]|]+)(?:@([0-9.]+))?(?:\\|([^\\]]*))?]]");

    public FloatingBallService service;
    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public BackKeyToolbarRefreshTask closeCallback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    // the window and its two pages
    public View floatingView;
    public View floatView;
    public View notesView;
    public View contentView;
    public View listHeaderView;
    public ImageView displayModeButton;
    public RecyclerView notesList;
    public NotesAdapter notesAdapter;
    public ArrayList<NoteItem> noteItems = new ArrayList<>();
    public int clickMode = 0;
    public View detailContainer;
    public View detailHeaderView;
    public View detailToolbarView;
    public View detailFooterView;
    public EditText titleEdit;
    public TextView titleView;
    public TextView charCountView;
    public View undoButton;
    public View redoButton;
    public View saveButton;
    public TextView editToggleButton;

    // the editor (one view, read under the names its callers give it)
    public RichEditText editor;
    public RichEditText contentEdit;
    public RichEditText editText;
    public RichEditText contentEditor;
    public RichEditText noteEditText;
    public ScrollView editScrollView;
    public TextView previewView;
    public boolean previewMode = false;
    public View formatToolbar;
    public View formatPanel;
    public View subToolbar;
    public View extraPanel;
    public View imageToolbar;
    public View primaryBar;
    public View secondaryBar;
    public View insertPanel;
    public View textStylePanel;
    public View colorPanel;
    public View paragraphPanel;
    public View overlayView;
    public View popupView;
    public Object pendingSelection;
    public Object pendingAnchor;

    // note state
    public NoteItem currentNote;
    public NoteItem pendingDeleteNote;
    public boolean isNewNote = false;
    public boolean isModified = false;
    public boolean isRestoring = false;
    public boolean restoringHistory = false;
    public boolean suppressWatcher = false;
    public boolean suppressTracking = false;
    public boolean suppressSpanEvents = false;
    public boolean layoutPending = false;
    private boolean lastSaveFailed = false;
    public String savedContent = "";
    public String lastText;
    public Object textChangeListener;
    public long lastEditTime = 0;
    public final ArrayDeque<CharSequence> undoStack = new ArrayDeque<>();
    public final ArrayDeque<CharSequence> redoStack = new ArrayDeque<>();
    public Handler saveHandler;
    public Runnable saveRunnable;
    public Handler selectionHandler;
    public Runnable selectionRunnable;

    // colours
    public int colorMode = 0;
    public ArrayList<Integer> backgroundColors = new ArrayList<>();
    public ArrayList<Integer> textColors = new ArrayList<>();
    public ArrayList<Integer> primaryColors = backgroundColors;
    public ArrayList<Integer> secondaryColors = textColors;
    public ViewGroup colorSwatchContainer;
    public ViewGroup colorContainer;
    public View addColorButton;
    public View pendingDeleteView;
    public long pendingDeleteTime = 0;

    // the selected picture, its toolbar, zoom panel and caption
    public ResizableImageSpan selectedImageSpan;
    public Rect selectedImageRect;
    public ViewGroup imageToolbarContainer;
    public View imageToolbarView;
    public View toolbarMainLayout;
    public View zoomPanelLayout;
    public SeekBar zoomSeekBar;
    public TextView zoomValueText;
    public TextView label;
    public TextView imageDescText;
    public View dragView;
    public View fixView;
    public EditText captionEdit;
    public Rect captionAnchor;

    public NotesManager(FloatingBallService service) {
        this.service = service;
        this.context = service;
        this.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        File base = service.getExternalFilesDir(null);
        notesDirectory = new File(base != null ? base : service.getFilesDir(), "notes");
        loadColors();
    }

    /** A note: its folder, times in seconds, the text shown in the list and its title. */
    public static class NoteItem {
        public final String name;
        public final String dirPath;
        public final long createdTime;
        public long lastModified;
        public String content;
        public String title;

        public NoteItem(String name, String dirPath, long createdTime, long lastModified, String content, String title) {
            this.name = name;
            this.dirPath = dirPath;
            this.createdTime = createdTime;
            this.lastModified = lastModified;
            this.content = content;
            this.title = title;
        }

        public final String getTimeText() {
            return formatNoteTime(this);
        }
    }

    /** Paragraph heading: level 1 to 3 make the text bold and 1.6, 1.4 or 1.2 times as large. */
    public static class HeadingSpan extends MetricAffectingSpan {
        public final int level;

        public HeadingSpan(int level) {
            this.level = level;
        }

        public final float sizeFactor() {
            return level <= 1 ? 1.6f : level == 2 ? 1.4f : 1.2f;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTextSize(paint.getTextSize() * sizeFactor());
            paint.setFakeBoldText(true);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            updateMeasureState(paint);
        }
    }

    /** A heavier bold than StyleSpan(BOLD): bold typeface drawn with a stroke. */
    public static class ExtraBoldSpan extends MetricAffectingSpan {
        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            updateMeasureState(paint);
            paint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(paint.getTextSize() / 24.0f);
        }
    }

    public enum TypefaceStyle {
        BOLD(Typeface.BOLD), ITALIC(Typeface.ITALIC);

        public final int style;

        TypefaceStyle(int style) {
            this.style = style;
        }
    }

    // ---------------------------------------------------------------- files

    public static File getNotesDirectory() {
        if (notesDirectory == null) return null;
        if (!notesDirectory.exists()) notesDirectory.mkdirs();
        return notesDirectory.isDirectory() ? notesDirectory : null;
    }

    /** Creates the folder of a new note named after its creation time (seconds). */
    public static File createNoteFile(long time) {
        File dir = getNotesDirectory();
        if (dir == null) return null;
        File noteDir = new File(dir, "note_" + time);
        int suffix = 1;
        while (noteDir.exists()) {
            noteDir = new File(dir, "note_" + time + "_" + suffix++);
        }
        return noteDir.mkdirs() ? noteDir : null;
    }

    public static String readFile(File file) {
        if (!file.isFile()) return "";
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("NotesManager", "read failed: " + file, e);
            return "";
        }
    }

    public static void writeFile(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String readContent(NoteItem item) {
        return readFile(new File(item.dirPath, "content.txt"));
    }

    public static void deleteImageFile(String path) {
        if (path == null || path.isEmpty()) return;
        File file = new File(path);
        if (file.isFile() && !file.delete()) {
            Log.w("NotesManager", "could not delete " + path);
        }
    }

    public static String formatNoteTime(NoteItem item) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.lastModified * 1000L));
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }

    /** Reads the notes from disk, newest first. */
    public final ArrayList<NoteItem> loadNotes() {
        ArrayList<NoteItem> items = new ArrayList<>();
        File dir = getNotesDirectory();
        File[] folders = dir != null ? dir.listFiles() : null;
        if (folders != null) {
            for (File folder : folders) {
                if (!folder.isDirectory()) continue;
                File contentFile = new File(folder, "content.txt");
                long modified = (contentFile.exists() ? contentFile.lastModified() : folder.lastModified()) / 1000L;
                long created = modified;
                String name = folder.getName();
                try {
                    created = Long.parseLong(name.substring(5).split("_")[0]);
                } catch (Exception ignored) {
                }
                String title = readFile(new File(folder, "title.txt"));
                NoteItem item = new NoteItem(name, folder.getAbsolutePath(), created, modified, readFile(contentFile).trim(), title);
                items.add(item);
            }
        }
        Collections.sort(items, new SortComparator(1));
        return items;
    }

    public final void refreshList() {
        noteItems = loadNotes();
        // The note open in the editor stays the list's item, so that what it saves shows in its row.
        for (int i = 0; currentNote != null && i < noteItems.size(); i++) {
            if (noteItems.get(i).dirPath.equals(currentNote.dirPath)) noteItems.set(i, currentNote);
        }
        if (notesAdapter != null) notesAdapter.setItems(noteItems);
    }

    // ---------------------------------------------------------------- saving and loading

    /** Writes the editor's text and spans to a note folder; with withContent false an empty note. */
    public final void saveNote(File noteDir, boolean withContent, long time) {
        lastSaveFailed = false;
        try {
            if (!noteDir.exists()) noteDir.mkdirs();
            Editable text = withContent && editor != null ? editor.getText() : null;
            writeFile(new File(noteDir, "content.txt"), text != null ? text.toString() : "");
            writeFile(new File(noteDir, "styles.txt"), text != null ? encodeStyles(text) : "");
            new File(noteDir, "content.txt").setLastModified(time * 1000L);
        } catch (IOException e) {
            Log.e("NotesManager", "save failed: " + noteDir, e);
            lastSaveFailed = true;
        }
    }

    public final void saveNote(boolean showToast) {
        if (currentNote == null || editor == null) return;
        long now = System.currentTimeMillis() / 1000L;
        saveNote(new File(currentNote.dirPath), true, now);
        if (lastSaveFailed) return;
        String text = editor.getText() != null ? editor.getText().toString() : "";
        currentNote.content = text.trim();
        currentNote.lastModified = now;
        savedContent = text;
        isModified = false;
        updateSaveState();
        if (showToast) {
            Toast.makeText(context, context.getString(R.string.note_save_toast_simple), Toast.LENGTH_SHORT).show();
        }
        if (notesAdapter != null) {
            Collections.sort(noteItems, new SortComparator(1));
            notesAdapter.contentByDir.remove(currentNote.dirPath);
            notesAdapter.setItems(noteItems);
        }
    }

    public final void saveNote() {
        saveNote(false);
    }

    public static String encodeStyles(Spanned text) {
        StringBuilder sb = new StringBuilder();
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            String kind = null;
            int value = 0;
            if (span instanceof StyleSpan) {
                kind = "style";
                value = ((StyleSpan) span).getStyle();
            } else if (span instanceof ExtraBoldSpan) {
                kind = "xbold";
            } else if (span instanceof HeadingSpan) {
                kind = "heading";
                value = ((HeadingSpan) span).level;
            } else if (span instanceof UnderlineSpan) {
                kind = "underline";
            } else if (span instanceof StrikethroughSpan) {
                kind = "strike";
            } else if (span instanceof ForegroundColorSpan) {
                kind = "color";
                value = ((ForegroundColorSpan) span).getForegroundColor();
            } else if (span instanceof BackgroundColorSpan) {
                kind = "bgcolor";
                value = ((BackgroundColorSpan) span).getBackgroundColor();
            } else if (span instanceof AlignmentSpan) {
                kind = "align";
                value = ((AlignmentSpan) span).getAlignment().ordinal();
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (kind != null && start >= 0 && end > start) {
                sb.append(kind).append(' ').append(start).append(' ').append(end).append(' ').append(value).append('\n');
            }
        }
        return sb.toString();
    }

    public static Object createSpan(String kind, int value) {
        switch (kind) {
            case "style": return new StyleSpan(value);
            case "xbold": return new ExtraBoldSpan();
            case "heading": return new HeadingSpan(value);
            case "underline": return new UnderlineSpan();
            case "strike": return new StrikethroughSpan();
            case "color": return new ForegroundColorSpan(value);
            case "bgcolor": return new BackgroundColorSpan(value);
            case "align": return new AlignmentSpan.Standard(Layout.Alignment.values()[value]);
            default: return null;
        }
    }

    /** Sets the spans stored in styles lines on text, skipping any that no longer fit it. */
    public static void decodeStyles(Editable text, String styles) {
        for (String line : styles.split("\n")) {
            String[] parts = line.trim().split(" ");
            if (parts.length != 4) continue;
            try {
                int start = Integer.parseInt(parts[1]);
                int end = Integer.parseInt(parts[2]);
                Object span = createSpan(parts[0], Integer.parseInt(parts[3]));
                if (span != null && start >= 0 && end > start && end <= text.length()) {
                    text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /** Applies the current note's stored spans to the editor once its text has been set. */
    public final void applyStyles(String text) {
        if (editor == null || currentNote == null || editor.getText() == null) return;
        decodeStyles(editor.getText(), readFile(new File(currentNote.dirPath, "styles.txt")));
    }

    public final void applyImages(String text) {
        renderImages(text);
    }

    /** Puts an image span over every "[[img:name@scale|caption]]" tag of the editor's text. */
    public final void renderImages(String text) {
        if (editor == null || currentNote == null) return;
        Editable editable = editor.getText();
        if (editable == null) return;
        File filesDir = new File(currentNote.dirPath, "files");
        Matcher m = IMAGE_TAG.matcher(editable.toString());
        suppressSpanEvents = true;
        try {
            while (m.find()) {
                if (editable.getSpans(m.start(), m.end(), ResizableImageSpan.class).length > 0) continue;
                File file = new File(filesDir, m.group(1).trim());
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) continue;
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                ResizableImageSpan span = new ResizableImageSpan(drawable, file.getAbsolutePath());
                float scale = 1.0f;
                try {
                    if (m.group(2) != null) scale = Float.parseFloat(m.group(2));
                } catch (NumberFormatException ignored) {
                }
                span.resize(scale * 100f, editor, false);
                if (m.group(3) != null && !m.group(3).isEmpty()) {
                    span.caption = new String(Base64.decode(m.group(3), Base64.NO_WRAP), StandardCharsets.UTF_8);
                }
                editable.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } finally {
            suppressSpanEvents = false;
        }
    }

    /** Inserts a picture picked for the current note: copies it into the note's files folder. */
    public final void addImage(android.net.Uri uri) {
        if (editor == null || currentNote == null || uri == null) return;
        Bitmap bitmap = null;
        try (java.io.InputStream in = service.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("NotesManager", "image read failed: " + uri, e);
        }
        if (bitmap == null) return;
        saveUndoState();
        File filesDir = new File(currentNote.dirPath, "files");
        filesDir.mkdirs();
        String fileName = "img_" + System.currentTimeMillis() + ".png";
        try (FileOutputStream out = new FileOutputStream(new File(filesDir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            Log.e("NotesManager", "image copy failed", e);
            return;
        }
        // A picture wider than the editor starts scaled down to its width.
        int width = editor.getWidth() - editor.getPaddingLeft() - editor.getPaddingRight();
        float scale = width > 0 && bitmap.getWidth() > width ? (float) width / bitmap.getWidth() : 1.0f;
        String tag = "[[img:" + fileName + "@" + String.format(Locale.US, "%.2f", scale) + "]]";
        Editable text = editor.getText();
        int at = Math.max(editor.getSelectionEnd(), 0);
        text.insert(at, tag + "\n");
        renderImages(text.toString());
        editor.setSelection(Math.min(at + tag.length() + 1, text.length()));
    }

    public final void loadNoteContent(String dirPath) {
        NoteItem item = currentNote;
        if (item == null || !item.dirPath.equals(dirPath)) return;
        executor.execute(new NotesLoadTask(this, item));
    }

    /** Reads a note off the main thread and hands the text to BackgroundTask (mode 3). */
    public static final class NotesLoadTask implements Runnable {
        public final NotesManager manager;
        public final NoteItem item;

        public NotesLoadTask(NotesManager manager, NoteItem item) {
            this.manager = manager;
            this.item = item;
        }

        @Override
        public void run() {
            String text = readContent(item);
            manager.mainHandler.post(new BackgroundTask(manager, 3, item, text));
        }
    }

    public final void updateNoteTitle(NoteItem item, String title) {
        item.title = title;
        try {
            writeFile(new File(item.dirPath, "title.txt"), title);
        } catch (IOException e) {
            Log.e("NotesManager", "title save failed", e);
        }
    }

    public final void updateNoteText(NoteItem item, String text) {
        item.content = text;
    }

    public final void deleteNote(NoteItem item) {
        if (item == null) return;
        deleteRecursively(new File(item.dirPath));
        noteItems.remove(item);
        if (notesAdapter != null) {
            notesAdapter.contentByDir.remove(item.dirPath);
            notesAdapter.setItems(noteItems);
        }
    }

    public final void confirmDeleteNote(int position) {
        if (position < 0 || position >= noteItems.size()) return;
        pendingDeleteNote = noteItems.get(position);
        String title = pendingDeleteNote.title != null && !pendingDeleteNote.title.isEmpty() ? pendingDeleteNote.title : context.getString(R.string.note_no_title);
        FloatWindowUtils.showGeneralDialog(context, "notesDeleteDialog", context.getString(R.string.delete), title,
                context.getString(R.string.cancel), context.getString(R.string.delete), new NotesManagerTask(this, 2));
    }

    /** Runs the confirmed deletion. */
    public final void applyPendingUpdate() {
        if (pendingDeleteNote != null) {
            NoteItem item = pendingDeleteNote;
            pendingDeleteNote = null;
            if (item == currentNote) currentNote = null;
            deleteNote(item);
        }
    }

    /** The delete button that a left swipe reveals on a row. */
    public final void editNote(NoteItem item) {
        confirmDeleteNote(noteItems.indexOf(item));
    }

    // ---------------------------------------------------------------- undo and redo

    public final void saveUndoState() {
        if (editor == null || restoringHistory || editor.getText() == null) return;
        undoStack.push(new SpannableStringBuilder(editor.getText()));
        // The history is capped at 50 steps; the oldest goes first.
        while (undoStack.size() > 50) undoStack.removeLast();
        redoStack.clear();
        updateUndoRedoState();
    }

    public final void onBeforeTextChange(CharSequence s) {
        if (isRestoring || restoringHistory || editor == null) return;
        saveUndoState();
    }

    public final void onTextUpdated(String text) {
        lastText = text;
        isModified = !text.equals(savedContent);
        lastEditTime = System.currentTimeMillis();
        updateCharCount(text);
        updateSaveState();
    }

    public final void updateUndoRedoState() {
        if (undoButton != null) {
            undoButton.setEnabled(!undoStack.isEmpty());
            undoButton.setAlpha(undoStack.isEmpty() ? 0.4f : 1.0f);
        }
        if (redoButton != null) {
            redoButton.setEnabled(!redoStack.isEmpty());
            redoButton.setAlpha(redoStack.isEmpty() ? 0.4f : 1.0f);
        }
    }

    public final void updateSaveState() {
        if (saveButton != null) saveButton.setAlpha(isModified ? 1.0f : 0.4f);
    }

    public final void updateCharCount(String text) {
        if (charCountView != null) {
            String plain = text != null ? IMAGE_TAG.matcher(text).replaceAll("") : "";
            charCountView.setText(plain.length() + context.getString(R.string.note_word_count_suffix));
        }
    }

    /** After the text was swapped by undo or redo, the image spans are rebuilt from their tags. */
    public final void reapplySpans() {
        if (editor == null || editor.getText() == null) return;
        renderImages(editor.getText().toString());
    }

    public final void refreshEditorState() {
        if (editor == null || editor.getText() == null) return;
        String text = editor.getText().toString();
        isModified = !text.equals(savedContent);
        updateCharCount(text);
        updateSaveState();
    }

    // ---------------------------------------------------------------- formatting

    public final int[] selection() {
        int s = Math.max(editor.getSelectionStart(), 0);
        int e = Math.max(editor.getSelectionEnd(), 0);
        return new int[]{Math.min(s, e), Math.max(s, e)};
    }

    /** Bold or italic on the selection; a selection already wholly in that style loses it. */
    public final void applyTypefaceStyle(TypefaceStyle style) {
        if (editor == null || editor.getText() == null) return;
        int[] sel = selection();
        if (sel[0] == sel[1]) {
            Toast.makeText(service, "请先选中文本", Toast.LENGTH_SHORT).show();
            return;
        }
        saveUndoState();
        Editable text = editor.getText();
        boolean covered = false;
        for (StyleSpan span : text.getSpans(sel[0], sel[1], StyleSpan.class)) {
            if (span.getStyle() == style.style && text.getSpanStart(span) <= sel[0] && text.getSpanEnd(span) >= sel[1]) {
                clearSpanInRange(text, span, sel[0], sel[1]);
                covered = true;
            }
        }
        if (!covered) {
            text.setSpan(new StyleSpan(style.style), sel[0], sel[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public final void applyTextStyle(int level) {
        applyBlockStyle(level);
    }

    /** Heading level (0 = plain paragraph) on the lines the selection touches. */
    public final void applyBlockStyle(int level) {
        if (editor == null || editor.getText() == null) return;
        saveUndoState();
        Editable text = editor.getText();
        int[] sel = selection();
        int start = sel[0];
        while (start > 0 && text.charAt(start - 1) != '\n') start--;
        int end = sel[1];
        while (end < text.length() && text.charAt(end) != '\n') end++;
        for (HeadingSpan span : text.getSpans(start, end, HeadingSpan.class)) {
            clearSpanInRange(text, span, start, end);
        }
        if (level > 0 && end > start) {
            text.setSpan(new HeadingSpan(level), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public final void applyAlignment(Layout.Alignment alignment) {
        if (editor == null || editor.getText() == null) return;
        saveUndoState();
        Editable text = editor.getText();
        int[] sel = selection();
        int start = sel[0];
        while (start > 0 && text.charAt(start - 1) != '\n') start--;
        int end = sel[1];
        while (end < text.length() && text.charAt(end) != '\n') end++;
        if (end < text.length()) end++;
        for (AlignmentSpan span : text.getSpans(start, end, AlignmentSpan.class)) {
            text.removeSpan(span);
        }
        if (alignment != Layout.Alignment.ALIGN_NORMAL) {
            text.setSpan(new AlignmentSpan.Standard(alignment), start, end, Spanned.SPAN_PARAGRAPH);
        }
    }

    public final void applyTextColor(int color) {
        applyColorSpan(new ForegroundColorSpan(color), ForegroundColorSpan.class);
    }

    public final void applyBackgroundColor(int color) {
        applyColorSpan(new BackgroundColorSpan(color), BackgroundColorSpan.class);
    }

    public final void applyColorSpan(Object span, Class<?> kind) {
        if (editor == null || editor.getText() == null) return;
        int[] sel = selection();
        if (sel[0] == sel[1]) return;
        saveUndoState();
        Editable text = editor.getText();
        for (Object old : text.getSpans(sel[0], sel[1], kind)) {
            clearSpanInRange(text, old, sel[0], sel[1]);
        }
        text.setSpan(span, sel[0], sel[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public final void setPrimaryColor(int color) {
        applyBackgroundColor(color);
    }

    public final void setSecondaryColor(int color) {
        applyTextColor(color);
    }

    public static Object copySpan(Object span) {
        if (span instanceof StyleSpan) return new StyleSpan(((StyleSpan) span).getStyle());
        if (span instanceof ExtraBoldSpan) return new ExtraBoldSpan();
        if (span instanceof HeadingSpan) return new HeadingSpan(((HeadingSpan) span).level);
        if (span instanceof UnderlineSpan) return new UnderlineSpan();
        if (span instanceof StrikethroughSpan) return new StrikethroughSpan();
        if (span instanceof ForegroundColorSpan) return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
        if (span instanceof BackgroundColorSpan) return new BackgroundColorSpan(((BackgroundColorSpan) span).getBackgroundColor());
        return null;
    }

    /** Takes span off [start, end); the parts of it outside the range stay as copies. */
    public final void clearSpanInRange(Editable text, Object span, int start, int end) {
        int spanStart = text.getSpanStart(span);
        int spanEnd = text.getSpanEnd(span);
        if (spanStart < 0) return;
        text.removeSpan(span);
        if (spanStart < start) {
            Object before = copySpan(span);
            if (before != null) text.setSpan(before, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (spanEnd > end) {
            Object after = copySpan(span);
            if (after != null) text.setSpan(after, end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public final void removeSpanRange(Editable text, Object span, int start, int end) {
        clearSpanInRange(text, span, start, end);
    }

    public final void removeStrikethrough(Editable text, int start, int end) {
        for (StrikethroughSpan span : text.getSpans(start, end, StrikethroughSpan.class)) {
            clearSpanInRange(text, span, start, end);
        }
    }

    public final void beforeTaskToggle() {
        saveUndoState();
    }

    /** Colours a task line's box: green when done, grey when open. */
    public final void setTaskIcon(Editable text, int lineStart, boolean checked) {
        if (lineStart < 0 || lineStart >= text.length()) return;
        for (ForegroundColorSpan span : text.getSpans(lineStart, lineStart + 1, ForegroundColorSpan.class)) {
            if (text.getSpanStart(span) == lineStart && text.getSpanEnd(span) == lineStart + 1) text.removeSpan(span);
        }
        text.setSpan(new ForegroundColorSpan(checked ? 0xFF43A047 : 0xFF9E9E9E), lineStart, lineStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!checked) {
            int lineEnd = lineStart;
            while (lineEnd < text.length() && text.charAt(lineEnd) != '\n') lineEnd++;
            removeStrikethrough(text, Math.min(lineStart + 2, lineEnd), lineEnd);
        }
    }

    /** A loaded task line gets its box colour, and a done one its strike. */
    public final void applyCheckbox(Editable text, int lineStart, boolean checked) {
        setTaskIcon(text, lineStart, checked);
        if (checked) {
            int lineEnd = lineStart;
            while (lineEnd < text.length() && text.charAt(lineEnd) != '\n') lineEnd++;
            int start = Math.min(lineStart + 2, lineEnd);
            if (start < lineEnd && text.getSpans(start, lineEnd, StrikethroughSpan.class).length == 0) {
                text.setSpan(new StrikethroughSpan(), start, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public final void refreshCheckboxes() {
        if (editor != null) editor.invalidate();
    }

    // ---------------------------------------------------------------- colours

    public final void loadColors() {
        SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        readColors(prefs.getString("notes_background_colors", null), defaultBackgroundColors, backgroundColors);
        readColors(prefs.getString("notes_text_colors", null), defaultTextColors, textColors);
    }

    public static void readColors(String stored, int[] defaults, ArrayList<Integer> out) {
        out.clear();
        if (stored == null) {
            for (int c : defaults) out.add(c);
            return;
        }
        for (String part : stored.split(",")) {
            try {
                if (!part.isEmpty()) out.add((int) Long.parseLong(part));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public final void saveColors() {
        StringBuilder bg = new StringBuilder();
        for (Integer c : backgroundColors) bg.append(c).append(',');
        StringBuilder fg = new StringBuilder();
        for (Integer c : textColors) fg.append(c).append(',');
        service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit()
                .putString("notes_background_colors", bg.toString())
                .putString("notes_text_colors", fg.toString()).apply();
    }

    // ---------------------------------------------------------------- the window

    public final int dpToPx(float dp) {
        return Math.round(dp * service.getResources().getDisplayMetrics().density);
    }

    public final int getTopInset() {
        int id = service.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? service.getResources().getDimensionPixelSize(id) : dpToPx(24);
    }

    public final int getTopLimit() {
        return getTopInset();
    }

    public final int getMinTopMargin() {
        return getTopInset();
    }

    /** Opens the notes window on its list, or brings it back when it is open. */
    public final void showFloatWindow() {
        if (floatingView != null) {
            floatingView.setVisibility(View.VISIBLE);
            refreshList();
            return;
        }
        View root = LayoutInflater.from(service).inflate(R.layout.float_window_notes, null);
        bindViews(root);
        NotesPositioner positioner = new NotesPositioner(this);
        View shown = FloatWindowUtils.showFloatView(service, WINDOW_TAG, root, positioner, positioner);
        if (shown == null) return;
        floatingView = root;
        floatView = root;
        notesView = root;
        windowManager = FloatWindowUtils.windowManagers.get(WINDOW_TAG);
        layoutParams = FloatWindowUtils.getLayoutParams(WINDOW_TAG);
        SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        layoutParams.width = prefs.getInt("notes_window_width", dpToPx(300));
        layoutParams.height = prefs.getInt("notes_window_height", dpToPx(420));
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Placed again for its stored size: it was placed for the size the list had when shown.
        int[] position = positioner.computePosition(layoutParams.width, layoutParams.height,
                service.getResources().getDisplayMetrics().widthPixels, service.getResources().getDisplayMetrics().heightPixels);
        layoutParams.x = position[0];
        layoutParams.y = position[1];
        try {
            windowManager.updateViewLayout(root, layoutParams);
        } catch (Exception ignored) {
        }
        View header = root.findViewById(R.id.notes_header);
        if (header != null) header.setOnTouchListener(new NoteHeaderDragListener(this, root));
        View gripRight = root.findViewById(R.id.btn_notes_stretch);
        if (gripRight != null) gripRight.setOnTouchListener(new NoteRightGripTouchListener(this));
        View gripLeft = root.findViewById(R.id.btn_notes_stretch_left);
        if (gripLeft != null) gripLeft.setOnTouchListener(new NoteLeftGripTouchListener(this));
        refreshList();
    }

    public final void bindViews(View root) {
        contentView = root;
        listHeaderView = root.findViewById(R.id.notes_list_header);
        displayModeButton = root.findViewById(R.id.btn_notes_display_mode);
        notesList = root.findViewById(R.id.rv_notes);
        notesAdapter = new NotesAdapter(this);
        notesAdapter.detailMode = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("notes_list_display_mode", false);
        notesList.setLayoutManager(new LinearLayoutManager(service));
        notesList.setAdapter(notesAdapter);
        detailContainer = root.findViewById(R.id.note_detail_container);
        detailHeaderView = root.findViewById(R.id.notes_detail_header);
        detailToolbarView = root.findViewById(R.id.notes_detail_toolbar);
        detailFooterView = root.findViewById(R.id.notes_detail_footer);
        formatToolbar = detailToolbarView;
        titleEdit = root.findViewById(R.id.et_note_title);
        charCountView = root.findViewById(R.id.tv_note_char_count);
        undoButton = root.findViewById(R.id.btn_notes_undo);
        redoButton = root.findViewById(R.id.btn_notes_redo);
        saveButton = root.findViewById(R.id.btn_notes_save);
        editToggleButton = root.findViewById(R.id.btn_toggle_preview);
        editScrollView = root.findViewById(R.id.sv_edit_content);
        previewView = root.findViewById(R.id.tv_preview);
        editor = root.findViewById(R.id.et_content);
        contentEdit = editor;
        editText = editor;
        contentEditor = editor;
        noteEditText = editor;
        NotesPositioner positioner = new NotesPositioner(this);
        editor.setOnTaskToggleListener(positioner);
        editor.setOnBackKeyListener(positioner);
        editor.addTextChangedListener(new ImageSpanCleanupWatcher(this));
        editor.addTextChangedListener(new NoteTextSyncWatcher(this));
        textChangeListener = editor;
        imageToolbarContainer = root.findViewById(R.id.notes_image_toolbar_container);
        imageToolbarView = null;
        captionEdit = null;
        editor.setOnImageClickListener(new GoogleLoginClickListener(this, 0));
        root.findViewById(R.id.btn_add_note).setOnClickListener(new NotesToolbarClickListener(this, 2));
        root.findViewById(R.id.btn_notes_close).setOnClickListener(new NoteEditorClickListener(this, 15));
        displayModeButton.setOnClickListener(new NoteEditorClickListener(this, 28));
        root.findViewById(R.id.btn_detail_back).setOnClickListener(new NoteEditorClickListener(this, 16));
        undoButton.setOnClickListener(new NoteEditorClickListener(this, 12));
        redoButton.setOnClickListener(new NoteEditorClickListener(this, 13));
        saveButton.setOnClickListener(new NoteEditorClickListener(this, 14));
        editToggleButton.setOnClickListener(new NoteEditorClickListener(this, 10));
        root.findViewById(R.id.btn_note_bold).setOnClickListener(new NotesToolbarClickListener(this, 0));
        root.findViewById(R.id.btn_note_italic).setOnClickListener(new NotesToolbarClickListener(this, 1));
        root.findViewById(R.id.btn_note_underline).setOnClickListener(new NoteEditorClickListener(this, 18));
        root.findViewById(R.id.btn_note_strike).setOnClickListener(new NoteEditorClickListener(this, 22));
        root.findViewById(R.id.btn_note_clear_format).setOnClickListener(new NotesToolbarClickListener(this, 3));
        root.findViewById(R.id.btn_insert_image).setOnClickListener(new NoteEditorClickListener(this, 17));
        root.findViewById(R.id.btn_export_as_image).setOnClickListener(new NotesExportClickListener(this));
        TextView copyButton = root.findViewById(R.id.btn_copy);
        TextView pasteButton = root.findViewById(R.id.btn_paste);
        copyButton.setOnClickListener(new NoteEditorClickListener(this, 19));
        pasteButton.setOnClickListener(new NoteEditorClickListener(this, 20));
        // The copy and paste labels follow the selection while the window is open.
        selectionHandler = new Handler(Looper.getMainLooper());
        selectionRunnable = new NoteCopyPasteLabelRunnable(this, copyButton, pasteButton);
        selectionHandler.post(selectionRunnable);
        detailContainer.setVisibility(View.GONE);
    }

    /** Saves the window size after a resize grip moved. */
    public static void applyWindowSize(NotesManager manager, int width, int height) {
        manager.service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit()
                .putInt("notes_window_width", width).putInt("notes_window_height", height).apply();
    }

    /** Stores the window position as a fraction of the free space (read by NotesPositioner). */
    public final void savePosition(int x, int y) {
        if (floatingView == null || windowManager == null) return;
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int freeX = dm.widthPixels - floatingView.getWidth();
        int freeY = dm.heightPixels - floatingView.getHeight();
        service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("notes_position_saved", true)
                .putFloat("notes_position_ratio_x", freeX > 0 ? Math.max(0f, Math.min(1f, (float) x / freeX)) : 0.5f)
                .putFloat("notes_position_ratio_y", freeY > 0 ? Math.max(0f, Math.min(1f, (float) y / freeY)) : 0.5f)
                .apply();
    }

    public final void saveWindowPosition(int x, int y) {
        savePosition(x, y);
    }

    public final void openNote(int position) {
        if (position >= 0 && position < noteItems.size()) openNote(noteItems.get(position), false);
    }

    /** Shows the editor with the note; the window takes key focus while a note is open. */
    public final void openNote(NoteItem item, boolean isNew) {
        if (item == null || floatingView == null) return;
        currentNote = item;
        isNewNote = isNew;
        previewMode = false;
        undoStack.clear();
        redoStack.clear();
        View list = floatingView.findViewById(R.id.root_container);
        if (list != null) list.setVisibility(View.GONE);
        listHeaderView.setVisibility(View.GONE);
        floatingView.findViewById(R.id.btn_add_note).setVisibility(View.GONE);
        displayModeButton.setVisibility(View.GONE);
        detailContainer.setVisibility(View.VISIBLE);
        detailHeaderView.setVisibility(View.VISIBLE);
        detailToolbarView.setVisibility(View.VISIBLE);
        detailFooterView.setVisibility(View.VISIBLE);
        floatingView.findViewById(R.id.btn_detail_back).setVisibility(View.VISIBLE);
        editScrollView.setVisibility(View.VISIBLE);
        previewView.setVisibility(View.GONE);
        titleEdit.setText(item.title != null ? item.title : "");
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        try {
            windowManager.updateViewLayout(floatingView, layoutParams);
        } catch (Exception ignored) {
        }
        isRestoring = true;
        suppressTracking = true;
        editor.setText("");
        suppressTracking = false;
        isRestoring = false;
        if (editor.getWidth() == 0) {
            layoutPending = true;
            editor.getViewTreeObserver().addOnGlobalLayoutListener(new NoteLoadLayoutListener(this, item.dirPath));
        } else {
            loadNoteContent(item.dirPath);
        }
        updateUndoRedoState();
    }

    public final void exitDetail() {
        new NoteEditorClickListener(this, 16).onClick(detailContainer);
    }

    public final void closeWindow() {
        if (currentNote != null) saveNote(false);
        currentNote = null;
        FloatWindowUtils.removeFloatView(WINDOW_TAG);
        floatingView = null;
        floatView = null;
        notesView = null;
        editor = null;
        contentEdit = null;
        editText = null;
        contentEditor = null;
        noteEditText = null;
    }

    public final void handleBackKey() {
        if (currentNote != null) {
            exitDetail();
        } else if (floatingView != null) {
            closeWindow();
        }
    }

    public final void setFormatPanelVisible(boolean visible) {
        if (detailToolbarView != null) detailToolbarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void showPreview(String text) {
        if (previewView == null || editor == null) return;
        previewView.setText(editor.getText() != null ? new SpannableStringBuilder(editor.getText()) : text);
    }

    public final void dismissPopups() {
        FloatWindowUtils.removeFloatView("notesDeleteDialog");
        if (popupView != null) popupView.setVisibility(View.GONE);
    }

    public final void openPanel(int which) {
        View[] panels = {textStylePanel, colorPanel, paragraphPanel};
        for (int i = 0; i < panels.length; i++) {
            if (panels[i] != null) panels[i].setVisibility(i == which ? View.VISIBLE : View.GONE);
        }
        updatePanelButtons();
    }

    public final void updatePanelButtons() {
    }

    public final void refreshToolbar() {
        if (editor != null) editor.invalidate();
    }

    public final void updateImageHandles() {
        if (editor != null) editor.invalidate();
    }

    public final void handleScrollChanged() {
        updateImageHandles();
    }

    public final void closeImageDesc() {
        if (imageDescText != null) imageDescText.setVisibility(View.GONE);
    }

    public final void performOverlayAction() {
        if (imageToolbarContainer != null) imageToolbarContainer.setVisibility(View.GONE);
    }

    public final void afterOverlayAction() {
        refreshToolbar();
    }

    public final void prepareImageRemoval() {
        saveUndoState();
    }

    /** Places the image toolbar centred on (x, y) of its container, kept inside the container. */
    public final void showAtPosition(float x, float y) {
        if (imageToolbarView == null || imageToolbarContainer == null) return;
        float maxX = Math.max(0, imageToolbarContainer.getWidth() - imageToolbarView.getWidth());
        float maxY = Math.max(0, imageToolbarContainer.getHeight() - imageToolbarView.getHeight());
        imageToolbarView.setX(Math.max(0, Math.min(x - imageToolbarView.getWidth() / 2f, maxX)));
        imageToolbarView.setY(Math.max(0, Math.min(y - imageToolbarView.getHeight() / 2f, maxY)));
        imageToolbarView.setVisibility(View.VISIBLE);
    }

    /** Draws the note's text and pictures into a PNG in the notes directory and shows it. */
    public final String exportToPng() {
        if (editor == null || currentNote == null || editor.getText() == null) return null;
        int width = Math.max(editor.getWidth(), dpToPx(300));
        android.text.StaticLayout layout = android.text.StaticLayout.Builder.obtain(editor.getText(), 0, editor.getText().length(),
                editor.getPaint(), width - 2 * dpToPx(12)).build();
        int height = layout.getHeight() + 2 * dpToPx(12);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(dpToPx(12), dpToPx(12));
        layout.draw(canvas);
        File out = new File(currentNote.dirPath, "export_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            Log.e("NotesManager", "export failed", e);
            return null;
        }
        return out.getAbsolutePath();
    }

    /** The export button: writes the PNG and opens it in the preview window. */
    public static final class NotesExportClickListener implements View.OnClickListener {
        public final NotesManager manager;

        public NotesExportClickListener(NotesManager manager) {
            this.manager = manager;
        }

        @Override
        public void onClick(View v) {
            String path = manager.exportToPng();
            if (path != null) {
                new unnamed.ActionClickListener(manager, -1, path).onClick(v);
            }
        }
    }

}
