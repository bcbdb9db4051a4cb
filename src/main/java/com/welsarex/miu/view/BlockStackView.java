/*
 * Renders pieces of 4×4×4 coloured voxels as shaded isometric-style cubes on a 20×20×20 world, and
 * lets the user orbit and pinch-zoom the view. onDraw stamps every piece into a voxel grid, emits
 * only the cube faces that border an empty cell or the world edge, sorts those faces by rotated
 * depth and paints them back to front. onTouchEvent turns one-finger drags into changes to
 * angleX/angleY, two-finger pinches into scaleFactor, and a tap without movement into a toggle of
 * the rotating flag, which draws a rounded border. The setters replace or adjust the shared pieces
 * list and highlight index, then call invalidate so the next onDraw reflects them.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlockStackView extends View {

    private static final int MAX_HEIGHT = 20; // 最大绘制高度 (y轴)
    private static final int DEPTH = 20; // 前后深度 (z轴)
    private static final int WIDTH = 20; // 左右宽度 (x轴)
    
    /**
     * Half-width of the ground grid in cells; voxel x and z indices are also shifted by it, so
     * cells 0..19 span grid lines -10..10 and cell 10 starts at the origin.
     */
    private static final float GRID_RADIUS = 10f;

    /**
     * Light direction (0, 0.86, 0.51) has length about 1 (0.7396 + 0.2601), so the dot product
     * with a unit face normal stays within -1..1.
     */
    private static final float LIGHT_X = 0f;
    private static final float LIGHT_Y = 0.86f;
    private static final float LIGHT_Z = 0.51f;
    /**
     * AMBIENT plus DIFFUSE is 1.0, so a face lit head-on reaches exactly 100 percent brightness
     * and an unlit face keeps 68 percent.
     */
    private static final float AMBIENT = 0.68f;
    private static final float DIFFUSE = 0.32f;

    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public boolean showWorldGrid = true;

    /**
     * One visible cube face, already projected to screen space, with what is needed to sort and
     * paint it.
     */
    public static class BlockFace {
        public final int color;
        /**
         * 1-based index into pieces (list index + 1), so the highlight test can treat 0 as no
         * piece.
         */
        public final int pieceIndex;
        public final int brightness;
        /**
         * Mean view-axis depth of the four world-space corners; faces are painted in ascending
         * order of this value.
         */
        public final float depth;
        public final Path path;

        public BlockFace(int color, int pieceIndex, int brightness, float depth, Path path) {
            this.color = color;
            this.pieceIndex = pieceIndex;
            this.brightness = brightness;
            this.depth = depth;
            this.path = path;
        }
    }

    /**
     * Order matters: when two pieces cover the same cell, the later one overwrites both colour and
     * piece tag in onDraw.
     */
    public final ArrayList<BlockPiece> pieces = new ArrayList<>();
    /**
     * 0-based index into pieces, or -1 for none; setHighlightedPiece keeps it within range.
     */
    public int highlightedPiece = -1;

    /**
     * Set once a drag passes 5px from the down point or a second finger lands; a tap only toggles
     * rotating while it stays false.
     */
    public boolean moved;
    
    /**
     * Both angles are in radians; angleY grows without bound while rotateBy keeps angleX within
     * -1.2..1.2.
     */
    public float angleY = 0.6f; // 绕 Y 轴
    public float angleX = 0.5f; // 绕 X 轴

    /**
     * Multiplies the 10dp cell size; setScaleFactor keeps it within 0.1..5.
     */
    public float scaleFactor = 1.0f;
    public float pinchStartScale = 1.0f;
    /**
     * Finger spacing and scale captured when the second pointer lands; each later move scales
     * relative to these, not to the previous event.
     */
    public float pinchStartDistance;

    /**
     * In the shown code this flag only decides whether the rounded border is drawn; a tap flips
     * it.
     */
    public boolean rotating = false;
    public boolean showRotatingBorder = true;
    public boolean toggleRotatingOnTap = true;
    public boolean multiTouch;

    /**
     * Raw screen coordinates, so deltas stay stable when the view itself moves.
     */
    public float lastTouchX;
    public float lastTouchY;
    public float downX;
    public float downY;
    
    /**
     * World offsets in cell units, subtracted from every grid and voxel coordinate before scaling.
     */
    public float offsetX = 0, offsetY = 0, offsetZ = 0;

    public BlockStackView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setClickable(true);
        setFocusable(true);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.5f);
        outlinePaint.setColor(0xFF333333);

        fillPaint.setStyle(Paint.Style.FILL);

        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths use dpToPx, which needs getResources(), so these paints are set up here in
        // the constructor.
        borderPaint.setStrokeWidth(dpToPx(3f));
        borderPaint.setColor(0xAA888888);
        borderPaint.setAntiAlias(true);

        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(dpToPx(0.6f));
        highlightPaint.setColor(0xFFFFC107);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dpToPx(0.8f));
        gridPaint.setColor(0x664CAF50);
    }

    public final float dpToPx(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * View-axis component of a point after yaw by angleY and then pitch by angleX; it uses the
     * same rotation as projectPoint, so it matches the projected geometry.
     */
    public static float rotatedDepth(float x, float y, float z,
                                      float cosY, float sinY, float cosX, float sinX) {
        return (-x * sinY + z * cosY) * cosX + y * sinX;
    }

    /**
     * Ambient plus clamped diffuse term, as a percentage. Top face (0,1,0): 0.68 + 0.32·0.86 =
     * 0.955 → 96; front (0,0,1): 0.68 + 0.32·0.51 = 0.843 → 84; bottom, back and both sides get
     * 0.68 → 68.
     */
    public static int shadeFactor(float nx, float ny, float nz) {
        float dot = nx * LIGHT_X + ny * LIGHT_Y + nz * LIGHT_Z;
        float shading = AMBIENT + DIFFUSE * Math.max(0f, dot);
        return Math.min(100, Math.max(0, Math.round(100f * (shading))));
    }

    /**
     * The four corners are world coordinates, used only for the sort key; the path passed in is
     * the already projected outline, so both must describe the same quad.
     */
    public static void addFace(ArrayList<BlockFace> sink, int color, int pieceIndex, int brightness,
                                float cosY, float sinY, float cosX, float sinX,
                                float x0, float y0, float z0,
                                float x1, float y1, float z1,
                                float x2, float y2, float z2,
                                float x3, float y3, float z3,
                                Path path) {
        float depth = (rotatedDepth(x0, y0, z0, cosY, sinY, cosX, sinX)
                + rotatedDepth(x1, y1, z1, cosY, sinY, cosX, sinX)
                + rotatedDepth(x2, y2, z2, cosY, sinY, cosX, sinX)
                + rotatedDepth(x3, y3, z3, cosY, sinY, cosX, sinX)) / 4f;
        sink.add(new BlockFace(color, pieceIndex, brightness, depth, path));
    }

    /**
     * Returns 0 with fewer than two pointers, which the pinch code treats as no usable start
     * distance.
     */
    public static float pointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2)
            return 0f;
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Rebuilds the whole voxel grid and face list on every frame; nothing geometric is cached
     * between draws.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // Cell edge in pixels, e.g. 10dp at density 2 and scale 1 gives 20px.
        float gridSize = dpToPx(10f) * scaleFactor;
        float centerX = w / 2f;
        // The origin sits at 60% of the height, leaving more room above it for stacked blocks.
        float centerY = h * 0.6f;
        float cosY = (float) Math.cos(angleY);
        float sinY = (float) Math.sin(angleY);
        float cosX = (float) Math.cos(angleX);
        float sinX = (float) Math.sin(angleX);

        // Arrays are indexed [y][z][x]; a 0 in voxels means an empty cell, so colour 0 cannot be
        // drawn.
        int[][][] voxels = new int[MAX_HEIGHT][DEPTH][WIDTH];
        int[][][] pieceIndicesAt = new int[MAX_HEIGHT][DEPTH][WIDTH];

        for (int pi = 0; pi < pieces.size(); pi++) {
            BlockPiece piece = pieces.get(pi);
            // Piece voxels are placed at anchor + local index; any cell still outside the world
            // after clamping is dropped by the bounds test below.
            int ax = BlockPiece.clampAnchor(piece.anchorX);
            int ay = BlockPiece.clampAnchor(piece.anchorY);
            int az = BlockPiece.clampAnchor(piece.anchorZ);

            for (int py = 0; py < 4; py++) {
                for (int pz = 0; pz < 4; pz++) {
                    for (int px = 0; px < 4; px++) {
                        int color = piece.getVoxel(py, pz, px);
                        if (color == 0)
                            continue;

                        int x = ax + px;
                        int y = ay + py;
                        int z = az + pz;
                        if (y < 0 || y >= MAX_HEIGHT || z < 0 || z >= DEPTH || x < 0 || x >= WIDTH)
                            continue;
                        voxels[y][z][x] = color;
                        if (pieceIndicesAt != null) {
                            // Stored as pi + 1 so the zero fill of a fresh array means no piece.
                            pieceIndicesAt[y][z][x] = pi + 1;
                        }
                    }
                }
            }
        }

        // Drawn before any face so the blocks paint over the grid.
        if (showWorldGrid) {
            float xMin = (-GRID_RADIUS - offsetX) * gridSize;
            float xMax = (GRID_RADIUS - offsetX) * gridSize;
            float zMin = (-GRID_RADIUS - offsetZ) * gridSize;
            float zMax = (GRID_RADIUS - offsetZ) * gridSize;
            float gridY = (-offsetY) * gridSize;

            // Runs 21 times (g = 0..20), giving 21 lines along each axis, which bound 20 cells
            // that line up with the 20 voxel columns.
            for (int g = 0; g <= GRID_RADIUS * 2; g++) {
                float t = g * gridSize;
                float x = xMin + t;
                float[] p0 = projectPoint(x, gridY, zMin, cosY, sinY, cosX, sinX, centerX, centerY);
                float[] p1 = projectPoint(x, gridY, zMax, cosY, sinY, cosX, sinX, centerX, centerY);
                canvas.drawLine(p0[0], p0[1], p1[0], p1[1], gridPaint);

                float z = zMin + t;
                float[] q0 = projectPoint(xMin, gridY, z, cosY, sinY, cosX, sinX, centerX, centerY);
                float[] q1 = projectPoint(xMax, gridY, z, cosY, sinY, cosX, sinX, centerX, centerY);
                canvas.drawLine(q0[0], q0[1], q1[0], q1[1], gridPaint);
            }
        }

        // Capacity is one face per cell, a guess; the list grows if up to six faces per cell are
        // added.
        ArrayList<BlockFace> faces = new ArrayList<>(MAX_HEIGHT * DEPTH * WIDTH);
        for (int y = 0; y < MAX_HEIGHT; y++) {
            for (int z = 0; z < DEPTH; z++) {
                for (int x = 0; x < WIDTH; x++) {
                    int color = voxels[y][z][x];
                    if (color == 0)
                        continue;

                    // Shifting by GRID_RADIUS centres the 20-cell world on the origin; y is not
                    // shifted, so y = 0 rests on the grid plane.
                    float x0 = (x - GRID_RADIUS - offsetX) * gridSize;
                    float x1 = x0 + gridSize;
                    float y0 = (y - offsetY) * gridSize;
                    float y1 = y0 + gridSize;
                    float z0 = (z - GRID_RADIUS - offsetZ) * gridSize;
                    float z1 = z0 + gridSize;
                    int pieceTag = pieceIndicesAt[y][z][x];

                    // p0..p3 are the top corners (y1) and b0..b3 the bottom corners (y0), both in
                    // the order (x0,z0), (x1,z0), (x1,z1), (x0,z1); each face below reuses four of
                    // them.
                    float[] p0 = projectPoint(x0, y1, z0, cosY, sinY, cosX, sinX, centerX, centerY);
                    float[] p1 = projectPoint(x1, y1, z0, cosY, sinY, cosX, sinX, centerX, centerY);
                    float[] p2 = projectPoint(x1, y1, z1, cosY, sinY, cosX, sinX, centerX, centerY);
                    float[] p3 = projectPoint(x0, y1, z1, cosY, sinY, cosX, sinX, centerX, centerY);
                    float[] b0 = projectPoint(x0, y0, z0, cosY, sinY, cosX, sinX, centerX, centerY);
                    float[] b1 = projectPoint(x1, y0, z0, cosY, sinY, cosX, sinX, centerX, centerY);
                    float[] b2 = projectPoint(x1, y0, z1, cosY, sinY, cosX, sinX, centerX, centerY);
                    float[] b3 = projectPoint(x0, y0, z1, cosY, sinY, cosX, sinX, centerX, centerY);

                    // A face is emitted only when the neighbouring cell is empty or outside the
                    // world, so faces shared by two filled cells, even from different pieces, are
                    // never drawn.
                    if (y == 0 || voxels[y - 1][z][x] == 0) {
                        addFace(faces, color, pieceTag, shadeFactor(0f, -1f, 0f), cosY, sinY, cosX, sinX,
                                x0, y0, z0,
                                x1, y0, z0,
                                x1, y0, z1,
                                x0, y0, z1,
                                buildQuadPath(b0, b1, b2, b3));
                    }

                    if (z == 0 || voxels[y][z - 1][x] == 0) {
                        addFace(faces, color, pieceTag, shadeFactor(0f, 0f, -1f), cosY, sinY, cosX, sinX,
                                x0, y1, z0,
                                x1, y1, z0,
                                x1, y0, z0,
                                x0, y0, z0,
                                buildQuadPath(p0, p1, b1, b0));
                    }

                    if (x == 0 || voxels[y][z][x - 1] == 0) {
                        addFace(faces, color, pieceTag, shadeFactor(-1f, 0f, 0f), cosY, sinY, cosX, sinX,
                                x0, y1, z0,
                                x0, y1, z1,
                                x0, y0, z1,
                                x0, y0, z0,
                                buildQuadPath(p0, p3, b3, b0));
                    }

                    if (x == WIDTH - 1 || voxels[y][z][x + 1] == 0) {
                        addFace(faces, color, pieceTag, shadeFactor(1f, 0f, 0f), cosY, sinY, cosX, sinX,
                                x1, y1, z0,
                                x1, y1, z1,
                                x1, y0, z1,
                                x1, y0, z0,
                                buildQuadPath(p1, p2, b2, b1));
                    }

                    if (z == DEPTH - 1 || voxels[y][z + 1][x] == 0) {
                        addFace(faces, color, pieceTag, shadeFactor(0f, 0f, 1f), cosY, sinY, cosX, sinX,
                                x0, y1, z1,
                                x1, y1, z1,
                                x1, y0, z1,
                                x0, y0, z1,
                                buildQuadPath(p3, p2, b2, b3));
                    }

                    if (y == MAX_HEIGHT - 1 || voxels[y + 1][z][x] == 0) {
                        addFace(faces, color, pieceTag, shadeFactor(0f, 1f, 0f), cosY, sinY, cosX, sinX,
                                x0, y1, z0,
                                x1, y1, z0,
                                x1, y1, z1,
                                x0, y1, z1,
                                buildQuadPath(p0, p1, p2, p3));
                    }
                }
            }
        }

        // Painter's algorithm: ascending depth puts faces further back first, so nearer faces are
        // drawn over them; there is no per-pixel depth test.
        Collections.sort(faces, new Comparator<BlockFace>() {
            @Override
            public int compare(BlockFace a, BlockFace b) {
                return Float.compare(a.depth, b.depth);
            }
        });

        // Converts the 0-based highlight to the 1-based face tag; -1 becomes 0, which the test
        // below never accepts.
        int highlightTag = highlightedPiece + 1;
        for (int i = 0; i < faces.size(); i++) {
            BlockFace f = faces.get(i);
            int base = f.color;
            Path p = f.path;

            int r = Color.red(base);
            int g = Color.green(base);
            int b = Color.blue(base);
            int bp = f.brightness;
            // Scales each channel by the shade percentage, e.g. red 200 at 96 gives 192; alpha is
            // forced to 255.
            int out = Color.argb(255, r * bp / 100, g * bp / 100, b * bp / 100);
            
            fillPaint.setColor(out);
            canvas.drawPath(p, fillPaint);
            canvas.drawPath(p, outlinePaint);
            
            // The highlight stroke goes on after the fill and outline of the same face, so later,
            // nearer faces can still hide it.
            if (highlightTag > 0 && f.pieceIndex == highlightTag) {
                canvas.drawPath(p, highlightPaint);
            }
        }

        // The border is drawn last so it stays on top of every face.
        if (rotating && showRotatingBorder) {
            float inset = dpToPx(4f);
            canvas.drawRoundRect(new RectF(inset, inset, w - inset, h - inset),
                    dpToPx(8f), dpToPx(8f), borderPaint);
        }
    }

    /**
     * Closes the quad so the fill and both strokes follow all four edges.
     */
    public static Path buildQuadPath(float[] p0, float[] p1, float[] p2, float[] p3) {
        Path path = new Path();
        path.moveTo(p0[0], p0[1]);
        path.lineTo(p1[0], p1[1]);
        path.lineTo(p2[0], p2[1]);
        path.lineTo(p3[0], p3[1]);
        path.close();
        return path;
    }

    /**
     * Orthographic projection: yaw around Y, then pitch around X, with no perspective divide;
     * screen y is subtracted because canvas y grows downward.
     */
    public static float[] projectPoint(float x, float y, float z,
                                        float cosY, float sinY, float cosX, float sinX,
                                        float centerX, float centerY) {
        float rotatedX = z * sinY + x * cosY;
        float rotatedZ = z * cosY + -x * sinY;
        float rotatedY = y * cosX - rotatedZ * sinX;
        return new float[] {
                centerX + rotatedX,
                centerY - rotatedY
        };
    }

    /**
     * Every branch returns true, so the view consumes the whole gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                multiTouch = false;
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                // Stops a scrolling parent from taking over the drag as soon as the finger lands.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;

            // Marking moved here makes the final ACTION_UP skip the tap toggle after any pinch.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    multiTouch = true;
                    moved = true;
                    pinchStartDistance = pointerDistance(event);
                    pinchStartScale = scaleFactor;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    float currentDistance = pointerDistance(event);
                    // A zero start distance would divide by zero, so scaling is skipped. Example:
                    // start 200px at scale 1, now 300px, gives 1.5.
                    if (pinchStartDistance > 0f) {
                        setScaleFactor(pinchStartScale * currentDistance / pinchStartDistance);
                    }
                    return true;
                }

                // The delta is taken from the previous event, so the rotation follows the finger
                // incrementally once the move threshold has been crossed.
                float dx = event.getRawX() - lastTouchX;
                float dy = event.getRawY() - lastTouchY;
                // The 5px threshold is measured against the down position, not against the
                // previous event.
                if (Math.abs(event.getRawX() - downX) > 5f || Math.abs(event.getRawY() - downY) > 5f) {
                    moved = true;
                }
                // Rotation needs a single pointer, so leftover movement after a pinch does not
                // rotate unless only one finger remains.
                if (event.getPointerCount() == 1 && moved) {
                    rotateBy(dx, dy);
                }
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                return true;

            case MotionEvent.ACTION_UP:
                // A press that never moved and never became multi-touch counts as a tap and flips
                // the rotating border.
                if (toggleRotatingOnTap && !moved && !multiTouch) {
                    rotating = !rotating;
                }
                multiTouch = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Redraws so a toggled border appears or disappears at once.
                invalidate();
                return true;

            case MotionEvent.ACTION_CANCEL:
                multiTouch = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the lifting finger, so pinch mode continues
                // only when at least two fingers stay down.
                multiTouch = event.getPointerCount() > 2;
                // Picks whichever of the first two pointers is not lifting as the one whose
                // position continues the drag.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // getRawX() - getX() is the screen offset of the view, so adding it turns the
                // remaining pointer's local x into raw screen x and the next move delta does not
                // jump.
                lastTouchX = event.getX(remaining) + event.getRawX() - event.getX();
                lastTouchY = event.getY(remaining) + event.getRawY() - event.getY();
                return true;

            default:
                break;
        }
        return true;
    }

    /**
     * 0.005 rad per pixel, so a 100px drag turns the view by 0.5 rad.
     */
    public final void rotateBy(float dx, float dy) {
        angleY += dx * 0.005f;
        angleX = Math.max(-1.2f, Math.min(1.2f, angleX + dy * 0.005f));
        invalidate();
    }

    public float getAngleX() {
        return angleX;
    }

    public float getAngleY() {
        return angleY;
    }

    /**
     * Returns the first piece's own array, so edits to it change that piece; with no pieces it
     * returns a new all-empty 4×4×4 array.
     */
    public int[][][] getBlockColors() {
        return pieces.isEmpty() ? new int[4][4][4] : pieces.get(0).voxels;
    }

    public int getHighlightedPiece() {
        return highlightedPiece;
    }

    public List<BlockPiece> getPieces() {
        return pieces;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Replaces all pieces with one built from the given array; null leaves the view empty.
     */
    public void setBlockColors(int[][][] blocks) {
        pieces.clear();
        if (blocks != null) {
            pieces.add(new BlockPiece(blocks));
        }
        highlightedPiece = -1;
        invalidate();
    }

    public void setHighlightedPiece(int pieceIndex) {
        // Any index outside 0..size-1 clears the highlight instead of failing later in onDraw.
        highlightedPiece = pieceIndex >= 0 && pieceIndex < pieces.size() ? pieceIndex : -1;
        invalidate();
    }

    /**
     * Null list entries are skipped, so indices in pieces can differ from indices in nextPieces.
     */
    public void setPieces(List<BlockPiece> nextPieces) {
        pieces.clear();
        if (nextPieces != null) {
            for (BlockPiece piece : nextPieces) {
                if (piece != null) {
                    pieces.add(piece);
                }
            }
        }
        // The highlight is kept only while its index still exists; it may now point to a different
        // piece.
        if (highlightedPiece >= pieces.size()) {
            highlightedPiece = -1;
        }
        invalidate();
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
        invalidate();
    }

    public void setScaleFactor(float factor) {
        // Limited to 0.1..5, e.g. a pinch asking for 7 is held at 5.
        scaleFactor = Math.max(0.1f, Math.min(5f, factor));
        invalidate();
    }

    public void setShowRotatingBorder(boolean show) {
        showRotatingBorder = show;
        invalidate();
    }

    public void setShowWorldGrid(boolean show) {
        showWorldGrid = show;
        invalidate();
    }

    /**
     * No invalidate here, since this flag is only read on touch and not while drawing.
     */
    public void setToggleRotatingOnTap(boolean b) {
        toggleRotatingOnTap = b;
    }
}
