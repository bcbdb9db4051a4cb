/*
 * Renders a cube net of up to six grid cells, folds it in 3D about the edges the cells share, and
 * projects it onto the canvas. setNetCells copies and checks the cells and sets connected, which
 * onDraw reads to choose between a hint, a flat layout or the folded view. For the folded view
 * onDraw picks a root face and walks the cells breadth-first, so each face takes its frame from
 * the face that reached it, turned by foldProgress about their shared edge. It then centres,
 * rotates, projects and depth-sorts the faces and paints each with its bitmap or a shaded colour.
 * Touch input drives rotation and scaleFactor, and each setter calls invalidate to redraw.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Faces are unit squares: one grid cell becomes one face with edge length 1 in model space, and
 * the projection scale turns that into pixels.
 */
public class CubeNetFoldView extends View {

    /**
     * Immutable 3D vector; every operation returns a new instance, so a shared Vec3 can be reused
     * without being changed.
     */
    public static class Vec3 {
        public final float x, y, z;
        public Vec3(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
        public final Vec3 add(Vec3 o) { return new Vec3(x + o.x, y + o.y, z + o.z); }
        public final Vec3 subtract(Vec3 o) { return new Vec3(x - o.x, y - o.y, z - o.z); }
        public final Vec3 scale(float s) { return new Vec3(x * s, y * s, z * s); }
        /**
         * A zero-length vector yields the zero vector rather than dividing by zero, so
         * rotateVector called with a zero axis returns v scaled by cos(angle).
         */
        public final Vec3 normalize() {
            float len = (float) Math.sqrt(x * x + y * y + z * z);
            if (len == 0f) return new Vec3(0, 0, 0);
            return new Vec3(x / len, y / len, z / len);
        }
    }

    /**
     * Pose of one folded face: origin is its centre, axisX and axisY span its plane, and axisZ is
     * its normal, which the colour shading uses.
     */
    public static class Face {
        public Vec3 origin;
        public Vec3 axisX;
        public Vec3 axisY;
        public Vec3 axisZ;
        public Vec3[] corners;

        /**
         * Requires corners to hold four slots and origin, axisX and axisY to be set. Corners go
         * counter-clockwise from (-x,-y): 0 = (-,-), 1 = (+,-), 2 = (+,+), 3 = (-,+), each half a
         * unit along the axes. The bitmap mapping, edge strokes and label mapping in onDraw depend
         * on this order.
         */
        public final void updateCorners() {
            corners[0] = origin.subtract(axisX.scale(.5f)).subtract(axisY.scale(.5f));
            corners[1] = origin.add(axisX.scale(.5f)).subtract(axisY.scale(.5f));
            corners[2] = origin.add(axisX.scale(.5f)).add(axisY.scale(.5f));
            corners[3] = origin.subtract(axisX.scale(.5f)).add(axisY.scale(.5f));
        }
    }

    /**
     * Indexed by position in netCells, not by grid cell; a null array or null entry makes that
     * face fall back to a colour.
     */
    public Bitmap[] faceBitmaps;
    /**
     * Each entry is a {row, col} pair in a 5 by 5 grid; row grows downward, which the fold maps to
     * -axisY.
     */
    public int[][] netCells;
    /**
     * Set by setNetCells; true only when the cells are non-empty, at most six, in bounds, distinct
     * and edge-connected, which the folding code in onDraw relies on.
     */
    public boolean connected;
    /**
     * Fallback colours per face index, taken modulo the array length.
     */
    public static final int[] faceColors = new int[]{
            0xFFFF5B5B,
            0xFF4A90E2,
            0xFF22CFA0,
            0xFFFFC83D,
            0xFF8E5BE8,
            0xFF68717B
    };
    public static final String[] faceLabels = {"1", "2", "3", "4", "5", "6"};
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scales a 90 degree fold: 0 is flat, 1 and -1 fold fully in opposite directions.
     */
    public float foldProgress; // -1..1
    /**
     * Index into netCells of the face kept fixed at the world origin; any out-of-range value makes
     * onDraw pick a root itself.
     */
    public int fixedFaceIndex = 2;
    /**
     * Angle in radians about the vertical axis, changed by horizontal drags and left unbounded.
     */
    public float rotationX = 0.08f;
    /**
     * Tilt in radians about the horizontal axis, changed by vertical drags and clamped to plus or
     * minus 1.2 in adjustRotation.
     */
    public float rotationY = 0.22f;
    public float scaleFactor = 1f;
    /**
     * Finger distance and scale captured when a second pointer goes down; each pinch move scales
     * from these rather than from the previous move, so errors do not build up.
     */
    public float pinchStartDistance;
    public float pinchStartScale = 1f;
    public boolean pinching;
    public float lastTouchX;
    public float lastTouchY;
    public boolean dragging;

    public CubeNetFoldView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Default net: four cells along row 1, plus the cells above and below column 1, a cross of
        // six faces.
        netCells = new int[][]{
                new int[]{1,0}, new int[]{1,1}, new int[]{1,2}, new int[]{1,3},
                new int[]{0,1}, new int[]{2,1}
        };
        // Set directly because the default net is known to be connected and no setNetCells check
        // runs for it.
        connected = true;
        // The view draws into a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(toPx(1.4f));
        outlinePaint.setColor(0x88FFFFFF);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(toPx(1.1f));
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setColor(0xCCFFFFFF);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(toPx(1f));
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setColor(0x33000000);
        labelPaint.setColor(0xFFFFFFFF);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setColor(0xFF666666);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(toPx(12f));
    }

    public Bitmap[] getFaceBitmaps() {
        return faceBitmaps;
    }

    public int getFixedFaceIndex() {
        return fixedFaceIndex;
    }

    public float getFoldProgress() {
        return foldProgress;
    }

    /**
     * Returns a deep copy, so callers cannot change the stored cells without going through
     * setNetCells.
     */
    public int[][] getNetCells() {
        int[][] copy = new int[netCells.length][2];
        for (int i = 0; i < netCells.length; i++) {
            copy[i][0] = netCells[i][0];
            copy[i][1] = netCells[i][1];
        }
        return copy;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * points holds x,y pairs per corner, so corner a sits at indices 2a and 2a+1.
     */
    public static void drawEdge(Canvas canvas, float[] points, int a, int b, Paint paint) {
        canvas.drawLine(points[a * 2], points[a * 2 + 1], points[b * 2], points[b * 2 + 1], paint);
    }

    public final float toPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With netCells empty onDraw only draws a hint text; it sets no face state.
        canvas.drawColor(Color.TRANSPARENT);
        if (netCells.length == 0) {
            canvas.drawText("选择格子生成预览", getWidth() / 2f, getHeight() / 2f, hintPaint);
            return;
        }
        if (!connected) {
            canvas.drawText("选中的格子需要相邻连通", getWidth() / 2f, getHeight() / 2f, hintPaint);
            // Flat layout: each cell is a seventh of the smaller view side, times the pinch scale.
            float size = Math.min(getWidth(), getHeight()) / 7f;
            size *= scaleFactor;
            // Starting min at 4 and max at 0 means any in-range cell replaces both; for cells in
            // columns 0 to 3, minC is 0 and maxC is 3.
            float minR = 4, maxR = 0, minC = 4, maxC = 0;
            for (int[] cell : netCells) {
                minR = Math.min(minR, cell[0]);
                maxR = Math.max(maxR, cell[0]);
                minC = Math.min(minC, cell[1]);
                maxC = Math.max(maxC, cell[1]);
            }
            // Centre the bounding box of the selected cells in the view
            float originLeft = (getWidth() / 2f) - (minC + maxC + 1) * size / 2f;
            float originTop = (getHeight() / 2f) - (minR + maxR + 1) * size / 2f;
            // Moves the layout down 18dp so the cells sit below the hint text drawn at the centre.
            float offsetY = originTop + toPx(18f);
            for (int i = 0; i < netCells.length; i++) {
                int r = netCells[i][0];
                int c = netCells[i][1];
                float left = originLeft + (c) * size;
                float top = offsetY + (r) * size;
                RectF rect = new RectF(left, top, left + size, top + size);
                if (faceBitmaps != null && i < faceBitmaps.length && faceBitmaps[i] != null) {
                    canvas.drawBitmap(faceBitmaps[i], null, rect, null);
                } else {
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(0x66888888);
                    canvas.drawRect(rect, fillPaint);
                }
                canvas.drawRect(rect, outlinePaint);
            }
            return;
        }
        // From here connected is true, so every cell is in bounds and distinct and there are at
        // most six faces.
        Face[] faces = new Face[netCells.length];
        for (int i = 0; i < netCells.length; i++) {
            Face f = new Face();
            f.corners = new Vec3[4];
            faces[i] = f;
        }
        boolean[][] grid = new boolean[5][5];
        int[][] cellToIndex = new int[5][5];
        // -1 marks grid cells with no face, so the neighbour scan can tell an empty cell from face
        // index 0.
        for (int[] row : cellToIndex) Arrays.fill(row, -1);
        for (int i = 0; i < netCells.length; i++) {
            int r = netCells[i][0];
            int c = netCells[i][1];
            grid[r][c] = true;
            cellToIndex[r][c] = i;
        }
        int rootIndex = -1;
        // A valid fixedFaceIndex wins; the default of 2 roots the default cross at cell (1,2).
        if (fixedFaceIndex >= 0 && fixedFaceIndex < netCells.length) {
            rootIndex = fixedFaceIndex;
        } else {
            // Pick the cell with the most neighbours, nearest to the centroid on ties
            float avgRow = 0, avgCol = 0;
            for (int[] cell : netCells) {
                avgRow += cell[0];
                avgCol += cell[1];
            }
            avgRow /= netCells.length;
            avgCol /= netCells.length;
            int[] dr = {-1, 1, 0, 0};
            int[] dc = {0, 0, -1, 1};
            float bestDist = Float.MAX_VALUE;
            int bestNeighbor = -1;
            // bestNeighbor starts at -1, so the first cell always wins at first. Later cells
            // replace it only with more neighbours, or equal neighbours and a smaller squared
            // distance to the mean cell. In the default cross, cell (1,1) has four neighbours and
            // wins.
            for (int i = 0; i < netCells.length; i++) {
                int r = netCells[i][0];
                int c = netCells[i][1];
                int neighborCount = 0;
                for (int d = 0; d < 4; d++) {
                    int nr = r + dr[d], nc = c + dc[d];
                    if (nr >= 0 && nr < 5 && nc >= 0 && nc < 5 && grid[nr][nc] && cellToIndex[nr][nc] >= 0) {
                        neighborCount++;
                    }
                }
                float dist = (r - avgRow) * (r - avgRow) + (c - avgCol) * (c - avgCol);
                if (neighborCount > bestNeighbor || (neighborCount == bestNeighbor && dist < bestDist)) {
                    bestNeighbor = neighborCount;
                    bestDist = dist;
                    rootIndex = i;
                }
            }
        }
        // The root sits at the world origin with the standard axes; every other face is placed
        // relative to it.
        Face root = faces[rootIndex];
        root.axisX = new Vec3(1, 0, 0);
        root.axisY = new Vec3(0, 1, 0);
        root.axisZ = new Vec3(0, 0, 1);
        root.origin = new Vec3(0, 0, 0);
        boolean[] visited = new boolean[netCells.length];
        visited[rootIndex] = true;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(rootIndex);
        // Breadth-first walk: a face is marked visited when queued, so each face gets its pose
        // once, from the first already-placed neighbour that reaches it. Because the set is
        // connected, every face is reached.
        while (!queue.isEmpty()) {
            int idx = queue.remove();
            int r = netCells[idx][0];
            int c = netCells[idx][1];
            // Offsets are {row delta, col delta}.
            int[][] neighborOffsets = {{0, 1}, {0, -1}, {-1, 0}, {1, 0}};
            for (int[] off : neighborOffsets) {
                int nr = r + off[0];
                int nc = c + off[1];
                if (nr < 0 || nr >= 5 || nc < 0 || nc >= 5 || !grid[nr][nc]) continue;
                int nIdx = cellToIndex[nr][nc];
                if (visited[nIdx]) continue;
                Face parent = faces[idx];
                Face child = faces[nIdx];
                float angle = (float) (foldProgress * (Math.PI / 2));
                // hinge is where the child's centre would lie in the parent's plane, one unit
                // away; a row step goes along -axisY because rows grow downward.
                Vec3 hinge = parent.origin.add(parent.axisX.scale(off[1])).add(parent.axisY.scale(-off[0]));
                // center is the midpoint of the shared edge, the pivot of the fold.
                Vec3 center = parent.origin
                        .add(parent.axisX.scale(off[1] * .5f))
                        .add(parent.axisY.scale(-off[0] * .5f));
                // A left or right neighbour folds about the parent's axisY and an upper or lower
                // neighbour about its axisX. direction sets the sign so the same foldProgress
                // bends every edge the same way.
                Vec3 axis = off[1] != 0 ? parent.axisY : parent.axisX;
                float direction = off[1] != 0 ? -off[1] : -off[0];
                float theta = angle * direction;
                // Rotates the flat child centre about the edge midpoint. Example: right neighbour
                // at foldProgress 1 gives theta = -pi/2, and the offset (0.5,0,0) turns into
                // (0,0,0.5), so the child centre lands at (0.5,0,0.5), folded toward +z.
                Vec3 originWorld = center.add(rotateVector(hinge.subtract(center), axis, theta));
                // Rotating the parent's axes by the same theta stacks the folds along the walk, so
                // a face two steps from the root carries both rotations.
                Vec3 axisX = rotateVector(parent.axisX, axis, theta);
                Vec3 axisY = rotateVector(parent.axisY, axis, theta);
                Vec3 axisZ = rotateVector(parent.axisZ, axis, theta);
                child.origin = originWorld;
                child.axisX = axisX;
                child.axisY = axisY;
                child.axisZ = axisZ;
                visited[nIdx] = true;
                queue.add(nIdx);
            }
        }
        for (int i = 0; i < faces.length; i++) faces[i].updateCorners();
        // Averages all corners and shifts every face by the result, so view rotation pivots about
        // the middle of the shape and not about the root face.
        Vec3 sum = new Vec3(0, 0, 0);
        int count = 0;
        for (int i = 0; i < faces.length; i++) {
            Face f = faces[i];
            f.updateCorners();
            for (Vec3 c : f.corners) {
                sum = sum.add(c);
                count++;
            }
        }
        if (count != 0) {
            Vec3 center = sum.scale(1f / count);
            for (int i = 0; i < faces.length; i++) {
                faces[i].origin = faces[i].origin.subtract(center);
                faces[i].updateCorners();
            }
        }
        // At scale 1 a unit face edge spans 28% of the smaller view side.
        float scale = Math.min(getWidth(), getHeight()) * 0.28f * scaleFactor;
        // Fixed at six entries, which matches the six-cell limit kept by setNetCells.
        float[][] faceScreenPoints = new float[6][8];
        float[] depths = new float[6];
        for (int i = 0; i < faces.length; i++) {
            for (int j = 0; j < 4; j++) {
                Vec3 corner = faces[i].corners[j];
                float rx = rotationX, ry = rotationY;
                // Rotate around the vertical axis, tilt, then apply a slight perspective
                float cosY = (float) Math.cos(rx), sinY = (float) Math.sin(rx);
                float z1 = corner.z * cosY - corner.x * sinY;
                float cosX = (float) Math.cos(ry), sinX = (float) Math.sin(ry);
                float z2 = corner.y * sinX + z1 * cosX;
                // A larger z2 gives a smaller divisor and so a larger image, meaning that corner
                // is nearer the viewer; at z2 = 1 the divisor is 0.94.
                float perspective = 1f - z2 * 0.06f;
                float x1 = corner.z * sinY + corner.x * cosY;
                float y1 = corner.y * cosX - z1 * sinX;
                float sx = x1 * scale / perspective + getWidth() / 2f;
                float sy = getHeight() / 2f - y1 * scale / perspective;
                faceScreenPoints[i][j * 2] = sx;
                faceScreenPoints[i][j * 2 + 1] = sy;
                // The face depth is the mean z2 of its four corners.
                depths[i] += z2;
            }
            depths[i] /= 4f;
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < faces.length; i++) order.add(i);
        final float[] finalDepths = depths;
        // Ascending depth paints the farthest faces first so nearer faces cover them, a painter's
        // ordering that uses one depth per face.
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(finalDepths[a], finalDepths[b]);
            }
        });
        for (int idx : order) {
            Path path = new Path();
            path.moveTo(faceScreenPoints[idx][0], faceScreenPoints[idx][1]);
            for (int i = 1; i < 4; i++) {
                path.lineTo(faceScreenPoints[idx][i * 2], faceScreenPoints[idx][i * 2 + 1]);
            }
            path.close();
            boolean drewBitmap = false;
            if (faceBitmaps != null && idx < faceBitmaps.length && faceBitmaps[idx] != null) {
                Bitmap bmp = faceBitmaps[idx];
                float[] pts = faceScreenPoints[idx];
                float left = Math.min(pts[0], Math.min(pts[2], Math.min(pts[4], pts[6])));
                float top = Math.min(pts[1], Math.min(pts[3], Math.min(pts[5], pts[7])));
                float right = Math.max(pts[0], Math.max(pts[2], Math.max(pts[4], pts[6])));
                float bottom = Math.max(pts[1], Math.max(pts[3], Math.max(pts[5], pts[7])));
                float faceWidth = right - left;
                float faceHeight = bottom - top;
                // Faces seen nearly edge-on, under one pixel wide or tall, are skipped, but
                // drewBitmap is still set, so no colour is drawn for them either.
                if (!(faceWidth < 1f) && !(faceHeight < 1f)) {
                    canvas.save();
                    canvas.clipPath(path);
                    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    float src[] = new float[]{
                            0, 0,
                            bmp.getWidth(), 0,
                            bmp.getWidth(), bmp.getHeight(),
                            0, bmp.getHeight()
                    };
                    // Bitmap corners map to face corners 3, 2, 1, 0, so the top-left of the image
                    // lands on the (-x,+y) corner and the image reads upright while the face is
                    // flat.
                    float dst[] = new float[]{
                            pts[6], pts[7],
                            pts[4], pts[5],
                            pts[2], pts[3],
                            pts[0], pts[1]
                    };
                    Matrix matrix = new Matrix();
                    // setPolyToPoly returns false when it cannot build the mapping; the bitmap is
                    // then skipped, while the clip save and restore still pair up.
                    if (matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
                        canvas.concat(matrix);
                        canvas.drawBitmap(bmp, 0, 0, bitmapPaint);
                    }
                    canvas.restore();
                }
                drewBitmap = true;
            }
            if (!drewBitmap) {
                int baseColor = faceColors[idx % faceColors.length];
                // Shading uses the normal in model space before the view rotation, so a face's
                // shade changes with folding but not with dragging.
                Vec3 normal = faces[idx].axisZ.normalize();
                Vec3 light = new Vec3(-.35f, .8f, .5f).normalize();
                float diffuse = Math.max(0, normal.x * light.x + normal.y * light.y + normal.z * light.z);
                // Brightness runs from 0.72 for faces turned away from the light to 1.0 for faces
                // facing it; Math.min keeps each channel within 255.
                float brightness = 0.72f + diffuse * 0.28f;
                int color = Color.rgb(
                        Math.min(255, (int) (Color.red(baseColor) * brightness)),
                        Math.min(255, (int) (Color.green(baseColor) * brightness)),
                        Math.min(255, (int) (Color.blue(baseColor) * brightness))
                );
                float[] pts = faceScreenPoints[idx];
                fillPaint.setStyle(Paint.Style.FILL);
                // Alpha 178 of 255 leaves the filled faces about 70% opaque.
                fillPaint.setColor(Color.argb(178, Color.red(color), Color.green(color), Color.blue(color)));
                canvas.drawPath(path, fillPaint);
                // Corners 3 to 2 and 3 to 0 are the face's top and left edges, and 0 to 1 and 1 to
                // 2 its bottom and right, giving light and dark bevel strokes.
                drawEdge(canvas, pts, 3, 2, highlightPaint);
                drawEdge(canvas, pts, 3, 0, highlightPaint);
                drawEdge(canvas, pts, 0, 1, shadowPaint);
                drawEdge(canvas, pts, 1, 2, shadowPaint);
                String label = faceLabels[idx];
                float[] pts2 = faceScreenPoints[idx];
                // Maps the unit square onto corners 0 to 3 with y flipped, so text drawn with y
                // down appears upright on the face; every size below is a fraction of the face
                // edge.
                float src[] = new float[]{
                        0, 1,
                        1, 1,
                        1, 0,
                        0, 0
                };
                Matrix m = new Matrix();
                if (m.setPolyToPoly(src, 0, pts2, 0, 4)) {
                    canvas.save();
                    canvas.clipPath(path);
                    canvas.concat(m);
                    // A text size of 0.3 makes the label about 30% of the face edge wherever the
                    // face lands on screen.
                    labelPaint.setTextSize(0.3f);
                    labelPaint.setStyle(Paint.Style.STROKE);
                    labelPaint.setStrokeWidth(0.025f);
                    labelPaint.setColor(0x66000000);
                    float fx = 0.5f;
                    // Lowering the baseline by half of (ascent + descent) centres the glyphs
                    // vertically on 0.5, because ascent is negative.
                    float fy = 0.5f - (labelPaint.ascent() + labelPaint.descent()) / 2f;
                    // The thin dark stroke is drawn first and the white fill on top, leaving an
                    // outline around the label.
                    canvas.drawText(label, fx, fy, labelPaint);
                    labelPaint.setStyle(Paint.Style.FILL);
                    labelPaint.setColor(0xFFFFFFFF);
                    canvas.drawText(label, fx, fy, labelPaint);
                    canvas.restore();
                }
            }
            canvas.drawPath(path, outlinePaint);
        }
    }

    /**
     * Returns 0 with fewer than two pointers; the pinch code treats a start distance of 0 as no
     * pinch.
     */
    public static float distance(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0f;
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Rodrigues' rotation formula: v is rotated by angle radians about the normalised axis,
     * following the right-hand rule.
     */
    public static Vec3 rotateVector(Vec3 v, Vec3 axis, float angle) {
        Vec3 n = axis.normalize();
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        Vec3 cross = new Vec3(
                n.y * v.z - n.z * v.y,
                n.z * v.x - n.x * v.z,
                n.x * v.y - n.y * v.x
        );
        float dot = n.x * v.x + n.y * v.y + n.z * v.z;
        return v.scale(cos)
                .add(cross.scale(sin))
                .add(n.scale(dot * (1f - cos)));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                dragging = true;
                pinching = false;
                if (getParent() != null) {
                    // Keeps scrolling parents from taking the gesture, so drags reach this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger turns a drag into a pinch and records where the pinch starts.
                if (event.getPointerCount() >= 2) {
                    pinching = true;
                    dragging = false;
                    pinchStartDistance = distance(event);
                    pinchStartScale = scaleFactor;
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (pinching && event.getPointerCount() >= 2) {
                    float newDistance = distance(event);
                    // A start distance of 0 would divide by zero, so the scale is left as it was.
                    if (pinchStartDistance > 0f) {
                        // Example: fingers 200px apart at scale 1 that spread to 300px request
                        // 1.5; setScaleFactor clamps the result.
                        setScaleFactor(pinchStartScale * newDistance / pinchStartDistance);
                    }
                    return true;
                }
                if (dragging && event.getPointerCount() == 1) {
                    // The delta is taken from the previous move event, so each move adds only its
                    // own motion.
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    adjustRotation(dx, dy);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    return true;
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifting pointer is still counted here, so a count above 2 means at least two
                // remain and the pinch goes on.
                pinching = event.getPointerCount() > 2;
                // dragging stays false after a pinch, so one-finger rotation resumes only on a new
                // ACTION_DOWN.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                pinching = false;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public final void adjustRotation(float dx, float dy) {
        // 0.005 radians per pixel: a 200px drag turns the view by one radian.
        rotationX += dx * 0.005f;
        rotationY += dy * 0.005f;
        // The clamp keeps the tilt within about plus or minus 69 degrees, so the view cannot roll
        // over the top.
        rotationY = Math.max(-1.2f, Math.min(1.2f, rotationY));
        invalidate();
    }

    public void setFaceBitmaps(Bitmap[] bitmaps) {
        // The array is stored, not copied, so later changes to it show up on the next redraw.
        this.faceBitmaps = bitmaps;
        invalidate();
    }

    public void setFixedFaceIndex(int fixedFaceIndex) {
        // Any value outside 0 to netCells.length - 1 makes onDraw choose the root by neighbour
        // count.
        this.fixedFaceIndex = fixedFaceIndex;
        invalidate();
    }

    public void setFoldProgress(float foldProgress) {
        // Example: 1.4 is stored as 1 and -3 as -1; the sign chooses which way the net folds.
        this.foldProgress = Math.max(-1f, Math.min(1f, foldProgress));
        invalidate();
    }

    public void setNetCells(int[][] netCells) {
        // Null is treated as an empty net, which leads to the hint text and connected set to
        // false.
        if (netCells == null) netCells = new int[0][2];
        this.netCells = new int[netCells.length][2];
        for (int i = 0; i < netCells.length; i++) {
            this.netCells[i][0] = netCells[i][0];
            this.netCells[i][1] = netCells[i][1];
        }
        // Validate connectivity and bounds
        if (this.netCells.length != 0 && this.netCells.length <= 6) {
            boolean[][] grid = new boolean[5][5];
            boolean valid = true;
            for (int i = 0; i < this.netCells.length; i++) {
                int r = this.netCells[i][0];
                int c = this.netCells[i][1];
                // Any cell out of the 5 by 5 grid or a repeated cell fails the check before any
                // walk runs.
                if (r < 0 || r >= 5 || c < 0 || c >= 5 || grid[r][c]) {
                    valid = false;
                    break;
                }
                grid[r][c] = true;
            }
            if (valid) {
                boolean[][] visited = new boolean[5][5];
                ArrayDeque<int[]> queue = new ArrayDeque<>();
                // Breadth-first walk from the first cell over edge-neighbours; diagonal contact
                // does not count.
                queue.add(this.netCells[0]);
                visited[this.netCells[0][0]][this.netCells[0][1]] = true;
                int count = 0;
                int[] dr = {-1, 1, 0, 0};
                int[] dc = {0, 0, -1, 1};
                while (!queue.isEmpty()) {
                    int[] cell = queue.remove();
                    count++;
                    for (int d = 0; d < 4; d++) {
                        int nr = cell[0] + dr[d];
                        int nc = cell[1] + dc[d];
                        if (nr >= 0 && nr < 5 && nc >= 0 && nc < 5 && grid[nr][nc] && !visited[nr][nc]) {
                            visited[nr][nc] = true;
                            queue.add(new int[]{nr, nc});
                        }
                    }
                }
                // Example: cells (0,0) and (0,2) reach a count of 1 against a length of 2, so
                // connected is false and onDraw shows the flat layout.
                connected = (count == this.netCells.length);
            } else {
                connected = false;
            }
        } else {
            connected = false;
        }
        invalidate();
    }

    public void setScaleFactor(float scaleFactor) {
        // Example: a pinch requesting 2.5 stores 1.8 and one requesting 0.3 stores 0.6.
        this.scaleFactor = Math.max(0.6f, Math.min(1.8f, scaleFactor));
        invalidate();
    }
}
