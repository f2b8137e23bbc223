/*
 * Shows download entries with name, singer, status and progress, building on ListViewAdapter,
 * which provides mList, mInflater and mContext. Each bind first syncs the item's status and
 * percent with DownloadTaskManager. An active task is preferred, then a downloaded record whose
 * file still exists; otherwise status becomes -1. setStatusToUi maps status codes onto the row's
 * widgets. setListItemUI redraws a row through the view stored in item.view, but only while the
 * row's tag still matches that item's save path. Button taps go to the IDownloadButtonListener,
 * and playMap marks the playing entry.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.download.DownloadTaskManager;
import com.syvafen.qingningfm.logic.download.DownloadUtil;
import com.syvafen.qingningfm.logic.download.IDownloadButtonListener;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.znj.R;
import com.syvafen.znj.util.FileHelper;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理列表适配器
 */
@SuppressLint("UseSparseArrays")
public class DownloadListAdapter extends ListViewAdapter<DownloadItem> {
	/**
	 * Shared manager instance, queried on every bind for live and finished download state.
	 */
	private DownloadTaskManager manager = DownloadTaskManager.getInstance();
	/**
	 * Maps row position to whether that entry is playing. getView unboxes the entry directly, so
	 * every bound position needs one.
	 */
	private Map<Integer, Boolean> playMap = null;
	/**
	 * Must be set before any row's button is tapped, because the click handler calls it directly.
	 */
	private IDownloadButtonListener iDownloadButtonListener;
	private Context context;
    public DownloadListAdapter(Context context) {
        super(context);
        this.context = context;
        this.playMap = new HashMap<Integer, Boolean>();
    }
    
	public Map<Integer, Boolean> getPlayMap() {
		return playMap;
	}

	public void setPlayMap(Map<Integer, Boolean> playMap) {
		this.playMap = playMap;
	}
    
    public void setiDownloadButtonListener(IDownloadButtonListener iDownloadButtonListener) {
		this.iDownloadButtonListener = iDownloadButtonListener;
	}
    
    @Override
    public void setListView(ListView list) {
        super.setListView(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.set_download_list_item, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.download_list_name);
            holder.mSinger = (TextView) convertView.findViewById(R.id.download_list_singer);
            holder.mProgressBarLayout = (LinearLayout) convertView.findViewById(R.id.download_list_progress_bar_layout);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.download_list_progress_bar);
            holder.mProgressBarPercent = (TextView) convertView.findViewById(R.id.download_list_progress_bar_percent_textview);
            holder.btnLayout = convertView.findViewById(R.id.download_list_click_layout);
            holder.mPauseIcon = (ImageView) convertView.findViewById(R.id.download_list_pause_icon);
            holder.mRightIcon = (ImageView) convertView.findViewById(R.id.download_list_arrow_right_icon);
            holder.isPlayImageView = (ImageView)convertView.findViewById(R.id.mp3isplay_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Entries come from the base class list.
        final DownloadItem item = super.mList.get(position);
        if (item != null) {
            // The tag records which item the row currently shows. setListItemUI and setStatusToUi
            // compare it with an item's save path because recycled rows can be rebound to another
            // item while a download is still reporting progress.
            holder.mProgressBarLayout.setTag(item.mp3SavePath);
            // 正在下载的任务，同步其状态和进度
            DownloadItem tmpDownloadingItem = manager.getDownloadingItem(mContext, item.mp3Id);
            if (tmpDownloadingItem != null) {
                // The list's own DownloadItem is updated in place, so later calls to setListItemUI
                // see the latest status.
                item.status = tmpDownloadingItem.status;
                item.downloadPercent = tmpDownloadingItem.downloadPercent;
            } else {
                // 否则查询已下载的记录
                tmpDownloadingItem = manager.getDownloadedAppItem(mContext, item.mp3Id);
                if (tmpDownloadingItem != null) {
                	//判断已下载的文件是否存在
                	if (!FileHelper.isFileExist(item.mp3SavePath)) {
						// -1 matches none of the codes in setStatusToUi, so the row keeps the
						// default widgets and the singer text set below.
						item.status = -1;
						item.downloadPercent = 0;
					} else {
						item.status = tmpDownloadingItem.status;
						item.downloadPercent = tmpDownloadingItem.downloadPercent;
					}
                } else {
                    item.status = -1;
                    item.downloadPercent = 0;
                }
            }
            // Empty values are cleared explicitly so a recycled row does not keep the previous
            // item's text.
            if (!StringUtil.isEmpty(item.mp3Name)) {
                holder.mName.setText(item.mp3Name);
            } else {
                holder.mName.setText("");
            }
            if (!StringUtil.isEmpty(item.mp3Singer)) {
                holder.mSinger.setText(item.mp3Singer);
            } else {
                holder.mSinger.setText("");
            }
            // Keeping the row view on the item lets setListItemUI find it later. Because rows are
            // recycled, that view may by then show another item, which the path tag guards
            // against.
            item.view = convertView;
            
            setStatusToUi(holder, item);

            // A new listener is attached on each bind, capturing this item and position and
            // replacing the one left from the row's previous item.
            holder.btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	NBSEventTrace.onClickEvent(v);
                    // 调用回调
                    iDownloadButtonListener.onButtonClick(item, position);
                }
            });
            if(!ListUtil.isEmpty(mList)){
				// A true entry gets a black title, a visible play icon and a width cap of three
				// quarters of the screen; for example, 720 px gives 540 px. Any other entry gets a
				// green title and no icon.
				if (playMap.get(position)) {
					holder.mName.setTextColor(context.getResources().getColor(R.color.black_color));
					holder.isPlayImageView.setVisibility(View.VISIBLE);
					int screenWidth = GlobalVariable.screenWidth;
					holder.mName.setMaxWidth((int) (screenWidth * 0.75));
				} else {
					holder.mName.setTextColor(context.getResources().getColor(R.color.green_57b03c_color));
					holder.isPlayImageView.setVisibility(View.GONE);
				}
            }
        }

        return convertView;
    }

    /**
     * 设置item view UI展示
     * @param object
     */
    public void setListItemUI(Object object) {
        // Expects a DownloadItem. It returns without drawing when the item or its stored view is
        // null, or when the row's tag holds a different save path.
        DownloadItem item = (DownloadItem) object;
        if (item != null && item.view != null) {
            ViewHolder holder = (ViewHolder) item.view.getTag();
            if (holder != null && TextUtils.equals(item.mp3SavePath, (String) holder.mProgressBarLayout.getTag())) {
                setStatusToUi(holder, item);
            }
        }
    }

    private void setStatusToUi(ViewHolder holder, DownloadItem item) {
        // 设置状态
        holder.mProgressBarLayout.setVisibility(View.GONE);
        holder.mSinger.setVisibility(View.VISIBLE);
        holder.mSinger.setTextColor(context.getResources().getColor(R.color.gray_a0a0a0_color));
        holder.mRightIcon.setVisibility(View.VISIBLE);
        holder.mPauseIcon.setVisibility(View.GONE);
        // 3 下载中，7 暂停，5 下载失败，2 等待，4 已下载
        if (item.status == 3) {
            // If the tag differs, the row keeps the defaults set above.
            String mProgressBarLayoutTag = (String) holder.mProgressBarLayout.getTag();
            // 只有tag与该item的保存路径一致时才显示进度
            if(item.mp3SavePath.equals(mProgressBarLayoutTag)){
            	holder.mProgressBarLayout.setVisibility(View.VISIBLE);
            	holder.mSinger.setVisibility(View.GONE);
            	holder.mRightIcon.setVisibility(View.GONE);
            	holder.mPauseIcon.setVisibility(View.VISIBLE);
            	holder.mProgressBar.setProgress(item.downloadPercent);
            	String percentString = DownloadUtil.getDownloadedPercent(item.downloadPercent);
            	// The label is the download_status_downloaded string followed by the percentage
            	// text formatted by DownloadUtil.
            	percentString = this.mContext.getString(R.string.download_status_downloaded) + percentString;
            	holder.mProgressBarPercent.setText(percentString);
            }
        } else if (item.status == 7) {
            holder.mSinger.setText(R.string.download_status_continue);
        } else if (item.status == 5) {
            holder.mSinger.setText(R.string.download_status_fail);
            holder.mSinger.setTextColor(context.getResources().getColor(R.color.yellow_fe8a00_color));
        } else if (item.status == 2) {
            holder.mSinger.setText(R.string.download_status_wait);
        } else if (item.status == 4) {
            // Restores the singer line, replacing any status text left from an earlier state of
            // the same row.
            String singer = item.mp3Singer;
            if (StringUtil.isEmpty(singer)) {
                singer = "";
            }
            holder.mSinger.setText(singer);
        } 
    }

    /**
     * Child views looked up once per inflated row and kept as its tag.
     */
    private class ViewHolder {
    	private TextView mName;
        private TextView mSinger;
        private LinearLayout mProgressBarLayout;
        private ProgressBar mProgressBar;
        private TextView mProgressBarPercent;
        private ImageView mRightIcon;
        private ImageView mPauseIcon;
        private ImageView isPlayImageView;
        private View btnLayout;
    }
}
