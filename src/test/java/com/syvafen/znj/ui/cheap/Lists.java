package com.syvafen.znj.ui.cheap;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** The rows a screen's list shows: its adapter's items, without the list's headers. */
public final class Lists {

    private Lists() {
    }

    public static List<?> rows(View list) {
        ListView view = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView()
                : (ListView) list;
        ListAdapter adapter = view.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<?> rows = adapter == null ? null : ((ListViewAdapter<?>) adapter).getList();
        return rows == null ? new ArrayList<Object>() : rows;
    }
}
