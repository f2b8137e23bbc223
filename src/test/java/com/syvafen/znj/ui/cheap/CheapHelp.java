package com.syvafen.znj.ui.cheap;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What this area's tests share: signing in, and the rows a screen's list shows. */
public final class CheapHelp {

    private CheapHelp() {
    }

    /** The view of that id in the popup shown last (a spec, quantity or choice popup's buttons). */
    public static View popupView(int id) {
        // Only the popup shown last is searched, so call this right after the popup in question
        // has opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The view the list shows for a row: its adapter's view of that position. */
    public static View row(View list, int position) {
        // A pull-to-refresh list wraps the real ListView; the adapter belongs to that inner view.
        ListView view = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView()
                : (ListView) list;
        // Adapter positions include header rows, so the header count is added. A null convertView
        // makes the adapter build a new view.
        return view.getAdapter().getView(position + view.getHeaderViewsCount(), null, view);
    }

    /** The rows a screen's list shows: its adapter's items, without the list's headers. */
    public static List<?> rows(View list) {
        ListView view = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView()
                : (ListView) list;
        ListAdapter adapter = view.getAdapter();
        // Adding headers wraps the adapter, so the wrapped one holds the items.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // A missing adapter or list yields an empty list, so waits can poll before any data has
        // arrived.
        List<?> rows = adapter == null ? null : ((ListViewAdapter<?>) adapter).getList();
        return rows == null ? new ArrayList<Object>() : rows;
    }
}
