/*
 * Posts a short toast on the activity held by the create-category callback. The callback and code
 * are fixed at construction, so each instance always shows the same message whenever it runs.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

// Shows a create failure (action 0) or a response parse failure (other).
public final class ErrorToastRunnable
    implements Runnable {

  public final int action;

  public final CreateCategoryCallback target;

  public ErrorToastRunnable(CreateCategoryCallback target, int action) {
    this.action = action;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (action) {
      case 0:
        Toast.makeText(target.activity, "创建失败", Toast.LENGTH_SHORT).show();
        break;
      // Any code other than 0 lands here.
      default:
        Toast.makeText(target.activity, "解析响应失败", Toast.LENGTH_SHORT).show();
    }
  }
}
