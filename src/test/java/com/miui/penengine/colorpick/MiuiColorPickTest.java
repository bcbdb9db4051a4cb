package com.miui.penengine.colorpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.miui.penengine.pencil.PencilManager;
import com.xiaomi.touchservice.pencilengine.PencilEngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiuiColorPickTest {

    /**
     * CrossAppColorPickActivity's init binds the system pen service; on connection the client
     * registers its callback, with its package name when the engine version setting matches, and
     * a colour pick the service cannot start is reported as failed.
     */
    @Test
    public void initBindsPenServiceAndRegistersCallback() {
        Application app = RuntimeEnvironment.getApplication();
        PencilManager.sInstance = null;
        PencilEngineStandIn engine = new PencilEngineStandIn();
        ComponentName service = new ComponentName(PencilManager.TOUCH_SERVICE_PACKAGE, PencilManager.PENCIL_ENGINE_SERVICE_CLASS);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service, engine);
        Settings.System.putString(app.getContentResolver(), PencilManager.STYLUS_ENGINE_VERSION_KEY, PencilManager.ENGINE_VERSION);

        assertTrue(MiuiColorPick.init(app));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(engine.callback);
        assertEquals(app.getPackageName(), engine.packageName);
        assertFalse(MiuiColorPick.triggerColorPicking());
    }

    /** The pen service dies and the colour pick is then released: the delayed reconnect finds no context and does nothing. */
    @Test
    public void releaseAfterServiceDeathSkipsTheReconnect() {
        Application app = RuntimeEnvironment.getApplication();
        PencilManager.sInstance = null;
        ComponentName service = new ComponentName(PencilManager.TOUCH_SERVICE_PACKAGE, PencilManager.PENCIL_ENGINE_SERVICE_CLASS);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service, new PencilEngineStandIn());
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        assertTrue(MiuiColorPick.init(app));
        shadowOf(Looper.getMainLooper()).idle();

        PencilManager.getInstance().binderDied();
        PencilManager.getInstance().releaseFlags(2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(PencilManager.getInstance().mBound);
    }
}
