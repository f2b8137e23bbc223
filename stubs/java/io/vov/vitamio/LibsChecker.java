// Stand-in for the Vitamio SDK: playback uses the platform player, so the libraries are always
// ready.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity ctx) {
        return true;
    }
}
