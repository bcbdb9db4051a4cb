/*
 * Routes four stylus key codes to a TouchFilmListener and keeps pinch, double-tap, hover and
 * brush-preview settings in sync with system settings. init must run before key events are
 * handled. It stores the listener, registers one SettingsObserver on all four setting URIs, and
 * primes the cached statuses by calling onChange directly. onKeyEvent then reads the cached
 * pinchStatus and doubleClickStatus to decide which code to send.
 */
package com.miui.penengine.stylus;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.miui.penengine.touchfilm.MiuiTouchFilmUtils;
import com.miui.penengine.util.LevelLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import unnamed.ExceptionHelper;

/**
 * Handles key events related to stylus.
 */

public class StylusKeyHandler {
    public static final String tag;
    public static final int pinchKeyCode = 194;
    public static final int doubleTapKeyCode = 195;
    public static final int firstSideKeyCode = 196;
    public static final int secondSideKeyCode = 197;
    public static final String pinchStatusKey = "stylus_pinch_status";
    public static final String hoverEnableKey = "stylus_hover_enable";
    public static final String devEnableKey = "stylus_double_click_status";
    public static final String brushPreviewEnableKey = "stylus_brush_preview_enable";
    public static final int DEFAULT_HOVER_ENABLE = 1;
    public static final int DEFAULT_DOUBLE_CLICK_STATUS = 1;
    public static final int DEFAULT_PINCH_STATUS = 0;
    public static final int DEFAULT_BRUSH_PREVIEW_ENABLE = 1;

    public static final Set<Integer> stylusKeyCodes;

    public ContentResolver contentResolver;
    public SettingsObserver settingsObserver;
    public MiuiTouchFilmUtils.TouchFilmListener touchFilmListener;
    public int pinchStatus;
    public int doubleClickStatus;
    // Set while the pinch key is held down, so a long press triggers only once
    public boolean pinchPressed;
    public boolean initialized;
    public int mIndex;
    public int mStep;

    static {
        tag = "j";
        // Builds the set of stylus key codes, throwing on a duplicate entry, and then freezes it
        // so it cannot be changed at runtime.
        Integer[] keyCodes = {pinchKeyCode, doubleTapKeyCode, firstSideKeyCode, secondSideKeyCode};
        Set<Integer> set = new HashSet<>(4);
        for (Integer keyCode : keyCodes) {
            Objects.requireNonNull(keyCode);
            if (!set.add(keyCode)) {
                ExceptionHelper.throwIllegalArgumentWith(keyCode, "duplicate element: ");
            }
        }
        stylusKeyCodes = Collections.unmodifiableSet(set);
    }

    public final void init(Context context, MiuiTouchFilmUtils.TouchFilmListener listener) {
        // A null context returns without setting initialized, so a later init with a valid context
        // can still succeed.
        if (context == null) {
            LevelLogger.logWarn(StylusKeyHandler.tag, "Context in null");
            return;
        } else if (initialized) {
            LevelLogger.logWarn(StylusKeyHandler.tag, "Init repeat");
            return;
        } else {
            touchFilmListener = listener;
            contentResolver = context.getContentResolver();
            // The observer's Handler is bound to the main looper, so later setting changes are
            // delivered on the main thread.
            settingsObserver = new SettingsObserver(context.getMainLooper());
            Uri brushPreviewUri = Settings.System.getUriFor(StylusKeyHandler.brushPreviewEnableKey);
            contentResolver.registerContentObserver(
                    Settings.System.getUriFor(StylusKeyHandler.pinchStatusKey),
                    false,
                    settingsObserver
            );
            contentResolver.registerContentObserver(
                    Settings.System.getUriFor(StylusKeyHandler.devEnableKey),
                    false,
                    settingsObserver
            );
            contentResolver.registerContentObserver(
                    Settings.System.getUriFor(StylusKeyHandler.hoverEnableKey),
                    false,
                    settingsObserver
            );
            contentResolver.registerContentObserver(
                    brushPreviewUri,
                    false,
                    settingsObserver
            );
            // Prime the cached values synchronously on the calling thread. The hover call also
            // reads brush preview and notifies the listener, so brush preview needs no separate
            // priming.
            settingsObserver.onChange(false, Settings.System.getUriFor(StylusKeyHandler.pinchStatusKey));
            settingsObserver.onChange(false, Settings.System.getUriFor(StylusKeyHandler.devEnableKey));
            settingsObserver.onChange(false, Settings.System.getUriFor(StylusKeyHandler.hoverEnableKey));
            // initialized is set only after registration, so a repeated init cannot register the
            // observer twice.
            this.initialized = true;
            return;
        }
    }

    public final boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Non-stylus keys return false so the caller can handle them. All four stylus codes return
        // true, even when disabled.
        if (!stylusKeyCodes.contains(keyCode)) {
            return false;
        }
        switch (keyCode) {
            case pinchKeyCode: {
                int status = this.pinchStatus;
                // A pinch status of 0 means disabled. The key is still consumed, because the
                // switch falls through to return true.
                if (status == 0) {
                    LevelLogger.logWarn(tag, "Stylus pinch is disabled");
                    break;
                }
                MiuiTouchFilmUtils.TouchFilmListener listener = this.touchFilmListener;
                // Only the first down (action 0) fires. Repeated downs while the key is held are
                // ignored until an up (action 1) clears pinchPressed.
                if (listener != null && action == 0 && !pinchPressed) {
                    pinchPressed = true;
                    // Status values up to 4 pass through and larger ones are sent as 0. For
                    // example, status 3 sends 3 and status 9 sends 0.
                    listener.onTouchFilmTriggered(status <= 4 ? status : 0);
                    return true;
                }
                // The up clears the latch even when there is no listener, so the next press can
                // fire.
                if (action == 1) {
                    pinchPressed = false;
                }
                break;
            }
            case doubleTapKeyCode: {
                int status = this.doubleClickStatus;
                if (status == 0) {
                    LevelLogger.logWarn(tag, "Stylus double tap is disabled");
                    break;
                }
                MiuiTouchFilmUtils.TouchFilmListener listener = this.touchFilmListener;
                // Unlike pinch, double tap has no latch, so every down event fires the listener.
                if (listener != null && action == 0) {
                    listener.onTouchFilmTriggered(status <= 4 ? status : 0);
                }
                break;
            }
            case firstSideKeyCode:
                if (touchFilmListener != null && action == 0) {
                    // The side keys ignore every setting and always send fixed codes, 5 and 6.
                    touchFilmListener.onTouchFilmTriggered(5);
                }
                break;
            case secondSideKeyCode:
                if (touchFilmListener != null && action == 0) {
                    touchFilmListener.onTouchFilmTriggered(6);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Refreshes the cached statuses when one of the registered setting URIs changes and forwards
     * the brush-preview state to the listener.
     */
    public class SettingsObserver extends ContentObserver {
        public SettingsObserver(Looper looper) {
            super(new Handler(looper));
        }

        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (Settings.System.getUriFor(devEnableKey).equals(uri)) {
                // The defaults passed here (1 for double click, 0 for pinch) match the DEFAULT_
                // constants, which apply when the setting is absent.
                doubleClickStatus = Settings.System.getInt(contentResolver, devEnableKey, 1);
                LevelLogger.logInfo(tag, "Update stylus double click status, status = " + doubleClickStatus);
            } else if (Settings.System.getUriFor(pinchStatusKey).equals(uri)) {
                pinchStatus = Settings.System.getInt(contentResolver, pinchStatusKey, 0);
                LevelLogger.logInfo(tag, "Update stylus pinch status, status = " + pinchStatus);
            } else if (Settings.System.getUriFor(hoverEnableKey).equals(uri)
                    || Settings.System.getUriFor(brushPreviewEnableKey).equals(uri)) {
                // Both settings are reread whenever either one changes. Preview is enabled only
                // when both are non-zero, so hover 1 with brush preview 0 gives false.
                int hover = Settings.System.getInt(contentResolver, hoverEnableKey, 1);
                int brushPreview = Settings.System.getInt(contentResolver, brushPreviewEnableKey, 1);
                boolean enabled = hover != 0 && brushPreview != 0;
                LevelLogger.logInfo(tag,
                        "Update stylus brush or hover status, hover = " + hover + ", brush preview = " + brushPreview);
                MiuiTouchFilmUtils.TouchFilmListener listener = touchFilmListener;
                if (listener != null) {
                    listener.onBrushPreviewChanged(enabled);
                }
            } else {
                LevelLogger.logInfo(tag, "Uri does not match any settings key");
            }
        }
    }
}
