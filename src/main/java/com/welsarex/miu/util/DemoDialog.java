/*
 * Builds a full-screen, transparent dialog that pages through a list of DemoPage entries, each
 * with a title, text and an optional image or video. The constructor inflates the layout, looks up
 * the views, adds one dot per page and shows page 0. After that, showPage switches pages: it swaps
 * the media, restarts the loading state, and updates the dots and the next button. Glide request
 * listeners report back through hideStatus and showError. The video listeners and the click
 * listeners for the back and retry views receive the dialog itself. The next button, and a press
 * on the root view, close the dialog once the last page is shown.
 */
package com.welsarex.miu.util;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.util.Preconditions;
import com.welsarex.miu.R;

import java.util.List;

import unnamed.LoopingPlayerListener;
import unnamed.VideoErrorListener;

/**
 * 支持图片/视频的展示页面弹窗类
 * 支持图片和视频混合展示
 */
public class DemoDialog {
    public Context context;
    public Dialog dialog;
    /**
     * Stored as passed in; its size sets the number of dots and the valid range 0..size-1 for
     * showPage.
     */
    public List<DemoPage> pages;
    /**
     * Index of the page on display; showPage sets it after its bounds check, and it is compared
     * with pages.size() - 1 to decide whether next closes the dialog.
     */
    public int currentIndex = 0;

    // UI组件
    public TextView titleView;
    public TextView contentView;
    public ImageView imageView;
    public VideoView videoView;
    public ImageButton lastButton;
    public ImageButton nextButton;
    public LinearLayout dotsLayout;
    public FrameLayout mediaContainer;
    /**
     * Shown at the start of each image or video load and hidden again by hideStatus or showError;
     * the methods here never make it and errorLayout visible together.
     */
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public TextView loadingText;
    public TextView errorText;
    public TextView retryView;
    public float progress;

    /**
     * 页面数据类 - 支持图片或视频
     */
    public static class DemoPage {
        public String title;
        public String content;
        /**
         * showPage checks it in this order: an Integer loads as a drawable resource; a String
         * ending in .mp4, .webm or .mkv plays in the VideoView; any other non-blank String loads
         * through Glide as an image; null or a blank String hides the media area; any other type
         * shows the unsupported-type error.
         */
        public Object mediaSource; // 可以是图片资源ID(Integer)、图片URL(String)或视频URL(String)

        /**
         * @param title 页面标题
         * @param content 页面内容描述
         * @param mediaSource 媒体源 - Integer类型的图片资源ID、String类型的图片URL或视频URL
         */
        public DemoPage(String title, String content, Object mediaSource) {
            this.title = title;
            this.content = content;
            this.mediaSource = mediaSource;
        }
    }

    public DemoDialog(Context context, List<DemoPage> pages) {
        // With null or empty pages the constructor returns before anything is built, leaving
        // dialog and every view field null.
        if (pages == null || pages.isEmpty()) {
            return;
        }

        this.context = context;
        this.pages = pages;

        // 创建Dialog
        dialog = new Dialog(context, R.style.DialogTransparent);
        // Inflated with a null parent, so layout attributes on the root element are not applied;
        // the window is sized to match the screen below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_demo, null);
        dialog.setContentView(view);

        // 全屏显示
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A transparent window background leaves only the layout's own backgrounds visible
            // behind the full-screen content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 初始化UI组件
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        imageView = view.findViewById(R.id.iv_demo);
        videoView = view.findViewById(R.id.vv_demo);
        lastButton = view.findViewById(R.id.btn_last);
        nextButton = view.findViewById(R.id.btn_next);
        dotsLayout = view.findViewById(R.id.ll_dots);

        // 媒体容器和状态布局
        mediaContainer = view.findViewById(R.id.fl_media_container);
        loadingLayout = view.findViewById(R.id.ll_loading);
        errorLayout = view.findViewById(R.id.ll_error);
        ProgressBar progressBar = view.findViewById(R.id.progress_loading);
        loadingText = view.findViewById(R.id.tv_loading_text);
        errorText = view.findViewById(R.id.tv_error_text);
        retryView = view.findViewById(R.id.btn_retry);
        ImageView ivError = view.findViewById(R.id.iv_error);

        // 初始化分页指示器
        initDots();

        // 显示第一页
        showPage(0);

        // 更新按钮状态
        if (currentIndex == this.pages.size() -1) {
            this.nextButton.setImageResource(R.drawable.ic_close_theme);
        } else {
            this.nextButton.setImageResource(R.drawable.ic_next_theme);
        }

        // 设置按钮点击事件
        lastButton.setOnClickListener(new unnamed.DemoDialogClickListener(this, 0));

        // Advances one page at a time until the last, where the same button closes the dialog;
        // e.g. with 3 pages, two taps show pages 1 and 2, and a third tap dismisses.
        nextButton.setOnClickListener(v -> {
            if ( currentIndex< pages.size() -1) {
                showPage(currentIndex + 1);
            } else {
                dialog.dismiss();
            }
        });

        // 设置重试按钮点击事件
        // 重新尝试加载当前页面的媒体
        retryView.setOnClickListener(new unnamed.DemoDialogClickListener(this, 1));

        // 最后一页时触摸关闭
        view.setOnTouchListener((v, event) -> {
            // On the last page a press on the root view dismisses and returning true consumes it;
            // on earlier pages false lets the event pass on. With one page, index 0 is already the
            // last.
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                (pages.size() == 1 || currentIndex == pages.size() -1)) {
                dialog.dismiss();
                return true;
            }
            return false;
        });
    }

    /**
     * 隐藏加载和错误状态
     */
    public final void hideStatus() {
        // Called from the Glide listeners once an image is ready; it hides errorLayout as well, so
        // a load that succeeds clears an earlier error.
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * 显示错误
     * @param message 错误消息
     */
    public final void showError(String message) {
        // Hides the loading view first so loading and error are not shown together; the new
        // message replaces any earlier one.
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    /**
     * 初始化分页指示器
     */
    private void initDots() {
        // Clearing first keeps the dot count equal to pages.size() if this runs again; showPage
        // relies on dot i matching page i.
        dotsLayout.removeAllViews();

        // 确保页面数量有效
        if (pages.size() > 0) {
            // 为每个页面创建一个点指示器
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(context);
                // 创建LayoutParams，确保包含margin
                ViewGroup.MarginLayoutParams params =
                    new LinearLayout.LayoutParams(
                        30,  // 固定宽度
                        30); // 固定高度

                // 设置左右边距
                params.setMargins(8, 0, 8, 0);
                // Sizes are raw pixels, not dp: each dot is 30x30 px with 8 px on either side, so
                // five dots take 5 x 46 = 230 px of width before scaling.
                dot.setLayoutParams(params);

                // 设置默认背景
                dot.setBackground(context.getDrawable(R.drawable.bg_dot_inactive));
                // Every dot starts inactive; showPage swaps in the active background for the
                // current index.
                dotsLayout.addView(dot);
            }
        }
    }

    /**
     * 显示指定索引的页面
     */
    public final void showPage(int index) {
        // An index outside 0..size-1 returns without any change, so currentIndex and the views
        // keep showing the previous page.
        if (index < 0 || index >= pages.size()) return;

        currentIndex = index;
        DemoPage page = pages.get(currentIndex);

        // 设置标题和内容
        titleView.setText(page.title);
        contentView.setText(page.content);

        // 停止视频播放
        if (videoView.isPlaying()) {
            // Stops the previous page's running video before the new media is chosen.
            videoView.stopPlayback();
        }

        // 处理媒体内容 - 支持图片和视频
        Object mediaSource = page.mediaSource;

        // 检查是否有媒体内容
        if (mediaSource != null) {
            // 检测媒体源的有效性（空白字符串视为无效）
            boolean hasValidContent = true;
            // Integers count as valid without checking the resource itself.
            if (mediaSource instanceof Integer) {
                hasValidContent = true; // 资源ID肯定是有效的
            } else if (mediaSource instanceof String) {
                String mediaStr = (String) mediaSource;
                // Only empty or whitespace-only strings are rejected, e.g. "  " hides the media
                // area; types other than Integer and String keep the default true and reach the
                // unsupported-type error below.
                hasValidContent = !mediaStr.trim().isEmpty();
            }

            if (hasValidContent) {
                // 显示媒体容器和加载状态
                mediaContainer.setVisibility(View.VISIBLE);
                // Set before any load starts, so a listener callback that fires, even at once from
                // a cache, replaces this state rather than being overwritten by it.
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadingText.setText(context.getString(R.string.loading));

                // 确定媒体类型
                boolean isVideo = false;
                if (mediaSource instanceof String) {
                    String url = (String) mediaSource;
                    // Detection uses a case-sensitive suffix: "clip.mp4" plays as video, but
                    // "clip.MP4" or "clip.mp4?t=1" goes to Glide as an image URL.
                    isVideo = url != null && (url.endsWith(".mp4") ||
                            url.endsWith(".webm") || url.endsWith(".mkv"));
                }

                if (isVideo) {
                    // 显示视频，隐藏图片
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Cancels any Glide request still pending on imageView, so a late image
                    // callback from an earlier page cannot hide or replace this page's status.
                    Glide.with(context).clear(imageView);

                    // 设置视频URI
                    String videoUrl = (String) mediaSource;
                    // The listeners are registered after the URI is set, and both receive the
                    // dialog itself, which puts its public views, hideStatus and showError in
                    // their reach.
                    videoView.setVideoURI(Uri.parse(videoUrl));

                    // 设置视频播放准备监听器
                    videoView.setOnPreparedListener(new LoopingPlayerListener(this));

                    // 设置视频错误监听器
                    videoView.setOnErrorListener(new VideoErrorListener(this));
                } else {
                    // 显示图片，隐藏视频
                    imageView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);

                    // 根据媒体源类型加载图片
                    if (mediaSource instanceof Integer) {
                        // 资源ID
                        int resourceId = (int) mediaSource;

                        // 交叉淡入动画
                        DrawableTransitionOptions options = new DrawableTransitionOptions();
                        // Uses a default cross-fade, so the loaded drawable fades in rather than
                        // appearing at once.
                        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().build();
                        options.crossFade(factory);

                        // 使用带动画的Glide加载资源图片，添加加载状态监听
                        Glide.with(context)
                                .load(resourceId)
                                .transition(options)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Returning false lets Glide go on to put the drawable
                                        // into imageView; this callback only clears the loading
                                        // state.
                                        hideStatus();
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false leaves Glide's normal failure handling
                                        // on the target in place; the error view carries the
                                        // message.
                                        showError("图片加载失败");
                                        return false;
                                    }
                                }).into(imageView);
                    } else if (mediaSource instanceof String) {
                        // 图片URL
                        String imageUrl = (String) mediaSource;

                        // 交叉淡入动画
                        DrawableTransitionOptions options = new DrawableTransitionOptions();
                        // Same pipeline as the resource branch, with the String passed to Glide as
                        // the model, so a URL or path is resolved by Glide's own loaders.
                        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().build();
                        options.crossFade(factory);

                        // 使用带动画的Glide加载网络图片，添加加载状态监听
                        Glide.with(context)
                                .load(imageUrl)
                                .transition(options)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        hideStatus();
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        showError("图片加载失败");
                                        return false;
                                    }
                                }).into(imageView);
                    } else {
                        // Reached for any non-null mediaSource that is neither an Integer nor a
                        // String, since only those two types are dispatched by type.
                        showError("不支持的媒体类型");
                    }
                }
            } else {
                // 如果没有有效的媒体内容，隐藏媒体容器
                mediaContainer.setVisibility(View.GONE);
            }
        } else {
            // 如果没有媒体内容，隐藏媒体容器
            mediaContainer.setVisibility(View.GONE);
        }

        // 更新分页指示器
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            // Every dot is animated again on each call; unselected dots animate to scale 1, which
            // changes nothing visible unless the dot belonged to the previous page.
            View dot = dotsLayout.getChildAt(i);
            boolean isSelected = (i == currentIndex);

            // 创建缩放动画效果
            float scale = isSelected ? 20.0f / 12 : 1.0f;
            // The selected dot grows by 20/12 ≈ 1.667, so a 30 px dot draws about 50 px across;
            // scaling is around the view's pivot, its centre by default, so the layout and the
            // neighbouring dots do not move.
            ObjectAnimator animX = ObjectAnimator.ofFloat(dot, "scaleX", scale);
            animX.setDuration(200);
            animX.start();

            ObjectAnimator animY = ObjectAnimator.ofFloat(dot, "scaleY", scale);
            animY.setDuration(200);
            animY.start();

            // The background changes at once, while the scale animates over 200 ms.
            dot.setBackgroundResource(isSelected ?
                    R.drawable.bg_dot_active : R.drawable.bg_dot_inactive);
        }

        // 更新按钮状态
        if (currentIndex == pages.size() -1) {
            // On the last page the next button shows the close icon, matching its click listener,
            // which dismisses the dialog there.
            this.nextButton.setImageResource(R.drawable.ic_close_theme);
        } else {
            this.nextButton.setImageResource(R.drawable.ic_next_theme);
        }
    }
}
