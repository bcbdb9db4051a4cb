/*
 * Click handler for a row of PdfListActivity's adapter with the same two actions as
 * MainPdfItemClickListener. Mode 0 starts PdfViewerActivity with the file's absolute path and
 * name. Any other mode shows a delete confirmation whose positive button hands the item to
 * DialogActionListener with mode 3, where the library screen passes 1.
 */
package com.welsarex.miu.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welsarex.miu.R;
import com.welsarex.miu.pdf.PdfFileStore;

import unnamed.DialogActionListener;

public final class PdfListItemClickListener implements View.OnClickListener {
    public final int mode;
    public final PdfListActivity.PdfAdapter adapter;
    public final PdfFileStore.PdfItem item;

    /**
     * The row item is captured once, so the listener always acts on the file it was built for,
     * even if the row is later rebound.
     */
    public PdfListItemClickListener(PdfListActivity.PdfAdapter adapter, PdfFileStore.PdfItem item, int mode) {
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
                Intent intent = new Intent(context, com.welsarex.miu.activity.PdfViewerActivity.class);
                intent.putExtra("pdf_path", item.file.getAbsolutePath());
                intent.putExtra("pdf_title", item.fileName);
                context.startActivity(intent);
                break;
            }

            default: {
                PdfListActivity in = this.adapter.activity;
                PdfFileStore.PdfItem item = this.item;
                AlertDialog.Builder builder = new AlertDialog.Builder(in);
                builder.setTitle(R.string.pdf_delete_title);
                builder.setMessage(in.getString(R.string.pdf_delete_message, item.fileName));
                // Cancel has a null listener, so it only closes the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.pdf_delete, new DialogActionListener(in, item, 3));
                builder.show();
            }
        }
    }
}
