/*
 * Handles a tap on one of three canvas texture options: mode 0 selects style 0, mode 1 selects
 * style 4, and any other mode selects style 5. The chosen style is set on the service, saved under
 * canvas_texture_style in FloatingBallPrefs, and applied to the drawing view if one exists. Then
 * both passed views are hidden and the first callback runs.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.service.FloatingBallService;

// 画布纹理样式选项点击：保存所选样式（0、4 或 5）并应用到画板，隐藏两个视图后执行回调
public final class CanvasTextureClickListener implements View.OnClickListener {
    /**
     * Picks the texture style a click applies; any value other than 0 or 1 falls through to style
     * 5.
     */
    public final int mode;
    public final FloatingBallService service;
    public final View primaryView;
    public final View secondaryView;
    /**
     * Only element 0 is run, after the views are hidden, so the array must hold at least one
     * non-null Runnable.
     */
    public final Runnable[] callbacks;

    public CanvasTextureClickListener(FloatingBallService floatingBallService, View view, View view2, Runnable[] runnableArr, int i) {
        this.mode = i;
        this.service = floatingBallService;
        this.primaryView = view;
        this.secondaryView = view2;
        this.callbacks = runnableArr;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The service field is set first, so the preference write and the drawing view
                // both read the same value from it.
                this.service.canvasTextureStyle = 0;
                this.service.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_texture_style", this.service.canvasTextureStyle).apply();
                // With no drawing view open, the style is only stored and saved; nothing is
                // redrawn.
                if (this.service.drawingView != null) {
                    this.service.drawingView.setTextureStyle(this.service.canvasTextureStyle);
                }
                // Either view may be null; each is hidden (GONE) on its own.
                if (this.primaryView != null) {
                    this.primaryView.setVisibility(8);
                }
                if (this.secondaryView != null) {
                    this.secondaryView.setVisibility(8);
                }
                // The callback runs only after both views are gone.
                this.callbacks[0].run();
                return;
            case 1:
                this.service.canvasTextureStyle = 4;
                this.service.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_texture_style", this.service.canvasTextureStyle).apply();
                if (this.service.drawingView != null) {
                    this.service.drawingView.setTextureStyle(this.service.canvasTextureStyle);
                }
                if (this.primaryView != null) {
                    this.primaryView.setVisibility(8);
                }
                if (this.secondaryView != null) {
                    this.secondaryView.setVisibility(8);
                }
                this.callbacks[0].run();
                return;
            default:
                this.service.canvasTextureStyle = 5;
                this.service.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_texture_style", this.service.canvasTextureStyle).apply();
                if (this.service.drawingView != null) {
                    this.service.drawingView.setTextureStyle(this.service.canvasTextureStyle);
                }
                if (this.primaryView != null) {
                    this.primaryView.setVisibility(8);
                }
                if (this.secondaryView != null) {
                    this.secondaryView.setVisibility(8);
                }
                this.callbacks[0].run();
                return;
        }
    }
}
