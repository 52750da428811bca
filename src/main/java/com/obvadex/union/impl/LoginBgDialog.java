/*
 * Builds a full-window dialog over an activity, with an orientation-specific logo as the window
 * background and one button that dismisses it. A Handler is exposed so other code can close the
 * dialog by sending it any message; setmHandler swaps that handler out.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvadex.union.link.AbsSdkPlugin;

public class LoginBgDialog extends Dialog {
	
	Activity activity;
	/**
	 * Built when the dialog is constructed, so it uses that thread's Looper. Every message
	 * dismisses the dialog, whatever its what value, which is only logged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("egsdk", "msg = "+msg.what);
			dissmiss();
		};
	};
	
	public LoginBgDialog(Activity activity,int orientation) {
		super(activity);
		this.activity = activity;
		// MATCH_PARENT width and height make the window cover the screen instead of wrapping its
		// content.
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(params);
		LinearLayout container = new LinearLayout(activity);
		int imid = 0;
		// Portrait gets a centered horizontal row and the _port logo. Every other orientation
		// value, including undefined, gets a centered vertical column and the _land logo.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setGravity(Gravity.CENTER);
			imid = AbsSdkPlugin.getResId("eg_game_logo_port", "drawable", activity);
		}else {
			container.setOrientation(LinearLayout.VERTICAL);
			container.setGravity(Gravity.CENTER);
			imid = AbsSdkPlugin.getResId("eg_game_logo_land", "drawable", activity);
		}
		Log.e("egsdk", "resid="+imid);
		// A resource ID of 0 is never valid, so a lookup yielding 0 leaves the default window
		// background in place.
		if (imid != 0) {
			this.getWindow().setBackgroundDrawableResource(imid);
		}
		
		Button startButton = new Button(activity);
		startButton.setBackgroundResource(AbsSdkPlugin.getResId("kaishiyouxi", "drawable", activity));
		startButton.setText("点击进入");
		startButton.setTextSize(25);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("egsdk","onClick");
				dismiss();
			}
		});
		LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so the 30 px right gap varies in physical size across screen
		// densities.
		lpr.rightMargin = 30;
		container.addView(startButton,lpr);
		int[] size = getScreenSize(activity);
		// The content is sized to the display's pixel dimensions, so it fills the MATCH_PARENT
		// window.
		this.setContentView(container,new ViewGroup.LayoutParams(size[0], size[1]));
	}
	
	private void dissmiss() {
		this.dismiss();
	}
	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	/**
	 * Returns {width, height} in pixels from the application's current display metrics.
	 */
	private int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		return new int[]{widthPixels, heightPixels};
	}
}
