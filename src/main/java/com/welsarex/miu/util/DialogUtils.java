/*
 * Builds centred dialogs in the CustomDialog style from layout resources. Each show method creates
 * a Dialog, inflates its layout, sizes the window to a fixed dp width with wrapped height, wires
 * its buttons to listener objects and shows it. inflateDialog instead returns the shown dialog's
 * root view with the Dialog stored in its tag, which dismissDialog reads to close it; that tag is
 * the only state kept between calls.
 */
package com.welsarex.miu.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.welsarex.miu.R;

import unnamed.DialogDismissListener;
import unnamed.DialogDismissOnlyListener;
import unnamed.ClickDispatcher;

/**
 * 对话框工具类，提供便捷的对话框显示方法
 */
public abstract class DialogUtils {

    /**
     * 输入回调接口
     */
    public interface InputCallback {
        void onInput(String text);
    }

    /**
     * 显示输入对话框
     * 
     * @param context 上下文
     * @param title 标题
     * @param defaultValue 默认值
     * @param confirmCallback 确认回调
     */
    public static void showInputDialog(Context context, String title, String defaultValue, InputCallback confirmCallback) {
        // 创建对话框
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        
        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the root's own layout width and height are dropped; the window
        // attributes below set the size instead.
        View dialogView = inflater.inflate(R.layout.dialog_input, null);
        dialog.setContentView(dialogView);
        
        // 设置对话框属性
        dialog.setCancelable(true);
        
        // 设置对话框宽度
        Window window = dialog.getWindow();
        // Without a window the dialog keeps its style's default size.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // 350 dp in pixels: at density 3.0 the window is 1050 px wide; height follows the
            // content.
            params.width = (int) (350 * metrics.density);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        
        // 获取控件
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        EditText etInput = dialogView.findViewById(R.id.et_input);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        
        // 设置内容
        if (title == null || title.trim().isEmpty()) {
            // A null, empty or whitespace-only title hides the title row instead of leaving a
            // blank line.
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        etInput.setText(defaultValue);
        // Places the cursor before the last dot so the extension stays out of the way: for
        // "report.pdf" it lands at 6, before ".pdf"; "notes" has no dot, so it goes to the end, 5.
        // defaultValue must be non-null.
        int lastDotIndex = defaultValue.lastIndexOf(".");
        if(lastDotIndex >= 0) {
            etInput.setSelection(lastDotIndex);
        }else {
            etInput.setSelection(defaultValue.length());
        }

        // 设置取消按钮点击事件
        btnCancel.setOnClickListener(new DialogDismissOnlyListener(dialog,5));

        // 设置确定按钮点击事件
        btnConfirm.setOnClickListener(new ClickDispatcher(etInput,4,dialog,confirmCallback));
        
        // 显示对话框
        dialog.show();
    }

    /**
     * 显示通用对话框
     * 
     * @param context 上下文
     * @param title 标题
     * @param message 消息内容
     * @param confirmCallback 确认回调
     */
    public static void showGeneralDialog(Context context, String title, String message, Runnable confirmCallback) {
        // 创建对话框
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        
        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_general, null);
        dialog.setContentView(dialogView);
        
        // 设置对话框属性
        dialog.setCancelable(true);
        
        // 设置对话框宽度
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // 300 dp wide, narrower than the input dialog's 350 dp.
            params.width = (int) (300 * metrics.density);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        
        // 获取控件
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvMessage = dialogView.findViewById(R.id.tv_message);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        
        // 设置内容
        if (tvTitle != null) {
            if (title == null || title.trim().isEmpty()) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                // Set to VISIBLE explicitly, so the title shows whatever the layout's default
                // visibility is.
                tvTitle.setVisibility(View.VISIBLE);
            }
        }

        if (tvMessage != null) {
            // A null message shows empty text.
            tvMessage.setText(message);
        }
        
        // 设置取消按钮点击事件
        btnCancel.setOnClickListener(new DialogDismissOnlyListener(dialog,4));
        
        // 设置确定按钮点击事件
        btnConfirm.setOnClickListener(new DialogDismissListener(dialog,confirmCallback,1));
        
        // 显示对话框
        dialog.show();
    }

    /**
     * Creates the dialog, sizes it to 320 dp and shows it, then returns its root view with the
     * Dialog stored in the view's tag. cancelable controls both the back key and touches outside.
     * Callers must not replace the tag, or dismissDialog can no longer find the Dialog.
     */
    public static View inflateDialog(Context context, @LayoutRes int layout, boolean cancelable){
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View v = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(v);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window w = dialog.getWindow();
        if (w != null) {
            WindowManager.LayoutParams p = w.getAttributes();
            DisplayMetrics m = context.getResources().getDisplayMetrics();
            p.width = (int) (320 * m.density);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            w.setAttributes(p);
        }
        dialog.show();
        v.setTag(dialog);
        return v;
    }

    /**
     * Closes the Dialog held in the view's tag; a null view, or a tag that is not a Dialog such as
     * on a view not made by inflateDialog, does nothing.
     */
    public static void dismissDialog(View dialogView) {
        if (dialogView != null) {
            Object tag = dialogView.getTag();
            if (tag instanceof Dialog) {
                Dialog d = (Dialog) tag;
                d.dismiss();
            }
        }
    }

    /**
     * 显示带按钮的对话框
     * 
     * @param context 上下文
     * @param title 标题
     * @param message 消息内容
     * @param confirmCallback 确认回调
     * @param cancelable 是否可取消
     */
    public static void showDialogWithButtons(Context context, String title, String message, String cancelText, String confirmText, Runnable confirmCallback, boolean cancelable) {
        // 创建对话框
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        
        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // Shares the general dialog's layout; unlike showGeneralDialog, button texts and
        // cancelability come from the caller.
        View dialogView = inflater.inflate(R.layout.dialog_general, null);
        dialog.setContentView(dialogView);

        // 设置对话框属性
        dialog.setCancelable(cancelable);
        // Tied to cancelable, so a non-cancelable dialog closes neither by back key nor by outside
        // tap, only through its buttons.
        dialog.setCanceledOnTouchOutside(cancelable);
        
        // 设置对话框宽度
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            params.width = (int) (300 * metrics.density);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        
        // 获取控件
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvMessage = dialogView.findViewById(R.id.tv_message);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        
        // 设置内容
        if (tvTitle != null) {
            if (title == null || title.trim().isEmpty()) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }

        if (tvMessage != null) {
            tvMessage.setText(message);
        }

        if(btnCancel != null) {
            // Only null hides a button; an empty string still shows it with no text. A hidden
            // button gets no listener.
            if(cancelText == null) {
                btnCancel.setVisibility(View.GONE);
            }else{
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(cancelText);
                btnCancel.setOnClickListener(new DialogDismissOnlyListener(dialog,3));
            }
        }

        if(btnConfirm != null) {
            if(confirmText == null) {
                btnConfirm.setVisibility(View.GONE);
            }else{
                btnConfirm.setVisibility(View.VISIBLE);
                btnConfirm.setText(confirmText);
                btnConfirm.setOnClickListener(new DialogDismissListener(dialog,confirmCallback,0));
            }
        }

        // 显示对话框
        dialog.show();
    }
}
