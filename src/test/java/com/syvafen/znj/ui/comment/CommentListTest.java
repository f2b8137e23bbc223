package com.syvafen.znj.ui.comment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** A news item's comments: listed newest first, a new one posted, an empty one refused. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** As the news detail opens it. */
    private static Activity comments(String articleId) throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("itemid", articleId).putExtra("ttype", "news").putExtra("news_time", "2025-12-13")
                .putExtra("news_title", "新版公交线路图发布").putExtra("author", "李编辑"));
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.event_comment_listview)).getRefreshableView();
    }

    @Test
    public void aPostedCommentTopsTheList() throws Exception {
        Accounts.signIn();
        Activity screen = comments("102");
        ListView list = list(screen);
        int before = list.getAdapter().getCount();
        ((EditText) screen.findViewById(R.id.send_comment_edittext)).setText("线路图很清楚");
        screen.findViewById(R.id.send_comment_button).performClick();
        Waits.until(() -> list.getAdapter().getCount() == before + 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        CommentItem top = (CommentItem) list.getAdapter().getItem(0);
        assertEquals("线路图很清楚", top.getContent());
        assertEquals(Accounts.NAME, top.getUsername());
    }

    @Test
    public void theSeededCommentsShowNewestFirstAndAnEmptyOneIsRefused() throws Exception {
        Accounts.signIn();
        Activity screen = comments("101");
        ListView list = list(screen);
        Waits.until(() -> list.getAdapter().getCount() >= 2);
        assertEquals("新版公交线路图发布", ((android.widget.TextView) screen.findViewById(R.id.news_title)).getText().toString());
        int count = list.getAdapter().getCount();
        assertEquals("终于开通了", ((CommentItem) list.getAdapter().getItem(count - 1)).getContent());

        screen.findViewById(R.id.send_comment_button).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(count, list.getAdapter().getCount());
    }
}
