/*
 * Maps App.themeColor to an ARGB color int and logs it. Any value other than the seven constants
 * falls back to pink.
 */
package com.welsarex.miu.util;

import android.graphics.Color;
import android.util.Log;

import com.welsarex.miu.App;

public abstract class S {

	/**
	 * 获取当前主题颜色值
	 *
	 * @return 当前主题色
	 */
	public static int getThemeColor() {

		int currentColor; // 声明一个变量来存储当前主题颜色

		// The case labels are the int constants declared at the end of this class.
		switch (App.themeColor) {
			case THEME_BLACK:
				currentColor = Color.parseColor("#191919");
				break;
			case THEME_BLUE:
				currentColor = Color.parseColor("#afdfe4");
				break;
			case THEME_GREEN:
				currentColor = Color.parseColor("#7DA6A1");
				break;
			case THEME_PURPLE:
				currentColor = Color.parseColor("#A390B0");
				break;
			case THEME_YELLOW:
				currentColor = Color.parseColor("#d5c59f");
				break;
			case THEME_GRAY:
				currentColor = Color.parseColor("#8D8D8D");
				break;
			case THEME_PINK:
			default:
				// Pink covers THEME_PINK and every unmatched value, including 0.
				currentColor = Color.parseColor("#fa9faf");
				break;
		}
		// Masks off the alpha byte so the log shows six hex digits, for example "#191919" for the
		// black theme.
		Log.d("当前主题颜色", "当前主题颜色值：" + String.format("#%06X", (0xFFFFFF & currentColor)));

		return currentColor;
	}

	// 定义表示不同主题的常量
	public static final int THEME_PINK = 1;
	/**
	 * Theme IDs run from 1 to 7 and are what App.themeColor is compared against.
	 */
	public static final int THEME_BLACK = 2;
	public static final int THEME_GREEN = 3;
	public static final int THEME_PURPLE = 4;
	public static final int THEME_BLUE = 5;
	public static final int THEME_YELLOW = 6;
	public static final int THEME_GRAY = 7;
}
