/*
 * One object serves four unrelated listener interfaces, and each method casts owner and payload to
 * the types that its own caller supplied, so an instance only works for the interface it was built
 * for. onCaptured turns a captured pixel buffer into a cropped screenshot and shows an action
 * overlay over the browser activity. The two billing callbacks react to consume and query results
 * by clearing the itemAlreadyOwned flag, then either reprocess a purchase or report error 7.
 * onDismiss parses a hex colour typed into an edit field and applies it to a grid editor.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.CancellationSignal;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.manager.GoogleBillingManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.BlockGridEditorView;
import com.welsarex.miu.view.ScreenColorSampler;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MultiTaskCallback implements ScreenColorSampler.Callback, VirgoColorBoard.SimpleDismissListener, PurchasesResponseListener, ConsumeResponseListener
{
    public final int kind;
    public final Object owner;
    public final Object payload;

    // Constructor for kind 5; the adapter is not kept
    public MultiTaskCallback(FloatingBallService service, SavedDrawingAdapter adapter, View view) {
        this.kind = 5;
        this.owner = service;
        this.payload = view;
    }

    // Generic Constructor
    public MultiTaskCallback(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * A null buffer skips the bitmap work entirely and leads to the screenshot-failed toast, after
     * the capture state has been reset.
     */
    @Override
    public void onCaptured(ScreenColorSampler.PixelBuffer pixelBuffer) {
        BrowserActivity activity = (BrowserActivity) this.owner;
        RectF rectF = (RectF) this.payload;
        String str = BrowserActivity.EXTRA_URL;

        Bitmap createBitmap = null;
        Bitmap bitmap = null;
        if (pixelBuffer != null) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            Bitmap createBitmap2 = Bitmap.createBitmap(pixelBuffer.pixels, 0, pixelBuffer.width, pixelBuffer.width, pixelBuffer.height, config);
            // The crop rectangle is rounded outward and clamped: left and top are floored and kept
            // at 0 or more, while right and bottom are ceiled and capped at the bitmap size. For
            // example, rect (10.4, 20.7, 110.2, 60.0) on a 100×50 buffer gives x 10 to 100 (width
            // 90) and y 20 to 50 (height 30).
            int max = Math.max(0, (int) Math.floor(rectF.left));
            int max2 = Math.max(0, (int) Math.floor(rectF.top));
            Bitmap bitmap2 = createBitmap2;
            int min = Math.min(bitmap2.getWidth(), (int) Math.ceil(rectF.right));
            int min2 = Math.min(bitmap2.getHeight(), (int) Math.ceil(rectF.bottom));
            int i2 = min - max;
            // Both sides must be longer than 1 pixel; a thinner or empty region leaves
            // createBitmap null, which later shows the failure toast.
            if (i2 > 1) {
                int i3 = min2 - max2;
                if (i3 > 1) {
                    createBitmap = Bitmap.createBitmap(bitmap2, max, max2, i2, i3);
                }
            }
            Bitmap bitmap3 = createBitmap;
            // Bitmap.createBitmap may return its source when the crop covers the whole bitmap, so
            // the source is recycled only when it differs from the result; otherwise the bitmap
            // about to be shown would be recycled.
            if (bitmap3 != bitmap2) {
                bitmap2.recycle();
            }
            bitmap = bitmap3;
        }
        // The capture state is reset before the finishing check, so stylus mode ends even when the
        // activity is closing.
        activity.onCaptureFinished();
        activity.stylusMode = false;
        // A finishing or destroyed activity gets no toast and no overlay, and the cropped bitmap
        // is dropped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (bitmap == null) {
            Toast.makeText(activity, R.string.browser_screenshot_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.screenshotBitmap = bitmap;
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(R.id.browser_root);
        // Without the root container, the stored bitmap is cleared and no overlay is shown.
        if (viewGroup == null) {
            activity.screenshotBitmap = null;
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        View editText = activity.urlField;
        if (editText != null && editText.hasFocus()) {
            activity.urlField.clearFocus();
        }
        // Focus is cleared, decor hiding is scheduled and any previous top overlay is removed
        // before the new preview is inflated into previewView.
        activity.scheduleHideDecor();
        activity.removeTopOverlay();
        // The layout is inflated with attachToRoot false, so it takes layout params from the root
        // but is only added by the explicit addView below.
        activity.previewView = activity.getLayoutInflater().inflate(R.layout.float_window_browser_shot_actions, viewGroup, false);
        View view = activity.previewView;
        TextView textView = (TextView) view.findViewById(R.id.tv_shot_actions_title);
        if (textView != null) {
            textView.setText(R.string.browser_screenshot);
        }
        View findViewById = view.findViewById(R.id.v_shot_actions_scrim);
        ImageView findViewById2 = (ImageView) view.findViewById(R.id.iv_shot_preview);
        View findViewById3 = view.findViewById(R.id.btn_shot_insert);
        View findViewById4 = view.findViewById(R.id.btn_shot_save);
        View findViewById5 = view.findViewById(R.id.btn_shot_cancel);
        // Each view lookup is null-checked, so the layout may leave out any of them; the click
        // listeners use codes 1 to 5 for the preview, scrim, cancel, insert and save views.
        if (findViewById2 != null) {
            findViewById2.setImageBitmap(activity.screenshotBitmap);
            findViewById2.setOnClickListener(new BrowserActivityClickListener(activity, 1));
        }
        if (findViewById != null) {
            findViewById.setOnClickListener(new BrowserActivityClickListener(activity, 2));
        }
        if (findViewById5 != null) {
            findViewById5.setOnClickListener(new BrowserActivityClickListener(activity, 3));
        }
        if (findViewById3 != null) {
            findViewById3.setOnClickListener(new BrowserActivityClickListener(activity, 4));
        }
        if (findViewById4 != null) {
            findViewById4.setOnClickListener(new BrowserActivityClickListener(activity, 5));
        }
        viewGroup.addView(activity.previewView);
        activity.previewView.bringToFront();
        // post queues BrowserViewTask code 1 on the view's message queue, so it runs after this
        // method returns and after the view has been added and brought to front.
        activity.previewView.post(new BrowserViewTask(activity, view, 1));
        activity.configureGlassView(view.findViewById(R.id.glass_shot_actions_main), viewGroup, 25.0f);
        activity.configureGlassView(view.findViewById(R.id.glass_shot_actions_cancel), viewGroup, 25.0f);
        View view2 = view.findViewById(R.id.ll_shot_actions);
        if (view2 != null) {
            view2.setAlpha(0.0f);
            // The button row starts invisible and 48 dp below its place (144 px at density 3),
            // then fades in and slides up over 220 ms with deceleration.
            view2.setTranslationY(activity.getResources().getDisplayMetrics().density * 48.0f);
            view2.animate().alpha(1.0f).translationY(0.0f).setDuration(220L).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    /**
     * Consume结果处理
     */
    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        // Response code 0 means success; itemAlreadyOwned is read and then cleared on both
        // branches, so the recovery step runs at most once each time the flag is set.
        RechargeActivity activity = (RechargeActivity) this.owner;
        String productId = (String) this.payload;

        if (result.getResponseCode() == 0) {
            Log.d("GooglePay", "Product consumed successfully");
            boolean itemAlreadyOwned = activity.billingManager.itemAlreadyOwned;
            activity.billingManager.itemAlreadyOwned = false;
            if (itemAlreadyOwned) {
                Log.d("GooglePay", "Recovered stale purchase, relaunching billing flow");
                GoogleBillingManager billingMgr = activity.billingManager;

                Context context = billingMgr.context;
                GoogleBillingManager.OnPurchaseListener listener = billingMgr.listener;

                // In the recovery path, the product id is stored as pendingPurchaseToken and
                // looked up in purchaseCache; the listener, if set, receives the
                // product_details_not_found message.
                billingMgr.pendingPurchaseToken = productId;
                ProductDetails productDetails = (ProductDetails) billingMgr.purchaseCache.get(productId);
                Log.e("GoogleBillingManager", "Product details not found for: " + productId);
                if (listener != null) listener.onPurchaseError(context.getString(R.string.product_details_not_found));
            }
        } else {
            // A failed consume clears the flag and only logs the debug message; no listener is
            // called.
            activity.billingManager.itemAlreadyOwned = false;
            Log.e("GooglePay", "Failed to consume product: " + result.getDebugMessage());
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        GoogleBillingManager manager = (GoogleBillingManager) this.owner;
        String productId = (String) this.payload;

        // Cleared first, so it is false after every outcome of the query.
        manager.recoveringPurchase = false;

        // A non-zero result.getResponseCode() reports error 7 with result.getDebugMessage() and stops. Nothing in the list is
        // inspected.
        if (billingResult.getResponseCode() != 0) {
            manager.itemAlreadyOwned = false;
            manager.handleBillingError(7, billingResult.getDebugMessage());
            return;
        }

        Purchase targetPurchase = null;
        if (purchases != null) {
            // A null list counts as empty; the first purchase that is not PENDING and lists
            // productId is chosen. For example, [PENDING with the id, PURCHASED with the id] picks
            // the second.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                    if (purchase.getProducts().contains(productId)) {
                        targetPurchase = purchase;
                        break;
                    }
                }
            }
        }

        // A match goes to handlePurchase with itemAlreadyOwned left unchanged; no match clears the
        // flag and reports error 7 with no debug message.
        if (targetPurchase != null) {
            Log.w("GoogleBillingManager", MathStringUtil.concat3("Found unconsumed purchase, reprocessing - productId: ", productId, ", orderId: ") + targetPurchase.getOrderId());
            manager.handlePurchase(targetPurchase);
        } else {
            manager.itemAlreadyOwned = false;
            Log.e("GoogleBillingManager", "ITEM_ALREADY_OWNED but no local purchase found for: " + productId);
            manager.handleBillingError(7, null);
        }
    }

    @Override
    public void onDismiss() {
        EditText editText = (EditText) this.owner;
        BlockGridEditorView blockGridEditorView = (BlockGridEditorView) this.payload;
        Context context = FloatingBallService.context;
        // The trimmed text gets a leading '#' when it has none, so "ff0000" and "#ff0000" both
        // parse; anything Color.parseColor rejects throws and is ignored, leaving the current
        // colour unchanged.
        if (editText != null && editText.getText() != null) {
            try {
                String trim = editText.getText().toString().trim();
                if (!trim.startsWith("#")) trim = "#" + trim;
                blockGridEditorView.setCurrentColor(Color.parseColor(trim));
            } catch (Exception unused) {
            }
        }
    }
}
