package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController;
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController;
import androidx.credentials.playservices.controllers.identitycredentials.getcredential.GetCredentialController;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.search.SearchBar;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.PdfListActivity;
import com.welsarex.miu.manager.GoogleBillingManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.CubeNetGridView;
import com.welsarex.miu.util.LogWindowUtil;
import com.welsarex.miu.view.LogWindowView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import io.reactivex.functions.Function;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One object that serves many unrelated callback interfaces. Methods with a switch use kind to
 * pick a branch, and target is cast to the type that branch expects. A kind and target that don't
 * match throw ClassCastException when the callback fires.
 */
public final class MultiCallback2 implements Function, OnSuccessListener, VirgoColorBoard.SimpleDismissListener, CubeNetGridView.OnSelectionChangedListener, FloatWindowUtils.InputCallback, PurchasesResponseListener, LogWindowView.WindowMoveListener, ActivityResultCallback, AccessibilityManagerCompat.TouchExplorationStateChangeListener, SynchronizationGuard.CriticalSection {
    // Selects which callback behaviour this instance performs
    public final int kind;
    public final Object target;

    public MultiCallback2(Object obj, int i) {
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
	 * target must be a Class, and the argument must be an SSE.
	 */
	@Override
	public Object apply(Object o) {
		return com.volcengine.ark.runtime.service.ArkService.b((Class) target, (com.volcengine.ark.runtime.utils.SSE) o);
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
						Toast.makeText(mainActivity, com.welsarex.miu.R.string.pdf_import_success, 0).show();
					} catch (Exception err) {
						Toast.makeText(mainActivity, com.welsarex.miu.R.string.pdf_import_failed, 0).show();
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
						Toast.makeText(pdfListActivity, com.welsarex.miu.R.string.pdf_import_success, 0).show();
					} catch (Exception err) {
						Toast.makeText(pdfListActivity, com.welsarex.miu.R.string.pdf_import_failed, 0).show();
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
		int i = billingResult.a;
		if (i != 0) {
			Log.w("GoogleBillingManager", "queryPurchases for pending delivery failed: " + billingResult.c);
			return;
		}
		if (list == null || list.isEmpty()) {
			return;
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Purchase purchase = (Purchase) it.next();
			JSONObject jSONObject = purchase.c;
			// Purchases whose purchaseState is 4 are skipped. A missing field defaults to 1, so
			// that purchase is delivered.
			if (jSONObject.optInt("purchaseState", 1) != 4) {
				Log.d("GoogleBillingManager", "Delivering pending INAPP purchase: " + purchase.a());
				googleBillingManager.handlePurchase(purchase);
			}
		}
	}

	/**
	 * Kinds 15 to 17 and the default each expect a different store or scheduler as target.
	 */
	@Override
	public Object execute() {
		int i = this.kind;
		Object obj = this.target;
		switch (i) {
			case 15:
				ClientHealthMetricsStore clientHealthMetricsStore = (ClientHealthMetricsStore)obj;
				SQLiteEventStore sQLiteEventStore = (SQLiteEventStore)clientHealthMetricsStore;
				sQLiteEventStore.getClass();
				int ignored = ClientMetrics.e;
				ClientMetrics.Builder createBuild = new ClientMetrics.Builder();
				HashMap<String, Map<Integer, Long>> hashMap = new HashMap<String, Map<Integer, Long>>();
				SQLiteDatabase sQLiteDatabaseF = sQLiteEventStore.f();
				// endTransaction sits in finally, so a failing query never leaves the database
				// inside an open transaction. The commit mark is reached only after the query
				// returns.
				sQLiteDatabaseF.beginTransaction();
				ClientMetrics clientMetrics;
				try {
					clientMetrics = (ClientMetrics) SQLiteEventStore.j0(sQLiteDatabaseF.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new com.google.android.datatransport.runtime.scheduling.persistence.b(sQLiteEventStore, hashMap, createBuild, 0));
					sQLiteDatabaseF.setTransactionSuccessful();
				} finally {
					sQLiteDatabaseF.endTransaction();
				}
				return clientMetrics;
			case 16:
				EventStore eventStore = (EventStore)obj;
				return ((SQLiteEventStore)eventStore).a();
			case 17:
				Uploader uploader = (Uploader)obj;
				SQLiteEventStore sQLiteEventStore2 = (SQLiteEventStore) uploader.i;
				sQLiteEventStore2.getClass();
				sQLiteEventStore2.L(new com.google.android.datatransport.runtime.scheduling.persistence.f(sQLiteEventStore2, 0));
				return null;
			default:
				WorkInitializer workInitializer = (WorkInitializer)obj;
				// Each returned TransportContext is passed on with the same arguments, 1 and
				// false.
				for (TransportContext transportContext : (Iterable<TransportContext>) ((SQLiteEventStore) workInitializer.b).L(new com.google.android.datatransport.runtime.scheduling.persistence.a(0))) {
					((JobInfoScheduler) workInitializer.c).a(transportContext, 1, false);
				}
				return null;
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
	 * Kinds 1 and 2 expect a CredentialFlowCallback, kind 3 a CredentialCallbackAdapter, and any
	 * other kind a CompletionCallback. The success value is passed on unchanged.
	 */
	@Override
	public void onSuccess(Object obj) {
		int i = this.kind;
		Object obj2 = this.target;
		switch (i) {
			case 1:
				CredentialFlowCallback credentialFlowCallback = (CredentialFlowCallback)obj2;
				CredentialProviderBeginSignInController.Companion companion = CredentialProviderBeginSignInController.Companion;
				credentialFlowCallback.invoke(obj);
				return;
			case 2:
				CredentialFlowCallback credentialFlowCallback2 = (CredentialFlowCallback)obj2;
				CredentialProviderGetSignInIntentController.Companion companion2 = CredentialProviderGetSignInIntentController.Companion;
				credentialFlowCallback2.invoke(obj);
				return;
			case 3:
				CredentialProviderPlayServicesImpl.$r8$lambda$7ZFGKvilATWIY5wUZ9wYqBrHTpU((CredentialCallbackAdapter) obj2, obj);
				return;
			default:
				CompletionCallback completionCallback = (CompletionCallback)obj2;
				GetCredentialController.Companion companion3 = GetCredentialController.Companion;
				completionCallback.invoke(obj);
				return;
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

	@Override
	public void onTouchExplorationStateChanged(boolean z) {
		SearchBar searchBar = (SearchBar)target;
		int i = SearchBar.m0;
		searchBar.setFocusableInTouchMode(z);
	}
}
