/*
 * Backs a download-management list with multi-select. Each row shows a DownloadItem's song name
 * and singer with a checkbox, and tapping the row toggles it. Selection is kept two ways: a
 * position-to-boolean map drives the checkbox when rows are redrawn, and a list of chosen items is
 * what callers read. An optional select-all checkbox is kept in step with the size of that list.
 * initSelectedState (or setSelectedMap) must run after the data is set and before rows are drawn,
 * because getView unboxes the map entry for each position.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.znj.R;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DownloadManagerAdapter extends ListViewAdapter<DownloadItem> {
    /**
     * 选中的下载项列表
     */
    private List<DownloadItem> selectedDownloadItemList = new ArrayList<DownloadItem>();

    /**
     * 选中的状态
     */
    private Map<Integer, Boolean> selectedMap = null;

    /**
     * 全选框
     */
    private CheckBox allCheckBox = null;

    /**
     * A null checkBox leaves allCheckBox null, and the click handler then skips every select-all
     * update.
     */
    public DownloadManagerAdapter(Context context, CheckBox checkBox) {
        super(context);
        if (checkBox != null){
            allCheckBox = checkBox;
        }

    }

    /**
     * 初始化下载项被选中的状态
     */
    public void initSelectedState() {
        // Builds a fresh map with one false entry per current row, so it must run again whenever
        // mList changes size. It does not touch selectedDownloadItemList, which keeps any earlier
        // choices.
        selectedMap = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mList.size(); i++) {
            selectedMap.put(i, false);
        }
    }

    /**
     * 获取被选中的下载项列表
     */
    public List<DownloadItem> getSelectedDownloadItemList() {
        return selectedDownloadItemList;
    }

    public void setSelectedDownloadItemList(List<DownloadItem> selectedDownloadItemList) {
        // The list is stored as given, so later toggles add to and remove from the caller's own
        // list object.
        this.selectedDownloadItemList = selectedDownloadItemList;
    }

    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
        // The map is stored as given and must hold a Boolean for every position getView will draw.
        this.selectedMap = selectedMap;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.settings_myfavorites_item, null);
            viewHolder.downloadItemView = (RelativeLayout)convertView.findViewById(R.id.fav_item_view);
            viewHolder.mCheckbox =  (CheckBox)convertView.findViewById(R.id.myfavorites_checkbox);
            viewHolder.mTitleTextView = (TextView)convertView.findViewById(R.id.myfavorites_title_textview);
            viewHolder.mSummaryTextView = (TextView)convertView.findViewById(R.id.myfavorites_summary_textview);
            viewHolder.mArrowImageView = (ImageView)convertView.findViewById(R.id.myfavorites_arrow_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }


        // The checkbox, position and item are captured as finals by the click listener set below.
        // Rebinding it on every getView keeps a recycled view pointing at its current row.
        final CheckBox checkBox = viewHolder.mCheckbox;
        // Rows are recycled, so the check state is reset from the map on every bind. A missing key
        // here would throw when the null is unboxed.
        viewHolder.mCheckbox.setChecked(selectedMap.get(position));
        viewHolder.mCheckbox.setVisibility(View.VISIBLE);
        viewHolder.mArrowImageView.setVisibility(View.GONE);

        final DownloadItem downloadItem = mList.get(position);
        String songName = downloadItem.mp3Name;
        String artistName = downloadItem.mp3Singer;

        if (!StringUtil.isEmpty(songName)){
            viewHolder.mTitleTextView.setText(songName);
        } else {
            viewHolder.mTitleTextView.setText("");
        }
        if (!StringUtil.isEmpty(artistName)){
            viewHolder.mSummaryTextView.setText(artistName);
        } else {
            viewHolder.mSummaryTextView.setText("");
        }


        // 点击选项，实现选中功能
        viewHolder.downloadItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // 当前处于编辑状态
                if (checkBox.getVisibility() == View.VISIBLE) {
                    // 处于选中状态
                    if (checkBox.isChecked()) {
                        // The map, the item list and the row checkbox are updated together so the
                        // three stay consistent. The select-all box is cleared only if the item
                        // was actually in the list.
                        selectedMap.put(position, false);
                        // 将已选列表中被取消选中的项去除
                        if (selectedDownloadItemList.contains(downloadItem)) {
                            selectedDownloadItemList.remove(downloadItem);
                            // 当列表中所有不为全选状态，全选按钮也置为false
                            if (null != allCheckBox) {
                                allCheckBox.setChecked(false);
                            }
                        }
                        checkBox.setChecked(false);
                    } else {
                        selectedMap.put(position, true);
                        // 将当前选中的下载项保存在已选列表中
                        if (!selectedDownloadItemList.contains(downloadItem)) {
                            selectedDownloadItemList.add(downloadItem);
                        }
                        // 当所有项都全选后，全选按钮也置为true
                        if (selectedDownloadItemList.size() == mList.size() && null != allCheckBox) {
                            allCheckBox.setChecked(true);
                        }
                        checkBox.setChecked(true);
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, stored as the convertView tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        /**
         * mCheckbox复选框
         */
        CheckBox mCheckbox;

        /**
         * 标题
         */
        TextView mTitleTextView;

        /**
         * 副标题
         */
        TextView mSummaryTextView;

        /**
         * 跳转图标
         */
        ImageView mArrowImageView;

        RelativeLayout downloadItemView;
    }
}
