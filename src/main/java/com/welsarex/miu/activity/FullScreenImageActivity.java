/*
 * Full-screen swipe viewer over images from two folders: the directory given in dirPath and
 * Pictures/Screen Mark in public storage. Each folder is listed through its own FileNameFilter,
 * and the results are merged and sorted with one SortComparator. The sorted list goes to
 * ImagePagerAdapter together with the start position and the transition name.
 * ImagePageChangeCallback keeps currentPosition in step with the page the user swipes to.
 */
package com.welsarex.miu.activity;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.adapter.ImagePagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.FileNameFilter;
import unnamed.SortComparator;

public class FullScreenImageActivity extends AppCompatActivity {

    public ViewPager2 viewPager;
    public ArrayList<File> imageFiles;
    public int currentPosition;
    public String transitionName;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 推迟进入动画，直到共享元素准备完毕
        postponeEnterTransition();

        setContentView(R.layout.activity_full_screen_image);

        // Defaults to 0 when the extra is absent. The value indexes the merged, sorted list rather
        // than either folder alone.
        currentPosition = getIntent().getIntExtra("position", DEFAULT_VALUE);
        String dirPath = getIntent().getStringExtra("dirPath");
        transitionName = getIntent().getStringExtra("transitionName");

        File colorPickerDir = new File(dirPath);
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File screenMarkDir = new File(picturesDir, "Screen Mark");

        ArrayList<File> allImages = new ArrayList<>();

        File[] colorPickerFiles = colorPickerDir.listFiles(new FileNameFilter(9));
        // listFiles returns null when the folder is missing or cannot be read, so that folder adds
        // nothing.
        if (colorPickerFiles != null) {
            allImages.addAll(Arrays.asList(colorPickerFiles));
        }

        File[] screenMarkFiles = screenMarkDir.listFiles(new FileNameFilter(10));
        if (screenMarkFiles != null) {
            allImages.addAll(Arrays.asList(screenMarkFiles));
        }

        // Sorting is done on an array and the result is wrapped back into a list, so the
        // comparator orders files from both folders together rather than folder by folder.
        File[] allImagesArray = allImages.toArray(new File[0]);
        Arrays.sort(allImagesArray, new SortComparator(8));

        imageFiles = new ArrayList<>(Arrays.asList(allImagesArray));
        
        viewPager = findViewById(R.id.viewPager);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        App.applyTheme(this);
        adapter.activity = this;
        adapter.files = imageFiles;
        adapter.currentPosition = currentPosition;
        adapter.transitionName = transitionName;
        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.registerOnPageChangeCallback(new ImagePageChangeCallback(this));
    }
}
