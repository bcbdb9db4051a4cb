/*
 * Creates two built-in text stickers once per install, guarded by a boolean in SharedPreferences
 * that is set only after both succeed. Each sticker goes in its own folder under external storage
 * as two files: sticker.json, which holds outline points sampled from the glyph paths of the text,
 * and preview.png, which is a filled render of the same paths. generateTextSticker turns the text
 * lines into Paths and their joint bounds. It then passes each Path to buildContourJson, writes
 * the JSON, and finally hands the same Paths and bounds to writePreview.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import com.welsarex.miu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成内置文字贴纸.
 * 每个贴纸 = {folderName}/sticker.json (轮廓点数据) + preview.png (填充预览图).
 */
public abstract class BuiltinStickerGenerator {

    private static final String PREFS_NAME = "AppSettings";
    /**
     * Once this flag is true, generateBuiltinStickers returns at once on every later call until
     * the preference is cleared.
     */
    private static final String PREF_GENERATED = "builtin_stickers_generated_v2";
    private static final String TAG = "BuiltinStickerGen";
    /**
     * A single ARGB int used for the drawing paint, the JSON "color" field and the preview fill,
     * so all three match.
     */
    private static final int STICKER_COLOR = -5382426;

    public static void generateBuiltinStickers(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(PREF_GENERATED, false)) {
            return;
        }

        // If mkdirs fails, the method returns before setting the flag, so the next call tries
        // again from the start.
        File stickersRoot = new File(Environment.getExternalStorageDirectory(),
                "Documents/ScreenMark/Stickers/Uncategorized");
        if (!stickersRoot.exists() && !stickersRoot.mkdirs()) {
            Log.w(TAG, "cannot create stickers root: " + stickersRoot);
            return;
        }

        // Folder names and texts come from string resources, so they follow the resource set
        // resolved for the current configuration.
        String placeFolder = context.getString(R.string.builtin_sticker_place_name);
        String createFolder = context.getString(R.string.builtin_sticker_create_name);
        String[] placeLines = new String[] { context.getString(R.string.builtin_sticker_place_text) };
        String[] createLines = new String[] {
                context.getString(R.string.builtin_sticker_create_line1),
                context.getString(R.string.builtin_sticker_create_line2) };

        boolean ok1 = generateTextSticker(new File(stickersRoot, placeFolder), placeLines);
        boolean ok2 = generateTextSticker(new File(stickersRoot, createFolder), createLines);

        // Both stickers were already attempted on the previous two lines. The flag is set only if
        // both report success; otherwise the next run skips whichever folder is already complete.
        if (ok1 & ok2) {
            prefs.edit().putBoolean(PREF_GENERATED, true).apply();
            Log.d(TAG, "builtin stickers generated");
        } else {
            Log.w(TAG, "builtin sticker generation incomplete, will retry");
        }
    }

    /**
     * Returns true when the folder already holds both files or both were written now. Returns
     * false if the folder can't be created, the preview fails, or any exception occurs. Each array
     * entry becomes one line of text.
     */
    public static boolean generateTextSticker(File folder, String[] lines) {
        File jsonFile = new File(folder, "sticker.json");
        File previewFile = new File(folder, "preview.png");

        // Only the presence of both files counts as done; their contents are not checked.
        if (jsonFile.exists() && previewFile.exists()) {
            return true;
        }
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }

        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(STICKER_COLOR);
            paint.setTextSize(110f);
            paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));

            Path[] paths = new Path[lines.length];
            RectF bounds = new RectF();
            boolean first = true;

            for (int i = 0; i < lines.length; i++) {
                String text = lines[i];
                Path p = new Path();
                float x = 0f;
                float y = 110f + i * 148.5f;
                paint.getTextPath(text, 0, text.length(), x, y, p);
                paths[i] = p;

                RectF tb = new RectF();
                p.computeBounds(tb, true);
                // The first line's bounds seed the union, so the empty initial RectF at the origin
                // is never merged in. With an empty lines array, bounds stay at zero and the inset
                // makes them -8..8.
                if (first) {
                    bounds.set(tb);
                    first = false;
                } else {
                    bounds.union(tb);
                }
            }

            // 四周各扩展 8px
            bounds.inset(-8f, -8f);

            // One timestamp is shared by every path entry and by the top-level "timestamp" field.
            long now = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            JSONArray pathsArr = new JSONArray();
            // One JSON entry per text line, each holding the points of all contours of that line's
            // glyphs.
            for (Path p : paths) {
                pathsArr.put(buildContourJson(p, now));
            }
            json.put("paths", pathsArr);
            json.put("pressurePaths", new JSONArray());
            json.put("drawnImages", new JSONArray());
            json.put("cubePathMapping", new JSONObject());
            // The saved bounds already include the 8 px margin added above.
            json.put("boundsLeft", (double) bounds.left);
            json.put("boundsTop", (double) bounds.top);
            json.put("boundsRight", (double) bounds.right);
            json.put("boundsBottom", (double) bounds.bottom);
            json.put("timestamp", now);

            // The JSON is written before the preview. If the preview then fails, the pair check at
            // the top fails on the next call, and both files are rewritten.
            try (Writer w = new FileWriter(jsonFile)) {
                w.write(json.toString());
                w.flush();
            }

            return writePreview(previewFile, paths, bounds, paint);
        } catch (Exception e) {
            Log.e(TAG, "generateTextSticker failed: " + folder, e);
            return false;
        }
    }

    /**
     * Walks every contour of the path and samples a point every 2 length units, plus the exact
     * endpoint. Only the first sampled point of each contour has isContourStart true. For example,
     * a contour of length 5 yields samples at distances 0, 2 and 4 (the first one flagged), then
     * the endpoint at 5.
     */
    public static JSONObject buildContourJson(Path path, long timestamp) throws JSONException {
        JSONObject paths = new JSONObject();
        JSONArray points = new JSONArray();
        PathMeasure pm = new PathMeasure(path, false);
        float[] pos = new float[2];
        do {
            float len = pm.getLength();
            // Inside a do-while, continue jumps to the nextContour() check, so a zero-length
            // contour is skipped without looping forever.
            if (len == 0f) continue;
            // 每条轮廓的第一个点标记为起点
            boolean isFirst = true;
            for (float d = 0f; d < len; d += 2f) {
                if (pm.getPosTan(d, pos, null)) {
                    JSONObject pt = new JSONObject();
                    pt.put("x", pos[0]);
                    pt.put("y", pos[1]);
                    pt.put("distance", d);
                    pt.put("isContourStart", isFirst);
                    isFirst = false;
                    points.put(pt);
                }
            }
            if (pm.getPosTan(len, pos, null)) {
                JSONObject pt = new JSONObject();
                pt.put("x", pos[0]);
                pt.put("y", pos[1]);
                pt.put("distance", len);
                pt.put("isContourStart", false);
                points.put(pt);
            }
        } while (pm.nextContour());

        // All contours of the path share one "points" array; the style fields describe a fill with
        // zero stroke width.
        paths.put("points", points);
        paths.put("color", STICKER_COLOR);
        paths.put("strokeWidth", 0);
        paths.put("alpha", 255);
        paths.put("style", "FILL");
        paths.put("strokeCap", "BUTT");
        paths.put("strokeJoin", "MITER");
        paths.put("xfermode", "NORMAL");
        paths.put("timestamp", timestamp);
        paths.put("isDashed", false);
        paths.put("dashPhase", 0);
        return paths;
    }

    /**
     * Adds 24 px of padding around the bounds and shrinks the image so its longer side is at most
     * 800 px; it never enlarges. Example: bounds 1000×300 give w=1048 and h=348, scale ≈0.763, and
     * an 800×266 bitmap.
     */
    public static boolean writePreview(File outFile, Path[] paths, RectF bounds, Paint paint) {
        int pad = 24;
        int w = Math.max(1, Math.round(bounds.width() + pad * 2));
        int h = Math.max(1, Math.round(bounds.height() + pad * 2));
        float scale = Math.min(1f, 800f / Math.max(w, h));
        int outW = Math.max(1, Math.round(w * scale));
        int outH = Math.max(1, Math.round(h * scale));

        Bitmap bmp = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Scaling is applied before translating, so the translation is in unscaled path units and
        // moves the bounds' top-left to (24, 24).
        canvas.scale(scale, scale);
        canvas.translate(pad - bounds.left, pad - bounds.top);

        // Works on a copy, so the caller's paint is left unchanged.
        Paint fill = new Paint(paint);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(STICKER_COLOR);
        for (Path p : paths) {
            canvas.drawPath(p, fill);
        }

        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            // The quality argument has no effect for PNG; the result is compress's own success
            // flag.
            return bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            Log.e(TAG, "writePreview failed", e);
            return false;
        } finally {
            // The bitmap is recycled on both success and failure, after compress has finished with
            // it.
            bmp.recycle();
        }
    }
}
