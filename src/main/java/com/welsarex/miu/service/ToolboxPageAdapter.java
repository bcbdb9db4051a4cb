/*
 * Shows the toolbox as pages of a 4×3 grid, one RecyclerView item per page. Each page holder is a
 * FrameLayout wrapping a GridLayout. Binding clears the grid and inflates a button for each of up
 * to twelve tools, taking icon, label and key from the parallel arrays at the same index. A button
 * shows a crown when its feature is locked, and a selected background when it matches the active
 * drawing mode or an enabled toggle. Clicks go to a FloatingMenuClickListener, and a short last
 * page is filled out with invisible placeholders.
 */
package com.welsarex.miu.service;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.view.ScreenDrawingView;

import java.util.ArrayList;

// 工具箱网格分页适配器
class ToolboxPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final FloatingBallService service;

    /**
     * labels, iconResIds and toolKeys are read at the same index, so they must line up, and
     * iconResIds and toolKeys must be at least as long as labels; pageCount comes from the caller
     * and is the only input to getItemCount.
     */
    public ToolboxPageAdapter(FloatingBallService service, String[] labels, int pageCount, int[] iconResIds, ArrayList toolKeys) {
        this.service = service;
        this.labels = labels;
        this.pageCount = pageCount;
        this.iconResIds = iconResIds;
        this.toolKeys = toolKeys;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 为每一页创建一个 GridLayout
        FrameLayout pageContainer = new FrameLayout(parent.getContext());
        // Page views are built in code, and onBindViewHolder relies on the GridLayout being the
        // container's child 0.
        pageContainer.setLayoutParams(new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT));

        GridLayout gridLayout = new GridLayout(parent.getContext());
        gridLayout.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
        gridLayout.setColumnCount(4); // 每行4列
        gridLayout.setRowCount(3); // 最多3行
        gridLayout.setUseDefaultMargins(true);
        
        // 设置 GridLayout 的 padding 为 8dp
        int paddingDp = 8;
        // Converts 8dp to pixels with the display density, e.g. 8dp is 16px at density 2.0.
        int paddingPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, parent.getResources().getDisplayMetrics()));
        gridLayout.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        pageContainer.addView(gridLayout);

        return new ToolboxPageHolder(pageContainer);
    }

    public final String[] labels;

    public final int pageCount;

    public final int[] iconResIds;

    public final ArrayList toolKeys;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout pageContainer = (FrameLayout) holder.itemView;
        GridLayout gridLayout = (GridLayout) pageContainer.getChildAt(0);
        // Holders are recycled between pages, so the previous page's buttons must be removed
        // before this page's buttons are added.
        gridLayout.removeAllViews(); // 清空之前的视图

        // 确保列数为4
        gridLayout.setColumnCount(4);
        gridLayout.setRowCount(3);

        // 计算当前页应该显示的项目范围
        int startIndex = position * 12; // 每一页12个
        int endIndex = Math.min(startIndex + 12, labels.length);
        int itemsInPage = endIndex - startIndex;

        // 检查是否为最后一页且项目数小于12
        boolean isLastPage = (position == pageCount - 1);
        // Only a short last page is filled with placeholders; a last page with exactly 12 items is
        // laid out like any other.
        boolean needsLeftAlign = isLastPage && itemsInPage < 12;

        // 如果需要左对齐，调整布局（必须在添加视图之前设置）
        if (needsLeftAlign) {
            // Both branches use ALIGN_BOUNDS, so the only difference is that default margins are
            // off for the short page.
            gridLayout.setUseDefaultMargins(false);
            gridLayout.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        } else {
            gridLayout.setUseDefaultMargins(true);
            gridLayout.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        }

        // "bp" stays in place when there is no drawing view or the mode matches no case, e.g. mode
        // 1; modes 4, 5 and 7 all select the same "figure" tool.
        String currentDrawToolKey = "bp";
        if (service.drawingView != null) {
            switch (ScreenDrawingView.getDrawingMode()) {
                case 0:
                    currentDrawToolKey = "eraser"; // 橡皮擦
                    break;
                case 2:
                    currentDrawToolKey = "fp"; // 填充
                    break;
                case 3:
                    currentDrawToolKey = "ls"; // 连线
                    break;
                case 6:
                    currentDrawToolKey = "lasso"; // 画套索
                    break;
                case 4:
                case 5:
                case 7:
                    currentDrawToolKey = "figure"; //进入画图
                    break;
                case 8:
                    currentDrawToolKey = "hl"; //进入高亮笔模式
                    break;
                case 9:
                    currentDrawToolKey = "seq";
                    break;
            }
        }
        // 本页所有按钮共用同一个数组
        String[] currentDrawToolKeys = {currentDrawToolKey};

        for (int i = startIndex; i < endIndex; i++) {
            View item;
            // 使用布局文件创建网格按钮
            View gridView = LayoutInflater.from(gridLayout.getContext())
                .inflate(R.layout.item_toolbox_grid_button, gridLayout, false);
            
            ImageView ivToolIcon = gridView.findViewById(R.id.iv_tool_icon);
            TextView tvToolName = gridView.findViewById(R.id.tv_tool_name);
            View iconBgView = gridView.findViewById(R.id.icon_bg);
            item = gridView;
            
            // Icon and label take the service's primary colour; SRC_IN keeps the icon's shape and
            // replaces its colours.
            int primaryColor = service.getPrimaryColor();
            
            if (ivToolIcon != null) {
                ivToolIcon.setImageResource(iconResIds[i]);
                ivToolIcon.setColorFilter(primaryColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
            if (tvToolName != null) {
                tvToolName.setText(labels[i]);
                tvToolName.setTextColor(primaryColor);
            }
            
            String key = (String) toolKeys.get(i);

            ImageView ivVipIcon = gridView.findViewById(R.id.iv_vip_icon);
            if (ivVipIcon != null) {
                // 判断当前工具是否可用（会员或已单独解锁）
                boolean isVipFeature = true;
                switch (key) {
                    case "ocr":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "extract_text");
                        break;
                    case "fp":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "fp");
                        break;
                    case "pattern":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context);
                        break;
                    case "ai_draw":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "ai_drawing");
                        break;
                    case "touchpen":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "touchpen");
                        break;
                    case "save_drawing":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "save_drawing");
                        break;
                    case "export_image":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "export_image");
                        break;
                    case "clear_records":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context);
                        break;
                    case "through":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "touch_through");
                        break;
                    case "seq":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "seq");
                        break;
                    case "file":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "my_drawing");
                        break;
                    case "add_image":
                        isVipFeature = FloatingBallService.isVip(FloatingBallService.context) || MembershipHelper.canAccessFeature(FloatingBallService.context, "add_image");
                        break;
                }
                // 根据是否可用，显示或隐藏皇冠
                ivVipIcon.setVisibility(isVipFeature ? View.GONE : View.VISIBLE);
            }
            
            // 设置选中状态
            if (iconBgView != null) {
                // By default a tool is selected when its key equals the drawing-mode key worked
                // out above; the toggle tools below override this with their own state.
                boolean isSelected = key.equals(currentDrawToolKeys[0]);
                
                // 特殊处理某些工具的选中状态
                if ("vertical_pen".equals(key)) {
                    isSelected = this.service.verticalPenEnabled;
                } else if ("hide_content".equals(key)) {
                    isSelected = this.service.hideContentEnabled;
                } else if ("touchpen".equals(key)) {
                    isSelected = this.service.touchPenEnabled;
                } else if ("through".equals(key)) {
                    isSelected = this.service.touchThroughEnabled;
                } else if ("spotlight".equals(key)) {
                    isSelected = this.service.spotlightEnabled;
                } else if ("calculator".equals(key)) {
                    CalculatorManager calculatorManager = this.service.calculatorManager;
                    isSelected = calculatorManager != null && calculatorManager.isCalculatorVisible();
                } else if ("notes".equals(key)) {
                    // 检查笔记浮窗是否已显示
                    isSelected = FloatWindowUtils.floatViews.containsKey("notesFloatWindow");
                }
                
                iconBgView.setSelected(isSelected);
            }
            
            // Every listener on this page receives the same one-element array, so a value one
            // listener stores in its slot is seen by all the others; each listener also gets its
            // own tool key and background view.
            item.setOnClickListener(new FloatingMenuClickListener(3, this, key, currentDrawToolKeys, iconBgView));

            // 设置 RowSpec 和 ColumnSpec 以均分空间
            int row = (i - startIndex) / 4;
            int col = (i - startIndex) % 4;
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.rowSpec = GridLayout.spec(row, 1f);
            params.columnSpec = GridLayout.spec(col, 1f);
            // A width and height of 0 with weight 1 give each row and column an equal share of the
            // grid instead of sizing cells to their content.
            params.width = 0;
            params.height = 0;
            gridLayout.addView(item, params);
        }

        // 如果需要左对齐，添加占位视图以保持左对齐
        if (needsLeftAlign) {
            // 计算需要多少个占位视图
            int itemsPerPage = 12;
            // For example, 3 tools leave 9 placeholders at offsets 3–11. All 4 columns and 3 rows
            // then have weighted children, so the real buttons keep the same size and
            // left-to-right positions as on a full page.
            int placeholdersNeeded = itemsPerPage - itemsInPage;
            
            // 添加不可见的占位视图
            for (int i = 0; i < placeholdersNeeded; i++) {
                View placeholder = new View(gridLayout.getContext());
                // INVISIBLE keeps the placeholder's cell in the layout while drawing nothing;
                // GridLayout leaves GONE children out of the layout.
                placeholder.setVisibility(View.INVISIBLE);
                
                // 计算占位视图的行和列
                int currentIndex = itemsInPage + i;
                int row = currentIndex / 4;
                int col = currentIndex % 4;
                
                // 设置占位视图的GridLayout参数
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.rowSpec = GridLayout.spec(row, 1f);
                params.columnSpec = GridLayout.spec(col, 1f);
                params.width = 0;
                params.height = 0;
                gridLayout.addView(placeholder, params);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One item per page, so the pageCount passed in, not labels.length, decides how many pages
        // the pager shows.
        return pageCount;
    }
}
