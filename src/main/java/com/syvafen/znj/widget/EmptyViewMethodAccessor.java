package com.syvafen.znj.widget;

import android.view.View;

/**
 * Lets an adapter view's empty-view handling be reached from outside the view.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the view to show if the AdapterView is empty
     */
    void setEmptyView(View v);

    /**
     * Internal variant of {@link #setEmptyView(View)}.
     */
    void setEmptyViewInternal(View v);
}
