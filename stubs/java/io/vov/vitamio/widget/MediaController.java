// Stand-in for the Vitamio SDK: the platform MediaController, plus the file name label.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MediaController extends android.widget.MediaController {
    private String mFileName;

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Not shown, unlike Vitamio's label.
     */
    public void setFileName(String name) {
        mFileName = name;
    }
}
