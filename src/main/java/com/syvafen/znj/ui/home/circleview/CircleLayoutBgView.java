/*
 * Draws a bitmap on a white background, rotated in degrees about the canvas origin. init supplies
 * the bitmap, and setRoteDegree or inviladite(float) sets the angle; only inviladite(float) also
 * sets the draw offset and requests a redraw, after which onDraw calls drawMinute.
 */
package com.syvafen.znj.ui.home.circleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class CircleLayoutBgView extends View implements ICircleLayout {

    private static final String TAG = "MyCloCircleLayoutBgViewckView";
    private Bitmap mBitmap;
    /**
     * 时钟中心坐标
     */
    private int clockCenterX = 0;
    private int clockCenterY = 0;

    private int mMinutePosX = 0;
    private int mMinutePosY = 0;
    
    private int mDefaultSize = 50;
    private float degree = 0f;
    public CircleLayoutBgView(Context context) {
        super(context);
    }

    public CircleLayoutBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 实例化图片
     */
    public void init(Bitmap bitmap) {
        mBitmap = bitmap;
    }
    
    /**
     * Stores the angle without requesting a redraw, so it only shows on the next draw.
     */
    public void setRoteDegree(float degree){
    	this.degree = degree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawMinute(canvas);
    }

    public void drawMinute(Canvas canvas) {
        if (mBitmap != null) {
            // Save and restore keep the translate and rotate from carrying over to later drawing
            // on this canvas.
            canvas.save();
            canvas.translate(clockCenterX, clockCenterY);
            canvas.rotate(degree);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(mBitmap, mMinutePosX, mMinutePosY, paint);
            canvas.restore();
        }
    }


	@Override
	public void inviladite(float degree) {
		Log.e(TAG, "degree =========== "+ degree);
		this.degree = degree;
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		mMinutePosX = w/2;
		mMinutePosY = h/2;
		invalidate();
	}

	@Override
	public void inviladite(float x, float y) {
		
	}

}
