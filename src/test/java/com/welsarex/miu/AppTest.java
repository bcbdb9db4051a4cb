package com.welsarex.miu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import unnamed.CrashHandler;

/** The start-up work of App: a crash is logged on the device and sent once privacy is agreed. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void crashIsLoggedThenUploadedAndCleared() throws Exception {
        Backend.start();
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        final Throwable[] passedOn = new Throwable[1];
        CrashHandler handler = new CrashHandler(app, new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        });
        IllegalStateException crash = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn[0]);
        File logs = new File(app.getFilesDir(), "crash_logs");
        assertEquals(1, logs.listFiles().length);
        SharedPreferences prefs = app.getSharedPreferences("crash_upload_prefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("crash_pending", false));

        // Nothing leaves the device before the privacy agreement; agreeing starts the upload.
        App.onPrivacyAgreed();
        for (int i = 0; i < 1000 && (logs.listFiles().length > 0 || prefs.getBoolean("crash_pending", false)); i++) {
            Thread.sleep(10);
        }
        assertEquals(0, logs.listFiles().length);
        assertFalse(prefs.getBoolean("crash_pending", false));
    }
}
