/*
 * Appends an exception's message to a caller-supplied prefix and logs the result as an error.
 */
package com.miui.penengine.motion;

import com.miui.penengine.util.LevelLogger;

public abstract class ExceptionLogger {
	
	public static void logException(Exception e, StringBuilder sb, String tag) {
		sb.append(e.getMessage());
		LevelLogger.logError(tag, sb.toString());
	}

}
