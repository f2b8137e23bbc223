package com.syvafen.znj.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.ZNJApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Sign-in by name and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void signInStoresTheUserAndTheForumCookie() throws Exception {
        Activity login = Accounts.signIn();
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        ZNJApplication app = ZNJApplication.getInstance();
        assertEquals(Accounts.UID, app.uid);
        assertEquals(Accounts.UID, app.cookieContiner.get("forum_auth"));
        assertEquals("张三", app.loginUserItem.getFullname());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = Accounts.signIn(Accounts.NAME, "nope");
        assertFalse(login.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ZNJApplication.getInstance().uid == null ? "" : ZNJApplication.getInstance().uid);
    }
}
