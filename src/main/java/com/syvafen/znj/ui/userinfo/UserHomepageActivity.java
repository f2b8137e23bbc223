/*
 * Builds the personal-center screen: a grid of ten function tiles, a header with the user's name
 * and avatar, a level bar, a row of up to five medals and a bottom bar. Each time the screen
 * resumes with a logged-in uid, it fires five network requests whose replies arrive on separate
 * handlers in no fixed order. The binding, medal, coupon and unread-message handlers write into
 * the shared tile list, the badge view, the level widgets or application-wide fields. Tile changes
 * reach the grid by notifying the adapter. Tile positions are fixed by initGridView and are
 * hard-coded in onItemClick and the badge handlers, so all three must change together.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.UserMedalItem;
import com.syvafen.znj.logic.model.response.ContactUsResp;
import com.syvafen.znj.logic.model.response.CreditResp;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.model.response.UnReadMessageResp;
import com.syvafen.znj.logic.model.response.UserBounsMsgResp;
import com.syvafen.znj.logic.model.response.UserMedalResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.scancode.CaptureActivity;
import com.syvafen.znj.ui.sign.SignRewardActivity;
import com.syvafen.znj.ui.userinfo.adapter.UserHomepageGridViewAdapter;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;
import com.syvafen.znj.ui.userinfo.collect.CollectActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserBounsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponListActivity;
import com.syvafen.znj.ui.userinfo.medal.MedalInfo;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalOrderListActivity;
import com.syvafen.znj.ui.userinfo.news.UserNewsActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryActivity;
import com.syvafen.znj.ui.userinfo.point.UserPointActivity;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.CanNotScrollGridView;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户个人中心主界面
 */
public class UserHomepageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
View.OnClickListener{
    /**
     * Backing list shared with the grid adapter, whose handlers change its items in place. Index 0
     * is the message tile, 2 the coupon tile, 8 scan and 9 medal orders only as long as
     * initGridView keeps its order.
     */
    private ArrayList<UserHomepageGridViewItem> userHomepageGridViewItemList = new ArrayList<UserHomepageGridViewItem>();	
    // 签到布局,右上角设置
    private View signInLayout, vSetting;
    /**用户信息布局**/
    private View userinfoLayout;
    /**头像**/
    private ImageView userinfoIcon;
    /**用户名**/
    private TextView userinfoName;
    /**功能单元*/
    private CanNotScrollGridView user_homepage_gridview;
    /**适配器*/
    private UserHomepageGridViewAdapter adapter;
    /**底部栏*/
    private View vHome,vCoupon,vTask,vMine;
    private TextView vUserLevel;
    private ProgressBar vUserLeverBar;
    private TextView vUserNextLevel;
    /**
     * Single badge view set visible by either the coupon handler or the unread-message handlers.
     * Only onResume hides it, so once one reply shows it, a later reply with nothing pending does
     * not hide it again.
     */
    private View vHasMsgView;
    /**
     * Created on first need and then reused, so a later medal reply does not stack a second dialog
     * while one is already showing.
     */
    private NoticeDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs userinfoName and userinfoIcon already bound, so it must run after the views are
        // looked up.
        showUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden before the requests go out so that the badge reflects only the replies to this
        // round.
        vHasMsgView.setVisibility(View.INVISIBLE);
        // Without a uid the screen closes itself instead of showing empty data; with one, every
        // resume refreshes all five data sources.
        if(TextUtils.isEmpty(ZNJApplication.getInstance().uid)) {
            finish();
        } else {
            sendhasBindRequest();
            sendRequest();
            sendMessageNoReadRequest();
            sendUserMedalRequest();
            sendHasCouponsRequest();
        }
    }

    private void sendHasCouponsRequest() {
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("uid", ZNJApplication.getInstance().uid);
        // The reply lands on hasCouponsHandler, which badges the coupon tile when the server
        // reports something to receive.
        HttpRequestUtil.sendHttpPostRequest(this, "ecsCouponFlow/canReceive",params, UserBounsMsgResp.class,hasCouponsHandler);
    }

    private void sendUserMedalRequest() {
        HashMap<String,Object> paramHashMap = new HashMap<String,Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        // The reply lands on medalHandler, which fills the level label, the level bar and the
        // medal row.
        HttpRequestUtil.sendHttpPostRequest(this, "ecsMedal/index", paramHashMap, UserMedalResp.class, medalHandler);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "个人中心", 0, true, false);
        CommonTitleUtil.initAdView(this, "14");
        vSetting = findViewById(R.id.common_title_right);
        signInLayout = findViewById(R.id.user_homepage_sign_in_layout);
        userinfoLayout = findViewById(R.id.userinfo_layout);
        userinfoIcon = (ImageView) findViewById(R.id.userinfo_icon);
        userinfoName = (TextView) findViewById(R.id.userinfo_name);
        user_homepage_gridview = (CanNotScrollGridView) findViewById(R.id.user_homepage_gridview);
        user_homepage_gridview.requestFocus();
        // 初始化底部栏
        vHome = findViewById(R.id.ll_common_bottom_1);
        vCoupon = findViewById(R.id.ll_common_bottom_2);
        vTask = findViewById(R.id.ll_common_bottom_3);
        vMine = findViewById(R.id.ll_common_bottom_4);
        ((ImageView)findViewById(R.id.im_common_bottom_1)).setImageResource(R.drawable.home_bottom_home_normal);
        ((TextView)findViewById(R.id.tv_common_bottom_1)).setTextColor(R.color.black_color);
        ((ImageView)findViewById(R.id.im_common_bottom_4)).setImageResource(R.drawable.home_bottom_mine_check);
        vUserLevel =(TextView)findViewById(R.id.tv_user_current_level);
        vUserLeverBar = (ProgressBar)findViewById(R.id.pb_user_level_progress);
        vHasMsgView = findViewById(R.id.tv_has_msg_falg);
    }

    @Override
    public void bindListener() {
        vSetting.setOnClickListener(this);
        vHome.setOnClickListener(this);
        signInLayout.setOnClickListener(this);
        userinfoLayout.setOnClickListener(this);
        user_homepage_gridview.setOnItemClickListener(this);

        // Tapping the medal row opens the medal list, with no login check.
        findViewById(R.id.ll_user_info_medal).setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_homepage_activity;
    }

    @Override
    public void initAdapter() {
        // Fills the list before the adapter receives it; running initAdapter a second time would
        // append another set of ten tiles.
        initGridView();
        adapter = new UserHomepageGridViewAdapter(this);
        adapter.setList(userHomepageGridViewItemList);
        user_homepage_gridview.setAdapter(adapter);
        user_homepage_gridview.setFocusable(false);
        ((ScrollView)findViewById(R.id.sv_user_info_main)).scrollTo(0,0);
    }

    @Override
    public void getBundle() {

    }

    /**
     * 设置个人中心的头像和名字
     */
    private void showUserInfo() {
        // Logged out shows the default picture and a prompt. Logged in shows the global username
        // wrapped in bullets, and shows the avatar only when the stored login record has a
        // non-empty image URL.
        if(!StringUtil.isEmpty(ZNJApplication.getInstance().uid)) {
            userinfoName.setText("• " + ZNJApplication.getInstance().username + " •");
            UserItem userItem = LoginUtil.getLoginInfo(mContext);
            if(userItem != null && !StringUtil.isEmpty(userItem.getHeadImageUrl()))
                imageLoader.displayImage(userItem.getHeadImageUrl(),userinfoIcon,ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
        } else {
            userinfoIcon.setImageResource(R.drawable.ysh_default_user_pic);
            userinfoName.setText("您还未登录");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Scanning is the only tile that opens without a login; every other tile first goes
        // through LoginUtil.isLogin with true.
        if(position == 8) {
            startActivity(new Intent(this,CaptureActivity.class));
        } else { // 对消息访问进行登录控制
            if(LoginUtil.isLogin(this,true)){
                Intent intent = new Intent();
                // Cases follow the order built in initGridView; a position with no case leaves the
                // intent without a target class.
                switch (position) {
                    case 0:
                        intent.setClass(this,UserNewsActivity.class);
                        break;
                    case 1:
                        intent.setClass(this,UserBalanceActivity.class);
                        break;
                    case 2:
                        intent.setClass(this,UserCouponsListActivity.class);
                        break;
                    case 3:
                        intent.setClass(this,UserBounsListActivity.class);
                        break;
                    case 4:
                        intent.setClass(this,UserOrderQueryActivity.class);
                        break;
                    case 5:
                        intent.setClass(this, UserInfoCouponListActivity.class);
                        break;
                    case 6:
                        intent.setClass(this,UserPointActivity.class);
                        break;
                    case 7:
                        intent.setClass(this,CollectActivity.class);
                        break;
                    case 9:
                        intent.setClass(this,UserMedalOrderListActivity.class);
                        break;
                }
                // Any exception from the launch is caught and dropped, so a failed start leaves
                // the user on this screen.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
    }
    
	/**
	 * 发送获取用户签到功能请求
	 */
	private void sendRequest() {
		// Posts with no parameters through the forum helper, and the reply goes to creditHandler.
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"http://bbs.example/api/zainj/index.php?version=1&mobile=yes&module=creditnew",null, CreditResp.class,creditHandler);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler creditHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1000:
				if(msg.obj!=null){
					if(msg.obj instanceof CreditResp){
					}
				}
				break;

			default:
				break;
			}
		}
	};

    private NetHandler hasBindHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // Only a ContactUsResp reply is handled; any other object leaves the binding state as
            // it was.
            if (null != msg.obj && msg.obj instanceof ContactUsResp) {
                ContactUsResp resp = (ContactUsResp) msg.obj;
                String bindString = resp.getContext();
                // The reply's context field carries the bound phone number, with empty or "0"
                // meaning not bound. For example, "0" sets hasBind to false and stores nothing.
                if (!StringUtil.isEmpty(bindString) && !"0".equals(bindString)) {
                    //获取sharedPreferences对象
                    SharedPreferences preferences = getSharedPreferences("userinfo_preference", MODE_PRIVATE);
                    //获取editor对象
                    SharedPreferences.Editor editor = preferences.edit();
                    //存入数据
                    editor.putString("phone", bindString);
                    //提交修改
                    editor.commit();
                    // The stored login record, the application phone field and hasBind are updated
                    // together so they agree with the phone saved in preferences.
                    UserItem userItem= LoginUtil.getLoginInfo(mContext);
                    userItem.setTelphone(bindString);
                    ZNJApplication.getInstance().phone = bindString;
                    ZNJApplication.getInstance().loginUserItem = userItem;
                    ZNJApplication.getInstance().hasBind = true;
                } else {
                    ZNJApplication.getInstance().hasBind = false;
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {

        }
    };


    private void sendhasBindRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        // The reply is handled by hasBindHandler, which records whether this uid has a bound
        // phone.
        HttpRequestUtil.sendHttpPostRequest(mContext, "users/hasbindphone", reqMap, ContactUsResp.class, hasBindHandler);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracing library before routing by view id.
        NBSEventTrace.onClickEvent(v);
        switch(v.getId()) {
            case R.id.common_title_right:
                Intent settingIntent = new Intent();
                settingIntent.setClass(this, UserSetupActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.ll_common_bottom_1:
                // Goes home and finishes this screen with no transition, so this screen does not
                // stay underneath the home screen.
                UserInfoUtil.toHomeActivity(this);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.userinfo_layout:
                Intent userInfoIntent = new Intent();
                // Profile and sign-in both require a login, while the medal list below opens
                // without one.
                if(LoginUtil.isLogin(mContext,null)) {
                    userInfoIntent.setClass(this, UserInformationActivity.class);
                    startActivity(userInfoIntent);
                }
                break;
            case R.id.user_homepage_sign_in_layout:
                if(LoginUtil.isLogin(mContext,null)) {
                    Intent intent = new Intent(mContext, SignRewardActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_user_info_medal:
                Intent intent = new Intent();
                intent.setClass(this, UserMedalListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 发送退出注销请求
     */
    protected void sendLogOutRequeset() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        // Posts the uid to the logout endpoint; the reply goes to a bare Handler, so nothing here
        // reacts to it.
        ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                "http://jt.example/siteapp/loginOutApp/loginout",reqMap, LoginResp.class, new Handler());
    }
    /**
     * 初始化gridview的内容
     */
    private void initGridView() {
        // The text and image arrays are read by the same index and must keep the same length and
        // order. An extra text without an image would throw ArrayIndexOutOfBoundsException in the
        // loop below.
        String[] itemText = { "消息", "余额", "优惠券", "红包", "订单", "消费券", "积分", "收藏" ,"扫码支付","我的业务"};
        // imageId
        int[] imageID = {
                R.drawable.userinfo_homepage_message,
                R.drawable.userinfo_homepage_charge,
                R.drawable.userinfo_homepage_coupons,
                R.drawable.userinfo_homepage_bouns,
                R.drawable.userinfo_homepage_order,
                R.drawable.userinfo_homepage_consumption_coupon,
                R.drawable.userinfo_homepage_integration,
                R.drawable.userinfo_homepage_collection,
                R.drawable.userinfo_homepage_scan,
                R.drawable.userinfo_homepage_mymedal,
        };

        for (int i = 0; i < itemText.length; i++) {
            UserHomepageGridViewItem item = new UserHomepageGridViewItem();
            item.imageID = imageID[i];
            item.itemText = itemText[i];
            // Every tile starts with no badge; the handlers turn badges on for tiles 0 and 2 only.
            item.isTopRightTextShow = false;
            item.topRightText = "";
            userHomepageGridViewItemList.add(item);
        }
    }

    /**
     * Static, so once the dialog has been offered it stays off for the rest of the process, across
     * new instances of this screen.
     */
    public static boolean isNeedMedalDialog = true;
    /**
     * Static copy of the medal category id from the latest medal reply, kept beyond this instance.
     */
    public static String user_medal_vip_cate_id;
    @SuppressLint("HandlerLeak")
    private Handler medalHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Only a what of 1000 with a UserMedalResp that carries a user medal updates
                    // the screen.
                    switch (msg.what) {
                        case 1000:
                            if(msg.obj != null && msg.obj instanceof UserMedalResp) {
                                UserMedalResp resp = (UserMedalResp)msg.obj;
                                if(resp.getUserMedal() != null) {
                                    vUserLevel.setText("当前等级：" + "Lv " + resp.getUserMedal().lv);
                                    ((TextView)findViewById(R.id.tv_user_medal_max_level)).setText("Lv"+resp.getUserMedal().maxLv);
                                    // The bar's range is maxLv and its fill is lv, so lv "3" with
                                    // maxLv "10" gives a bar three tenths full. A non-numeric
                                    // value leaves the bar as it was, while the labels still show
                                    // the raw text.
                                    try {
                                        int max = Integer.parseInt(resp.getUserMedal().maxLv);
                                        vUserLeverBar.setMax(max);
                                        int cur = Integer.parseInt(resp.getUserMedal().lv);
                                        vUserLeverBar.setProgress(cur);
                                    } catch (Exception e) {
                                    }
                                    user_medal_vip_cate_id = resp.getUserMedal().catId;
                                    showUserMedal(resp.getUserMedal().list);
                                    // The notice appears only when canReceive is "1" and it has
                                    // not been offered before. The flag is cleared first, so a
                                    // reply arriving while the dialog is already up still counts
                                    // as the one offer.
                                    if("1".equals(resp.getUserMedal().canReceive) && isNeedMedalDialog) { // 可以领取勋章
                                        isNeedMedalDialog = false;
                                        if(dialog==null) {
                                            dialog = new NoticeDialog(UserHomepageActivity.this);
                                        }
                                        if(!dialog.isShowing()) {
                                            dialog.show();
                                            // Button text and handler are set after show; the
                                            // button opens the medal list and dismisses the
                                            // dialog.
                                            dialog.getButton().setText("去看看");
                                            dialog.getButton().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View arg0) {
                                                    NBSEventTrace.onClickEvent(arg0);
                                                    startActivity(new Intent(UserHomepageActivity.this,UserMedalListActivity.class));
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setMsg("您当前有可领取勋章");
                                        }
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                }
            };
        };

    // 是否有可领取的优惠券
    @SuppressLint("HandlerLeak")
    private Handler hasCouponsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if(msg.obj != null && msg.obj instanceof UserBounsMsgResp){
                        UserBounsMsgResp resp = (UserBounsMsgResp)msg.obj;
                        // The coupon badge is reset before each reply is applied, so the tile
                        // shows one only when the latest reply says so.
                        userHomepageGridViewItemList.get(2).isTopRightTextShow = false;
                        userHomepageGridViewItemList.get(2).topRightText = "";
                        // A canReceive of "1" means a coupon can be collected, and it lights both
                        // the coupon tile badge and the shared badge view.
                        if(resp.data!=null && "1".equals(resp.data.getCanReceive())) {
                            vHasMsgView.setVisibility(View.VISIBLE);
                            userHomepageGridViewItemList.get(2).isTopRightTextShow = true;
                        }
                        // Items are changed in place, so the grid redraws only after this
                        // notification.
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private void showUserMedal(List<UserMedalItem> list) {
        // A null or empty list leaves the medal row as it was.
        if(list != null && !list.isEmpty()) {
            int len = list.size();
            // Each medal slot is a square one fifth of the row's width; for example, a 500-pixel
            // row gives 100×100 slots.
            int width = findViewById(R.id.ll_user_info_medal).getWidth() / 5;
            LinearLayout.LayoutParams params = null;
            // At most five medals are shown, matching the five ids in vUserMedal; extra entries
            // are ignored.
            for(int i=0;i<len && i < 5;i++) {
                params = new LinearLayout.LayoutParams(width, width);
                findViewById(vUserMedal[i]).setLayoutParams(params);
                UserMedalItem userMedalItem = list.get(i);
                // The medal code is a 1-based index into MedalInfo's image arrays, so code "3"
                // picks index 2. A status of "1" selects the earned image, and any other status
                // selects the default image.
                int code = Integer.parseInt(userMedalItem.code);
                if("1".equals(userMedalItem.status)) {
                    ((ImageView) findViewById(vUserMedal[i])).setImageResource(MedalInfo.medalBitmap[code-1]);
                }else{
                    ((ImageView) findViewById(vUserMedal[i])).setImageResource(MedalInfo.defaulMedalBitmap[code-1]);
                }
            }
        }
    }

    /**
     * The five medal image views, filled left to right by showUserMedal.
     */
    private int[] vUserMedal = {R.id.im_user_info_medel_1,R.id.im_user_info_medel_2,R.id.im_user_info_medel_3,
            R.id.im_user_info_medel_4,R.id.im_user_info_medel_5 };

    @SuppressLint("HandlerLeak")
    private Handler messageNoReadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    if(msg.obj!=null){
                        if(msg.obj instanceof UnReadMessageResp){
                            UnReadMessageResp resp = (UnReadMessageResp)msg.obj;

                            if(resp.message!=null){
                                ZNJApplication.getInstance().totalNum = resp.message.totalnum; // 消息总条数
                                ZNJApplication.getInstance().znxNum = resp.message.newpm; // 站内信消息条数
                                ZNJApplication.getInstance().publicNum = resp.message.usermsg; // 公众平台消息条数
                                ZNJApplication.getInstance().broadcastNum = resp.message.broadcast; // 广播消息条数
                                userHomepageGridViewItemList.get(0).topRightText = "";
                                userHomepageGridViewItemList.get(0).isTopRightTextShow = false;
                                if(resp.message.totalnum>0) {
                                    vHasMsgView.setVisibility(View.VISIBLE);
                                    userHomepageGridViewItemList.get(0).isTopRightTextShow = true;
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * 请求是否有未读消息的接口
     */
    private void sendMessageNoReadRequest() {
        // A GET with no uid parameter; the reply goes to hasNoReadHandler, which checks a
        // hasNotRead flag rather than counts.
        HttpRequestUtil.sendHttpGetRequest(mContext, "ecsMsgPushData/hasNotRead",
                UnReadMessageResp.class, hasNoReadHandler);
    }

    @SuppressLint("HandlerLeak")
	private Handler hasNoReadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    if(msg.obj!=null){
                        if(msg.obj instanceof UnReadMessageResp){
                            UnReadMessageResp resp = (UnReadMessageResp)msg.obj;

                            if(resp.message!=null){
                                userHomepageGridViewItemList.get(0).topRightText = "";
                                userHomepageGridViewItemList.get(0).isTopRightTextShow = false;
                                // A hasNotRead of "1" lights the message tile badge and the shared
                                // badge; any other value leaves the tile badge off.
                                if("1".equals(resp.message.hasNotRead)){
                                    vHasMsgView.setVisibility(View.VISIBLE);
                                    userHomepageGridViewItemList.get(0).isTopRightTextShow = true;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always passes 0, so every transition started
        // through this method from this screen runs without animation.
        super.overridePendingTransition(0, 0);
    }
}
