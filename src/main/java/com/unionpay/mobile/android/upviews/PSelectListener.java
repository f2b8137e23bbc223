/*
 * Does the same as AiSelectListener on a click, with the true and false swapped between the two
 * widgets.
 */
package com.unionpay.mobile.android.upviews;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.unionpay.mobile.android.widgets.ai;
import com.unionpay.mobile.android.widgets.p;
import com.unionpay.mobile.android.widgets.y;

final class PSelectListener implements View.OnClickListener {
    final a owner;
    final y aiWidget;
    final y pWidget;

    /**
     * aiWidget must be an ai and pWidget a p, or onClick throws ClassCastException.
     */
    PSelectListener(a owner, y aiWidget, y pWidget) {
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
        // deselect the ai widget and select the p widget
        ((ai) this.aiWidget).a(false);
        ((p) this.pWidget).a(true);
        return;
    }
}
