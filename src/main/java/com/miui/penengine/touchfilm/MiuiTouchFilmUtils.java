package com.miui.penengine.touchfilm;

/**
 * Touch film (stylus key and gesture) events handed on by StylusKeyHandler.
 */
public class MiuiTouchFilmUtils {

    public interface TouchFilmListener {
        /**
         * 0 to 4 are the pinch and double tap settings, 5 and 6 the first and second side key.
         */
        void onTouchFilmTriggered(int type);

        void onBrushPreviewChanged(boolean enabled);
    }
}
