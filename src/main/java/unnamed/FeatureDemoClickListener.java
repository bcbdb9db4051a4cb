/*
 * Opens a paged demo dialog from FeaturesActivity, and the pageSet fixed at construction chooses
 * which set of pages is built. Each click builds a fresh list of DemoDialog.DemoPage entries, each
 * holding a title, body text and drawable resource id. It wraps the list in a new DemoDialog bound
 * to the activity and shows that dialog's dialog field. Set 0 has six floating-ball pages (f1–f6),
 * set 1 has eleven toolbar and tool pages (g1–g11), and any other value gives four configuration
 * pages (c1–c4).
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeaturesActivity;
import com.welsarex.miu.util.DemoDialog;

import java.util.ArrayList;

public final class FeatureDemoClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 select specific sets; any other int, negative ones included, falls to the
     * configuration set in the default branch.
     */
    public final int pageSet;
    public final FeaturesActivity activity;

    public FeatureDemoClickListener(FeaturesActivity featuresActivity, int i) {
        this.pageSet = i;
        this.activity = featuresActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int pageSet = this.pageSet;
        FeaturesActivity featuresActivity = this.activity;
        switch (pageSet) {
            case 0:
                int defaultTab = FeaturesActivity.DEFAULT_TAB;
                // The list is local to this click, so each dialog gets its own pages and nothing
                // carries over between clicks.
                ArrayList<DemoDialog.DemoPage> list = new ArrayList<>();
                // Pages appear in add order; line breaks inside the body text are literal \n
                // characters in the string.
                list.add(new DemoDialog.DemoPage("开启悬浮球", "在主页点击开启悬浮球按钮。\n请确保已开启悬浮窗权限，否则悬浮球无法显示。", Integer.valueOf(R.drawable.f1)));
                list.add(new DemoDialog.DemoPage("打开工具栏", "单击悬浮球即可打开标注画板和工具栏，快速执行屏幕标注操作。", Integer.valueOf(R.drawable.f2)));
                list.add(new DemoDialog.DemoPage("自由移动", "长按并拖动悬浮球，可将其移动到屏幕任意位置。\n悬浮球会自动吸附屏幕两侧，以保证不遮挡内容。", Integer.valueOf(R.drawable.f3)));
                list.add(new DemoDialog.DemoPage("移除悬浮球", "将悬浮球拖动到屏幕左下角即可移除。\n移除后可随时在主页重新开启。", Integer.valueOf(R.drawable.f4)));
                list.add(new DemoDialog.DemoPage("调整大小", "在主页-功能配置中，可调整悬浮球大小，满足不同屏幕习惯。", Integer.valueOf(R.drawable.f5)));
                list.add(new DemoDialog.DemoPage("更换样式", "在主页-自定义样式或样式广场中选择喜欢的样式，悬浮球将立即生效。", Integer.valueOf(R.drawable.f6)));
                // A new DemoDialog is created on every click, so repeated clicks build and show a
                // new dialog each time.
                new DemoDialog(featuresActivity, list).dialog.show();
                break;
            case 1:
                int defaultTab2 = FeaturesActivity.DEFAULT_TAB;
                ArrayList<DemoDialog.DemoPage> list2 = new ArrayList<>();
                list2.add(new DemoDialog.DemoPage("工具栏概览", "工具栏是标注操作的核心功能区，用户可以在其中选择使用各种功能工具。", Integer.valueOf(R.drawable.g1)));
                list2.add(new DemoDialog.DemoPage("开启工具栏", "点击悬浮球即可展开工具栏。\n工具栏支持横向/竖向排列，自定义添加与移除工具、排序和个性化样式。\n在主页的「功能配置」中可自由管理工具和切换排列方式。", Integer.valueOf(R.drawable.g2)));
                // Bullets, dashes and indentation here are plain characters inside the string, so
                // any layout change means editing the text itself.
                list2.add(new DemoDialog.DemoPage("画笔工具", "• 默认圆珠笔，黑色。\n• 点击进入绘制模式，再次点击打开设置窗口，调节粗细和透明度。\n• 内置 8 个默认颜色，可自定义添加或删除颜色。\n• 支持激光笔模式：\n  - 实时光点：显示随手指移动的光点，不留痕迹。\n  - 拖尾轨迹：留下轨迹，可设置留存和渐隐时长。", Integer.valueOf(R.drawable.g3)));
                list2.add(new DemoDialog.DemoPage("橡皮工具", "• 点击可擦除绘图内容。\n• 再次点击打开设置窗口，调节橡皮粗细。", Integer.valueOf(R.drawable.g4)));
                list2.add(new DemoDialog.DemoPage("线条工具", "• 默认直线，支持虚线、箭头、波浪线四种模式。\n• 再次点击打开设置窗口，调节颜色和粗细。\n• 线条颜色与粗细独立于画笔工具。", Integer.valueOf(R.drawable.g5)));
                list2.add(new DemoDialog.DemoPage("形状与套索工具", "• 形状工具：矩形、圆形、椭圆、三角形可选，设置颜色和粗细。\n• 套索工具：手指圈选任意形状，松手自动闭合，可拖动局部绘图内容。", Integer.valueOf(R.drawable.g6)));
                list2.add(new DemoDialog.DemoPage("撤回与清除", "• 撤回工具：逐步撤回绘图操作。\n• 清除工具：支持清除笔迹、文本、图片或全部内容，支持点击恢复被清除的内容。\n• 可在主页 → 功能配置中选择启用方式。", Integer.valueOf(R.drawable.g7)));
                list2.add(new DemoDialog.DemoPage("截图工具", "• 开启屏幕录制服务后使用。\n• 全屏截图：点击中间按钮即可，悬浮球和工具栏自动隐藏。\n• 区域截图：手指选择区域自动截图，可添加到屏幕。\n• 长截图：需开启无障碍服务，可拼接多页，右侧实时预览。", Integer.valueOf(R.drawable.g8)));
                list2.add(new DemoDialog.DemoPage("文本与图片工具", "• 文本工具：输入/编辑/拖动文本，支持颜色、背景、大小调节，可清除或添加新文本。\n• 图片工具：添加图片，可拖动、删除、保存、裁剪、缩放。", Integer.valueOf(R.drawable.g9)));
                list2.add(new DemoDialog.DemoPage("提取文本与翻译", "• 提取文本：选择区域自动识别，可编辑或添加到屏幕。\n• 中英翻译：选择区域自动识别并翻译，双语对照，可编辑并重新翻译。", Integer.valueOf(R.drawable.g10)));
                list2.add(new DemoDialog.DemoPage("穿透模式与工具箱", "• 穿透模式：画板内容保留，但触摸事件穿透，可操作下层应用。\n• 工具箱：添加文本/图片、屏幕工具、置顶显示、清除内容、其他设置。", Integer.valueOf(R.drawable.g11)));
                // The eleven pages, g1 through g11, are shown in the same order they were added
                // above.
                new DemoDialog(featuresActivity, list2).dialog.show();
                break;
            default:
                // Reached for pageSet 2 and every other value not matched above.
                int defaultTab3 = FeaturesActivity.DEFAULT_TAB;
                ArrayList<DemoDialog.DemoPage> list3 = new ArrayList<>();
                list3.add(new DemoDialog.DemoPage("使用说明", "在主页 → 功能配置中，您可以自由添加或移除工具，调整工具排序，并切换横向/竖向排列方式。画板和悬浮球的大小、显示方式及交互行为也可在此页面进行设置。", Integer.valueOf(R.drawable.c1)));
                list3.add(new DemoDialog.DemoPage("悬浮球", "• 可设置自定义大小，方便适应不同屏幕和操作习惯。", Integer.valueOf(R.drawable.c2)));
                list3.add(new DemoDialog.DemoPage("画板", "基础开关：\n• 竖向排列：默认开启，关闭后切换为横向排列。\n• 双击关闭：默认关闭，开启后手指双击画板可自动关闭画板。\n• 关闭时自动清除：默认关闭，开启后关闭画板会自动清除画板内容。\n• 统一控制显示：默认开启，图文内容随画板一起显示/隐藏；关闭后，图文内容常驻屏幕。\n• 手写笔防误触：默认关闭，开启后书写仅手写笔生效，手指和电容笔无效。", Integer.valueOf(R.drawable.c3)));
                // The tool count and tool names in this page are fixed text, not read from the
                // app's tool list, so they must be edited by hand to stay accurate.
                list3.add(new DemoDialog.DemoPage("工具添加", "• 提供 22 种工具：圆珠笔、钢笔、橡皮、激光笔、荧光笔、线条工具、形状工具、套索工具、撤销、清除笔迹、清除文本、清除图片、一键清除、添加文本、添加图片、添加贴纸、截图工具、几何体工具、工具箱、文本识别、关闭画板、穿透模式。\n• 所有工具可自由添加或移除至工具栏。\n• 开启工具自动添加至工具预览栏末尾，预览栏中长按单个按钮可移动位置进行排序。", Integer.valueOf(R.drawable.c4)));
                new DemoDialog(featuresActivity, list3).dialog.show();
                break;
        }
    }
}
