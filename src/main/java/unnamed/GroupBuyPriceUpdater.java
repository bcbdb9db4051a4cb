/*
 * Runnable that fills a GroupBuyActivity's price texts from its createPrice and comparisonPrice
 * fields and the saving passed in, then marks group info as present and refreshes the error
 * visibility.
 */
package unnamed;

import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;

public final class GroupBuyPriceUpdater implements Runnable {
    public final GroupBuyActivity activity;
    public final double price;

    public GroupBuyPriceUpdater(GroupBuyActivity activity, double price, boolean z) {
        this.activity = activity;
        this.price = price;
    }

    @Override
    public final void run() {
        GroupBuyActivity groupBuyActivity = this.activity;
        groupBuyActivity.priceInfoText.setText(String.format("¥%.2f", new Object[]{groupBuyActivity.createPrice}));
        TextView textView = groupBuyActivity.priceComparisonText;
        Object[] objArr = new Object[2];
        objArr[0] = groupBuyActivity.comparisonPrice;
        objArr[1] = price;
        // For example, a comparisonPrice of 29.9 and a price of 20 show "直接购买 ¥29.90｜拼团立省 ¥20.00";
        // %.2f rounds each value to two decimals.
        textView.setText(String.format("直接购买 ¥%.2f｜拼团立省 ¥%.2f", objArr));
        textView = groupBuyActivity.createGroupButton;
        Object[] objArr2 = new Object[1];
        objArr2[0] = groupBuyActivity.createPrice;
        textView.setText(groupBuyActivity.getString(R.string.group_buy_create_btn, objArr2));
        groupBuyActivity.hasGroupInfo = true;
        groupBuyActivity.updateErrorVisibility();
    }
}
