/*
 * Runs the sign-in advert screen. It fetches an advert list, plays each advert in turn in one
 * image view behind a countdown, and then may ask a question, offer a link to the advert's detail,
 * or move straight on. When the last advert has been started, the screen either shows the sign-in
 * panel or, for a replay, closes itself. Playback is driven by the shared `count` index over
 * `adItemList`, together with the `hasSignIn` flag. `startTimer`, the dialog callbacks and the
 * various "next" paths hand control to each other until `count` reaches the list size. A
 * successful sign-in shows a popup and, after 3 seconds, opens the reward screen.
 */
package com.syvafen.znj.ui.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.news.NewsDetailWebViewActivity;
import com.syvafen.znj.ui.sign.view.SignQuestionDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到的广告页界面
 */
public class SignInAdActivity extends BaseActivity implements View.OnClickListener
{
    private View wholeLayout;
    /**
     * Filled only by `loadAdHandler`. Playback walks it in order, using `count` as the cursor.
     */
    private ArrayList<AdItem> adItemList = new ArrayList<AdItem>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView oneImageView;
    private ImageView twoImageView;
    private ImageView threeImageView;
    private View countDownLayout;
    private View hasSignInLayout;
    private View signInlayout;
    private TextView countDownTextView;
    private CountDownTimer countDownTimer;
    /**
     * Index of the next advert `startTimer` will play. `startTimer` increments it as soon as it
     * has started an advert, so while an advert is on screen `count` is its 1-based position and
     * `count - 1` is its index. `count == adItemList.size()` means the last advert has started,
     * and every continuation path checks this before calling `startTimer` again.
     */
    private int count = 0;
    private View signInView;
    private CheckBox signCheckBox;
    private TextView signProtocol;
    /**
     * The sign-in success popup. `showSignInSuccessPopwindow` creates it and `delayHandler`
     * dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * Read from the launching intent in `getBundle`. When true, adverts play as a replay: no
     * questions are asked, and reaching the end closes the screen instead of showing the sign-in
     * panel. The sign-in success path sets the application-level flag, not this field.
     */
    private boolean hasSignIn = false;
    
    // 广告到详情
    private View vAdToDetailLayout;
    private TextView vBtnAdToDetail;
    private TextView vBtnAdToNext;
    
    /**
     * Handles the goods detail reply for `modid` "3" from `jumpPage`. The detail screen opens only
     * when the reply carries detail items; otherwise a toast is shown instead of an empty page.
     */
    private NetHandler cheapGoodsDetailHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Dismisses the progress dialog for every reply message, whatever its outcome.
            ProgressUtil.dismissProgressDialog();
        }
        
        @Override
        public void onSuccess(Message msg)
        {
            if (msg.obj != null && msg.obj instanceof CheapGoodsDetailResp)
            {
                CheapGoodsDetailResp resp = (CheapGoodsDetailResp)msg.obj;
                CheapGoodsDetailItem detailItems = resp.getDetailItems();
                if (detailItems != null)
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CheapGoodsDetailActivity.class);
                    // The id comes from the `itemId` field, which `jumpPage` sets before the
                    // request. Here it travels under the key "goodsid".
                    intent.putExtra("goodsid", itemId);
                    startActivity(intent);
                }
                else
                {
                    showToast("该商品库存不足或者已经下架");
                }
            }
        }
        
        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            // Code "2086" gets the same toast as a reply without detail items. Any other failure
            // shows the server's own message.
            if ("2086".equals(errCode))
            {
                showToast("该商品库存不足或者已经下架");
            }
            else
            {
                showToast(errMsg);
            }
        }
    };
    
    /**
     * Same flow as `cheapGoodsDetailHandler`, but for `modid` "2" and the discount detail screen.
     * The reply is also parsed as `CheapGoodsDetailResp`.
     */
    private NetHandler DiscountGoodsDetailHandler = new NetHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }
        
        @Override
        public void onSuccess(Message msg)
        {
            if (msg.obj != null && msg.obj instanceof CheapGoodsDetailResp)
            {
                CheapGoodsDetailResp resp = (CheapGoodsDetailResp)msg.obj;
                CheapGoodsDetailItem detailItems = resp.getDetailItems();
                if (detailItems != null)
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, DiscountGoodsDetailActivity.class);
                    // Here the id is passed under the key "goodid", not the "goodsid" used by the
                    // other handler.
                    intent.putExtra("goodid", itemId);
                    startActivity(intent);
                }
                else
                {
                    showToast("该商品库存不足或者已经下架");
                }
            }
        }
        
        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            if ("2086".equals(errCode))
            {
                showToast("该商品库存不足或者已经下架");
            }
            else
            {
                showToast(errMsg);
            }
        }
    };
    
    @SuppressLint("HandlerLeak")
    private Handler delayHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // Runs 3000 ms after a successful sign-in. `signHandler` creates `popupWindow` before
            // scheduling this message, so it exists here. `finish()` removes this screen, so
            // leaving the reward screen does not return to the adverts.
            popupWindow.dismiss();
            // 跳转抽奖界面
            Intent intent = new Intent(mContext, SignRewardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        };
    };
    
    /**
     * Set by `jumpPage`. Both detail requests and their handlers read it from here.
     */
    private String itemId; // 广告跳转的ID
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The advert list is requested straight after `super.onCreate`. The reply path calls
        // `showAdInfo`, which uses the view fields, so they must be bound before the reply
        // arrives.
        sendRequest();
    }
    
    /**
     * Shown when a countdown ends for a user who has not signed in, on an advert whose `isAnswer`
     * is "1". The `onRetry` button counts as answer "1" and `onForget` as answer "2". A match
     * continues to the detail entry. A mismatch steps `count` back by one and calls `startTimer`,
     * which replays the same advert, because `count` was already advanced when that advert began.
     * For example, with `item.answer` "2", tapping the `onRetry` button during the third advert
     * takes `count` from 3 to 2 and replays index 2.
     */
    private void showSiginDialog(final AdItem item)
    {
        SignQuestionDialog dialog = new SignQuestionDialog(mContext, new SignQuestionDialog.OnViewClikListener()
        {
            @Override
            public void onRetry()
            {
                // 如果回答错了，重新播放当前广告
                if (!"1".equals(item.answer))
                {
                    count--;
                    startTimer();
                }
                // 如果回答对了，显示广告详情入口
                else
                {
                    showAdLayout(item);
                }
            }
            
            @Override
            public void onForget()
            {
                // 如果回答错了，重新播放当前广告
                if (!"2".equals(item.answer))
                {
                    count--;
                    startTimer();
                }
                // 如果回答对了，显示广告详情入口
                else
                {
                    showAdLayout(item);
                }
            }
        });
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Swallowing the back key, together with ignoring outside touches, means the
                // question cannot be skipped. Playback resumes only through one of the two
                // callbacks.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });
        dialog.show();
        dialog.setText(item);
    }
    
    /**
     * An advert with `isLink` "0" has no detail entry, so playback continues or ends at once. Any
     * other value replaces the countdown with a panel holding a link button and a next button.
     * Both listeners are reassigned on every call so they act on the current item.
     */
    protected void showAdLayout(final AdItem item)
    {
        if("0".equals(item.isLink))
        {
            // 继续播放
            if (count == adItemList.size())
            {
                // 结束广告
                endAd();
            }
            else
            {
                // 开始倒计时
                startTimer();
            }
        }
        else
        {
            // 隐藏倒计时界面，显示详情界面
            vAdToDetailLayout.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.GONE);
            hasSignInLayout.setVisibility(View.GONE);
            signInlayout.setVisibility(View.GONE);
            vBtnAdToDetail.setText(item.linkName);
            vBtnAdToDetail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    NBSEventTrace.onClickEvent(view);
                    showAdDetail(item);
                    // The detail button is disabled for 1000 ms after a tap, so a quick double tap
                    // cannot open the detail twice.
                    vBtnAdToDetail.setEnabled(false);
                    vBtnAdToDetail.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            vBtnAdToDetail.setEnabled(true);
                            
                        }
                    }, 1000);
                }
            });
            
            vBtnAdToNext.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View view)
                {
                    NBSEventTrace.onClickEvent(view);
                    // 继续播放
                    if (count == adItemList.size())
                    {
                        // 结束广告
                        endAd();
                    }
                    else
                    {
                        vAdToDetailLayout.setVisibility(View.GONE);
                        countDownLayout.setVisibility(View.VISIBLE);
                        // 开始倒计时
                        startTimer();
                    }
                }
            });
        }
    }
    
    /**
     * Reached once `count` equals the list size. Without sign-in it reveals the sign-in panel so
     * the user can sign. On a replay it shows the signed-in panel with "replay complete" text and
     * closes the screen after 2000 ms.
     */
    private void endAd()
    {
        vAdToDetailLayout.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.GONE);
        hasSignInLayout.setVisibility(View.GONE);
        //结束广告，如果没有签到，显示签到页面
        if (!hasSignIn)
        {
            signInlayout.setVisibility(View.VISIBLE);
        }
        else  //已经签到，重播完成后关闭页面
        {
            hasSignInLayout.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_sign_ad_done)).setText("重播完成");
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }
    
    private void showAdDetail(final AdItem item)
    {
        // The listener handed to `CommonAdUtil` hides the detail panel, restores the countdown
        // panel and continues exactly like the next button, ending the adverts when `count` equals
        // the list size.
        CommonAdUtil.showAdInfo(this, item, new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                NBSEventTrace.onClickEvent(view);
                //隐藏详情界面，显示倒计时界面
                vAdToDetailLayout.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.VISIBLE);
                // 继续播放
                if (count == adItemList.size())
                {
                    // 结束广告
                    endAd();
                }
                else
                {
                    // 开始倒计时
                    startTimer();
                }
    
            }
        });
    }
    
    /**
     * 开始倒计时
     */
    private void startTimer()
    {
        // 拿到当前广告信息
        final AdItem item = adItemList.get(count);
        // An ad with no showtime starts no timer and shows no image. count is still advanced
        // below, and playback moves straight on to the next ad or ends.
        if (item != null && !TextUtils.isEmpty(item.showtime))
        {
            // Requires `count < adItemList.size()`; every caller checks `count == size` before
            // calling. The timer runs for `showtime` plus 2 seconds with one-second ticks, so a
            // `showtime` of "5" gives a 7000 ms timer.
            countDownTimer =
                new CountDownTimer((Integer.parseInt(item.showtime) + 2) * 1000, 1000)
                {
                    
                    @Override
                    public void onTick(long millisUntilFinished)
                    { // millisUntilFinished 剩余的毫秒数
                        // Whole seconds left minus one. With 6999 ms remaining, 6999/1000 = 6 and
                        // 6 − 1 = 5, giving "5s". `count` has already been incremented here, so
                        // the bracket shows the 1-based position, e.g. (1/3) for the first of
                        // three adverts.
                        countDownTextView.setText("广告倒计时" + (millisUntilFinished / 1000 - 1) + "s(" + count + "/"
                            + adItemList.size() + ")");
                    }
                    
                    // A signed-in user never gets the question. Otherwise, an `isAnswer` of "1"
                    // routes through `showSiginDialog` before the detail entry, and any other
                    // value goes straight to `showAdLayout`.
                    @Override
                    public void onFinish()
                    {
                        // 倒计时结束，停止倒计时
                        cancelTimer();
                        // 这里要判断用户签没签到
                        if(hasSignIn)
                        {
                            //已经签到了 直接显示广告详情
                            showAdLayout(item);
                        }
                        //没有签到不能直接跳转广告详情。要走答题流程
                        else{
                            if("1".equals(item.isAnswer)){
                                showSiginDialog(item);
                            }
                            //不需要答题，显示广告详情
                            else{
                                showAdLayout(item);
                            }
                        }
                    }
                    
                };
            // The placeholder is set first so the previous advert's image does not stay visible
            // while the new one loads.
            oneImageView.setImageResource(R.drawable.lhyz_default_square);
            imageLoader.displayImage(adItemList.get(count).imgurl,
                oneImageView,
                ZNJApplication.getInstance().options);
            countDownTimer.start();
            
        }
        // Incremented whether or not a timer was started. From here on, `count` is this advert's
        // 1-based position, which `onTick` displays and `onClick` turns back into an index with
        // `count - 1`.
        count++;
        if (item == null || TextUtils.isEmpty(item.showtime))
        {
            if (count == adItemList.size())
            {
                endAd();
            }
            else
            {
                startTimer();
            }
        }
        
    }
    
    /**
     * 停止倒计时
     */
    private void cancelTimer()
    {
        // The null check covers `onDestroy` running before any timer exists, e.g. when the advert
        // list was empty.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
    }
    
    /**
     * 显示广告，如果为空，就显示签到的页面
     */
    private void showAdInfo()
    {
        // With no adverts, `wholeLayout` becomes INVISIBLE (keeping its space) and only the
        // sign-in or signed-in panel shows. With adverts, only the first image view is used for
        // playback; the second and third are set GONE.
        if (ListUtil.isEmpty(adItemList))
        {
            wholeLayout.setVisibility(View.INVISIBLE);
            countDownLayout.setVisibility(View.GONE);
            if (hasSignIn)
            {
                hasSignInLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                signInlayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            wholeLayout.setVisibility(View.VISIBLE);
            twoImageView.setVisibility(View.GONE);
            threeImageView.setVisibility(View.GONE);
            startTimer();
        }
    }
    
    /**
     * 标题
     */
    private TitlePopupWindow popupWindow1;
    /**
     * `titleRightView` opens `popupWindow1` under the title bar. Of the popup's items, only search
     * does anything.
     */
    private View titleRightView;
    
    @Override
    public void initViews()
    {
        CommonTitleUtil.initCommonTitle(this, "签到", R.drawable.news_share_icon, false, false);
        titleRightView = findViewById(R.id.common_title_right);
        popupWindow1 = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener()
        {
            @Override
            public void onHomeViewClick()
            {
                
            }
            
            @Override
            public void onMineViewClick()
            {
                
            }
            
            @Override
            public void onSearchViewClick()
            {
                // Opens search with position 0.
                Intent intent = new Intent(mContext, SearchMenuActivity.class);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        wholeLayout = findViewById(R.id.sign_in_ad_whole_layout);
        oneImageView = (ImageView)findViewById(R.id.sign_in_ad_one);
        twoImageView = (ImageView)findViewById(R.id.sign_in_ad_two);
        threeImageView = (ImageView)findViewById(R.id.sign_in_ad_three);
        // The first image's height is 78% of the screen width less 40dp. For example, 1080 px wide
        // with 40dp = 120 px at density 3 gives 960 × 0.78 = 748.8, truncated to 748.
        int adOneHeight = GlobalVariable.screenWidth - Util.dpToPixel(mContext, 40);
        // 根据比例计算广告图片的高度
        adOneHeight = (int)(adOneHeight * 0.78);
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams)oneImageView.getLayoutParams();
        params.height = adOneHeight;
        oneImageView.setLayoutParams(params);
        int adThreeHeight = GlobalVariable.screenWidth - Util.dpToPixel(mContext, 45);
        // Integer division runs before the 1.33 scale. With 1080 px and 45dp = 135 px: 945/2 =
        // 472, then 472 × 1.33 = 627.76, truncated to 627.
        adThreeHeight = (int)((adThreeHeight / 2) * 1.33);
        LinearLayout.LayoutParams params2 =
            (LinearLayout.LayoutParams)twoImageView.getLayoutParams();
        params2.height = adThreeHeight;
        twoImageView.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 =
            (LinearLayout.LayoutParams)threeImageView.getLayoutParams();
        params3.height = adThreeHeight;
        threeImageView.setLayoutParams(params3);
        hasSignInLayout = findViewById(R.id.sign_in_has_done_layout);
        countDownLayout = findViewById(R.id.sign_in_ad_count_down_layout);
        countDownTextView = (TextView)findViewById(R.id.sign_in_ad_count_down_textview);
        signInlayout = findViewById(R.id.sign_in_ad_sign_layout);
        signInView = findViewById(R.id.sign_in_sign_view);
        signCheckBox = (CheckBox)findViewById(R.id.sign_in_protocol_checkbox);
        signProtocol = (TextView)findViewById(R.id.sign_in_protocol_textview);
        signProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        vAdToDetailLayout = findViewById(R.id.ll_sign_ad_to_detail);
        vBtnAdToDetail = (TextView)findViewById(R.id.tv_sign_ad_to_detail);
        vBtnAdToNext = (TextView)findViewById(R.id.tv_sign_ad_to_next);
    }
    
    @Override
    public void bindListener()
    {
        // Every view is routed to `onClick`, which branches on the view id.
        titleRightView.setOnClickListener(this);
        oneImageView.setOnClickListener(this);
        twoImageView.setOnClickListener(this);
        threeImageView.setOnClickListener(this);
        signInView.setOnClickListener(this);
        signProtocol.setOnClickListener(this);
    }
    
    @Override
    public int getActivityLayout()
    {
        return R.layout.sign_in_ad_activity;
    }
    
    @Override
    public void onClick(View view)
    {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId())
        {
            case R.id.common_title_right:
                popupWindow1.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
            case R.id.sign_in_ad_one:
                // `count - 1` is the advert on screen, because `startTimer` has already advanced
                // `count`. The bounds check ignores taps made before any advert has started, when
                // `count` is 0.
                if (!ListUtil.isEmpty(adItemList) && (count - 1) >= 0
                    && adItemList.size() > count - 1)
                {
                    String inlink = adItemList.get(count - 1).inlink;
                    String modid = adItemList.get(count - 1).modid;
                    String itemid = adItemList.get(count - 1).itemid;
                    String advname = adItemList.get(count - 1).advname;
                    String linkUrl = adItemList.get(count - 1).linkurl;
                    if (!StringUtil.isEmpty(inlink))
                    {
                        // `inlink` "1" opens an in-app page chosen by `modid` and `itemid`. Any
                        // other non-empty value opens `linkurl` in the in-app browser, titled with
                        // the advert name. An empty `inlink` does nothing.
                        if ("1".equals(inlink))
                        {
                            if (!StringUtil.isEmpty(itemid))
                            {
                                jumpPage(modid, itemid);
                            }
                        }
                        else
                        {
                            if (!StringUtil.isEmpty(linkUrl))
                            {
                                Intent intent = new Intent(this, XweiBrowerActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setData(Uri.parse(linkUrl));
                                intent.putExtra("title", advname);
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
            case R.id.sign_in_ad_two:
                // Fixed indexes 1 and 2 belong to the second and third image views, which
                // `showAdInfo` sets GONE whenever adverts exist.
                if (!ListUtil.isEmpty(adItemList) && (adItemList.get(1) != null))
                {
                    String inlink = adItemList.get(1).inlink;
                    String modid = adItemList.get(1).modid;
                    String itemid = adItemList.get(1).itemid;
                    String advname = adItemList.get(1).advname;
                    String linkUrl = adItemList.get(1).linkurl;
                    if (!StringUtil.isEmpty(inlink))
                    {
                        if ("1".equals(inlink))
                        {
                            if (!StringUtil.isEmpty(itemid))
                            {
                                jumpPage(modid, itemid);
                            }
                        }
                        else
                        {
                            if (!StringUtil.isEmpty(linkUrl))
                            {
                                Intent intent = new Intent(this, XweiBrowerActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setData(Uri.parse(linkUrl));
                                intent.putExtra("title", advname);
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
            case R.id.sign_in_ad_three:
                if (!ListUtil.isEmpty(adItemList) && (adItemList.get(2) != null))
                {
                    String inlink = adItemList.get(2).inlink;
                    String modid = adItemList.get(2).modid;
                    String itemid = adItemList.get(2).itemid;
                    String advname = adItemList.get(2).advname;
                    String linkUrl = adItemList.get(2).linkurl;
                    if (!StringUtil.isEmpty(inlink))
                    {
                        if ("1".equals(inlink))
                        {
                            if (!StringUtil.isEmpty(itemid))
                            {
                                jumpPage(modid, itemid);
                            }
                        }
                        else
                        {
                            if (!StringUtil.isEmpty(linkUrl))
                            {
                                Intent intent = new Intent(this, XweiBrowerActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setData(Uri.parse(linkUrl));
                                intent.putExtra("title", advname);
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
            case R.id.sign_in_sign_view:
                // 只有选中后才能签到
                if (signCheckBox.isChecked())
                {
                    sendSignRequest();
                }
                else
                {
                    showToast("请勾选签到协议");
                }
                break;
            case R.id.sign_in_protocol_textview:
                Intent intent = new Intent(mContext, SignProtocolActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    /**
     * 跳转到不同的界面
     *
     * @param modid
     * @param itemid
     */
    private void jumpPage(String modid, String itemid)
    {
        // Stored in the field because `sendDiscountRequest`, `sendCheapRequest` and their handlers
        // read it from there. `modid` "1" (news) and "4" (forum) open directly. "2" and "3" first
        // request the goods detail and open a screen only from the reply. Any other value does
        // nothing.
        itemId = itemid;
        Intent intent = new Intent();
        if ("1".equals(modid))
        { // 新闻
            intent.setClass(this, NewsDetailWebViewActivity.class);
            intent.putExtra("article_id", itemid);
            startActivity(intent);
        }
        else if ("2".equals(modid))
        {// 现价
            sendDiscountRequest();
           
        }
        else if ("3".equals(modid))
        {// 省钱购
            sendCheapRequest();
            
        }
        else if ("4".equals(modid))
        {// 论坛
            intent.setClass(this, ForumDetailWebViewActivity.class);
            intent.putExtra("tid", itemid);
            startActivity(intent);
        }
    }
    
    @Override
    public void initAdapter()
    {
        
    }
    
    @Override
    public void getBundle()
    {
        // Defaults to false, so a launch without this extra runs the full question flow.
        hasSignIn = getIntent().getBooleanExtra("hasSignIn", false);
    }
    

    private void sendRequest()
    {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        // The request body is empty, and the reply goes to `loadAdHandler`.
        HttpRequestUtil.sendHttpPostRequest(this, "adverPositionApp/adQianDaolist", reqMap,
            AdListResp.class, loadAdHandler);
    }   
    
    @SuppressLint("HandlerLeak")
    private Handler loadAdHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only message code 1000 is handled. Any other code leaves the views untouched, and
            // playback never starts.
            switch (msg.what)
            {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof AdListResp)
                    {
                        AdListResp resp = (AdListResp)msg.obj;
                        // Error "200" with a non-empty list replaces the list, and any other error
                        // clears it; in both cases `showAdInfo` then picks playback or the sign-in
                        // panel. A "200" reply with an empty list leaves the list as it was.
                        if(resp.getError().equals("200"))
                        {
                            if (!ListUtil.isEmpty(resp.getAdItems()))
                            {
                                adItemList.clear();
                                //服务器的字段
                                List<AdItem> list = resp.getAdItems();
                                for (AdItem adItem : list)
                                {
                                    // Copies the server-named fields into the names the rest of
                                    // this screen reads: `imgurl` for image loading, `linkurl` for
                                    // the browser, and `isAnswer` for `onFinish`. Items are
                                    // changed in place before being added.
                                    adItem.imgurl = adItem.imgPath;
                                    adItem.setLinktype(adItem.linkType);
                                    adItem.setLinkmodule(adItem.linkModule);
                                    adItem.setResourceid(adItem.resourceId);
                                    adItem.linkTo = adItem.linkto;
                                    adItem.linkurl = adItem.linkUrl;
                                    adItem.isAnswer = adItem.isanswer; //答题状态
                                }
                                adItemList.addAll(resp.getAdItems());
                            }
                        }
                        else
                        {
                            adItemList.clear();
                        }
                        showAdInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    private void sendSignRequest()
    {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        // The request carries only the application's uid, and the progress dialog stays up until
        // `signHandler` receives a reply.
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(this,
            "ecsQianDao/qd",
            reqMap,
            CommonResp.class,
            signHandler);
    }
    
    private NetHandler signHandler = new NetHandler(this)
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            // Dismissing before `super` closes the progress dialog whether the sign-in succeeded
            // or failed.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
            
        }
        
        @Override
        public void onSuccess(Message msg)
        {
            if (msg.obj != null && msg.obj instanceof CommonResp)
            {
                // Sets the application-wide flag, swaps to the signed-in panel and shows the
                // popup. `delayHandler` then takes over after 3000 ms.
                ZNJApplication.getInstance().hasSignIn = true;
                // 显示弹出层后，倒计时3秒，跳转领奖界面
                countDownLayout.setVisibility(View.GONE);
                signInlayout.setVisibility(View.GONE);
                hasSignInLayout.setVisibility(View.VISIBLE);
                showSignInSuccessPopwindow();
                delayHandler.sendEmptyMessageDelayed(0, 3000);
                
            }
            
        }
        
        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            showToast(errMsg);
        }
        
    };
    
    private void sendCurrentTimeRequest()
    {
        // A GET with no parameters; the reply goes to `serverTimeHandler`.
        HttpRequestUtil.sendHttpGetRequest(mContext,
            "timeutil/servertimestamp",
            ServerTimeResp.class,
            serverTimeHandler);
    };
    
    private Handler serverTimeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof ServerTimeResp)
                    {
                        ServerTimeResp resp = (ServerTimeResp)msg.obj;
                        try
                        {
                            // Appending "000" to the string multiplies the value by 1000, e.g.
                            // "12" becomes 12000. A parse failure is caught and ignored, which
                            // leaves the previous value and skips saving "SignTime".
                            ZNJApplication.getInstance().serverCurrentTime =
                                Long.parseLong(resp.serverTime + "000");
                            SharedPreferencesUtil.setData(SignInAdActivity.this,
                                "SignTime",
                                ZNJApplication.getInstance().serverCurrentTime + "");
                        }
                        catch (Exception e)
                        {
                            
                        }
                        
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 显示签到成功的弹出层
     */
    private void showSignInSuccessPopwindow()
    {
        View view =
            ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sign_in_success_dialog,
                null);
        // The popup is the screen width less 60dp wide, and its height is 80% of that width. At
        // 1080 px and density 3: 1080 − 180 = 900 wide, 720 high.
        int adOneHeight = GlobalVariable.screenWidth - Util.dpToPixel(mContext, 60);
        adOneHeight = (int)(adOneHeight * 0.8);
        popupWindow = new PopupWindow(view,
            GlobalVariable.screenWidth - Util.dpToPixel(mContext, 60),
            adOneHeight);
        
        // 使其聚焦
        popupWindow.setFocusable(true);
        // 不允许在外点击消失
        popupWindow.setOutsideTouchable(false);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 居中显示
        popupWindow.showAtLocation((View) findViewById(R.id.sign_in_ad_layout), Gravity.CENTER, 0, 0);
    }
    
    /**
     * 调用接口，访问二级商品
     */
    private void sendCheapRequest()
    {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        // `itemId` must have been set by `jumpPage` first. The reply goes to
        // `cheapGoodsDetailHandler`.
        paramHashMap.put("goodid", itemId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "choicenessGoodApp/detail",
                paramHashMap,
                CheapGoodsDetailResp.class,
                cheapGoodsDetailHandler);
    }
    
    private void sendDiscountRequest()
    {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        // Same parameters as `sendCheapRequest`, sent to the discount endpoint. The reply goes to
        // `DiscountGoodsDetailHandler`.
        paramHashMap.put("goodid", itemId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "benefitGoodApp/detail",
                paramHashMap, CheapGoodsDetailResp.class,
                DiscountGoodsDetailHandler);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops a pending `onFinish` from opening a dialog or changing views after the
        // screen is gone.
        cancelTimer();
    }
    
}
