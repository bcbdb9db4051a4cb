/*
 * Runs one of three deferred jobs chosen by kind, using four untyped slots whose meaning depends
 * on kind. Kind 0 clones a floating text overlay for FloatingBallService, and kind 1 reports a
 * failed AI drawing request to AiDrawingResultHandler. Any other kind, including the 2 set by the
 * four-argument constructor, decodes a note attachment thumbnail and posts the outcome through the
 * adapter's mainHandler. Kinds 0 and 1 are built with the five-argument constructor, as
 * MenuActionListener does for cloning.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

import unnamed.TextActionClickListener;

public final class BackgroundTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); every value other than 0 and 1 falls through to the thumbnail
     * branch.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object detail;
    public final Object extra;

    /**
     * Builds the thumbnail job: payload is the file name inside the note's files folder, and extra
     * is the key the decoded bitmap is cached under.
     */
    public BackgroundTaskRunnable(NotesAdapter.NoteViewHolder noteViewHolder, NotesManager.NoteItem noteItem, String str, String str2) {
        this.kind = 2;
        this.owner = noteViewHolder;
        this.detail = noteItem;
        this.payload = str;
        this.extra = str2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Clone a floating text view slightly below the original
                final FloatingBallService service = (FloatingBallService) this.owner;
                String str = (String) this.payload;
                final FloatingBallService.TextStyle textStyle = (FloatingBallService.TextStyle) this.detail;
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.extra;
                Context context = FloatingBallService.context;
                final WindowManager windowManager = (WindowManager) service.getSystemService("window");
                final TextView textView = new TextView(service);
                textView.setText(str);
                textView.setPadding(10, 6, 10, 6);
                textView.setTextSize(textStyle.textSize);
                textView.setTextColor(textStyle.textColor);
                textView.setBackgroundColor(textStyle.bgColor);
                // The clone gets its own TextStyle copy in its tag, so later style edits to one
                // text do not change the other.
                FloatingBallService.TextStyle textStyle2 = new FloatingBallService.TextStyle();
                textStyle2.textSize = textStyle.textSize;
                textStyle2.font = textStyle.font;
                textStyle2.textColor = textStyle.textColor;
                textStyle2.bgColor = textStyle.bgColor;
                textView.setTag(R.id.tag_text_style, textStyle2);
                service.applyTextFont(textView, textStyle.font);
                // Wrap-content size; the gravity makes x and y offsets from the top-left, so the
                // clone keeps the original x and sits 30 dp lower.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2, 2038, 552, -3);
                params.gravity = 8388659;
                params.x = layoutParams.x;
                params.y = layoutParams.y + service.dpToPx(30);
                textView.setClickable(true);
                textView.setOnClickListener(new TextActionClickListener(service, textView, str, 1));
                textView.setOnTouchListener(new FloatingTextDragListener(params, windowManager, textView));
                // Adding to floatingTexts and floatingTextParams together keeps the two lists
                // index-aligned; MenuActionListener finds a text's params by its index in
                // floatingTexts.
                windowManager.addView(textView, params);
                service.floatingTexts.add(textView);
                service.floatingTextParams.add(params);
                service.floatViewTypes.put(textView, "text");
                return;
            case 1:
                AiDrawingHttpCallback callbackHolder = (AiDrawingHttpCallback) this.owner;
                Call call = (Call) this.payload;
                IOException e = (IOException) this.detail;
                AiDrawingResultHandler callback = (AiDrawingResultHandler) this.extra;
                // The error is reported only when the call was not cancelled. A message containing
                // "timeout" becomes the timeout string; any other message, including null, is
                // passed on unchanged.
                if (!call.isCanceled()) {
                    if (e.getMessage() != null && e.getMessage().contains("timeout")) {
                        callback.postResult(callbackHolder.service.getString(R.string.ai_drawing_timeout));
                        return;
                    } else {
                        callback.postResult(e.getMessage());
                        return;
                    }
                }
                return;
            default:
                // Load a downscaled thumbnail for a note attachment
                NotesAdapter.NoteViewHolder noteViewHolder = (NotesAdapter.NoteViewHolder) this.owner;
                NotesManager.NoteItem noteItem = (NotesManager.NoteItem) this.detail;
                String str2 = (String) this.payload;
                String str3 = (String) this.extra;
                NotesAdapter notesAdapter = noteViewHolder.adapter;
                Handler handler = notesAdapter.mainHandler;
                try {
                    // The file is looked up at the note's dirPath, then files, then payload; a
                    // missing path or a directory posts HideNoteImageTask with code 2.
                    File noteDir = new File(noteItem.dirPath);
                    File file = new File(noteDir, "files");
                    File file2 = new File(file, str2);
                    if (file2.exists() && file2.isFile()) {
                        // Target edge is 64 dp converted to pixels, for example 128 px at density
                        // 2.
                        int applyDimension = (int) TypedValue.applyDimension(1, 64.0f, noteViewHolder.imageView.getContext().getResources().getDisplayMetrics());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the image bounds, so no pixel memory is
                        // allocated before the sample size is known.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file2.getAbsolutePath(), options);
                        int i2 = options.outHeight;
                        int i3 = options.outWidth;
                        int i4 = 1;
                        // Sample size is the smaller of the rounded height and width ratios. At
                        // 128 px, a 1000x800 image gives round(6.25)=6 and round(7.81)=8, so 6. If
                        // only one side exceeds the target, the other ratio can round to 0, which
                        // BitmapFactory treats as 1.
                        if (i2 > applyDimension || i3 > applyDimension) {
                            float targetSize = applyDimension;
                            int round = Math.round(i2 / targetSize);
                            int round2 = Math.round(i3 / targetSize);
                            i4 = round < round2 ? round : round2;
                        }
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = i4;
                        Bitmap decodeFile = BitmapFactory.decodeFile(file2.getAbsolutePath(), options);
                        // A null result from the full decode posts code 0; any exception thrown
                        // along the way posts code 1.
                        if (decodeFile != null) {
                            // The bitmap is cached under extra before the display task is posted.
                            notesAdapter.bitmapCache.put(str3, decodeFile);
                            handler.post(new BackgroundTask(noteViewHolder, 2, noteItem, decodeFile));
                            return;
                        } else {
                            handler.post(new HideNoteImageTask(noteViewHolder, noteItem, 0));
                            return;
                        }
                    }
                    handler.post(new HideNoteImageTask(noteViewHolder, noteItem, 2));
                    return;
                } catch (Exception ex) {
                    handler.post(new HideNoteImageTask(noteViewHolder, noteItem, 1));
                    return;
                }
        }
    }

    public BackgroundTaskRunnable(int i, Object obj, Object obj2, Object obj3, Object obj4) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
        this.detail = obj3;
        this.extra = obj4;
    }
}
