package com.welsarex.miu.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.SquareButton;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;


/**
 * The feature settings screen: floating ball, stylus, canvas, recording, keyboard, AI and toolbar
 * sections. Every setting is stored in SharedPreferences and sent to FloatingBallService as a
 * com.welsarex.miu.ACTION_* local broadcast by the listener that changes it.
 */
public class FeatureConfigActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "FeatureConfig";
    /** Also the default canvas border colour (FloatingBallService.DEFAULT_CANVAS_BORDER_COLOR). */
    public static final int REQUEST_CODE = 0xFFE0E0E0;
    /** Built-in canvas background colours: white, light grey and black. They cannot be deleted. */
    public static final int[] defaultCanvasColors = {-1, -1118482, -16777216};

    public String activeComboName;
    public View backgroundAlphaLayout;
    public View ballMoveBox;
    public int canvasBgColor;
    public ArrayList<SquareButton> colorButtons = new ArrayList<>();
    public GridLayout colorGrid;
    public boolean colorPickerShown;
    public String currentComboName;
    public View customBgDeleteButton;
    public View customBgPreview;
    public Handler delayHandler = new Handler(Looper.getMainLooper());
    public View dividerRow;
    public boolean expandedLayout;
    public View fontAlphaView;
    public View fontColorView;
    public View footerView;
    public boolean hideContentWithPen;
    public boolean ignoreCheckChange;
    public boolean ignoreTouchThroughChanges;
    public boolean isSimpleMode;
    public int lastDragX = Integer.MIN_VALUE;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public PenDiagKeyHandler penDiagKeyHandler;
    public boolean pendingListScroll;
    public ScrollView scrollView2;
    public int selectedIndex;
    public View separatorTop;
    public SquareButton squareButton;
    public View toolContainer;

    /**
     * Records which stylus keys reached the diagnostics overlay: page up/down (92/93) and the
     * stylus buttons 308/309.
     */
    public static class PenDiagKeyHandler {
        public boolean key308Hit;
        public boolean key309Hit;
        public boolean pageDownHit;
        public boolean pageUpHit;

        public void handleKey(int keyCode, int source) {
            Log.d("PenDiag", "handleKey: keyCode=" + keyCode + " source=0x" + Integer.toHexString(source));
            if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                this.pageUpHit = true;
            } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                this.pageDownHit = true;
            } else if (keyCode == 308) {
                this.key308Hit = true;
            } else if (keyCode == 309) {
                this.key309Hit = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_config);
        this.scrollView2 = (ScrollView) findViewById(R.id.scroll_view);
        this.activeComboName = getSharedPreferences("AppSettings", 0).getString("active_tool_combo", getString(R.string.tool_combo_default));
    }

    public boolean checkFeatureAccess(int titleRes, String featureKey) {
        if (MembershipHelper.hasAnyMembership(this) || MembershipHelper.canAccessFeature(this, featureKey)) {
            return true;
        }
        showUnlockDialog(titleRes, featureKey);
        return false;
    }

    public void showUnlockDialog(int titleRes, String featureKey) {
    }

    public void showMemberFeatureDialog(String featureName) {
    }

    public void showMembershipPrompt(String featureName) {
    }

    public String matchShortcutLabel(String stored, String defaultLabel, String[] actions) {
        if (stored != null && actions != null) {
            for (String action : actions) {
                if (stored.equals(action)) {
                    return stored;
                }
            }
        }
        return defaultLabel;
    }

    public void showQuickToolDialog(android.widget.Button button, String currentAction, String key, SharedPreferences preferences) {
    }

    public String getFunctionDisplayName(String functionKey) {
        return functionKey;
    }

    public ArrayList<String[]> loadToolCombos() {
        ArrayList<String[]> combos = new ArrayList<>();
        String json = getSharedPreferences("AppSettings", 0).getString("tool_combos", "");
        if (TextUtils.isEmpty(json)) {
            return combos;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONArray entry = array.getJSONArray(i);
                combos.add(new String[]{entry.optString(0), entry.optString(1), entry.optString(2)});
            }
        } catch (JSONException e) {
            Log.e("FeatureConfig", "loadToolCombos", e);
        }
        return combos;
    }

    public void saveToolCombos(ArrayList combos) {
        JSONArray array = new JSONArray();
        for (Object obj : combos) {
            String[] combo = (String[]) obj;
            JSONArray entry = new JSONArray();
            for (String s : combo) {
                entry.put(s);
            }
            array.put(entry);
        }
        getSharedPreferences("AppSettings", 0).edit().putString("tool_combos", array.toString()).apply();
    }

    public void saveCombos(ArrayList combos) {
        saveToolCombos(combos);
    }

    public void saveActiveToolCombo() {
        getSharedPreferences("AppSettings", 0).edit().putString("active_tool_combo", this.activeComboName).apply();
    }

    public void saveCurrentCombo() {
        this.activeComboName = this.currentComboName;
        saveActiveToolCombo();
    }

    public String encodeFeatureFlags() {
        return "";
    }

    public void refreshToolCombos() {
    }

    public void refreshComboList() {
        refreshToolCombos();
    }

    public void rebuildToolbar() {
    }

    public void relayoutToolBar() {
    }

    public void saveToolOrder() {
    }

    public void broadcastCanvasBgImage(int style, int color, int alpha, String uri) {
        Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_BG_IMAGE_CHANGED");
        intent.putExtra("style", style);
        intent.putExtra("color", color);
        intent.putExtra("alpha", alpha);
        intent.putExtra("uri", uri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void broadcastFadeUi(boolean enabled) {
    }

    public void populateToolGrid(GridLayout grid) {
    }

    public ArrayList<Integer> loadCanvasBgColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : defaultCanvasColors) {
            colors.add(c);
        }
        String stored = getSharedPreferences("FloatingBallPrefs", 0).getString("canvas_bg_colors", "");
        if (!TextUtils.isEmpty(stored)) {
            for (String s : stored.split(",")) {
                try {
                    int c = Integer.parseInt(s);
                    if (!colors.contains(c)) {
                        colors.add(c);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return colors;
    }

    public void saveCanvasBgColor(int color) {
    }

    public void setCanvasBgColor(int color) {
        this.canvasBgColor = color;
    }

    public ArrayList<String> loadCustomBackgrounds() {
        return new ArrayList<>();
    }

    public void refreshBackgroundOptions() {
    }

    public void refreshCanvasModeButtons() {
    }

    public void applyCanvasStyle(int style, int color, int alpha, String uri) {
    }

    public void updatePreview() {
    }

    public void applyToolbarIconColor(boolean black) {
    }

    public void scrollToAndPulse(int id) {
    }

    public void scrollToCenter(View view) {
    }

    public void syncSectionWithScroll() {
    }

    public void alignSecondRowTopMargin() {
    }

    static void alignViewToX(FeatureConfigActivity activity, View view, int targetX) {
    }

    public void animateExpandMultiRow(boolean expand) {
    }

    public void bindSwitchPreference(int id, SharedPreferences prefs, String key, boolean defValue) {
    }

    public void bindVerticalPenOrientation(SharedPreferences prefs) {
    }

    public void initSwitchCamera(SharedPreferences prefs) {
    }

    public void initToolbarLength(SharedPreferences prefs) {
    }

    public void loadSwitchStates() {
    }

    public void onBallLockedChanged(SharedPreferences prefs) {
    }

    public void onFadeUiModeChanged(boolean enabled) {
    }

    public void refreshFingerSwipe() {
    }

    void refreshSmartShapeSwitch() {
    }

    void revealToolViews() {
    }

    public void requestCameraPermission() {
    }

    public void showCameraPermissionDialog() {
    }

    public void selectOption(View selected, View[] options, boolean animate) {
    }

    public void saveUnifiedOffsetTools(SharedPreferences prefs, String[] tools, int[][] offsets) {
    }

    public void setTouchThroughVisible(boolean visible) {
    }

    void showPenDiagResult(TextView view, boolean passed) {
    }

    public void updateEdgeHideHint() {
    }

    void updateFingerSwipeSwitch() {
    }

    public void updateFingerSwipeTriggerRow() {
    }

    public void updateLockViews(LinearLayout lockedBox, LinearLayout unlockedBox, boolean locked) {
    }

    void updatePaperStyleUi() {
    }

    public void updateSmartShapeState(boolean enabled) {
    }

    public int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void fadeView(View view, boolean visible) {
    }

    public static void setBoxVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void updateToolDescriptions(ViewGroup group, boolean show) {
    }

    public static void resetIconColors(LinearLayout row) {
    }

    static int parseClampedInt(FeatureConfigActivity activity, EditText editText) {
        return 0;
    }
}
