/*
 * The checked radio id is mapped to an engine key: rb_rapid_ocr gives rapid_ocr, rb_baidu_ocr
 * gives baidu_ocr, and any other id gives ai. The key goes to
 * FloatWindowUtils.updateEngineSelection with all three buttons and panels, which sets which
 * button and config panel match it, and is then stored under recognition_engine.
 */
package unnamed;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;

// "识别引擎"单选按钮切换监听器 - 切换时更新选中状态与配置区域并保存设置
public final class RecognitionEngineCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    /**
     * The three buttons and three panels must be given in the same rapid, baidu, ai order the
     * update call expects.
     */
    public final android.widget.RadioButton rapidButton;  // RapidOCR
    public final android.widget.RadioButton baiduButton;  // 百度OCR
    public final android.widget.RadioButton aiButton;     // AI识别
    public final android.widget.LinearLayout rapidPanel;  // RapidOCR配置区域
    public final android.widget.LinearLayout baiduPanel;  // 百度OCR配置区域
    public final android.widget.LinearLayout aiPanel;     // AI配置区域
    public final android.content.SharedPreferences preferences;  // 偏好设置

    public RecognitionEngineCheckListener(android.widget.RadioButton rapidButton,
                                         android.widget.RadioButton baiduButton,
                                         android.widget.RadioButton aiButton,
                                         android.widget.LinearLayout rapidPanel,
                                         android.widget.LinearLayout baiduPanel,
                                         android.widget.LinearLayout aiPanel,
                                         android.content.SharedPreferences preferences) {
        this.rapidButton = rapidButton;
        this.baiduButton = baiduButton;
        this.aiButton = aiButton;
        this.rapidPanel = rapidPanel;
        this.baiduPanel = baiduPanel;
        this.aiPanel = aiPanel;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when its check is cleared, and that also falls into the final
        // else, so clearing the group stores ai.
        String engine;
        if (checkedId == R.id.rb_rapid_ocr) {
            engine = "rapid_ocr";
        } else if (checkedId == R.id.rb_baidu_ocr) {
            engine = "baidu_ocr";
        } else {
            engine = "ai";
        }
        // 根据所选引擎更新按钮与配置区域
        FloatWindowUtils.updateEngineSelection(engine,
            rapidButton, baiduButton, aiButton,
            rapidPanel, baiduPanel, aiPanel);
        // Arguments come key first, then preferences, unlike the boolean helper used elsewhere,
        // which takes preferences first.
        CommonUtils.putStringPref("recognition_engine", preferences, engine);
    }
}
