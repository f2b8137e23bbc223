package com.syvafen.znj;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syvafen.znj.ui.userinfo.UserLoginActivity;

import org.robolectric.RuntimeEnvironment;

/** Signs in as a person does: the login screen, name and password, the login button. */
public final class Accounts {

    /** Seeded in stubs/server/data/users.json. */
    public static final String NAME = "zhangsan";
    public static final String PASSWORD = "123456";
    public static final String UID = "1001";

    private Accounts() {
    }

    public static Activity signIn() throws Exception {
        return signIn(NAME, PASSWORD);
    }

    /** Returns the login screen, finished once the sign-in went through. */
    public static Activity signIn(String name, String password) throws Exception {
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
        ((EditText) login.findViewById(R.id.input_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login_button_normal).performClick();
        Waits.until(() -> login.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return login;
    }
}
