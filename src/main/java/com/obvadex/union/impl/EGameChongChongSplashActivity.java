/*
 * Shows a full-screen splash image picked by orientation and starts CCPaySdk, then after one
 * second asks for privacy agreement. Agreeing leads to a permission request whose success, failure
 * and cancel callbacks all start the game's launch activity, named in the intent, and finish this
 * one. Disagreeing closes all activities and ends the process. Permission results reaching this
 * activity are passed on to the SDK.
 */
package com.obvadex.union.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.obvadex.union.link.AbsSdkPlugin;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.OnPermissionsListener;
import com.lion.ccsdk.OnPrivacyAgreementListener;

public class EGameChongChongSplashActivity extends Activity{
	
	/**
	 * Fully qualified name of the activity to start once the permission step settles. It is read
	 * from the "LaunchActivity" extra and resolved by reflection later. A missing or unknown name
	 * makes Class.forName throw; the exception is caught and printed, so no activity is started
	 * and the splash stays open.
	 */
	String launchActivityString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		launchActivityString = data.getStringExtra("LaunchActivity");
		int splashResId = 0;
		// Only the exact string "0" selects the landscape image. Any other value, including a
		// missing extra, falls through to the portrait one.
		if("0".equals(data.getStringExtra("mScreenOrientationString"))){
			splashResId = AbsSdkPlugin.getResId("eg_img_splash_land", "drawable", this);
		}else{
			splashResId = AbsSdkPlugin.getResId("eg_img_splash_port", "drawable", this);
		}
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.WHITE);
		ImageView imageView = new ImageView(this);
		// FIT_XY stretches the image to fill the whole layout without keeping its aspect ratio.
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setImageResource(splashResId);
		RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(imageView,lParam);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(relativeLayout,param);
		// init and onCreate are called on the SDK here in onCreate, so both have run before the
		// delayed privacy dialog is requested.
		CCPaySdk.getInstance().init(this);
		CCPaySdk.getInstance().onCreate(this);
		// The Handler is built on the main thread, so the runnable runs on the UI thread 1000 ms
		// later. This keeps the splash on screen for at least a second.
		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
		            checkSDKPermission();
		        }
		}, 1000);
	}
	
	protected void checkSDKPermission(){
		// The privacy dialog is the gate for everything after it: only onAgree moves on to the
		// permission request.
		CCPaySdk.getInstance().showDlgPrivacyAgreement(this, new OnPrivacyAgreementListener() {
            @Override
            public void onAgree() {
               SharedPreferences prefs = getSharedPreferences("ccpay_setting",MODE_PRIVATE);
               // A stored value of 0, or no stored value since 0 is the default, makes the flag
               // true. Any other number makes it false.
               int showLoginDialog = prefs.getInt("showLoginDialog", 0);
               boolean isNeedShowLoginDialog = false;
                if(showLoginDialog == 0){
                    isNeedShowLoginDialog = true;
                }
              
                requestPermission(isNeedShowLoginDialog);
            }

            @Override
            public void onDisagree() {
                // Disagreeing tears down every tracked activity and the process, so the game is
                // never launched.
                AbsSdkPlugin.finishAllActivitys();
                AbsSdkPlugin.killProcess();
            }
        });
	}
	
	protected void requestPermission(boolean isNeedDialog){
		// 2000 is the request ID given to the SDK; onSuccess and onFail only log the ID they
		// receive.
		CCPaySdk.getInstance().requestPermission(2000, new OnPermissionsListener() {
			@Override
			public void onSuccess(int requestID) {
				Log.i("egsdk","code = " + requestID);
				try {
					// onSuccess, onFail and onCancel all run this same launch step, so the game
					// starts whether or not permissions were granted. finish() drops the splash
					// from the back stack.
					Class launchActivityClass = Class.forName(launchActivityString);
					Intent intent = new Intent(EGameChongChongSplashActivity.this, launchActivityClass);
	                startActivity(intent);
	                finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int requestID) {
				Log.i("egsdk","code = " + requestID);
				try {
					Class launchActivityClass = Class.forName(launchActivityString);
					Intent intent = new Intent(EGameChongChongSplashActivity.this, launchActivityClass);
	                startActivity(intent);
	                finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onCancel() {
			    Log.i("egsdk","onCancel ");
                try {
                    Class launchActivityClass = Class.forName(launchActivityString);
                    Intent intent = new Intent(EGameChongChongSplashActivity.this, launchActivityClass);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}

			@Override
			public boolean onShowTipDialog() {
				Log.i("egsdk","onCancel ");
				return true;
			}

			@Override
			public String getPermissionTip() {
				Log.i("egsdk","getPermissionTip ");
				return null;
			}
		});
	}
	
	/**
	 * Runtime permission results are delivered to the activity and handed on unchanged to CCPaySdk
	 * after the platform's own handling. NewApi is suppressed because the super method exists only
	 * from API 23.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CCPaySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
