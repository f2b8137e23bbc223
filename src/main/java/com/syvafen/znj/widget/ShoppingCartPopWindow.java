/*
 * A popup for editing how many units of one shopping cart item to buy, and for confirming that
 * number through a callback. The constructor stores the item, the callback and the starting count.
 * It then builds the window, fills the views from the item, wires the listeners and finally parses
 * the stock limit. The count lives in goodsCount and is kept in step with the edit box, the count
 * label and the total price. The minus and plus buttons only rewrite the edit box, and its text
 * watcher then clamps the value and refreshes both labels. Submit hands the current goodsCount to
 * the callback.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.KindItem;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

/**
 * 类(Class): ShoppingCartPopWindow.java
 * 描述(Description): 
 * <ul>
 * <li>购物车弹出框<br>
 * </ul>
 */
public class ShoppingCartPopWindow extends BasePopWindow implements
		View.OnClickListener {
	
	/** 图片加载器. */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 加载商品数据列表. */
	private ArrayList<KindItem> mList = new ArrayList<KindItem>();
	/** 底部布局. */
	private View mBottomLayout;
	/**商品图片*/
	private ImageView goodView;
	/**删除图片*/
	private ImageView deleteView;
	/**减一*/
	private ImageView mineView;
	/**加一*/
	private ImageView plusView;
	/**商品总价*/
	private TextView totalView;
	/**商品样式*/
	private TextView styleView;
	
	/**商品数量*/
	private TextView countView;
	
	/**M*/
	private TextView styleMView;
	/**L*/
	private TextView styleLView;
	/**XL*/
	private TextView styleXLView;
	/**XXL*/
	private TextView styleXXLView;
	/**XXXL*/
	private TextView styleXXXLView;
	/**样式*/
	private TextView styleTextView;
	/**货号*/
	private TextView styleKindsTextView;
	/**商品数量*/
	private EditText countEditView;
	/**商品名*/
	private TextView nameView;
	
	/**提交*/
	private TextView mSubmit;
	/**购买数量*/
	private int goodsCount = 0;
	
	/**
	 * Unit price used for the total; it stays 1 when the item's price text cannot be parsed in
	 * initViews.
	 */
	private double singlePrice = 1;
	
	/**标志*/
	private boolean mFlag = true;
	
	/**库存*/
	private int leftnum;
	
	/**
	 * Receives the chosen count when submit is pressed.
	 */
	private ShoppingCartPopWindowCallBack shoppingCartPopWindowCallBack;
	/**
	 * Source of the price, name, image URL, attribute text and stock shown in the popup.
	 */
	private ShoppingCartItem shoppingCartItem;

	/**
	 * The fields must be assigned before initViews, because initViews reads shoppingCartItem and
	 * goodsCount. The text watcher is attached only in bindLisener, so the edit box text set in
	 * initViews is not clamped.
	 */
	public ShoppingCartPopWindow(Context mContext, int layoutId,
			ShoppingCartPopWindowCallBack shoppingCartPopWindowCallBack, ShoppingCartItem shoppingCartItem, int goodsCount) {
		super(mContext, layoutId);
		this.shoppingCartPopWindowCallBack = shoppingCartPopWindowCallBack;
		this.shoppingCartItem = shoppingCartItem;
		this.goodsCount = goodsCount;
		initPopupWindow();
		initViews();
		bindLisener();
		initAdapter();
		try {
			// A stock value that is missing or not a number, such as "abc", falls back to 99.
			leftnum = Integer.parseInt(shoppingCartItem.leftnum);
		} catch (Exception e) {
			leftnum = 99;
		}
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {

	}

	/**
	 * Looks up every child view, then shows the item's name, image, starting count and total, plus
	 * its attribute text when there is any.
	 */
	@Override
	public void initViews() {
		goodView = (ImageView) view.findViewById(R.id.userinfo_shoppingcart_item_img);
		deleteView = (ImageView) view.findViewById(R.id.userinfo_shoppingcart_delete);
		mineView = (ImageView) view.findViewById(R.id.userinfo_shoppingcart_decrease);
		plusView = (ImageView) view.findViewById(R.id.userinfo_shoppingcart_increase);
		totalView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_current_price);
		styleView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style);
		countView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_count);
		styleMView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_m);
		styleLView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_l);
		styleXLView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_xl);
		styleXXLView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_xxl);
		styleXXXLView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_xxxl);
		styleTextView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_text);
		styleKindsTextView = (TextView) view.findViewById(R.id.userinfo_shoppingcar_style_kinds);
		countEditView = (EditText) view.findViewById(R.id.userinfo_shoppingcart_edit);
		nameView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_title);
		mSubmit = (TextView) view.findViewById(R.id.userinfo_shoppingcart_submit);
		try {
			// A failed parse leaves singlePrice at its previous value, which is 1 on first use.
			singlePrice = Double.parseDouble(shoppingCartItem.getGoods_price());
		} catch (Exception e) {
		}
		
		// For example, a price of 12.5 and a count of 3 give 37.5, which is passed to Util.keepTwo
		// before the currency sign is prefixed.
		totalView.setText("¥" + Util.keepTwo(singlePrice * goodsCount));
		countView.setText(goodsCount + "");
		countEditView.setText(goodsCount + "");
		nameView.setText(shoppingCartItem.getGoods_name());
		imageLoader.displayImage(shoppingCartItem.getImg_url(), goodView, ZNJApplication.getInstance().options);
		// The size buttons and the kinds label are hidden in both branches. Only the style label
		// and its value change visibility, and they appear only when the attribute text is
		// non-empty.
		if(TextUtils.isEmpty(shoppingCartItem.getAttr_value())){
			styleTextView.setVisibility(View.GONE);
			styleView.setVisibility(View.GONE);
			styleKindsTextView.setVisibility(View.GONE);
			styleMView.setVisibility(View.GONE);
			styleLView.setVisibility(View.GONE);
			styleXLView.setVisibility(View.GONE);
			styleXXLView.setVisibility(View.GONE);
			styleXXXLView.setVisibility(View.GONE);
		} else {
			styleTextView.setVisibility(View.VISIBLE);
			styleView.setVisibility(View.VISIBLE);
			styleView.setText(shoppingCartItem.getAttr_value());
			
			styleKindsTextView.setVisibility(View.GONE);
			styleMView.setVisibility(View.GONE);
			styleLView.setVisibility(View.GONE);
			styleXLView.setVisibility(View.GONE);
			styleXXLView.setVisibility(View.GONE);
			styleXXXLView.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes all buttons to onClick. It also attaches the watcher that normalises whatever is
	 * typed into the count box.
	 */
	@Override
	public void bindLisener() {
		mSubmit.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		mineView.setOnClickListener(this);
		plusView.setOnClickListener(this);
		styleMView.setOnClickListener(this);
		styleLView.setOnClickListener(this);
		styleXLView.setOnClickListener(this);
		styleXXLView.setOnClickListener(this);
		styleXXXLView.setOnClickListener(this);
		
		countEditView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// mFlag is true for text that still needs normalising. It is false only for the
				// nested call caused by this watcher's own setText.
				if (mFlag) {
					// Empty or non-numeric text, such as a cleared box, becomes 1.
					int count = 1;
					try {
						count = Integer.parseInt(s.toString());
					} catch (Exception e) {
					}
					if (count <= 0) {
						count = 1;
					}
					
					// With leftnum 30, typing 45 is rewritten as 30.
					if (count > leftnum) {
						count = leftnum;
					}
					
					// The flag is cleared before setText because setText re-enters
					// afterTextChanged. That nested call only resets mFlag to true, so the clamped
					// text is not processed again and no loop starts.
					mFlag = false;
					goodsCount = count;
					countEditView.setText(goodsCount + "");
					totalView.setText("¥" + Util.keepTwo(singlePrice * goodsCount));
					countView.setText(goodsCount + "");
				} else {
					mFlag = true;
				}
				
				// Keeps the cursor at the end of the rewritten number.
				Selection.setSelection(s, s.length()); 
			}
		});
		
	}

	/**
	 * The size cases mark a button as selected and write its size into the style label. The minus
	 * and plus cases rely on the edit box watcher to update goodsCount's labels and the total.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.userinfo_shoppingcart_delete:
			dismissWindow();
			break;
		case R.id.userinfo_shoppingcart_style_m :
			styleMView.setSelected(true);
			styleLView.setSelected(false);
			styleXLView.setSelected(false);
			styleXXLView.setSelected(false);
			styleXXXLView.setSelected(false);
			styleView.setText("M号");
			break;
		case R.id.userinfo_shoppingcart_style_l :
			styleMView.setSelected(false);
			styleLView.setSelected(true);
			styleXLView.setSelected(false);
			styleXXLView.setSelected(false);
			styleXXXLView.setSelected(false);
			styleView.setText("L号");
			break;
		case R.id.userinfo_shoppingcart_style_xl :
			styleMView.setSelected(false);
			styleLView.setSelected(true);
			styleXLView.setSelected(true);
			styleXXLView.setSelected(false);
			styleXXXLView.setSelected(false);
			styleView.setText("XL号");
			break;
		case R.id.userinfo_shoppingcart_style_xxl :
			styleMView.setSelected(false);
			styleLView.setSelected(false);
			styleXLView.setSelected(false);
			styleXXLView.setSelected(true);
			styleXXXLView.setSelected(false);
			styleView.setText("XXL号");
			break;
		case R.id.userinfo_shoppingcart_style_xxxl :
			styleMView.setSelected(false);
			styleLView.setSelected(false);
			styleXLView.setSelected(false);
			styleXXLView.setSelected(false);
			styleXXXLView.setSelected(true);
			styleView.setText("XXXL号");
			break;
		// The count never goes below 1 through this button.
		case R.id.userinfo_shoppingcart_decrease:
			if (goodsCount > 1) {
				goodsCount--;
				countEditView.setText(goodsCount + "");
			}
			
			break;
		case R.id.userinfo_shoppingcart_increase:
			// The button stops at 50, and the watcher then caps further at stock. For example,
			// with leftnum 30 and count 30, plus writes 31, which the watcher turns back into 30.
			if (goodsCount < 50) {
				goodsCount++;
				countEditView.setText(goodsCount + "");
			}
			break;
		case R.id.userinfo_shoppingcart_submit:
			// Submitting does not dismiss the popup; that is left to the callback.
			shoppingCartPopWindowCallBack.submit(goodsCount);
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * Implemented by the caller to receive the final quantity.
	 */
	public interface ShoppingCartPopWindowCallBack {
		public void submit(int goodsCount);
	}
}
