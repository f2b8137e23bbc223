/*
 * Lists the user's bank cards below a header row that holds an add entry. Tapping a card returns
 * it to the caller with result 2000. A long press opens a popup to make the card the default or to
 * delete it, and deletion asks for confirmation first. Adding a card first checks real-name
 * status, then opens either the verification page or RefundAddCardActivity; a 1000 result from
 * either reloads the list. Setting a default and deleting both update the application-wide
 * refundBankItem and broadcast a refresh action. The long press stores currentSelectedPosition and
 * bankid, which the popup actions and their response handlers read later.
 */
package com.syvafen.znj.ui.refund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.RefundBankListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.refund.adapter.RefundBankListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 银行卡选择页面
 */
public class RefundBankSelectActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private View mAddBankCardView;

	private ListView mListView;

	private View mHeaderView;

	private RefundBankListAdapter mAdapter;

	/**
	 * List index of the last long-pressed card, with the header excluded; the set-default and
	 * delete handlers read it when their response arrives.
	 */
	private int currentSelectedPosition = 0;

	/**
	 * The adapter is given this same instance, so the handlers change it in place and then refresh
	 * the adapter.
	 */
	private ArrayList<RefundBankItem> mList = new ArrayList<RefundBankItem>();

	private RefundSelectBankPopupWindow selectBankPopupWindow;

	/**
	 * Id of the long-pressed card, sent by setDefault and setDelete; it keeps its old value if the
	 * index was out of range.
	 */
	private String bankid;
	
	/**
	 * Picks the first item whose isdefault is "1", or else the first item, so the caller must pass
	 * a non-empty list. For example, flags "0","1","1" select index 1.
	 */
	private void saveDefaultBankItem(ArrayList<RefundBankItem> list) {
		RefundBankItem refundBankItem = list.get(0);
		for(int i=0;i<list.size();i++) {
			String isdefault = list.get(i).isdefault;
			if("1".equals(isdefault)) {
				refundBankItem = list.get(i);
				break;
			}
		}
		if(refundBankItem != null) {
			ZNJApplication.getInstance().refundBankItem = refundBankItem;
		}
	}
	
	/**
	 * 设为默认
	 */
	protected void setDefault() {
		// The card id comes from the last long press.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("bankid",bankid);//卡ID
		ProgressUtil.showProgressDialog(mContext,getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"memberMentionApp/defaultbank", paramHashMap,
				CommonResp.class, setDefaultHandler);
	}
	
	/**
	 * 删除
	 */
	protected void setDelete() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("bankid",bankid);//卡ID
		ProgressUtil.showProgressDialog(mContext,getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"memberMentionApp/delbank", paramHashMap,
				CommonResp.class, deleteHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the card list as soon as the page is created.
		sendBankListRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "选择银行卡", null, false,true);

		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.refund_bank_list_header, null);

		mAddBankCardView = mHeaderView
				.findViewById(R.id.refund_bank_select_add_layout);
		
		mListView = (ListView) findViewById(R.id.refund_bank_select_listview);
		
		// The header takes list position 0, which onItemClick and onItemLongClick subtract out.
		mListView.addHeaderView(mHeaderView);
		
	}

	

	@Override
	public void bindListener() {
		mAddBankCardView.setOnClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.refund_bank_select_activity;
	}

	@Override
	public void getBundle() {

	}

	@Override
	public void initAdapter() {
		mAdapter = new RefundBankListAdapter(this);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.refund_bank_select_add_layout:
			sendPersonRequest();
			break;
		default:
			break;
		}
	}
	
	private void sendPersonRequest() {
		// The answer decides, in authRealName, which page the add entry opens.
		HttpRequestUtil.sendHttpGetRequest(mContext, "ecsAuthentication/hasAuthentication", AuthRealNameResp.class, authRealName);
	}

	/**
	 * 发送银行卡列表
	 */
	private void sendBankListRequest() {
		ProgressUtil.showProgressDialog(mContext,getString(R.string.loading));
		HttpRequestUtil.sendHttpGetRequest(mContext,
				"memberMentionApp/mybank", RefundBankListResp.class,
				bankListHandler);
	}

	private NetHandler bankListHandler = new NetHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof RefundBankListResp) {
				RefundBankListResp resp = (RefundBankListResp) msg.obj;
				ArrayList<RefundBankItem> list = resp.refundBankItemList;
				// A null or empty list from the server leaves the current entries as they are.
				if (!ListUtil.isEmpty(list)) {
					mList.clear();
					mList.addAll(list);
					mAdapter.setList(mList);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg,Message msg){
			showToast(errMsg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

	};

	private NetHandler setDefaultHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			Toast.makeText(mContext, "设为默认成功", Toast.LENGTH_SHORT).show();
			// Stores the long-pressed card as the application-wide default and broadcasts so other
			// screens can refresh.
			if (mList != null && mList.size() > currentSelectedPosition) {
				//刷新
				RefundBankItem item = mList.get(currentSelectedPosition);
				ZNJApplication.getInstance().refundBankItem = item;
				Intent intent = new Intent("com.znj.syvafen.refund.default.bank.action");
				sendBroadcast(intent);
			}
			// Reloads from the server so the isdefault flags shown match the new default.
			sendBankListRequest();
		}

		@Override
		public void onFailed(String errCode, String errMsg,Message msg){
			showToast(errMsg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

	};

	private NetHandler deleteHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			//删除列表中的项目
			if (mList != null && mList.size() > currentSelectedPosition) {
				// Removes the long-pressed entry locally instead of reloading from the server.
				mList.remove(currentSelectedPosition);
				mAdapter.notifyDataSetChanged();
			}
			// Picks a new default from the remaining cards, or clears it when none remain.
			if(!ListUtil.isEmpty(mList)) {
				saveDefaultBankItem(mList);
			} else {
				ZNJApplication.getInstance().refundBankItem = null;
			}
			// Broadcast on every successful delete, even if the list is now empty.
			Intent intent = new Intent("com.znj.syvafen.refund.default.bank.action");
			sendBroadcast(intent);
		}

		@Override
		public void onFailed(String errCode, String errMsg,Message msg){
			showToast(errMsg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

	};
	
	private View.OnClickListener popWindowOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			selectBankPopupWindow.dismissWindow();
			switch(v.getId()) {
			case R.id.refund_select_bank_default:
				setDefault();
				break;
			case R.id.refund_select_bank_delete:
				// Deletion runs only when the user confirms; the negative button just closes the
				// dialog.
				new AlertDialog.Builder(mContext).setTitle("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						setDelete();
					}
				}).setNegativeButton("否", null).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 实名认证
	 */
	private NetHandler authRealName = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof AuthRealNameResp) {
				AuthRealNameResp resp = (AuthRealNameResp) msg.obj;
				if(resp.getRealName() != null) {
					String hasAuth = resp.getRealName().getHasAuthentication();
					// "0" means not verified and opens verification with request code 1001; any
					// other value opens the add-card page with 1000. A missing record does
					// nothing.
					if("0".equals(hasAuth)) {
						startActivityForResult(new Intent(mContext,
								AuthRealNameActivity.class),1001);
					} else {
						startActivityForResult(new Intent(mContext, RefundAddCardActivity.class),1000);
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg,Message msg){
			// Only error code 11002 shows a notice; other failures pass without a message.
			if("11002".equals(errCode)) {
				NoticeDialogUtil.showNoticeDialog(RefundBankSelectActivity.this, "您还未完成实名认证，不可添加银行卡，且您本月可认证次数已用完，请下月再进行认证。", "确定", true, null);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Converts a list position into an mList index; with one header, position 3 gives index 2
		// and position 0 gives -1, which is ignored.
		int i = position-mListView.getHeaderViewsCount();
		if(i >= 0 && mList != null && mList.size() > i) {
			RefundBankItem bankItem = mList.get(i);
			Intent intent = new Intent();
			intent.putExtra("refundBankItem", bankItem);
			// The caller receives the chosen card in the "refundBankItem" extra together with
			// result 2000.
			setResult(2000, intent);
			finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The 1 subtracted here is the one header row; position 0 is the header, and a long press
		// on it is ignored.
		if(position < 1) {
			return true;
		}
		currentSelectedPosition = position-1;
		// Only the upper bound is checked here; the header row was handled above.
		if(mList != null && mList.size() > currentSelectedPosition) {
			bankid = mList.get(currentSelectedPosition).bankid;
		}
		// A new popup is built for each long press; popWindowOnClick dismisses whichever is
		// current.
		selectBankPopupWindow = new RefundSelectBankPopupWindow(mContext, R.layout.refund_select_bank_popwindow, popWindowOnClick);
		selectBankPopupWindow.showWindow(findViewById(R.id.refund_bank_select_layout));
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1000 reloads the list; the request code is not checked.
		if(resultCode == 1000) {
			sendBankListRequest();
		}
	}
}
