/*
 * Plays a queue of songs through one MediaPlayer in a bound and started Android service, choosing
 * the next or previous song by play mode and reporting state, progress and buffering to the UI
 * through broadcasts. Starting a song goes player() → DelayRunnable after 800 ms → PROCESS_SONG
 * message → MediaPlayerRunnable on a background HandlerThread, which prepares the local file or
 * network URL, starts playback and then loops once a second broadcasting the position. The
 * completion listener calls doPlayer to advance, and binder clients or started intents (onStart)
 * drive next, previous, pause and stop. The main thread and the handler thread share song, list,
 * playerState, isRun, isFirst and isPrepare. Setting isRun false is what ends the progress loop so
 * that queued work on the handler thread can run.
 */
package com.syvafen.qingningfm.service.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.database.dao.SongDao;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.qingningfm.util.MusicSetting;
import com.syvafen.znj.R;
import com.syvafen.znj.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MediaPlayerQingningService extends Service implements Handler.Callback{
    /**
     * Handed out by onBind; clients call getService() on it and use the service's public methods
     * directly.
     */
    private final IBinder mBinder = new MediaPlayerBinder();
    /**
     * Created in onCreate and set to null by stop() and onDestroy(), so later calls depend on
     * their own null checks.
     */
    private MediaPlayer mPlayer;

    /**
     * initPlayList stores the caller's list reference rather than a copy, so removals in delete
     * and the clear/addAll in addSongList change that same list.
     */
    private List<Song> list;
    /**
     * Current song; written on the main thread and read by MediaPlayerRunnable on the handler
     * thread. Null after playerOver.
     */
    private Song song;

    /**
     * The code handles 0 (sequential), 1 (random), 2 (single track looped by
     * MediaPlayer.setLooping) and 3 (list loop).
     */
    private int playerMode = 3; // 播放模式，默认列表循环
    /**
     * Bound to the background HandlerThread's looper, so preparation and the progress loop never
     * run on the main thread.
     */
    private Handler mHandler;
    private Looper mLooper;

    private static final int PROCESS_SONG = 13;

    /**
     * Volatile because the main thread clears it (player, listeners, delete, stop) while the
     * progress loop on the handler thread reads it. Clearing it ends the loop within one sleep of
     * a second.
     */
    private volatile boolean isRun = true;

    /** Set by prepare: true only when the last prepare() call completed. */
    private boolean prepareSucceeded = false;

    /**
     * ACTION_AUTO comes from track completion. In mode 0 it ends playback at the end of the list,
     * whereas ACTION_NEXT wraps around to the first song.
     */
    private static final int ACTION_AUTO = 0; 	//自动播放下一首
    private static final int ACTION_NEXT = 1;	//点击下一首
    private static final int ACTION_PREVIOUS = 2;  //点击上一首

    private SongDao songDao;
    /**
     * Playback position in milliseconds. The loop refreshes it every second and pause stores it.
     * While isFirst is true, the first start seeks to it.
     */
    private int currentDuration = 0; 	//当前播放长度
    /**
     * Set in onCreate. While it is true, pauseOrPlayer goes through player() and the runnable
     * seeks to currentDuration. It is cleared once playback starts or a different song is chosen.
     */
    private boolean isFirst = false; // 是不是第一次播放;
    /**
     * Tells MediaPlayerRunnable to call playerOver after its loop ends, which clears the current
     * song.
     */
    private boolean isDeleteStop = false; // 删除正在播放 导致的停止
    /**
     * Set after stopPlayer or delete has stopped the MediaPlayer. A stopped player has to be
     * prepared again, so pauseOrPlayer then calls player() instead of start().
     */
    private boolean isPrepare = false; // 是不是准备图止 不播放
    private boolean isBufferFinished = false; // 是否缓冲完成
    private String latelyStr;

    /**
     * 0 makes player(int,int,String) look the id up in list; any other value looks it up through
     * songDao. initPlayList sets it to 1.
     */
    private  int playerFlag;
    /**
     * The code sets 2 on pause, completion and error, 3 once playback starts, 1 or 4 in player()
     * depending on whether a downloaded file exists, 5 in playerOver and 6 in stop. 0 is the
     * starting value.
     */
    private int playerState; // 播放状态
    /**
     * Stored on pause so getPlayerDuration can still report the length while playerState is 2.
     */
    private int duration;
    /**
     * null and "true" are treated the same in onStart. The first notification next, previous or
     * toggle writes "false" here and to MusicSetting.
     */
    private String isStartup;
    private String parameter;
    /**
     * Ids of songs played in random mode, oldest first; previousPlayer walks back through it.
     */
    private List<Integer> randomIds; // 随机模式历史 记录

    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private PendingIntent mPendingIntent;
    private static final int NOTIFICATIONID=0;
    // mediaPlayer播放结束监听器
    private OnCompletionListener completionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            isRun = false;
            playerState =2 ;
            doPlayer(ACTION_AUTO, true); // 播放下一首
        }
    };
    // media Player加载MP3准备好后监听器
    private OnPreparedListener preparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
        }
    };

    /**
     * Sets isBufferFinished only when the reported percent is exactly 100, then broadcasts flag 4
     * with the percent plus a second, extra-less broadcast.
     */
    private OnBufferingUpdateListener bufferingUpdateListener = new OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (percent == 100) {
                isBufferFinished = true;
            }else {
                isBufferFinished = false;
            }
            sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast")
                    .putExtra("flag", 4).putExtra(
                            "percent", percent));
            sendBroadcast(new Intent("com.syvafen.qingningfm.vod.recevier"));
        }
    };
    /**
     * Also called directly by MediaPlayerRunnable when prepare fails. Returning true marks the
     * error handled, so MediaPlayer does not go on to call the completion listener and start the
     * next song.
     */
    private OnErrorListener errorListener = new OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            stopPlayer();
            isRun = false;
            playerState =2 ;
            sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast")
                    .putExtra("flag", 7));
            sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast")
                    .putExtra("flag",8));
            return  true;
        }
    };

    /**
     * Kept as single instances so removeCallbacks can cancel exactly the pending copies that post
     * or postDelayed queued.
     */
    MediaPlayerRunnable runnable = new MediaPlayerRunnable();
    DelayRunnable delayRunnale = new DelayRunnable();

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        list = new ArrayList<Song>();
        randomIds =  new ArrayList<Integer>();

        HandlerThread thread = new HandlerThread("PlaybackService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        songDao = new SongDao(this);
        isFirst = true;
		/*----------------------------	注册media Player事件----------------------------*/
        mPlayer.setOnPreparedListener(preparedListener);
        mPlayer.setOnCompletionListener(completionListener);
        mPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        mPlayer.setOnErrorListener(errorListener);
        mPlayer.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        // getLooper() waits until the started thread has created its looper, so the handler below
        // is bound to a live looper.
        mLooper = thread.getLooper();
        mHandler = new Handler(mLooper, this);
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mNotification =new Notification();
        mNotification.icon=R.drawable.ic_launcher;
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
    }

    /**
     * Acts only while playerState is still 0. It selects the first song and sets state 2, or goes
     * back to 0 if the list is empty, and broadcasts the song info (flag 2) either way.
     */
    public void initScanner_SongInfo() {
        if (playerState==0) {
            playerState=2;
            if (list.size()!=0) {
                song=list.get(0);
            }else {
                playerState=0;
            }
            Intent it = new Intent("com.syvafen.qingningfm.service.music.brocast");
            it.putExtra("flag", 2);
            it.putExtra("currentPosition", currentDuration);
            it.putExtra("duration", getPlayerDuration());
            it.putExtra("title", getSongName());
            it.putExtra("albumPic", getAlbumPic());
            sendBroadcast(it);
        }

    }

    /**
     * Broadcasts the full current state, including playerState and playerMode, for the player
     * screen.
     */
    public void initPlayerMain_SongInfo(){
        Intent it = new Intent("com.syvafen.qingningfm.service.music.brocast");
        it.putExtra("flag", 2);
        it.putExtra("playerState", playerState);
        it.putExtra("currentPosition", currentDuration);
        it.putExtra("duration", getPlayerDuration());
        it.putExtra("title",getSongName());
        it.putExtra("albumPic", getAlbumPic());
        it.putExtra("playerMode", playerMode);
        sendBroadcast(it);
    }

    public boolean isBufferFinished(){
        return isBufferFinished;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent==null) {
            mNotificationManager.cancelAll();
        }else {

            if (intent.getAction()==null || !intent.getAction().equals("com.syvafen.qingningfm.service.music.meidaplayerqingning")) {
                return;
            }
            int flag = intent.getIntExtra("flag", -1);
            if (flag==1) {
                //播放
                if (playerState==3) {
                    // Flag 1 only pauses, because it runs only when playerState is 3 (playing),
                    // and then broadcasts flag 3.
                    pauseOrPlayer();
                    sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra("flag", 3));
                }
            }else if (flag==5) {
                //停止
                stop();
            }else if (flag==2) {
                //通知栏停止
                if (isStartup==null || isStartup.equals("true")) {
                    isStartup="false";
                    new MusicSetting(this,true).setValue("isStartup", "false");
                }
                // Toggling is skipped in states 0 and 5, when no song has been set up or the list
                // has run out.
                if (playerState !=0 && playerState!=5) {
                    pauseOrPlayer();
                }
            }else if (flag==4) {
                //下一首
                if (isStartup==null || isStartup.equals("true")) {
                    isStartup="false";
                    new MusicSetting(this,true).setValue("isStartup", "false");
                }
                nextPlayer();
            }else if (flag==3) {
                //上一首
                if (isStartup==null || isStartup.equals("true")) {
                    isStartup="false";
                    new MusicSetting(this,true).setValue("isStartup", "false");
                }
                previousPlayer();
            }else if (flag==6) {
                //通知栏清除
                if (isStartup==null || isStartup.equals("true"))
                {
                    // After any of flags 2, 3 or 4 has set isStartup to "false", flag 6 no longer
                    // stops the service.
                    stopSelf();
                }
            }
        }
    }
    /**
     * 停止播放
     */
    public void stop() {
        // Full shutdown: releases the MediaPlayer and quits the handler looper, so later posts to
        // mHandler do not run. The service is not usable for playback afterwards.
        mNotificationManager.cancel(NOTIFICATIONID);
        playerState = 6;
        isRun = false;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
        }
        mPlayer=null;
        mLooper.quit();
        stopSelf();
    }

    public void stopPlayer(){
        //停止播放
        isFirst = false;
        // Stops without releasing. isPrepare makes the next pauseOrPlayer prepare again, and
        // isFirst false means no seek to the saved position.
        isPrepare = true;
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * 没歌播放时调用的方法
     */
    private void playerOver() {
        // With song null, the flag 2 broadcast carries an empty title, a null albumPic and zero
        // position and duration.
        playerState = 5;
        song = null;
        currentDuration = 0;
        Intent it = new Intent("com.syvafen.qingningfm.service.music.brocast");
        it.putExtra("flag", 2);
        // 设置当前播放数采状态
        it.putExtra("currentPosition",
                0);
        it.putExtra("duration", 0);
        it.putExtra("title", getSongName());
        it.putExtra("albumPic", getAlbumPic());
        sendBroadcast(it);
    }

    /**
     * 准备播放
     */
    private void prepare(String path) {
        try {
            // reset() is required before setDataSource when the player already holds a source.
            // prepare() blocks, which is why this only runs on the handler thread. A failure is
            // logged and leaves prepareSucceeded false, so the runnable does not start the player.
            prepareSucceeded = false;
            mPlayer.reset();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            prepareSucceeded = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler thread. Removing any queued copy before posting leaves at most one
        // pending MediaPlayerRunnable. A runnable that is already running is not stopped here; the
        // new one runs only after its loop exits.
        switch (msg.what) {
            case PROCESS_SONG:// 开始播放
                mHandler.removeCallbacks(runnable);
                mHandler.post(runnable);
                break;

            default:
                // Returning false lets the Handler pass other message codes on to its own
                // handleMessage.
                return false;
        }
        return true;
    }

    /**
     * Chooses the next song for the current mode and action. isPlayer true starts playback; false
     * only announces the song as prepared. A null song matches no entry in the id lookups.
     */
    private void doPlayer(int action, boolean isPlayer) {
        // Modes other than 0, 1 and 3 reach the default case, so mode 2 relies only on setLooping.
        switch (playerMode) {
            case 0:

                // 列表中只有一首
                if (list.size() == 1) {
                    //播放完最后一条
                    if (action == ACTION_AUTO) {
                        playerOver();
                    }else{
                        if (isPlayer) {
                            player();
                        }else{
                            showPrepare();
                        }
                    }
                }else{
                    // Finds the current song by id. If song is null or no longer in the list,
                    // index stays -1 and mode 0 chooses nothing.
                    int index = -1;
                    /* 获取当前播放信息的列表中位置 */
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        if (song != null && list.get(i).getId() == song.getId()) {
                            index = i;
                            break;
                        }
                    }
                    // 播放位置不为初始值 说命匹配到正在播放的
                    if (index != -1) {
                        // Any action other than ACTION_AUTO and ACTION_NEXT is treated as
                        // previous. Here action is ACTION_PREVIOUS, so index 0 wraps to the last
                        // song.
                        if(action != ACTION_AUTO && action !=ACTION_NEXT){//前一首
                            if (index > 0) {
                                song = list.get(index - 1);
                                if (isPlayer) {
                                    player();
                                }else{
                                    showPrepare();
                                }
                            } else{
                                if (action == ACTION_AUTO) {
                                    playerOver();
                                }else{
                                    song = list.get(list.size() - 1);
                                    if (isPlayer) {
                                        player();
                                    }else{
                                        showPrepare();
                                    }
                                }

                            }
                        }else{//下一首
                            // Example with 4 songs at index 3: ACTION_AUTO calls playerOver, while
                            // ACTION_NEXT wraps to index 0.
                            if (index < list.size() - 1) {
                                song = list.get(index + 1);
                                if (isPlayer) {
                                    player();
                                }else{
                                    showPrepare();
                                }
                            } else{
                                if (action == ACTION_AUTO) {
                                    playerOver();
                                }else{
                                    song = list.get(0);
                                    if (isPlayer) {
                                        player();
                                    }else{
                                        showPrepare();
                                    }
                                }

                            }

                        }
                    }
                }
                break;
            case 1://ALL_RANDOM
                if (list.size() == 1) {
                    if (isPlayer) {
                        player();
                    }else{
                        showPrepare();
                    }
                } else {
                    // With exactly two songs, random mode alternates: if the current id matches
                    // entry 0 it takes entry 1, otherwise entry 0.
                    if (list.size() == 2) {
                        if (song != null && song.getId() == list.get(0).getId()) {
                            song = list.get(1);
                        } else {
                            song = list.get(0);
                        }
                        if (isPlayer) {
                            player();
                        }else{
                            showPrepare();
                        }
                    } else {

                        if (action == ACTION_AUTO || action == ACTION_NEXT) { // 新的
                            int random_index = -1;
                            // Draws until the chosen id differs from the current one, so with 5
                            // songs and the current at index 2, drawing 2 is retried.
                            while (random_index == -1) {
                                random_index = new Random().nextInt(list.size());
                                if (song == null || song.getId() != list.get(random_index).getId()) {
                                    break;
                                }
                                random_index = -1;
                            }
                            song = list.get(random_index);
                            randomIds.add(song.getId());
                        } else { // prev
                            // Walks the history backwards from the second-to-last entry until an
                            // id is still in the list, then trims the later entries. Example:
                            // [7,3,9] with 9 playing finds 3 at i-1=1 and trims to [7,3]. With one
                            // entry or fewer, the song is unchanged and replays.
                            if (randomIds.size() > 1) {
                                Song s = null;
                                int j = 0;
                                int len = randomIds.size();
                                for (int i=len-1; i>0; i--) {
                                    s = searchPrevRandomSong(randomIds.get(i-1));
                                    if (s != null) {
                                        j = i - 1;
                                        break;
                                    }
                                }
                                // No earlier id survives in the list, so the history restarts from
                                // a random song.
                                if (s == null) { // 重新开始
                                    randomIds.clear();
                                    song = null;
                                    if (list.size() > 0) {
                                        int random_index = new Random()
                                                .nextInt(list.size());
                                        song = list.get(random_index);
                                        randomIds.add(song.getId());
                                    }
                                } else {
                                    for (int i = len - 1; i > j; i--) {
                                        randomIds.remove(i);
                                    }
                                    song = s;
                                }
                            }
                        }
                        if (isPlayer) {
                            player();
                        }else{
                            showPrepare();
                        }
                    }
                }
                break;
            // List loop: next and previous wrap at both ends, and a song that is not found falls
            // back to the first entry. This relies on the list being non-empty.
            case 3://列表循环
                if (list.size() == 1) {
                    if (isPlayer) {
                        player();
                    }else{
                        showPrepare();
                    }
                    break;
                }
                int index = -1;
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    if (song != null && list.get(i).getId() == song.getId()) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    if(action == ACTION_AUTO || action ==ACTION_NEXT) {//下一首
                        if (index < list.size() - 1) {
                            song = list.get(index + 1);
                        }else{
                            //加载分页
                            if (GlobalVariable.isSendRequestNoData) {
                                song = list.get(0);
                            }else{
                                if (GlobalVariable.isSendPageRequest) {
                                    sendRequest();
                                    return;
                                }else{
                                    song = list.get(0);
                                }
                            }
                        }
                    }else{//前一首
                        if (index > 0) {
                            song = list.get(index - 1);
                        }else{
                            song = list.get(list.size()-1);
                        }
                    }
                    if (isPlayer) {
                        player();
                    }else{
                        showPrepare();
                    }
                }else {
                    song = list.get(0);
                    if (isPlayer) {
                        player();
                    }else{
                        showPrepare();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 在播放列表中查找指定id的歌曲
     */
    private Song searchPrevRandomSong(int prevrandomid) {
        int len = list.size();
        for (int i = 0; i < len; i++) {
            Song s = list.get(i);
            if (s.getId() == prevrandomid) {
                return s;
            }
        }
        return null;
    }

    // 调整播放进度
    public void seekTo(int msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    // 调整播放模式
    public void setPlayerMode(int playerMode) {
        this.playerMode = playerMode;
        if (playerMode == 2) {
            mPlayer.setLooping(true);
        } else {
            mPlayer.setLooping(false);
            if (playerMode == 1) {
                randomIds.clear();
                if (song != null) {
                    randomIds.add(song.getId());
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Song> getSongList() {
        return list;
    }

    public Song getSong(){
        return song;
    }

    public void setSong(Song song){
        this.song= song;
    }

    /**
     * -1 stands for no current song; showPrepare broadcasts this value.
     */
    public int getSongId(){
        return song == null ? -1 : song.getId();
    }
    public String getItemname(){
        return song == null ? "" : song.getItemname();
    }

    public int getPlayerFlag(){
        return  playerFlag;
    }
    public int getPlayerState(){
        return  playerState;
    }
    // 得到当前播放音乐的名字
    public String getSongName() {
        return song == null ? "" : TextUtils.isEmpty(song.getName()) ? Util
                .clearSuffix(song.getDisplayName()) : song.getName();
    }
    // 得到当前播放音乐的作者
    public String getArtist() {
        return song == null ? "" : TextUtils.isEmpty(song.getArtist()) ? ""
                : song.getArtist();
    }

    // 得到当前播放音乐分类
    public String getCategoryTitle() {
        return song == null ? "" : TextUtils.isEmpty(song.getCategoryTitle()) ? ""
                : song.getCategoryTitle();
    }


    // 获得播放进度
    public int getPlayerProgress() {
        return currentDuration;
    }

    // 获取总进度
    public int getPlayerDuration() {
        if (song == null) return 0;
        if (playerState == 2) {
            return duration;
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            return mPlayer.getDuration();
        }
        return 0;
    }


    // 获得当前的播放进度
    public int getCurrentDuration(){
        return currentDuration;
    }


    // 获取当前播放歌曲专辑图片URL
    public String getAlbumPic() {
        // null with no song, otherwise an empty string.
        return song == null ? null : "";
    }

    public String getLatelyStr(){
        // Drops the last character, so "12,34," becomes "12,34". Null or empty gives null.
        return TextUtils.isEmpty(latelyStr) ? null : latelyStr.substring(0, latelyStr.length()-1);
    }
    public int getPlayerMode() {
        return playerMode;
    }


    /************** 对list的操作 **************/

    public void initPlayList(List<Song> list,int position) {
        // Null or empty input leaves the queue untouched.
        if (list==null||list.isEmpty())return;
        this.list = list;
        // An out-of-range position keeps the previous song. Playback is not started here, only
        // state 2 and flag 1 are set.
        if (list!=null&&list.size()>position) {
            song=list.get(position);
        }
        playerFlag=1;
        playerState=2;
    }
    public void addSongList(List<Song> songList) {
        // Does nothing while the current list is empty; otherwise replaces its contents in place.
        if (list==null || list.isEmpty()) {
            return;
        }
        list.clear();
        list.addAll(songList);
    }

    /**
     * 下一首
     */
    public void nextPlayer() {
        doPlayer(ACTION_NEXT, true);
    }
    /**
     * 上一首
     */
    public void previousPlayer() {
        doPlayer(ACTION_PREVIOUS, true);
    }
    /**
     * 暂停播放
     */
    public void pause() {
        // Stores the length and position before pausing so the getters keep reporting them. The
        // three broadcasts go out even if nothing was playing.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                duration = mPlayer.getDuration();
                currentDuration = mPlayer.getCurrentPosition();
                mPlayer.pause();
                playerState=2;
            }
            //发广播 通知播放界面更新动画
            sendBroadcast(new Intent("com.syvafen.qingningfm.vod.recevier"));
            sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
                    "flag", 7));
            sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra("flag",8));
        }
    }
    /**
     * 重新开始
     */
    public void reStart() {
        if (mPlayer != null) {
            // Starts only if not playing, but sets state 3 and broadcasts in either case.
            if (!mPlayer.isPlaying()) {
                mPlayer.start();
            }
            playerState=3;
            //发广播 通知播放界面更新动画
            sendBroadcast(new Intent("com.syvafen.qingningfm.vod.recevier"));
            sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
                    "flag", 7));
            sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra("flag",8));

        }
    }

    /* *************** 播放处理 start ******************* */
    public void pauseOrPlayer() {
        // Toggles playback. On the first play after creation it goes through player() so the
        // runnable can seek to the saved position; after a stop it goes through player() to
        // prepare again; otherwise it resumes with start().
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            duration = mPlayer.getDuration();
            currentDuration = mPlayer.getCurrentPosition();
            mPlayer.pause();
            playerState=2;
        } else {
            // 第一次播放时从记录的位置开始播放
            if (isFirst) {
                if(song != null){
                    player();
                }else{
                    currentDuration = 0;
                }
            } else {
                if (isPrepare) // 停止时 准备播放
                {
                    player();
                }
                else {
                    mPlayer.start();
                }
            }
            // Set in every not-playing branch, including the one where isFirst is true and song is
            // null.
            playerState=3;
        }

        //播放页动画
        sendBroadcast(new Intent("com.syvafen.qingningfm.vod.recevier"));
        sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra("flag",8));
    }
    /* *************** 播放处理 end ******************* */

    private class DelayRunnable implements Runnable {
        @Override
        public void run() {

            mHandler.removeMessages(PROCESS_SONG);
            mHandler.sendMessage(mHandler.obtainMessage(PROCESS_SONG));
        }

    }
    /**
     * 准备播放一下song
     */
    private void player() {
        if (mPlayer == null) {
            return;
        }
        // Clearing isRun first makes a running progress loop exit, freeing the handler thread for
        // the delayed work posted below.
        isRun = false;
        if (song != null) {
            if (song.isDownFinish()) {
                if (TextUtils.isEmpty(song.getFilePath())) {
                    playerState=1;
                }else{
                    File file = new File(song.getFilePath());
                    if (file != null && file.exists()) {
                        playerState=4;
                    }else{
                        playerState=1;
                    }
                }
            }else{
                playerState=1;
            }
        }

        // Stops and resets only when playing; MediaPlayerRunnable calls reset() again before
        // setting the new source.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.reset();
        }
        // 更新通知栏信息
        if (song != null) {
            mNotification.tickerText = getSongName();
            String name = song.getName();
            if (TextUtils.isEmpty(name)) {
                name = Util.clearSuffix(song.getDisplayName());
            }
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent carry the current extras.
            mPendingIntent=PendingIntent.getActivity(this, 0, new Intent(this,PlayerMainActivity.class).putExtra("notification", "notification"),PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.setLatestEventInfo(this,
                    name, song.getName(), mPendingIntent);
            mNotification.when = System.currentTimeMillis()+1;
            mNotificationManager.notify(NOTIFICATIONID, mNotification);
            showPrepare();
        }

        mHandler.removeCallbacks(delayRunnale);
        // Replaces any pending start, so only the last request within 800 ms reaches
        // DelayRunnable.
        mHandler.postDelayed(delayRunnale, 800);
    }

    //拿到scanner的状态
    public void player(int id, int playerFlag, String parameter) {
        if (this.playerFlag!=playerFlag) {
            this.playerFlag= playerFlag;
            this.parameter=parameter;
        }
        // Both fields end up holding the arguments whichever way the comparison above went.
        this.parameter = parameter;
        this.playerFlag=playerFlag;
        if (playerFlag==0) {
            for (Song s : list) {
                if (s.getId()==id) {
                    song=s;
                    isFirst = false;
                    break;
                }
            }
        }else{
            if (song!=null && song.getId() != id) {
                isFirst = false;
            }
            song = songDao.searchById(id);
            playerState = 3;
        }

        // Random mode restarts its history from this song, which needs song to be non-null here.
        if (playerMode == 1) {
            randomIds.clear();
            randomIds.add(song.getId());
        }
        player();
    }

    /**
     * Only records the song and sets state 3; it does not start playback. The new song is adopted
     * only when both the current and the given song are non-null.
     */
    public void player(Song s, int playerFlag) {
        this.playerFlag= playerFlag;
        if (song!=null && s!=null) {
            if (song.getId()  != s.getId()) {
                isFirst = false;
            }
            song=s;
        }
        playerState=3;
    }

    /**
     * Flag 1 broadcast. The position is the saved currentDuration only while isFirst is true (a
     * resume), otherwise 0.
     */
    private void showPrepare(){
        sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast")
                .putExtra("flag", 1)
                .putExtra("mp3Id", getSongId())
                .putExtra("title", getSongName())
                .putExtra("currentPosition", isFirst ? currentDuration : 0)
                .putExtra("duration", getPlayerDuration())
                .putExtra("albumPic", ""));
    }

    /**
     * Flag 6 is broadcast only from list-loop mode when the end of the list is reached and a page
     * request is expected.
     */
    private void sendRequest(){
        sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast")
                .putExtra("flag", 6));
    }

    public void delete(int songId) {
        isFirst = false;
        // -1 resets to the first song in a stopped, not playing state (2) and clears parameter.
        // isPrepare makes the next toggle prepare again.
        if (songId == -1) {
            isPrepare = true;
            isRun = false;
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            playerFlag=1;
            playerState=2;
            parameter = "";
            song = (list.size()>0) ? list.get(0) : null;
            // 清空
            currentDuration = 0;
            showPrepare();

        }else {
            // In repeat-one mode when the playing song is deleted, and when deleting the last
            // song, the loop ends through isDeleteStop, which makes the runnable call playerOver.
            if (playerMode == 2) {
                if (songId == getSongId()) {
                    isDeleteStop = true;
                    isRun = false;
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                }
                // Removes only the first entry with that id.
                for (int i = 0; i < list.size(); i++) {
                    if (songId == list.get(i).getId()) {
                        list.remove(i);
                        break;
                    }
                }
            }else{
                // When the playing song is deleted, moves on before removing it, because doPlayer
                // has to find the current song's index in the list. When paused, it only prepares
                // the next song without playing.
                if (list.size()>1) {
                    // Paused with the current song deleted: it stops and only announces the next
                    // song. Playing with the current song deleted: nextPlayer starts the next
                    // song. Any other song is just removed below.
                    if (playerState==2 && songId == getSongId()) {
                        isPrepare = true;
                        isRun = false;
                        if (mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        doPlayer(ACTION_NEXT, false);
                    }else if (songId == getSongId()) {
                        nextPlayer();
                    }

                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        if (songId == list.get(i).getId()) {
                            list.remove(i);
                            break;
                        }
                    }
                }else{
                    // With one song or none left, playback stops and the list is left as is here;
                    // the runnable's loop ends and playerOver clears song.
                    isDeleteStop = true;
                    isRun = false;
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                }
            }
        }
    }

    public String getParameter() {
        return parameter;
    }

    /**
     * Runs on the handler thread. It picks the source (an existing downloaded file, else the net
     * URL), prepares it, starts playback and then stays in a once-a-second progress loop until
     * isRun is cleared. An empty path or URL returns without playing.
     */
    private class MediaPlayerRunnable implements Runnable {
        @Override
        public void run() {
            // Set here, after player() cleared it, so that only this run's loop keeps running.
            isRun = true;
            try {
                // 没有要播放的歌曲则直接返回
                if (song == null) {
                    mHandler.removeCallbacks(runnable);
                    return;
                }
                mPlayer.reset();
                if (song.isDownFinish()) {
                    if (TextUtils.isEmpty(song.getFilePath())) {
                        mHandler.removeCallbacks(runnable);
                        return;
                    }
                    File file = new File(song.getFilePath());
                    if (file != null && file.exists()) {
                        prepare(song.getFilePath());
                    } else {// 文件已被删除，播放网络资源
                        if (TextUtils.isEmpty(song.getNetUrl())) {
                            mHandler.removeCallbacks(runnable);
                            return;
                        }
                        prepare(song.getNetUrl());
                    }
                } else {
                    if (TextUtils.isEmpty(song.getNetUrl())) {
                        mHandler.removeCallbacks(runnable);
                        return;
                    }
                    prepare(song.getNetUrl());
                }
                // A failed prepare goes through errorListener, which stops the player, sets state
                // 2 and broadcasts, the same as a MediaPlayer error.
                if (!prepareSucceeded) {
                    errorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    mHandler.removeCallbacks(runnable);
                    return;
                }
                // Resumes at the saved position, so a currentDuration of 65000 starts at 1:05.
                // This happens only on the first play.
                if (isFirst) {
                    mPlayer.seekTo(currentDuration);
                }
                isFirst = false;
                mPlayer.start();


                isDeleteStop = false;
                isPrepare = false;
                playerState = 3;
                sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra( "flag", 3));
                sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra("flag",8));
                // While this loop runs, it holds the handler thread, so DelayRunnable and
                // PROCESS_SONG wait until isRun goes false. In state 2 (paused) the loop keeps
                // going but sends nothing.
                while (isRun) {
                    if (playerState == 3) {
                        currentDuration = mPlayer.getCurrentPosition();

                        Intent it = new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
                                "flag", 0);
                        // 设置当前播放数采状态
                        it.putExtra("currentPosition",
                                currentDuration);
                        it.putExtra("duration", getPlayerDuration());
                        sendBroadcast(it);
                    }
                    Thread.sleep(1000);
                }
                // Position resets once the loop ends, whatever stopped it.
                currentDuration = 0;
                if (isDeleteStop) { //删除正在播放的歌曲
                    playerOver();
                }
                mHandler.removeCallbacks(runnable);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Gives in-process clients the service instance itself.
     */
    public class MediaPlayerBinder extends Binder {
        public MediaPlayerQingningService getService() {
            return MediaPlayerQingningService.this;
        }
    }

    public IBinder getBinder(){
        return mBinder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    @Override
    public void onDestroy() {
        isRun = false;
        mNotificationManager.cancel(NOTIFICATIONID);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mLooper.quit();
        super.onDestroy();
    }

}
