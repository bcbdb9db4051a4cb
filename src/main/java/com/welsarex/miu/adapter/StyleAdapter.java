/*
 * Shows shared styles in a RecyclerView, with an optional spinner row after the last item.
 * onBindViewHolder reads the saved toolbar color mode, applies each style's two colors and its
 * images to the row, and attaches click listeners tagged with small action codes. The adapter also
 * offers checkVip and three request methods that post a form to the style's own server when it has
 * one, or to serverBaseUrl otherwise. Each request hands its asynchronous result to a callback
 * class that forwards it to the activity's UI thread. activity, items, serverBaseUrl, preferences
 * and isVip are set from outside through public fields.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.activity.StyleSquareActivity.StyleItem;
import com.welsarex.miu.util.VipUtils;
import com.welsarex.miu.view.DragControlHorizontalScrollView;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import unnamed.DeferredActionRunnable;
import unnamed.StyleItemClickListener;
import unnamed.ThrowHelpersKt;

public class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for an ordinary style row; getItemViewType returns it for every position except
     * the footer.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    /**
     * When true, one extra row after the last item shows a spinner; getItemCount and
     * getItemViewType both read it, so a change needs a matching notify call.
     */
    public boolean hasLoadingFooter;

    public StyleSquareActivity activity;
    /**
     * Raw list whose elements are cast to StyleItem on bind; positions below items.size() index
     * straight into it.
     */
    public ArrayList items;
    /**
     * Base address for items with no server of their own; request paths are appended directly, so
     * it has to end with "/".
     */
    public String serverBaseUrl; // 当前服务器地址
    /**
     * Passed to the VIP badge on each row, and lets checkVip return true at once.
     */
    public boolean isVip;

    /**
     * Converts dp to pixels with the system display density, rounding half up: 1 dp at density 1.5
     * is 1.5 + 0.5 = 2 px, and 20 dp at density 2.75 is 55.5, truncated to 55 px.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /** The row's fallback, as for the scroll stroke and tool fill: null, empty or unparseable is transparent. */
    static int parseColorOrTransparent(String color) {
        if (TextUtils.isEmpty(color)) return Color.TRANSPARENT;
        try {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a few color names; anything else
            // throws IllegalArgumentException, which the catch below turns into transparent.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * Holds the saved phone and token that unfavoriteStyle reads; an empty string is sent for
     * either one when it is missing.
     */
    public SharedPreferences preferences;

    public ThrowHelpersKt listener;

    @Override
    public final int getItemCount() {
        // With three items and the footer on, the count is 4 and position 3 is the spinner.
        return items.size() + (hasLoadingFooter ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        // With the footer off, position items.size() never exists, so only the footer row ever
        // gets the loading type.
        if (position == items.size() && hasLoadingFooter) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StyleSquareActivity activity1 = activity;
        // Views are looked up once here and kept in the holder, so each bind reuses them without
        // searching the layout again.
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity1).inflate(R.layout.item_loading, parent, false);
            LoadingHolder loadingHolder = new LoadingHolder(view);
            loadingHolder.progressBar = view.findViewById(R.id.progress_bar);
            return loadingHolder;
        } else {
            View view = LayoutInflater.from(activity1).inflate(R.layout.item_style, parent, false);
            StyleViewHolder holder = new StyleViewHolder(view);
            holder.iconView = view.findViewById(R.id.iv_icon);
            holder.dualStateView = view.findViewById(R.id.tv_dual_state);
            holder.fromCnView = view.findViewById(R.id.tv_from_cn);
            holder.downloadIconView = view.findViewById(R.id.ic_download);
            holder.heartIconView = view.findViewById(R.id.ic_heart);
            holder.ownerAvatarView = view.findViewById(R.id.iv_owner_avatar);
            holder.favoriteIconView = view.findViewById(R.id.iv_favorite_icon);
            ImageView ivDownloadIcon = view.findViewById(R.id.iv_download_icon);
            holder.ownerView = view.findViewById(R.id.tv_owner);
            holder.downloadCountView = view.findViewById(R.id.tv_download_count);
            holder.favoriteCountView = view.findViewById(R.id.tv_favorite_count);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.styleIdView = view.findViewById(R.id.tv_style_id);
            holder.descriptionView = view.findViewById(R.id.tv_style_description);
            holder.originalContent = view.findViewById(R.id.original_content);
            holder.downloadButton = view.findViewById(R.id.btn_download);
            holder.favoriteButton = view.findViewById(R.id.btn_favorite);
            holder.previewScrollView = view.findViewById(R.id.preview_scroll_view);
            holder.previewToolContainer = view.findViewById(R.id.preview_tool_container);
            return holder;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StyleSquareActivity context = activity;

        // Holders are recycled, so the item branch below resets every icon, listener, visibility
        // and background on each bind instead of relying on layout defaults.
        if (holder instanceof LoadingHolder) {
            LoadingHolder loadingHolder = (LoadingHolder) holder;
            loadingHolder.progressBar.setIndeterminate(true);
        } else {
            StyleViewHolder styleHolder = (StyleViewHolder) holder;
            StyleItem item = (StyleItem) items.get(position);
            View itemView = styleHolder.itemView;
            LinearLayout previewToolContainer = styleHolder.previewToolContainer;
            ImageView iconView = styleHolder.iconView; // Main preview image
            ImageView downloadIcon = styleHolder.downloadIconView;
            View favoriteButton = styleHolder.favoriteButton;
            ImageView favoriteIcon = styleHolder.favoriteIconView;
            View dualStateView = styleHolder.dualStateView;
            ImageView heartIcon = styleHolder.heartIconView;
            VipUtils.showVipBadgeById(itemView, R.id.fl_icon, isVip);

            // 检测当前皮肤颜色模式（黑色还是白色）
            boolean isBlackTheme = false;
            // The mode is read again on every bind. Any failure, or any value other than "black"
            // in any letter case, keeps the white icons.
            try {
                SharedPreferences themePrefs = context.getSharedPreferences("AppSettings", context.MODE_PRIVATE);
                String colorMode = themePrefs.getString("toolbar_icon_color", "white");
                isBlackTheme = "black".equalsIgnoreCase(colorMode);
            } catch (Exception e) {
                // 忽略错误，使用默认白色
            }

            // 根据皮肤颜色选择下载图标
            int downloadIconRes = isBlackTheme ? R.drawable.ic_download_style_b : R.drawable.ic_download_style_w;
            downloadIcon.setImageResource(downloadIconRes);

            // Listeners are replaced on every bind so that they carry this row's item and
            // position.
            iconView.setOnClickListener(new StyleToggleClickListener(this, styleHolder, item));

            // 如果是自己的皮肤，心形图标为“取消公开”操作
            if (item.isOwner) {
                // 心形图标显示为 ic_cancel_public
                heartIcon.setImageResource(R.drawable.ic_cancel_public);
                favoriteIcon.setImageResource(item.isFavorited ? R.drawable.ic_favorite : R.drawable.ic_not_favorite);

                // Owner rows use StyleItemClickListener codes 0 and 1 for the heart and the
                // favorite button, whatever the favorite state is.
                heartIcon.setOnClickListener(new StyleItemClickListener(this, item, position, 0));
                favoriteButton.setOnClickListener(new StyleItemClickListener(this, item, position, 1));
            } else {
                // 如果不是自己的皮肤，心形图标为“收藏/取消收藏”操作
                // 根据皮肤颜色选择图标
                int heartIconRes = isBlackTheme ? R.drawable.ic_favorite_style_b : R.drawable.ic_favorite_style_w;
                heartIcon.setImageResource(heartIconRes);

                // 检查是否已收藏
                boolean isFavorited = item.isFavorited;

                // Favorited rows get FavoriteClickListener codes 0 and 1, and other rows get 2 and
                // 3. The listener therefore matches the state at bind time, and the row has to be
                // rebound after that state changes.
                if (isFavorited) {
                    // 已收藏状态
                    favoriteIcon.setImageResource(R.drawable.ic_favorite);

                    heartIcon.setOnClickListener(new FavoriteClickListener(this, item, position, styleHolder, 0));
                    favoriteButton.setOnClickListener(new FavoriteClickListener(this, item, position, styleHolder, 1));
                } else {
                    // 未收藏状态
                    favoriteIcon.setImageResource(R.drawable.ic_not_favorite);

                    heartIcon.setOnClickListener(new FavoriteClickListener(this, item, position, styleHolder, 2));
                    favoriteButton.setOnClickListener(new FavoriteClickListener(this, item, position, styleHolder, 3));
                }
            }
            // Glide ties the load to the activity's lifecycle and cancels any earlier request on
            // this recycled ImageView; the placeholder shows until the new image arrives.
            Glide.with(context)
                    .load(item.iconUrl)
                    .placeholder(R.drawable.ic_placeholder) // Default placeholder
                    .into(iconView);

            // 隐藏 tv_from_cn 标识
            View fromCnView = styleHolder.fromCnView;
            // findViewById returns null when the layout lacks the id, so the check lets the row
            // bind either way.
            if (fromCnView != null) {
                fromCnView.setVisibility(View.GONE);
            }

            // 双态支持判断：如果点击缩略图与主缩略图不同，则显示双态标识
            if (!item.iconUrl.equals(item.iconClickUrl)) {
                // The badge appears only when the tapped thumbnail URL differs from the main one;
                // the comparison is case-sensitive.
                dualStateView.setVisibility(View.VISIBLE);
            } else {
                dualStateView.setVisibility(View.GONE);
            }

            String normalColor = item.normalColor;
            String selectedColor = item.selectedColor;

            // ic_heart 样式
            GradientDrawable heartBackground = unnamed.MathStringUtil.createShapeDrawable(0);
            heartBackground.setColor(parseColorOrTransparent(selectedColor));
            heartBackground.setStroke(dpToPx(1), parseColorOrTransparent(normalColor));
            heartBackground.setCornerRadius(dpToPx(20));
            heartIcon.setBackground(heartBackground);

            // preview_scroll_view 样式：带描边但无填充的圆角形状
            GradientDrawable scrollViewDrawable = unnamed.MathStringUtil.createShapeDrawable(0);
            String strokeColor = item.normalColor;

            // Same empty-or-unparseable-to-transparent rule as parseColorOrTransparent, here
            // applied to the 1 dp stroke.
            if (TextUtils.isEmpty(strokeColor)) {
                // 如果描边颜色为空，设置为透明
                scrollViewDrawable.setStroke(dpToPx(1), Color.TRANSPARENT);
            } else {
                try {
                    // 解析颜色，并设置 1dp 的描边宽度
                    scrollViewDrawable.setStroke(dpToPx(1), Color.parseColor(strokeColor));
                } catch (IllegalArgumentException e) {
                    // 解析失败时使用透明色
                    scrollViewDrawable.setStroke(dpToPx(1), Color.TRANSPARENT);
                }
            }
            scrollViewDrawable.setCornerRadius(dpToPx(20));
            styleHolder.previewScrollView.setBackground(scrollViewDrawable);

            // preview_tool_container 样式
            String fillColor = item.selectedColor;

            // 带填充的圆角形状
            GradientDrawable toolContainerDrawable = unnamed.MathStringUtil.createShapeDrawable(0);

            if (TextUtils.isEmpty(fillColor)) {
                // 如果填充颜色为空，设置为透明
                toolContainerDrawable.setColor(Color.TRANSPARENT);
            } else {
                try {
                    // 解析颜色，并设置背景的填充色
                    toolContainerDrawable.setColor(Color.parseColor(fillColor));
                } catch (IllegalArgumentException e) {
                    // 解析失败时使用透明色
                    toolContainerDrawable.setColor(Color.TRANSPARENT);
                }
            }
            toolContainerDrawable.setCornerRadius(dpToPx(20));
            previewToolContainer.setBackground(toolContainerDrawable);
            //透明度
            previewToolContainer.getBackground().setAlpha(220);
            // A null, empty or unparseable normalColor gives a transparent fill here too.
            String normalColor1 = item.normalColor;

            // ic_heart 最终样式
            GradientDrawable heartBackground2 = unnamed.MathStringUtil.createShapeDrawable(0);

            // 填充色：使用 item.normalColor
            heartBackground2.setColor(parseColorOrTransparent(normalColor1));

            // 描边色：根据皮肤颜色使用黑色或白色
            heartBackground2.setStroke(dpToPx(1), isBlackTheme ? Color.BLACK : Color.WHITE);
            heartBackground2.setCornerRadius(dpToPx(20));
            heartIcon.setBackground(heartBackground2);

            styleHolder.nameView.setText(item.name);
            // The counts go through String.valueOf because setText with an int would look the
            // number up as a string resource id.
            styleHolder.downloadCountView.setText(String.valueOf(item.downloadCount));
            styleHolder.favoriteCountView.setText(String.valueOf(item.favoriteCount));

            styleHolder.ownerView.setText(item.ownerName);

            // The avatar is cropped to a circle and has no placeholder.
            Glide.with(context)
                    .load(item.ownerAvatar)
                    .circleCrop()
                    .into(styleHolder.ownerAvatarView);

            // The download icon and download button carry codes 2 and 3, following the owner-row
            // codes 0 and 1.
            downloadIcon.setOnClickListener(new StyleItemClickListener(this, item, position, 2));
            styleHolder.downloadButton.setOnClickListener(new StyleItemClickListener(this, item, position, 3));
        }
    }

    /**
     * Returns true at once for VIP users. Otherwise it posts a DeferredActionRunnable with the
     * position and code 9 to the UI thread and returns false, so callers stop their action on
     * false.
     */
    public final boolean checkVip(int position) {
        if (isVip) {
            return true;
        }
        activity.runOnUiThread(new DeferredActionRunnable(position, 9, this));
        return false;
    }

    /**
     * Favorites a style on the server it came from. Items from another server are refused with a
     * toast before any request is built, and a null sourceBaseUrl counts as the current server.
     * The form carries style_id and phone, and the token goes in an Authorization header of the
     * form "Token " plus the token. The reply reaches StyleFavoriteCallback on OkHttp's worker
     * thread.
     */
    public final void favoriteStyle(int styleId, String phone, StyleItem item, int position, String token) {
        // 拦截跨服务器收藏
        if (item.sourceBaseUrl != null && !item.sourceBaseUrl.equals(serverBaseUrl)) {
            Context context = activity;
            Toast.makeText(context, context.getString(R.string.style_cross_server_not_supported), Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("style_id", String.valueOf(styleId))
                .add("phone", phone)
                .build();

        // With a null sourceBaseUrl, the URL is serverBaseUrl followed by "style/style_favorite/",
        // so a base without a trailing "/" would merge the two path parts.
        Request request = new Request.Builder()
                .url((item.sourceBaseUrl != null ? item.sourceBaseUrl : serverBaseUrl) + "style/style_favorite/")
                .addHeader("Authorization", "Token " + token)
                .post(body)
                .build();

        client.newCall(request).enqueue(new StyleFavoriteCallback(this, item, position));
    }

    /**
     * Unlike favoriteStyle, this sends the request to any server; only the Authorization header is
     * limited to the current one. The reply goes to StyleDownloadCallback.
     */
    public final void downloadStyle(int styleId, String phone, StyleItem item, int position, String token) {
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("style_id", String.valueOf(styleId))
                .add("phone", phone)
                .build();

        Request.Builder builder = new Request.Builder()
                .url((item.sourceBaseUrl != null ? item.sourceBaseUrl : serverBaseUrl) + "style/style_download/")
                .post(body);

        // 仅对当前服务器的皮肤携带 token
        if (item.sourceBaseUrl == null || item.sourceBaseUrl.equals(serverBaseUrl)) {
            // Attaching the token only for the current server keeps it away from other hosts.
            builder.addHeader("Authorization", "Token " + token);
        }

        Request request = builder.build();

        client.newCall(request).enqueue(new StyleDownloadCallback(this, item, position));
    }

    /**
     * Reads phone and token from preferences instead of taking them as arguments, and sends a
     * multipart form rather than the url-encoded form of the other two requests. Cross-server
     * items get a toast and no request.
     */
    public final void unfavoriteStyle(int styleId, StyleItem item, int position) {
        SharedPreferences prefs = preferences;

        // 拦截跨服务器取消收藏操作
        if (item.sourceBaseUrl == null || item.sourceBaseUrl.equals(serverBaseUrl)) {
            String phone = prefs.getString("phone", "");
            String token = prefs.getString("token", "");

            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder requestBuilder = new MultipartBody.Builder();
            // MultipartBody.FORM sets the multipart/form-data content type; without it the builder
            // would default to multipart/mixed.
            requestBuilder.setType(MultipartBody.FORM);
            requestBuilder.addFormDataPart("style_id", String.valueOf(styleId));
            requestBuilder.addFormDataPart("phone", phone);
            MultipartBody requestBody = requestBuilder.build();
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url((item.sourceBaseUrl != null ? item.sourceBaseUrl : serverBaseUrl) + "style/unfavorite_style/");
            reqBuilder.addHeader("Authorization", "Token " + token);
            reqBuilder.post(requestBody);
            Request request = reqBuilder.build();
            client.newCall(request).enqueue(new StyleUnfavoriteCallback(this, item, position));
        } else {
            Context context = activity;
            Toast.makeText(context, context.getString(R.string.style_cross_server_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the row views found in onCreateViewHolder. A field stays null if the layout has no
     * view with that id.
     */
    public static class StyleViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView dualStateView;
        public TextView fromCnView;
        public ImageView favoriteIconView;
        public ImageView downloadIconView;
        public ImageView heartIconView;
        public ImageView ownerAvatarView;
        public TextView ownerView;
        public TextView downloadCountView;
        public TextView favoriteCountView;
        public TextView nameView;
        public TextView styleIdView;
        public TextView descriptionView;
        public LinearLayout originalContent;
        public LinearLayout downloadButton;
        public LinearLayout favoriteButton;
        public DragControlHorizontalScrollView previewScrollView;
        public LinearLayout previewToolContainer;

        public StyleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the footer row; its only view is the spinner, set to indeterminate on bind.
     */
    public static class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }
}
