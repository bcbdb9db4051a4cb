/*
 * Maps a numeric action id to one fixed response when a view is clicked. Most responses close a
 * named floating view through FloatWindowUtils. Others call FloatingBallService click handlers,
 * dismiss the app floating window or loading dialog, stop media projection or switch the file
 * manager tab. Several ids share a response, and any id outside 0 to 27, including a negative one,
 * falls to the default branch. The listener keeps no other state, so the same id always leads to
 * the same action.
 */
package unnamed;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.view.View;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.activity.ImagePickerActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.MediaProjectionService;
import com.welsarex.miu.util.AppFloatingWindowUtil;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.MediaProjectionHelper;
import com.welsarex.miu.view.ScreenDrawingView;

public final class MenuActionClickListener implements View.OnClickListener {
    /**
     * Set at construction and never changed; it alone decides which branch onClick takes.
     */
    public final int actionId;

    public MenuActionClickListener(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("cubeRecognizePreview");
                break;
            }
            case 1: {
                // Ids 1 and 2 both forward to the service's floating menu handler.
                FloatingBallService.onFloatingMenuClick();
                break;
            }
            case 2: {
                FloatingBallService.onFloatingMenuClick();
                break;
            }
            case 3: {
                Context context = FloatingBallService.context;
                // Ids 3 and 4 both close the "renameLayerDialog" view.
                FloatWindowUtils.removeFloatView("renameLayerDialog");
                break;
            }
            case 4: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("renameLayerDialog");
                break;
            }
            case 5: {
                FloatingBallService.onFloatingDialogClick();
                break;
            }
            case 6: {
                Context context = FloatingBallService.context;
                // Ids 6, 7, 8 and 11 all close the "screenshot" view.
                FloatWindowUtils.removeFloatView("screenshot");
                break;
            }
            case 7: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("screenshot");
                break;
            }
            case 8: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("screenshot");
                break;
            }
            case 9: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("extractText");
                break;
            }
            case 10: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("extractText");
                break;
            }
            case 11: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("screenshot");
                break;
            }
            case 12: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("floatView");
                break;
            }
            case 13: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("CreateTextNew");
                break;
            }
            case 14: {
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("CreateTextNew");
                break;
            }
            case 15: {
                // Id 15 closes three float views in one click: "screenshot", "extractText" and
                // "translate".
                FloatWindowUtils.removeFloatView("screenshot");
                FloatWindowUtils.removeFloatView("extractText");
                FloatWindowUtils.removeFloatView("translate");
                break;
            }
            case 16: {
                int n = GroupBuyActivity.ERROR_CODE_SUCCESS;
                // Ids 16 and 24 both dismiss the app floating window.
                AppFloatingWindowUtil.dismissFloatingWindow();
                break;
            }
            case 17: {
                String string = ImagePickerActivity.IMAGE_TYPE_CUBE_RECOGNIZE;
                // Only a click whose view id is root_float_window closes the selection, so
                // attached to any other view this branch does nothing.
                if (view.getId() != R.id.root_float_window) break;
                FloatWindowUtils.removeFloatView("add_image_type_selection");
                break;
            }
            case 18: {
                LoadingDialogUtil.dismissLoading();
                break;
            }
            case 19: {
                MediaProjection mp = MediaProjectionService.mediaProjection;
                // Projection is stopped through the helper using the application context.
                MediaProjectionHelper.stopProjection(App.appContext);
                break;
            }
            case 20: {
                // Ids 20 and 21 close "notesImagePreview", and ids 22 and 23 close
                // "notesImagePreviewExport".
                FloatWindowUtils.removeFloatView("notesImagePreview");
                break;
            }
            case 21: {
                FloatWindowUtils.removeFloatView("notesImagePreview");
                break;
            }
            case 22: {
                FloatWindowUtils.removeFloatView("notesImagePreviewExport");
                break;
            }
            case 23: {
                FloatWindowUtils.removeFloatView("notesImagePreviewExport");
                break;
            }
            case 24: {
                int n = RechargeActivity.defaultValue;
                AppFloatingWindowUtil.dismissFloatingWindow();
                break;
            }
            case 25: {
                int n = ScreenDrawingView.DEFAULT_MODE;
                Context context = FloatingBallService.context;
                // Skipped unless the static service context is a FloatingBallService instance,
                // which the casts below require.
                if (!(context instanceof FloatingBallService)) break;
                // Hands the service, the "AppSettings" name, 0, the "file_manager_selected_tab_v2"
                // key and the value 1 to savePreferenceInt, then asks the service to refresh its
                // file manager.
                MathStringUtil.savePreferenceInt((FloatingBallService) context, "AppSettings", 0, "file_manager_selected_tab_v2", 1);
                ((FloatingBallService) FloatingBallService.context).refreshFileManager();
                break;
            }
            case 26: {
                FloatWindowUtils.removeFloatView("timerSettings");
                break;
            }
            case 27: {
                FloatWindowUtils.removeFloatView("timerCloseConfirm");
                break;
            }
            default: {
                // Reached for id 28 and for every id not listed above.
                FloatWindowUtils.removeFloatView("timerResetConfirm");
            }
        }
    }

    /**
     * The service argument is not kept; this constructor behaves like the single-argument one.
     */
    public MenuActionClickListener(FloatingBallService floatingBallService, int actionId) {
        this.actionId = actionId;
    }
}
