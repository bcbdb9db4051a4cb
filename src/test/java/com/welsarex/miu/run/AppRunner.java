package com.welsarex.miu.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command: runs the app in its host, Robolectric, as a person would use it. It starts the
 * launcher activity (or -Dstart=fully.qualified.Activity), follows the activities and services the app
 * starts, performs the steps of the file given as -Dsteps=FILE one by one, and after each writes a PNG
 * of what is on screen (activity and overlay windows) to -Dout=DIR and prints the visible texts and toasts.
 * Steps, one a line ('#' starts a comment): click ID | click text:TEXT | longclick ID | type ID TEXT |
 * type ID code:CONTACT (the last verification or group code that the stand-in's log shows for CONTACT) |
 * back | restart (a later start of the app: all its activities and services end, its files and preferences stay) | wait MS | swipe X1 Y1 X2 Y2 [X3 Y3 ...] | tap X Y | hold X Y MS [X2 Y2 ...] (press and hold, then slide) |
 * key NAME (e.g. VOLUME_UP) | enter ID (the keyboard's action key) | select ID START END |
 * pick FILE... (the file or files that a later file chooser returns). ID is a view id name of the app (android:NAME for
 * the framework's, e.g. android:button1 of a dialog). A step reaches a view, a window or a key only as a person's
 * touch or key on a device would (see reach, window, focused), else it fails and names what lies on top;
 * a click or longclick on a disabled view fails too, naming it.
 * Not a test: run it with run.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h760dp-xhdpi", shadows = {ShadowScreenCapture.class, ShadowScreenFrames.class, ShadowPdfRenderer.class, ShadowScreenRecorder.class, ShadowWindowCopy.class})
public class AppRunner {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final java.util.Map<ActivityController<? extends Activity>, Object[]> callers = new java.util.HashMap<>();
    private Application app;
    private File out;
    private int toasts;
    private File picked;
    private final List<File> more = new ArrayList<>();
    private final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();

    @Test
    @Config(shadows = ShadowActivityRelaunch.class)
    public void run() throws Exception {
        // the stand-in's log goes on to stdout and is kept, for the verification codes that a person reads there
        final java.io.PrintStream stdout = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int c) {
                stdout.write(c);
                log.write(c);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                stdout.write(b, off, len);
                log.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8));
        // the app's backend stand-in (stubs/backend), unless one is already running standalone
        backend.Backend.start();
        // each window stands where the device's window manager puts it: by its size, gravity, x and y (the host's
        // default puts it at x, y as large as the screen, so a window at the bottom stood at the top)
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        app = RuntimeEnvironment.getApplication();
        // frames come with the clock, every 15 ms, so an endless animation (the recharge page's bubbles) lets time pass
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // a device has an android id, which the login sends; the host's is empty
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // the device's album, where screenshots are saved
        MediaStoreStandIn.register();
        // the device's storage: one root that holds Pictures and Documents (the host keeps Pictures apart)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(null).toPath());
        // the device's system pen service, which the pen engine binds by its component name
        android.content.ComponentName pen = new android.content.ComponentName(com.miui.penengine.pencil.PencilManager.TOUCH_SERVICE_PACKAGE,
                com.miui.penengine.pencil.PencilManager.PENCIL_ENGINE_SERVICE_CLASS);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(pen), pen, new com.xiaomi.touchservice.pencilengine.PencilEngineStandIn());
        out = new File(System.getProperty("out", "target/run"));
        out.mkdirs();
        String start = System.getProperty("start", "");
        Intent intent;
        if (start.isEmpty()) {
            intent = launcherIntent();
        } else {
            intent = new Intent().setClassName(app.getPackageName(), start);
        }
        launch(intent);
        settle(500);
        shot(0, "start");
        String steps = System.getProperty("steps", "");
        if (steps.isEmpty()) {
            return;
        }
        int n = 0;
        for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            n++;
            try {
                step(line);
            } catch (Throwable t) {
                System.out.println("[step " + n + "] FAILED " + line + ": " + t);
            }
            settle(300);
            shot(n, line);
        }
    }

    @org.junit.After
    public void done() {
        System.clearProperty("robolectric.windowManager.useRequestedSize");
    }

    /** The manifest's launcher activity, as the home screen starts it. */
    private Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(app.getPackageName(), info.activityInfo.name);
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent);
        activities.add(ctl);
        ctl.setup();
    }

    /**
     * Lets MS pass, all of it, in twenty rounds: each runs the main looper for its share of the time left (the app's
     * animations get their frames and its delayed messages come on time), then creates what the app started and drops
     * what it finished.
     */
    private void settle(long ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, end - SystemClock.uptimeMillis()) / (20 - round), TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null && picked != null && (Intent.ACTION_GET_CONTENT.equals(next.getAction()) || Intent.ACTION_PICK.equals(next.getAction())
                        || Intent.ACTION_OPEN_DOCUMENT.equals(next.getAction()))) {
                    // the system's file chooser: the person picks the file of the last 'pick' step
                    System.out.println("[host] picked: " + picked + (more.isEmpty() ? "" : " " + more));
                    Intent result = new Intent().setData(android.net.Uri.fromFile(picked.getAbsoluteFile()));
                    if (!more.isEmpty()) {
                        // several files, as a chooser that allows multiple returns them
                        android.content.ClipData clip = android.content.ClipData.newRawUri("", result.getData());
                        for (File f : more) {
                            clip.addItem(new android.content.ClipData.Item(android.net.Uri.fromFile(f.getAbsoluteFile())));
                        }
                        result.setClipData(clip);
                    }
                    shadowOf(top().get()).receiveResult(next, Activity.RESULT_OK, result);
                    continue;
                }
                if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                    // the system's overlay permission screen: the person grants it
                    System.out.println("[host] granted: overlay permission");
                    org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                    continue;
                }
                if (android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS.equals(next.getAction())) {
                    // the system's accessibility settings: the person switches the app's service on, the system binds it
                    for (ResolveInfo ri : app.getPackageManager().queryIntentServices(new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName()), 0)) {
                        android.content.ComponentName cn = new android.content.ComponentName(app, ri.serviceInfo.name);
                        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, cn.flattenToString());
                        Service bound = null;
                        for (Service s : services) {
                            bound = s.getClass().getName().equals(ri.serviceInfo.name) ? s : bound;
                        }
                        if (bound == null) {
                            bound = Robolectric.buildService(Class.forName(ri.serviceInfo.name).asSubclass(Service.class)).create().get();
                            services.add(bound);
                        }
                        java.lang.reflect.Method connected = android.accessibilityservice.AccessibilityService.class.getDeclaredMethod("onServiceConnected");
                        connected.setAccessible(true);
                        connected.invoke(bound);
                        System.out.println("[host] accessibility service on and bound: " + cn.flattenToShortString());
                    }
                    continue;
                }
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    // the system's permission dialog: the person allows
                    org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(top().get()).getLastRequestedPermission();
                    System.out.println("[host] granted: " + String.join(", ", asked.requestedPermissions));
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    top().get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                    continue;
                }
                if (next.getComponent() == null) {
                    System.out.println("[host] intent for another app: " + next);
                    continue;
                }
                if (!next.getComponent().getPackageName().equals(app.getPackageName())) {
                    // the system's screen-capture consent: the person grants it
                    System.out.println("[host] granted: " + next.getComponent().flattenToShortString());
                    shadowOf(top().get()).receiveResult(next, Activity.RESULT_OK, new Intent());
                    continue;
                }
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    // a new task in place of the old one: the system ends the old task's screens
                    for (int i = activities.size() - 1; i >= 0; i--) {
                        (i == activities.size() - 1 ? activities.get(i).pause().stop() : activities.get(i)).destroy();
                    }
                    activities.clear();
                    callers.clear();
                }
                int at = -1;
                for (int i = 0; i < activities.size(); i++) {
                    at = activities.get(i).get().getClass().getName().equals(next.getComponent().getClassName()) ? i : at;
                }
                int mode = at < 0 ? 0 : app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
                boolean clear = at >= 0 && ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                        || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE);
                if (clear) {
                    // the system finishes the screens above the activity's topmost instance (CLEAR_TOP, or a singleTask
                    // or singleInstance activity already running); that one gets the intent (SINGLE_TOP, or a launch
                    // mode other than standard) or is finished too and started anew
                    boolean keep = (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                            || mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
                    int from = keep ? at + 1 : at;
                    boolean above = from < activities.size();
                    for (int i = activities.size() - 1; i >= from; i--) {
                        (i == activities.size() - 1 ? activities.get(i).pause().stop() : activities.get(i)).destroy();
                        callers.remove(activities.get(i));
                    }
                    activities.subList(from, activities.size()).clear();
                    if (keep) {
                        (above ? top().newIntent(next).restart() : top().pause().newIntent(next)).resume();
                        continue;
                    }
                }
                ActivityController<? extends Activity> caller = activities.isEmpty() ? null : top();
                if (caller != null && !clear) {
                    caller.pause().stop();
                }
                launch(next);
                callers.put(top(), new Object[] {caller, next});
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // another package's service (the system pen service) is the device's, not the app's
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                Service existing = null;
                for (Service s : services) {
                    if (s.getClass() == c) {
                        existing = s;
                    }
                }
                if (existing == null) {
                    existing = Robolectric.buildService(c, next).create().get();
                    services.add(existing);
                }
                existing.onStartCommand(next, 0, services.size());
            }
            // the system's list of running services (a service that stopped itself is destroyed)
            List<android.app.ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (Service s : new ArrayList<>(services)) {
                if (shadowOf(s).isStoppedBySelf()) {
                    services.remove(s);
                    s.onDestroy();
                    continue;
                }
                android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
                info.service = new android.content.ComponentName(s, s.getClass());
                running.add(info);
            }
            shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
            for (int i = 0; i < activities.size(); i++) {
                if (ShadowActivityRelaunch.relaunch.remove(activities.get(i).get())) {
                    relaunch(i);
                }
            }
            while (!activities.isEmpty() && top().get().isFinishing()) {
                ActivityController<? extends Activity> done = activities.remove(activities.size() - 1);
                done.pause().stop().destroy();
                Object[] from = callers.remove(done);
                if (!activities.isEmpty() && from != null && from[0] == top()) {
                    // an activity started for a result hands it to its caller, as the system does
                    try {
                        shadowOf(top().get()).receiveResult((Intent) from[1], shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    } catch (NullPointerException startedWithoutResult) {
                        // started with startActivity: nothing to hand back
                    }
                }
                if (!activities.isEmpty()) {
                    top().restart().resume();
                }
            }
        }
    }

    /** A relaunch as the device does it: the state saved, the old instance destroyed, a new one created from that state. */
    private void relaunch(int i) {
        ActivityController<? extends Activity> old = activities.get(i);
        boolean top = i == activities.size() - 1;
        if (top) {
            old.pause().stop();
        }
        android.os.Bundle state = new android.os.Bundle();
        old.saveInstanceState(state).destroy();
        ActivityController<? extends Activity> fresh = Robolectric.buildActivity(old.get().getClass(), old.get().getIntent());
        activities.set(i, fresh);
        fresh.setup(state);
        if (!top) {
            fresh.pause().stop();
        }
    }

    private ActivityController<? extends Activity> top() {
        return activities.get(activities.size() - 1);
    }

    private void step(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "click":
                // a text may hold spaces: the rest of the line
                enabled(reach(p.length > 2 && p[1].startsWith("text:") ? p[1] + " " + p[2] : p[1])).performClick();
                break;
            case "longclick":
                enabled(reach(p[1])).performLongClick();
                break;
            case "type":
                View v = keyed(reach(p[1]));
                String text = p.length > 2 ? p[2] : "";
                if (text.startsWith("code:")) {
                    // the last verification or group code that the stand-in's log shows for that phone or address
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("code for " + java.util.regex.Pattern.quote(text.substring(5)) + ": (\\d+)")
                            .matcher(new String(log.toByteArray(), StandardCharsets.UTF_8));
                    while (m.find()) {
                        text = m.group(1);
                    }
                }
                ((EditText) v).setText(text);
                break;
            case "pick":
                picked = new File(p[1]);
                more.clear();
                for (String f : p.length > 2 ? p[2].trim().split("\\s+") : new String[0]) {
                    more.add(new File(f));
                }
                break;
            case "restart":
                // a later start: the app's process ends (its activities, services and windows go, its files and
                // preferences stay), then the launcher starts it again; static fields keep their values (one JVM)
                if (!activities.isEmpty()) {
                    top().pause().stop();
                }
                while (!activities.isEmpty()) {
                    activities.remove(activities.size() - 1).destroy();
                }
                for (Service s : services) {
                    s.onDestroy();
                }
                services.clear();
                shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
                for (View w : roots()) {
                    WindowManagerGlobal.getInstance().removeView(w, true);
                }
                shadowOf(app).clearNextStartedActivities();
                launch(launcherIntent());
                break;
            case "wait":
                // the app's own threads (a capture's pause before it reads the screen) get real time too, up to a second
                Thread.sleep(Math.min(Long.parseLong(p[1]), 1000));
                long until = SystemClock.uptimeMillis() + Long.parseLong(p[1]);
                while (SystemClock.uptimeMillis() < until) {
                    settle(Math.min(300, until - SystemClock.uptimeMillis()));
                }
                break;
            case "tap":
                // a tap, or taps in quick succession at the further points (the point twice: a double tap), 250 ms apart
                String[] t = line.split("\\s+");
                for (int i = 1; i + 1 < t.length; i += 2) {
                    if (i > 1) {
                        settle(250);
                    }
                    touch(Float.parseFloat(t[i]), Float.parseFloat(t[i + 1]), Float.parseFloat(t[i]), Float.parseFloat(t[i + 1]));
                }
                break;
            case "hold":
                // press and hold X Y for MS, then slide on through the further points, if any, and let go
                String[] h = line.split("\\s+");
                touch(Float.parseFloat(h[1]), Float.parseFloat(h[2]), Float.parseFloat(h[1]), Float.parseFloat(h[2]), 0);
                long held = SystemClock.uptimeMillis() + Long.parseLong(h[3]);
                while (SystemClock.uptimeMillis() < held) {
                    settle(Math.min(100, held - SystemClock.uptimeMillis()));
                }
                t0 = SystemClock.uptimeMillis();
                float[] on = {Float.parseFloat(h[1]), Float.parseFloat(h[2])};
                for (int i = 4; i + 1 < h.length; i += 2) {
                    touch(on[0], on[1], Float.parseFloat(h[i]), Float.parseFloat(h[i + 1]), 0);
                    on = new float[] {Float.parseFloat(h[i]), Float.parseFloat(h[i + 1])};
                }
                touch(on[0], on[1], on[0], on[1], MotionEvent.ACTION_UP);
                break;
            case "back":
            case "key":
                // a key press (KEYCODE name without its prefix, e.g. VOLUME_UP; back is BACK) and its release, to the
                // focused window as on a device: the topmost that is focusable (a dialog before its activity)
                int code = android.view.KeyEvent.keyCodeFromString(p[0].equals("back") ? "BACK" : p[1]);
                View kw = focused();
                kw.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
                kw.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
                break;
            case "enter":
                // the keyboard's action key (go, search, done) in a text field
                TextView field = (TextView) keyed(reach(p[1]));
                int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
                break;
            case "select":
                // select characters START to END of a text field
                String[] r = p[2].split("\\s+");
                android.text.Selection.setSelection(((EditText) reach(p[1])).getText(), Integer.parseInt(r[0]), Integer.parseInt(r[1]));
                break;
            case "swipe":
                String[] s = line.split("\\s+");
                float[] pts = new float[s.length - 1];
                for (int i = 0; i < pts.length; i++) {
                    pts[i] = Float.parseFloat(s[i + 1]);
                }
                touch(pts);
                break;
            default:
                throw new IllegalArgumentException("unknown step");
        }
    }

    /** A swipe through the points x1 y1 x2 y2 x3 y3 ... (a closed one for a lasso), leg by leg. */
    private void touch(float... p) {
        touch(p[0], p[1], p[2], p[3], p.length > 4 ? 0 : MotionEvent.ACTION_UP);
        for (int i = 2; i + 3 < p.length; i += 2) {
            touch(p[i], p[i + 1], p[i + 2], p[i + 3], i + 4 < p.length ? 0 : MotionEvent.ACTION_UP);
        }
    }

    private View target;
    private int[] at = new int[2];
    private long t0;
    private long downAt;

    /**
     * A touch gesture in screen pixels, sent to the window that takes a touch at its start point; a swipe
     * through more points goes on from the first leg's window without a new down (end 0: no up).
     */
    private void touch(float x1, float y1, float x2, float y2, int end) {
        boolean down = target == null;
        if (down) {
            target = window(x1, y1);
            if (target == null) {
                throw new IllegalStateException("no window at " + x1 + "," + y1);
            }
            at = position(target);
        }
        int steps = 10;
        if (down) {
            t0 = SystemClock.uptimeMillis();
            downAt = t0;
            send(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x1 - at[0], y1 - at[1], 0));
        }
        for (int i = 1; i <= steps; i++) {
            float x = x1 + (x2 - x1) * i / steps;
            float y = y1 + (y2 - y1) * i / steps;
            t0 += 16;
            send(MotionEvent.obtain(downAt, t0, MotionEvent.ACTION_MOVE, x - at[0], y - at[1], 0));
        }
        if (end == MotionEvent.ACTION_UP) {
            send(MotionEvent.obtain(downAt, t0 + 16, MotionEvent.ACTION_UP, x2 - at[0], y2 - at[1], 0));
            target = null;
        }
    }

    /**
     * Sends a touch event to the gesture's window once every window stands where it now is (a ball moved by
     * updateViewLayout, drop targets just added), as a device lays its windows out in the frame before it delivers the
     * next touch: a view's getLocationOnScreen is its place on screen, during a gesture too.
     */
    private void send(MotionEvent e) {
        try {
            java.lang.reflect.Method traversal = android.view.ViewRootImpl.class.getDeclaredMethod("doTraversal");
            traversal.setAccessible(true);
            for (View r : roots()) {
                // the window's root (its view's parent, none once it is removed); only one whose layout is pending is laid out
                if (r.getParent() != null) {
                    traversal.invoke(r.getParent());
                }
            }
        } catch (ReflectiveOperationException x) {
            throw new IllegalStateException(x);
        }
        target.dispatchTouchEvent(e);
    }

    /**
     * The window that takes a touch at X Y on screen, as on a device: from the top, a touchable window that
     * holds the point, or a modal one (focusable and not FLAG_NOT_TOUCH_MODAL: a dialog, an activity) wherever it is.
     */
    private static View window(float x, float y) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View r = roots.get(i);
            int flags = r.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) r.getLayoutParams()).flags : 0;
            int[] pos = position(r);
            boolean in = x >= pos[0] && y >= pos[1] && x < pos[0] + r.getWidth() && y < pos[1] + r.getHeight();
            if (r.isShown() && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (in
                    || (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0)) {
                return r;
            }
        }
        return null;
    }

    /** The focused window, which takes the keys and the keyboard's input: the topmost focusable one. */
    private static View focused() {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View r = roots.get(i);
            if (r.isShown() && (!(r.getLayoutParams() instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) r.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)) {
                return r;
            }
        }
        throw new IllegalStateException("no window takes keys");
    }

    /** A disabled view takes a touch but does nothing, as on a device: the step fails, naming it. */
    private static View enabled(View v) {
        if (!v.isEnabled()) {
            throw new IllegalStateException("disabled: " + name(v));
        }
        return v;
    }

    /** The view, if the keyboard types into it: its window is the focused one. */
    private static View keyed(View v) {
        if (v.getRootView() != focused()) {
            throw new IllegalStateException("keys go to another window: " + name(focused()));
        }
        return v;
    }

    /**
     * The view, scrolled into view as a person scrolls to it, if a touch at the middle of its part on screen reaches
     * it as on a device: the window that takes that touch is the view's, and there the topmost view that takes
     * touches is the view, one within it or one that holds it; else the step fails and names what lies on top.
     * The view is reached where it is drawn (its and its parents' translation too): one that still moves (a window
     * sliding in) is waited for, frame by frame, till it rests, as a person waits; past a second the step fails. The
     * page is scrolled only if a touch reaches it there (the view's part on screen, else the nearest holder on
     * screen), so a step that fails leaves the screen as it was.
     */
    private View reach(String name) {
        View v = null;
        int[] was = null;
        int[] now = new int[2];
        for (int still = 0, frame = 0; still < 2; frame++) {
            if (frame > 60) {
                throw new IllegalStateException("still moving: " + name(v));
            }
            if (frame > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            }
            // found again each frame: a window rebuilt meanwhile (a toolbar refreshed) holds a new view
            v = find(name);
            v.getLocationOnScreen(now);
            still = java.util.Arrays.equals(now, was) ? still + 1 : 0;
            was = now.clone();
        }
        android.graphics.Rect r = new android.graphics.Rect();
        if (!v.getGlobalVisibleRect(r) || r.width() < v.getWidth() || r.height() < v.getHeight()) {
            View s = v;
            while (!s.getGlobalVisibleRect(r) && s.getParent() instanceof View) {
                s = (View) s.getParent();
            }
            if (s.getGlobalVisibleRect(r)) {
                touched(s, r);
            }
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        }
        if (!v.getGlobalVisibleRect(r)) {
            throw new IllegalStateException("not on screen: " + name(v) + ", " + v.getWidth() + "x" + v.getHeight() + " px");
        }
        touched(v, r);
        return v;
    }

    /** Fails, naming what lies on top, unless a touch at the middle of R (v's part on screen, in its window) reaches v. */
    private static void touched(View v, android.graphics.Rect r) {
        View root = v.getRootView();
        int[] pos = position(root);
        View w = window(pos[0] + r.exactCenterX(), pos[1] + r.exactCenterY());
        if (w != root) {
            throw new IllegalStateException("under the window " + (w == null ? "-" : name(w)) + " at " + (pos[0] + r.centerX()) + "," + (pos[1] + r.centerY()));
        }
        View hit = hit(root, r.exactCenterX(), r.exactCenterY());
        if (hit != null && !holds(v, hit) && !holds(hit, v)) {
            throw new IllegalStateException("under " + name(hit) + " at " + (pos[0] + r.centerX()) + "," + (pos[1] + r.centerY()));
        }
    }

    private static boolean holds(View outer, View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c == outer) {
                return true;
            }
        }
        return false;
    }

    /**
     * The topmost view at X Y (in v, from its left and top) that takes a touch, as a touch's dispatch finds it:
     * the children from the top (by Z, then drawing order), a view that is clickable or listens for touches.
     */
    private static View hit(View v, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            List<View> order = new ArrayList<>();
            for (int i = 0; i < g.getChildCount(); i++) {
                order.add(g.getChildAt(i));
            }
            ArrayList<View> byZ = g.buildTouchDispatchChildList();
            if (byZ != null) {
                order = new ArrayList<>(byZ);
                byZ.clear();
            }
            for (int i = order.size() - 1; i >= 0; i--) {
                View c = order.get(i);
                float[] p = {x + g.getScrollX() - c.getLeft(), y + g.getScrollY() - c.getTop()};
                android.graphics.Matrix m = new android.graphics.Matrix();
                c.getMatrix().invert(m);
                m.mapPoints(p);
                View h = c.getVisibility() == View.VISIBLE && p[0] >= 0 && p[1] >= 0 && p[0] < c.getWidth() && p[1] < c.getHeight() ? hit(c, p[0], p[1]) : null;
                if (h != null) {
                    return h;
                }
            }
        }
        String own;
        try {
            // a view of the app's own that handles touches itself
            own = v.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass().getName();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        return v.isClickable() || v.isLongClickable() || shadowOf(v).getOnTouchListener() != null
                || !(own.startsWith("android") || own.startsWith("com.android") || own.startsWith("com.google")) ? v : null;
    }

    /** A view as a message names it: its class, id and texts. */
    private static String name(View v) {
        StringBuilder texts = new StringBuilder();
        collect(v, texts);
        String id = "";
        try {
            id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException generated) {
            // an id the code made, not a resource's
        }
        String t = texts.toString().trim().replace("\n  ", " ");
        return v.getClass().getSimpleName() + id + (t.isEmpty() ? "" : " (" + (t.length() > 100 ? t.substring(0, 100) + "…" : t) + ")");
    }

    private View find(String name) {
        if (name.startsWith("text:")) {
            String text = name.substring(5);
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = findText(roots.get(i), text);
                if (v != null) {
                    return v;
                }
            }
            throw new IllegalStateException("no view with text " + text);
        }
        int id = name.startsWith("android:")
                ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalStateException("no shown view " + name);
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Every window's root view, bottom first (the activity windows and the overlays the app adds). */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
            // z-order as on a device: by window type (activity, then dialogs, panels, overlays), then by age
            views.sort(java.util.Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0));
            // a sub-window (a popup) sits right above its parent window, the newer one above the older
            List<View> subs = new ArrayList<>(views);
            java.util.Collections.reverse(subs);
            for (View v : subs) {
                WindowManager.LayoutParams lp = v.getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) v.getLayoutParams() : null;
                if (lp == null || lp.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW || lp.type > WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                    continue;
                }
                for (View p : subs) {
                    if (p != v && p.getWindowToken() == lp.token) {
                        views.remove(v);
                        views.add(views.indexOf(p) + 1, v);
                    }
                }
            }
            // a destroyed activity's windows (its dialogs too) are gone, as the device removes them with it
            views.removeIf(v -> destroyed(v.getContext()));
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean destroyed(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && ((Activity) c).isDestroyed();
    }

    private static int[] position(View root) {
        int[] pos = new int[2];
        root.getLocationOnScreen(pos);
        if (pos[0] == 0 && pos[1] == 0 && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            // a window not laid out yet: where the window manager puts it, by its gravity (none: the middle), x and y
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            android.util.DisplayMetrics dm = root.getResources().getDisplayMetrics();
            android.graphics.Rect frame = new android.graphics.Rect();
            android.view.Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new android.graphics.Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, frame);
            pos[0] = frame.left;
            pos[1] = frame.top;
        }
        return pos;
    }

    private void shot(int n, String what) throws Exception {
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        StringBuilder texts = new StringBuilder();
        compose(new Canvas(bmp), texts);
        File png = new File(out, String.format("step-%02d.png", n));
        try (FileOutputStream fo = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        String act = activities.isEmpty() ? "-" : top().get().getClass().getSimpleName();
        System.out.println("[step " + n + "] " + what + " -> " + png + " (" + act + ")");
        System.out.print(texts);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Draws every shown window where it stands and collects the texts on screen. */
    static void compose(Canvas canvas, StringBuilder texts) {
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int h = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        canvas.drawColor(Color.DKGRAY);
        for (View root : roots()) {
            if (!root.isShown()) {
                continue;
            }
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                int ws = lp != null && lp.width > 0 ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(w, lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
                int hs = lp != null && lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(h, lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
                root.measure(ws, hs);
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            int[] pos = position(root);
            // the window's own alpha (a faded ball, a target faded out) as the screen shows it
            canvas.saveLayerAlpha(null, (int) (root.getAlpha() * 255));
            canvas.translate(pos[0], pos[1]);
            // a device's frame stamps its time, by which a view's running Animation (bars sliding out) moves on
            Object info = ReflectionHelpers.getField(root, "mAttachInfo");
            if (info != null) {
                ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
            }
            root.draw(canvas);
            canvas.restore();
            // a window faded out (alpha 0: drop targets after a drag) shows no text
            if (root.getAlpha() > 0) {
                collect(root, texts);
            }
        }
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append("  | ").append(t.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
