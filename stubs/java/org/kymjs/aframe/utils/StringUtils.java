// Stand-in for KJFrameForAndroid (org.kymjs.aframe): string checks.
package org.kymjs.aframe.utils;

public class StringUtils {

    /** True for null, "" and text that is only blanks. */
    public static boolean isEmpty(CharSequence input) {
        if (input == null || input.length() == 0) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }
}
