package com.syvafen.znj;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syvafen.znj.ui.userinfo.UserLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Signs in as a person does: the login screen, name and password, the login button. */
public final class Accounts {

    /** Seeded in stubs/server/data/users.json. */
    public static final String NAME = "zhangsan";
    /**
     * These must match the seeded user, or sign-in ends with an error toast.
     */
    public static final String PASSWORD = "123456";
    public static final String UID = "1001";

    private Accounts() {
    }

    public static Activity signIn() throws Exception {
        return signIn(NAME, PASSWORD);
    }

    /** Signs in and forgets the screens that the sign-in started, for a test that goes on elsewhere. */
    public static Activity signInHere(String name, String password) throws Exception {
        Activity login = signIn(name, password);
        // The queue is emptied so Screens.next() does not return a screen that the login started.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return login;
    }

    /** Returns the login screen, finished (and, as Android would, destroyed) once the sign-in went through. */
    public static Activity signIn(String name, String password) throws Exception {
        ActivityController<UserLoginActivity> screen = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).setup();
        Activity login = screen.get();
        ((EditText) login.findViewById(R.id.input_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        org.robolectric.shadows.ShadowToast.reset();
        login.findViewById(R.id.login_button_normal).performClick();
        // Finishing means sign-in succeeded, and a toast means it failed. On failure the login
        // screen is returned unfinished.
        Waits.until(() -> login.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        if (login.isFinishing()) {
            // Only a finished screen is taken through destroy, as Android would do.
            screen.pause().stop().destroy();
        }
        return login;
    }
}
