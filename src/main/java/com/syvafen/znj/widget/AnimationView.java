/*
 * Shows a shop card with front and back faces carrying the same name and address, and flips from
 * front to back with a pair of rotation animations. startAnimation plays the in-rotation on the
 * whole widget. When it ends, onAnimationEnd plays the out-rotation and swaps which face is
 * visible, and canRotate reports true while the back face is still gone. Tapping either face's
 * phone area opens a disclaimer dialog.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ShopItem;

public class AnimationView extends LinearLayout implements Animation.AnimationListener, View.OnClickListener {


    private View mFrontView;
    private View mBackView;
    private View mView;
    private TextView mFrontName;
    private TextView mFrontAddress;
    private TextView mFrontCount;
    private TextView mBackName;
    private TextView mBackAddress;
    private TextView mBackCount;
    private View mBackPhoneView;
    private View mFrontPhoneView;
    private Animation mAnimationIn;
    private Animation mAnimationOut;

    private Context mContext;

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimationView(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        mContext = context;

        mAnimationIn = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_in);
        mAnimationOut = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_out);

        // With this as root, inflate attaches the layout and returns this view, so mView is the
        // widget itself.
        mView = inflate(context, R.layout.kinds_anim, this);

        mBackView = findViewById(R.id.anim_back_view);
        mFrontView = findViewById(R.id.anim_front_view);
        mFrontName = (TextView) findViewById(R.id.anim_front_shop_name);
        mFrontAddress = (TextView) findViewById(R.id.anim_front_shop_address);
        mBackName = (TextView) findViewById(R.id.anim_back_shop_name);
        mBackAddress = (TextView) findViewById(R.id.anim_back_shop_address);


        mFrontPhoneView = findViewById(R.id.anim_front_phone_layout);
        mBackPhoneView = findViewById(R.id.anim_back_phone_layout);

        // Runs after every view lookup, because it attaches listeners to the phone areas found
        // above.
        bindListener();
    }

    private void bindListener() {
        // Only the in-animation has a listener, so the end of the out-rotation triggers nothing
        // and one startAnimation call flips the card once.
        mAnimationIn.setAnimationListener(this);

        mFrontPhoneView.setOnClickListener(this);
        mBackPhoneView.setOnClickListener(this);
    }

    /**
     * A null item leaves both faces unchanged.
     */
    public void setInfo(ShopItem item) {
        if (item != null) {
            mFrontName.setText(item.getName());
            mFrontAddress.setText(item.getAddress());

            mBackName.setText(item.getName());
            mBackAddress.setText(item.getAddress());
        }
    }

    public void startAnimation() {
        // Clearing first replaces any rotation still running.
        mView.clearAnimation();
        mView.setAnimation(mAnimationIn);
        mView.startAnimation(mAnimationIn);
    }

    public boolean canRotate() {
        return mBackView.getVisibility() == View.GONE;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        mView.clearAnimation();
        mView.setAnimation(mAnimationOut);
        mView.startAnimation(mAnimationOut);
        // The faces swap between the in-rotation and the out-rotation, at the midpoint of the
        // flip.
        mBackView.setVisibility(View.VISIBLE);
        mFrontView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // A new dialog is built on every click, and both phone areas show the same one with null
        // button listeners.
        CommonDialog mDialog = new CommonDialog(mContext, "免责声明", "该商户非号百认证，您享受的服务不能受到号百的权益保障。如需拨打电话请按确认按钮。", null, null);
        switch (v.getId()) {
            case R.id.anim_front_phone_layout:
                mDialog.showDialog();
                break;
            case R.id.anim_back_phone_layout:
                mDialog.showDialog();
                break;
            default:
                break;
        }
    }
}
