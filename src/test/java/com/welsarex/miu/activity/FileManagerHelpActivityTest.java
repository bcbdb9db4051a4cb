package com.welsarex.miu.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Job 39: the file manager's help text comes from the server into the screen. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerHelpActivityTest {

    @Test
    public void helpTextIsShown() throws Exception {
        Backend.start();
        FileManagerHelpActivity activity = Robolectric.buildActivity(FileManagerHelpActivity.class).setup().get();
        TextView help = activity.findViewById(R.id.tv_help_content);
        LoginActivityTest.until(() -> help.getText().length() > 0);

        assertTrue(help.getText().toString().startsWith("文件管理"));
    }
}
