/*
 * Persists a custom slogan list as a UTF-8 text file in the app's private files directory, named
 * after the package, one slogan per line. Saving overwrites the whole file. Loading reads it back,
 * trimming each line and dropping blank ones, so a saved list with padded or empty entries comes
 * back changed. The mode and preference-name constants are not used by either method here.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public abstract class SloganManager {

    public static final String KEY_MODE = "slogan_mode";
    public static final String MODE_SYSTEM = "system";
    public static final String MODE_CUSTOM = "custom";
    public static final String PREFS_NAME = "slogan_prefs";

    /**
     * Append is false, so each save replaces all earlier content. I/O errors are only logged and
     * are not reported to the caller.
     */
    public static void saveCustomSlogans(Context context, ArrayList<String> sloganList) {
        File file = new File(context.getFilesDir(), context.getPackageName() + ".txt");
        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8))) {
            for (String line : sloganList) {
                writer.write(line);
                writer.newLine();
            }
        } catch (IOException e) {
            Log.e("SloganManager", "saveCustomSlogans error", e);
        }
    }

    /**
     * A missing file yields an empty list. A read error is logged, and whatever lines were read
     * before it are returned.
     */
    public static ArrayList<String> loadCustomSlogans(AppCompatActivity activity) {
        ArrayList<String> customSlogans = new ArrayList<>();
        // Must resolve to the same path that saveCustomSlogans writes.
        File file = new File(activity.getFilesDir(), activity.getPackageName() + ".txt");
        if (!file.exists()) {
            return customSlogans;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // For example, the line "  Hello  " becomes "Hello", while a line of only spaces
                // is skipped.
                String trimmed = line.trim();
                if (!trimmed.isEmpty()) {
                    customSlogans.add(trimmed);
                }
            }
        } catch (IOException e) {
            Log.e("SloganManager", "readCustomSlogans error", e);
        }
        return customSlogans;
    }
}
