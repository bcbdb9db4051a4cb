/*
 * Lets the user pick images with the system content picker, then either sends them to
 * FloatingBallService or, in pick-only mode, copies them into a folder. onCreate reads the launch
 * extras into the public fields. It then opens the picker, or shows a floating type-selection
 * window when no type was given. openImagePicker asks the service to hide the pen toolbar before
 * launching. onActivityResult collects the chosen URIs and starts one service action chosen by
 * imageType, or on cancel asks the service to show the toolbar and note window again. Picker
 * results and a back press while the selection window is open both end in finishPicker, which
 * clears MainActivity.isPicker.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

import unnamed.ImageSourceClickListener;
import unnamed.MenuActionClickListener;

public class ImagePickerActivity extends Activity {

    /**
     * Key for the image type. onActivityResult maps drawing, floating, note and
     * IMAGE_TYPE_CUBE_RECOGNIZE to service actions and finishes without contacting the service for
     * any other value.
     */
    public static final String EXTRA_IMAGE_TYPE = "extra_image_type";
    /**
     * Key for the full list of chosen URIs on the service intent; the first URI also goes in the
     * intent data.
     */
    public static final String EXTRA_IMAGE_URIS = "extra_image_uris";
    /** 传入时：若为 true，选图结束后需恢复 toolbar 显示 */
    public static final String EXTRA_RESTORE_PEN_TOOLBAR = "EXTRA_RESTORE_PEN_TOOLBAR";
    /** 传入时：若为 true，选图结束后需恢复笔记悬浮窗 */
    public static final String EXTRA_RESTORE_NOTE_WINDOW = "EXTRA_RESTORE_NOTE_WINDOW";
    /**
     * Matched in onActivityResult; results carrying any other request code are ignored there.
     */
    private static final int REQUEST_CODE_IMAGE_PICKER = 1001;
    
    /**
     * Set in onCreate only from a non-empty EXTRA_IMAGE_TYPE. When it is null, a successful pick
     * outside pick-only mode finishes without starting the service.
     */
    public String imageType = null;
    /**
     * Both restore flags are read from the intent only when a type is given. They are forwarded
     * with the note action and decide which show requests are sent on cancel.
     */
    public boolean restorePenToolbar = false;
    public boolean restoreNoteWindow = false;
    /** 仅选图模式：选图后只将图片复制到 targetFolder */
    public boolean pickOnly = false;
    /**
     * Path from the target_folder extra. When it is null, pick-only mode falls through to the
     * imageType routing, where a null imageType just finishes.
     */
    public String targetFolder = null;

    /** 选图活动已结束：同时将 MainActivity.isPicker 置 false（任意放图/取消/返回关闭选图 Activity 时均调用） */
    public final void finishPicker() {
        Log.d("qqq","isInApp = "+MainActivity.isInApp);
        MainActivity.isPicker=false;
        finish();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, not just the picker.
        if (!MainActivity.isInApp) {
            finishAffinity();
        }
    }

    /**
     * This type makes openImagePicker use single selection, and onActivityResult maps it to
     * ACTION_RECOGNIZE_CUBE_NET.
     */
    public static final String IMAGE_TYPE_CUBE_RECOGNIZE = "cube_recognize";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 仅选图模式：选后只导入到指定目录
        if (getIntent() != null && getIntent().getBooleanExtra("pick_only", false)) {
            pickOnly = true;
            targetFolder = getIntent().getStringExtra("target_folder");
            // A blank View is the only content, so nothing of this activity shows behind the
            // system picker.
            setContentView(new View(this));
            // A recreated activity gets the pending result, so it asks no second time.
            if (savedInstanceState == null) {
                openImagePicker();
            }
            return;
        }

        // 获取图片类型参数
        String type = null;
        if (getIntent() != null) {
            type = getIntent().getStringExtra(EXTRA_IMAGE_TYPE);
        }

        // An empty type string is treated like a missing one and leads to the selection window.
        if (type != null && !type.isEmpty()) {
            // 有类型参数，直接打开图片选择器
            imageType = type;
            // These fields are refilled from the launch intent on every onCreate, not from saved
            // state, so a recreated activity still has them when the pending result arrives.
            restorePenToolbar = getIntent() != null && getIntent().getBooleanExtra(EXTRA_RESTORE_PEN_TOOLBAR, false);
            restoreNoteWindow = getIntent() != null && getIntent().getBooleanExtra(EXTRA_RESTORE_NOTE_WINDOW, false);
            if (savedInstanceState == null) {
                openImagePicker();
            }
        } else {
            // 没有类型参数，显示图片类型选择悬浮窗
            showImageTypeSelectionDialog();
        }
    }

    /**
     * 显示图片类型选择悬浮窗
     */
    private void showImageTypeSelectionDialog() {
        // The window is registered under the key add_image_type_selection, and onBackPressed looks
        // up that same key, so the two strings must stay equal.
        View dialogView = FloatWindowUtils.showLayoutFloatWindow(this,
                R.layout.float_window_add_image_type_selection, "add_image_type_selection");

        LinearLayout btnDrawingImage = dialogView.findViewById(R.id.btn_drawing_image);
        LinearLayout btnFloatingImage = dialogView.findViewById(R.id.btn_floating_image);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        View rootView = dialogView.findViewById(R.id.root_float_window);
        LinearLayout btnOpenFileManager = dialogView.findViewById(R.id.btn_open_image_file_manager);

        // Each view is looked up by id, and any view missing from the layout is simply left
        // without a listener.
        if (btnOpenFileManager != null) {
            btnOpenFileManager.setOnClickListener(new ImageSourceClickListener(this, 0));
        }

        if (rootView != null) {
            rootView.setOnClickListener(new MenuActionClickListener(17));
        }

        if (btnDrawingImage != null) {
            btnDrawingImage.setOnClickListener(new ImageSourceClickListener(this, 1));
        }

        if (btnFloatingImage != null) {
            btnFloatingImage.setOnClickListener(new ImageSourceClickListener(this, 2));
        }
    }

    /** 打开系统图片选择器 */
    public final void openImagePicker() {
        // 通知服务隐藏笔模式悬浮球工具栏
        Intent hideServiceIntent = new Intent(this, FloatingBallService.class);
        // The hide request goes out before the picker starts. Bringing the toolbar back is left to
        // the cancel branch, the note action's flags, or onBackPressed.
        hideServiceIntent.setAction("ACTION_HIDE_PEN_TOOLBAR_FOR_IMAGE_PICK");
        startService(hideServiceIntent);

        // 使用系统文件选择器选择图片
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream, which the
        // pick-only copy reads through openInputStream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 识别魔方展开图时单选，其他类型允许多选
        boolean allowMultiple = !IMAGE_TYPE_CUBE_RECOGNIZE.equals(imageType);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_PICKER);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_IMAGE_PICKER) {
            if (resultCode == RESULT_OK && data != null) {
                java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<>();
                // Multi-select results arrive as ClipData, while a single pick may set only
                // getData. Both are checked, and ClipData wins when present.
                android.content.ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        android.content.ClipData.Item item = clipData.getItemAt(i);
                        // Items without a URI are skipped, so the list can be shorter than
                        // getItemCount.
                        if (item != null && item.getUri() != null) uris.add(item.getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                // Nothing usable came back, so the picker finishes without any service request.
                if (uris.isEmpty()) {
                    finishPicker();
                    return;
                }
                android.net.Uri firstUri = uris.get(0);
                android.util.Log.d("ImagePickerActivity", getString(R.string.user_selected_image) + " URIs: " + uris.size());

                // 仅选图：复制到 targetFolder
                if (pickOnly && targetFolder != null) {
                    java.io.File dir = new java.io.File(targetFolder);
                    if (!dir.exists()) dir.mkdirs();
                    int copied = 0;
                    for (android.net.Uri uri : uris) {
                        java.io.File outFile = null;
                        try (java.io.InputStream is = getContentResolver().openInputStream(uri)) {
                            if (is == null) continue;
                            // The name combines the current time with the number of files copied
                            // so far, so files written within the same millisecond still differ. A
                            // failed copy leaves the counter unchanged, and the next file reuses
                            // its index. Every file gets .jpg whatever its source format.
                            String name = "img_" + System.currentTimeMillis() + "_" + copied + ".jpg";
                            outFile = new java.io.File(dir, name);
                            try (java.io.OutputStream os = new java.io.FileOutputStream(outFile)) {
                                byte[] buf = new byte[4096];
                                int len;
                                while ((len = is.read(buf)) != -1) os.write(buf, 0, len);
                            }
                            // Clearing outFile marks this copy as finished. An exception thrown
                            // afterwards while closing the input stream then does not delete a
                            // complete file.
                            outFile = null;
                            copied++;
                        } catch (Exception e) {
                            // A partly written file is removed, and the loop goes on with the next
                            // URI. Example: with three URIs where the second fails, the files get
                            // indexes 0 and 1 and copied ends at 2.
                            if (outFile != null) outFile.delete();
                            android.util.Log.e("ImagePickerActivity", "复制图片失败: " + e.getMessage());
                        }
                    }
                    // The toast and the refresh request happen only when at least one file was
                    // copied; with zero copies the picker just closes.
                    if (copied > 0) {
                        Toast.makeText(this, "已导入 " + copied + " 张图片", Toast.LENGTH_SHORT).show();
                        Intent refreshIntent = new Intent(this, FloatingBallService.class);
                        refreshIntent.setAction("ACTION_REFRESH_AND_SHOW_FILES");
                        startService(refreshIntent);
                    }
                    finishPicker();
                    return;
                }

                // 发送选择的图片到服务（多张时用 extra 传全部）
                if (imageType != null) {
                    Intent serviceIntent = new Intent(this, FloatingBallService.class);
                    if ("drawing".equals(imageType)) {
                        serviceIntent.setAction("ACTION_ADD_DRAWING_IMAGE");
                    } else if ("floating".equals(imageType)) {
                        serviceIntent.setAction("ACTION_ADD_IMAGE");
                    } else if (IMAGE_TYPE_CUBE_RECOGNIZE.equals(imageType)) {
                        serviceIntent.setAction("ACTION_RECOGNIZE_CUBE_NET");
                    } else if ("note".equals(imageType)) {
                        serviceIntent.setAction("ACTION_ADD_NOTE_IMAGE");
                        // Only the note action forwards the two restore flags; the other actions
                        // send none.
                        serviceIntent.putExtra(EXTRA_RESTORE_PEN_TOOLBAR, restorePenToolbar);
                        serviceIntent.putExtra(EXTRA_RESTORE_NOTE_WINDOW, restoreNoteWindow);
                    } else {
                        // An unrecognised type ends the picker without starting the service.
                        finishPicker();
                        return;
                    }
                    // The first URI goes in the intent data, and the full list, including that
                    // URI, goes in EXTRA_IMAGE_URIS.
                    serviceIntent.setData(firstUri);
                    serviceIntent.putParcelableArrayListExtra(EXTRA_IMAGE_URIS, uris);
                    startService(serviceIntent);
                    finishPicker();
                } else {
                    finishPicker();
                }
            } else {
                android.util.Log.d("ImagePickerActivity", getString(R.string.user_cancelled_image_selection));
                // 用户取消选图时也恢复 toolbar / 笔记窗口
                if (restorePenToolbar) {
                    Intent serviceIntent = new Intent(this, FloatingBallService.class);
                    serviceIntent.setAction("ACTION_SHOW_PEN_TOOLBAR");
                    startService(serviceIntent);
                }
                if (restoreNoteWindow) {
                    Intent serviceIntent = new Intent(this, FloatingBallService.class);
                    serviceIntent.setAction("ACTION_SHOW_NOTE_WINDOW");
                    startService(serviceIntent);
                }
                finishPicker();
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // 检查是否正在显示图片类型选择悬浮窗
        if (FloatWindowUtils.floatViews.containsKey("add_image_type_selection")) {
            // 关闭悬浮窗
            FloatWindowUtils.removeFloatView("add_image_type_selection");
            // 发送显示 toolbar 事件，并关闭 ImagePickerActivity
            Intent restoreIntent = new Intent(this, FloatingBallService.class);
            restoreIntent.setAction("ACTION_SHOW_PEN_TOOLBAR");
            startService(restoreIntent);
            finishPicker();
            return;
        }
        // 否则正常处理返回事件
        super.onBackPressed();
    }
}
