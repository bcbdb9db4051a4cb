/*
 * Click handler for a row of MainActivity's PDF library list. Mode 0 opens the row's file in
 * PdfViewerActivity, passing its absolute path and file name as extras. Any other mode shows a
 * delete confirmation; the deletion itself is left to DialogActionListener with mode 1, which runs
 * only when the positive button is pressed.
 */
package com.welsarex.miu.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welsarex.miu.R;
import com.welsarex.miu.pdf.PdfFileStore;

import unnamed.DialogActionListener;

public final class MainPdfItemClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity.PdfLibraryAdapter adapter;
    public final PdfFileStore.PdfItem item;

    /**
     * The item is fixed at construction, so each row and action needs its own listener instance.
     */
    public MainPdfItemClickListener(MainActivity.PdfLibraryAdapter adapter, final PdfFileStore.PdfItem item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                Context context = this.adapter.activity;
                PdfFileStore.PdfItem item = this.item;
                // 直接跳 PDF 查看器
                Intent intent = new Intent(context, com.welsarex.miu.activity.PdfViewerActivity.class);
                intent.putExtra("pdf_path", item.file.getAbsolutePath()); // 传文件绝对路径
                intent.putExtra("pdf_title", item.fileName); // 把文件名当标题传
                context.startActivity(intent);
                break;
            }

            default: {
                MainActivity in = this.adapter.activity;
                PdfFileStore.PdfItem item = this.item;
                AlertDialog.Builder builder = new AlertDialog.Builder(in);
                // The message is pdf_delete_message formatted with the file name.
                builder.setTitle(R.string.pdf_delete_title);
                builder.setMessage(in.getString(R.string.pdf_delete_message, item.fileName));
                // A null listener makes Cancel just close the dialog without touching the file.
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.pdf_delete, new DialogActionListener(in, item, 1));
                builder.show();
            }
        }
    }
}
