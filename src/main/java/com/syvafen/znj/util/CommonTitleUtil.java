/*
 * Fills in a shared title bar and a shared ad view that are already inflated in an activity's
 * content, looking each part up by its resource id. The three initCommonTitle overloads differ
 * only in what goes on each side: the first takes an icon on the right and a back handler on the
 * left, the second takes text on the right, and the third takes custom icons on both sides but
 * sets no click handler. Each call only changes the parts it is asked to show and leaves
 * everything else as the layout defines it, so it must run after the activity's content view has
 * been set.
 */
package com.syvafen.znj.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.widget.CommonAdView;

/**
 * 初始化标题栏
 */
public class CommonTitleUtil {

	/**
	 * 初始化标题栏
	 * 
	 * @param activity
	 * @param titleName
	 *            标题内容
	 * @param rightImgID
	 *            右侧图片id
	 * @param leftHide
	 *            左侧返回键是否隐藏
	 * @param rightHide
	 *            右侧是否隐藏
	 */
	public static void initCommonTitle(final Activity activity,
			String titleName, int rightImgID, boolean leftHide,
			boolean rightHide) {
		// Every view is looked up on the activity, so these ids must exist in its current layout;
		// the casts assume each id belongs to the view type named here.
		TextView titleText = (TextView) activity
				.findViewById(R.id.common_title_center_text);
		RelativeLayout leftLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_left);
		LinearLayout leftBackLayout = (LinearLayout) activity
				.findViewById(R.id.common_left_back);
		ImageView leftBackImageView = (ImageView) activity
				.findViewById(R.id.common_left_back_imageview);
		RelativeLayout rightLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_right);
		ImageView rightImageView = (ImageView) activity
				.findViewById(R.id.common_title_right_imageview);

		// An empty or null title keeps whatever text the layout already has, rather than clearing
		// it.
		if (!TextUtils.isEmpty(titleName)) {
			titleText.setText(titleName);
		}
		// 是否显示左侧返回键
		if (!leftHide) {
			leftBackImageView.setVisibility(View.VISIBLE);
			// The handler goes on the back layout, not the icon alone, so taps anywhere in that
			// area count.
			leftBackLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The click is passed to NBSEventTrace before the activity closes, so it is
					// recorded even though the screen goes away.
					NBSEventTrace.onClickEvent(view);
					activity.finish();
				}
			});
		}
		// 是否显示右侧
		if (rightHide) {
			// INVISIBLE rather than GONE keeps the right slot's space, so the title's position
			// does not shift.
			rightLayout.setVisibility(View.INVISIBLE);
		} else {
			// An id of 0 means no image: the right side is left exactly as the layout defines it.
			if (rightImgID != 0) {
				rightLayout.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.VISIBLE);
				rightImageView.setImageResource(rightImgID);
			}
		}
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param activity
	 * @param titleName
	 *            标题内容
	 * @param rightText
	 *            右侧文字
	 * @param leftHide
	 *            是否隐藏左侧
	 * @param rightHide
	 *            是否隐藏右侧
	 */
	public static void initCommonTitle(final Activity activity,
			String titleName, String rightText, boolean leftHide,
			boolean rightHide) {
		TextView titleText = (TextView) activity
				.findViewById(R.id.common_title_center_text);
		RelativeLayout leftLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_left);
		ImageView leftBackImageView = (ImageView) activity
				.findViewById(R.id.common_left_back_imageview);
		RelativeLayout rightLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_right);
		TextView rightTextView = (TextView) activity
				.findViewById(R.id.common_title_right_text);
		ImageView rightImageView = (ImageView) activity
				.findViewById(R.id.common_title_right_imageview);
		if (!TextUtils.isEmpty(titleName)) {
			titleText.setText(titleName);
		}
		// 是否显示左侧
		if (!leftHide) {
			leftBackImageView.setVisibility(View.VISIBLE);
			// Unlike the icon overload, this handler is on the whole left container rather than
			// the back layout inside it.
			leftLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					activity.finish();
				}
			});
		}
		// 是否显示右侧
		if (rightHide) {
			rightLayout.setVisibility(View.INVISIBLE);
			// Hiding also disables clicks on the right container, so a listener set elsewhere
			// cannot fire while it is invisible.
			rightLayout.setClickable(false);
		} else {
			// Text mode shows the text view and removes the image with GONE, so the two never
			// share the slot.
			if (!TextUtils.isEmpty(rightText)) {
				rightLayout.setVisibility(View.VISIBLE);
				rightTextView.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.GONE);
				rightTextView.setText(rightText);
			} else {
				// An empty right text hides the slot just as rightHide does, but leaves it
				// clickable.
				rightLayout.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 初始化标题栏
	 * 
	 * @param activity
	 * @param titleName
	 *            标题栏内容
	 * @param leftImgID
	 *            左侧图片id
	 * @param rightImgID
	 *            右侧图片id
	 * @param leftHide
	 *            左侧是否隐藏
	 * @param rightHide
	 *            右侧是否隐藏
	 */
	public static void initCommonTitle(final Activity activity,
			String titleName, int leftImgID, int rightImgID, boolean leftHide,
			boolean rightHide) {
		TextView titleText = (TextView) activity
				.findViewById(R.id.common_title_center_text);
		ImageView leftBackImageView = (ImageView) activity
				.findViewById(R.id.common_left_back_imageview);
		RelativeLayout rightLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_right);
		ImageView rightImageView = (ImageView) activity
				.findViewById(R.id.common_title_right_imageview);

		if (!TextUtils.isEmpty(titleName)) {
			titleText.setText(titleName);
		}
		// 左侧是否隐藏
		if (!leftHide) {
			leftBackImageView.setVisibility(View.VISIBLE);
			// A left image id of 0 keeps the layout's default back icon. This overload attaches no
			// handler, so the caller must set the back behaviour itself.
			if (leftImgID != 0) {
				leftBackImageView.setImageResource(leftImgID);
			}
		}
		// 右侧是否隐藏
		if (rightHide) {
			rightLayout.setVisibility(View.INVISIBLE);
		} else {
			if (rightImgID != 0) {
				rightLayout.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.VISIBLE);
				rightImageView.setImageResource(rightImgID);
			}
		}
	}
	
	/**
	 * 设置中部广告
	 * 
	 * @param activity
	 * @param position
	 *            广告位ID
	 */
	public static void initAdView(Activity activity, String position) {
		CommonAdView commonAdView = (CommonAdView) activity
				.findViewById(R.id.common_ad_view);
		// The position is assigned before sendAdRequest is called, so the view has its ad position
		// id when the request starts.
		commonAdView.setPosition(position);
		commonAdView.sendAdRequest();
	}
}
