/*
 * Shows a popup where a shopper picks a quantity and one style option for a goods item, then hands
 * the choice to a callback. The constructor stores the item data, then builds the views, fills in
 * price, count and title, sets up to five style buttons from attrinfo, and wires the listeners.
 * Quantity always flows through countEditView: the plus and minus buttons set its text, and its
 * text watcher clamps the value, writes goodsCount and refreshes the total price and count labels.
 * Style clicks record attrid, attrname and attrvalue, which submit passes with goodsCount to
 * ShoppingCartPopWindowCallBack. The fields view and mContext and the methods initPopupWindow and
 * dismissWindow come from BasePopWindow.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AttrinfoItem;
import com.syvafen.znj.logic.model.KindItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

/**
 * 购物车Popupwindow
 *
 */
public class ShoppingCartPopDemoWindow extends BasePopWindow implements View.OnClickListener {
	private ImageView deleteView; // 删除
	private ImageView plusView; // 加
	private ImageView mineView; // 减
	private TextView totalView; // 总价
	private TextView styleView; // 选择的样式
	private TextView countView; // 数量
	private ImageView imgView;
	private TextView styleMView; // 款式M
	private TextView styleLView; // 款式L
	private TextView styleXLView; // 款式XL
	private TextView styleXXLView; // 款式XXL
	private TextView styleXXXLView; // 款式XXXL
	private View styleLayout; // 选择款式布局
	private TextView styleTextView; // 款式
	private TextView styleKindsTextView; // 款式分类名称
	private EditText countEditView;
	private TextView nameView;
	private TextView mSubmit;
	private ShoppingCartPopWindowCallBack shoppingCartPopWindowCallBack;
	private View mBottomLayout;
	private ArrayList<KindItem> mList = new ArrayList<KindItem>();
	/**
	 * Current quantity. It is set by the constructor, the text watcher and the plus and minus
	 * buttons, and is read by submit.
	 */
	private int goodsCount = 0;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Unit price. It is multiplied by goodsCount each time the total label is refreshed.
	 */
	private double singlePrice = 1.0;
	private String titleString;
	private String imgUrl;
	/**
	 * Guard for the text watcher. True means the next text change came from the user; false means
	 * it came from the watcher's own setText.
	 */
	private boolean mFlag = true;
	/**
	 * Together with attrid and attrvalue, this stays empty until a style is chosen. Submit builds
	 * "name:value" from it only when both name and value are non-empty.
	 */
	private String attrname = "";
	private String attrvalue = "";
	private String attrid = "";
	/**
	 * Stock left. Zero blocks the plus, minus and submit buttons with a toast, and it is the upper
	 * bound for a typed quantity.
	 */
	private int leftNum = 0;
	private ArrayList<AttrinfoItem> attrinfo = new ArrayList<AttrinfoItem>();

	/**
	 * Order matters here: the fields are assigned before initViews, which reads them. initViews
	 * must also run before bindLisener, because the listeners attach to views that initViews looks
	 * up.
	 */
	public ShoppingCartPopDemoWindow(Context context, int layout, ShoppingCartPopWindowCallBack callBack, String title,
									 int count, double price, String imgUrl, ArrayList<AttrinfoItem> attrinfo, int leftNum) {
		super(context, layout);
		this.shoppingCartPopWindowCallBack = callBack;
		this.goodsCount = count;
		this.singlePrice = price;
		this.titleString = title;
		this.imgUrl = imgUrl;
		this.attrinfo = attrinfo;
		this.leftNum = leftNum;
		initPopupWindow();
		initViews();
		bindLisener();
		initAdapter();
	}

	private void initAdapter() {

	}

	public void initViews() {
		imgView = (ImageView) view.findViewById(R.id.userinfo_shoppingcart_item_img);
		// Loads imgUrl into the item image through the shared ImageLoader instance.
		imageLoader.displayImage(imgUrl, imgView, options);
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
		styleLayout = view.findViewById(R.id.userinfo_shoppingcart_style_layout);
		styleTextView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_text);
		styleKindsTextView = (TextView) view.findViewById(R.id.userinfo_shoppingcar_style_kinds);
		countEditView = (EditText) view.findViewById(R.id.userinfo_shoppingcart_edit);
		nameView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_title);
		mSubmit = (TextView) view.findViewById(R.id.userinfo_shoppingcart_submit);
		try {
			// Worked example: a price of 12.5 and a count of 3 put 37.5 through Util.keepTwo,
			// prefixed with the yuan sign.
			totalView.setText("¥" + Util.keepTwo(singlePrice * goodsCount));
			countView.setText(goodsCount + "");
			countEditView.setText(goodsCount + "");
			// Clearing focus and then requesting it again leaves the quantity field focused when
			// the popup opens.
			countEditView.clearFocus();
			countEditView.requestFocus();
			nameView.setText(titleString);
			if (!ListUtil.isEmpty(attrinfo)) { // 有分类
				styleLayout.setVisibility(View.VISIBLE);
				styleTextView.setVisibility(View.VISIBLE);
				styleView.setVisibility(View.VISIBLE);
				styleKindsTextView.setVisibility(View.VISIBLE);
				// Counts the items whose first detail has a non-empty attrvalue. For example,
				// values "S", "" and "L" give 2, so setStyle shows two buttons, filled from items
				// 0 and 1.
				int number = 0;
				for (AttrinfoItem attrinfoItem : attrinfo) {
					if (!TextUtils.isEmpty(attrinfoItem.getAttrDetail().get(0).getAttrvalue())) {
						++number;
					}
				}
				setStyle(number);

				// The first button is preselected and its item's name, id and value are recorded
				// as the default. Submit therefore sends a style even if the user never taps one.
				styleMView.setSelected(true);
				styleLView.setSelected(false);
				styleXLView.setSelected(false);
				styleXXLView.setSelected(false);
				styleXXXLView.setSelected(false);

				attrname = attrinfo.get(0).getAttrname();
				styleTextView.setText(attrname+":");
				styleKindsTextView.setText(attrname+":");
				attrid = attrinfo.get(0).getAttrDetail().get(0).getAttrid();
				attrvalue = attrinfo.get(0).getAttrDetail().get(0).getAttrvalue();
				styleView.setText(attrvalue); // 选择的款式
			} else {
				// With no attributes, the whole style area is hidden and attrname, attrid and
				// attrvalue stay empty. Submit then sends an empty attr string and an empty
				// attrid.
				styleLayout.setVisibility(View.GONE);
				styleTextView.setVisibility(View.GONE);
				styleView.setVisibility(View.GONE);
				styleKindsTextView.setVisibility(View.GONE);
				styleMView.setVisibility(View.GONE);
				styleLView.setVisibility(View.GONE);
				styleXLView.setVisibility(View.GONE);
				styleXXLView.setVisibility(View.GONE);
				styleXXXLView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		ScrollView linearLayout = (ScrollView) view.findViewById(R.id.sv_pop_shopcat);
	}

	/**
	 * Maps a count to visible buttons: 1 to 4 show that many buttons, and 5 or more show all five.
	 * Button k shows the first detail value of attrinfo.get(k). For 0 no branch runs, so
	 * visibility stays as the layout left it.
	 */
	private void setStyle(int style){
		if(style==1){
			styleMView.setVisibility(View.VISIBLE);
			styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());

			styleLView.setVisibility(View.GONE);
			styleXLView.setVisibility(View.GONE);
			styleXXLView.setVisibility(View.GONE);
			styleXXXLView.setVisibility(View.GONE);
		}
		if(style==2){
			styleMView.setVisibility(View.VISIBLE);
			styleLView.setVisibility(View.VISIBLE);
			styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());
			styleLView.setText(attrinfo.get(1).getAttrDetail().get(0).getAttrvalue());

			styleXLView.setVisibility(View.GONE);
			styleXXLView.setVisibility(View.GONE);
			styleXXXLView.setVisibility(View.GONE);
		}
		if(style==3){
			styleMView.setVisibility(View.VISIBLE);
			styleLView.setVisibility(View.VISIBLE);
			styleXLView.setVisibility(View.VISIBLE);
			styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());
			styleLView.setText(attrinfo.get(1).getAttrDetail().get(0).getAttrvalue());
			styleXLView.setText(attrinfo.get(2).getAttrDetail().get(0).getAttrvalue());
			styleXXLView.setVisibility(View.GONE);
			styleXXXLView.setVisibility(View.GONE);
		}
		if(style==4){
			styleMView.setVisibility(View.VISIBLE);
			styleLView.setVisibility(View.VISIBLE);
			styleXLView.setVisibility(View.VISIBLE);
			styleXXLView.setVisibility(View.VISIBLE);
			styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());
			styleLView.setText(attrinfo.get(1).getAttrDetail().get(0).getAttrvalue());
			styleXLView.setText(attrinfo.get(2).getAttrDetail().get(0).getAttrvalue());
			styleXXLView.setText(attrinfo.get(3).getAttrDetail().get(0).getAttrvalue());

			styleXXXLView.setVisibility(View.GONE);
		}
		// Counts above five still show only five buttons. Items past index 4 get no button.
		if(style>=5){
			styleMView.setVisibility(View.VISIBLE);
			styleLView.setVisibility(View.VISIBLE);
			styleXLView.setVisibility(View.VISIBLE);
			styleXXLView.setVisibility(View.VISIBLE);
			styleXXXLView.setVisibility(View.VISIBLE);
			styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());
			styleLView.setText(attrinfo.get(1).getAttrDetail().get(0).getAttrvalue());
			styleXLView.setText(attrinfo.get(2).getAttrDetail().get(0).getAttrvalue());
			styleXXLView.setText(attrinfo.get(3).getAttrDetail().get(0).getAttrvalue());
			styleXXXLView.setText(attrinfo.get(4).getAttrDetail().get(0).getAttrvalue());
		}

	}

	/**
	 * All five style buttons, plus delete, minus, plus and submit, route to onClick. The quantity
	 * field gets the watcher that owns all count updates.
	 */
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
				// Starts at 1, so empty or non-numeric text, which makes parseInt throw, ends up
				// as 1.
				int nums = 1;
				if (mFlag) {
					try {
						nums = Integer.parseInt(s.toString());
					} catch (Exception e) {
					}
					// Clamp example: typing 80 with leftNum 20 gives 20, and typing 0 gives 1.
					// With leftNum 0, the value becomes 1 and then 0. The 50 cap used by the plus
					// button does not apply to typed values.
					if (nums <= 0) {
						nums = 1;
					}
					if (nums > leftNum) {
						nums = leftNum;
					}
					// the setText below re-enters this watcher; the flag skips that pass
					mFlag = false;
					goodsCount = nums;
					countEditView.setText(goodsCount + "");
					totalView.setText("¥" + Util.keepTwo(singlePrice * goodsCount));
					countView.setText(goodsCount + "");
				} else {
					// The nested pass triggered by the watcher's own setText only resets the flag,
					// so the next user edit is processed again.
					mFlag = true;
				}
				// Moves the caret to the end of the text after each change.
				Selection.setSelection(s, s.length());
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Reports the click to NBSEventTrace before handling it.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.userinfo_shoppingcart_delete:
				dismissWindow();
				break;
			case R.id.userinfo_shoppingcart_style_m:
				styleMView.setSelected(true);
				styleLView.setSelected(false);
				styleXLView.setSelected(false);
				styleXXLView.setSelected(false);
				styleXXXLView.setSelected(false);

				// attrname always comes from item 0 for every button. attrid and attrvalue come
				// from the item that matches the button: M is 0, L is 1, XL is 2, XXL is 3 and
				// XXXL is 4.
				attrname = attrinfo.get(0).getAttrname();
				attrid = attrinfo.get(0).getAttrDetail().get(0).getAttrid();
				attrvalue = attrinfo.get(0).getAttrDetail().get(0).getAttrvalue();

				styleView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue()); // 选择的款式
				break;
			case R.id.userinfo_shoppingcart_style_l:
				styleMView.setSelected(false);
				styleLView.setSelected(true);
				styleXLView.setSelected(false);
				styleXXLView.setSelected(false);
				styleXXXLView.setSelected(false);

				attrname = attrinfo.get(0).getAttrname();
				attrid = attrinfo.get(1).getAttrDetail().get(0).getAttrid();
				attrvalue = attrinfo.get(1).getAttrDetail().get(0).getAttrvalue();
				styleView.setText(attrinfo.get(1).getAttrDetail().get(0).getAttrvalue()); // 选择的款式
				break;
			case R.id.userinfo_shoppingcart_style_xl:
				styleMView.setSelected(false);
				styleLView.setSelected(false);
				styleXLView.setSelected(true);
				styleXXLView.setSelected(false);
				styleXXXLView.setSelected(false);

				attrname = attrinfo.get(0).getAttrname();
				attrid = attrinfo.get(2).getAttrDetail().get(0).getAttrid();
				attrvalue = attrinfo.get(2).getAttrDetail().get(0).getAttrvalue();
				styleView.setText(attrinfo.get(2).getAttrDetail().get(0).getAttrvalue()); // 选择的款式
				break;
			case R.id.userinfo_shoppingcart_style_xxl:
				styleMView.setSelected(false);
				styleLView.setSelected(false);
				styleXLView.setSelected(false);
				styleXXLView.setSelected(true);
				styleXXXLView.setSelected(false);

				attrname = attrinfo.get(0).getAttrname();
				attrid = attrinfo.get(3).getAttrDetail().get(0).getAttrid();
				attrvalue = attrinfo.get(3).getAttrDetail().get(0).getAttrvalue();
				styleView.setText(attrinfo.get(3).getAttrDetail().get(0).getAttrvalue()); // 选择的款式
				break;
			case R.id.userinfo_shoppingcart_style_xxxl:
				styleMView.setSelected(false);
				styleLView.setSelected(false);
				styleXLView.setSelected(false);
				styleXXLView.setSelected(false);
				styleXXXLView.setSelected(true);

				attrname = attrinfo.get(0).getAttrname();
				attrid = attrinfo.get(4).getAttrDetail().get(0).getAttrid();
				attrvalue = attrinfo.get(4).getAttrDetail().get(0).getAttrvalue();
				styleView.setText(attrinfo.get(4).getAttrDetail().get(0).getAttrvalue()); // 选择的款式
				break;
			case R.id.userinfo_shoppingcart_decrease:
				// With zero stock, a toast is shown and the count is left unchanged.
				if(leftNum==0){
					Toast.makeText(mContext, "库存为空",Toast.LENGTH_SHORT).show();
					return;
				}
				// The count never goes below 1 through this button. The new text runs the watcher,
				// which refreshes the total and the count label.
				if (goodsCount > 1) {
					goodsCount = goodsCount - 1;
					countEditView.setText(goodsCount + "");
				}
				break;
			case R.id.userinfo_shoppingcart_increase:
				if(leftNum==0){
					Toast.makeText(mContext, "库存为空",Toast.LENGTH_SHORT).show();
					return;
				}
				// Plus is capped at both 50 and leftNum. For example, with leftNum 3 and a count
				// of 3, nothing changes.
				if (goodsCount < 50 && goodsCount < leftNum) {
					goodsCount = goodsCount + 1;
					countEditView.setText(goodsCount + "");
				}
				break;
			case R.id.userinfo_shoppingcart_submit:
				// With zero stock, the popup shows a toast and closes without calling the
				// callback.
				if(leftNum==0){
					Toast.makeText(mContext, "库存为空", Toast.LENGTH_SHORT).show();
					dismissWindow();
					return;
				}
				// attr becomes, for example, "size:M". If a name or value is missing, it stays
				// empty. The popup stays open after the callback runs.
				String attr = "";
				if(!TextUtils.isEmpty(attrname)&&!TextUtils.isEmpty(attrvalue)){
					attr = attrname+":"+attrvalue;
				}
				shoppingCartPopWindowCallBack.submit(goodsCount,attrid,attr);
				break;
			default:
				break;
		}
	}

	/**
	 * Receives the final quantity, the chosen attrid (empty when there are no attributes) and the
	 * "name:value" string or an empty string.
	 */
	public interface ShoppingCartPopWindowCallBack {
		void submit(int goodsCount, String attrid, String attr);
	}
}
