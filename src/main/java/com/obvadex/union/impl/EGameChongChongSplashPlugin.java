/*
 * Opens the splash activity with the orientation string and the game's launch activity name as
 * extras. It then finishes the calling activity, so only the splash remains.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvadex.union.link.AbsSplashPlugin;

public class EGameChongChongSplashPlugin extends AbsSplashPlugin {

	public EGameChongChongSplashPlugin(Context c) {
		super(c);
	}

	@Override
	public void showSplash(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, EGameChongChongSplashActivity.class);
		// These keys must match the ones EGameChongChongSplashActivity reads with getStringExtra.
		intent.putExtra("mScreenOrientationString", getScreenOrientationString());
		intent.putExtra("LaunchActivity", getGameLaunchActivityString());
		activity.startActivity(intent);
		activity.finish();
	}
}
