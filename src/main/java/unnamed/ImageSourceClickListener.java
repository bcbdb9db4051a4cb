/*
 * Handles the image-source choices in ImagePickerActivity, and every branch first removes the
 * "add_image_type_selection" float view. Type 0 asks FloatingBallService to show the file
 * manager's images and then finishes the picker. Type 1 sets imageType to "drawing" and opens the
 * picker, and any other type sets "floating" and opens it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.welsarex.miu.activity.ImagePickerActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

public final class ImageSourceClickListener implements View.OnClickListener {
        public final int type;

        public final ImagePickerActivity activity;

        public ImageSourceClickListener(ImagePickerActivity activity, int type) {
            this.type = type;
            this.activity = activity;
        }
        
        @Override
        public final void onClick(View v) {
            // Any value other than 0 or 1, such as 2 or -1, takes the default branch.
            switch (this.type) {

                case 0:
                
                    // 移除来源选择弹窗
                    FloatWindowUtils.removeFloatView("add_image_type_selection");
                    // 从文件管理获取
                    // 跳转到FloatingBallService显示文件管理的图片
                    Intent intent = new Intent(activity, FloatingBallService.class);
                    intent.setAction("ACTION_SHOW_FILE_MANAGER_IMAGES");
                    // startService is called on the activity before finishPicker, so the request
                    // is sent before the picker closes.
                    activity.startService(intent);
                    activity.finishPicker();
                    break;

                case 1:
                
                    // 移除来源选择弹窗
                    FloatWindowUtils.removeFloatView("add_image_type_selection");
                    // imageType is assigned first so that it is already in place when the picker
                    // opens.
                    activity.imageType = "drawing";
                    activity.openImagePicker();
                    break;

                default:
                
                    // 移除来源选择弹窗
                    FloatWindowUtils.removeFloatView("add_image_type_selection");
                    activity.imageType = "floating";
                    activity.openImagePicker();
                    break;

            }
        }
    }
