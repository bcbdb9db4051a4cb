package unnamed;

/** Told on the main thread whether a screenshot was saved to the gallery. */
public interface ScreenshotCallback {
    void onSaveResult(boolean saved);
}
