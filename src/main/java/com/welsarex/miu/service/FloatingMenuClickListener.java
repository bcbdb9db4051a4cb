/*
 * Builds the floating ball's click handlers in one class, where actionType picks one of four
 * behaviours and the four untyped fields are cast to a different meaning in each. Type 0 reads the
 * state of a 3D settings view and builds a new overlay window for a block stack, a section view of
 * a truncated cone, cone, cylinder, triangular prism or cube, a foldable cube net, or a plain
 * cube. It adds that window through WindowManager, registers it with FloatWindowUtils and attaches
 * a rotate handle, and when it replaces an existing model it moves the new window to the old one's
 * position. Type 1 posts the typed prompt to the service's AI drawing endpoint with OkHttp and
 * stores the call on the service. Type 2 opens a color board, and every other type handles a
 * toolbox grid item by its tag, updating the selected state of icon backgrounds around
 * FloatingBallService.handleMenuAction.
 */
package com.welsarex.miu.service;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.PrefsUtil;
import com.welsarex.miu.view.BlockGridEditorView;
import com.welsarex.miu.view.BlockPiece;
import com.welsarex.miu.view.BlockStackView;
import com.welsarex.miu.view.ConeSectionView;
import com.welsarex.miu.view.Cube3DView;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.CubeNetGridView;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.CylinderSectionView;
import com.welsarex.miu.view.TriangularPrismSectionView;
import com.welsarex.miu.view.TruncatedConeSectionView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import unnamed.BringToFrontTask;
import unnamed.CommonUtils;
import unnamed.DispatchRunnable;
import unnamed.MathStringUtil;
import unnamed.MultiCallback;
import unnamed.TaskDispatcher;
import unnamed.ViewActionRunnable2;

/**
 * One immutable listener whose five fields are fixed at construction. onClick casts host, payload,
 * buffer and anchor according to actionType, so the caller must pass objects of the types that
 * branch expects, or the casts throw ClassCastException when the view is clicked.
 */
public final class FloatingMenuClickListener implements View.OnClickListener {
    /**
     * Picks the onClick branch: 0 adds a 3D model to the screen, 1 sends an AI drawing request, 2
     * opens the color board, and any other value is treated as a toolbox item click.
     */
    public final int actionType;
    /**
     * FloatingBallService for types 0 to 2 and ToolboxPageAdapter for the default branch.
     */
    public final Object host;
    /**
     * Model id to replace (may be null) for type 0, prompt EditText for type 1, GridLayout for
     * type 2, clicked tag String for the default branch.
     */
    public final Object payload;
    /**
     * Single-slot arrays shared with the caller for types 0, 1 and default (checked model type,
     * timeout Handler, active tag), an EditText for type 2.
     */
    public final Object buffer;
    /**
     * Settings root view for type 0, timeout Runnable array for type 1, the target drawing view
     * for type 2, the item's icon background for the default branch.
     */
    public final Object anchor;

    /**
     * Stores the references without checking them; nothing is cast until onClick runs, so type
     * mismatches show up only on click.
     */
    public FloatingMenuClickListener(int actionType, Object host, Object payload, Object buffer, Object anchor) {
        this.actionType = actionType;
        this.host = host;
        this.payload = payload;
        this.buffer = buffer;
        this.anchor = anchor;
    }

    /**
     * Runs the whole add-to-screen flow: the membership gate, the five-model limit, removal of the
     * model being replaced, construction of the new window by model type, and finally moving that
     * window to the replaced model's position. Every branch builds its own view and window
     * parameters; the only state kept across branches is oldX, oldY and the id snapshot.
     */
    private final void addModelToScreen(View view) {
        // host is the running service and serves as the Context for every view created below.
        FloatingBallService floatView = (FloatingBallService) this.host;
        // A non-null id means this click replaces that model instead of adding one more.
        String id = (String) this.payload;
        // Element 0 picks the kind of model: 1 block stack, 2 section view, anything else cube net
        // or plain cube.
        int[] checkedTypes = (int[]) this.buffer;
        // The settings window root; the current model's state is read from its child views and
        // tags.
        View view3 = (View) this.anchor;
        // Non-members pass only if the "add_to_screen" feature has been unlocked separately;
        // otherwise the unlock dialog is shown and nothing is removed or created.
        if (!FloatingBallService.isMember(FloatingBallService.context)
                && !MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "add_to_screen")) {
            FeatureUnlockHelper.Config.Builder builder5 = new FeatureUnlockHelper.Config.Builder("add_to_screen");
            builder5.titleResId = R.string.add_to_screen_unlock_title;
            FeatureUnlockHelper.showUnlockDialog(FloatingBallService.context, builder5.build());
        } else {
            // The limit applies only when this is a new model: id is null or no longer has a live
            // window. With id null and five ids listed, the toast shows and nothing changes. With
            // id naming a live window the check is skipped, because that model is removed before
            // the new one is built.
            if ((id == null || FloatWindowUtils.getFloatView(id) == null)
                    && FloatingBallService.getFloating3DModelIds().size() >= 5) {
                OverlayToastUtil.showOverlayToast(floatView.getApplicationContext(), floatView.getString(R.string.toast_max_3d_models_reached), 1500);
            } else {
                // The settings window is closed before the model is built, so it is gone even if
                // the WindowManager turns out to be null below.
                FloatWindowUtils.removeFloatView("3DSettings");
                int oldX;
                int oldY;
                // The old window's x and y are read before removeFloating3DModel, since its view
                // and layout params may be gone afterwards. If the view is missing or its params
                // are not WindowManager.LayoutParams, the position falls back to (0, 0).
                if (id != null) {
                    View view6 = FloatWindowUtils.getFloatView(id);
                    if (view6 != null && view6.getLayoutParams() instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view6.getLayoutParams();
                        oldX = layoutParams.x;
                        oldY = layoutParams.y;
                    } else {
                        oldY = 0;
                        oldX = 0;
                    }
                    // The replaced model is removed here, before any new window exists, which
                    // keeps the five-model count from being exceeded during the swap.
                    floatView.removeFloating3DModel(id);
                } else {
                    oldX = 0;
                    oldY = 0;
                }
                // Snapshot of the ids taken after the removal. Any id absent from it at the end is
                // treated as the window created by this call.
                ArrayList list2 = FloatingBallService.getFloating3DModelIds();
                HashSet hashSet = new HashSet<>(list2);
                // Only the value 1 and 2 are tested; every other value, including 0, reaches the
                // cube net or plain cube branch.
                int modelType = checkedTypes[0];
                if (modelType == 1) {
                    // The settings view keeps the current pieces as a tag under
                    // R.id.block_stack_view. Only BlockPiece elements of a List are taken, each
                    // through copy(); any other tag type gives null.
                    Object tag = view3.getTag(R.id.block_stack_view);
                    ArrayList<BlockPiece> blockPieces;
                    if (tag instanceof List) {
                        blockPieces = new ArrayList<>();
                        for (Object blockPiece2 : (List) tag) {
                            if (blockPiece2 instanceof BlockPiece) {
                                blockPieces.add(((BlockPiece) blockPiece2).copy());
                            }
                        }
                    } else {
                        blockPieces = null;
                    }
                    // When the tag gives no usable pieces, a single piece is built from the grid
                    // editor's colors. If the editor view is missing, the BlockPiece constructor
                    // receives null.
                    if (blockPieces == null || blockPieces.isEmpty()) {
                        BlockGridEditorView gridEditor = (BlockGridEditorView) view3.findViewById(R.id.block_grid_editor);
                        int[][][] blocks2 = gridEditor != null ? gridEditor.getBlockColors() : null;
                        blockPieces = new ArrayList<>();
                        blockPieces.add(new BlockPiece(blocks2));
                    }
                    // The system WindowManager; if it is null the whole branch does nothing, even
                    // though the replaced model was already removed.
                    WindowManager windowManager = (WindowManager) floatView.getSystemService("window");
                    if (windowManager != null) {
                        if (id != null) {
                            // Stored pieces of the replaced model are cleared only when replacing;
                            // a fresh model has nothing to clear.
                            floatView.clearBlockStackData(id);
                        }
                        // The id is built from the "floatingBlockStack3D" prefix by the service;
                        // it keys registration, saved pieces and the rotate handle.
                        String floatId = floatView.generateFloatId("floatingBlockStack3D");
                        // Null entries are skipped and every remaining piece goes through copy()
                        // again, so later anchor changes are made on these objects.
                        ArrayList<BlockPiece> list = new ArrayList<>();
                        for (BlockPiece blockPiece3 : blockPieces) {
                            if (blockPiece3 != null) {
                                list.add(blockPiece3.copy());
                            }
                        }
                        // Falls back to the preset piece so the view and the bounds loop below
                        // always get at least one piece.
                        if (list.isEmpty()) {
                            list = new ArrayList<>();
                            list.add(BlockPiecePresets.create(-1));
                        }
                        // Bounding box of all occupied cells over every piece
                        int minX = Integer.MAX_VALUE;
                        int minZ = Integer.MAX_VALUE;
                        int maxY = Integer.MIN_VALUE;
                        int maxZ = Integer.MIN_VALUE;
                        int minY = Integer.MAX_VALUE;
                        int maxX = Integer.MIN_VALUE;
                        for (BlockPiece blockPiece4 : list) {
                            // Each piece is read as a 4×4×4 grid, with getCell taking (y, z, x).
                            // For example, a piece anchored at (2, 0, 1) with cells set at x=0 and
                            // x=1 on y=0, z=0 gives cellX 2 and 3, so minX=2 and maxX=3, and cellY
                            // and cellZ stay at 0 and 1.
                            for (int y = 0; y < 4; y++) {
                                for (int z = 0; z < 4; z++) {
                                    for (int x = 0; x < 4; x++) {
                                        if (blockPiece4.getCell(y, z, x) != 0) {
                                            int cellX = blockPiece4.anchorX + x;
                                            int cellY = blockPiece4.anchorY + y;
                                            int cellZ = blockPiece4.anchorZ + z;
                                            minX = Math.min(minX, cellX);
                                            maxX = Math.max(maxX, cellX);
                                            minY = Math.min(minY, cellY);
                                            maxY = Math.max(maxY, cellY);
                                            minZ = Math.min(minZ, cellZ);
                                            maxZ = Math.max(maxZ, cellZ);
                                        }
                                    }
                                }
                            }
                        }
                        int[][] bounds;
                        // If no cell was set in any piece, minX is still MAX_VALUE and exceeds
                        // maxX, so every axis gets the range [0, 0] instead of the sentinel
                        // values, which would overflow in the size subtraction below.
                        if (minX > maxX) {
                            bounds = new int[][]{{0, 0}, {0, 0}, {0, 0}};
                        } else {
                            bounds = new int[][]{{minX, maxX}, {minY, maxY}, {minZ, maxZ}};
                        }
                        int[] xBounds = bounds[0];
                        int startX = xBounds[0];
                        int endX = xBounds[1];
                        int[] yBounds = bounds[1];
                        int startY = yBounds[0];
                        int endY = yBounds[1];
                        int[] zBounds = bounds[2];
                        int startZ = zBounds[0];
                        int endZ = zBounds[1];
                        // Sizes count cells inclusively: with minX=2 and maxX=3, sizeX is 3-2+1=2.
                        // The empty case gives 1 on every axis.
                        int sizeX = endX - startX + 1;
                        int sizeY = endY - startY + 1;
                        int sizeZ = endZ - startZ + 1;
                        ArrayList<BlockPiece> listC = new ArrayList<>();
                        // Shifts every piece so the lowest occupied cell sits at 0 on each axis;
                        // with startX=2, a piece anchored at x=2 ends up at 0. Anchors are set on
                        // the objects returned by copy(), and these are what the view and
                        // saveBlockStackPieces receive.
                        for (BlockPiece blockPiece2 : list) {
                            BlockPiece copy = blockPiece2.copy();
                            copy.anchorX = blockPiece2.anchorX - startX;
                            copy.anchorY = blockPiece2.anchorY - startY;
                            copy.anchorZ = blockPiece2.anchorZ - startZ;
                            listC.add(copy);
                        }
                        // Half of each extent. With sizes 2, 1 and 4 this gives 1, 0.5 and 2, and
                        // the offsets below become -9, 0.5 and -8: X and Z subtract 10 from the
                        // half size while Y uses it unchanged.
                        float[] fArr2 = {sizeX / 2.0F, sizeY / 2.0F, sizeZ / 2.0F};
                        BlockStackView blockStackView = new BlockStackView(floatView, null);
                        blockStackView.setRotating(true);
                        blockStackView.setShowRotatingBorder(false);
                        blockStackView.setShowWorldGrid(false);
                        float offsetX = fArr2[0] - 10.0F;
                        float offsetY = fArr2[1];
                        float offsetZ = fArr2[2] - 10.0F;
                        blockStackView.offsetX = offsetX;
                        blockStackView.offsetY = offsetY;
                        blockStackView.offsetZ = offsetZ;
                        blockStackView.invalidate();
                        // The pieces are handed over after the offsets are set, and the same list
                        // is saved under floatId so the model can be rebuilt from the service's
                        // store.
                        blockStackView.setPieces(listC);
                        floatView.saveBlockStackPieces(floatId, listC);
                        // The largest extent is multiplied by 10dp, truncated to whole pixels,
                        // then clamped to [120dp, 420dp]. At density 3, an extent of 5 gives
                        // 5*30=150, which is raised to 360; an extent of 50 gives 1500, which is
                        // lowered to 1260.
                        int i18 = Math.max(Math.max(sizeX, sizeY), sizeZ)
                                * (int) (floatView.getResources().getDisplayMetrics().density * 10.0F);
                        int viewSize = Math.max((int) (floatView.getResources().getDisplayMetrics().density * 120.0F),
                                Math.min((int) (floatView.getResources().getDisplayMetrics().density * 420.0F), i18));
                        // The window is the view plus 12dp padding on each side; if dpToPx(12) is
                        // 36, a 360-pixel view gets a 432-pixel square window.
                        int padding = floatView.dpToPx(12);
                        int windowSize = padding * 2 + viewSize;
                        // Clipping is off on the container, so children such as controls placed
                        // past its edge are still drawn.
                        FrameLayout floatWindowContainer = new FrameLayout(floatView);
                        floatWindowContainer.setClipChildren(false);
                        floatWindowContainer.setClipToPadding(false);
                        floatWindowContainer.addView(blockStackView, new FrameLayout.LayoutParams(viewSize, viewSize, 17));
                        // One-slot holder of the current window size, shared by both resize
                        // listeners so a resize started from either sees the size the other left.
                        int[] floatingResizeState = {windowSize};
                        WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams(windowSize, windowSize, 2038, 776, -3);
                        floatParams.gravity = 8388659;
                        floatParams.x = 50;
                        floatParams.y = 300;
                        // Empty until addRotateHandle returns after addView. The touch listeners
                        // built before that read the handle through this array, so they see it
                        // once it exists.
                        FloatingBallService.Floating3DRotateHandleRef[] rotateHandleRef = {null};
                        float[] resizeStartSize = {0.0F};
                        float[] resizeStartTouch = {0.0F};
                        // Both resize listeners share the window params, the container and the
                        // WindowManager, and change this same window.
                        BallResizeTouchListener ballResizeTouchListener = new BallResizeTouchListener(floatView, resizeStartSize, floatingResizeState, floatParams, windowManager, floatWindowContainer, rotateHandleRef);
                        BlockStackResizeTouchListener blockStackResizeTouchListener = new BlockStackResizeTouchListener(floatView, resizeStartTouch, floatingResizeState, floatParams, windowManager, floatWindowContainer, rotateHandleRef, viewSize, blockStackView);
                        // Window setup runs before addView, with the block stack view and floatId
                        // passed to the task objects and the two resize listeners handed over.
                        floatView.setupFloating3DWindow(floatWindowContainer, floatId, new TaskDispatcher(blockStackView, 0), new BringToFrontTask(floatView, floatId, 5), ballResizeTouchListener, blockStackResizeTouchListener);
                        float[] touchStartX = {0.0F};
                        float[] touchStartY = {0.0F};
                        boolean[] dragMoved = {false};
                        boolean[] pinchScaled = {false};
                        float[] initialPinchDistance = {0.0F};
                        // Pinch scaling starts from the view's current scale factor; the bounds
                        // below match the 120dp to 420dp clamp used for viewSize.
                        float[] initialScale = {blockStackView.getScaleFactor()};
                        int minSize = (int) (floatView.getResources().getDisplayMetrics().density * 120.0F);
                        int maxSize = (int) (floatView.getResources().getDisplayMetrics().density * 420.0F);
                        // All touch state lives in one-slot arrays, shared between this listener's
                        // calls and readable by this method. viewSize and padding are passed as
                        // the starting values.
                        blockStackView.setOnTouchListener(new BallTouchListener(floatView, touchStartX, touchStartY, dragMoved, pinchScaled, initialPinchDistance, initialScale, blockStackView, viewSize, minSize, maxSize, floatParams, padding, windowManager, floatWindowContainer, rotateHandleRef));
                        // Registration, the rotate handle and the toast follow addView in order.
                        // If addView throws, none of them happen and only the error is logged.
                        try {
                            windowManager.addView(floatWindowContainer, floatParams);
                            FloatWindowUtils.registerFloatView(floatId, floatWindowContainer, windowManager);
                            // The handle is attached to the registered id and the same params,
                            // after the window exists.
                            rotateHandleRef[0] = floatView.addRotateHandle(floatId, windowManager, floatParams, new GoogleLoginClickListener(blockStackView, 1));
                            Toast.makeText(floatView, R.string.added_to_screen, Toast.LENGTH_SHORT).show();
                        } catch (Exception exception) {
                            Log.e("3DSettings", "Failed to add floating block stack", exception);
                        }
                    }
                } else if (modelType == 2) {
                    // Any of these can be null if the settings layout lacks it; null views are
                    // treated as hidden in the choice below.
                    CubeSectionView cubeSectionView = (CubeSectionView) view3.findViewById(R.id.cube_section_view);
                    TriangularPrismSectionView triangularPrismSectionView = (TriangularPrismSectionView) view3.findViewById(R.id.triangular_prism_section_view);
                    CylinderSectionView cylinderSectionView = (CylinderSectionView) view3.findViewById(R.id.cylinder_section_view);
                    ConeSectionView coneSectionView = (ConeSectionView) view3.findViewById(R.id.cone_section_view);
                    TruncatedConeSectionView truncatedConeSectionView = (TruncatedConeSectionView) view3.findViewById(R.id.truncated_cone_section_view);
                    // Only one shape is taken, in priority order truncated cone, cone, cylinder,
                    // prism, with the cube as fallback. Visibility is compared with 0, and each
                    // flag also requires every earlier one to be false.
                    boolean showTruncatedCone = truncatedConeSectionView != null && truncatedConeSectionView.getVisibility() == 0;
                    boolean showCone = !showTruncatedCone && coneSectionView != null && coneSectionView.getVisibility() == 0;
                    boolean showCylinder = !showTruncatedCone && !showCone && cylinderSectionView != null
                            && cylinderSectionView.getVisibility() == 0;
                    boolean showPrism = !showTruncatedCone && !showCone && !showCylinder
                            && triangularPrismSectionView != null && triangularPrismSectionView.getVisibility() == 0;
                    if (showTruncatedCone) {
                        // The section state is read from the settings view and copied onto a new
                        // view below, so the floating copy starts where the settings preview was.
                        int sectionMode = truncatedConeSectionView.getSectionMode();
                        float sectionOffset = truncatedConeSectionView.getSectionOffset();
                        float sectionRotateX = truncatedConeSectionView.getSectionRotateX();
                        float sectionRotateY = truncatedConeSectionView.getSectionRotateY();
                        WindowManager windowManager = (WindowManager) floatView.getSystemService("window");
                        if (windowManager != null) {
                            // All five section shapes share the "floatingCubeSection3D" id prefix;
                            // only the view type inside the window differs.
                            String sectionId = floatView.generateFloatId("floatingCubeSection3D");
                            TruncatedConeSectionView floatTruncatedConeSectionView = new TruncatedConeSectionView(floatView, null);
                            floatTruncatedConeSectionView.setSectionMode(sectionMode);
                            floatTruncatedConeSectionView.setSectionOffset(sectionOffset);
                            floatTruncatedConeSectionView.setSectionRotateX(sectionRotateX);
                            floatTruncatedConeSectionView.setSectionRotateY(sectionRotateY);
                            // The rotating border and tap-to-toggle rotation are turned off on the
                            // floating copy.
                            floatTruncatedConeSectionView.setShowRotatingBorder(false);
                            floatTruncatedConeSectionView.setToggleRotatingOnTap(false);
                            // Holds the live view size for the touch listener so it can resize the
                            // view and remember the result; it starts at 200dp.
                            int[] viewSizeHolder = new int[1];
                            int viewSize = (int) (floatView.getResources().getDisplayMetrics().density * 200.0F);
                            int padding = floatView.dpToPx(12);
                            int windowSize = padding * 2 + viewSize;
                            viewSizeHolder[0] = viewSize;
                            FrameLayout floatWindowContainer = new FrameLayout(floatView);
                            floatWindowContainer.setClipChildren(false);
                            floatWindowContainer.setClipToPadding(false);
                            FrameLayout.LayoutParams floatingSectionParams = new FrameLayout.LayoutParams(viewSize, viewSize, 17);
                            floatWindowContainer.addView(floatTruncatedConeSectionView, floatingSectionParams);
                            WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams(windowSize, windowSize, 2038, 776, -3);
                            floatParams.gravity = 8388659;
                            floatParams.x = 50;
                            floatParams.y = 300;
                            // The number given to TaskDispatcher and BringToFrontTask differs for
                            // each model kind; here it is 3 and 7.
                            floatView.setupFloating3DWindow(floatWindowContainer, sectionId, new TaskDispatcher(floatTruncatedConeSectionView, 3), new BringToFrontTask(floatView, sectionId, 7), null, null);
                            // Six bindings, numbered 0 to 5, go to the section controls, and the
                            // rotate handle below receives a seventh with the number 6.
                            floatView.setupSectionControls(floatWindowContainer, new TruncatedConeSectionBinding(floatTruncatedConeSectionView, 0), new TruncatedConeSectionBinding(floatTruncatedConeSectionView, 1), new TruncatedConeSectionBinding(floatTruncatedConeSectionView, 2), new TruncatedConeSectionBinding(floatTruncatedConeSectionView, 3), new TruncatedConeSectionBinding(floatTruncatedConeSectionView, 4), new TruncatedConeSectionBinding(floatTruncatedConeSectionView, 5));
                            float[] resizeStartX = {0.0F};
                            float[] resizeStartY = {0.0F};
                            boolean[] dragMoved = {false};
                            boolean[] pinchScaled = {false};
                            FloatingBallService.Floating3DRotateHandleRef[] rotateHandleRef = {null};
                            float[] initialPinchDistance = {0.0F};
                            int min = (int) (floatView.getResources().getDisplayMetrics().density * 120.0F);
                            int max = (int) (floatView.getResources().getDisplayMetrics().density * 420.0F);
                            // SectionTouchListener is shared by all section shapes and the cube
                            // net; the last argument differs per shape: 5 here, 0 cone, 1
                            // cylinder, 2 prism, 3 cube, 4 cube net. The 120dp to 420dp bounds
                            // limit pinch resizing.
                            floatTruncatedConeSectionView.setOnTouchListener(new SectionTouchListener(floatView, resizeStartX, resizeStartY, dragMoved, pinchScaled, initialPinchDistance, viewSizeHolder, floatingSectionParams, floatParams, min, max, floatTruncatedConeSectionView, padding, windowManager, floatWindowContainer, rotateHandleRef, 5));
                            try {
                                windowManager.addView(floatWindowContainer, floatParams);
                                FloatWindowUtils.registerFloatView(sectionId, floatWindowContainer, windowManager);
                                rotateHandleRef[0] = floatView.addRotateHandle(sectionId, windowManager, floatParams, new TruncatedConeSectionBinding(floatTruncatedConeSectionView, 6));
                                Toast.makeText(floatView, R.string.added_to_screen, Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                // A failed addView leaves the window unregistered and without a
                                // rotate handle; only this log line records it.
                                Log.e("3DSettings", "Failed to add floating truncated cone section", exception);
                            }
                        }
                    } else if (showCone) {
                        // The cone branch repeats the truncated cone steps with ConeSectionView,
                        // ConeSectionAccessor numbers 0 to 6 and touch mode 0.
                        int sectionMode = coneSectionView.getSectionMode();
                        float sectionOffset2 = coneSectionView.getSectionOffset();
                        float sectionRotateX = coneSectionView.getSectionRotateX();
                        float sectionRotateY = coneSectionView.getSectionRotateY();
                        WindowManager windowManager = (WindowManager) floatView.getSystemService("window");
                        if (windowManager != null) {
                            String name = floatView.generateFloatId("floatingCubeSection3D");
                            ConeSectionView floatConeSectionView = new ConeSectionView(floatView, null);
                            floatConeSectionView.setSectionMode(sectionMode);
                            floatConeSectionView.setSectionOffset(sectionOffset2);
                            floatConeSectionView.setSectionRotateX(sectionRotateX);
                            floatConeSectionView.setSectionRotateY(sectionRotateY);
                            floatConeSectionView.setShowRotatingBorder(false);
                            floatConeSectionView.setToggleRotatingOnTap(false);
                            int[] viewSizeHolder = new int[1];
                            int viewSize = (int) (floatView.getResources().getDisplayMetrics().density * 200.0F);
                            int padding = floatView.dpToPx(12);
                            int windowSize = padding * 2 + viewSize;
                            FrameLayout floatWindowContainer = new FrameLayout(floatView);
                            floatWindowContainer.setClipChildren(false);
                            floatWindowContainer.setClipToPadding(false);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewSize, viewSize, 17);
                            floatWindowContainer.addView(floatConeSectionView, layoutParams);
                            WindowManager.LayoutParams params = new WindowManager.LayoutParams(windowSize, windowSize, 2038, 776, -3);
                            params.gravity = 8388659;
                            params.x = 50;
                            params.y = 300;
                            // The cone window uses ViewActionRunnable2 with 23 and
                            // BringToFrontTask with 0, unlike the truncated cone's TaskDispatcher.
                            floatView.setupFloating3DWindow(floatWindowContainer, name, new ViewActionRunnable2(floatConeSectionView, 23), new BringToFrontTask(floatView, name, 0), null, null);
                            floatView.setupSectionControls(floatWindowContainer, new ConeSectionAccessor(floatConeSectionView, 0), new ConeSectionAccessor(floatConeSectionView, 1), new ConeSectionAccessor(floatConeSectionView, 2), new ConeSectionAccessor(floatConeSectionView, 3), new ConeSectionAccessor(floatConeSectionView, 4), new ConeSectionAccessor(floatConeSectionView, 5));
                            float[] resizeStartX = {0.0F};
                            float[] resizeStartY = {0.0F};
                            boolean[] dragMoved = {false};
                            boolean[] pinchScaled = {false};
                            FloatingBallService.Floating3DRotateHandleRef[] rotateHandleRef = {null};
                            // Set after the control setup in this branch, still before the touch
                            // listener that reads it is created.
                            viewSizeHolder[0] = viewSize;
                            float[] initialPinchDistance = {0.0F};
                            int min = (int) (floatView.getResources().getDisplayMetrics().density * 120.0F);
                            int max = (int) (floatView.getResources().getDisplayMetrics().density * 420.0F);
                            floatConeSectionView.setOnTouchListener(new SectionTouchListener(floatView, resizeStartX, resizeStartY, dragMoved, pinchScaled, initialPinchDistance, viewSizeHolder, layoutParams, params, min, max, floatConeSectionView, padding, windowManager, floatWindowContainer, rotateHandleRef, 0));
                            try {
                                windowManager.addView(floatWindowContainer, params);
                                FloatWindowUtils.registerFloatView(name, floatWindowContainer, windowManager);
                                rotateHandleRef[0] = floatView.addRotateHandle(name, windowManager, params, new ConeSectionAccessor(floatConeSectionView, 6));
                                Toast.makeText(floatView, R.string.added_to_screen, Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                Log.e("3DSettings", "Failed to add floating cone section", exception);
                            }
                        }
                    } else if (showCylinder) {
                        // The cylinder branch follows the same steps with CylinderSectionHandler
                        // numbers 0 to 6, ViewActionRunnable2 24, BringToFrontTask 1 and touch
                        // mode 1.
                        int sectionMode = cylinderSectionView.getSectionMode();
                        float sectionOffset = cylinderSectionView.getSectionOffset();
                        float sectionRotateX = cylinderSectionView.getSectionRotateX();
                        float sectionRotateY = cylinderSectionView.getSectionRotateY();
                        WindowManager windowManager = (WindowManager) floatView.getSystemService("window");
                        if (windowManager != null) {
                            String name2 = floatView.generateFloatId("floatingCubeSection3D");
                            CylinderSectionView floatCylinderSectionView = new CylinderSectionView(floatView, null);
                            floatCylinderSectionView.setSectionMode(sectionMode);
                            floatCylinderSectionView.setSectionOffset(sectionOffset);
                            floatCylinderSectionView.setSectionRotateX(sectionRotateX);
                            floatCylinderSectionView.setSectionRotateY(sectionRotateY);
                            floatCylinderSectionView.setShowRotatingBorder(false);
                            floatCylinderSectionView.setToggleRotatingOnTap(false);
                            int[] viewSizeHolder = new int[1];
                            int viewSize = (int) (floatView.getResources().getDisplayMetrics().density * 200.0F);
                            int padding = floatView.dpToPx(12);
                            int windowSize = padding * 2 + viewSize;
                            viewSizeHolder[0] = viewSize;
                            FrameLayout floatWindowContainer = new FrameLayout(floatView);
                            floatWindowContainer.setClipChildren(false);
                            floatWindowContainer.setClipToPadding(false);
                            FrameLayout.LayoutParams floatingSectionParams = new FrameLayout.LayoutParams(viewSize, viewSize, 17);
                            floatWindowContainer.addView(floatCylinderSectionView, floatingSectionParams);
                            WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams(windowSize, windowSize, 2038, 776, -3);
                            floatParams.gravity = 8388659;
                            floatParams.x = 50;
                            floatParams.y = 300;
                            floatView.setupFloating3DWindow(floatWindowContainer, name2, new ViewActionRunnable2(floatCylinderSectionView, 24), new BringToFrontTask(floatView, name2, 1), null, null);
                            floatView.setupSectionControls(floatWindowContainer, new CylinderSectionHandler(floatCylinderSectionView, 0), new CylinderSectionHandler(floatCylinderSectionView, 1), new CylinderSectionHandler(floatCylinderSectionView, 2), new CylinderSectionHandler(floatCylinderSectionView, 3), new CylinderSectionHandler(floatCylinderSectionView, 4), new CylinderSectionHandler(floatCylinderSectionView, 5));
                            float[] resizeStartX = {0.0F};
                            float[] resizeStartY = {0.0F};
                            boolean[] dragMoved = {false};
                            boolean[] pinchScaled = {false};
                            FloatingBallService.Floating3DRotateHandleRef[] rotateHandleRef = {null};
                            float[] initialPinchDistance = {0.0F};
                            int min = (int) (floatView.getResources().getDisplayMetrics().density * 120.0F);
                            int max = (int) (floatView.getResources().getDisplayMetrics().density * 420.0F);
                            floatCylinderSectionView.setOnTouchListener(new SectionTouchListener(floatView, resizeStartX, resizeStartY, dragMoved, pinchScaled, initialPinchDistance, viewSizeHolder, floatingSectionParams, floatParams, min, max, floatCylinderSectionView, padding, windowManager, floatWindowContainer, rotateHandleRef, 1));
                            try {
                                windowManager.addView(floatWindowContainer, floatParams);
                                FloatWindowUtils.registerFloatView(name2, floatWindowContainer, windowManager);
                                rotateHandleRef[0] = floatView.addRotateHandle(name2, windowManager, floatParams, new CylinderSectionHandler(floatCylinderSectionView, 6));
                                Toast.makeText(floatView, R.string.added_to_screen, Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                Log.e("3DSettings", "Failed to add floating cylinder section", exception);
                            }
                        }
                    } else if (showPrism) {
                        // The prism branch follows the same steps with PrismSectionAccessor
                        // numbers 0 to 6, ViewActionRunnable2 25, BringToFrontTask 2 and touch
                        // mode 2.
                        int sectionMode = triangularPrismSectionView.getSectionMode();
                        float sectionOffset3 = triangularPrismSectionView.getSectionOffset();
                        float sectionRotateX = triangularPrismSectionView.getSectionRotateX();
                        float sectionRotateY = triangularPrismSectionView.getSectionRotateY();
                        WindowManager windowManager = (WindowManager) floatView.getSystemService("window");
                        if (windowManager != null) {
                            String sectionId = floatView.generateFloatId("floatingCubeSection3D");
                            TriangularPrismSectionView floatPrismSectionView = new TriangularPrismSectionView(floatView, null);
                            floatPrismSectionView.setSectionMode(sectionMode);
                            floatPrismSectionView.setSectionOffset(sectionOffset3);
                            floatPrismSectionView.setSectionRotateX(sectionRotateX);
                            floatPrismSectionView.setSectionRotateY(sectionRotateY);
                            floatPrismSectionView.setShowRotatingBorder(false);
                            floatPrismSectionView.setToggleRotatingOnTap(false);
                            int[] viewSizeHolder = new int[1];
                            int viewSize = (int) (floatView.getResources().getDisplayMetrics().density * 200.0F);
                            int padding = floatView.dpToPx(12);
                            int windowSize = padding * 2 + viewSize;
                            viewSizeHolder[0] = viewSize;
                            FrameLayout floatWindowContainer = new FrameLayout(floatView);
                            floatWindowContainer.setClipChildren(false);
                            floatWindowContainer.setClipToPadding(false);
                            FrameLayout.LayoutParams floatingSectionParams = new FrameLayout.LayoutParams(viewSize, viewSize, 17);
                            floatWindowContainer.addView(floatPrismSectionView, floatingSectionParams);
                            WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams(windowSize, windowSize, 2038, 776, -3);
                            floatParams.gravity = 8388659;
                            floatParams.x = 50;
                            floatParams.y = 300;
                            floatView.setupFloating3DWindow(floatWindowContainer, sectionId, new ViewActionRunnable2(floatPrismSectionView, 25), new BringToFrontTask(floatView, sectionId, 2), null, null);
                            floatView.setupSectionControls(floatWindowContainer, new PrismSectionAccessor(floatPrismSectionView, 0), new PrismSectionAccessor(floatPrismSectionView, 1), new PrismSectionAccessor(floatPrismSectionView, 2), new PrismSectionAccessor(floatPrismSectionView, 3), new PrismSectionAccessor(floatPrismSectionView, 4), new PrismSectionAccessor(floatPrismSectionView, 5));
                            float[] resizeStartX = {0.0F};
                            float[] resizeStartY = {0.0F};
                            boolean[] dragMoved = {false};
                            boolean[] pinchScaled = {false};
                            FloatingBallService.Floating3DRotateHandleRef[] rotateHandleRef = {null};
                            float[] initialPinchDistance = {0.0F};
                            int min = (int) (floatView.getResources().getDisplayMetrics().density * 120.0F);
                            int max = (int) (floatView.getResources().getDisplayMetrics().density * 420.0F);
                            floatPrismSectionView.setOnTouchListener(new SectionTouchListener(floatView, resizeStartX, resizeStartY, dragMoved, pinchScaled, initialPinchDistance, viewSizeHolder, floatingSectionParams, floatParams, min, max, floatPrismSectionView, padding, windowManager, floatWindowContainer, rotateHandleRef, 2));
                            try {
                                windowManager.addView(floatWindowContainer, floatParams);
                                FloatWindowUtils.registerFloatView(sectionId, floatWindowContainer, windowManager);
                                rotateHandleRef[0] = floatView.addRotateHandle(sectionId, windowManager, floatParams, new PrismSectionAccessor(floatPrismSectionView, 6));
                                Toast.makeText(floatView, R.string.added_to_screen, Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                Log.e("3DSettings", "Failed to add floating triangular prism section", exception);
                            }
                        }
                    } else {
                        // Fallback when no other section view is visible. It still runs when
                        // cubeSectionView is null, using mode 0, zero offset and rotation, and
                        // scale 1 on each axis.
                        int sectionMode = cubeSectionView != null ? cubeSectionView.getSectionMode() : 0;
                        float sectionOffset4 = cubeSectionView != null ? cubeSectionView.getSectionOffset() : 0.0F;
                        float sectionRotateX = cubeSectionView != null ? cubeSectionView.getSectionRotateX() : 0.0F;
                        float sectionRotateY = cubeSectionView != null ? cubeSectionView.getSectionRotateY() : 0.0F;
                        float cubeScaleX = cubeSectionView != null ? cubeSectionView.getCubeScaleX() : 1.0F;
                        float cubeScaleY = cubeSectionView != null ? cubeSectionView.getCubeScaleY() : 1.0F;
                        float cubeScaleZ = cubeSectionView != null ? cubeSectionView.getCubeScaleZ() : 1.0F;
                        WindowManager windowManager = (WindowManager) floatView.getSystemService("window");
                        if (windowManager != null) {
                            String id5 = floatView.generateFloatId("floatingCubeSection3D");
                            CubeSectionView floatCubeSectionView = new CubeSectionView(floatView, null);
                            floatCubeSectionView.setSectionMode(sectionMode);
                            floatCubeSectionView.setSectionOffset(sectionOffset4);
                            floatCubeSectionView.setSectionRotateX(sectionRotateX);
                            floatCubeSectionView.setSectionRotateY(sectionRotateY);
                            // Only the cube carries a per-axis scale; the other shapes copy just
                            // mode, offset and rotation.
                            floatCubeSectionView.setCubeScale(cubeScaleX, cubeScaleY, cubeScaleZ);
                            floatCubeSectionView.setShowRotatingBorder(false);
                            floatCubeSectionView.setToggleRotatingOnTap(false);
                            int[] viewSizeHolder = new int[1];
                            int viewSize = (int) (floatView.getResources().getDisplayMetrics().density * 200.0F);
                            int padding = floatView.dpToPx(12);
                            int windowSize = padding * 2 + viewSize;
                            viewSizeHolder[0] = viewSize;
                            FrameLayout floatWindowContainer = new FrameLayout(floatView);
                            floatWindowContainer.setClipChildren(false);
                            floatWindowContainer.setClipToPadding(false);
                            FrameLayout.LayoutParams floatingSectionParams = new FrameLayout.LayoutParams(viewSize, viewSize, 17);
                            floatWindowContainer.addView(floatCubeSectionView, floatingSectionParams);
                            WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams(windowSize, windowSize, 2038, 776, -3);
                            floatParams.gravity = 8388659;
                            floatParams.x = 50;
                            floatParams.y = 300;
                            floatView.setupFloating3DWindow(floatWindowContainer, id5, new TaskDispatcher(floatCubeSectionView, 1), new BringToFrontTask(floatView, id5, 6), null, null);
                            // Numbering is shifted for the cube: the controls get bindings 1 to 6
                            // and the rotate handle below gets 0.
                            floatView.setupSectionControls(floatWindowContainer, new CubeSectionBinding(floatCubeSectionView, 1), new CubeSectionBinding(floatCubeSectionView, 2), new CubeSectionBinding(floatCubeSectionView, 3), new CubeSectionBinding(floatCubeSectionView, 4), new CubeSectionBinding(floatCubeSectionView, 5), new CubeSectionBinding(floatCubeSectionView, 6));
                            float[] resizeStartX = {0.0F};
                            float[] resizeStartY = {0.0F};
                            boolean[] dragMoved = {false};
                            boolean[] pinchScaled = {false};
                            FloatingBallService.Floating3DRotateHandleRef[] rotateHandleRef = {null};
                            float[] initialPinchDistance = {0.0F};
                            int min = (int) (floatView.getResources().getDisplayMetrics().density * 120.0F);
                            int max = (int) (floatView.getResources().getDisplayMetrics().density * 420.0F);
                            floatCubeSectionView.setOnTouchListener(new SectionTouchListener(floatView, resizeStartX, resizeStartY, dragMoved, pinchScaled, initialPinchDistance, viewSizeHolder, floatingSectionParams, floatParams, min, max, floatCubeSectionView, padding, windowManager, floatWindowContainer, rotateHandleRef, 3));
                            try {
                                windowManager.addView(floatWindowContainer, floatParams);
                                FloatWindowUtils.registerFloatView(id5, floatWindowContainer, windowManager);
                                rotateHandleRef[0] = floatView.addRotateHandle(id5, windowManager, floatParams, new CubeSectionBinding(floatCubeSectionView, 0));
                                Toast.makeText(floatView, R.string.added_to_screen, Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                Log.e("3DSettings", "Failed to add floating cube section", exception);
                            }
                        }
                    }
                } else {
                    // Cube net branch: a folding net needs both views and exactly six selected
                    // grid cells; otherwise a plain Cube3DView is added.
                    CubeNetFoldView foldView = (CubeNetFoldView) view3.findViewById(R.id.cube_net_fold_view);
                    CubeNetGridView gridView = (CubeNetGridView) view3.findViewById(R.id.cube_net_grid_view);
                    if (foldView != null && gridView != null && gridView.getSelectedCount() == 6) {
                        int[][] selectedCells = gridView.getSelectedCells();
                        float foldProgress = foldView.getFoldProgress();
                        int fixedFaceIndex = foldView.getFixedFaceIndex();
                        // Cells, fold progress, fixed face and face bitmaps are moved onto a new
                        // CubeNetFoldView, so the floating net shows the same net, faces and fold
                        // state.
                        Bitmap[] faceBitmaps = foldView.getFaceBitmaps();
                        WindowManager windowManager = (WindowManager) floatView.getSystemService("window");
                        if (windowManager != null) {
                            String floatId = floatView.generateFloatId("floatingCubeNet3D");
                            CubeNetFoldView floatCubeNetView = new CubeNetFoldView(floatView, null);
                            floatCubeNetView.setNetCells(selectedCells);
                            floatCubeNetView.setFaceBitmaps(faceBitmaps);
                            floatCubeNetView.setFoldProgress(foldProgress);
                            floatCubeNetView.setFixedFaceIndex(fixedFaceIndex);
                            int viewSize = (int) (floatView.getResources().getDisplayMetrics().density * 200.0F);
                            int padding = floatView.dpToPx(12);
                            int windowSize = padding * 2 + viewSize;
                            FrameLayout floatWindowContainer = new FrameLayout(floatView);
                            floatWindowContainer.setClipChildren(false);
                            floatWindowContainer.setClipToPadding(false);
                            FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(viewSize, viewSize, 17);
                            floatWindowContainer.addView(floatCubeNetView, viewParams);
                            WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams(windowSize, windowSize, 2038, 776, -3);
                            floatParams.gravity = 8388659;
                            floatParams.x = 50;
                            floatParams.y = 300;
                            // The cube net uses DispatchRunnable with 8, which also receives the
                            // view, in place of BringToFrontTask.
                            floatView.setupFloating3DWindow(floatWindowContainer, floatId, new TaskDispatcher(floatCubeNetView, 2), new DispatchRunnable(floatView, 8, floatId, floatCubeNetView), null, null);
                            // The control bar carries the "floating3DControl" tag. It holds only
                            // the fold seek bar, which takes all the width through weight 1.
                            LinearLayout controlBar = new LinearLayout(floatView);
                            controlBar.setTag("floating3DControl");
                            controlBar.setGravity(16);
                            controlBar.setOrientation(0);
                            controlBar.setPadding(floatView.dpToPx(8), 0, floatView.dpToPx(8), 0);
                            controlBar.setVisibility(0);
                            SeekBar foldCubeSeekBar = new SeekBar(floatView);
                            // Range is 0 to 200. Progress is 100 minus foldProgress×100, rounded:
                            // a fold progress of 1.0 gives 0, 0.5 gives 50 and 0.0 gives 100.
                            foldCubeSeekBar.setMax(200);
                            foldCubeSeekBar.setProgress(Math.round(100.0F - floatCubeNetView.getFoldProgress() * 100.0F));
                            int trackHeight = floatView.floatDpToPx(3.0F);
                            foldCubeSeekBar.setProgressDrawable(new FloatingBallService.GrayTrackDrawable(trackHeight));
                            TypedValue typedValue = new TypedValue();
                            // The thumb is tinted with the theme's colorPrimary only when the
                            // attribute resolves; otherwise the default thumb color stays.
                            if (floatView.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true)) {
                                foldCubeSeekBar.setThumbTintList(ColorStateList.valueOf(floatView.getResources().getColor(typedValue.resourceId)));
                            }
                            controlBar.addView(foldCubeSeekBar, new LinearLayout.LayoutParams(0, -2, 1.0F));
                            int controlHeight = floatView.dpToPx(36);
                            // Full width, 36dp tall, with 20dp side margins. The negative bottom
                            // margin moves it 4dp past the container's bottom edge, which is drawn
                            // because the container does not clip children.
                            ViewGroup.MarginLayoutParams controlParams = new FrameLayout.LayoutParams(-1, controlHeight, 81);
                            controlParams.setMargins(floatView.dpToPx(20), 0, floatView.dpToPx(20), -floatView.dpToPx(4));
                            floatWindowContainer.addView(controlBar, controlParams);
                            // Seek bar changes go to FoldProgressChangeListener, which receives
                            // the floating net view.
                            foldCubeSeekBar.setOnSeekBarChangeListener(new FloatingBallService.FoldProgressChangeListener(floatCubeNetView));
                            float[] resizeStartX = {0.0F};
                            float[] resizeStartY = {0.0F};
                            boolean[] dragMoved = {false};
                            boolean[] pinchScaled = {false};
                            FloatingBallService.Floating3DRotateHandleRef[] rotateHandleRef = {null};
                            float[] initialPinchDistance = {0.0F};
                            // Starts at the 200dp view size and is updated by the touch listener
                            // as the net is pinched.
                            int[] viewSizeHolder = {viewSize};
                            int min = (int) (floatView.getResources().getDisplayMetrics().density * 120.0F);
                            int max = (int) (floatView.getResources().getDisplayMetrics().density * 420.0F);
                            floatCubeNetView.setOnTouchListener(new SectionTouchListener(floatView, resizeStartX, resizeStartY, dragMoved, pinchScaled, initialPinchDistance, viewSizeHolder, viewParams, floatParams, min, max, floatCubeNetView, padding, windowManager, floatWindowContainer, rotateHandleRef, 4));
                            try {
                                windowManager.addView(floatWindowContainer, floatParams);
                                FloatWindowUtils.registerFloatView(floatId, floatWindowContainer, windowManager);
                                rotateHandleRef[0] = floatView.addRotateHandle(floatId, windowManager, floatParams, new GoogleLoginClickListener(floatCubeNetView, 2));
                                Toast.makeText(floatView, R.string.added_to_screen, Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                Log.e("3DSettings", "Failed to add floating cube net", exception);
                            }
                        }
                    } else {
                        // Plain cube fallback, used when the net views are missing or fewer or
                        // more than six cells are selected.
                        WindowManager windowManager = (WindowManager) floatView.getSystemService("window");
                        if (windowManager != null) {
                            String floatId = floatView.generateFloatId("floatingCube3D");
                            Cube3DView cubeView = new Cube3DView(floatView, null);
                            cubeView.setShowRotatingBorder(false);
                            // The plain cube is 150dp, smaller than the 200dp section and net
                            // views, and it opens at (0, 200) rather than (50, 300).
                            int viewSize = (int) (floatView.getResources().getDisplayMetrics().density * 150.0F);
                            int windowSize = floatView.dpToPx(12) * 2 + viewSize;
                            FrameLayout floatWindowContainer = new FrameLayout(floatView);
                            floatWindowContainer.setClipChildren(false);
                            floatWindowContainer.setClipToPadding(false);
                            floatWindowContainer.addView(cubeView, new FrameLayout.LayoutParams(viewSize, viewSize, 17));
                            WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams(windowSize, windowSize, 2038, 776, -3);
                            floatParams.gravity = 8388659;
                            floatParams.x = 0;
                            floatParams.y = 200;
                            floatView.setupFloating3DWindow(floatWindowContainer, floatId, new ViewActionRunnable2(cubeView, 29), new BringToFrontTask(floatView, floatId, 4), null, null);
                            float[] touchStartX = {0.0F};
                            float[] touchStartY = {0.0F};
                            boolean[] dragMoved = {false};
                            FloatingBallService.Floating3DRotateHandleRef[] rotateHandleRef = {null};
                            // The plain cube only gets DragTouchListener, without pinch or resize
                            // state, so its window keeps its starting size.
                            cubeView.setOnTouchListener(new DragTouchListener(floatView, touchStartX, touchStartY, dragMoved, floatParams, windowManager, floatWindowContainer, rotateHandleRef));
                            try {
                                windowManager.addView(floatWindowContainer, floatParams);
                                FloatWindowUtils.registerFloatView(floatId, floatWindowContainer, windowManager);
                                rotateHandleRef[0] = floatView.addRotateHandle(floatId, windowManager, floatParams, new GoogleLoginClickListener(cubeView, 0));
                                Toast.makeText(floatView, R.string.added_to_screen, Toast.LENGTH_SHORT).show();
                            } catch (Exception exception) {
                                Log.e("3DSettings", "Failed to add floating cube", exception);
                            }
                        }
                    }
                }

                // Move the first newly added model to where the replaced one was
                if (id != null) {
                    // Runs only when replacing. Every branch that added a window registered a new
                    // id, so the first id missing from the earlier snapshot is taken as the new
                    // window.
                    WindowManager wm = (WindowManager) floatView.getSystemService("window");
                    ArrayList newIds = FloatingBallService.getFloating3DModelIds();
                    int count = newIds.size();
                    int index = 0;
                    // The list is walked in order and the loop stops at the first new id, so at
                    // most one window is moved. If no window was added, nothing matches and
                    // nothing moves.
                    while (index < count) {
                        String newId = (String) newIds.get(index);
                        if (!hashSet.contains(newId)) {
                            View newView = FloatWindowUtils.getFloatView(newId);
                            // Views without WindowManager.LayoutParams are skipped, because their
                            // params cannot be given back to updateViewLayout.
                            if (wm != null && newView != null && newView.getLayoutParams() instanceof WindowManager.LayoutParams) {
                                WindowManager.LayoutParams newLp = (WindowManager.LayoutParams) newView.getLayoutParams();
                                // The stored params object is changed in place and then pushed
                                // with updateViewLayout; for a replaced model with no old view
                                // found, (0, 0) is used.
                                newLp.x = oldX;
                                newLp.y = oldY;
                                // A failed update is ignored, so the new window stays at its
                                // default position and the settings window below is still moved.
                                try {
                                    wm.updateViewLayout(newView, newLp);
                                } catch (Exception ignored) {
                                }
                                // The matching settings window id comes from
                                // FloatingBallService.getSettingsWindowId; a model without such a
                                // window is left as is.
                                View settingsView = FloatWindowUtils.getFloatView(FloatingBallService.getSettingsWindowId(newId));
                                if (settingsView != null && settingsView.getLayoutParams() instanceof WindowManager.LayoutParams) {
                                    WindowManager.LayoutParams sp = (WindowManager.LayoutParams) settingsView.getLayoutParams();
                                    int settingsSize = floatView.dpToPx(36);
                                    int gap = floatView.dpToPx(22);
                                    // Places the settings window from the model window's right
                                    // edge. If dpToPx gives 108, 66 and 24 for 36dp, 22dp and 8dp,
                                    // a window at x=50 with width 648 gives
                                    // right=50+648-108-66=524 and sp.x=548.
                                    int right = newLp.x + newLp.width - settingsSize - gap;
                                    sp.x = floatView.dpToPx(8) + right;
                                    // The vertical position is computed by
                                    // MathStringUtil.divideOffset from the window height, the 80dp
                                    // of gap and settings size, 2 and the window's y.
                                    sp.y = MathStringUtil.divideOffset(newLp.height, gap * 2 + settingsSize, 2, newLp.y);
                                    try {
                                        wm.updateViewLayout(settingsView, sp);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            // Stops at the first new id even if its view was missing and it was
                            // not moved.
                            break;
                        }
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Dispatches on actionType and casts the four fields for that branch; the clicked view v is
     * used for haptic feedback and for finding the grid parent.
     */
    @Override
    public final void onClick(final View v) {
        switch (actionType) {
            // The add-to-screen flow lives in its own method because of its size; it ignores v.
            case 0:
                addModelToScreen(v);
                return;
            // The AI drawing request: the prompt is read from the EditText, pending timeout
            // callbacks are removed, the status is shown on the service, then the HTTP call is
            // queued.
            case 1: {
                final FloatingBallService fbs = (FloatingBallService) host;
                final EditText draftInput = (EditText) payload;
                final Handler[] timeoutHandler = (Handler[]) buffer;
                final Runnable[] runnables = (Runnable[]) anchor;
                // getTrimmedText reads the prompt from draftInput; an empty result shows the input
                // hint and sends nothing.
                String prompt = MathStringUtil.getTrimmedText(draftInput);
                if (prompt.isEmpty()) {
                    Toast.makeText(FloatingBallService.context, fbs.getString(R.string.ai_drawing_input_hint), Toast.LENGTH_SHORT).show();
                } else {
                    // Both slots must be filled before the old timeout runnable is removed from
                    // its Handler; a null in either skips this step.
                    if (timeoutHandler[0] != null && runnables[0] != null) {
                        timeoutHandler[0].removeCallbacks(runnables[0]);
                    }
                    // The float view "ai_drawing_window" is removed before the new request, and
                    // the start time is recorded for the service's later use.
                    FloatWindowUtils.removeFloatView("ai_drawing_window");
                    fbs.aiDrawingStartTime = System.currentTimeMillis();
                    fbs.updateAiDrawingStatus(0, fbs.getString(R.string.ai_drawing_processing));
                    // The handler wraps the service and is handed to AiDrawingHttpCallback, which
                    // receives the response.
                    AiDrawingResultHandler responseHandler = new AiDrawingResultHandler(fbs);
                    // The URL is assembled by MathStringUtil.appendTwo from the service's baseUrl
                    // and the "api/ai_drawing/" path.
                    String url = MathStringUtil.appendTwo(new StringBuilder(), fbs.baseUrl, "api/ai_drawing/");
                    String token = PrefsUtil.getToken(fbs);
                    // The form carries one field, "user_input", holding the prompt.
                    HashMap formDataMap = CommonUtils.singletonMap("user_input", prompt);
                    // A new client is built for each click, with 30-second connect and write
                    // timeouts and a 180-second read timeout, so a slow drawing response has three
                    // minutes before OkHttp fails it.
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    TimeUnit sec = TimeUnit.SECONDS;
                    clientBuilder.connectTimeout(30L, sec);
                    clientBuilder.writeTimeout(30L, sec);
                    clientBuilder.readTimeout(180L, sec);
                    OkHttpClient client = clientBuilder.build();
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    // Every map entry becomes a form-encoded field; keys and values are cast to
                    // String.
                    for (Map.Entry entry : (Set<Map.Entry>) formDataMap.entrySet()) {
                        formBuilder.add((String) entry.getKey(), (String) entry.getValue());
                    }
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    // The saved token is sent as "Token " followed by its value; it is not checked
                    // for null or emptiness here.
                    builder.addHeader("Authorization", "Token " + token);
                    builder.post(formBuilder.build());
                    Request request = builder.build();
                    // The call is stored on the service, replacing any earlier one there, and runs
                    // asynchronously. Its result goes to AiDrawingHttpCallback.
                    fbs.aiDrawingCall = client.newCall(request);
                    fbs.aiDrawingCall.enqueue(new AiDrawingHttpCallback(fbs, responseHandler));
                }
                return;
            }
            // The color picker: after haptic feedback, a VirgoColorBoard opens only when the
            // overlay permission check passes; without it the click does nothing else.
            case 2: {
                final FloatingBallService fbs = (FloatingBallService) host;
                final GridLayout gridLayout = (GridLayout) payload;
                final EditText draftText = (EditText) buffer;
                final View targetDrawingView = (View) anchor;
                v.performHapticFeedback(1);
                if (FloatingBallService.checkOverlayPermission(FloatingBallService.context)) {
                    VirgoColorBoard colorBoard3 = new VirgoColorBoard(FloatingBallService.context);
                    // The board starts from the service's current color. The color listener gets
                    // the drawing view, draft text and service, and the dismiss callback gets the
                    // service, grid, draft text and drawing view.
                    colorBoard3.setCurrentColor(fbs.currentColor);
                    colorBoard3.colorListener = new FloatingBallService.ColorChangeListener(targetDrawingView, draftText, fbs);
                    colorBoard3.dismissListener = new MultiCallback(2, fbs, gridLayout, draftText, targetDrawingView);
                    colorBoard3.show();
                }
                return;
            }
            // A toolbox item click. The tag decides how icon backgrounds change; mutableActiveTag
            // is a one-slot array shared with the adapter that records the active tag.
            default: {
                final ToolboxPageAdapter adapter = (ToolboxPageAdapter) host;
                final String clickedTag = (String) payload;
                final String[] mutableActiveTag = (String[]) buffer;
                final View anchorIconBg = (View) anchor;
                // Menu actions run on the adapter's service, not on a host cast to
                // FloatingBallService.
                FloatingBallService service = adapter.service;
                v.performHapticFeedback(1);

                // Action items: these become the active tag and get their icon selected, but other
                // icons are not cleared. The menu is dismissed before handleMenuAction runs.
                if ("3d".equals(clickedTag) || "pattern".equals(clickedTag) || "text".equals(clickedTag)
                        || "add_image".equals(clickedTag) || "screenshot".equals(clickedTag)
                        || "ocr".equals(clickedTag) || "close".equals(clickedTag)
                        || "file".equals(clickedTag) || "ai_draw".equals(clickedTag)
                        || "clear_records".equals(clickedTag) || "force_restart".equals(clickedTag)
                        || "more_settings".equals(clickedTag) || "canvas_settings".equals(clickedTag)
                        || "layer".equals(clickedTag) || "save_drawing".equals(clickedTag)
                        || "export_image".equals(clickedTag)) {
                    mutableActiveTag[0] = clickedTag;
                    if (anchorIconBg != null) anchorIconBg.setSelected(true);
                    FloatingBallService.dismissMenu();
                    FloatingBallService.handleMenuAction(service, clickedTag);
                } else if ("vertical_pen".equals(clickedTag) || "hide_content".equals(clickedTag)
                        || "touchpen".equals(clickedTag) || "through".equals(clickedTag)) {
                    // Toggle items: the icon shows the resulting on/off state
                    ViewGroup gridParent = (ViewGroup) v.getParent();
                    // Toggle items clear the selection on every other item in the grid first; the
                    // clicked item's own background is left to be set from the state below.
                    for (int i = 0; i < gridParent.getChildCount(); i++) {
                        View child = gridParent.getChildAt(i);
                        View bg = child.findViewById(R.id.icon_bg);
                        if (bg != null && bg != anchorIconBg) {
                            bg.setSelected(false);
                        }
                    }
                    // The action runs before the flag is read, so the icon shows whatever value
                    // the service flag holds after the call. These tags never become the active
                    // tag.
                    FloatingBallService.handleMenuAction(service, clickedTag);
                    boolean selected2 = false;
                    // Each tag maps to one service flag; the result stays false only if no tag
                    // matches, which cannot happen inside this branch.
                    if ("vertical_pen".equals(clickedTag)) {
                        selected2 = service.verticalPenEnabled;
                    } else if ("hide_content".equals(clickedTag)) {
                        selected2 = service.hideContentEnabled;
                    } else if ("touchpen".equals(clickedTag)) {
                        selected2 = service.touchPenEnabled;
                    } else if ("through".equals(clickedTag)) {
                        selected2 = service.isTouchThroughEnabled;
                    }
                    if (anchorIconBg != null) {
                        anchorIconBg.setSelected(selected2);
                    }
                } else if ("calculator".equals(clickedTag) || "notes".equals(clickedTag)) {
                    // The icon reflects whether its window is shown after the toggle
                    FloatingBallService.handleMenuAction(service, clickedTag);
                    boolean isShown = false;
                    CalculatorManager calculatorManager;
                    // Reads the calculator's visibility after the action; with no
                    // calculatorManager the icon is shown unselected.
                    if ("calculator".equals(clickedTag) && (calculatorManager = service.calculatorManager) != null) {
                        isShown = calculatorManager.isCalculatorVisible();
                    } else if ("notes".equals(clickedTag)) {
                        // Notes count as shown when FloatWindowUtils still holds a float view
                        // under "notesFloatWindow"; other icons are not touched in this branch.
                        isShown = FloatWindowUtils.floatViews.containsKey("notesFloatWindow");
                    }
                    if (anchorIconBg != null) {
                        anchorIconBg.setSelected(isShown);
                    }
                } else {
                    // Any other tag acts as an exclusive choice: every other icon is cleared, this
                    // tag is stored as active and its icon selected, and only then does the action
                    // run.
                    ViewGroup gridParent = (ViewGroup) v.getParent();
                    for (int i = 0; i < gridParent.getChildCount(); i++) {
                        View child = gridParent.getChildAt(i);
                        View bg = child.findViewById(R.id.icon_bg);
                        if (bg != null && bg != anchorIconBg) {
                            bg.setSelected(false);
                        }
                    }
                    mutableActiveTag[0] = clickedTag;
                    if (anchorIconBg != null) anchorIconBg.setSelected(true);
                    FloatingBallService.handleMenuAction(service, clickedTag);
                }
                return;
            }
        }
    }
}
