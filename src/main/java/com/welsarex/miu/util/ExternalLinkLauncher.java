/*
 * Opens a link string outside the app, trying broader ways to start an activity for it. openUrl
 * trims the input and passes it to openIntentOrUrl, retrying once with a percent-decoded copy.
 * openIntentOrUrl parses intent: links itself and sends everything else, including an intent
 * link's browser_fallback_url, to openByResolvedActivity. That method tries a plain VIEW intent,
 * then one with the BROWSABLE category, then each resolved handler package other than this app.
 * Failures are logged and become false rather than thrown, so callers only see a boolean.
 */
package com.welsarex.miu.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public abstract class ExternalLinkLauncher {

    private static final String TAG = "ExternalLinkLauncher";

    public static boolean openUrl(Context context, String rawUrl) {
        if (context == null || TextUtils.isEmpty(rawUrl)) return false;

        // Trimming can leave an empty string, such as one made only of spaces, which the next
        // check rejects; the earlier isEmpty test only catches zero-length input.
        String raw = rawUrl.trim();
        if (raw.isEmpty()) return false;

        if (openIntentOrUrl(context, raw)) return true;

        // 回退：链接中含有 % 编码时，尝试解码后再打开一次
        if (raw.indexOf('%') >= 0) {
            // Decoding runs only after the undecoded attempt fails. For example "a%20b" becomes "a
            // b" and is tried again, while a string that decoding leaves unchanged is not retried.
            String decoded = Uri.decode(raw);
            if (!TextUtils.isEmpty(decoded) && !decoded.equals(raw)) {
                Log.i(TAG, "retry with decoded url: " + decoded);
                if (openIntentOrUrl(context, decoded)) return true;
            }
        }

        Log.w(TAG, "cannot open url: " + rawUrl);
        return false;
    }

    public static boolean openByResolvedActivity(Context context, String url) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            Log.w(TAG, "parse uri failed: " + url, e);
            return false;
        }

        // A string without a scheme, such as a bare path, parses to a Uri with a null scheme and
        // is refused.
        if (uri.getScheme() == null) {
            Log.w(TAG, "no scheme, skip external open: " + url);
            return false;
        }

        // 先直接以 VIEW 意图尝试打开
        if (tryStartViewIntent(context, uri, false)) return true;
        // 再加上 BROWSABLE 类别尝试一次
        if (tryStartViewIntent(context, uri, true)) return true;

        List<ResolveInfo> candidates;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Reached only when both implicit starts threw. The query with flags 0 lists
            // activities that handle VIEW for this Uri, and a failing query ends the search.
            candidates = context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            Log.w(TAG, "queryIntentActivities failed: " + uri, e);
            Log.w(TAG, "no activity can handle: " + url);
            return false;
        }

        if (candidates == null || candidates.isEmpty()) {
            Log.w(TAG, "no resolve info for: " + uri);
            Log.w(TAG, "no activity can handle: " + url);
            return false;
        }

        String selfPkg = context.getPackageName();
        for (ResolveInfo info : candidates) {
            if (info == null || info.activityInfo == null) continue;
            String pkg = info.activityInfo.packageName;
            // Handlers in this app's own package are skipped so the link leaves the app; entries
            // without activity info or a package name are ignored.
            if (TextUtils.isEmpty(pkg) || pkg.equals(selfPkg)) continue;

            // For each candidate the package-restricted intent is tried first, and the exact
            // component from the resolve info is tried only if that throws; the first success
            // returns true.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(pkg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Log.i(TAG, "start activity ok (package=" + pkg + "): " + uri);
                return true;
            } catch (Exception e) {
                Log.w(TAG, "start by package failed: " + pkg, e);
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName(pkg, info.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Log.i(TAG, "start activity ok (component=" + pkg + "/" + info.activityInfo.name + "): " + uri);
                return true;
            } catch (Exception e) {
                Log.w(TAG, "start by component failed: " + pkg + "/" + info.activityInfo.name, e);
            }
        }

        Log.w(TAG, "no activity can handle: " + url);
        return false;
    }

    public static boolean openIntentOrUrl(Context context, String raw) {
        // intent: 链接先解析再启动，失败时改用 browser_fallback_url
        final String intentPrefix = "intent:";
        // The prefix test ignores case, so "INTENT:" is handled the same way as "intent:".
        if (raw.regionMatches(true, 0, intentPrefix, 0, intentPrefix.length())) {
            Intent intent;
            try {
                intent = Intent.parseUri(raw, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                Log.w(TAG, "parse intent uri failed: " + raw, e);
                return false;
            }
            if (intent == null) return false;

            // 拒绝携带显式组件的 intent
            ComponentName cn = intent.getComponent();
            if (cn != null) {
                Log.w(TAG, "reject explicit component intent: " + raw);
                return false;
            }
            // Dropping the selector and requiring BROWSABLE limits the parsed intent to activities
            // that accept browsable links. The mask then removes the read, write, persistable and
            // prefix URI grant flags the link may have set.
            intent.setSelector(null);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

            // NEW_TASK is needed because the context may be an application or service context
            // rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                Log.i(TAG, "open intent uri ok: " + raw);
                return true;
            } catch (Exception e) {
                Log.w(TAG, "start intent uri failed: " + raw, e);
            }

            // The fallback is read from the already parsed intent and opened through
            // openByResolvedActivity, so it is never parsed as another intent link.
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallback)) {
                return openByResolvedActivity(context, fallback);
            }
            return false;
        }

        return openByResolvedActivity(context, raw);
    }

    /**
     * Makes one attempt with a VIEW intent. Any exception, such as ActivityNotFoundException when
     * nothing matches, is logged and turned into false.
     */
    public static boolean tryStartViewIntent(Context context, Uri uri, boolean addBrowsableCategory) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (addBrowsableCategory) intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.i(TAG, "start activity ok (browsable=" + addBrowsableCategory + "): " + uri);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "start activity failed (browsable=" + addBrowsableCategory + "): " + uri, e);
            return false;
        }
    }
}
