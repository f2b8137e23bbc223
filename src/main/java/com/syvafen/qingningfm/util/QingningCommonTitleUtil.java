/*
 * Fills the shared title bar of a page. Both initCommonTitle overloads set the centre title and
 * the left back button through initTitleAndLeft, then set the right area to either an image or
 * text, and finally show or hide the playing icon. The title views are looked up by fixed IDs, so
 * the page layout must contain them; the playing icon is the only view checked for absence.
 */
package com.syvafen.qingningfm.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;

/**
 * 初始化青柠FM页面的标题栏
 */
public class QingningCommonTitleUtil {

    /**
     * 初始化标题栏
     *
     * @param activity
     * @param titleName  标题内容
     * @param rightImgID 右侧图片id，0表示不设置
     * @param leftHide   左侧返回键是否隐藏
     * @param rightHide  右侧是否隐藏
     * @param showPlayGif 是否显示右侧正在播放的图标
     */
    public static void initCommonTitle(final Activity activity, String titleName, int rightImgID,
            boolean leftHide, boolean rightHide, boolean showPlayGif) {
        initTitleAndLeft(activity, titleName, leftHide);
        RelativeLayout rightLayout = (RelativeLayout) activity.findViewById(R.id.common_title_right);
        ImageView rightImageView = (ImageView) activity.findViewById(R.id.common_title_right_imageview);
        // INVISIBLE keeps the right area's space in the layout.
        if (rightHide) {
            rightLayout.setVisibility(View.INVISIBLE);
        } else if (rightImgID != 0) {
            rightLayout.setVisibility(View.VISIBLE);
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImgID);
        }
        initPlayGif(activity, showPlayGif);
    }

    /**
     * 初始化标题栏
     *
     * @param activity
     * @param titleName  标题内容
     * @param rightText  右侧文字
     * @param leftHide   左侧返回键是否隐藏
     * @param rightHide  右侧是否隐藏
     * @param showPlayGif 是否显示右侧正在播放的图标
     */
    public static void initCommonTitle(final Activity activity, String titleName, String rightText,
            boolean leftHide, boolean rightHide, boolean showPlayGif) {
        initTitleAndLeft(activity, titleName, leftHide);
        RelativeLayout rightLayout = (RelativeLayout) activity.findViewById(R.id.common_title_right);
        TextView rightTextView = (TextView) activity.findViewById(R.id.common_title_right_text);
        ImageView rightImageView = (ImageView) activity.findViewById(R.id.common_title_right_imageview);
        // Empty text hides the area just as rightHide does.
        if (rightHide || TextUtils.isEmpty(rightText)) {
            rightLayout.setVisibility(View.INVISIBLE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
            // 文字和图片共用右侧区域，显示文字时隐藏图片
            rightImageView.setVisibility(View.GONE);
            rightTextView.setText(rightText);
        }
        initPlayGif(activity, showPlayGif);
    }

    private static void initTitleAndLeft(final Activity activity, String titleName, boolean leftHide) {
        TextView titleText = (TextView) activity.findViewById(R.id.common_title_center_text);
        RelativeLayout leftLayout = (RelativeLayout) activity.findViewById(R.id.common_title_left);
        ImageView leftBackImageView = (ImageView) activity.findViewById(R.id.common_left_back_imageview);
        // An empty title leaves the layout's existing text in place.
        if (!TextUtils.isEmpty(titleName)) {
            titleText.setText(titleName);
        }
        // When the back arrow is hidden, no click listener is set, but the left area stays in the
        // layout.
        if (leftHide) {
            leftBackImageView.setVisibility(View.INVISIBLE);
        } else {
            leftBackImageView.setVisibility(View.VISIBLE);
            // The listener sits on the left area rather than on the arrow image, and a tap
            // finishes the activity.
            leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the click through NBSEventTrace before handling it.
                    NBSEventTrace.onClickEvent(view);
                    activity.finish();
                }
            });
        }
    }

    /**
     * 正在播放的图标：不显示时隐藏；显示时其状态和点击由QingningBaseActivity.initAnimationViews处理。
     * 布局中没有该图标时不做处理。
     */
    private static void initPlayGif(Activity activity, boolean showPlayGif) {
        View gifLayout = activity.findViewById(R.id.common_title_right_gif_layout);
        if (gifLayout != null) {
            gifLayout.setVisibility(showPlayGif ? View.VISIBLE : View.GONE);
        }
    }
}
