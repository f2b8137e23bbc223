// Stand-in for the UnionPay mobile SDK: base of its selectable widgets.
package com.unionpay.mobile.android.widgets;

public abstract class y {
    protected boolean mSelected;
}
