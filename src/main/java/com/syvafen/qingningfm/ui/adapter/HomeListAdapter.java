/*
 * Builds home-screen sections from CategoryItem entries. Each row shows a title, description and
 * round cover, plus up to two song tiles taken from its homeSongList. Tapping a tile stores that
 * song's top-song list in GlobalVariable and opens PlayInfoActivity. Tapping the row's "more" area
 * reads a level and id from the item's slash-separated name and either opens a category screen or,
 * for level 3, sends a CategoryRequest. The reply to that request arrives in songHandler, which
 * then opens the player the same way.
 */
package com.syvafen.qingningfm.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.CategoryResp;
import com.syvafen.qingningfm.logic.request.CategoryRequest;
import com.syvafen.qingningfm.ui.category.CategoryOneActivity;
import com.syvafen.qingningfm.ui.category.CategoryTwoActivity;
import com.syvafen.qingningfm.ui.player.PlayInfoActivity;
import com.syvafen.qingningfm.widget.ImageCacheView;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;

public class HomeListAdapter extends ListViewAdapter<CategoryItem> {
    /**
     * Holds the songs from the latest level-3 category reply and is replaced on each response that
     * carries a CategoryResp.
     */
    private ArrayList<Song> songList = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler songHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000:// 网络链接超时
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    if (msg.obj != null) {
                        if (msg.obj instanceof CategoryResp) {
                            CategoryResp response = (CategoryResp) msg.obj;
                            // Replaced with a new empty list before reassigning, so if the response
                            // has no category item the list stays empty and nothing opens.
                            songList = new ArrayList<>();

                                if (response.getCategoryItem() != null
                                        ) {
                                    songList = response.getCategoryItem().songList;
                                    // Paging globals are set to page 1 before the player starts,
                                    // the same as on the tile click path in setImageClickListener.
                                    GlobalVariable.isSendPageRequest = true;
                                            GlobalVariable.songPageNum = 1;

                                    Intent intent = new Intent(mContext, PlayInfoActivity.class);
                                    // The reply's song list becomes the global playlist only if it
                                    // is non-empty; otherwise the player opens with whatever
                                    // GlobalVariable.songList already held.
                                    if (!ListUtil.isEmpty(songList)) {
                                        GlobalVariable.songList = songList;
                                    }
                                    mContext.startActivity(intent);
                                }


                            }

                    }
                    break;
                case 500:// 网络链接失败
                    Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case -1:// 数据错误
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }

        }
    };

    public HomeListAdapter(Fragment fragment, Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_list_item, null);
            holder.moreCategoryLayout = (RelativeLayout)convertView.findViewById(R.id.home_list_more_category_layout);
            holder.titleView = (TextView)convertView.findViewById(R.id.home_list_title_textview);
            holder.subTextView = (TextView)convertView.findViewById(R.id.home_list_sub_title_textview);
            holder.categoryLayout = (LinearLayout)convertView.findViewById(R.id.home_list_category_layout);
            holder.categoryLayout1 = (RelativeLayout)convertView.findViewById(R.id.home_list_category_layout1);
            holder.categoryImageView1 = (ImageCacheView)convertView.findViewById(R.id.home_list_category_image_view1);
            holder.categoryTitleView1 = (TextView)convertView.findViewById(R.id.home_list_category_title_view1);
            holder.categoryLayout2 = (RelativeLayout)convertView.findViewById(R.id.home_list_category_layout2);
            holder.categoryImageView2 = (ImageCacheView)convertView.findViewById(R.id.home_list_category_image_view2);
            holder.categoryTitleView2 = (TextView)convertView.findViewById(R.id.home_list_category_title_view2);
            holder.homeCategoryImageView = (ImageCacheView)convertView.findViewById(R.id.home_category_imageview);
            // Tile sizes come from the global grid dimensions and are applied once, at inflation;
            // recycled views keep them.
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) holder.categoryLayout1.getLayoutParams();
            imgParams.height = GlobalVariable.GRID_VIEW_ITEM_HEIGHT;
            imgParams.width = GlobalVariable.GRID_VIEW_ITEM_WIDTH;
            holder.categoryLayout1.setLayoutParams(imgParams);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.categoryLayout2.getLayoutParams();
            layoutParams.height = GlobalVariable.GRID_VIEW_ITEM_HEIGHT;
            layoutParams.width = GlobalVariable.GRID_VIEW_ITEM_WIDTH;
            holder.categoryLayout2.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // All song tiles are hidden on every bind so a recycled row does not keep the tiles of its
        // previous item. initCategoryData then shows only those that have data.
        holder.categoryLayout.setVisibility(View.GONE);
        holder.categoryLayout1.setVisibility(View.GONE);
        holder.categoryLayout2.setVisibility(View.GONE);
        // The size check guards against a position past the end of the list. In that case the row
        // is returned with its tiles hidden and its old text and listener unchanged.
        if (mList != null && mList.size() > position) {
            String title = mList.get(position).title;
            String desc = mList.get(position).desc;
            holder.titleView.setText(title);
            holder.subTextView.setText(desc);

            String url = mList.get(position).coverUrl;
            holder.homeCategoryImageView.setTag(url);
            holder.homeCategoryImageView.setCircle(true);
            holder.homeCategoryImageView.setBitmap(url);

            ArrayList<Song> homeSongList = mList.get(position).homeSongList;
            // A row with a null or empty homeSongList shows only its header, title and cover.
            if (homeSongList != null && homeSongList.size() > 0) {
                holder.categoryLayout.setVisibility(View.VISIBLE);
                initCategoryData(holder.categoryLayout1, holder.categoryImageView1, holder.categoryTitleView1,
                        holder.categoryLayout2, holder.categoryImageView2, holder.categoryTitleView2, homeSongList);
            }
            // The listener captures the position, so it is rebound on every bind of a recycled
            // view.
            setMoreLayoutClickListener(holder.moreCategoryLayout, position);
        }

        return convertView;
    }

    private void initCategoryData(RelativeLayout layout1,ImageCacheView imageView1, TextView textView1,RelativeLayout layout2,
                                  ImageCacheView imageView2, TextView textView2, ArrayList<Song> homeSongList) {
        // Shows one tile when the list has one song and two tiles for any larger size; songs past
        // index 1 are not shown. The caller passes only non-empty lists, so size is at least 1
        // here.
        int size = homeSongList.size();
        if (size == 1) {
            layout1.setVisibility(View.VISIBLE);
            String title = homeSongList.get(0).getName();
            String imageUrl = homeSongList.get(0).getCoverUrl();
            textView1.setText(title);
            imageView1.setTag(imageUrl);
            imageView1.setBitmap(imageUrl);
            setImageClickListener(imageView1, homeSongList, 0);
        } else {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            // 显示第一列数据
            String title = homeSongList.get(0).getName();
            String imageUrl = homeSongList.get(0).getCoverUrl();
            textView1.setText(title);
            imageView1.setTag(imageUrl);
            imageView1.setBitmap(imageUrl);

            // 显示第二例数据
            String title2 = homeSongList.get(1).getName();
            String imageUrl2 = homeSongList.get(1).getCoverUrl();
            textView2.setText(title2);
            imageView2.setTag(imageUrl2);
            imageView2.setBitmap(imageUrl2);
            // Each tile gets its own listener holding the index of the song it shows.
            setImageClickListener(imageView1, homeSongList, 0);
            setImageClickListener(imageView2, homeSongList, 1);
        }
    }

    private void setMoreLayoutClickListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (!ListUtil.isEmpty(mList)) {
                    String categoryTitle = mList.get(position).title;
                    String name = mList.get(position).name;
                    String level = "";
                    String categoryId = "";
                    // The name is split on "/", with part 1 as the level and part 2 as the
                    // category id. For example, "x/3/42" gives level "3" and id "42", while a name
                    // with fewer than two parts leaves the level empty and no branch runs.
                    String[] strs = name.split("/");
                    if (strs != null) {
                        if (strs.length >= 2) {
                            level = name.split("/")[1];
                            if (strs.length >= 3) {
                                categoryId = name.split("/")[2];
                            }
                        }

                        // Levels 1 and 2 open their category screens directly with the title, the
                        // id and a flag naming the home source. Level 3 instead fetches the
                        // category's songs first.
                        if (level.equals("1")) {// 一级分类
                            Intent intent = new Intent();
                            intent.setClass(mContext, CategoryOneActivity.class);
                            intent.putExtra("title", categoryTitle);
                            intent.putExtra("categoryId", categoryId);
                            intent.putExtra("flag", "homeRecomCatgory");
                            mContext.startActivity(intent);
                        } else if (level.equals("2")) {// 二级分类
                            Intent intent = new Intent();
                            intent.setClass(mContext, CategoryTwoActivity.class);
                            intent.putExtra("title", categoryTitle);
                            intent.putExtra("categoryId", categoryId);
                            intent.putExtra("flag", "homeRecomCatgory");
                            mContext.startActivity(intent);
                        } else if (level.equals("3")) {// 三级分类
                            // Level 3 needs an id to build the request path, so without one the
                            // click does nothing. The reply is handled in songHandler.
                            if (!TextUtils.isEmpty(categoryId)) {
                                CategoryRequest songRequest = new CategoryRequest(mContext, songHandler,
                                        "Cate/allCateList/cate/" + categoryId);
                                songRequest.sendHttpRequest();
                            }
                        }
                    }
                }
            }
        });
    }

    private void setImageClickListener(ImageCacheView view, final ArrayList<Song> homeSongList, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The tapped song's getHomeTopSongList, not homeSongList itself, becomes the
                // playlist. If it is null or empty, the global list is left as it was and the
                // player still opens.
                ArrayList<Song> songList =  homeSongList.get(position).getHomeTopSongList();
                GlobalVariable.isSendPageRequest = true;
                        GlobalVariable.songPageNum = 1;
                Intent intent = new Intent(mContext, PlayInfoActivity.class);
                if (!ListUtil.isEmpty(songList)) {
                    GlobalVariable.songList = songList;
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Caches the row's views as the convertView tag so recycled rows skip the lookups.
     */
    private class ViewHolder {
        private TextView titleView;
        private TextView subTextView;
        private LinearLayout categoryLayout;
        private RelativeLayout categoryLayout1;
        private ImageCacheView categoryImageView1;
        private TextView categoryTitleView1;
        private RelativeLayout categoryLayout2;
        private ImageCacheView categoryImageView2;
        private TextView categoryTitleView2;
        private ImageCacheView homeCategoryImageView;
        private RelativeLayout moreCategoryLayout;
    }

}
