/*
 * Handles a dialog button press by branching on kind, and expects host and payload to be of the
 * types that branch casts them to. Kind 0 removes a home shortcut by URL and redraws the home
 * view. Kind 2 opens a second dialog showing a deletion time. Kind 1 and any other kind delete a
 * PDF item's file, then refresh the main activity's list or the PDF list activity's list.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.PdfListActivity;
import com.welsarex.miu.pdf.PdfFileStore;
import com.welsarex.miu.util.BrowserHomeStore;
import com.welsarex.miu.view.BrowserHomeView;

public final class DialogActionListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final KeyEvent.Callback host;
	public final Object payload;

	public DialogActionListener(final KeyEvent.Callback host, final Object payload, final int kind) {
		this.kind = kind;
		this.host = host;
		this.payload = payload;
	}
	@Override
	public void onClick(final DialogInterface d, final int which) {
		final int kind = this.kind;
		final KeyEvent.Callback activity = this.host;
		final Object source = this.payload;
		switch (kind) {
			case 0: // remove shortcut
				String url = (String) source;
				BrowserHomeStore.removeHomeShortcut(((BrowserHomeView) activity).getContext(), url);
				((BrowserHomeView) activity).renderShortcuts();
				break;
			case 1: // delete PDF item
				PdfFileStore.PdfItem deletePdfItem = (PdfFileStore.PdfItem) source;
				// A null or already missing file is skipped, but the list is still refreshed so it
				// matches the files on disk.
				if (deletePdfItem.file != null && deletePdfItem.file.exists()) {
					deletePdfItem.file.delete();
				}
				((MainActivity) activity).refreshPdfList();
				break;
			case 2: // show deletion details
				String time = (String) source;
				Context context = (MainActivity) activity;
				// The message is the localized delete-time label, a space, the payload time, then
				// a new line with the description string.
				new AlertDialog.Builder((MainActivity) activity)
						.setTitle(context.getString(R.string.delete_details))
						.setMessage(
							context.getString(R.string.delete_time) + " " + time + "\n" +
							context.getString(R.string.description) 
						)
						.setPositiveButton(context.getString(R.string.ok), null)
						.show();

				break;
			// Every kind other than 0, 1 and 2 lands here, so the host must be a PdfListActivity
			// and the payload a PdfItem.
			default:
				// delete file
				PdfFileStore.PdfItem item = (PdfFileStore.PdfItem) source;
				if (item.file != null && item.file.exists()) item.file.delete();
				((PdfListActivity) activity).refreshList();
				break;
		}
	}
}
