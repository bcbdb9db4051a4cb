package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.ResizableImageSpan;
import com.welsarex.miu.view.RichEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NotesManagerTest {

    @Test
    public void savedNoteReadsBackSameTextAndSpans() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        NotesManager manager = new NotesManager(service);
        long now = System.currentTimeMillis() / 1000L;
        File dir = NotesManager.createNoteFile(now);
        assertNotNull(dir);
        NotesManager.NoteItem item = new NotesManager.NoteItem(dir.getName(), dir.getAbsolutePath(), now, now, "", null);

        manager.editor = new RichEditText(service, null);
        manager.contentEditor = manager.editor;
        manager.currentNote = item;
        manager.editor.setText("Hello bold world");
        Editable text = manager.editor.getText();
        text.setSpan(new StyleSpan(Typeface.BOLD), 6, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new UnderlineSpan(), 11, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        manager.saveNote(false);

        // Reopened in a fresh editor through the load path the window uses.
        manager.editor = new RichEditText(service, null);
        manager.contentEditor = manager.editor;
        new BackgroundTask(manager, 3, item, NotesManager.readContent(item)).run();

        Editable loaded = manager.editor.getText();
        assertEquals("Hello bold world", loaded.toString());
        StyleSpan[] bold = loaded.getSpans(0, loaded.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(6, loaded.getSpanStart(bold[0]));
        assertEquals(10, loaded.getSpanEnd(bold[0]));
        UnderlineSpan[] underline = loaded.getSpans(0, loaded.length(), UnderlineSpan.class);
        assertEquals(1, underline.length);
        assertEquals(11, loaded.getSpanStart(underline[0]));
        assertEquals(16, loaded.getSpanEnd(underline[0]));
    }

    /** A manager editing a new, empty note, as after the list's add button. */
    private static NotesManager openNewNote(FloatingBallService service) {
        NotesManager manager = new NotesManager(service);
        long now = System.currentTimeMillis() / 1000L;
        File dir = NotesManager.createNoteFile(now);
        manager.currentNote = new NotesManager.NoteItem(dir.getName(), dir.getAbsolutePath(), now, now, "", null);
        manager.noteItems.add(manager.currentNote);
        manager.editor = new RichEditText(service, null);
        manager.contentEdit = manager.editor;
        return manager;
    }

    /** Adds a note holding the example picture and taps the picture; returns the note's text. */
    private static Editable tapNewPicture(NotesManager manager) throws Exception {
        manager.floatingView.findViewById(R.id.btn_add_note).performClick();
        // The new note's (empty) text loads before the picture goes in, and the picture is laid out before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        manager.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        manager.addImage(Uri.fromFile(new File("examples/picture.png")));
        Editable text = manager.editor.getText();
        shadowOf(Looper.getMainLooper()).idle();
        manager.editor.imageClickListener.onImageClick(text.getSpans(0, text.length(), ResizableImageSpan.class)[0], null);
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** Opens the note and waits for its content to load: the pictures it then shows. */
    private static ResizableImageSpan[] open(NotesManager manager, NotesManager.NoteItem item) throws Exception {
        manager.openNote(item, false);
        shadowOf(Looper.getMainLooper()).idle();
        manager.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        Editable text = manager.editor.getText();
        return text.getSpans(0, text.length(), ResizableImageSpan.class);
    }

    /** The picture toolbar's zoom button, then a touch at the zoom bar's end. */
    private static void zoomToTheBarsEnd(NotesManager manager) {
        manager.imageToolbarView.findViewById(R.id.iv_zoom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            manager.zoomSeekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, manager.zoomSeekBar.getWidth(), 10, 0));
        }
    }

    @Test
    public void pickedImageIsCopiedIntoNoteAndShown() {
        NotesManager manager = openNewNote(Robolectric.buildService(FloatingBallService.class).get());
        manager.editor.setText("牛奶");
        manager.editor.setSelection(2);

        manager.addImage(Uri.fromFile(new File("examples/picture.png")));

        Editable text = manager.editor.getText();
        assertTrue(text.toString().startsWith("牛奶[[img:"));
        assertEquals(1, text.getSpans(0, text.length(), ResizableImageSpan.class).length);
        assertEquals(1, new File(manager.currentNote.dirPath, "files").list().length);
    }

    /** Back from the image picker the window reads its list again; the open note, once saved, shows in its row at once. */
    @Test
    public void noteSavedAfterThePickerShowsInItsRow() {
        NotesManager manager = new NotesManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.showFloatWindow();
        manager.floatingView.findViewById(R.id.btn_add_note).performClick();
        manager.showFloatWindow();
        manager.editor.setText("牛奶");

        manager.floatingView.findViewById(R.id.btn_notes_save).performClick();

        assertEquals("牛奶", manager.notesAdapter.items.get(0).content);
    }

    /**
     * A tapped picture's toolbar has its buttons in one row and leaves most of the window free; its zoom button
     * swaps the row for the zoom bar with its value, and a touch at the bar's end shows 200% and doubles the picture.
     */
    @Test
    public void pictureToolbarKeepsItsButtonsInOneRow() throws Exception {
        NotesManager manager = new NotesManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.showFloatWindow();
        Editable text = tapNewPicture(manager);

        View toolbar = manager.imageToolbarView;
        int[] first = new int[2];
        int[] last = new int[2];
        toolbar.findViewById(R.id.iv_desc).getLocationOnScreen(first);
        toolbar.findViewById(R.id.iv_delete).getLocationOnScreen(last);
        assertEquals(first[1], last[1]);
        assertTrue(toolbar.getHeight() < manager.imageToolbarContainer.getHeight() / 2);

        toolbar.findViewById(R.id.iv_zoom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, manager.toolbarMainLayout.getVisibility());
        assertEquals("100%", manager.zoomValueText.getText().toString());
        assertTrue(manager.zoomValueText.getWidth() > 0);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            manager.zoomSeekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, manager.zoomSeekBar.getWidth(), 10, 0));
        }
        assertEquals("200%", manager.zoomValueText.getText().toString());
        assertEquals(240, text.getSpans(0, text.length(), ResizableImageSpan.class)[0].getDrawable().getBounds().width());
    }

    /** After the window is closed and opened again, a tap on a picture shows its toolbar in the new window, and its zoom resizes the picture. */
    @Test
    public void reopenedWindowShowsPictureToolbar() throws Exception {
        NotesManager manager = new NotesManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.showFloatWindow();
        tapNewPicture(manager);
        manager.floatingView.findViewById(R.id.btn_notes_close).performClick();
        manager.showFloatWindow();
        Editable text = tapNewPicture(manager);

        assertTrue(manager.imageToolbarView.isShown());
        zoomToTheBarsEnd(manager);
        assertEquals(240, text.getSpans(0, text.length(), ResizableImageSpan.class)[0].getDrawable().getBounds().width());
    }

    /**
     * In a reopened window, 描述 on a picture shows its field under the picture; the text typed there, once a tap beside
     * leaves it, shows under the picture and is read back with the note; 描述 brings it back into the field, and an
     * emptied field leaves none.
     */
    @Test
    public void pictureDescriptionIsKeptUnderThePicture() throws Exception {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        NotesManager manager = new NotesManager(service);
        manager.showFloatWindow();
        tapNewPicture(manager);
        manager.imageToolbarView.findViewById(R.id.iv_desc).performClick();
        manager.floatingView.findViewById(R.id.btn_notes_close).performClick();
        manager.showFloatWindow();
        Editable text = tapNewPicture(manager);

        manager.imageToolbarView.findViewById(R.id.iv_desc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.captionEdit.isShown());
        int[] editor = new int[2];
        int[] field = new int[2];
        manager.editor.getLocationOnScreen(editor);
        manager.captionEdit.getLocationOnScreen(field);
        assertTrue(field[1] > editor[1] + manager.editor.getTotalPaddingTop() + manager.selectedImageRect.bottom);
        manager.captionEdit.setText("早餐");
        manager.imageToolbarContainer.performClick();
        assertEquals("早餐", text.getSpans(0, text.length(), ResizableImageSpan.class)[0].caption);

        // Read back in a fresh editor through the load path the window uses.
        NotesManager.NoteItem item = manager.currentNote;
        RichEditText shown = manager.editor;
        manager.editor = new RichEditText(service, null);
        manager.contentEditor = manager.editor;
        new BackgroundTask(manager, 3, item, NotesManager.readContent(item)).run();
        Editable loaded = manager.editor.getText();
        assertEquals("早餐", loaded.getSpans(0, loaded.length(), ResizableImageSpan.class)[0].caption);

        manager.editor = shown;
        manager.contentEditor = shown;
        int withCaption = shown.getLayout().getHeight();
        manager.imageToolbarView.findViewById(R.id.iv_desc).performClick();
        assertEquals("早餐", manager.captionEdit.getText().toString());
        // The caption's line is left to the field.
        assertTrue(shown.getLayout().getHeight() < withCaption);
        manager.captionEdit.setText("");
        manager.imageToolbarContainer.performClick();
        assertFalse(NotesManager.readContent(item).contains("|"));
    }

    /** A described picture with a second picture on the next line: once the note is opened again, its line keeps room for its description. */
    @Test
    public void reopenedNoteLeavesRoomForAPicturesDescription() throws Exception {
        NotesManager manager = new NotesManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.showFloatWindow();
        tapNewPicture(manager);
        manager.imageToolbarView.findViewById(R.id.iv_desc).performClick();
        manager.captionEdit.setText("梨两个");
        manager.imageToolbarContainer.performClick();
        manager.editor.setSelection(manager.editor.length());
        manager.addImage(Uri.fromFile(new File("examples/picture.png")));
        NotesManager.NoteItem item = manager.currentNote;
        manager.floatingView.findViewById(R.id.btn_notes_close).performClick();
        manager.showFloatWindow();
        ResizableImageSpan[] spans = open(manager, item);
        Editable text = manager.editor.getText();
        assertEquals("梨两个", spans[0].caption);
        Layout layout = manager.editor.getLayout();
        int firstTop = layout.getLineTop(layout.getLineForOffset(text.getSpanStart(spans[0])));
        int secondTop = layout.getLineTop(layout.getLineForOffset(text.getSpanStart(spans[1])));
        int captionBottom = firstTop + spans[0].getDrawable().getBounds().height() + spans[0].captionHeight(manager.editor.getPaint());
        // Closed again, so that the tests after this one open a window of their own.
        manager.floatingView.findViewById(R.id.btn_notes_close).performClick();
        assertTrue(secondTop >= captionBottom);
    }

    /** Back to the list and opened again, a note shows its picture, whose file a deletion by hand still removes. */
    @Test
    public void noteOpenedFromTheListKeepsItsPicture() throws Exception {
        NotesManager manager = new NotesManager(Robolectric.buildService(FloatingBallService.class).get());
        manager.showFloatWindow();
        tapNewPicture(manager);
        NotesManager.NoteItem item = manager.currentNote;
        manager.floatingView.findViewById(R.id.btn_detail_back).performClick();
        ResizableImageSpan[] spans = open(manager, item);
        Editable text = manager.editor.getText();
        assertEquals(1, spans.length);
        File picture = new File(spans[0].src);
        assertTrue(picture.exists());
        text.delete(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0]));
        assertFalse(picture.exists());
        manager.floatingView.findViewById(R.id.btn_notes_close).performClick();
    }

    /** A picture zoomed on the zoom bar keeps that size once the note is saved and opened again. */
    @Test
    public void zoomedPictureKeepsItsSizeOnReopen() throws Exception {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        NotesManager manager = new NotesManager(service);
        manager.showFloatWindow();
        tapNewPicture(manager);
        zoomToTheBarsEnd(manager);
        NotesManager.NoteItem item = manager.currentNote;
        manager.floatingView.findViewById(R.id.btn_notes_close).performClick();

        // Reopened in a fresh editor through the load path the window uses.
        manager.currentNote = item;
        manager.editor = new RichEditText(service, null);
        manager.contentEditor = manager.editor;
        new BackgroundTask(manager, 3, item, NotesManager.readContent(item)).run();

        Editable loaded = manager.editor.getText();
        assertEquals(240, loaded.getSpans(0, loaded.length(), ResizableImageSpan.class)[0].getDrawable().getBounds().width());
    }

    @Test
    public void deleteButtonRemovesNoteOnceConfirmed() {
        NotesManager manager = openNewNote(Robolectric.buildService(FloatingBallService.class).get());
        NotesManager.NoteItem item = manager.currentNote;

        manager.editNote(item);
        FloatWindowUtils.getFloatView("notesDeleteDialog").findViewById(R.id.btn_confirm).performClick();

        assertFalse(new File(item.dirPath).exists());
        assertTrue(manager.noteItems.isEmpty());
    }

    @Test
    public void exportDrawsNoteIntoPng() {
        NotesManager manager = openNewNote(Robolectric.buildService(FloatingBallService.class).get());
        manager.editor.setText("牛奶 面包 鸡蛋");

        String path = manager.exportToPng();

        assertNotNull(path);
        assertTrue(BitmapFactory.decodeFile(path).getHeight() > 0);
    }

    /** Centring a line that another line follows centres it and leaves the note as it was. */
    @Test
    public void centringALineFollowedByAnother() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        NotesManager manager = new NotesManager(service);
        manager.editor = new RichEditText(service, null);
        manager.contentEditor = manager.editor;
        manager.editor.setText("牛奶\n面包");
        manager.editor.setSelection(1);

        manager.applyAlignment(Layout.Alignment.ALIGN_CENTER);

        assertEquals("牛奶\n面包", manager.editor.getText().toString());
        assertEquals(1, manager.editor.getText().getSpans(0, 1, android.text.style.AlignmentSpan.class).length);
    }

    @Test
    public void enterOnEmptyLineBelowBulletAddsNoPrefix() {
        NotesManager manager = openNewNote(Robolectric.buildService(FloatingBallService.class).get());
        manager.editor.setText("● milk\n");
        Editable text = manager.editor.getText();

        text.insert(text.length(), "\n");

        assertEquals("● milk\n\n", text.toString());
    }

    @Test
    public void enterInsideCentredParagraphsKeepsLaterOnesCentred() {
        NotesManager manager = openNewNote(Robolectric.buildService(FloatingBallService.class).get());
        manager.editor.setText("aaa\nbbb\nccc");
        manager.editor.setSelection(0, 11);
        manager.applyAlignment(Layout.Alignment.ALIGN_CENTER);
        Editable text = manager.editor.getText();

        text.insert(2, "\n");

        int ccc = text.toString().indexOf("ccc");
        android.text.style.AlignmentSpan[] spans = text.getSpans(ccc, ccc + 3, android.text.style.AlignmentSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Layout.Alignment.ALIGN_CENTER, spans[0].getAlignment());
    }
}
