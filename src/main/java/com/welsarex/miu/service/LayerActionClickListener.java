/*
 * Handles clicks for a layer row and for its rename dialog, choosing the action by mode. Mode 0
 * opens an opacity slider and mode 1 opens a menu of rename, duplicate, clear and delete. Each of
 * these is shown in its own full-screen overlay window added through WindowManager, placed under
 * the tapped row view and clamped to the screen. The default branch applies a new name from the
 * rename dialog to the layer item, the list row and the drawing view, then removes the dialog. The
 * first constructor always sets mode 2, and each branch relies on the fields its constructor
 * filled.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;

import unnamed.CommonUtils;
import unnamed.FloatWindowTouchListener;
import unnamed.MathStringUtil;

public final class LayerActionClickListener implements View.OnClickListener {
    /**
     * service and nameEdit are set only by the rename constructor, and adapter and holder only by
     * the row constructor. The constructor not in use leaves its own fields null.
     */
    public final FloatingBallService service;
    public final FloatingBallService.LayerItem layerItem;
    public final int position;
    public final FloatingBallService.LayerAdapter adapter;
    public final FloatingBallService.LayerAdapter.ViewHolder holder;
    public final EditText nameEdit;

    public final int mode;

    // 构造方法（传参）

    public LayerActionClickListener(FloatingBallService service,EditText nameEdit,FloatingBallService.LayerItem layerItem,int position) {
        // Mode 2 falls to the default branch, which reads only service, nameEdit, layerItem and
        // position.
        mode = 2;
        this.service = service;
        this.nameEdit = nameEdit;
        this.layerItem = layerItem;
        this.position = position;
        this.adapter = null;
        this.holder = null;
    }

    /**
     * Modes 0 and 1 reach the service through adapter.service and place their popup using views in
     * holder.
     */
    public LayerActionClickListener(FloatingBallService.LayerAdapter adapter, int position, FloatingBallService.LayerItem layerItem, FloatingBallService.LayerAdapter.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
        this.layerItem = layerItem;
        this.holder = holder;
        this.service = null;
        this.nameEdit = null;
    }



    @Override
    public void onClick(View v) {
        switch (mode){
            case 0:
                // 不透明度按钮
                // 弹出类似 float_window_opacity_mini 的透明度调节框（使用 WindowManager 浮窗）
                FloatingBallService svc = adapter.service;
                View popupAnchor = holder.opacityLayout;
                // Without a drawing view there is no opacity to read, so no popup is shown.
                if (svc.drawingView != null) {
                    // 从绘制层获取当前图层不透明度（0-1），并转换为百分比进度
                    float layerOpacity = svc.drawingView.getLayerOpacity(layerItem.id);
                    // An opacity of 0.456 becomes 46, the percent shown as text beside the slider.
                    int progress = Math.round(layerOpacity * 100);

                    FrameLayout alphaRoot = new FrameLayout(svc);
                    View alphaView = LayoutInflater.from(svc).inflate(R.layout.float_window_opacity_mini, null);

                    int[] opLoc = new int[2];
                    popupAnchor.getLocationOnScreen(opLoc);
                    // The popup is 180dp wide, so subtracting 90dp centers it under the anchor.
                    // Its top sits at the anchor's bottom edge.
                    int popX = opLoc[0] + popupAnchor.getWidth() / 2 - svc.dpToPx(90);
                    int popY = opLoc[1] + popupAnchor.getHeight();
                    int popW = svc.dpToPx(180);
                    int popH = svc.dpToPx(48);
                    DisplayMetrics metrics = svc.getResources().getDisplayMetrics();

                    // 把透明度 view 包装到一个全屏 root 中
                    FrameLayout.LayoutParams miniParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The desired position goes through clampOffset, together with the screen and
                    // popup sizes, before it becomes a margin inside the full-screen root.
                    miniParams.leftMargin = MathStringUtil.clampOffset(metrics.widthPixels, popW, popX, 0);
                    miniParams.topMargin = MathStringUtil.clampOffset(metrics.heightPixels, popH, popY, 0);
                    miniParams.gravity = Gravity.TOP | Gravity.START;
                    alphaRoot.addView(alphaView, miniParams);
                    SeekBar sbAlpha = alphaView.findViewById(R.id.sb_alpha);
                    TextView tvAlphaValue = alphaView.findViewById(R.id.tv_alpha_value);
                    //让切换按钮消失
                    View dayNightToggle = alphaView.findViewById(R.id.day_night_toggle);
                    if (dayNightToggle != null) {
                        dayNightToggle.setVisibility(View.GONE);
                    }

                    // 初始化进度与文本（对应当前图层）
                    sbAlpha.setProgress(progress);
                    tvAlphaValue.setText(progress + "%");

                    // 使用外部类实现 SeekBar 的监听
                    sbAlpha.setOnSeekBarChangeListener(new LayerAlphaSeekListener(svc, tvAlphaValue, layerItem, position));

                    WindowManager wm = (WindowManager) svc.getSystemService(Context.WINDOW_SERVICE);
                    // Because the root covers the whole screen, margins can place the popup
                    // anywhere, and taps beside it land on the root's own touch listener.
                    WindowManager.LayoutParams fullParams = new WindowManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            PixelFormat.TRANSLUCENT
                    );
                    fullParams.gravity = Gravity.CENTER;
                    wm.addView(alphaRoot, fullParams);

                    alphaRoot.setOnTouchListener(new FloatWindowTouchListener(alphaView, wm, alphaRoot, 1));
                }
                break;
            case 1:
                // 更多按钮
                FloatingBallService svc2 = adapter.service;
                View anchorView = holder.moreView;

                // 创建根容器（FrameLayout 覆盖全屏）
                FrameLayout root = new FrameLayout(svc2);

                // 加载要显示的菜单布局
                View menuView = LayoutInflater.from(svc2).inflate(R.layout.float_window_layer_more, null);

                // 计算菜单在根容器中的期望位置
                int menuW = CommonUtils.measureViewWidth(0,0,View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),menuView);
                // Read after the width call, since getMeasuredHeight only holds a value once the
                // view has been measured.
                int menuH = menuView.getMeasuredHeight();
                int[] anchorLoc = new int[2];
                anchorView.getLocationOnScreen(anchorLoc);
                // Centers the menu under the anchor: an anchor at x 500 that is 40 wide, with a
                // 200-wide menu, gives x 420.
                int x = anchorLoc[0] + anchorView.getWidth() / 2 - menuW / 2;
                int y = anchorLoc[1] + anchorView.getHeight();

                // 将 menuView 添加到 root 中（使用 FrameLayout 保持相对位置）
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Clamped the same way as the opacity popup before becoming margins.
                lp.leftMargin = MathStringUtil.clampOffset(svc2.getResources().getDisplayMetrics().widthPixels, menuW, x, 0);
                lp.topMargin = MathStringUtil.clampOffset(svc2.getResources().getDisplayMetrics().heightPixels, menuH, y, 0);
                lp.gravity = Gravity.TOP | Gravity.START;
                root.addView(menuView, lp);

                // 使用 WindowManager 添加全屏 root
                WindowManager wmm = (WindowManager) svc2.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams rootParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,PixelFormat.TRANSLUCENT);
                rootParams.gravity = Gravity.CENTER;
                wmm.addView(root, rootParams);

                // 给菜单根容器设置触摸监听
                root.setOnTouchListener(new FloatWindowTouchListener(menuView,wmm, root,2));

                // 为菜单项设置点击事件（在菜单内部查找已添加的视图）
                View renameBtn = menuView.findViewById(R.id.btn_rename);
                View duplicateBtn = menuView.findViewById(R.id.btn_duplicate);
                View clearBtn = menuView.findViewById(R.id.btn_clear);
                View deleteBtn = menuView.findViewById(R.id.btn_delete);

                // Rename and delete use the same handler class. The order of position and
                // layerItem selects which constructor each one uses.
                renameBtn.setOnClickListener(new FloatingBallClickHandler(svc2, wmm, root,position,layerItem));
                // Duplicate and clear share one listener class, told apart by the trailing 0 or 1.
                duplicateBtn.setOnClickListener(new LayerSelectClickListener(svc2, wmm, root,layerItem,0));
                clearBtn.setOnClickListener(new LayerSelectClickListener(svc2, wmm, root,layerItem,1));
                deleteBtn.setOnClickListener(new FloatingBallClickHandler(svc2, wmm, root,layerItem,position));
                break;
            default:
                // A missing edit field is treated as an empty name.
                String newName = nameEdit != null ? MathStringUtil.getTrimmedText(nameEdit) : "";
                // Blank or whitespace-only input leaves the layer name unchanged.
                if (!newName.isEmpty()) {
                    layerItem.name = newName;

                    // The list is found through the service's root frame so that only the renamed
                    // row is redrawn. If the frame, list or adapter is missing, the list is left
                    // as it is.
                    View root1 = service.rootFrame;
                    if (root1 != null) {
                        RecyclerView rv = root1.findViewById(R.id.rv_layers);
                        if (rv != null && rv.getAdapter() != null) {
                            rv.getAdapter().notifyItemChanged(position);
                        }
                    }
                    // 通知 DrawingView 图层名称已更新
                    if (service.drawingView != null) {
                        service.drawingView.setLayerName(layerItem.id, newName);
                    }
                }
                // Runs whether or not a name was applied, so empty input still closes the dialog.
                FloatWindowUtils.removeFloatView("renameLayerDialog");
                break;
        }
    }
}
