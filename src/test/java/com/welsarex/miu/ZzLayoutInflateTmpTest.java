package com.welsarex.miu;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// TEMPORARY (layout helper): inflates every layout once and prints failures. Deleted after use.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZzLayoutInflateTmpTest {
    @Test
    public void inflateAll() throws Exception {
        Context ctx = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
        int ok = 0, bad = 0;
        for (java.lang.reflect.Field f : R.layout.class.getFields()) {
            int id = f.getInt(null);
            try {
                LayoutInflater.from(ctx).inflate(id, new FrameLayout(ctx), false);
                ok++;
            } catch (Throwable t) {
                bad++;
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                System.out.println("INFLATE-FAIL " + f.getName() + " : " + c);
            }
        }
        System.out.println("INFLATE ok=" + ok + " bad=" + bad);
    }
}
