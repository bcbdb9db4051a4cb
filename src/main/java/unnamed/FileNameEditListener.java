/*
 * Handles the two buttons of an inline file-name editor: one confirms a new name and renames the
 * current drawing on disk, the other cancels and restores the last saved name. The constructor
 * that is called fixes the mode. Both paths end by putting the editor back into read-only display:
 * the field loses focus, the labels are hidden, the icon is shown and the soft keyboard is closed.
 * They share the "current_file_name" preference, which confirm writes and cancel reads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.File;

/**
 * 文件名编辑监听器
 * 
 * 通过mode区分确认重命名与取消编辑两种操作。
 */
public final class FileNameEditListener implements View.OnClickListener {
    /**
     * 0 confirms the rename and 1 cancels it. The constructor that is used picks the value: the
     * one with preferences second sets 1, and the one with preferences last sets 0.
     */
    public final int mode;
    public final FloatingBallService service;
    public final SharedPreferences preferences;
    public final EditText nameInput;
    public final TextView primaryLabel;
    public final TextView secondaryLabel;
    public final ImageView icon;

    /**
     * 取消编辑、恢复已保存文件名的构造函数
     * 
     * @param service 浮动按钮服务实例
     * @param preferences SharedPreferences
     * @param nameInput 文件名输入框
     * @param primaryLabel 主文字标签
     * @param secondaryLabel 次文字标签
     * @param icon 图标视图
     */
    public FileNameEditListener(FloatingBallService service, 
                                SharedPreferences preferences, 
                                EditText nameInput, 
                                TextView primaryLabel, 
                                TextView secondaryLabel,
                                ImageView icon) {
        this.mode = 1;
        this.service = service;
        this.preferences = preferences;
        this.nameInput = nameInput;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.icon = icon;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // 确认输入的文件名并重命名当前文件
                String inputName = EditTextUtil.getTrimmedText(nameInput);
                // Empty or blank input is replaced by the localized "unnamed" string for the
                // comparison and the rename, but this line does not write that string into the
                // field.
                if (inputName.isEmpty()) {
                    inputName = service.getString(R.string.unnamed);
                }

                primaryLabel.setVisibility(View.GONE);
                if (secondaryLabel != null) {
                    secondaryLabel.setVisibility(View.GONE);
                }
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }

                // Clearing focus and then removing focusability turns the field back into a
                // display label, so later touches do not reopen the keyboard until something makes
                // it focusable again.
                nameInput.clearFocus();
                nameInput.setFocusable(false);
                nameInput.setFocusableInTouchMode(false);

                InputMethodManager inputManager = (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                }

                // With no current file, or one missing on disk, no rename is tried and only the
                // preference write below runs.
                if (service.currentDrawingFile != null && service.currentDrawingFile.exists()) {
                    String fileName;
                    String currentName;
                    
                    // 固定文件名的绘图以所在文件夹名作为显示名称
                    if ("canvas.json".equals(fileName = service.currentDrawingFile.getName()) || "drawing.json".equals(fileName)
                        || "sticker.json".equals(fileName)) {
                        File parentDir = service.currentDrawingFile.getParentFile();
                        if (parentDir != null) {
                            currentName = parentDir.getName();
                        } else {
                            // String.replace removes every ".json" occurrence in the name, not
                            // only the suffix.
                            currentName = fileName.replace(".json", "");
                        }
                    } else {
                        currentName = service.currentDrawingFile.getName().replace(".json", "");
                    }

                    // An unchanged name skips the file operation and shows no toast.
                    if (!inputName.equals(currentName)) {
                        SavedDrawing drawingManager = new SavedDrawing(service.currentDrawingFile);
                        // A result of 0 means success, 1 means the target name already exists, and
                        // any other value is a generic failure.
                        int renameResult = drawingManager.renameFile(inputName);
                        
                        if (renameResult == 0) {
                            // The service takes the File from the manager so that it points at the
                            // renamed path before refreshFileInfo reads it.
                            service.currentDrawingFile = drawingManager.getDrawingFile();
                            nameInput.setText(inputName);
                            service.refreshFileInfo();
                            
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            // Deferred task code 7 is posted to the main looper 500 ms after the
                            // rename, and the success toast is shown at once.
                            mainHandler.postDelayed(new DeferredServiceTask(service, 7), 500);
                            OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.drawing_renamed, inputName), 1500);
                        } else {
                            // On any nonzero result the field goes back to the current name, so
                            // the preference written below matches the file that still exists.
                            nameInput.setText(currentName);
                            if (renameResult == 1) {
                                OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.floating_ball_screen_recording_rename_exists), 1500);
                            } else {
                                OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.rename_failed), 1500);
                            }
                        }
                    }
                }

                // Stores the trimmed text the field shows after the branch above: the new name on
                // success, the old name on failure, otherwise whatever was typed.
                preferences.edit().putString("current_file_name", nameInput.getText().toString().trim()).apply();
                break;
                
            case 1:
                // 取消编辑，恢复已保存的文件名
                String fileName = preferences.getString("current_file_name", null);
                nameInput.setText(fileName != null ? fileName : service.getString(R.string.unnamed));
                nameInput.clearFocus();
                nameInput.setFocusable(false);
                nameInput.setFocusableInTouchMode(false);
                primaryLabel.setVisibility(View.GONE);
                secondaryLabel.setVisibility(View.GONE);
                
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                }
                
                InputMethodManager imm = (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                }
                break;
        }
    }

    /**
     * 确认重命名的构造函数
     * 
     * @param service 浮动按钮服务实例
     * @param nameInput 文件名输入框
     * @param primaryLabel 主文字标签
     * @param secondaryLabel 次文字标签
     * @param icon 图标视图
     * @param preferences SharedPreferences
     */
    public FileNameEditListener(FloatingBallService service, 
                                EditText nameInput, 
                                TextView primaryLabel, 
                                TextView secondaryLabel,
                                ImageView icon, 
                                SharedPreferences preferences) {
        // This is the confirm-rename overload. It is told apart from the cancel constructor only
        // by preferences coming last.
        this.mode = 0;
        this.service = service;
        this.nameInput = nameInput;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.icon = icon;
        this.preferences = preferences;
    }
}
