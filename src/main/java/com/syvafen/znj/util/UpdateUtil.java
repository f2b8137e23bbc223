/*
 * Decides whether a server version string is newer than a local one. isUpdate trims both strings
 * and rejects any that fail a digits-and-dots pattern. It then pads the shorter with ".0" segments
 * so both split into equal counts, and compares them segment by segment as integers.
 */
package com.syvafen.znj.util;

import java.util.regex.Pattern;

public class UpdateUtil {

	/**
	 * @notes 版本号判断是否可以升级 (如1.0.0>0.1.9 return true,1.0.0<=1.0.0
	 *        return false
	 * @param locVersion 本地的版本号
	 * @param serVersion 服务端的版本号
	 * @return 规则：服务端的版本号 大于 本地版本号 则返回true,否则返回false
	 */
	public static boolean isUpdate(String locVersion, String serVersion) {
		if (locVersion == null || serVersion == null) {
			return false;
		}

		locVersion = locVersion.trim();
		serVersion = serVersion.trim();

		// Requires a leading and a trailing digit, so "1.0.2" passes while "1.0." or "v1" make the
		// method return false.
		String regex = "^\\d([.\\d]*\\d$)*";
		Pattern regexPattern = Pattern.compile(regex);
		boolean locVersionisFormat = regexPattern.matcher(locVersion).matches();
		boolean serVersionisFormat = regexPattern.matcher(serVersion).matches();
		if (!(locVersionisFormat && serVersionisFormat)) {
			return false;
		}

		String[] locVerSpl = locVersion.split("\\.");
		String[] serVerSpl = serVersion.split("\\.");
		int locVerSplLen = locVerSpl.length;
		int serVerSplLen = serVerSpl.length;

		int marginVerLen = 0;
		// Padding keeps the loop index valid for both arrays: local "1.2" against server "1.2.1"
		// becomes "1.2.0", and the third segment 1 > 0 yields true.
		if (serVerSplLen > locVerSplLen) {
			marginVerLen = serVerSplLen - locVerSplLen;
			for (int i = 0; i < marginVerLen; i++) {
				locVersion += ".0";
			}
		}

		if (serVerSplLen < locVerSplLen) {
			marginVerLen = locVerSplLen - serVerSplLen;
			for (int i = 0; i < marginVerLen; i++) {
				serVersion += ".0";
			}
		}

		// The strings changed during padding, so they are split again.
		locVerSpl = locVersion.split("\\.");
		serVerSpl = serVersion.split("\\.");

		int i = 0;
		int locLength = locVerSpl.length;
		int locId;
		int serId;

		while (i < locLength) {
			locId = Integer.valueOf(locVerSpl[i]);

			serId = Integer.valueOf(serVerSpl[i]);
			// The first differing segment decides; equal versions such as "1.0" and "1.0.0" fall
			// through to false.
			if (serId != locId) {
				return serId > locId;
			}
			i++;
		}
		return false;
	}
}
