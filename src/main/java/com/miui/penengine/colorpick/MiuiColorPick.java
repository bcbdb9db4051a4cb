/*
 * Static synchronized wrappers for a color picking feature on the PencilManager singleton. init
 * binds engine flag 2, and registerColorListener stores a listener on the manager's mColorPick
 * table. triggerColorPicking calls compute(0, 0) on the remote IPencilEngine and treats only a 0
 * result as success, while destroy clears the listener and releases flag 2. The listener and
 * destroy paths only log an error unless PencilManager.sInitialized is true and mColorPick is
 * non-null.
 */
package com.miui.penengine.colorpick;

import android.content.Context;
import android.graphics.ColorSpace;
import android.os.RemoteException;
import android.util.Log;

import com.miui.penengine.pencil.PencilManager;
import com.miui.penengine.pencilengine.IPencilEngine;
import com.miui.penengine.stylus.ColorSpaceTable;

public class MiuiColorPick {
	private static final String TAG = MiuiColorPick.class.getSimpleName();

	public synchronized static void destroy() {
		PencilManager pencilManager = PencilManager.getInstance();
		ColorSpaceTable pencilFacade;
		if (PencilManager.sInitialized) {
			pencilFacade = pencilManager.mColorPick;
		} else {
			pencilFacade = null;
		}
		if (pencilFacade != null) {
			pencilFacade.colorListener = null;
			// Releases flag 2, the same value init passes to bindEngine, so release pairs with
			// bind.
			pencilManager.releaseFlags(2);
		} else {
			Log.e(TAG, "Destroy color picker failed, sFacade is null!");
		}
	}

	public synchronized static boolean init(Context context) {
		boolean b = PencilManager.getInstance().bindEngine(2, context);
		if (!b) {
			Log.e(TAG, "Init color picker failed");
		}
		return b;
	}

	public synchronized static void registerColorListener(
			ColorListener colorListener) {
		PencilManager pencilManager = PencilManager.getInstance();
		ColorSpaceTable pencilFacade;
		if (PencilManager.sInitialized) {
			pencilFacade = pencilManager.mColorPick;
		} else {
			pencilFacade = null;
		}
		if (pencilFacade != null) {
			pencilFacade.colorListener = colorListener;
		} else {
			Log.e(TAG, "Register color listener failed, sFacade is null!");
		}
	}

	public static synchronized boolean triggerColorPicking() {
		IPencilEngine pencilEngine = PencilManager.getInstance().mRemoteEngine;
		// -1 stays when there is no remote engine or compute throws, so both cases report failure.
		// Any nonzero return, e.g. 1, also returns false.
		int result = -1;
		if (pencilEngine != null) {
			try {
				result = pencilEngine.compute(0, 0);
			} catch (RemoteException e) {
				// Logged at info level under another tag; the error log below then fires as well.
				Log.i("MI-PencilManager", "Fail to trigger color picking, " + e);
			}
		}
		if (result != 0) {
			Log.e(TAG, "Trigger color picking failed");
			return false;
		}

		return true;
	}

	/**
	 * The stored listener is kept in ColorSpaceTable.colorListener and receives a ColorSpace with
	 * an int color.
	 */
	public interface ColorListener {
		void onChange(ColorSpace colorSpace, int color);
	}
}
