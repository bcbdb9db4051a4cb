/*
 * Pages through image files full screen for FullScreenImageActivity, one page per File in files.
 * Binding shows the file name and modification date and time, configures a PhotoView and loads the
 * file with Glide. Only the page at currentPosition gets transitionName and loads through
 * FullImageLoadTarget, which starts the activity's postponed enter transition; other pages load
 * straight into their view. activity, files, currentPosition and transitionName are not set by any
 * constructor, so they must be assigned before the first bind.
 */
package com.welsarex.miu.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.FullScreenImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.SlotSelectClickListener;

public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {

    public ArrayList<File> files;
    /**
     * Used as the context for the inflater, for Glide and for the permission checks, so it must be
     * set before any views are created.
     */
    public FullScreenImageActivity activity;
    /**
     * Index of the page that owns the shared-element transition.
     */
    public int currentPosition;
    public String transitionName;
    
    // ViewHolder 类
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public PhotoView photoView;
        public View topBar;
        public View bottomBar;
        public TextView fileName;
        public Button deleteButton;
        public ImageView editNameButton;
        public TextView fileDate;
        public TextView fileTime;

        public ImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    // 检查是否有存储权限
    public boolean hasStoragePermission() {
        // On API 33 and above, either READ_MEDIA_IMAGES or WRITE_EXTERNAL_STORAGE counts as
        // access; below that, only WRITE_EXTERNAL_STORAGE does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 使用新的媒体权限
            boolean hasReadPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            boolean hasWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            return hasReadPermission || hasWritePermission;
        } else {
            // Android 12及以下使用传统存储权限
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity rather than with the parent's context.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_full_screen_image, parent, false);

        ImageViewHolder imageViewHolder = new ImageViewHolder(view);

        imageViewHolder.photoView = view.findViewById(R.id.fullScreenImage);
        imageViewHolder.topBar = view.findViewById(R.id.topBar);
        imageViewHolder.bottomBar = view.findViewById(R.id.bottomBar);
        imageViewHolder.fileName = view.findViewById(R.id.fileNameText);
        imageViewHolder.deleteButton = view.findViewById(R.id.deleteButton);
        imageViewHolder.editNameButton = view.findViewById(R.id.editFileNameBtn);
        imageViewHolder.fileDate = view.findViewById(R.id.fileDateText);
        imageViewHolder.fileTime = view.findViewById(R.id.fileTimeText);

        return imageViewHolder;
    }

    /**
     * The image, rename and delete listeners capture position at bind time, which is why that lint
     * check is suppressed. Any change to files needs a rebind before those listeners are used
     * again.
     */
    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ImageViewHolder imageHolder = holder;

        // 设置文件名
        File file = files.get(position);
        imageHolder.fileName.setText(file.getName());
        
        // 设置日期和时间
        Date date = new Date(file.lastModified());
        SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.getDefault());
        imageHolder.fileDate.setText(dateFormat.format(date));
        imageHolder.fileTime.setText(timeFormat.format(date));

        PhotoView photoView = imageHolder.photoView;
        // Lets a parent pager take the swipe once the image is panned to its edge, so paging still
        // works while zoomed in.
        photoView.setAllowParentInterceptOnEdge(true);
        // Zoom runs from 0.2 up to 3.0, with 1.0 as the medium step.
        photoView.setMaximumScale(3.0f);
        photoView.setMediumScale(1.0f);
        photoView.setMinimumScale(0.2f);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 只有当前显示的图片才设置过渡名称
        if (position == currentPosition) {
            // Holders are reused, so a page bound here earlier may still carry the name; that is
            // why the other branch explicitly sets it to null.
            ViewCompat.setTransitionName(photoView, transitionName);
            
            RequestBuilder<Drawable> fullRequest = Glide.with(activity)
                    .as(Drawable.class)
                    .load(file);
            
            // 图片加载完成后再开始共享元素转场
            fullRequest.into(new FullImageLoadTarget(this, imageHolder));
            
        } else {
            // 其他页面清除过渡名称，直接加载图片
            ViewCompat.setTransitionName(photoView, null);
            
            // Pages other than the current one never touch the postponed transition.
            Glide.with(activity)
                    .as(Drawable.class)
                    .load(file)
                    .into(photoView);
        }
        
        // 设置图片点击监听器
        imageHolder.photoView.setOnClickListener(new AdapterClickListener(this, imageHolder, 5));
        
        // 设置编辑文件名按钮点击事件
        imageHolder.editNameButton.setOnClickListener(new FileRenameClickListener(this, position, imageHolder));

        // 设置删除按钮事件
        imageHolder.deleteButton.setOnClickListener(new SlotSelectClickListener(position, 5, this));
    }

    @Override
    public int getItemCount() {
        // files must be non-null by the time the pager asks for its count.
        return files.size();
    }
}
