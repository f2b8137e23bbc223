/*
 * Feeds an expandable list of activity explanation entries. Each entry in the list set through
 * setmList becomes one group showing its title, and each group has exactly one child showing the
 * entry's content parsed as HTML. Group and child rows reuse recycled views through small holder
 * objects kept in the view tag, so each row layout is inflated and searched only once per view.
 * Expanding a group points the arrow up and hides the underline; collapsing reverses both. With no
 * list set, the list shows no groups.
 */
package com.syvafen.znj.ui.sign.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.SignActivityExplanationItem;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

/**
 * 活动说明列表适配器
 */
public class SignActivityExplanationListAdapter extends BaseExpandableListAdapter{
	/**
	 * Child节点画面布局加载
	 */
	private LayoutInflater mChildInflater;
	/**
	 * Group节点画面布局加载
	 */
	private LayoutInflater mGroupInflater;
	/**
	 * 活动说明列表数据集合
	 */
	private ArrayList<SignActivityExplanationItem> mList;
	
	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public SignActivityExplanationListAdapter(Context context){
		mChildInflater = LayoutInflater.from(context);
		mGroupInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 设置活动说明列表数据集合
	 * @param list	活动说明列表数据集合
	 */
	public void setmList(ArrayList<SignActivityExplanationItem> list) {
		// Stores the caller's list as is; nothing here notifies the list view, so after a change
		// the caller must trigger a refresh.
		mList = list;
	}


	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every entry has a single body, so the child count is fixed at one whatever the entry
		// holds.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList == null ? null : mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child object is the entry's raw content string, not the HTML-rendered text that
		// getChildView displays.
		return mList == null || mList.get(groupPosition) == null ? 
				null : mList.get(groupPosition).content;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group this is always 0; the stable ids rely on group positions not
		// shifting while the list is shown.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ExpandableGroupHolder holder;
		
		// A null convertView means a fresh row: inflate it, look up its views once and keep them
		// in the tag for later reuse.
		if(convertView == null){
			holder = new ExpandableGroupHolder();
			convertView = mGroupInflater.inflate(
					R.layout.sign_activity_explanation_item_title_layout, null);
			
			holder.mTitleView = (TextView) convertView.findViewById(
					R.id.sign_activity_explanation_item_title);
			holder.mArrowImage = (ImageView) convertView.findViewById(
					R.id.sign_activity_explanation_item_arrow);
			holder.mLineView = convertView.findViewById(
					R.id.sign_activity_explanation_item_title_line);
			
			convertView.setTag(holder);
		}else{
			holder = (ExpandableGroupHolder) convertView.getTag();
		}
		
		if(isExpanded){
			holder.mLineView.setVisibility(View.GONE);
			holder.mArrowImage.setImageResource(R.drawable.arrow_up);
		}else{
			holder.mLineView.setVisibility(View.VISIBLE);
			holder.mArrowImage.setImageResource(R.drawable.arrow_down);
		}
		if(mList != null){
			SignActivityExplanationItem item = mList.get(groupPosition);
			if(item != null){
				holder.mTitleView.setText(Util.checkNull(item.title));
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ExpandableListHolder holder;
		
		if(convertView == null){
			holder = new ExpandableListHolder();
			convertView = mChildInflater.inflate(
					R.layout.sign_activity_explanation_item_content_layout, null);
			holder.mContentView = (TextView) convertView.findViewById(
					R.id.sign_activity_explanation_item_content);
			convertView.setTag(holder);
		}else{
			holder = (ExpandableListHolder) convertView.getTag();
		}
		if(mList != null){
			SignActivityExplanationItem item = mList.get(groupPosition);
			if(item != null){
				// Content passes through Util.checkNull and is then parsed as HTML, so markup tags
				// in it appear as styling rather than as literal text.
				holder.mContentView.setText(Html.fromHtml(Util.checkNull(item.content)));
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are for display only and cannot be selected.
		return false;
	}
	
	/**
	 * 章节布局显示缓存
	 */
	class ExpandableGroupHolder{
		/**
		 * 章节标题显示
		 */
		private TextView mTitleView;
		/**
		 * 章节收起展开箭头标志
		 */
		private ImageView mArrowImage;
		/**
		 * 收起时显示下划线
		 */
		private View mLineView;
	}
	
	/**
	 * 小节布局显示缓存
	 */
	class ExpandableListHolder{
		/**
		 * 小节内容显示
		 */
		private TextView mContentView;
	}

}
