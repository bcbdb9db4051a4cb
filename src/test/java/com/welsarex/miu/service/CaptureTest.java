package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.run.MediaStoreStandIn;
import com.welsarex.miu.run.ShadowScreenCapture;
import com.welsarex.miu.run.ShadowScreenFrames;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.AiCorrectConfigCallback;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.MediaProjectionHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.ScreenshotStore;
import com.welsarex.miu.view.ScreenColorPickOverlay;
import com.welsarex.miu.view.ScreenColorSampler;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;
import unnamed.ServiceCallback;

/** The capture jobs: area and long screenshots, text recognition, AI drawing and the colour picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    FloatingBallService service;

    @Before
    public void setUp() {
        this.service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = this.service;
        this.service.windowManager = (WindowManager) this.service.getSystemService(Context.WINDOW_SERVICE);
        MediaStoreStandIn.register();
    }

    @After
    public void tearDown() {
        // the capture grant and its reader are the app's statics: the next test starts without them
        MediaProjectionService.stopScreenCapture();
        MediaProjectionHelper.resultData = null;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The newest screenshot in the album, once the screenshot thread has saved what it was given. */
    static File newestScreenshot() throws Exception {
        ScreenshotStore.executor.submit(() -> { }).get();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenMark").listFiles();
        File newest = null;
        for (File f : files == null ? new File[0] : files) {
            if (newest == null || f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        return newest;
    }

    @Test
    @Config(shadows = {ShadowScreenCapture.class, ShadowScreenFrames.class})
    public void fullScreenshotIsCapturedThroughTheProjectionAndSavedToTheAlbum() throws Exception {
        View red = new View(this.service);
        red.setBackgroundColor(Color.RED);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(100, 100, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        this.service.windowManager.addView(red, params);
        // the grant starts the capture service, which mirrors the screen into its reader
        MediaProjectionHelper.handleActivityResult(0, Activity.RESULT_OK, new Intent(), null, null);
        Robolectric.buildService(MediaProjectionService.class, MediaProjectionHelper.serviceIntent).create().startCommand(0, 1);

        FloatWindowUtils.removeFloatView("screenshotPreview");
        new MenuActionListener(this.service, 0).onClick(red);
        waitFor(() -> FloatWindowUtils.getFloatView("screenshotPreview") != null);

        Bitmap frame = BitmapFactory.decodeFile(newestScreenshot().getAbsolutePath());
        assertEquals(Color.RED, frame.getPixel(50, 50));
        assertEquals(Color.DKGRAY, frame.getPixel(150, 150));
        assertNotNull(FloatWindowUtils.getFloatView("screenshotPreview"));
    }

    @Test
    public void areaScreenshotIsCroppedSavedAndPreviewed() throws Exception {
        DisplayMetrics dm = new DisplayMetrics();
        this.service.windowManager.getDefaultDisplay().getRealMetrics(dm);
        Bitmap screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLUE);
        File capture = new File(this.service.getCacheDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(capture)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int top = this.service.getStatusBarHeight() + 20;
        new AreaScreenshotCallback(this.service, new Rect(10, top, 110, top + 80), "Screenshot", false).onScreenshotSaved(capture);

        Bitmap saved = BitmapFactory.decodeFile(newestScreenshot().getAbsolutePath());
        assertEquals(100, saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(50, 10));
        assertNotNull(FloatWindowUtils.getFloatView("screenshotPreview"));
    }

    @Test
    @Config(shadows = {ShadowScreenCapture.class, ShadowScreenFrames.class})
    public void longScreenshotStitchesTheCapturedParts() throws Exception {
        MediaProjectionHelper.handleActivityResult(0, Activity.RESULT_OK, new Intent(), null, null);
        Robolectric.buildService(MediaProjectionService.class, MediaProjectionHelper.serviceIntent).create().startCommand(0, 1);
        this.service.startScreenshotCapture();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View panel = FloatWindowUtils.getFloatView("longScreenshot");
        // each continue captures the screen, keeps its middle band and swipes the page on
        panel.findViewById(R.id.tv_continue).performClick();
        waitFor(() -> this.service.capturedCount == 1);
        panel.findViewById(R.id.tv_continue).performClick();
        waitFor(() -> this.service.capturedCount == 2);
        int height = this.service.capturedBitmaps.get(0).getHeight() + this.service.capturedBitmaps.get(1).getHeight();
        assertEquals(2, Shadows.shadowOf(this.service).getGesturesDispatched().size());

        panel.findViewById(R.id.tv_complete).performClick();

        Bitmap saved = BitmapFactory.decodeFile(newestScreenshot().getAbsolutePath());
        assertEquals(height, saved.getHeight());
        assertTrue(this.service.longScreenshotParts.isEmpty());
        assertNull(FloatWindowUtils.getFloatView("longScreenshot"));
    }

    /**
     * A text that the app shows on screen (a window at the top left), captured as the selected area
     * and recognised: the text of the result window, or the message of the toast shown instead.
     */
    String recognize(String text) throws InterruptedException {
        TextView view = new TextView(this.service);
        view.setText(text);
        view.setTextSize(32);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(40, 40, 40, 40);
        view.setMinimumWidth(280);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        this.service.windowManager.addView(view, params);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FloatWindowUtils.removeFloatView("textRecognitionResult");
        OverlayToastUtil.toastView = null;
        FloatingBallService.captureSelectedArea(this.service, new Rect(0, 0, view.getWidth(), view.getHeight()), "ExtractText");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitFor(() -> FloatWindowUtils.getFloatView("textRecognitionResult") != null || OverlayToastUtil.toastView != null);
        this.service.windowManager.removeView(view);
        View window = FloatWindowUtils.getFloatView("textRecognitionResult");
        return window != null ? ((EditText) ((android.view.ViewGroup) window).getChildAt(1)).getText().toString()
                : ((TextView) OverlayToastUtil.toastView.findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    @Config(shadows = {ShadowScreenCapture.class, ShadowScreenFrames.class})
    public void recognitionReadsTheCapturedTextWithTheEngineAndKeysOfTheSettings() throws Exception {
        Backend.start();
        MediaProjectionHelper.handleActivityResult(0, Activity.RESULT_OK, new Intent(), null, null);
        Robolectric.buildService(MediaProjectionService.class, MediaProjectionHelper.serviceIntent).create().startCommand(0, 1);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // the settings control of the toolbox's recognition window: Baidu OCR with the user's keys
        new unnamed.BallPanelCommandClickListener(this.service, 3).onClick(null);
        View baidu = FloatWindowUtils.getFloatView("textRecognitionSettings").findViewById(R.id.rb_baidu_ocr);
        ((android.widget.RadioButton) baidu).setChecked(true);
        android.view.ViewGroup root = (android.view.ViewGroup) baidu.getParent().getParent();
        android.view.ViewGroup keys = (android.view.ViewGroup) root.getChildAt(3);
        ((EditText) keys.getChildAt(0)).setText("api-key-1");
        ((EditText) keys.getChildAt(1)).setText("secret-key-1");
        android.view.ViewGroup ark = (android.view.ViewGroup) root.getChildAt(4);
        ((EditText) ark.getChildAt(1)).setText("ark-key-1");
        ((EditText) ark.getChildAt(2)).setText("ep-1");
        ((android.view.ViewGroup) root.getChildAt(6)).getChildAt(0).performClick();
        SharedPreferences prefs = this.service.getSharedPreferences("TextRecognitionSettings", 0);
        assertEquals("baidu_ocr", prefs.getString("recognition_engine", ""));
        assertEquals("api-key-1", prefs.getString("baidu_api_key", ""));

        assertEquals("Hello World", recognize("Hello World"));
        prefs.edit().putString("recognition_engine", "rapid_ocr").commit();
        assertEquals("Quiet River", recognize("Quiet River"));
        // its copy button puts the recognised text on the clipboard
        android.view.ViewGroup result = (android.view.ViewGroup) FloatWindowUtils.getFloatView("textRecognitionResult");
        result.findViewById(R.id.tv_copy_original).performClick();
        String copied = ((android.content.ClipboardManager) this.service.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("Quiet River", copied);
        prefs.edit().putString("recognition_engine", "baidu_ocr").commit();
        assertEquals(this.service.getString(R.string.baidu_ocr_result_empty), recognize(""));

        // AI correction goes to Volcengine Ark with the key and endpoint of the settings
        EditText input = new EditText(this.service);
        new AiCorrectConfigCallback("Hello World", new TextView(this.service), this.service, new View(this.service), input).onSuccess("{\"content\":\"批改\"}");
        waitFor(() -> input.length() > 0);
        assertEquals("Hello World", input.getText().toString());
    }

    @Test
    public void aiCorrectionConfigThatIsNoJsonRestoresTheButton() {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        TextView button = new TextView(this.service);
        button.setEnabled(false);
        View loading = new View(this.service);
        new AiCorrectConfigCallback("文本", button, this.service, loading, new EditText(this.service)).onSuccess("<html>");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, loading.getVisibility());
        TextView message = OverlayToastUtil.toastView.findViewById(R.id.tv_msg);
        assertEquals(this.service.getString(R.string.ai_config_parse_failed), message.getText().toString());
    }

    static String post(String url, HashMap<String, String> params) throws InterruptedException {
        String[] reply = new String[1];
        HttpRequestUtil.sendRequest(url, "POST", null, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(IOException e) {
                reply[0] = "";
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void aiDrawingReplyIsDrawnAndPlacedOnTheCanvas() throws Exception {
        Backend.start();
        HashMap<String, String> p = new HashMap<>();
        p.put("phone", "13800005678");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            post("https://app.example/user/send_sms_code/", p);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("code for 13800005678: (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue(m.find());
        HashMap<String, String> login = new HashMap<>();
        login.put("account", "13800005678");
        login.put("code", m.group(1));
        login.put("device_id", "d2");
        String token = new JSONObject(post("https://backend.example/user/login_new_2/", login)).getJSONObject("data").getString("token");
        this.service.getSharedPreferences("user_prefs", 0).edit().putString("token", token).commit();
        ScreenDrawingView canvas = new ScreenDrawingView(this.service);
        this.service.drawingView = canvas;

        // two prompts, each placed where the canvas is tapped
        int[][] taps = {{150, 150}, {150, 380}};
        String[] prompts = {"小房子", "大树"};
        for (int i = 0; i < 2; i++) {
            this.service.savedPaths = null;
            EditText prompt = new EditText(this.service);
            prompt.setText(prompts[i]);
            new FloatingMenuClickListener(1, this.service, prompt, new Handler[1], new Runnable[1]).onClick(prompt);
            waitFor(() -> this.service.savedPaths != null);
            assertEquals(2, this.service.savedPaths.size());
            assertEquals(Color.parseColor("#3F51B5"), this.service.savedPaints.get(0).getColor());

            // The finished status opens the preview; "place" takes the strokes, a tap puts them there.
            waitFor(() -> Integer.valueOf(1).equals(this.service.aiDrawingStatusView.getTag()));
            this.service.aiDrawingStatusView.performClick();
            assertNotNull(FloatWindowUtils.getFloatView("ai_drawing_preview"));
            new ServiceCallback(this.service, 7).onClick(canvas);
            assertNull(FloatWindowUtils.getFloatView("ai_drawing_preview"));
            long now = SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, taps[i][0], taps[i][1], 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, taps[i][0], taps[i][1], 0));
        }
        for (int[] tap : taps) {
            // each drawing is centred on its tap: the row through the tap crosses its frame
            boolean drawn = false;
            for (int x = tap[0] - 100; x < tap[0] + 100; x++) {
                drawn |= canvas.cacheBitmap.getPixel(x, tap[1]) == Color.parseColor("#3F51B5");
            }
            assertTrue(drawn);
        }
    }

    /** The AI drawing prompt closes on the back key (BackKeyCancelRemoveListener) and opens again. */
    @Test
    public void aiDrawingPromptClosesOnBackAndOpensAgain() {
        this.service.showAiDrawingWindow();
        View prompt = FloatWindowUtils.getFloatView("ai_drawing_window");
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        prompt.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertNull(prompt.getParent());

        this.service.showAiDrawingWindow();
        assertNotNull(FloatWindowUtils.getFloatView("ai_drawing_window").getParent());
        FloatWindowUtils.removeFloatView("ai_drawing_window");
    }

    @Test
    @Config(shadows = {ShadowScreenCapture.class, ShadowScreenFrames.class})
    public void colourPickedFromTheScreenBecomesThePenColour() throws Exception {
        this.service.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        View swatch = new View(this.service);
        swatch.setBackgroundColor(Color.rgb(18, 52, 86));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(100, 100, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        this.service.windowManager.addView(swatch, params);
        MediaProjectionHelper.handleActivityResult(0, Activity.RESULT_OK, new Intent(), null, null);
        Robolectric.buildService(MediaProjectionService.class, MediaProjectionHelper.serviceIntent).create().startCommand(0, 1);

        // the ballpoint pen's settings: pick from the screen, then touch the swatch
        this.service.showPenSettings(1);
        this.service.penSettingsView.findViewById(R.id.btn_pick_color).performClick();
        WindowManager wm = (WindowManager) this.service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        ScreenColorPickOverlay[] overlay = new ScreenColorPickOverlay[1];
        waitFor(() -> {
            for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
                overlay[0] = v instanceof ScreenColorPickOverlay ? (ScreenColorPickOverlay) v : overlay[0];
            }
            return overlay[0] != null;
        });
        long now = SystemClock.uptimeMillis();
        overlay[0].onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay[0].onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50.5f, 50.5f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(18, 52, 86), ScreenDrawingView.bpColor);
    }
}
