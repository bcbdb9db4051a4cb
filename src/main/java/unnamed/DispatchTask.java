/*
 * Runs one of two deferred UI jobs, chosen by kind, on objects held in plain Object fields. Kind 0
 * centers a color picker horizontally over a toolbar swatch, clamps and applies that offset,
 * places the picker above the toolbar and animates it to full size and opacity. Kind 1 fills up to
 * three package rows of a dialog from a JSON array, then runs a DeferredTaskRunner.
 */
package unnamed;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * kind selects the job: 0 positions and reveals a color picker, 1 fills package rows in a dialog.
 * owner, subject and extra are cast per kind, so they must match it.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final int number;
    public final Object owner;
    public final Object subject;
    public final Object extra;

    public DispatchTask(int number, int kind, Object owner, Object subject, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.subject = subject;
        this.number = number;
        this.extra = extra;
    }

    /**
     * This constructor always builds kind 1, with number as the count of packages to show.
     */
    public DispatchTask(int count, JSONArray array, android.view.View view, DeferredTaskRunner runner) {
        this.kind = 1;
        this.number = count;
        this.owner = array;
        this.subject = view;
        this.extra = runner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                com.welsarex.miu.activity.BrowserActivity activity = (com.welsarex.miu.activity.BrowserActivity) this.owner;
                android.view.View view = (android.view.View) this.subject;
                android.view.ViewGroup rootView = (android.view.ViewGroup) this.extra;
                // If the activity's colorPicker is no longer this view, the task does nothing.
                if (activity.colorPicker == view) {
                    activity.setPivotForDock(view);
                    android.view.View anchor = null;
                    com.welsarex.miu.view.BrowserDrawingToolbar tb = activity.drawingToolbar;
                    if (tb != null && tb.colorSwatches != null && this.number >= 0
                            && this.number < tb.colorSwatches.length) {
                        anchor = tb.colorSwatches[this.number];
                        // When the swatch's parent is a View, that parent becomes the anchor, so
                        // centering uses the container around the swatch.
                        if (anchor != null && anchor.getParent() instanceof android.view.View) {
                            anchor = (android.view.View) anchor.getParent();
                        }
                    }
                    float targetTx = 0f;
                    if (anchor != null && anchor.getWidth() > 0) {
                        int[] anchorLoc = new int[2];
                        int[] rootLoc = new int[2];
                        anchor.getLocationOnScreen(anchorLoc);
                        rootView.getLocationOnScreen(rootLoc);
                        // Both centers are measured from the root's left edge. An anchor at screen
                        // x 300 with width 60, under a root at screen x 20, gives 310; a picker
                        // with left 100 and width 200 has center 200, so targetTx is 110. Without
                        // a measured anchor the offset stays 0.
                        float anchorCenterX = anchorLoc[0] + anchor.getWidth() / 2f - rootLoc[0];
                        float pickerCenterX = view.getLeft() + view.getWidth() / 2f;
                        targetTx = anchorCenterX - pickerCenterX;
                    }
                    targetTx = BrowserActivity.clampTranslationX(view, rootView, targetTx);
                    view.setTranslationX(targetTx);
                    activity.positionAboveToolbar(view);
                    MathStringUtil.startDecelerate(1.4f, view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(220));
                }
                break;

            case 1:
                JSONArray packagesArray = (JSONArray) this.owner;
                android.view.View dialogView = (android.view.View) this.subject;
                DeferredTaskRunner callback = (DeferredTaskRunner) this.extra;
                int[] pkgIds = { R.id.pkg_1, R.id.pkg_2, R.id.pkg_3 };
                int[] nameIds = { R.id.tv_pkg1_name, R.id.tv_pkg2_name, R.id.tv_pkg3_name };
                int[] priceIds = { R.id.tv_pkg1_price, R.id.tv_pkg2_price, R.id.tv_pkg3_price };
                int[] origIds = { R.id.tv_pkg1_original_price, R.id.tv_pkg2_original_price, R.id.tv_pkg3_original_price };
                int count = this.number;
                // Only three id slots exist, so for i of 3 or more the lookup throws inside the
                // try and that row is skipped. A row missing name or price also throws, before any
                // view is changed.
                for (int i = 0; i < count; i++) {
                    try {
                        JSONObject pkg = packagesArray.getJSONObject(i);
                        final String name = pkg.getString("name");
                        final double price = pkg.getDouble("price");
                        android.view.View pkgView = dialogView.findViewById(pkgIds[i]);
                        android.widget.TextView nameView = dialogView.findViewById(nameIds[i]);
                        android.widget.TextView priceView = dialogView.findViewById(priceIds[i]);
                        android.widget.TextView origView = dialogView.findViewById(origIds[i]);
                        if (pkgView != null) pkgView.setVisibility(android.view.View.VISIBLE);
                        if (nameView != null) nameView.setText(name);
                        // String.format uses the default locale, so the decimal separator follows
                        // the device, e.g. 19.9 shows as ¥19.90 in many locales.
                        if (priceView != null) priceView.setText("¥" + String.format("%.2f", price));
                        if (origView != null) {
                            final Double originalPrice = pkg.has("original_price") && !pkg.isNull("original_price") ? pkg.getDouble("original_price") : null;
                            // The struck-through original price appears only when it is present,
                            // non-null and higher than the price: 29.9 against 19.9 shows ¥29.90,
                            // while 19.9 or null hides the view.
                            if (originalPrice != null && originalPrice > price) {
                                origView.setText("¥" + String.format("%.2f", originalPrice));
                                origView.setPaintFlags(origView.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
                                origView.setVisibility(android.view.View.VISIBLE);
                            } else {
                                origView.setVisibility(android.view.View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // The callback runs after the loop no matter how many rows failed.
                callback.run();
                break;
        }
    }
}
