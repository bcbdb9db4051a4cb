package com.welsarex.miu.pen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miui.penengine.auth.MiuiAuthHelper;
import com.miui.penengine.onestroke.MiuiOneStroke;
import com.miui.penengine.pencil.PencilManager;
import com.miui.penengine.stylus.NativePathEstimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaomiStylusEngineTest {

    /**
     * The engine asks the pen engine for auth and ShapeDetect asks it for the one-stroke shape. A
     * host without the system pen engine jar refuses both, and only stroke estimation is offered.
     */
    @Test
    public void withoutSystemPenEngineAuthAndOneStrokeAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] answered = {false};

        XiaomiStylusEngine engine = new XiaomiStylusEngine(app);
        XiaomiStylusEngine.setOneStrokeStopTime(300);

        assertFalse(PencilManager.isSupported());
        assertTrue(PencilManager.sStrokeEstimate instanceof NativePathEstimator);
        assertFalse(MiuiAuthHelper.initAuthService(engine.appContext, success -> answered[0] = true));
        assertFalse(MiuiOneStroke.isFeatureEnable(engine.appContext));
        assertNull(MiuiOneStroke.getPath());
        assertFalse(answered[0]);
    }
}
