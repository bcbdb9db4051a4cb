/*
 * A Callable that pairs a pattern file with a thumbnail loaded by the view and returns them as a
 * PatternItemData. Both switch branches do the same work, so kind does not change the result.
 */
package com.welsarex.miu.view;

import java.io.File;
import java.util.concurrent.Callable;

public final class PatternItemLoader implements Callable {
    public final int kind;
    public final ScreenDrawingView view;
    public final File file;

    public PatternItemLoader(ScreenDrawingView screenDrawingView, File file, int i) {
        this.kind = i;
        this.view = screenDrawingView;
        this.file = file;
    }

    @Override
    public final Object call() {
        ScreenDrawingView screenDrawingView;
        File file;
        switch (this.kind) {
            case 0:
                if (ScreenDrawingView.staticCounter >= 0) {
                }
                screenDrawingView = this.view;
                file = this.file;
                // Loading runs on whichever thread invokes call, so the work can be handed to an
                // executor.
                return new ScreenDrawingView.PatternItemData(file, screenDrawingView.loadPatternThumbnail(file));
            default:
                if (ScreenDrawingView.staticCounter >= 0) {
                }
                screenDrawingView = this.view;
                file = this.file;
                return new ScreenDrawingView.PatternItemData(file, screenDrawingView.loadPatternThumbnail(file));
        }
    }
}
