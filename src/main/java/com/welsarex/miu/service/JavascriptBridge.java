/*
 * Exposed to page scripts as AndroidBridge, it reads and writes the browser's stored bookmarks,
 * search history, home shortcuts and search engine, plus the clipboard. Bridge calls arrive off
 * the main thread. Work that touches views or navigation (toasts, opening URLs, reading the
 * WebView URL) is therefore posted to the manager's mainHandler, while preference methods such as
 * clearHistory and removeHistory run on the calling thread.
 */
package com.welsarex.miu.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.welsarex.miu.util.BrowserHomeStore;

import java.util.ArrayList;

import org.json.JSONArray;

/** JavaScript 桥接类，供 WebView 中的 JavaScript 调用 Java 方法。 */
class JavascriptBridge {
    public final BrowserManager manager;

    public JavascriptBridge(BrowserManager manager) {
        this.manager = manager;
    }

    @JavascriptInterface
    public void addHomeShortcut(String title, String url) {
        // Delegates to BrowserHomeStore with the service as context; removeHomeShortcut does the
        // same by URL.
        BrowserHomeStore.addHomeShortcut(this.manager.service, title, url);
    }

    @JavascriptInterface
    public void clearHistory() {
        // Drops the whole newline-separated history string at once.
        this.manager.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE).edit().remove("browser_search_history").apply();
    }

    @JavascriptInterface
    public void comingSoon() {
        this.manager.mainHandler.post(new ToastTask(this, 1));
    }

    @JavascriptInterface
    public void copyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager cm = (ClipboardManager) this.manager.service.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("", text));
                // The toast is posted only after the clip is set. Empty text or a missing
                // clipboard service does nothing.
                this.manager.mainHandler.post(new ToastTask(this, 0));
            }
        }
    }

    @JavascriptInterface
    public String getBookmarks() {
        // Returns the stored bookmarks array as JSON text, with "t" and "u" in each entry.
        return this.manager.loadBookmarks().toString();
    }

    @JavascriptInterface
    public String getHistory() {
        // Returns the history as a JSON array of strings in stored order, for example ["a","b"].
        JSONArray result = new JSONArray();
        ArrayList<String> history = this.manager.loadSearchHistory();
        for (String item : history) {
            result.put(item);
        }
        return result.toString();
    }

    @JavascriptInterface
    public String getHomeShortcuts() {
        return BrowserHomeStore.getHomeShortcuts(this.manager.service).toString();
    }

    @JavascriptInterface
    public String getSearchEngine() {
        return BrowserHomeStore.getSearchEngine(this.manager.service);
    }

    @JavascriptInterface
    public void openUrl(String url) {
        // Posted to the main thread because navigation touches the WebView. submit below posts the
        // same task with code 0.
        this.manager.mainHandler.post(new BrowserUrlTask(this, url, 1));
    }

    @JavascriptInterface
    public String pasteText() {
        // Returns the first clip item coerced to text, or an empty string when there is no
        // clipboard service or no clip.
        ClipboardManager cm = (ClipboardManager) this.manager.service.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return "";
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip != null && clip.getItemCount() != 0) {
            CharSequence text = clip.getItemAt(0).coerceToText(this.manager.service);
            return text == null ? "" : text.toString();
        }
        return "";
    }

    @JavascriptInterface
    public void removeHistory(String query) {
        // Removes the first equal entry and rewrites the newline-joined list. Nothing is written
        // when the query is not present.
        if (!TextUtils.isEmpty(query)) {
            ArrayList<String> list = this.manager.loadSearchHistory();
            if (list.remove(query)) {
                StringBuilder sb = new StringBuilder();
                for (String item : list) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(item);
                }
                this.manager.service.getSharedPreferences("BrowserFloat", Context.MODE_PRIVATE).edit()
                        .putString("browser_search_history", sb.toString()).apply();
            }
        }
    }

    @JavascriptInterface
    public void removeHomeShortcut(String url) {
        BrowserHomeStore.removeHomeShortcut(this.manager.service, url);
    }

    @JavascriptInterface
    public void setSearchEngine(final String engine) {
        // Only the bundled homepage may change the stored engine. The URL is read on the main
        // thread.
        this.manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = manager.webView != null ? manager.webView.getUrl() : null;
                // startsWith accepts the default home URL and any longer URL that begins with it.
                if (url != null && url.startsWith(BrowserHomeStore.DEFAULT_HOME_URL)) {
                    BrowserHomeStore.setSearchEngine(manager.service, engine);
                }
            }
        });
    }

    @JavascriptInterface
    public void submit(String value) {
        this.manager.mainHandler.post(new BrowserUrlTask(this, value, 0));
    }
}
