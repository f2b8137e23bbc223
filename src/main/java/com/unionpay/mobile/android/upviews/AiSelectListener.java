/*
 * On each click, reports the view to NBSEventTrace, calls owner.b.c() when b is set and b.a()
 * returns true, then passes true and false to the two widgets' a methods.
 */
package com.unionpay.mobile.android.upviews;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.unionpay.mobile.android.widgets.ai;
import com.unionpay.mobile.android.widgets.p;
import com.unionpay.mobile.android.widgets.y;

final class AiSelectListener implements View.OnClickListener {
    final a owner;
    final y aiWidget;
    final y pWidget;

    /**
     * aiWidget must be an ai and pWidget a p, or onClick throws ClassCastException.
     */
    AiSelectListener(a owner, y aiWidget, y pWidget) {
        this.owner = owner;
        this.aiWidget = aiWidget;
        this.pWidget = pWidget;
    }

    @Override
    public final void onClick(final View view) {
        NBSEventTrace.onClickEvent(view);
        if (this.owner.b != null && this.owner.b.a()) {
            this.owner.b.c();
        }
        // select the ai widget and deselect the p widget
        ((ai) this.aiWidget).a(true);
        ((p) this.pWidget).a(false);
        return;
    }
}
