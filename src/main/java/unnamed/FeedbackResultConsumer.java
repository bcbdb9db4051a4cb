/*
 * Takes a string result and sends it to one of four handlers chosen by index. Indices 0 to 2 cast
 * `callback` to FeedbackActivity. Index 0 shows the string in the official WeChat row and makes
 * that row clickable. Indices 1 and 2 store the string as the QQ number or the online contact URL,
 * then refresh the contact views. Any other index treats `callback` as a View. It splits the
 * string into trimmed, non-blank lines and posts them as a ResultHandoffRunnable. The caller must
 * pair index with the matching callback type, or the cast throws ClassCastException.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.util.MembershipPopupHelper;

import java.util.ArrayList;
import java.util.function.Consumer;

    public final class FeedbackResultConsumer implements Consumer<String> {
        /**
         * Typed as KeyEvent.Callback because both Activity and View implement it, so one field can
         * carry either kind of target.
         */
        public final KeyEvent.Callback callback;
        public final int index;

        public FeedbackResultConsumer(KeyEvent.Callback callback, int index) {
            this.index = index;
            this.callback = callback;
        }

        @Override
        public void accept(String type) {
            switch (index) {
                case 0:
                    FeedbackActivity callback = (FeedbackActivity) this.callback;
                    // Unlike the other cases, type is not null-checked before isEmpty, so it must
                    // be non-null here. An empty string, or either view still null, leaves the row
                    // as it was.
                    if (!type.isEmpty() && callback.officialWechatText != null && callback.officialWechatRow != null) {
                        // 显示type
                        callback.officialWechatText.setText(type);
                        callback.officialWechatRow.setVisibility(View.VISIBLE);
                        // The surrounding box is optional; it is shown only when present.
                        View tvWaTitle = callback.officialContactBox;
                        if (tvWaTitle != null) {
                            tvWaTitle.setVisibility(View.VISIBLE);
                        }
                        // The listener captures this exact value of type, so later clicks use it
                        // even if the row's text changes.
                        callback.officialWechatRow.setOnClickListener(new ActionClickListener(
                                callback, 10, type
                        ));
                    }
                    break;
                case 1:
                    FeedbackActivity callback1 = (FeedbackActivity) this.callback;
                    // A null result is stored as an empty string, so updateContactViews never sees null
                    // in qqNumber or onlineContactUrl.
                    callback1.qqNumber = type != null ? type : "";
                    callback1.updateContactViews();
                    break;
                case 2:
                    FeedbackActivity callback2 = (FeedbackActivity) this.callback;
                    // Same null-to-empty rule as the QQ number above.
                    callback2.onlineContactUrl = type != null ? type : "";
                    callback2.updateContactViews();
                    break;
                default:
                    View root = (View) this.callback;
                    PopupWindow shown = MembershipPopupHelper.popupWindow;
                    if (type != null && !type.isEmpty()) {
                        // Example: "A1\n  \n B2 " gives ["A1", "B2"]. With "\r\n" line endings,
                        // trim also removes the leftover "\r".
                        String[] ids = type.split("\n");
                        ArrayList<String> codes = new ArrayList<>();
                        for (String line : ids) {
                            String trimmed = line.trim();
                            if (!trimmed.isEmpty()) {
                                codes.add(trimmed);
                            }
                        }
                        // Input made only of blank lines posts nothing.
                        if (!codes.isEmpty()) {
                            // Work on the codes is posted to MembershipPopupHelper.mainHandler rather
                            // than run inline.
                            MembershipPopupHelper.mainHandler.post(new ResultHandoffRunnable(root, 18, codes));
                        }
                    }
                    break;
            }
        }
    }
