/*
 * Lets a caller push an angle or a point into a circle layout view.
 */
package com.syvafen.znj.ui.home.circleview;

public interface ICircleLayout {

	void inviladite(float r);
	void inviladite(float x, float y);
}
