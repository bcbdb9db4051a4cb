/*
 * Cleans up the canvas once an animation ends. It hides the drawing view, and if present the
 * secondary view and a visible dim overlay. It also removes the toolbar window unless the
 * immersive shortcut setting keeps it. Nothing happens when the service has no drawing view.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CanvasHideAnimatorListener extends AnimatorListenerAdapter {
    
    @Override
    public void onAnimationEnd(Animator anim)
    {
            if (service.drawingView != null) {
                service.drawingView.setVisibility(View.GONE);
                // Alpha is restored to 1f so the view is fully opaque the next time it is made
                // visible.
                service.drawingView.setAlpha(1f);
                
                // Only a secondary view that is still attached to a parent is touched.
                if (service.secondaryView != null && service.secondaryView.getParent() != null) {
                    try {
                        service.secondaryView.setVisibility(View.GONE);
                        service.secondaryView.setAlpha(1f);
                    } catch (Exception unused) {
                    }
                }

                if (service.dimOverlay != null && service.dimOverlay.getVisibility() == View.VISIBLE) {
                    service.dimOverlay.setVisibility(View.GONE);
                }
                
                // 检查是否需要保持工具条显示（深入沉浸模式）
                android.content.SharedPreferences prefs = service.getSharedPreferences("AppSettings", FloatingBallService.MODE_PRIVATE);
                boolean immersiveShortcut = prefs.getBoolean("switch_shortcut_immersive", false);
                
                // With the default of false, the toolbar is removed unless
                // switch_shortcut_immersive is enabled. The parent check avoids calling removeView
                // on a view that is not in the window manager, which would throw.
                if (!immersiveShortcut && service.toolbarView != null && service.toolbarView.getParent() != null) {
                    try {
                        service.windowManager.removeView(service.toolbarView);
                    } catch (Exception ignored) {
                    }
                }
            }
        
    }

    public final FloatingBallService service;
    
    
public CanvasHideAnimatorListener(FloatingBallService service) {
        this.service = service;
    }
    
}
