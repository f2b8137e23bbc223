/*
 * Broadcast receiver that takes the intent's data string, strips an eight-character prefix and
 * ignores this application's own package. For any other package it only compares the action with
 * PACKAGE_REMOVED.
 */
package com.syvafen.znj.logic.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvafen.znj.util.LogX;

public class InstallAndUnInstallReceiver extends BroadcastReceiver {

	private static final String TAG = "===InstallAndUnInstallReceiver===";
	/**
	 * Overwritten on every broadcast, so it only holds the latest value.
	 */
	private String packageName;
	private static final int PACKAGE_LENGTH = 8;
	@Override
	public void onReceive(Context context, Intent intent) {
		packageName = intent.getDataString();
		LogX.getInstance().e(TAG, "=============PackageName======" + packageName);
		if (packageName != null) {
			// Package broadcasts carry data like "package:com.example.app"; the eight-character
			// "package:" prefix is cut to leave "com.example.app". A string of eight characters or
			// fewer is kept unchanged.
			if(packageName.length() > PACKAGE_LENGTH) {
				packageName = packageName.substring(PACKAGE_LENGTH);
			}
			if(!packageName.equals("com.syvafen.znj")) {
				if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
					// removal is not handled
				}
			}
		}
	}

}
