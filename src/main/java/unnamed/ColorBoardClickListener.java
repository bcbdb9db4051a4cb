/*
 * Handles a click on a color button by loading the hex text from an EditText into a
 * VirgoColorBoard and then showing the board. The type field picks the branch. Types 0 and 1 use
 * the raw text and fall back to the service's primaryColor. Any other value uses
 * MathStringUtil.getTrimmedText, adds a leading '#' when it is missing, and falls back to
 * secondaryColor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.color.VirgoColorBoard;

/**
 * 颜色板按钮点击监听器
 * 处理从输入框获取颜色代码并应用到颜色板的功能
 */
public final class ColorBoardClickListener implements View.OnClickListener {
    public final FloatingBallService service;
    public final EditText editText;
    public final VirgoColorBoard colorBoard;
    /**
     * Chooses the branch in onClick: 0 and 1 share the first branch, and every other value takes
     * the default one.
     */
    public final int type;

    public ColorBoardClickListener(FloatingBallService service, EditText editText, VirgoColorBoard colorBoard, int type) {
        this.service = service;
        this.editText = editText;
        this.colorBoard = colorBoard;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Context context = FloatingBallService.context;
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        switch (type) {
            case 0:
            case 1:
                // The text is used exactly as typed, and no '#' is added, so "ff0000" reaches
                // setInitialColor unchanged.
                String colorText = editText.getText().toString();
                if (!TextUtils.isEmpty(colorText)) {
                    try {
                        // If either call throws an Exception, the board is reset to primaryColor;
                        // setInitialColor has already run if only updateHexValue fails.
                        colorBoard.setInitialColor(colorText);
                        colorBoard.updateHexValue(colorText);
                    } catch (Exception e) {
                        // 颜色无效时恢复原始颜色
                        colorBoard.restoreColor(service.primaryColor);
                    }
                } else {
                    // 输入为空时恢复原始颜色
                    colorBoard.restoreColor(service.primaryColor);
                }
                colorBoard.show();
                break;
            default:
                String colorText2;
                if (editText != null && editText.getText() != null) {
                    colorText2 = MathStringUtil.getTrimmedText(editText);
                } else {
                    colorText2 = "";
                }
                if (!TextUtils.isEmpty(colorText2)) {
                    try {
                        // 确保颜色代码以#开头
                        if (!colorText2.startsWith("#")) {
                            // Example: "ff0000" becomes "#ff0000", while "#ff0000" is left as it
                            // is.
                            colorText2 = "#" + colorText2;
                        }
                        // 设置颜色板初始颜色
                        colorBoard.setInitialColor(colorText2);
                        colorBoard.updateHexValue(colorText2);
                    } catch (Throwable ignored) {
                        // 颜色无效时恢复原始颜色
                        try {
                            // Any Throwable from the restore is also swallowed, so the click still
                            // reaches show().
                            colorBoard.restoreColor(service.secondaryColor);
                        } catch (Throwable ignored2) {
                        }
                    }
                } else {
                    // 输入为空时恢复原始颜色
                    try {
                        colorBoard.restoreColor(service.secondaryColor);
                    } catch (Throwable ignored) {
                    }
                }
                // show() runs on every path of this branch, whether the color parsed, was
                // restored, or the restore itself failed.
                colorBoard.show();
                break;
        }
    }
}
