/*
 * Opens one forum board with no user signed in and waits until its thread rows load. It then
 * checks that the follow control and the title's right button each start the login screen instead
 * of acting.
 */
package com.syvafen.znj.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.ui.forum.module.sub.ForumModuleSubListActivity;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** The forum without a signed-in user: reading works, following and posting ask to sign in. */
@RunWith(RobolectricTestRunner.class)
public class ForumSignedOutTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void followingAndPostingAskToSignIn() throws Exception {
        // other tests' login screens finish without being destroyed, which would leave this set
        com.syvafen.znj.util.LoginUtil.isStartLoginActivity = false;
        // Board 12 is opened with its display title passed alongside the fid.
        Activity board = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ForumModuleSubListActivity.class)
                .putExtra("fid", "12").putExtra("title", "美食天地"));
        PullToRefreshListView threads = (PullToRefreshListView) board.findViewById(R.id.forum_module_sub_listview);
        // Lists.rows skips header rows, so the wait ends only once a real thread has loaded.
        Waits.until(() -> !Lists.rows(threads.getRefreshableView()).isEmpty());
        assertEquals("关注此版块", ((TextView) board.findViewById(R.id.forum_module_sub_attention_textview)).getText().toString());

        board.findViewById(R.id.forum_module_sub_attention_layout).performClick();
        // getNextStartedActivity consumes the intent, so the second check sees only the one
        // started by the title button.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        board.findViewById(R.id.common_title_right).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }
}
