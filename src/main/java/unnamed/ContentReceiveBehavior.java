/*
 * Receives content for a view and hands the whole payload back unchanged, so nothing is consumed
 * here.
 */
package unnamed;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

public final class ContentReceiveBehavior implements OnReceiveContentViewBehavior {
    @Override
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
        int overScrollMode = ViewCompat.OVER_SCROLL_ALWAYS;
        return payload;
    }
}
