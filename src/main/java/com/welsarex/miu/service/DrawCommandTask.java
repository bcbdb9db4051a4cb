/*
 * Turns a JSON drawing command into matching lists of Android Path and Paint objects for
 * FloatingBallService, or reports a drawing failure through the service, or passes the command
 * string straight to the callback, depending on the mode. Mode 2 only wraps the same callback and
 * command in a new mode 1 task and posts it to the main looper. Mode 1 builds one Path and one
 * Paint for each recognised entry of the command's "steps" array. It stores both lists on the
 * service and posts a follow-up task to the main looper. Any exception thrown while parsing ends
 * in a posted error task and does not propagate.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welsarex.miu.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DrawingTaskRunnable;
import unnamed.DeferredServiceTask;

/**
 * Modes: 0 reports a drawing failure, 1 parses the drawing command into paths and paints,
 * 2 reposts mode 1 on the main thread, anything else forwards the command to the callback.
 */
public final class DrawCommandTask implements Runnable {
    /**
     * Fixed at construction; run reads it once, so a given task always takes the same branch.
     */
    public final int mode;
    /**
     * Modes 0 and 1 reach FloatingBallService through callback.service, the fallback mode calls
     * postResult on it, and mode 2 passes it unchanged to the task it posts.
     */
    public final AiDrawingResultHandler callback;
    /**
     * Mode 1 expects JSON object text holding a "steps" array, mode 0 formats it into a failure
     * message, and the fallback mode forwards it untouched.
     */
    public final String command;

    /**
     * Stores the three values without checking them.
     */
    public DrawCommandTask(AiDrawingResultHandler callback, String command, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.command = command;
    }

    /**
     * Copies the fields into locals and switches on mode. Every branch returns, including both the
     * try and catch paths of mode 1, so case 1 never falls through into case 0 even though case 0
     * follows it.
     */
    @Override
    public final void run() {
        int mode = this.mode;
        String command = this.command;
        AiDrawingResultHandler callback = this.callback;
        switch (mode) {
            default: {
                // Any mode other than 0, 1 or 2 hands the raw command to callback.postResult
                // without parsing it.
                callback.postResult(command);
                return;
            }
            case 2: {
                // The new task reuses the same callback and command but with mode 1, so parsing
                // runs later from the main thread's queue instead of on the current thread.
                new Handler(Looper.getMainLooper()).post(new DrawCommandTask(callback, command, 1));
                return;
            }
            case 1: {
                FloatingBallService service = callback.service;
                String parsingMessage = service.getString(R.string.ai_drawing_success_parsing);
                // This status update happens before the try block, so an exception from getString
                // or updateDrawingStatus escapes run instead of reaching the error task below.
                service.updateDrawingStatus(0, parsingMessage);
                try {
                    Log.d("AI_DRAWING", "==================================================");
                    Log.d("AI_DRAWING", "\u5f00\u59cb\u6267\u884c\u7ed8\u56fe\u547d\u4ee4:");
                    Log.d("AI_DRAWING", command);
                    Log.d("AI_DRAWING", "==================================================");
                    // Malformed JSON or a missing "steps" key throws JSONException here, which the
                    // catch turns into the posted error task.
                    JSONArray steps = new JSONObject(command).getJSONArray("steps");
                    Log.d("AI_DRAWING", "\u7ed8\u56fe\u6b65\u9aa4\u6570: " + steps.length());
                    // The two lists are filled in lockstep, so element i of each belongs to the
                    // same step; a step with an unknown type is added to neither.
                    ArrayList paths = new ArrayList();
                    ArrayList paints = new ArrayList();
                    int index = 0;
                    while (index < steps.length()) {
                        JSONObject step = steps.getJSONObject(index);
                        String type = step.getString("type");
                        // The index advances before the type switch, so the continue in the
                        // default case still moves on to the next step instead of retrying the
                        // same one; it also makes logged step numbers start at 1.
                        index++;
                        Log.d("AI_DRAWING", "\u6b65\u9aa4 " + index + " - \u7c7b\u578b: " + type);
                        Log.d("AI_DRAWING", "\u6b65\u9aa4\u8be6\u60c5: " + step.toString());
                        Path path = new Path();
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        // optInt truncates a fractional width, so 2.5 becomes 2, and the default
                        // is 5. Color.parseColor throws IllegalArgumentException on an unparseable
                        // string, which aborts the whole command through the catch, not just this
                        // step.
                        paint.setStrokeWidth(step.optInt("strokeWidth", 5));
                        paint.setColor(Color.parseColor(step.optString("color", "#FF0000")));
                        // The sector, text and arrow cases below override the style chosen here.
                        paint.setStyle(step.optBoolean("fill", false) ? Paint.Style.FILL : Paint.Style.STROKE);
                        // Any value other than "round" or "square", including an unexpected
                        // spelling, selects BUTT.
                        String strokeCap = step.optString("strokeCap", "round");
                        if ("round".equals(strokeCap)) {
                            paint.setStrokeCap(Paint.Cap.ROUND);
                        } else if ("square".equals(strokeCap)) {
                            paint.setStrokeCap(Paint.Cap.SQUARE);
                        } else {
                            paint.setStrokeCap(Paint.Cap.BUTT);
                        }
                        // Likewise, any value other than "round" or "bevel" selects MITER.
                        String strokeJoin = step.optString("strokeJoin", "round");
                        if ("round".equals(strokeJoin)) {
                            paint.setStrokeJoin(Paint.Join.ROUND);
                        } else if ("bevel".equals(strokeJoin)) {
                            paint.setStrokeJoin(Paint.Join.BEVEL);
                        } else {
                            paint.setStrokeJoin(Paint.Join.MITER);
                        }
                        switch (type) {
                            case "path":
                            case "freePath": {
                                // "points" is required, because getJSONArray throws if it is
                                // absent. An empty array leaves the Path empty, yet it is still
                                // added to the lists.
                                JSONArray points = step.getJSONArray("points");
                                boolean smooth = step.optBoolean("smooth", true);
                                if (points.length() > 0) {
                                    JSONObject first = points.getJSONObject(0);
                                    path.moveTo((float) first.getDouble("x"), (float) first.getDouble("y"));
                                    // Smoothing needs at least three points. For A(0,0), B(10,0),
                                    // C(10,10), D(0,10), the loop emits quadTo with control B
                                    // ending at (10,5), then control C ending at (5,10), and the
                                    // final lineTo reaches D. With only two points, or with smooth
                                    // false, straight segments join every point.
                                    if (points.length() > 2 && smooth) {
                                        // Quadratic curves through the midpoints of consecutive points
                                        int pointIndex = 1;
                                        while (pointIndex < points.length() - 1) {
                                            JSONObject point = points.getJSONObject(pointIndex);
                                            pointIndex++;
                                            JSONObject next = points.getJSONObject(pointIndex);
                                            float x = (float) point.getDouble("x");
                                            float y = (float) point.getDouble("y");
                                            path.quadTo(x, y, ((float) next.getDouble("x") + x) / 2.0F,
                                                    ((float) next.getDouble("y") + y) / 2.0F);
                                        }
                                        // The loop stops at the midpoint of the last two points,
                                        // so this lineTo is what makes the path end exactly on the
                                        // final point.
                                        JSONObject last = points.getJSONObject(points.length() - 1);
                                        path.lineTo((float) last.getDouble("x"), (float) last.getDouble("y"));
                                    } else {
                                        for (int pointIndex = 1; pointIndex < points.length(); pointIndex++) {
                                            JSONObject point = points.getJSONObject(pointIndex);
                                            path.lineTo((float) point.getDouble("x"), (float) point.getDouble("y"));
                                        }
                                    }
                                    // close draws back to the first point of the current contour.
                                    if (step.optBoolean("close", false)) {
                                        path.close();
                                    }
                                }
                                break;
                            }
                            case "circle": {
                                // cx, cy and radius are all required; a missing key throws and
                                // fails the whole command.
                                path.addCircle((float) step.getDouble("cx"), (float) step.getDouble("cy"),
                                        (float) step.getDouble("radius"), Path.Direction.CW);
                                break;
                            }
                            // All sub-paths go into one Path and share this step's Paint, and each
                            // sub-path starts its own contour with moveTo.
                            case "multiPath": {
                                JSONArray subPaths = step.getJSONArray("paths");
                                boolean smooth = step.optBoolean("smooth", true);
                                for (int subIndex = 0; subIndex < subPaths.length(); subIndex++) {
                                    JSONObject subPath = subPaths.getJSONObject(subIndex);
                                    JSONArray points = subPath.getJSONArray("points");
                                    // A sub-path's own "smooth" takes priority; otherwise the
                                    // step-level value, itself defaulting to true, applies.
                                    boolean subSmooth = subPath.optBoolean("smooth", smooth);
                                    // Empty sub-paths are skipped and add nothing to the shared
                                    // Path.
                                    if (points.length() <= 0) {
                                        continue;
                                    }
                                    JSONObject first = points.getJSONObject(0);
                                    path.moveTo((float) first.getDouble("x"), (float) first.getDouble("y"));
                                    // Uses the same midpoint smoothing as the "path" case, applied
                                    // to each sub-path separately.
                                    if (points.length() > 2 && subSmooth) {
                                        int pointIndex = 1;
                                        while (pointIndex < points.length() - 1) {
                                            JSONObject point = points.getJSONObject(pointIndex);
                                            pointIndex++;
                                            JSONObject next = points.getJSONObject(pointIndex);
                                            float x = (float) point.getDouble("x");
                                            float y = (float) point.getDouble("y");
                                            path.quadTo(x, y, (x + (float) next.getDouble("x")) / 2.0F,
                                                    ((float) next.getDouble("y") + y) / 2.0F);
                                        }
                                        JSONObject last = points.getJSONObject(points.length() - 1);
                                        path.lineTo((float) last.getDouble("x"), (float) last.getDouble("y"));
                                    } else {
                                        for (int pointIndex = 1; pointIndex < points.length(); pointIndex++) {
                                            JSONObject point = points.getJSONObject(pointIndex);
                                            path.lineTo((float) point.getDouble("x"), (float) point.getDouble("y"));
                                        }
                                    }
                                    // Closing is decided per sub-path and returns to that
                                    // sub-path's first point.
                                    if (subPath.optBoolean("close", false)) {
                                        path.close();
                                    }
                                }
                                break;
                            }
                            case "sector": {
                                // Every sector key is optional, so a step with none of them still
                                // draws a 90-degree wedge of radius 200 centred at (540, 1200).
                                float cx = (float) step.optDouble("cx", 540.0);
                                float cy = (float) step.optDouble("cy", 1200.0);
                                float radius = (float) step.optDouble("radius", 200.0);
                                float startAngle = (float) step.optDouble("startAngle", 0.0);
                                float sweepAngle = (float) step.optDouble("sweepAngle", 90.0);
                                Log.d("AI_DRAWING", "Drawing sector: cx=" + cx + ", cy=" + cy + ", r=" + radius
                                        + ", start=" + startAngle + ", sweep=" + sweepAngle);
                                // The oval is the circle's bounding square; with the defaults it
                                // spans (340, 1000) to (740, 1400).
                                RectF oval = new RectF(cx - radius, cy - radius, cx + radius, radius + cy);
                                // Because the path starts at the centre, arcTo adds a line out to
                                // the arc's start, and close adds the line back, producing a
                                // wedge. Angles are in degrees, and sweep runs clockwise.
                                path.moveTo(cx, cy);
                                path.arcTo(oval, startAngle, sweepAngle);
                                path.close();
                                // The sector is always filled, whatever the step's "fill" flag
                                // says.
                                paint.setStyle(Paint.Style.FILL);
                                break;
                            }
                            case "bezierPath": {
                                // Segments are applied in order to one Path. A segment whose type
                                // is none of the four handled below is silently ignored, while the
                                // step itself is still kept.
                                JSONArray segments = step.getJSONArray("segments");
                                for (int segmentIndex = 0; segmentIndex < segments.length(); segmentIndex++) {
                                    JSONObject segment = segments.getJSONObject(segmentIndex);
                                    switch (segment.getString("type")) {
                                        case "lineTo": {
                                            path.lineTo((float) segment.getDouble("x"), (float) segment.getDouble("y"));
                                            break;
                                        }
                                        case "moveTo": {
                                            path.moveTo((float) segment.getDouble("x"), (float) segment.getDouble("y"));
                                            break;
                                        }
                                        case "quadTo": {
                                            // cx and cy are the single control point; cubicTo
                                            // below takes two control points, cx1/cy1 and cx2/cy2.
                                            path.quadTo((float) segment.getDouble("cx"), (float) segment.getDouble("cy"),
                                                    (float) segment.getDouble("x"), (float) segment.getDouble("y"));
                                            break;
                                        }
                                        case "cubicTo": {
                                            path.cubicTo((float) segment.getDouble("cx1"), (float) segment.getDouble("cy1"),
                                                    (float) segment.getDouble("cx2"), (float) segment.getDouble("cy2"),
                                                    (float) segment.getDouble("x"), (float) segment.getDouble("y"));
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                                if (step.optBoolean("close", false)) {
                                    path.close();
                                }
                                break;
                            }
                            case "line": {
                                float x1 = (float) step.getDouble("x1");
                                float y1 = (float) step.getDouble("y1");
                                float x2 = (float) step.getDouble("x2");
                                float y2 = (float) step.getDouble("y2");
                                // Makes an open two-point path; no "close" key is read for lines.
                                path.moveTo(x1, y1);
                                path.lineTo(x2, y2);
                                break;
                            }
                            case "text": {
                                // text, x and y are required, and y is the baseline passed to
                                // getTextPath.
                                String text = step.getString("text");
                                float x = (float) step.getDouble("x");
                                float y = (float) step.getDouble("y");
                                float textSize = (float) step.optDouble("textSize", 30.0);
                                // A separate Paint supplies the size and typeface used only to
                                // build the glyph outlines. The step's paint then fills them, so
                                // its stroke width, cap and join have no visible effect under
                                // FILL.
                                Paint textPaint = new Paint();
                                textPaint.setTextSize(textSize);
                                textPaint.setTypeface(Typeface.DEFAULT);
                                textPaint.getTextPath(text, 0, text.length(), x, y, path);
                                paint.setStyle(Paint.Style.FILL);
                                // -16777216 is 0xFF000000, opaque black; it replaces the red
                                // default only when the step gives no "color".
                                if (!step.has("color")) {
                                    paint.setColor(-16777216);
                                }
                                break;
                            }
                            case "arrow": {
                                float x1 = (float) step.getDouble("x1");
                                float y1 = (float) step.getDouble("y1");
                                float x2 = (float) step.getDouble("x2");
                                float y2 = (float) step.getDouble("y2");
                                // "width" takes priority over "strokeWidth", both read as
                                // truncated ints with a default of 5. The result sizes the head
                                // and later replaces the stroke width set earlier.
                                float width = step.optInt("width", step.optInt("strokeWidth", 5));
                                path.moveTo(x1, y1);
                                path.lineTo(x2, y2);
                                // Arrow head: a triangle ahead of the line end, its base behind it
                                double angle = Math.atan2(y2 - y1, x2 - x1);
                                // For a line from (0,0) to (100,0) with width 5, the angle is 0
                                // and headOffset is 10, so the tip lands at (110,0). backOffset is
                                // 20, putting the base centre at (80,0), and halfWidth 15 places
                                // the other two corners at (80,-15) and (80,15).
                                float headOffset = width * 2.0F;
                                float tipX = (float) (Math.cos(angle) * headOffset + x2);
                                float tipY = (float) (headOffset * Math.sin(angle) + y2);
                                double backOffset = 6.0F * width - headOffset;
                                float baseY = (float) (y2 - Math.sin(angle) * backOffset);
                                double baseX = (float) (x2 - Math.cos(angle) * backOffset);
                                double halfWidth = 3.0F * width;
                                // The head is a separate closed contour in the same Path as the
                                // shaft.
                                path.moveTo(tipX, tipY);
                                path.lineTo((float) (Math.sin(angle) * halfWidth + baseX),
                                        (float) (baseY - Math.cos(angle) * halfWidth));
                                path.lineTo((float) (baseX - Math.sin(angle) * halfWidth),
                                        (float) (Math.cos(angle) * halfWidth + baseY));
                                path.close();
                                // FILL_AND_STROKE fills the head triangle and also strokes the
                                // shaft at the arrow's width.
                                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                                paint.setStrokeWidth(width);
                                break;
                            }
                            case "rectangle": {
                                // All four edges are required, and a missing one fails the whole
                                // command.
                                path.addRect((float) step.getDouble("left"), (float) step.getDouble("top"),
                                        (float) step.getDouble("right"), (float) step.getDouble("bottom"),
                                        Path.Direction.CW);
                                break;
                            }
                            default: {
                                // Unknown types are logged and skipped without adding anything to
                                // either list.
                                Log.w("FloatingBallService", "\u672a\u77e5\u7684\u7ed8\u56fe\u7c7b\u578b: " + type);
                                continue;
                            }
                        }
                        paths.add(path);
                        paints.add(paint);
                    }
                    // Results are handed over only when at least one step produced a Path, so an
                    // empty or all-unknown steps array takes the warning branch below.
                    if (!paths.isEmpty()) {
                        Log.d("AI_DRAWING", "==================================================");
                        Log.d("AI_DRAWING", "\u89e3\u6790\u5b8c\u6210\uff0c\u51c6\u5907\u663e\u793a\u901a\u77e5: " + paths.size() + " \u4e2a\u8def\u5f84");
                        Log.d("AI_DRAWING", "==================================================");
                        // The service receives these same two list objects, replacing any it held.
                        service.savedPaths = paths;
                        service.savedPaints = paints;
                        // A start time 12,700 ms ago gives 12 seconds by integer division. A start
                        // time of 0 counts as unrecorded and leaves elapsed at 0. Resetting it
                        // afterwards keeps a later run from reusing the same start.
                        long elapsedSeconds = 0L;
                        if (service.aiDrawingStartTime > 0L) {
                            elapsedSeconds = (System.currentTimeMillis() - service.aiDrawingStartTime) / 1000L;
                        }
                        service.aiDrawingStartTime = 0L;
                        // The follow-up task receives the service and the elapsed seconds, and
                        // runs from the main looper's queue.
                        new Handler(Looper.getMainLooper()).post(new DrawingTaskRunnable(service, elapsedSeconds, 3));
                        return;
                    }
                    Log.w("AI_DRAWING", "\u65e0\u6cd5\u7ed8\u5236: paths\u4e3a\u7a7a");
                    // This case posts task code 28, distinct from the 29 used when an exception
                    // occurs.
                    new Handler(Looper.getMainLooper()).post(new DeferredServiceTask(service, 28));
                    return;
                }
                catch (Exception exception) {
                    // Covers bad JSON, missing required keys, unparseable colours and any other
                    // exception raised inside the try, all ending in the same posted task.
                    Log.e("AI_DRAWING", "\u6267\u884cAI\u7ed8\u56fe\u547d\u4ee4\u5931\u8d25: " + exception.getMessage());
                    exception.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new DeferredServiceTask(service, 29));
                    return;
                }
            }
            case 0: {
                FloatingBallService service = callback.service;
                // In this mode the command is used as the format argument for the failure string
                // resource rather than parsed as JSON.
                String failureMessage = service.getString(R.string.ai_drawing_failed_prefix, command);
                service.updateDrawingStatus(2, failureMessage);
                return;
            }
        }
    }
}
