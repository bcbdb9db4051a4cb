/*
 * Posted after the verification check to update the change-e-mail screen through the callback's
 * activity. Only the success branch changes the layout, swapping the verify section for the change
 * section.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;

// Shows the result of the e-mail verification code check: success (action 0) or wrong code (other).
public final class VerifyResultRunnable
    implements Runnable {

  public final int action;

  public final EmailAccountVerifyCallback target;

  public VerifyResultRunnable(EmailAccountVerifyCallback target, int action) {
    this.action = action;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (action) {
      case 0:
        ChangeEmailActivity activity = target.activity;
        activity.verifyEmailLayout.setVisibility(View.GONE);
        activity.changeEmailLayout.setVisibility(View.VISIBLE);
        Toast.makeText(activity, activity.getString(R.string.toast_verify_success), Toast.LENGTH_SHORT).show();
        break;
      default:
        // Reuses the local declared in case 0; this branch leaves both layouts as they are.
        activity = target.activity;
        Toast.makeText(activity, activity.getString(R.string.toast_code_error), Toast.LENGTH_SHORT).show();
    }
  }
}
