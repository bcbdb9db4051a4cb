/*
 * Animates the joystick knob from its release point back to the centre over 130 ms, reposting
 * itself every 16 ms until done.
 */
package com.welsarex.miu.view;

import unnamed.MathStringUtil;

class KnobReturnRunnable implements Runnable {

  public final JoystickView view;
  public final float startX, startY;
  public final long startTime;

  public KnobReturnRunnable(JoystickView view, long startTime, float startX, float startY) {
    this.view = view;
    this.startTime = startTime;
    this.startX = startX;
    this.startY = startY;
  }

  @Override
  public void run() {

    float v = Math.min(1.f, (float) (System.currentTimeMillis() - startTime) / 130.f);
    // Quadratic ease-out: at 65 ms v is 0.5 and becomes 0.75, so the knob moves fastest at first.
    v = 1 - ((1 - v) * (1 - v));
    view.knobX = MathStringUtil.mapLinear(view.centerX, startX, v, startX);
    view.knobY = MathStringUtil.mapLinear(view.centerY, startY, v, startY);
    view.invalidate();

    if (v < 1.f) {
      view.postDelayed(this, 16);
    }
  }
}
