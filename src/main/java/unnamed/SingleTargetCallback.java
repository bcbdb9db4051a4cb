package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.PdfListActivity;
import com.welsarex.miu.manager.GoogleBillingManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.LogWindowUtil;
import com.welsarex.miu.view.LogWindowView;
import com.welsarex.miu.view.color.VirgoColorBoard;



import java.util.Iterator;
import java.util.List;

/**
 * One object that serves many unrelated callback interfaces. Methods with a switch use kind to
 * pick a branch, and target is cast to the type that branch expects. A kind and target that don't
 * match throw ClassCastException when the callback fires.
 */
public final class SingleTargetCallback implements VirgoColorBoard.SimpleDismissListener, FloatWindowUtils.InputCallback, PurchasesResponseListener, LogWindowView.WindowMoveListener, ActivityResultCallback {
    // Selects which callback behaviour this instance performs
    public final int kind;
    public final Object target;

    public SingleTargetCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

	/**
	 * target must be a TextView. The text replaces what it showed, whatever it was.
	 */
	@Override
	public void onInput(String text) {
		Context context = FloatingBallService.context;
		((TextView) target).setText(text);
	}


	/**
	 * Kind 12 expects a MainActivity. Every other kind expects a PdfListActivity.
	 */
	@Override
	public void onActivityResult(Object uri) {
		int i = this.kind;
		Object obj = this.target;
		switch (i) {
			case 12:
				MainActivity mainActivity = (MainActivity)obj;
				Uri uri2 = (Uri)uri;
				String str = MainActivity.ACTION_ADD_SCREENSHOT;

                // A null URI imports nothing and shows no toast.
                if (uri2 != null) {
					// The list is refreshed only after the import returns. Any exception from the
					// import, the refresh or the success toast shows the failure toast instead.
					try {
						com.welsarex.miu.pdf.PdfFileStore.importDocument(mainActivity, uri2);
                		mainActivity.refreshPdfList();
						Toast.makeText(mainActivity, com.welsarex.miu.R.string.pdf_import_success, Toast.LENGTH_SHORT).show();
					} catch (Exception err) {
						Toast.makeText(mainActivity, com.welsarex.miu.R.string.pdf_import_failed, Toast.LENGTH_SHORT).show();
					}
                }
                return;
			default:
				PdfListActivity pdfListActivity = (PdfListActivity)obj;
				Uri uri3 = (Uri)uri;
				String str2 = PdfListActivity.EXTRA_SEAMLESS;

                if (uri3 != null) {
					try {
						com.welsarex.miu.pdf.PdfFileStore.importDocument(pdfListActivity, uri3);
                		pdfListActivity.refreshList();
						Toast.makeText(pdfListActivity, com.welsarex.miu.R.string.pdf_import_success, Toast.LENGTH_SHORT).show();
					} catch (Exception err) {
						Toast.makeText(pdfListActivity, com.welsarex.miu.R.string.pdf_import_failed, Toast.LENGTH_SHORT).show();
					}
                }
                return;
		}
	}

	/**
	 * target must be a GoogleBillingManager. A nonzero first result field logs a warning and
	 * delivers nothing. A null or empty list is a no-op.
	 */
	@Override
	public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
		GoogleBillingManager googleBillingManager = (GoogleBillingManager)target;
		googleBillingManager.getClass();
		int i = billingResult.getResponseCode();
		if (i != 0) {
			Log.w("GoogleBillingManager", "queryPurchases for pending delivery failed: " + billingResult.getDebugMessage());
			return;
		}
		if (list == null || list.isEmpty()) {
			return;
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Purchase purchase = (Purchase) it.next();
			// Pending purchases are skipped.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
				Log.d("GoogleBillingManager", "Delivering pending INAPP purchase: " + purchase.getOrderId());
				googleBillingManager.handlePurchase(purchase);
			}
		}
	}


	/**
	 * The selection is saved before squareButton is cleared. The tool grid is rebuilt only when it
	 * exists.
	 */
	@Override
	public void onDismiss() {
		FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity)target;
		featureConfigActivity.saveCanvasBgColor(featureConfigActivity.selectedIndex);
		featureConfigActivity.squareButton = null;
		if (featureConfigActivity.colorGrid != null) {
			featureConfigActivity.populateToolGrid(featureConfigActivity.colorGrid);
		}
	}


	/**
	 * Kind 11: the log window was dragged; the move is applied on LogWindowUtil's handler.
	 */
	@Override
	public void onWindowMove(int x, int y) {
		LogWindowUtil util = (LogWindowUtil) target;
		util.handler.post(new PositionUpdateRunnable(x, y, 3, util));
	}

}
