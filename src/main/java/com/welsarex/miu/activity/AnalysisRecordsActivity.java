/*
 * Shows a paged list of analysis records fetched from a server. The list is filtered either by a
 * selected tag category or by bookmarked state, and offers tag chips, a show-points toggle and
 * per-row edit, copy, mark and tag actions. onCreate wires the views, asks for page one through
 * loadRecords and requests the tag categories. RecordsScrollListener calls loadRecords again near
 * the list end, and LoadRecordsCallback parses each page through appendRecords. The paging fields
 * currentPage, isLoading, hasNextPage and loadGeneration are shared by the activity, the scroll
 * listener and the callback, and reloadRecords resets them when the filter changes. Network
 * callbacks run on OkHttp worker threads and reach the views through runOnUiThread, with the token
 * and phone read from the user_prefs preferences.
 */
package com.welsarex.miu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalysisTagClickListener;
import unnamed.CheckedChangeListener;
import unnamed.DialogDismissListener;
import unnamed.DialogDismissOnlyListener;
import unnamed.TagDeleteLongClickListener;
import unnamed.RecordItemClickListener;
import unnamed.ViewActionRunnable2;

/**
 * Owns the filter and paging state; the adapter, callbacks and listeners in this package read and
 * write its public fields directly.
 */
public class AnalysisRecordsActivity extends AppCompatActivity {

    /**
     * Zero means no category filter, because loadRecords adds category_id only for ids above 0.
     */
    public static final int DEFAULT_CATEGORY_ID = 0; // 默认分类ID常量
    public RecyclerView recordList;
    public ProgressBar loadingBar;
    public TextView emptyView;
    public Toolbar toolbar;
    public ProgressBar bottomLoadingBar;
    /**
     * The list the adapter starts with in onCreate.
     */
    public final ArrayList<AnalysisRecord> records = new ArrayList<>();
    public AnalysisRecordAdapter adapter;
    public boolean showBookmarksOnly = false; // 是否只显示标记记录
    /**
     * Emptied by reloadRecords together with the other paging state.
     */
    public final ArrayList<AnalysisRecord> loadedRecordIds = new ArrayList<>();
    /**
     * Starts false and is copied into the adapter in onCreate, overriding the adapter's own
     * default of true, and it picks the checkbox image.
     */
    public boolean showPoints = false;
    /**
     * One-based page number sent as the page form field. loadRecords clamps values below 1 to 1,
     * and LoadRecordsCallback advances it only after a page parses.
     */
    public int currentPage = 1;
    /**
     * Together with hasNextPage this gates loadRecords, so at most one page request of the current
     * filter is in flight and none is sent once the server reports has_next as false.
     */
    public boolean isLoading = false;
    /**
     * Advanced on every reload, so LoadRecordsCallback drops a page requested before the filter
     * changed.
     */
    public int loadGeneration = 0;
    /**
     * Set from the server's has_next by LoadRecordsCallback and reset to true by reloadRecords;
     * while false, loadRecords sends nothing.
     */
    public boolean hasNextPage = true;
    /**
     * Wall-clock milliseconds of the last scroll-triggered load, which RecordsScrollListener uses
     * to allow at most one such load every 500 ms.
     */
    public long lastLoadTime = 0;
    public TextView allRecordsButton;
    /**
     * Sent as category_id when above zero; selectTag sets it before reloading so the new request
     * carries it.
     */
    public int selectedCategoryId = DEFAULT_CATEGORY_ID; // 当前选中的分类ID

    /**
     * Tag id to tag name. showChangeTagDialog builds one checkbox per entry, and
     * ToggleMarkedCallback falls back to it for a tag name.
     */
    public final SparseArray<String> tagNames = new SparseArray<>();

    /**
     * Gives the selected background to every TextView child except the container's first and last
     * children.
     */
    public final void highlightTagViews() {
        // 高亮所有标签
        LinearLayout tagContainer = findViewById(R.id.tag_selector_container);
        // With 5 children only indices 1, 2 and 3 are visited; with 2 or fewer children the loop
        // does nothing.
        for (int i = 1; i < tagContainer.getChildCount() - 1; i++) {
            View view = tagContainer.getChildAt(i);
            if (view instanceof TextView) {
                TextView tagView = (TextView) view;
                // 设置选中状态的背景
                tagView.setBackgroundResource(R.drawable.btn_tag_selector_selected_bg);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it applies to this context is
        // in place before the layout is inflated.
        MainActivity.applyAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_records);
        // 初始化显示参数
        showBookmarksOnly = getIntent().getBooleanExtra("showBookmarksOnly", false);
        // These calls run before the view fields below are assigned; this works because both
        // methods look their views up with findViewById themselves.
        if (showBookmarksOnly) {
            highlightTagViews();
            updateBookmarkIcon();
        }

        recordList = findViewById(R.id.rv_records);
        loadingBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.tv_empty);
        toolbar = findViewById(R.id.toolbar);
        bottomLoadingBar = findViewById(R.id.progress_bottom);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        recordList.setLayoutManager(new LinearLayoutManager(this));
        // Near-end scrolling calls loadRecords for the next page, throttled to one call every 500
        // ms.
        recordList.addOnScrollListener(new RecordsScrollListener(this));

        adapter = new AnalysisRecordAdapter(records);
        // Needed because the adapter's showPoints defaults to true.
        adapter.showPoints = showPoints;
        adapter.notifyDataSetChanged();
        recordList.setAdapter(adapter);
        // Called only after loadingBar, emptyView and bottomLoadingBar are found, since
        // loadRecords toggles them and would fail on null fields.
        loadRecords();

        LinearLayout bookmarkButton = findViewById(R.id.btn_bookmark);
        bookmarkButton.setOnClickListener(new AnalysisRecordsClickListener(this, 1));

        LinearLayout showPointsButton = findViewById(R.id.btn_show_points);
        showPointsButton.setOnClickListener(new AnalysisRecordsClickListener(this, 0));

        // 初始化复选框状态
        ImageView showPointsCheckbox = findViewById(R.id.iv_points_checkbox);
        if (showPoints) {
            showPointsCheckbox.setImageResource(R.drawable.yigouxuan);
        } else {
            showPointsCheckbox.setImageResource(R.drawable.weigouxuan);
        }

        // 获取用户信息
        SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");
        String phone = prefs.getString("phone", "");

        // The category request is skipped when either preference is missing, so no tag chips
        // arrive from it in that case.
        if (!phone.isEmpty() && !token.isEmpty()) {
            // 获取分类列表
            OkHttpClient client = new OkHttpClient();
            Request categoryRequest = new Request.Builder()
                    .url("https://records.example/user/get_tag_categories/")
                    .addHeader("Authorization", "Token " + token)
                    .get()
                    .build();

            // The callback runs on an OkHttp worker thread and hands the category array to the UI
            // thread.
            client.newCall(categoryRequest).enqueue(new TagCategoriesCallback(this) );
        }

        // 创建标签按钮
        TextView createTagButton = findViewById(R.id.tv_create_tag);
        createTagButton.setTextColor(getColor(R.color.black_white));
        createTagButton.setOnClickListener(new AnalysisTagClickListener(this, 1));

        // 全部记录按钮
        allRecordsButton = findViewById(R.id.btn_all_analysis_records);
        allRecordsButton.setOnClickListener(new AnalysisTagClickListener(this, 0));

        // 根据初始状态设置样式
        if (!showBookmarksOnly) {
            allRecordsButton.setBackgroundResource(R.drawable.btn_tag_selector_selected_bg);
            selectedCategoryId = DEFAULT_CATEGORY_ID;
        } else {
            allRecordsButton.setBackgroundResource(R.drawable.btn_tag_selector_bg);
            highlightTagViews(); // 在书签模式下高亮标签
        }
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Switches the list to one category. Bookmark mode is turned off so loadRecords uses the
     * analysis-records endpoint. The category id is stored before reloadRecords so the new request
     * includes category_id. All highlights are cleared before the matching chip is highlighted
     * again.
     */
    public final void selectTag(int categoryId, String categoryName) {
        // 当用户选择特定标签时，禁用标记记录显示
        showBookmarksOnly = false; // 关闭标记记录模式
        updateBookmarkIcon();      // 更新图标显示

        // 取消"全部记录"按钮的选中状态
        selectedCategoryId = categoryId;
        clearTagSelection();

        // 重新加载数据
        reloadRecords();

        // 查找并高亮对应的标签
        LinearLayout tagContainer = findViewById(R.id.tag_selector_container);
        // Chips are matched by their displayed text. The loop stops at the first match, so when
        // two chips share a name only the first one is highlighted.
        for (int i = 1; i < tagContainer.getChildCount() - 1; i++) { // 跳过第一个和最后一个元素
            View view = tagContainer.getChildAt(i);
            if (view instanceof TextView) {
                TextView tagView = (TextView) view;
                if (tagView.getText().equals(categoryName)) {
                    tagView.setBackgroundResource(R.drawable.btn_tag_selector_selected_bg);
                    break;
                }
            }
        }
    }

    /**
     * Builds one tag chip with 8 dp padding and 5 dp side margins. The tag id is stored as the
     * view tag, and the chip gets a long-press delete handler and a click handler bound to its id
     * and name.
     */
    public final void addTagView(final LinearLayout container, int id, final String name) {
        TextView tagView = new TextView(this);
        tagView.setId(View.generateViewId());
        tagView.setText(name);
        tagView.setTextSize(14);
        tagView.setTextColor(getColor(R.color.black_white));
        tagView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        tagView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // For example, at density 2 this gives 10 px on the left and right and no vertical margin.
        params.setMargins(dpToPx(5), 0, dpToPx(5), 0);
        tagView.setLayoutParams(params);

        // 添加长按事件监听器
        tagView.setOnLongClickListener(new TagDeleteLongClickListener(this, id, name, 1));
        // The id is kept on the view so it can be found by tag id instead of by text.
        tagView.setTag(id);

        // 添加点击事件
        tagView.setOnClickListener(new RecordItemClickListener(this, id, name, 0));

        // 将标签添加到容器中
        container.addView(tagView, container.indexOfChild(findViewById(R.id.tv_create_tag)));
    }

    /**
     * Asks the user to confirm deleting a tag. The dialog cannot be cancelled by back or an
     * outside tap, so only the cancel and confirm buttons close it.
     */
    public final void showDeleteTagDialog(int tagId, String tagName) {
        Dialog dialog = new Dialog(this, R.style.CustomDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_tag, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        TextView messageView = dialogView.findViewById(R.id.tv_message);
        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        Button confirmButton = dialogView.findViewById(R.id.btn_confirm);

        messageView.setText("确定要删除标签 \"" + tagName + "\" 吗？删除后将自动解绑记录标签");
        cancelButton.setOnClickListener(new DialogDismissOnlyListener(dialog, 1));
        // The confirm handler gets the tag id and name, which it needs to issue the delete.
        confirmButton.setOnClickListener(new AnalysisRecordMenuListener(this, dialog, tagId, tagName));

        // 设置对话框宽度为 300dp
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Converts 300 dp to pixels with truncation; at density 3 that is 900 px, and the
            // height follows the content.
            attributes.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                    getResources().getDisplayMetrics());
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        dialog.show();
    }

    /**
     * Truncates toward zero; for example, 5 dp at density 2.625 gives 13.125 and then 13 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Requests the next page for the current filter. It returns at once while a page is in flight
     * or after the server reported no more pages. It sends phone, page and an optional
     * category_id. The response goes to LoadRecordsCallback, which is tagged with the current load
     * generation.
     */
    public final void loadRecords() {
        if (isLoading) return;
        if (!hasNextPage) return;
        // 确保当前页码有效
        if (currentPage < 1) {
            currentPage = 1;
        }
        // The page is captured so LoadRecordsCallback can put it back into currentPage on a
        // network failure and the next call retries the same page.
        final int pageToLoad = currentPage;
        // Set before the request is sent, so a scroll event during the request does not start a
        // second one.
        isLoading = true;

        // Page one shows the central spinner and hides the empty message; later pages show only
        // the bottom spinner.
        if (pageToLoad == 1) {
            loadingBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            bottomLoadingBar.setVisibility(View.VISIBLE);
        }

        SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        final String token = prefs.getString("token", "");
        final String phone = prefs.getString("phone", "");

        // A missing phone number ends the load here, before any request is built.
        if (phone.isEmpty()) {
            showLoadError();
            return;
        }

        FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("phone", phone)
                .add("page", String.valueOf(currentPage));

        // 只有 selectedCategoryId 大于0时才添加 category_id 参数
        if (selectedCategoryId > 0) {
            bodyBuilder.add("category_id", String.valueOf(selectedCategoryId));
        }

        FormBody body = bodyBuilder.build();

        // The same body, including any category_id, goes to either endpoint; only
        // showBookmarksOnly picks between marked and all analysis records.
        String endpoint = showBookmarksOnly ?
                "https://records.example/user/get_marked_records/" :
                "https://records.example/user/get_analysis_records/";

        Request request = new Request.Builder()
                .url(endpoint)
                .addHeader("Authorization", "Token " + token)
                .post(body)
                .build();

        new OkHttpClient().newCall(request).enqueue(new LoadRecordsCallback(this, pageToLoad) );
    }

    // 解析服务器返回的记录，并计算内容是否超出一行
    public static void appendRecords(AnalysisRecordsActivity activity, JSONArray data) throws JSONException {
        // Runs on the network thread from LoadRecordsCallback. It turns one page of JSON items
        // into AnalysisRecord objects, then posts the array and the new list to the UI thread
        // through ResponseUiRunnable. A missing required field throws a JSONException that aborts
        // the whole page, and the caller turns it into showLoadError.
        ArrayList<AnalysisRecord> newRecords = new ArrayList<>();
        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // System display metrics are used, not the activity's. The width budget is the screen
        // width minus 32 dp; for example, 1080 px at density 3 gives 1080 − 96 = 984 px.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = displayMetrics.density;
        float scaledDensity = displayMetrics.scaledDensity;
        int maxWidth = displayMetrics.widthPixels - (int) (density * 32);

        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            String content = item.getString("content");

            TextPaint paint = new TextPaint();
            // The text size is 14 sp converted to pixels, for example 42 px when scaledDensity is
            // 3.
            paint.setTextSize(14 * scaledDensity);
            StaticLayout layout = StaticLayout.Builder.obtain(content, 0, content.length(), paint, maxWidth)
                    .setMaxLines(1)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build();
            boolean isTruncated = layout.getLineCount() > 1 || layout.getEllipsisCount(0) > 0;

            JSONObject categoryObject = item.optJSONObject("category");
            // A missing category object gives null, and an object without a name gives an empty
            // string; the adapter treats both as no category.
            String category = categoryObject != null ? categoryObject.optString("name", "") : null;

            // id, content, points_change, created_at, is_success and remaining_points are
            // required, while marked defaults to false. created_at is read as a long and used as
            // epoch milliseconds.
            newRecords.add(new AnalysisRecord(
                    item.getInt("id"),
                    content,
                    item.getInt("points_change"),
                    new Date(item.getLong("created_at")),
                    item.getBoolean("is_success"),
                    item.getInt("remaining_points"),
                    item.optBoolean("marked", false),
                    isTruncated,
                    category));
        }
        // The views and the adapter are touched only on the UI thread, so the parsed list is
        // handed over through a posted runnable.
        activity.runOnUiThread(new ResponseUiRunnable(activity, 0, data, newRecords));
    }

    /**
     * Paging state is reset before loadRecords so its isLoading and hasNextPage guards pass; a page
     * still in flight is dropped by its callback. The adapter gets a fresh empty list, so the
     * activity's records list is no longer the one on screen.
     */
    public final void reloadRecords() {
        loadGeneration++;
        isLoading = false;
        currentPage = 1;
        hasNextPage = true;
        loadedRecordIds.clear();
        // setRecords clears checkedIds and editedIds. expandedIds and editingIds are keyed by
        // record id and survive the reload.
        adapter.setRecords(new ArrayList<>());
        loadRecords();
    }

    public final void showLoadError() {
        // Posts to the UI thread, so the network callbacks can call it directly.
        runOnUiThread(new ViewActionRunnable2(this, 0));
    }

    /**
     * Resets All Records and every chip between the container's first and last child to the
     * unselected background and default text colour.
     */
    public final void clearTagSelection() {
        // 清除"全部记录"按钮的选中状态
        allRecordsButton.setBackgroundResource(R.drawable.btn_tag_selector_bg);

        // 清除所有标签的选中状态
        LinearLayout tagContainer = findViewById(R.id.tag_selector_container);
        for (int i = 1; i < tagContainer.getChildCount() - 1; i++) { // 跳过第一个和最后一个元素
            View view = tagContainer.getChildAt(i);
            if (view instanceof TextView) {
                TextView tagView = (TextView) view;
                // 清除之前的背景
                tagView.setBackgroundResource(R.drawable.btn_tag_selector_bg);
                // 恢复文字颜色
                tagView.setTextColor(getColor(R.color.black_white));
            }
        }
    }

    /**
     * Shows one drawable while bookmark mode is on and the other while it is off; onCreate uses
     * the same pair for the show-points checkbox.
     */
    public final void updateBookmarkIcon() {
        ImageView bookmarkIcon = findViewById(R.id.iv_bookmark);
        if (showBookmarksOnly) {
            bookmarkIcon.setImageResource(R.drawable.yigouxuan);
            return;
        }
        bookmarkIcon.setImageResource(R.drawable.weigouxuan);
    }

    /**
     * Asks the server to flip the record's mark. The record itself is not changed here;
     * ToggleMarkedCallback flips isMarked only after a status-200 reply. tag_id is sent only when
     * the record is being marked and tagId is positive. For example, an unmarked record with tagId
     * 3 sends marked=true and tag_id=3, while a marked record sends marked=false and no tag_id.
     */
    public final void toggleMarked(final AnalysisRecord record, final int index, final ImageView icon, int tagId) {
        SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("token", "");

        FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("record_id", String.valueOf(record.id))
                .add("marked", String.valueOf(!record.isMarked));

        // 只有在需要设置标签时才添加
        if (!record.isMarked && tagId > 0) {
            bodyBuilder.add("tag_id", String.valueOf(tagId));
        }

        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url("https://records.example/user/toggle_marked_record/")
                .addHeader("Authorization", "Token " + token)
                .post(body)
                .build();

        new OkHttpClient().newCall(request).enqueue(new ToggleMarkedCallback(this, tagId, record, icon, index) );
    }

    /**
     * Builds a tag picker for one record. The first entry is a hidden "remove tag" box with tag 0,
     * followed by one box per known tag. The box matching the record's current category is
     * pre-checked. A shared checked-change listener covers all boxes, and confirm hands the boxes,
     * record and position to AnalysisRecordTagListener.
     */
    public static void showChangeTagDialog(AnalysisRecordsActivity activity, AnalysisRecord record, int position) {
        SparseArray<String> tagNames = activity.tagNames;
        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_category, null);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(activity.getString(R.string.change_tag));
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        LinearLayout categoryContainer = dialogView.findViewById(R.id.category_container);
        CheckBox noneCheckBox = dialogView.findViewById(R.id.checkbox_none);
        // Although hidden, this box stays first in checkBoxes, so the shared listener and the
        // confirm handler still see it and it can be the checked fallback.
        noneCheckBox.setVisibility(View.GONE);
        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        Button confirmButton = dialogView.findViewById(R.id.btn_confirm);

        ArrayList<CheckBox> checkBoxes = new ArrayList<>();
        checkBoxes.add(noneCheckBox);
        noneCheckBox.setText(activity.getString(R.string.remove_tag));
        noneCheckBox.setTag(0);

        // 新建的复选框沿用默认复选框的样式
        int paddingLeft = noneCheckBox.getPaddingLeft();
        int paddingTop = noneCheckBox.getPaddingTop();
        int paddingRight = noneCheckBox.getPaddingRight();
        int paddingBottom = noneCheckBox.getPaddingBottom();
        // Converts the pixel text size back to sp, for example 42 px / 3 = 14 sp, which is then
        // applied with COMPLEX_UNIT_SP.
        float textSizeSp = noneCheckBox.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
        ColorStateList tintList = ResourcesCompat.getColorStateList(activity.getResources(), R.color.checkbox_tint,
                activity.getTheme());

        // SparseArray iterates in ascending key order, so boxes appear sorted by tag id.
        for (int i = 0; i < tagNames.size(); i++) {
            int tagId = tagNames.keyAt(i);
            String tagName = tagNames.valueAt(i);
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(tagName);
            checkBox.setTextColor(activity.getColor(R.color.black_white));
            checkBox.setTag(tagId);
            checkBox.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            checkBox.setButtonTintList(tintList);
            categoryContainer.addView(checkBox);
            checkBoxes.add(checkBox);
        }

        // 勾选当前记录的标签，没有匹配时勾选默认项
        String currentCategory = record.category;
        if (currentCategory == null) {
            currentCategory = "";
        }
        // Matching is by visible text, not tag id. An empty or null category, or a name no box
        // carries, leaves the hidden remove-tag box checked.
        if (currentCategory.isEmpty()) {
            noneCheckBox.setChecked(true);
        } else {
            CheckBox matchedCheckBox = null;
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox.getTag() != null && currentCategory.equals(checkBox.getText().toString())) {
                    matchedCheckBox = checkBox;
                    break;
                }
            }
            if (matchedCheckBox != null) {
                matchedCheckBox.setChecked(true);
            } else {
                noneCheckBox.setChecked(true);
            }
        }

        CheckedChangeListener checkListener = new CheckedChangeListener(checkBoxes, 1);
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setOnCheckedChangeListener(checkListener);
        }

        cancelButton.setOnClickListener(new DialogDismissOnlyListener(dialog, 2));
        confirmButton.setOnClickListener(new AnalysisRecordTagListener(activity, checkBoxes, dialog, record, position));
        dialog.show();

        // 设置对话框宽度为 300dp
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                    activity.getResources().getDisplayMetrics());
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    // 记录数据模型
    public static class AnalysisRecord {
        public final int id;
        /**
         * Overwritten by UpdateContentCallback once the server accepts an edit.
         */
        public String content;
        public final int pointsChange;
        public final Date timestamp;
        public final boolean isSuccess;
        public final int remainingPoints;
        /**
         * Flipped by ToggleMarkedCallback only after a status-200 reply.
         */
        public boolean isMarked;
        /**
         * Computed once in appendRecords against the system screen width.
         */
        public final boolean isTruncated;
        /**
         * Both null and empty mean no category; the binding code turns null into an empty string
         * before checking.
         */
        public String category;
        public AnalysisRecord(int id, String content, int pointsChange,
                              Date timestamp, boolean isSuccess,
                              int remainingPoints, boolean isMarked, boolean isTruncated, String category) {
            this.id = id;
            this.content = content;
            this.pointsChange = pointsChange;
            this.timestamp = timestamp;
            this.isSuccess = isSuccess;
            this.remainingPoints = remainingPoints;
            this.isMarked = isMarked;
            this.isTruncated = isTruncated;
            this.category = category;
        }
    }

    /**
     * Holds the row views plus per-row swipe and expand state. menuOpen and menuContent are
     * updated by SwipeAnimationListener when a swipe animation ends.
     */
    public static class AnalysisRecordViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView, statusView, contentView, pointsChangeView, remainingPointsView, editButton;
        public EditText editText; // 编辑框
        public ImageView copyButton, markedView;
        public ViewGroup contentContainer;
        public LinearLayout menuContent, contentLayout;
        // 滑动相关字段
        public boolean menuOpen = false;
        public float startTranslationX;
        public float lastX;
        public boolean isHorizontalSwipe;
        public boolean isVerticalScroll;
        public boolean isSwiping;
        public float downX;
        public float downY;
        public float swipeOffset;

        /**
         * Scaled touch slop in pixels, read once in onCreateViewHolder.
         */
        public float touchSlop; // 保存 TouchSlop

        public boolean isExpanded;

        public TextView categoryView;
        public AnalysisRecordViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds records to rows. Per-record UI flags live in SparseBooleanArrays keyed by record id,
     * not by position, so a flag follows its record when rows move. The list reference can be
     * swapped through setRecords.
     */
    public class AnalysisRecordAdapter extends RecyclerView.Adapter<AnalysisRecordViewHolder> {
        /**
         * Read on bind: an expanded record shows all lines, and all others show one line with an
         * ellipsis.
         */
        public final SparseBooleanArray expandedIds = new SparseBooleanArray();
        public final SparseBooleanArray checkedIds = new SparseBooleanArray();
        public final SparseBooleanArray editedIds = new SparseBooleanArray();
        /**
         * Flipped by toggleEditing; it controls whether a row shows the text or the edit box.
         */
        public final SparseBooleanArray editingIds = new SparseBooleanArray();
        /**
         * Defaults to true; onCreate overwrites it with the activity's value.
         */
        public boolean showPoints = true;
        public List<AnalysisRecord> records;
        // 外部 Activity 的引用，供回调使用
        public final AnalysisRecordsActivity activity = AnalysisRecordsActivity.this;
        public AnalysisRecordAdapter(ArrayList<AnalysisRecord> records) {
            this.records = records;
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
        /**
         * Stores the given list itself rather than a copy, clears checkedIds and editedIds, and
         * redraws every row.
         */
        public void setRecords(ArrayList<AnalysisRecord> analysisRecords){
            records = analysisRecords;
            checkedIds.clear();
            editedIds.clear();
            notifyDataSetChanged();
        }
        @NonNull
        @Override
        public AnalysisRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_analysis_record, parent, false);
            AnalysisRecordViewHolder viewHolder = new AnalysisRecordViewHolder(view);
            viewHolder.menuOpen = false;
            viewHolder.timeView = view.findViewById(R.id.tv_time);
            viewHolder.statusView = view.findViewById(R.id.tv_status);
            viewHolder.contentView = view.findViewById(R.id.tv_content);
            viewHolder.pointsChangeView = view.findViewById(R.id.tv_points_change);
            viewHolder.remainingPointsView = view.findViewById(R.id.tv_remaining_points);
            viewHolder.copyButton = view.findViewById(R.id.iv_copy);
            viewHolder.editButton = view.findViewById(R.id.tv_edit);
            viewHolder.editText = view.findViewById(R.id.et_content);
            viewHolder.markedView = view.findViewById(R.id.iv_marked);
            viewHolder.contentContainer = view.findViewById(R.id.content_container);
            viewHolder.menuContent =  view.findViewById(R.id.menu_content);
            viewHolder.contentLayout =  view.findViewById(R.id.ll_content);
            viewHolder.contentContainer = view.findViewById(R.id.content_container);
            viewHolder.categoryView = view.findViewById(R.id.tv_category);

            int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
            viewHolder.menuContent.setVisibility(View.GONE);

            viewHolder.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

            return viewHolder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull AnalysisRecordViewHolder holder, int position) {
            AnalysisRecord record = records.get(position);

            int recordId = record.id;
            boolean expanded = expandedIds.get(recordId, false);
            int pointsChange = record.pointsChange;
            boolean isEditing = editingIds.get(record.id, false);

            holder.isExpanded = expandedIds.get(record.id, false);

            TextView timeView = holder.timeView;
            TextView statusView = holder.statusView;
            TextView contentView = holder.contentView;
            TextView pointsChangeView = holder.pointsChangeView;
            TextView remainingPointsView = holder.remainingPointsView;
            TextView editButton = holder.editButton;
            EditText editText = holder.editText;
            ImageView markedView = holder.markedView;
            LinearLayout menuContent = holder.menuContent;
            LinearLayout ll_content = holder.contentLayout;
            ImageView iv_copy = holder.copyButton;

            ll_content.setOnTouchListener(new SwipeTouchListener(this, holder));

            View changeTagButton = menuContent.findViewById(R.id.btn_change_tag);
            changeTagButton.setOnClickListener(new AnalysisRecordClickListener(this, record, position, holder, 0));

            TextView categoryView = holder.categoryView;
            if (categoryView != null) {
                // 为分类文本视图设置点击事件
                categoryView.setOnClickListener(new AnalysisRecordMenuListener(this, record, position));

                // 根据是否有分类设置显示
                String recordCategory = record.category;
                if(recordCategory == null) {
                    recordCategory = "";
                }
                if (TextUtils.isEmpty(recordCategory)) {
                    categoryView.setVisibility(View.GONE);
                } else {
                    categoryView.setVisibility(View.VISIBLE);
                    // 确保设置分类文本
                    recordCategory = record.category;
                    if(recordCategory == null) {
                        recordCategory = "";
                    }
                    categoryView.setText(recordCategory);
                }
            }

            ViewGroup itemView = (ViewGroup) holder.itemView.findViewById(R.id.content_container);

            // 设置收藏状态
            if(record.isMarked)
                markedView.setImageResource(R.drawable.ic_mark_checked);
            else
                markedView.setImageResource(R.drawable.weishuqian);


            if (showPoints) {
                pointsChangeView.setVisibility(View.VISIBLE);
                remainingPointsView.setVisibility(View.VISIBLE);
            } else {
                pointsChangeView.setVisibility(View.GONE);
                remainingPointsView.setVisibility(View.GONE);
            }

            markedView.setOnClickListener(new AnalysisRecordClickListener(this, record, position, holder, 1));
            // 时间格式化
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            timeView.setText(sdf.format(record.timestamp));
            // 设置编辑状态和内容
            contentView.setVisibility(isEditing ? View.GONE : View.VISIBLE);
            editText.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            editButton.setText(isEditing ? "保存" : "编辑");
            contentView.setText(record.content);
            editText.setText(record.content);
            // 积分变动信息
            pointsChangeView.setText("积分变动：" +
                    (pointsChange >= 0 ? "+" : "") + pointsChange);
            pointsChangeView.setTextColor(
                    holder.itemView.getContext().getColor(
                            pointsChange >= 0 ? R.color.success : R.color.error
                    ));
            // 剩余积分
            remainingPointsView.setText(getString(R.string.remaining_points, record.remainingPoints));
            // 状态信息
            if (record.isSuccess) {
                statusView.setText(getString(R.string.status_success));
                statusView.setTextColor(
                        holder.itemView.getContext().getColor(R.color.success)
                );
                statusView.setBackgroundResource(R.drawable.bg_success_status);
            } else {
                statusView.setText(getString(R.string.status_failed));
                statusView.setTextColor(
                        holder.itemView.getContext().getColor(R.color.error)
                );
                statusView.setBackgroundResource(R.drawable.bg_error_status);
            }

            // 设置内容行数
            contentView.setMaxLines(expanded ? Integer.MAX_VALUE : 1);
            contentView.setEllipsize(expanded ? null : TextUtils.TruncateAt.END);

            // 重置容器的布局参数，高度为 WRAP_CONTENT
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            holder.itemView.setOnClickListener(new AnalysisRecordTagListener(this, holder, position, record, itemView));

            iv_copy.setOnClickListener(new MultiActionClickListener(holder, 0, record));

            editButton.setOnClickListener(new AnalysisRecordSaveListener(this, isEditing, holder, record, position));

            editText.setOnEditorActionListener(new AnalysisRecordEditorActionListener(this, holder, record, position));

            String recordCategory = record.category;
            if(recordCategory == null) {
                recordCategory = "";
            }
            // 根据是否有分类设置显示
            if (TextUtils.isEmpty(recordCategory)) {
                categoryView.setVisibility(View.GONE);
            } else {
                categoryView.setVisibility(View.VISIBLE);
                recordCategory = record.category;
                if(recordCategory == null) {
                    recordCategory = "";
                }
                categoryView.setText(recordCategory);
            }
        }




        /**
         * Out-of-range positions are ignored. Otherwise the editing flag for that row's record id
         * is flipped and only that row is rebound; for example, position 2 holding id 17 goes from
         * false to true.
         */
        public final void toggleEditing(int adapterPosition) {
            if (adapterPosition < 0 || adapterPosition >= records.size()) return;

            int recordId = records.get(adapterPosition).id;
            boolean currentlyEditing = editingIds.get(recordId, false);
            editingIds.put(recordId, !currentlyEditing);
            notifyItemChanged(adapterPosition);
        }

        /**
         * Sends the new text for one record id. UpdateContentCallback gets the position and text
         * so it can update the local record once the server replies.
         */
        public final void updateRecordContent(int recordId, int adapterPosition, String newContent) {
            SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
            String token = prefs.getString("token", "");

            OkHttpClient client = new OkHttpClient();
            FormBody body = new FormBody.Builder()
                    .add("id", String.valueOf(recordId))
                    .add("content", newContent)
                    .build();

            Request request = new Request.Builder()
                    .url("https://records.example/user/update_analysis_record/")
                    .addHeader("Authorization", "Token " + token)
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new UpdateContentCallback( this, adapterPosition, newContent) );
        }


    }


}
