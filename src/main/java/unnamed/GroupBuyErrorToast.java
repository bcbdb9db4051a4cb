/*
 * Reports a failed group-buy request by dismissing the shared loading dialog and showing a long
 * toast made of a failure string plus the exception's message. The mode picks the string: 0 for
 * query, 1 for create, and any other value for join. It builds a Toast, so it must run on a thread
 * with a Looper, such as the main thread.
 */
package unnamed;

import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.util.LoadingDialogUtil;

public final class GroupBuyErrorToast implements  Runnable {
     public final GroupBuyActivity activity;public final Exception error;
     public final int mode;
     public GroupBuyErrorToast(GroupBuyActivity activity, Exception error,int mode) {
         this.mode=mode;
         this.activity=activity;this.error=error;}
     @Override public void run() {
         switch(mode){
             case 0: LoadingDialogUtil.dismissLoading();
        // The text is the resource string, then ": ", then getMessage(); if the message is null,
        // the word null is shown.
        Toast.makeText(activity, activity.getString(R.string.group_buy_query_failed) + ": " + error.getMessage(), Toast.LENGTH_LONG).show();
                 break;
             case 1:LoadingDialogUtil.dismissLoading();
        Toast.makeText(activity, activity.getString(R.string.group_buy_create_failed) + ": " + error.getMessage(), Toast.LENGTH_LONG).show();
                 break;
            default:LoadingDialogUtil.dismissLoading();
        Toast.makeText(activity, activity.getString(R.string.group_buy_join_failed) + ": " + error.getMessage(), Toast.LENGTH_LONG).show();
                 break;
         }

     }
}
