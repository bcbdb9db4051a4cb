/*
 * When the animation it listens to ends, fades the service's dim overlay to 0.2 alpha over 1000
 * ms. This happens only if the overlay exists and is still visible, so a hidden overlay stays
 * hidden.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DimOverlayFadeListener extends AnimatorListenerAdapter {
    
    @Override
    public void onAnimationEnd(Animator anim)
    {
            if (service.dimOverlay != null && service.dimOverlay.getVisibility() == View.VISIBLE) {
                service.dimOverlay.animate()
                        .alpha(0.2f)
                        .setDuration(1000)
                        .start();
            }
        
    }

    public final FloatingBallService service;
    
    
public DimOverlayFadeListener(FloatingBallService service) {
        this.service = service;
    }
    
}
