/*
 * Holds the app's style resource IDs as static int fields, one per style, so code can refer to a
 * theme or text style by name. The class is abstract and has no members besides these fields, so
 * it is used only through static access. The fields are not final, so any code can reassign them
 * at runtime, and every later read sees the new value. The names are listed in alphabetical order.
 */
package com.welsarex.miu;

/**
 * Each field name matches a style name, with the dots in that name written as underscores, for
 * example Theme_App_Black_Seamless.
 */
public abstract class R$style {
	public static int AlertDialogTheme = 2132017154;
	public static int AppTheme = 2132017166;
	public static int AppTheme_NoActionBar = 2132017167;
	public static int AppTheme_TransparentStatusBar = 2132017168;
	public static int Base_Theme_Miu = 2132017278;
	public static int BrowserDrawingTextBtn = 2132017447;
	public static int BrowserSeamlessTheme = 2132017448;
	public static int ColorPickerDialog = 2132017453;
	public static int CustomDialog = 2132017454;
	public static int DeleteButtonStyle = 2132017455;
	public static int DialogTransparent = 2132017460;
	public static int FloatWindowTheme = 2132017469;
	public static int Item = 2132017470;
	public static int ItemSubTitle = 2132017471;
	public static int ItemTitle = 2132017472;
	public static int NoHorizontalScroll = 2132017494;
	public static int PaintSettingsCheck = 2132017495;
	public static int PaintSettingsOption = 2132017496;
	public static int PaintSettingsRow = 2132017497;
	public static int PaintSettingsRowLocked = 2132017498;
	public static int PaintSettingsRowTitle = 2132017499;
	public static int PopupAnimation = 2132017514;
	public static int PopupAnimation2 = 2132017515;
	public static int ShapeAppearanceOverlay_App_Rounded24 = 2132017578;
	public static int SplashTheme = 2132017599;
	public static int TextStyle_BodyText = 2132017721;
	public static int TextStyle_MainTitle = 2132017722;
	public static int TextStyle_SubTitle = 2132017723;
	/**
	 * The Theme_App_* colour themes come in plain and _Seamless forms for Black, Blue, Gray,
	 * Green, Pink, Purple and Yellow. Red has only a plain form.
	 */
	public static int Theme_App_Black = 2132017724;
	public static int Theme_App_Black_Seamless = 2132017725;
	public static int Theme_App_Blue = 2132017726;
	public static int Theme_App_Blue_Seamless = 2132017727;
	public static int Theme_App_Gray = 2132017728;
	public static int Theme_App_Gray_Seamless = 2132017729;
	public static int Theme_App_Green = 2132017730;
	public static int Theme_App_Green_Seamless = 2132017731;
	/**
	 * The Light* colour variants have no _Seamless counterpart, so code that picks a seamless
	 * theme by colour has no entry to use for these.
	 */
	public static int Theme_App_LightBlack = 2132017732;
	public static int Theme_App_LightBlue = 2132017733;
	public static int Theme_App_LightGray = 2132017734;
	public static int Theme_App_LightGreen = 2132017735;
	public static int Theme_App_LightPink = 2132017736;
	public static int Theme_App_LightPurple = 2132017737;
	public static int Theme_App_LightRed = 2132017738;
	public static int Theme_App_LightYellow = 2132017739;
	public static int Theme_App_Pink = 2132017740;
	public static int Theme_App_Pink_Seamless = 2132017741;
	public static int Theme_App_Purple = 2132017742;
	public static int Theme_App_Purple_Seamless = 2132017743;
	public static int Theme_App_Red = 2132017744;
	public static int Theme_App_Yellow = 2132017745;
	public static int Theme_App_Yellow_Seamless = 2132017746;
	/**
	 * Theme_Miu and Base_Theme_Miu are separate IDs from the Theme_App_* family and are not
	 * swapped with it by name.
	 */
	public static int Theme_Miu = 2132017854;
	public static int TranslucentTheme = 2132017969;
	public static int TransparentActivity = 2132017970;
	public static int VirgoColorBoard = 2132017971;
	public static int Widget_App_TextInputLayout_OutlinedRounded = 2132017976;
}
