/*
 * Stores the in-app browser's home page, home shortcuts, search history and chosen search engine
 * in one private preferences file. Shortcuts are a JSON array of objects with "t" (title) and "u"
 * (URL). Reading them seeds defaults when nothing valid is stored and re-pins two presets at the
 * front, and changes pass through insertShortcut and are capped at eight entries. Search history
 * is a newline-joined string of cleaned queries, newest first, capped at ten.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BrowserHomeStore {

	/**
	 * Each row pairs an engine key, the value stored in preferences, with its query URL prefix.
	 */
	public static final String[][] SEARCH_ENGINES = {
			{"baidu", "https://www.baidu.com/s?wd="},
			{"bing", "https://www.bing.com/search?q="},
			{"csdn", "https://so.csdn.net/so/search?q="},
			{"wenku", "https://wenku.baidu.com/search?word="},
			{"google", "https://www.google.com/search?q="},
			{"rednote", "https://www.xiaohongshu.com/search_result?keyword="},
			{"bilibili", "https://search.bilibili.com/all?keyword="},
			{"tiktok", "https://www.douyin.com/search/"},
	};

	public static final String PREFS = "BrowserFloat";
	public static final String KEY_HOME_URL = "browser_home_url";
	public static final String KEY_BOOKMARKS = "browser_bookmarks";
	public static final String KEY_HOME_SHORTCUTS = "browser_home_shortcuts";
	public static final String KEY_SEARCH_HISTORY = "browser_search_history";
	public static final String KEY_SEARCH_ENGINE = "browser_search_engine";
	public static final String DEFAULT_HOME_URL = "file:///android_asset/homepage.html";
	public static final int MAX_HOME_SHORTCUTS = 8;
	public static final int MAX_SEARCH_HISTORY = 10;

	public static SharedPreferences getPrefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isUsingLocalHome(Context context) {
		String home = getPrefs(context).getString(KEY_HOME_URL, DEFAULT_HOME_URL);
		// An absent key falls back to the bundled asset page, so a fresh install counts as local,
		// as does an empty stored value or any file: URL.
		return TextUtils.isEmpty(home) || home.startsWith("file:");
	}

	public static boolean isHomepageUrl(String url) {
		return TextUtils.isEmpty(url) || url.startsWith("file:///android_asset/homepage");
	}

	/** 清理字符串：换行和特殊空白替换为空格，零宽字符和控制字符去除 */
	public static String cleanText(String s) {
		if (s == null) return "";
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\n' || ch == '\r' || ch == '\t') {
				out.append(' ');
			} else if (ch == '\u200b' || ch == '\u200c' || ch == '\u200d'
					|| ch == '\ufeff' || ch == '\u2060' || Character.isISOControl(ch)) {
				// 跳过不可见字符
			} else if (ch == '\u00a0' || ch == '\u3000' || ch == '\u1680'
					|| ch == '\u2007' || ch == '\u202f') {
				out.append(' ');
			} else {
				out.append(ch);
			}
		}
		return out.toString().trim();
	}

	// ==================== 预置 ====================

	public static JSONArray getHomeShortcuts(Context context) {
		SharedPreferences sp = getPrefs(context);
		JSONArray arr = null;

		if (sp.contains(KEY_HOME_SHORTCUTS)) {
			String s = sp.getString(KEY_HOME_SHORTCUTS, "");
			if (!TextUtils.isEmpty(s)) {
				try { arr = new JSONArray(s); } catch (Exception ignored) {}
			}
		}

		// A missing key, unparsable JSON or an empty array all lead here; the three defaults are
		// written back so later reads take the other path.
		if (arr == null || arr.length() == 0) {
			arr = new JSONArray();
			try {
				String[][] defaults = {
						{"粉笔题库", "https://www.fenbi.com/spa/tiku/guide/catalog"},
						{"驾考宝典题库", "https://www.jiakaobaodian.com/mnks/"},
						{"百度", "https://www.baidu.com"},
				};
				for (String[] d : defaults) {
					JSONObject obj = new JSONObject();
					obj.put("t", d[0]);
					obj.put("u", d[1]);
					arr.put(obj);
				}
			} catch (Exception ignored) {}

			if (arr.length() > 0) {
				saveHomeShortcuts(context, arr);
			} else {
				return arr != null ? arr : new JSONArray();
			}
			return arr;
		}

		// 每次打开都确保预置存在
		// 但数据没变时不写 SP，避免重复 I/O
		String oldJson = arr.toString();
		try {
			// Runs on every read: the two presets are moved back to indexes 0 and 1, so a removed
			// preset returns and a shortcut just added at the front sits at index 2 after the next
			// read.
			arr = upsertShortcut(arr, "https://www.fenbi.com/spa/tiku/guide/catalog", "粉笔题库", 0);
			arr = upsertShortcut(arr, "https://www.jiakaobaodian.com/mnks/", "驾考宝典题库", 1);
		} catch (Exception ignored) {}
		if (!oldJson.equals(arr.toString())) {
			saveHomeShortcuts(context, arr);
		}

		return arr;
	}

	/**
	 * Moves the first entry whose "u" equals targetUrl to targetIdx, updating its title in place,
	 * or inserts a new entry there if none matches; later duplicates stay. For example [X, A, Y]
	 * with A moved to index 0 gives [A, X, Y]. Trimming drops from the end, so a full list of
	 * eight loses its last entry when a new one is inserted.
	 */
	public static JSONArray upsertShortcut(JSONArray source, String targetUrl, String targetTitle, int targetIdx) {
		if (TextUtils.isEmpty(targetUrl)) return source;
		JSONObject found = null;
		int foundIdx = -1;
		for (int i = 0; i < source.length(); i++) {
			JSONObject obj = source.optJSONObject(i);
			if (obj != null && targetUrl.equals(obj.optString("u"))) {
				found = obj;
				foundIdx = i;
				if (!targetTitle.equals(obj.optString("t"))) {
					try { obj.put("t", targetTitle); } catch (Exception ignored) {}
				}
				break;
			}
		}
		if (found == null) {
			try { found = new JSONObject(); found.put("t", targetTitle); found.put("u", targetUrl); }
			catch (Exception e) { return source; }
		}
		// 重建，跳过已存在的
		JSONArray reordered = new JSONArray();
		for (int i = 0; i < source.length(); i++) {
			if (i == foundIdx) continue;
			reordered.put(source.opt(i));
		}
		JSONArray result = insertShortcut(reordered, targetIdx, found);
		while (result.length() > MAX_HOME_SHORTCUTS) result.remove(result.length() - 1);
		return result;
	}

	public static boolean addHomeShortcut(Context context, String title, String url) {
		if (TextUtils.isEmpty(url)) return false;
		if (!url.trim().matches("(?i)^https?://.*")) url = "https://" + url.trim();
		else url = url.trim();
		if (TextUtils.isEmpty(title)) title = url;

		try {
			JSONArray arr = getHomeShortcuts(context);
			// Walking backwards keeps indexes valid while every entry with the same URL is
			// removed.
			for (int i = arr.length() - 1; i >= 0; i--) {
				JSONObject obj = arr.optJSONObject(i);
				if (obj != null && url.equals(obj.optString("u"))) arr.remove(i);
			}
			JSONObject entry = new JSONObject();
			entry.put("t", title);
			entry.put("u", url);
			JSONArray newArr = insertShortcut(arr, 0, entry);
			while (newArr.length() > MAX_HOME_SHORTCUTS) newArr.remove(newArr.length() - 1);
			saveHomeShortcuts(context, newArr);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void removeHomeShortcut(Context context, String url) {
		if (TextUtils.isEmpty(url)) return;
		try {
			JSONArray arr = getHomeShortcuts(context);
			for (int i = arr.length() - 1; i >= 0; i--) {
				JSONObject obj = arr.optJSONObject(i);
				if (obj != null && url.equals(obj.optString("u"))) arr.remove(i);
			}
			// If this leaves the list empty, the next getHomeShortcuts call writes the three
			// defaults back.
			saveHomeShortcuts(context, arr);
		} catch (Exception ignored) {}
	}

	public static void saveHomeShortcuts(Context context, JSONArray arr) {
		getPrefs(context).edit().putString(KEY_HOME_SHORTCUTS, arr.toString()).apply();
	}

	/**
	 * Returns a new array with item at pos, clamped to 0..length, leaving src as it was; inserting
	 * at 1 into [a, b, c] gives [a, item, b, c], and pos 5 on that list appends.
	 */
	public static JSONArray insertShortcut(JSONArray src, int pos, JSONObject item) {
		JSONArray dst = new JSONArray();
		int len = src.length();
		if (pos < 0) pos = 0;
		if (pos > len) pos = len;
		for (int i = 0; i < len; i++) {
			if (i == pos) dst.put(item);
			dst.put(src.opt(i));
		}
		// The loop only inserts before an existing index, so a position equal to the length is
		// handled by appending here.
		if (pos >= len) dst.put(item);
		return dst;
	}

	// ==================== 搜索历史 ====================

	public static ArrayList<String> getSearchHistory(Context context) {
		ArrayList<String> items = new ArrayList<>();
		SharedPreferences sp = getPrefs(context);
		String raw = sp.getString(KEY_SEARCH_HISTORY, "");
		if (!TextUtils.isEmpty(raw)) {
			// cleanText turns line breaks inside a query into spaces, so a cleaned query cannot
			// split across lines.
			String[] lines = raw.split("\n", -1);
			boolean dirty = false;
			for (String line : lines) {
				// Empty lines, such as those from consecutive separators, are skipped without
				// marking the data dirty.
				if (TextUtils.isEmpty(line)) continue;
				String cleaned = cleanText(line);
				if (TextUtils.isEmpty(cleaned)) {
					dirty = true;
					continue;
				}
				if (!cleaned.equals(line)) dirty = true;
				items.add(cleaned);
			}
			// 有脏数据时自动清理
			if (dirty) saveSearchHistory(context, items);
		}
		return items;
	}

	public static void addSearchHistory(Context context, String query) {
		String cleaned = cleanText(query);
		if (TextUtils.isEmpty(cleaned)) return;
		ArrayList<String> history = getSearchHistory(context);
		// Removing an equal entry first moves a repeated query to the front instead of listing it
		// twice; [b, a] plus a gives [a, b].
		history.remove(cleaned);
		history.add(0, cleaned);
		while (history.size() > MAX_SEARCH_HISTORY) history.remove(history.size() - 1);
		saveSearchHistory(context, history);
	}

	public static void saveSearchHistory(Context context, ArrayList<String> history) {
		StringBuilder sb = new StringBuilder();
		for (String item : history) {
			if (sb.length() > 0) sb.append('\n');
			sb.append(item);
		}
		getPrefs(context).edit().putString(KEY_SEARCH_HISTORY, sb.toString()).apply();
	}

	// ==================== 搜索引擎 ====================

	public static String getSearchEngine(Context context) {
		String key = getPrefs(context).getString(KEY_SEARCH_ENGINE, "baidu");
		// A value starting with http is read as a URL and only one host is mapped to its key; any
		// other URL, unknown key or empty value gives the default key.
		if (!TextUtils.isEmpty(key)) {
			if (key.startsWith("http")) {
				if (key.contains("bing.com")) return "bing";
			} else {
				for (String[] e : SEARCH_ENGINES) {
					if (e[0].equals(key)) return key;
				}
			}
		}
		return "baidu";
	}

	public static String getSearchEngineUrl(Context context) {
		String key = getSearchEngine(context);
		for (String[] e : SEARCH_ENGINES) {
			if (e[0].equals(key)) return e[1];
		}
		return "https://www.google.com/search?q=";
	}

	public static void setSearchEngine(Context context, String engineKey) {
		if (TextUtils.isEmpty(engineKey)) return;
		// Unknown or empty keys are ignored, leaving the previous choice stored.
		for (String[] e : SEARCH_ENGINES) {
			if (e[0].equals(engineKey)) {
				getPrefs(context).edit().putString(KEY_SEARCH_ENGINE, engineKey).apply();
				return;
			}
		}
	}
}
