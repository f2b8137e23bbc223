/*
 * Static helpers that show a toast from a string resource id or a plain message. Every overload
 * ends in the one taking a String and a duration.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.widget.Toast;

public class MarketToast {

    /**
     * LENGTH_SHORT and LENGTH_LONG equal the values of Toast's own constants. LENGTH_THREE is the
     * default passed by the two-argument overloads.
     */
    public final static  int  LENGTH_SHORT=0;
    public final static  int  LENGTH_LONG=1;
    public static final int LENGTH_THREE = 3000;

  public static void  showToast(Context context,int strID)
  {

            showToast(context,context.getString(strID), LENGTH_THREE);
            return;
  }

    public static void  showToast(Context context,String message)
    {

        showToast(context,message, LENGTH_THREE);
        return;
    }

    public static void  showToast(Context context,int strID,int howlong)
    {
        showToast(context, context.getString(strID), howlong);
        return;
    }
    public static void  showToast(Context context,String message,int howlong)
    {
        // howlong is ignored; every toast here uses Toast.LENGTH_SHORT.
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }
}
