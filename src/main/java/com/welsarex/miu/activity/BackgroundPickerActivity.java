/*
 * Lets the user choose a floating-ball background image from the system picker. The activity tells
 * FloatingBallService to hide its panel, then opens the picker. It passes back any chosen image
 * URI and asks the service to show the panel again, both after a result and on back. The service
 * is always told to reshow before the activity finishes, so the panel does not stay hidden.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welsarex.miu.service.FloatingBallService;

public class BackgroundPickerActivity extends Activity {
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// 9002 must match the request code passed in onCreate. Results with other codes are
		// ignored, and the activity stays open.
		if (requestCode == 9002) {
			// 处理相册选择结果
			if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
				Uri data = intent.getData();
				
				// 将图片URI传递给FloatingBallService
				Intent serviceIntent = new Intent(this, FloatingBallService.class);
				serviceIntent.setAction("ACTION_SET_CUSTOM_BACKGROUND");
				// The URI goes across as a string extra, so the service has to parse it back.
				serviceIntent.putExtra("image_uri", data.toString());
				startService(serviceIntent);
			}
			
			// 通知服务重新显示悬浮球面板
			Intent serviceIntent = new Intent(this, FloatingBallService.class);
			serviceIntent.setAction("ACTION_SHOW_AFTER_BACKGROUND_PICK");
			startService(serviceIntent);
			
			finish();
		}
	}
	
	@Override
	public final void onBackPressed() {
		// 返回时也要重新显示悬浮球面板
		Intent intent = new Intent(this, FloatingBallService.class);
		intent.setAction("ACTION_SHOW_AFTER_BACKGROUND_PICK");
		startService(intent);
		finish();
	}
	
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// On recreation from saved state the picker is already open. Returning here stops a second
		// hide request and a second picker from starting.
		if (bundle != null) {
			return;
		}
		
		// 通知服务隐藏悬浮球面板
		Intent intent = new Intent(this, FloatingBallService.class);
		intent.setAction("ACTION_HIDE_FOR_BACKGROUND_PICK");
		startService(intent);
		
		// 直接跳转到相册选择
		Intent getContentIntent = new Intent("android.intent.action.GET_CONTENT");
		getContentIntent.setType("image/*");
		getContentIntent.addCategory("android.intent.category.OPENABLE");
		startActivityForResult(getContentIntent, 9002);
	}
}
