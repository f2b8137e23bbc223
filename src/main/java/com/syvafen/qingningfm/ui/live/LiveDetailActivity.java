/*
 * Shows one live radio channel: a cover-flow strip of channel logos, a video view that plays the
 * channel's stream, and the channel's program schedule. onCreate reads the channel list and the
 * start index from the intent, builds the views, then requests the schedule for the selected
 * channel. The reply arrives in handler, which swaps in the program list, starts a once-a-second
 * scan for the program airing now and loads the stream address. Picking another logo in the cover
 * flow empties the list and repeats the request for that channel. channelId, location and
 * programItems are shared by the request path, the selection listener and the timer scan, and
 * channelId is mirrored into ZNJApplication.
 */
package com.syvafen.qingningfm.ui.live;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.qingningfm.util.QingningCommonBottomUtil;
import com.syvafen.qingningfm.vitamio.LibsChecker;
import com.syvafen.qingningfm.widget.coverflow.at.technikum.mti.fancycoverflow.FancyCoverFlow;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ChannelCoverFlowAdapter;
import com.syvafen.znj.ui.adapter.LiveProgramListAdapter;
import com.syvafen.znj.ui.broadcast.njgb.ChannelItem;
import com.syvafen.znj.ui.broadcast.njgb.ChannelProgramListResp;
import com.syvafen.znj.ui.broadcast.njgb.NjgbJsonDataRequest;
import com.syvafen.znj.ui.broadcast.njgb.ProgramItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LiveDetailActivity extends QingningBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener{
	/**
	 * ID of the channel whose schedule is shown; it stays 0 until a channel is chosen, and each
	 * reply is checked against it.
	 */
	private int channelId =0;
	/**
	 * Static, so the player view is reachable through the class itself; initVideoView assigns it
	 * each time the activity is created.
	 */
	public static VideoView mVideoView;
	private FancyCoverFlow channelCoverflow=null;
	private ChannelCoverFlowAdapter coverFlowAdapter=null;
	private ListView programListView=null;
	private LiveProgramListAdapter programListAdapter=null;
	private RelativeLayout coverflowView=null;
	/**
	 * Logo URLs in the same order as chanelItems; its length is the modulus that turns a
	 * cover-flow position into a channel index.
	 */
	private String[] imageUrls = null; 
	private ArrayList<ChannelItem>  chanelItems=null;
	/**
	 * Schedule of the current channel; each reply replaces it, and the timer scan reads it on the
	 * UI thread.
	 */
	private ArrayList<ProgramItem>  programItems=new ArrayList<ProgramItem>();
	private ChannelItem liveChannelItem=null;
	private MediaController mMediaController;
	/**
	 * Starts as the channel index passed in, then is reused as the index of the program airing
	 * now, where -1 means none.
	 */
	private int location=0;
	private Timer timer=null;
	private TimerTask timerTask=null;
	TextView  titleTextView=null;

	private String mPath;

	private String mTitle="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the decoder libraries the activity stops here, before any layout is set, so
		// nothing else in onCreate runs.
		if (!LibsChecker.checkVitamioLibs(this, R.string.vitamio_init_decoders)){
			return;
		}
		setContentView(getActivityLayout());
		getBundle();
		// imageUrls must be built before initViews, which creates the cover-flow adapter only when
		// the array is non-empty.
		if (!ListUtil.isEmpty(chanelItems)) {
			imageUrls=new String[chanelItems.size()];
			for (int i = 0; i < chanelItems.size(); i++) {
				imageUrls[i]= chanelItems.get(i).getChannelLogoUrl();
			}
		}
		// Order matters: initViews looks up the list and cover-flow views that bindListener and
		// initAdapter use next.
		initVideoView();
		initViews();
		bindListener();
		initAdapter();
		// The start index is bounds-checked; if it is past the list, channelId stays 0 and the
		// request carries doid=0.
		if (chanelItems!=null && chanelItems.size()>location) {
			channelId= chanelItems.get(location).getChannelID();
			ZNJApplication.getInstance().channelId=channelId;
		}
		sendRequest();
	}



	/**
	 * 网络请求
	 */
	private void sendRequest() {
		// handler dismisses this dialog whenever any reply message arrives, success or error.
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
		// The channel ID goes in as the doid parameter, so channel 12 gives LIVE_URL followed by
		// &doid=12; the response is parsed into ChannelProgramListResp and posted to handler.
		NjgbJsonDataRequest request=new NjgbJsonDataRequest(mContext, 
				LiveListFragment.LIVE_URL+"&doid="+channelId, ChannelProgramListResp.class, handler);
		request.sendHttpRequest();
	}

	@SuppressWarnings("unchecked")
	private void getBundle(){
		chanelItems=(ArrayList<ChannelItem>) getIntent().getSerializableExtra("channelItems");
		// Defaults to 0 when no index was passed.
		location=getIntent().getIntExtra("location", 0);
	}

	/**
	 * 初始化视频播放
	 */
	private void initVideoView() {
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnInfoListener(this);

		// mTitle is still empty at this point, so the controller shows no file name.
		mMediaController = new MediaController(this);
		mMediaController.setFileName(mTitle);
		mVideoView.setMediaController(mMediaController);
		mVideoView.requestFocus();
	}

	protected void onPause() {
		super.onPause();
	}
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void initViews() {
		RelativeLayout leftLayout=(RelativeLayout)findViewById(R.id.common_title_left);
	    RelativeLayout gifRightLayout=(RelativeLayout)findViewById(R.id.common_title_right_gif_layout);
	    leftLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	    gifRightLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the player screen only when something is already playing; otherwise the
				// tap does nothing.
				if(ZNJApplication.getInstance().isStartPlaying()){
					Intent intent=new Intent(mContext, PlayerMainActivity.class);
					intent.putExtra("notification", "notification");
					mContext.startActivity(intent);
				}
			}
		});
	    titleTextView=(TextView) findViewById(R.id.common_title_center_text);
	    // The title joins the channel's FM label and its second name with no separator.
	    if (chanelItems!=null && chanelItems.size()>location) {
			ChannelItem channelItem = chanelItems.get(location);
			if (channelItem!=null) {
				titleTextView.setText(channelItem.getChannelFM()+channelItem.getChannelName2());
			}
		}
		coverflowView=(RelativeLayout) findViewById(R.id.coverflow_view);
		programListView=(ListView) findViewById(R.id.live_program_listview);
		// coverflowView must be found before this call, because hidePlayingView sets its height.
		hidePlayingView();
		
		//播放说明View
		channelCoverflow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
		if(imageUrls!=null && imageUrls.length>0){
			coverFlowAdapter=new ChannelCoverFlowAdapter(this, imageUrls);
			channelCoverflow.setAdapter(coverFlowAdapter);
			// Selects the channel passed in, so the strip starts at the same index that onCreate
			// uses for channelId.
			channelCoverflow.setSelection(location);
		}
	}


	/**
	 * 初始化Adapter
	 */
	private void initAdapter(){
		//直播节目表
		programListAdapter=new LiveProgramListAdapter(this);
		programListView.setAdapter(programListAdapter);
		setAdapter();
	}

	/**
	 * 设置Adapter
	 */
	private void setAdapter() {
		//直播节目表
		programListAdapter.setList(programItems);
	}


	@Override
	public void bindListener() {
		//播放说明控件
		channelCoverflow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				ZNJApplication.getInstance().channelPosition=position;
				// location becomes -1, so no program stays marked while the new schedule loads.
				location=-1;
				programItems.clear();
				hidePlayingView();
				// The modulus maps the cover-flow position back to a channel; for example,
				// position 7 with 5 logos picks channel 2.
				ChannelItem channelItem=chanelItems.get(position % imageUrls.length);
				titleTextView.setText(channelItem.getChannelFM()+channelItem.getChannelName2());
				// The selected logo is made 100dp tall and every other visible child 110dp, all
				// 180dp wide.
				view.setLayoutParams(new FancyCoverFlow.LayoutParams(Util.dpToPixel(mContext, 180), Util.dpToPixel(mContext, 100)));
				
				for (int i = 0; i < parent.getChildCount(); i++) {
					View localView = parent.getChildAt(i);
					if(localView != view)
						localView.setLayoutParams(new FancyCoverFlow.LayoutParams(Util.dpToPixel(mContext, 180), Util.dpToPixel(mContext, 110)));
				}
				programItems.clear();
				// Pushes the now-empty list to the adapter, so the old channel's programs
				// disappear before the new request goes out.
				setAdapter();
				channelId= channelItem.getChannelID();
				ZNJApplication.getInstance().channelId=channelId;
				sendRequest();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.broadcast_live_detail_activity;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the timer and its task are cancelled, so the once-a-second scan ends with the
		// activity; exceptions from cancel are ignored.
		if (timer!=null) {
			try {
				timer.cancel();
				timer=null;
			} catch (Exception e) {
			}
		}
		if (timerTask!=null) {
			try {
				timerTask.cancel();
				timerTask=null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 隐藏播放框
	 */
	@SuppressLint("InlinedApi")
	private void hidePlayingView(){
		// Both hidePlayingView and showPlayingView give the strip the same 130dp height; only
		// showPlayingView also marks the airing row.
		coverflowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Util.dpToPixel(mContext, 130)));  
	}

	/**
	 * 显示播放框
	 */
	@TargetApi(8)
	private void showPlayingView(ProgramItem item){
		coverflowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Util.dpToPixel(mContext, 130)));  
		if (programListAdapter!=null) {
			// Tells the adapter which row is airing now, using the location the scan has just
			// computed.
			programListAdapter.setPlayLocation(location);
			programListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 预处理回调,主要处理Ui绘制相关操作
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so every message code, unknown ones
			// included, closes it.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what){

			// Codes: 2000 is a timeout, 500 a connection failure, 1000 success and -1 a system
			// error; any other code is ignored.
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
				break;

			case 1000:
				if (msg.obj!=null && msg.obj instanceof ChannelProgramListResp) {
					ChannelProgramListResp resp=(ChannelProgramListResp)msg.obj;
					// A late reply for a channel that is no longer selected is dropped.
					if (resp.getChannelItem()!=null && resp.getChannelItem().getChannelID()!=channelId) {
						break;
					}
					liveChannelItem=resp.getChannelItem();
					// The old list is cleared, then the field points at the response's list, which
					// setAdapter hands to the adapter.
					programItems.clear();
					programItems=resp.getProgramItems();//节目表
					setAdapter();
					// The scan rewrites location once a second, on the UI thread.
					scanPlayProgram();
					initPlayUrl();
					// Scrolls to the program airing now; getProgramPosition returns -1 when none
					// matches.
					programListView.setSelection(getProgramPosition());
					// Global player state is reset for the live page before the shared bottom bar
					// is redrawn.
					GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE=2;
					GlobalVariable.playSongId=0;
					QingningCommonBottomUtil.initCommonBottom(LiveDetailActivity.this);
				}
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void initPlayUrl() {
		if(liveChannelItem != null){
			// If the reply has no channel item, mPath keeps its previous value and that stream is
			// loaded again.
			mPath = liveChannelItem.getMp3();
		}
		if(mPath != null){
			// Strings that start with http: are loaded as URIs; any other string is passed on as a
			// file path.
			if(mPath.startsWith("http:"))
				mVideoView.setVideoURI(Uri.parse(mPath));
			else
				mVideoView.setVideoPath(mPath);
		}
	}
	 @SuppressLint("HandlerLeak")
	private Handler timeHandler=new Handler(){
         public void handleMessage(Message msg) {
        	 // A message that carries a program shows the playing view, and one without a program
        	 // hides it.
        	 ProgramItem item= (ProgramItem) msg.obj;
        	 if (item!=null) {
        		 showPlayingView(item);
 			}else {
 				hidePlayingView();
 			}
         };
	};
	 
	 
	private void scanPlayProgram(){
		// a previous channel's timer would otherwise keep running
		if (timer!=null) {
			timer.cancel();
		}
		timer=new Timer();
		timerTask=new TimerTask() {
			@Override
			public void run() {
				// The list is cleared and replaced on the UI thread, so it is read there too.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ProgramItem item=null;
						location=getProgramPosition();
						// The range check covers -1 when no program matches and an empty or
						// shorter list after a channel switch; in those cases no message is sent.
						if (!ListUtil.isEmpty(programItems) && programItems.size()>location && location>=0) {
							item=programItems.get(location);
							Message msg =new Message();
							msg.obj=item;
							timeHandler.sendMessage(msg);
						}
					}
				});
			}
		};
		// The first run is immediate and later runs come every 1000 ms; each run does its work on
		// the UI thread.
		timer.scheduleAtFixedRate(timerTask, 0, 1000);
	}
	
	
	@SuppressLint("SimpleDateFormat") 
	private int getProgramPosition(){
		// This local shadows the field; callers decide whether to store the result.
		int location=-1;
		if (!ListUtil.isEmpty(programItems)) {
			for (int i = 0; i < programItems.size(); i++) {
				ProgramItem item=programItems.get(i);
				if (item!=null) {
					String startTime=item.getStartTime();
					String endTime=item.getEndTime();
					
					// Each slot is placed on today's date, so an item from 08:00 to 09:30 becomes
					// today 08:00:00 to today 09:30:00 and is compared with the current time to
					// the second; start and end times are expected as HH:mm.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					String dateStr=sdf.format(new Date());
					
					SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String goalDate=sdf2.format(new Date());
					String startDate=dateStr+" "+startTime.trim()+":00";
					String endDate=dateStr+" "+endTime.trim()+":00";
					// The first item that TimeUtil.dateInExtent accepts wins, so when slots
					// overlap, the earlier list entry is chosen.
					boolean bool= TimeUtil.dateInExtent(goalDate, startDate, endDate);
					if (bool) {
						location=i;
						break;
					}
				}
			}
		}
		return location;
	}
	
	/**
	 * 停止播放
	 */
	private void stopPlayer() {
		// This method, startPlayer and isPlaying all guard against a null view.
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	/**
	 * 开始播放
	 */
	private void startPlayer() {
		if(mVideoView != null){
			mVideoView.start();
		}
	}

	/**
	 * 是否正在播放
	 *
	 */
	public boolean isPlaying() {
		return mVideoView != null && mVideoView.isPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {	
	}

	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
		// Returns true for every info event without acting on it.
		return true;
	}
	
}
