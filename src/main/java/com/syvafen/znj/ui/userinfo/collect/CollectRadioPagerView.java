/*
 * Shows the user's collected radio items as a pull-to-refresh paged list from
 * "siteCollectApp/mycollect" with ctype "3". It follows the same load, paging and delete flow as
 * the news page view. Alongside the item list it keeps songList, a parallel list of Song objects
 * rebuilt after every page response, so that a tapped row can hand the whole list and its index to
 * the player screen. Callers run initParamsMap and then requestData; pulling down reloads page 1
 * and pulling up requests the next page. A long press confirms and deletes one entry, removing it
 * from both lists on success.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.ui.live.LiveDetailActivity;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectRadioItem;
import com.syvafen.znj.logic.model.response.CollectRadioListResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.broadcast.njgb.NjgbPlayerMainActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NetworkState;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class CollectRadioPagerView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Context mContext = getContext();
	private PullToRefreshListView mPullToRefreshListView;

	private ListView mListView;

	/**
	 * pageNum is the page last requested; pulling up raises it before the request, and a failed or
	 * empty later page lowers it back.
	 */
	private int pageNum = 1, pageSize = 10;

	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	private ArrayList<CollectRadioItem> collectRadioItemList = new ArrayList<CollectRadioItem>();

	private CollectRadioListAdapter mAdapter;

	private boolean isInit = false;

	/**
	 * Index of the row awaiting deletion, or -1 when none is pending; it is shared by
	 * onItemLongClick, its confirm listener and deleteNewsListHandler.
	 */
	private int pos = -1;
	
	//专辑列表
	private ArrayList<Song> songList = new ArrayList<Song>();

	public CollectRadioPagerView(Context context) {
		super(context);
		init(context);
		bindListener();
		initAdapter();
	}

	public CollectRadioPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * Delivers list pages to handlePageList; onSuccess ignores a response of any other type.
	 */
	private Handler collectRadioHandler = new NetHandler(mContext) {

		@Override
		public void onSuccess(Message message) {
			if (message.obj != null
					&& message.obj instanceof CollectRadioListResp) {
				CollectRadioListResp collectRadioListResp = (CollectRadioListResp) message.obj;
				ArrayList<CollectRadioItem> collectRadioItemList = collectRadioListResp.getCollectRadioList();
				handlePageList(collectRadioItemList);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog and the refresh indicator for every message before the
			// base dispatch, and steps a later page back when what is not 1000.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			super.handleMessage(msg);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message message) {
			if (pageNum > 1) {
				pageNum--;
			}
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Merges a page the same way as the news view, where page 1 replaces the list and later pages
	 * append. It then rebuilds songList from scratch over the whole merged list, so song index i
	 * matches row index i. Each itemid must parse as an int, since Integer.parseInt throws
	 * NumberFormatException otherwise.
	 */
	protected void handlePageList(
			ArrayList<CollectRadioItem> collectRadioItemList) {
		if (!ListUtil.isEmpty(collectRadioItemList)) {
			if(pageNum==1){
				this.collectRadioItemList.clear();
			}
			this.collectRadioItemList.addAll(collectRadioItemList);
			mAdapter.setList(this.collectRadioItemList);
		}else{
			// An empty first page clears the list, binds a fresh adapter and shows no_data; an
			// empty later page only undoes the page advance and leaves the loaded rows untouched.
			if(pageNum==1){
				this.collectRadioItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
			} else {
				pageNum--;
			}
			
		}

		// Runs after both branches, so an empty first page also leaves songList empty, in step
		// with the cleared item list.
		songList.clear();
		if (!ListUtil.isEmpty(this.collectRadioItemList)) {
			for (CollectRadioItem item : this.collectRadioItemList) {
				Song dubbing = new Song();
				String name = item.getItemname();
				dubbing.setName(name);
				dubbing.setId(Integer.parseInt(item.getItemid()));
				songList.add(dubbing);
			}
		}
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	private void init(Context context) {
		inflate(context, R.layout.forum_page_view, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	/**
	 * Must run before the first request; it resets to page 1 and sends ctype "3" for the current
	 * uid, with the page size 10 as "ppp".
	 */
	public void initParamsMap() {
		pageNum = 1;
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("ctype", "3");
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}

	public ListView getListView() {
		return mListView;
	}

	private void bindListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum++;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}
				});
	}

	/**
	 * Posts the current paramHashMap, so the page number must already be stored there by
	 * initParamsMap or by a pull listener.
	 */
	public void sendRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"siteCollectApp/mycollect", paramHashMap,
				CollectRadioListResp.class, collectRadioHandler);
	}

	/**
	 * Shows the loading dialog and requests page 1 only on the first call; setInit(false) enables
	 * it again.
	 */
	public void requestData() {
		if (!isInit) {
			isInit = true;
			ProgressUtil.showProgressDialog(mContext,
					mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	/**
	 * Called from the constructors, and again after an empty first page, to bind a fresh adapter
	 * to the item list.
	 */
	private void initAdapter() {
		mAdapter = new CollectRadioListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(collectRadioItemList);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	/**
	 * 动态列表条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// As in the news view, position is shifted for the header here, and the shifted position
		// is passed to the player.
		position = position - 1;
		if (collectRadioItemList != null && position >= 0
				&& collectRadioItemList.size() > position) {
			// Before the player opens, playback in the video view held statically by
			// LiveDetailActivity is stopped.
			GlobalVariable.isSendPageRequest = false;

			if (LiveDetailActivity.mVideoView != null)
				LiveDetailActivity.mVideoView.stopPlayback();

			// The player receives the full songList with the tapped index as "position" and
			// pageFlag 5; because songList is rebuilt in row order, index i is the song for row i.
			Intent intent = new Intent(mContext, PlayerMainActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("pageFlag", 5);
			intent.putExtra("songList", songList);
			mContext.startActivity(intent);
		}
	}

	// 考虑是否使用移动网络
	private boolean isMobileNetWork(final int position) {
		// Shows a prompt and returns true only when the saved "sp_key_open_mobile_network" setting
		// is "no" and the device is connected but not on Wi-Fi. Accepting saves "yes" and opens
		// NjgbPlayerMainActivity at the given position with pageFlag 0, while cancelling only
		// closes the dialog. In every other case it returns false without a dialog.
		String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(
				mContext, "sp_key_open_mobile_network", "");
		boolean ismobileNetWork = false;
		if ("no".equals(isOpenMobile) && NetworkState.isConnect(mContext)
				&& !NetworkState.isWifi(mContext)) {
			ismobileNetWork = true;
			AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setTitle("提醒")
					.setMessage("为保护你的流量,需要打开开关才能在2G/3G/4G网络下播放。")
					.setPositiveButton("现在开启",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferencesUtil
											.saveSharedPreferences(mContext,
													"sp_key_open_mobile_network",
													"yes");
									GlobalVariable.isSendPageRequest = false;
									// 播放电台
									Intent intent = new Intent(mContext,
											NjgbPlayerMainActivity.class);
									intent.putExtra("position", position);
									intent.putExtra("pageFlag", 0);
									intent.putExtra("songList", songList);
									mContext.startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			dialog.show();
		}
		return ismobileNetWork;
	}


	/**
	 * Applies the delete result: on what 1000 the row at pos leaves collectRadioItemList, and the
	 * same index leaves songList when present, so the two lists stay aligned. The other codes each
	 * show their own toast, and pos is cleared whatever happened.
	 */
	private Handler deleteNewsListHandler = new Handler(){

		@Override
		public void handleMessage(Message msgs) {
			super.handleMessage(msgs);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msgs.what) {
			case 1000:
				//请求成功
				if (pos != -1) {
					collectRadioItemList.remove(pos);
					if (pos < songList.size()) {
						songList.remove(pos);
					}
					mAdapter.notifyDataSetChanged();
				}
				//删除成功界面刷新显示
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			pos = -1;
		}
	};

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// Subtracts 1 for the header, as onItemClick does.
		pos = position-1;
		// The confirm listener reads collect_id from the row at pos when pressed and posts it with
		// ctype "3"; cancelling clears pos so no delete stays pending.
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("确认删除吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, Object> deleteHashMap = new HashMap<String, Object>();
						deleteHashMap.put("uid", ZNJApplication.getInstance().uid);
						deleteHashMap.put("ctype", "3");
						deleteHashMap.put("collectedid", collectRadioItemList.get(pos).getCollect_id());
						HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect",
								deleteHashMap, CommonResp.class, deleteNewsListHandler);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pos = -1;
					}
				}).create();
		dialog.show();
		return true;
	}
}
