package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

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
}
