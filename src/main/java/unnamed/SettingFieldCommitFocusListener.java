package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.service.FloatingBallService;

// 简单封装 OnFocusChangeListener 的实现
public final  class SettingFieldCommitFocusListener implements View.OnFocusChangeListener {
    public final FloatingBallService service; public final EditText editText;  public final SharedPreferences preferences;
    public final int mode;
    public SettingFieldCommitFocusListener(FloatingBallService service, EditText editText, SharedPreferences preferences,int mode) {
        this.mode=mode;
        this.service=service;this.editText=editText;this.preferences=preferences;
    }
    /**
     * Acts only when focus leaves the field; gaining focus does nothing in every mode.
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        switch(mode){
            case 0:if (!hasFocus) {
                String inputInfo = EditTextUtil.getTrimmedText(editText);
                // Fallback for empty, non-numeric or non-positive input, e.g. "0", "-3" and "abc"
                // all store 500 ms.
                int delay = 500;
                try {
                    int val = Integer.parseInt(inputInfo);
                    if (val > 0) delay = val;
                } catch (NumberFormatException e) {
                }
                // Writes the normalized value back so the field shows exactly what was saved.
                editText.setText(String.valueOf(delay));
                preferences.edit().putInt("hl_adjust_delay", delay).apply();
                // Without a drawing view only the preference is updated.
                if (service.drawingView != null) {
                    service.drawingView.setHlAdjustDelayMs(delay);
                }
            }break;
            case 1:if (!hasFocus) service.saveSettingFromInput(editText,preferences);break;
            case 2:if (!hasFocus) service.applySettingFromInput(editText,preferences);break;
            default:if (!hasFocus) service.commitSettingFromInput(editText,preferences);break;
        }
    }
}
