/*
 * Renders the forum "my" page as a profile header plus four entry rows for messages, favorites,
 * posts and replies. The header shows a default picture and a not-logged-in label when the
 * application has no uid, and otherwise the stored avatar and the username. While the view is
 * attached to a window it listens for FORUM_MY_INFO_ACTION broadcasts and redraws the header on
 * each one. Row clicks open the matching activity, and every row except the header first passes a
 * login check.
 */
package com.syvafen.znj.ui.forum.my;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.ui.forum.my.favorite.ForumMyFavoriteActivity;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageActivity;
import com.syvafen.znj.ui.forum.my.post.ForumMyPostActivity;
import com.syvafen.znj.ui.forum.my.reply.ForumMyReplyActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * 我的社区首页
 *
 */
@SuppressLint("HandlerLeak")
public class ForumMyPagerView extends LinearLayout implements View.OnClickListener {

    /**
     * Used for receiver registration, image loading and activity launches; register and unregister
     * both go through this same context, so the pair matches.
     */
    private Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private View myInfoLayout;
    private ImageView myImageView;
    private TextView myNameTextView;
    private View myMessageLayout;
    private View myFavoriteLayout;
    private View myPostLayout;
    private View myReplyLayout;

    /**
     * One receiver instance is reused across attach and detach, so unregistering removes exactly
     * what was registered.
     */
    private MyBroadCastReciver broadcastreciver = new MyBroadCastReciver();
    /**
     * Public so any sender can trigger a header refresh by broadcasting an intent with this
     * action.
     */
    public final static String FORUM_MY_INFO_ACTION = "com.znj.syvafen.forum.my.info.action";

    /**
     * init must run before bindListener, because the click listeners are set on views that init
     * looks up.
     */
    public ForumMyPagerView(Context context) {
        super(context);
        mContext = context;
        init(context);
        bindListener();
    }

    public ForumMyPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        bindListener();
    }

    /**
     * Inflates the layout into this LinearLayout itself and caches the header and row views used
     * by showUserInfo and onClick.
     */
    private void init(Context context) {
        inflate(context, R.layout.forum_my_layout, this);
        myInfoLayout = findViewById(R.id.forum_my_info_layout);
        myImageView = (ImageView) findViewById(R.id.forum_my_imageview);
        myNameTextView = (TextView) findViewById(R.id.forum_my_name_textview);
        myMessageLayout = findViewById(R.id.forum_my_message_layout);
        myFavoriteLayout = findViewById(R.id.forum_my_favorite_layout);
        myPostLayout = findViewById(R.id.forum_my_post_layout);
        myReplyLayout = findViewById(R.id.forum_my_reply_layout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intent = new IntentFilter();
        intent.addAction(FORUM_MY_INFO_ACTION);
        // Registered on each attach and balanced by the unregister in onDetachedFromWindow; the
        // header is also redrawn right away, so it is current without waiting for a broadcast.
        mContext.registerReceiver(broadcastreciver, intent);
        showUserInfo();
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        if (StringUtil.isEmpty(ZNJApplication.getInstance().uid)) {
            myImageView.setImageResource(R.drawable.ysh_default_user_pic);
            myNameTextView.setText("您还未登录");
        } else {
            // When login info is missing, the avatar keeps whatever image was shown before, while
            // the name still comes from the application's username field.
            UserItem userItem = LoginUtil.getLoginInfo(mContext);
            if (userItem != null) {
                imageLoader.displayImage(userItem.getHeadImageUrl(), myImageView, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
            }
            // For a username of abc, the label reads • abc •.
            myNameTextView.setText("• " + ZNJApplication.getInstance().username + " •");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext.unregisterReceiver(broadcastreciver);
    }

    private void bindListener() {
        myInfoLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        myFavoriteLayout.setOnClickListener(this);
        myPostLayout.setOnClickListener(this);
        myReplyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent intent = new Intent();
        // The profile header opens the user's home without the login check that gates the other
        // rows.
        if (R.id.forum_my_info_layout == v.getId()) {
            UserInfoUtil.gotoUserHomeActivity(mContext);
            return;
        }
        // The remaining rows start their activity only when LoginUtil.isLogin returns true;
        // otherwise nothing is launched here.
        if (LoginUtil.isLogin(mContext, true)) {
            switch (v.getId()) {
                case R.id.forum_my_message_layout://我的消息

                    intent.setClass(mContext, ForumMyMessageActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.forum_my_favorite_layout://我的收藏

                    intent.setClass(mContext, ForumMyFavoriteActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.forum_my_post_layout://我的帖子

                    intent.setClass(mContext, ForumMyPostActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.forum_my_reply_layout://我的回复

                    intent.setClass(mContext, ForumMyReplyActivity.class);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes the header of the outer view; its own context parameter hides the outer field and
     * is not used.
     */
    public class MyBroadCastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent != null) {
                // Only FORUM_MY_INFO_ACTION triggers a redraw, and it is the only action in the
                // filter registered in onAttachedToWindow.
                if (intent.getAction().equals(FORUM_MY_INFO_ACTION)) {
                    showUserInfo();
                }
            }
        }
    }

}
