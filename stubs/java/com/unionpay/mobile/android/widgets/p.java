// Stand-in for the UnionPay mobile SDK: a selectable widget.
package com.unionpay.mobile.android.widgets;

public class p extends y {

    public void a(boolean selected) {
        mSelected = selected;
    }
}
