/*
 * Shows one channel's program schedule for today or yesterday, fetched over HTTP using the channel
 * id and day as query parameters. Each reply reaches the handler, which replaces the adapter's
 * rows and rebuilds songList with one Song per program, each carrying a JSON summary of the
 * program and the channel logo. Tapping a row opens NjgbPlayerMainActivity with songList and the
 * tapped position, unless the mobile-network check intercepts it with a dialog. A receiver records
 * the currently playing id from the music-service broadcast in GlobalVariable.playNanJingSongId,
 * and changeSongPlayStatus marks the matching rows in the adapter's play map. songList and the
 * adapter's rows are built in the same order, so a list position indexes both.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NetworkState;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 节目单
 * 
 *
 */
public class NjgbProgramActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView programListView = null;
	private ProgramListAdapter adapter = null;
	
	// 要请求的日期，如果为0，表示今天，1表示昨天
	private int day = 0;
	
	/**
	 * Set from the channelItem extra in getBundle; it stays 0 when that extra is absent.
	 */
	private int channelId = 0;
	
	private TextView yesterdayTextview = null;
	private TextView todayTextview = null;
	
	/**
	 * Read from the title extra in getBundle and shown in the title bar before the fixed label.
	 */
	private String title = "";
	/**
	 * Starts as the channel passed in the intent and is then replaced by the channel from each
	 * successful reply; its logo is copied into every Song.
	 */
	private ChannelItem channelItem = null;
	
	/**
	 * One Song per program, in programItems order, passed whole to the player so the player can
	 * index into it by position.
	 */
	private ArrayList<Song> songList = new ArrayList<Song>();
	
	private ArrayList<ProgramItem> programItems = new ArrayList<ProgramItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so play-status broadcasts
		// update the rows while this screen exists.
		registerBroadcast();
		sendRequest();
	}

	/**
	 * 监听播放状态广播
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		// Must match the action string that onReceive checks.
		filter.addAction("com.syvafen.qingningfm.service.music.brocast");
		registerReceiver(playStatusReceiver, filter);
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, title+ "节目单", null, false,true);
	
		yesterdayTextview = (TextView) findViewById(R.id.broadcast_njgb_program_yesterday_view);
		todayTextview = (TextView) findViewById(R.id.broadcast_njgb_program_today_view);
		
		programListView = (ListView) findViewById(R.id.broadcast_njgb_program_listview);
	}

	@Override
	public void initAdapter() {
		adapter = new ProgramListAdapter(this);
		programListView.setAdapter(adapter);
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {
		ProgressUtil.showProgressDialog(this, getString(R.string.loading));
		// The reply is parsed into ProgramListResp and delivered to handler; for example,
		// channelId 5 with day 1 asks for doid=5&d=1, which is yesterday's schedule.
		NjgbJsonDataRequest request = new NjgbJsonDataRequest(mContext, 
				"http://www.radio-host.example/2013/app_njdt/?a=programs&doid="+channelId+"&d="+day, 
				ProgramListResp.class, handler);
		request.sendHttpRequest();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs first for every code, including unknown ones, so the loading dialog closes
			// whichever reply arrives.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof ProgramListResp) {
					ProgramListResp resp = (ProgramListResp) msg.obj;
					// Both the channel and the rows come from the reply and replace those from the
					// intent or from the previously shown day.
					channelItem = resp.getChannelItem();
					programItems.clear();
					programItems = resp.getProgramItems();
					adapter.setList(programItems);
					
					// songList is emptied and refilled in place, so it always mirrors the current
					// programItems; when the reply has no programs it stays empty.
					songList.clear();
					if(!ListUtil.isEmpty(programItems)){
						for(ProgramItem programItem : programItems){
							Song song = new Song();
							song.setId(programItem.getProgramID());
							song.setName(programItem.getProgramName());
							// The summary holds id, name, mp3, start and stop times, and the logo,
							// and is stored as the song's item name in string form.
							JSONObject json = getRadioJsonStr(programItem, channelItem);
							// A JSONObject is serialized through
							// NBSJSONObjectInstrumentation.toString rather than its own toString.
							song.setItemname(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json));
							song.setNetUrl(programItem.getMp3Url());
							// Every song in the list shares the channel logo as both of its cover
							// images.
							song.setCoverUrl(channelItem.getChannelLogoUrl());
							song.setHomeCoverUrl(channelItem.getChannelLogoUrl());
							songList.add(song);
						}
					}
					// initPlayMap first sets each index to false, then changeSongPlayStatus sets
					// matching ids to true and redraws; for example, ids 11, 12 and 13 with 12
					// playing give {0:false, 1:true, 2:false}.
					adapter.initPlayMap(songList);
					changeSongPlayStatus();
				}
				break;
			// The failure codes each show their own toast and leave the current list untouched.
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void bindListener() {
		yesterdayTextview.setOnClickListener(this);
		todayTextview.setOnClickListener(this);
		programListView.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.broadcast_njgb_program_activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.broadcast_njgb_program_yesterday_view:
			// Only a change of day sends a request, so tapping the tab that is already selected
			// does nothing; the tab backgrounds swap to show the selection.
			if (day != 1) {
				day = 1;
				
				yesterdayTextview.setBackgroundResource(R.drawable.ysh_tab_press);
				todayTextview.setBackgroundResource(R.drawable.l00_common_transparent);
				
				sendRequest();
			}
			
			break;
		case R.id.broadcast_njgb_program_today_view:
			if (day != 0) {
				day = 0;
				
				yesterdayTextview.setBackgroundResource(R.drawable.l00_common_transparent);
				todayTextview.setBackgroundResource(R.drawable.ysh_tab_press);
				
				sendRequest();
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(playStatusReceiver!=null){
			unregisterReceiver(playStatusReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> patent, View view, final int position, long id) {
		// Ignores taps at positions songList does not cover, for example before the first reply
		// has filled it.
		if(songList==null||songList.size()<=position){
			return;
		}
		// A true result means a dialog is showing; its positive button starts the player itself.
		if(isMobileNetWork(position)){
			return;
		}
		// Reset before every player launch, both here and in the dialog's positive button.
		com.syvafen.qingningfm.logic.global.GlobalVariable.isSendPageRequest = false;
		Intent intent = new Intent(mContext, NjgbPlayerMainActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("pageFlag", 4);
		// The full list is sent with the position, rather than a single song.
		intent.putExtra("songList", songList);
		startActivity(intent);
	}
	
	/**
	 * 更新播放状态
	 */
	private BroadcastReceiver playStatusReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.syvafen.qingningfm.service.music.brocast")){
				int flag=intent.getIntExtra("flag",-1);
				// Only flag 1 is handled; any other flag, or a missing one (read as -1), is
				// ignored.
				if(flag==1){
					int playSongId=intent.getIntExtra("mp3Id",0);
					// Stored globally so that changeSongPlayStatus, which also runs after each
					// load, can mark the playing row in a newly built list.
					GlobalVariable.playNanJingSongId =playSongId;
					if(adapter!=null){						
						changeSongPlayStatus();
					}
				}
			}
		}
	};

	/**
	 * 判断网络是否为移动网络
	 */
	private boolean isMobileNetWork(final int position) {
		// Returns true only when the stored setting is "no" and a connection other than Wi‑Fi is
		// active; any other stored value lets the tap go ahead.
		boolean isTx = false;
		String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(
				mContext, "sp_key_open_mobile_network", "");
		if ("no".equals(isOpenMobile)) {
			if (NetworkState.isConnect(mContext)&& !NetworkState.isWifi(mContext)) {
				isTx = true;
				AlertDialog a = new AlertDialog.Builder(mContext)
						.setTitle("提醒")
						.setMessage("为保护你的流量,需要打开开关才能在2G/3G/4G网络下播放。")
						.setPositiveButton("现在开启",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										// Saving "yes" stops this dialog from appearing on later
										// taps; the player is then launched with the same extras
										// that onItemClick uses.
										SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network","yes");
										com.syvafen.qingningfm.logic.global.GlobalVariable.isSendPageRequest = false;
										Intent intent = new Intent(mContext, NjgbPlayerMainActivity.class);
										intent.putExtra("position", position);
										intent.putExtra("pageFlag", 4);
										intent.putExtra("songList", songList);
										startActivity(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									// Cancelling drops the tap and does not start playback.
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {

									}
								}).create();
				a.show();
			}
		}
		return isTx;
	}
	
	@Override
	public void getBundle() {
		title = getIntent().getStringExtra("title");
		channelItem = (ChannelItem) getIntent().getSerializableExtra("channelItem");
		// Without a channelItem, channelId stays 0 and the request is sent with doid=0.
		if (channelItem != null) {
			channelId = channelItem.getChannelID();
		}
	}
	
	/**
	 * 
	 * 组装广播电台json
	 * 
	 */
	private JSONObject getRadioJsonStr(ProgramItem programItem, ChannelItem category) {
		// Each value passes through getNullString, so null or empty fields become ""; the id is
		// turned into a string by appending "" before the check.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", getNullString(programItem.getProgramID()+""));
			jsonObject.put("pname", getNullString(programItem.getProgramName()));
			jsonObject.put("mp3", getNullString(programItem.getMp3Url()));
			jsonObject.put("starttime", getNullString(programItem.getStartTime()));
			jsonObject.put("stoptime", getNullString(programItem.getEndTime()));
			jsonObject.put("logo", getNullString(category.getChannelLogoUrl()));
		} catch (Exception e) {
			// Any failure while building the object makes the method return null instead of a
			// partial object.
			jsonObject = null;
		}
		return jsonObject;
	}
	
	/**
	 * 
	 * 字段为空的处理
	 * 
	 */
	private String getNullString(String text) {
		// Both null and "" return "", and any other text is returned unchanged.
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		return text;
	}
	
	private void changeSongPlayStatus(){

		// Every song whose id equals the playing id is marked true and all others false, so
		// repeated ids would mark several rows; an empty list skips both the marking and the
		// redraw.
		if (!ListUtil.isEmpty(songList))
		{
			for(int i=0;i<songList.size();i++){
				if(songList.get(i).getId()==GlobalVariable.playNanJingSongId){
					adapter.getPlayMap().put(i, true);
				}else{
					adapter.getPlayMap().put(i, false);
					
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
