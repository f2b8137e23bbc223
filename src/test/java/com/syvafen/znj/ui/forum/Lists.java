package com.syvafen.znj.ui.forum;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** Reads list rows as a person sees them, and pulls a list up for its next page. */
public final class Lists {

    private Lists() {
    }

    /** The text of each data row of a list (header rows left out), its text views joined by "|". */
    public static List<String> rows(AdapterView<?> list) {
        // Only a ListView has header rows; other adapter views start at 0.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        List<String> out = new ArrayList<String>();
        // A null adapter gives an empty list; the adapter is read again on every pass.
        for (int i = headers; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // A fresh view is built for each position, so rows count even when the list is not
            // laid out or scrolled there.
            texts(list.getAdapter().getView(i, null, list), sb);
            out.add(sb.toString());
        }
        return out;
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            // Each text is followed by "|", the last one too, in depth-first order: "a|b|". Views
            // that are neither text nor group add nothing.
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Clicks the data row at index, as the list reports it (header rows counted). */
    public static void click(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        // The item id passed is the position itself; the main looper then runs what the click
        // posted, such as a started screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the end and drags the list up past the refresh height, then lets go. */
    static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // The last position counts headers and footers; an empty adapter gives setSelection(-1).
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The finger goes from y 1000 to 0, a 1000 px drag up, with the big jump in the middle.
        float[] ys = {1000, 900, 100, 0};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 10, ys[i], 0));
        }
        // Let go at t + 9, after the moves at t + 1 to t + 3, at the last y of 0.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 10, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn down (dy > 0: reload) or up (dy < 0: next page) over a laid-out list. */
    public static void pull(PullToRefreshListView view, int dy) {
        // A list that is not laid out has zero size; 480 × 20000 px gives room for every row.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
        float y = 1000;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // For dy = -300 the ys are 1000, 980, 700, 700: a 20 px step in the drag's direction, then
        // the full drag and the release. dy = 0 never moves.
        float[] ys = {y, y + Math.signum(dy) * 20, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            // Down time 0 and event times 0, 10, 20 and 30 ms; x stays at 100.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 100, ys[i], 0));
        }
    }
}
