package com.welsarex.miu.run;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Issue 59: the start command lets each step's time pass on the app's clock, no less and no more. */
public class AppRunnerTest extends AppRunner {

    @Override
    @Test
    @Config(shadows = ShadowActivityRelaunch.class)
    public void run() throws Exception {
        File dir = Files.createTempDirectory("run").toFile();
        Files.write(new File(dir, "wait.steps").toPath(), "wait 1000\n".getBytes());
        System.setProperty("steps", dir + "/wait.steps");
        System.setProperty("out", dir.getPath());
        long t = SystemClock.uptimeMillis();
        try {
            super.run();
        } finally {
            System.clearProperty("steps");
            System.clearProperty("out");
        }
        // the start's 500 ms, the wait's 1000 and the 300 after the step
        assertEquals(1800, SystemClock.uptimeMillis() - t);
    }
}
