/*
 * Drives HttpRequestUtil against the local backend and collects what reaches a main-looper
 * Handler. A GET and an HTTPS POST each answer with what 1000 and the parsed response object; a
 * refused connection answers exactly once with what 500. Waits.until runs the looper while the
 * answers come in from the request threads.
 */
package com.syvafen.znj.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvafen.znj.Waits;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.AreaListResp;
import com.syvafen.znj.util.HttpRequestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

/** The request path: request class -> HTTP -> parse -> the caller's Handler. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<Message> answers = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because the looper recycles the original once
            // handleMessage returns.
            answers.add(Message.obtain(msg));
        }
    };

    @Test
    public void getAnswersWith1000AndTheParsedResponse() throws Exception {
        HttpRequestUtil.sendHttpGetRequest(ZNJApplication.getInstance(), "regionInfoApp/regions",
                AreaListResp.class, handler);
        Waits.until(() -> !answers.isEmpty());
        assertEquals(1000, answers.get(0).what);
        AreaListResp resp = (AreaListResp) answers.get(0).obj;
        // The parsed error field carries "200", while the Handler code is 1000.
        assertEquals("200", resp.getError());
        assertEquals("江苏", resp.areaItemList.get(0).name);
        // The parsed tree is three levels deep: the first entry's first sublist holds a sublist
        // whose first name is checked.
        assertEquals("秦淮区", resp.areaItemList.get(0).subList.get(0).subList.get(0).name);
    }

    @Test
    public void postGoesOverHttpsAndSendsItsParameters() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("position", "2");
        HttpRequestUtil.sendHttpPostRequest(ZNJApplication.getInstance(),
                "adverPositionApp/getAdverPositionInfo", params, AdListResp.class, handler);
        Waits.until(() -> !answers.isEmpty());
        assertEquals(1000, answers.get(0).what);
        AdListResp resp = (AdListResp) answers.get(0).obj;
        assertEquals(1, resp.getAdItems().size());
        assertEquals("2", resp.getAdItems().get(0).adId);
    }

    @Test
    public void refusedConnectionAnswers500() throws Exception {
        // Points HTTPS requests at a local address where the connection is refused.
        ZNJApplication.getInstance().setRequestHttpsUrl("localhost:9");
        HttpRequestUtil.sendHttpPostRequest(ZNJApplication.getInstance(),
                "adverPositionApp/getAdverPositionInfo", new HashMap<String, Object>(),
                AdListResp.class, handler);
        Waits.until(() -> !answers.isEmpty());
        assertEquals(500, answers.get(0).what);
        // The failure is reported once, with no second message after the 500.
        assertTrue(answers.size() == 1);
    }
}
