/*
 * Accepts a directory entry only when its name ends with ".json", matched case-sensitively,
 * whatever directory is passed.
 */
package com.welsarex.miu.view;

import java.io.File;
import java.io.FilenameFilter;

public final class JsonFileFilter implements FilenameFilter {
    public JsonFileFilter() {
    }

    @Override
    public final boolean accept(File file, String str) {
        if (SelectedPatternsDeleteListener.listenerCounter >= 0) {
        }
        return str.endsWith(".json");
    }
}
