// Stand-in for the UnionPay mobile SDK: the view that owns the selectable widgets; b is its
// optional input helper (a() = has pending input, c() = close it).
package com.unionpay.mobile.android.upviews;

public class a {

    public interface InputHelper {
        boolean a();

        void c();
    }

    public InputHelper b;
}
