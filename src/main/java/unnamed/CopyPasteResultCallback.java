/*
 * Logs the string a WebView value callback receives, as a debug message under the BrowserManager
 * tag.
 */
package unnamed;

import android.util.Log;
import android.webkit.ValueCallback;

public final class CopyPasteResultCallback implements ValueCallback<String> {
    @Override
    public final void onReceiveValue(String str) {
        Log.d("BrowserManager", "copy_paste injected, result=" + str);
    }
}
