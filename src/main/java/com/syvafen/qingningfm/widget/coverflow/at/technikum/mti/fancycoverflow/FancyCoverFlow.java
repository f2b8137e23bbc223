/*
 * Extends the platform Gallery so that each child, whenever it is drawn, gets a static
 * transformation that shrinks and fades it in proportion to its distance from the control's
 * center. init turns static transformations on and removes the gaps between covers, and
 * getChildStaticTransformation computes each child's alpha and scale.
 */
package com.syvafen.qingningfm.widget.coverflow.at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：横向滑动的Gallery，离中心越远的封面缩得越小、越透明
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	/** 最边上的封面缩小到的比例 */
	private static final float UNSELECTED_SCALE = 0.8f;
	/** 最边上的封面的透明度 */
	private static final float UNSELECTED_ALPHA = 0.6f;

	public FancyCoverFlow(Context context) {
		super(context);
		init();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Without this, Gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
		setSpacing(0);
	}

	/**
	 * Scales and fades each cover by its distance from the middle: the centered one is drawn as
	 * is, one half a control width away (or further) at UNSELECTED_SCALE and UNSELECTED_ALPHA.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int coverFlowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childWidth = child.getWidth();
		int childHeight = child.getHeight();
		int childCenter = child.getLeft() + childWidth / 2;
		// Before layout the center is 0, and the check avoids dividing 0 by 0, which would give
		// NaN. Example: center 500 and child center 750 give distance 0.5, which yields alpha 0.8
		// and scale 0.9.
		float distance = coverFlowCenter == 0 ? 0 : Math.min(1.0f,
				Math.abs(childCenter - coverFlowCenter) / (float) coverFlowCenter);

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1.0f - distance * (1.0f - UNSELECTED_ALPHA));
		float scale = 1.0f - distance * (1.0f - UNSELECTED_SCALE);
		Matrix matrix = t.getMatrix();
		// Scales about the child's own middle, so a shrunken cover stays centered in its slot.
		matrix.postScale(scale, scale, childWidth / 2.0f, childHeight / 2.0f);
		return true;
	}

	/**
	 * 封面的布局参数
	 */
	public static class LayoutParams extends Gallery.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
