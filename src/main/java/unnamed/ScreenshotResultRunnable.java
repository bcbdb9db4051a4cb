package unnamed;

/**
 * Hands a screenshot outcome to its callback on the thread that runs it. Mode 2 reports whether
 * the image was saved.
 */
public final class ScreenshotResultRunnable implements Runnable {
    public final int mode;
    public final ScreenshotCallback callback;
    public final boolean saved;

    public ScreenshotResultRunnable(int mode, ScreenshotCallback callback, boolean saved) {
        this.mode = mode;
        this.callback = callback;
        this.saved = saved;
    }

    @Override
    public final void run() {
        if (this.mode == 2 && this.callback != null) {
            this.callback.onSaveResult(this.saved);
        }
    }
}
