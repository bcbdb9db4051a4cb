/*
 * Shows a paged grid of styles that three tabs sort and a keyword search filters. onCreate wires
 * views, the adapter, listeners and settings controls, asks the server for a remote flag and loads
 * page 1, and the scroll listener then requests later pages. page, loading, hasMore, searching,
 * keyword and sortOrder are paging state shared with those listeners and callbacks. fetchPage and
 * searchStyles set loading, and their callbacks pass parsed StyleItems to the UI through
 * DeferredAction.
 */
package com.welsarex.miu.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.StyleAdapter;
import com.welsarex.miu.util.HttpRequestUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.DeferredAction;
import unnamed.EditorActionListener;
import unnamed.MathStringUtil;
import unnamed.RadioCheckHandler;
import unnamed.StyleSquareCheckListener;
import unnamed.StyleSquareTabClickListener;
import unnamed.ThrowHelpersKt;

public class StyleSquareActivity extends AppCompatActivity {
    public static final int ZERO = 0;

    /**
     * One style entry parsed from server JSON. The constructor sets every field except
     * hasDownloaded, which starts false, and sourceBaseUrl, which gets the same fixed base address
     * given to the adapter.
     */
    public static class StyleItem {
        public int styleId;
        public int downloadCount;
        public int favoriteCount;
        public String name;
        public String iconUrl;
        public String iconClickUrl;
        public String normalColor;
        public String selectedColor;
        public String ownerName;
        public String ownerAvatar;
        public boolean isFavorited;
        public boolean isOwner;
        public String publishedAt;
        public String sourceBaseUrl;
        public boolean hasDownloaded = false;
        public String description;

        public StyleItem(int styleId, int downloadCount, int favoriteCount, String name,
                        String iconUrl, String iconClickUrl, String normalColor, String selectedColor,
                        String ownerName, String ownerAvatar, boolean isFavorited, boolean isOwner,
                        String publishedAt, String description) {
            this.styleId = styleId;
            this.downloadCount = downloadCount;
            this.favoriteCount = favoriteCount;
            this.name = name;
            this.iconUrl = iconUrl;
            this.iconClickUrl = iconClickUrl;
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            this.ownerName = ownerName;
            this.ownerAvatar = ownerAvatar;
            this.isFavorited = isFavorited;
            this.isOwner = isOwner;
            this.publishedAt = publishedAt;
            this.description = description;
            this.sourceBaseUrl = "https://api.example/";
        }
    }

    public RecyclerView recyclerView;
    /**
     * The adapter receives this list by reference in onCreate, so the items it shows are the items
     * held here.
     */
    public final ArrayList<StyleItem> items = new ArrayList<>();
    public StyleAdapter adapter;
    /**
     * Page number sent to both endpoints, counting from 1. The scroll listener increments it, and
     * the tab, search and resume paths reset it to 1.
     */
    public int page = 1;
    /**
     * Set by fetchPage and searchStyles, and while true the scroll listener requests nothing.
     * StyleSearchCallback clears it when a search fails.
     */
    public boolean loading = false;
    /**
     * When false, scrolling loads no more pages. StyleSearchCallback sets it from the reply's
     * has_next.
     */
    public boolean hasMore = true;
    /**
     * Sent as the "sort" form value of page requests. selectTab sets it, and starting a search
     * sets it back to "recommend".
     */
    public String sortOrder = "recommend";
    public TextView recommendTab;
    public TextView hotTab;
    public TextView latestTab;
    public android.content.SharedPreferences prefs;
    public EditText searchInput;
    public ImageButton searchButton;
    /**
     * Last submitted search text, which the scroll listener resends for later search pages.
     */
    public String keyword = "";

    public BroadcastReceiver toolbarColorReceiver;

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        com.welsarex.miu.App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_square);

        searchInput = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.btn_search);
        prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        recommendTab = findViewById(R.id.tv_recommend);
        hotTab = findViewById(R.id.tv_hot);
        latestTab = findViewById(R.id.tv_latest);
        // The recommend tab starts selected to match the initial sortOrder.
        recommendTab.setSelected(true);
        hotTab.setSelected(false);
        latestTab.setSelected(false);

        recyclerView = findViewById(R.id.recyclerView);
        final int spanCount = computeColumnCount();
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new StyleGridScrollListener(this, layoutManager));

        ThrowHelpersKt throwHelpers = new ThrowHelpersKt();
        boolean isVip = com.welsarex.miu.util.MembershipHelper.isMember(this);
        StyleAdapter styleAdapter = new StyleAdapter();
        styleAdapter.hasLoadingFooter = true;
        styleAdapter.serverBaseUrl = "https://api.example/";
        styleAdapter.activity = this;
        styleAdapter.items = items;
        styleAdapter.listener = throwHelpers;
        styleAdapter.preferences = getSharedPreferences("user_prefs", MODE_PRIVATE);
        styleAdapter.isVip = isVip;
        adapter = styleAdapter;
        // Any full data change on this adapter makes MainActivity reload its own style list
        // through MyStylesReloadObserver.
        styleAdapter.registerAdapterDataObserver(new MyStylesReloadObserver());
        recyclerView.setAdapter(adapter);

        android.view.View layoutBanner = findViewById(R.id.layout_banner);
        if (layoutBanner != null) {
            layoutBanner.setVisibility(android.view.View.GONE);
        }

        recommendTab.setOnClickListener(new StyleSquareTabClickListener(this, 0));
        hotTab.setOnClickListener(new StyleSquareTabClickListener(this, 1));
        latestTab.setOnClickListener(new StyleSquareTabClickListener(this, 2));
        searchButton.setOnClickListener(new StyleSquareTabClickListener(this, 3));
        searchInput.setOnEditorActionListener(new EditorActionListener(this, 3));

        findViewById(R.id.iv_back).setOnClickListener(new StyleSquareBackClickListener(this));

        android.content.SharedPreferences appSettingsPrefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
        Switch switchStyleHiddenEdge = findViewById(R.id.switch_style_hidden_edge);
        Switch switchStyleMirrorFlip = findViewById(R.id.switch_style_mirror_flip);
        android.widget.RadioGroup radioGroupStyleToolbarIconColor = findViewById(R.id.radio_group_style_toolbar_icon_color);
        android.widget.RadioButton radioStyleToolbarIconWhite = findViewById(R.id.radio_style_toolbar_icon_white);
        android.widget.RadioButton radioStyleToolbarIconBlack = findViewById(R.id.radio_style_toolbar_icon_black);

        if (switchStyleHiddenEdge != null) {
            // The hidden-edge switch is shown only while the adsorption setting is on, which is
            // the default.
            boolean adsorptionEnabled = appSettingsPrefs.getBoolean("switch_adsorption", true);
            switchStyleHiddenEdge.setVisibility(adsorptionEnabled ? android.view.View.VISIBLE : android.view.View.GONE);
            // Removing the listener before setChecked keeps the saved state from being written
            // straight back when it is restored. The same order is used for the mirror switch.
            switchStyleHiddenEdge.setOnCheckedChangeListener(null);
            switchStyleHiddenEdge.setChecked(appSettingsPrefs.getBoolean("switch_hidden_edge", false));
            switchStyleHiddenEdge.setOnCheckedChangeListener(new StyleSquareCheckListener(this, appSettingsPrefs, 0));
        }
        if (switchStyleMirrorFlip != null) {
            switchStyleMirrorFlip.setOnCheckedChangeListener(null);
            switchStyleMirrorFlip.setChecked(appSettingsPrefs.getBoolean("switch_mirror_flip", false));
            switchStyleMirrorFlip.setOnCheckedChangeListener(new StyleSquareCheckListener(this, appSettingsPrefs, 1));
        }
        if (radioGroupStyleToolbarIconColor != null && radioStyleToolbarIconWhite != null && radioStyleToolbarIconBlack != null) {
            // Any saved value other than "black", in any case and including a missing value,
            // selects white.
            String iconColor = appSettingsPrefs.getString("toolbar_icon_color", "white");
            if ("black".equalsIgnoreCase(iconColor)) {
                radioStyleToolbarIconBlack.setChecked(true);
            } else {
                radioStyleToolbarIconWhite.setChecked(true);
            }
            radioGroupStyleToolbarIconColor.setOnCheckedChangeListener(new RadioCheckHandler(this, appSettingsPrefs));
        }

        // CnStylesSwitchCallback stores the server's cn_styles_switch text as an int preference.
        HttpRequestUtil.sendRequest("https://api.example/misc/get_app_text/", "GET", null,
                CommonUtils.singletonMap("key", "cn_styles_switch"), new CnStylesSwitchCallback(this));

        // onResume runs after onCreate and also reloads page 1 while not searching.
        fetchPage(page);

        toolbarColorReceiver = new ToolbarIconColorReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(toolbarColorReceiver,
                new IntentFilter("com.welsarex.miu.ACTION_TOOLBAR_ICON_COLOR_CHANGED"));
    }

    @Override
    public final void onDestroy() {
        if (toolbarColorReceiver != null) {
            // Unregistering uses the same LocalBroadcastManager instance that registered the
            // receiver. Nulling the field stops a second unregister.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(toolbarColorReceiver);
            toolbarColorReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Divides the screen width in pixels by the rounded pixel size of 100 dp and clamps the result
     * to 1..9. At 1080 px and density 2.75, 100 dp is (int)275.5 = 275 px, and 1080 / 275 gives 3
     * columns.
     */
    public final int computeColumnCount() {
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthDp = dm.widthPixels / (int) (100 * dm.density + 0.5f);
        return widthDp < 1 ? 1 : (widthDp > 9 ? 9 : widthDp);
    }

    @Override
    public final void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MainActivity.applyAppLanguage(this);
        // After a rotation or size change the span count is recomputed, and requestLayout lays the
        // grid out again with the new number of columns.
        int spanCount = computeColumnCount();
        GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
        if (glm != null) {
            glm.setSpanCount(spanCount);
            glm.requestLayout();
        }
    }

    public boolean searching = false;

    /**
     * Posts phone, targetPage and sortOrder as form fields. Each call makes its own latch of count
     * 1, list holder, hasNext holder and delivered flag, so one request's reply is delivered once
     * and never mixes with another's. The page field is not read here, and callers pass the page
     * they want.
     */
    public final void fetchPage(int targetPage) {
        loading = true;
        String phone = prefs.getString("phone", "");
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        final java.util.List[] outList = {new java.util.ArrayList<StyleItem>()};
        final boolean[] outHasNext = {false};
        final java.util.concurrent.atomic.AtomicBoolean delivered = new java.util.concurrent.atomic.AtomicBoolean(false);

        okhttp3.RequestBody body = new okhttp3.FormBody.Builder()
                .add("phone", phone)
                .add("page", String.valueOf(targetPage))
                .add("sort", sortOrder)
                .build();
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://api.example/style/style_square_recommend/")
                .post(body)
                .build();
        client.newCall(request).enqueue(new StylePageCallback(this, outHasNext, latch, outList, delivered));
    }

    /**
     * Unlike fetchPage, this sends the page field rather than a parameter, adds the saved token as
     * "Token <token>" in the Authorization header and hands the reply to StyleSearchCallback.
     */
    public final void searchStyles(String keyword) {
        loading = true;
        String phone = prefs.getString("phone", "");
        String token = prefs.getString("token", "");

        okhttp3.RequestBody body = new okhttp3.FormBody.Builder()
                .add("phone", phone)
                .add("keyword", keyword)
                .add("page", String.valueOf(page))
                .build();
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://api.example/style/search_styles/")
                .addHeader("Authorization", "Token " + token)
                .post(body)
                .build();
        client.newCall(request).enqueue(new StyleSearchCallback(this));
    }

    /**
     * Non-empty trimmed text starts a fresh search from page 1 with hasMore reset and the
     * recommend tab reselected. Empty text leaves search mode and reloads page 1 in the current
     * sortOrder.
     */
    public final void submitSearch() {
        keyword = MathStringUtil.getTrimmedText(searchInput);
        if (!keyword.isEmpty()) {
            recommendTab.setSelected(true);
            hotTab.setSelected(false);
            latestTab.setSelected(false);
            sortOrder = "recommend";
            searching = true;
            page = 1;
            hasMore = true;
            searchStyles(keyword);
        } else {
            searching = false;
            page = 1;
            fetchPage(1);
        }
    }

    // Hands the collected page to the UI once every pending request has finished, only once.
    public final void tryDeliver(java.util.concurrent.CountDownLatch latch, java.util.List[] outList, boolean[] outHasNext, java.util.concurrent.atomic.AtomicBoolean delivered) {
        // The count check comes first so a caller that arrives early does nothing. compareAndSet
        // then lets only one caller that sees zero post the result, even if two arrive together.
        if (latch.getCount() <= 0L && delivered.compareAndSet(false, true)) {
            java.util.List<StyleItem> fetched = outList[0];
            boolean hasNext = outHasNext[0];
            this.runOnUiThread(new DeferredAction(this, fetched, hasNext, 6));
        }
    }

    /**
     * Picking a tab leaves search mode and reloads page 1 in the new order. keyword is kept but no
     * longer used until the next search.
     */
    public final void selectTab(android.view.View selected, String order) {
        recommendTab.setSelected(false);
        hotTab.setSelected(false);
        latestTab.setSelected(false);
        selected.setSelected(true);
        sortOrder = order;
        searching = false;
        page = 1;
        fetchPage(1);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads page 1 on every return to the screen unless a search is active, so search
        // results survive a pause.
        if (!searching) {
            page = 1;
            fetchPage(1);
        }
    }

    /**
     * Expects {"data":[...]} where each entry has int style_id, download_count and favorite_count,
     * string name, icon_url, icon_click_url, normal_style and selected_style, and an owner object.
     * A missing required field throws, and the catch keeps the entries parsed before it and drops
     * the rest. Invalid JSON or a missing data array gives an empty list. Owner name and avatar,
     * the flags, the date and the description fall back to defaults.
     */
    public static java.util.ArrayList<StyleItem> parseStyles(String jsonStr) {
        java.util.ArrayList<StyleItem> list = new java.util.ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray arr = json.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                JSONObject ownerObj = obj.getJSONObject("owner");
                list.add(new StyleItem(
                        obj.getInt("style_id"),
                        obj.getInt("download_count"),
                        obj.getInt("favorite_count"),
                        obj.getString("name"),
                        obj.getString("icon_url"),
                        obj.getString("icon_click_url"),
                        obj.getString("normal_style"),
                        obj.getString("selected_style"),
                        ownerObj.optString("name", "匿名"),
                        ownerObj.optString("avatar", ""),
                        obj.optBoolean("is_favorited", false),
                        obj.optBoolean("is_owner", false),
                        obj.optString("published_at", ""),
                        obj.optString("description", "暂无描述")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
