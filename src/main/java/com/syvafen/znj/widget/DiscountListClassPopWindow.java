/*
 * A two-level category popup: the left list shows the categories passed in, the right list their
 * children, and a bottom strip closes the window. Picking a different left entry stores its catid
 * as areaId, empties the right list, shows a progress dialog and posts a request with "aid".
 * bmarketHandler later fills areaChildList from the response and shows it on the right. Picking a
 * right entry reports the pair (left index, right position) to the IShopClassCallBack. The index
 * field holds the left selection and is compared on each left click to skip reloads.
 */
package com.syvafen.znj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BmarketItem;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.logic.model.response.BmarketListResp;
import com.syvafen.znj.ui.classpopwindow.IShopClassCallBack;
import com.syvafen.znj.ui.classpopwindow.adapter.ClassPopWindowListAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscountListClassPopWindow extends BasePopWindow {
    private View mBottomLayout;
    private ListView mListView;// 第一个类别
    private ListView mSecondListView; // 第二个类别

    private ClassPopWindowListAdapter classFirstAdapter;
    private ClassPopWindowListAdapter classSecondAdapter;

    /**
     * 设置数据list
     */
    private ArrayList<CheapCategoryItem> mList = new ArrayList<>();
    private ArrayList<CheapCategoryItem> mChildList = new ArrayList<>();

    /**
     * Position of the selected left entry. It starts from the constructor argument and changes as
     * soon as a new request is sent, before the response arrives.
     */
    private int index = 0;

    /**
     * Last tapped right position. It is read only in initAdapter, where it is still 0.
     */
    private int secIndex = 0;

    /**
     * catid of the last tapped left entry, sent as the "aid" request parameter.
     */
    private String areaId = "";


    /**
     * 设置集合
     *
     * @param areaChildList
     */
    public void setAreaChildList(ArrayList<CheapCategoryItem> areaChildList) {
        // Replaces the list object that the left-click handler clears and bmarketHandler refills.
        // The right adapter keeps whatever list it was last given until its next setList.
        this.areaChildList = areaChildList;
    }

    /**
     * 返回集合
     *
     * @return
     */
    public ArrayList<CheapCategoryItem> getAreaChildList() {
        return areaChildList;
    }

    /**
     * Right-side data after a left-side reload. It is separate from mChildList, which is shown
     * only until the first reload.
     */
    private ArrayList<CheapCategoryItem> areaChildList = new ArrayList<>();

    private IShopClassCallBack itemClickCallBack;

    /**
     * The order matters: initViews must find the list views before bindLisener attaches listeners
     * and initAdapter sets adapters.
     */
    public DiscountListClassPopWindow(Context mContext, int layoutId, IShopClassCallBack itemClickListener, ArrayList<CheapCategoryItem> mList, ArrayList<CheapCategoryItem> mChildList, int index) {
        super(mContext, layoutId);
        itemClickCallBack = itemClickListener;
        this.mList = mList;

        this.mChildList = mChildList;
        this.index = index;
        initPopupWindow();
        initViews();
        bindLisener();
        initAdapter();
    }

    private void initAdapter() {
        // The left adapter is given the starting index, and setSelection scrolls to it so the
        // chosen category is visible.
        classFirstAdapter = new ClassPopWindowListAdapter(mContext, false, index);

        mListView.setAdapter(classFirstAdapter);

        classFirstAdapter.setList(mList);

        mListView.setSelection(index);

        classFirstAdapter.notifyDataSetChanged();

        classSecondAdapter = new ClassPopWindowListAdapter(mContext, true);
        mSecondListView.setAdapter(classSecondAdapter);

        // The right list opens with its first row selected and scrolled to secIndex, which is 0 at
        // this point.
        classSecondAdapter.setSelected(0);
        mSecondListView.setSelection(secIndex);
        classSecondAdapter.setList(mChildList);
    }


    @Override
    public void initViews() {
        mListView = (ListView) view.findViewById(R.id.lhyz_shop_first_class_listview);
        mSecondListView = (ListView) view.findViewById(R.id.lhyz_shop_second_class_listview);
        mBottomLayout = view.findViewById(R.id.lhyz_shop_my_popwindow_bottom_layout);
    }


    @Override
    public void bindLisener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classFirstAdapter.setSelected(position);
                classFirstAdapter.notifyDataSetChanged();

                // areaId is updated even when the already selected entry is tapped again, though
                // no request is sent then.
                areaId = mList.get(position).getCatid();
                if (position != index) {
                    // Clearing first means the right list stays empty if the response has no
                    // items.
                    areaChildList.clear();
                    classSecondAdapter.setList(areaChildList);
                    ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
                    sendBmarketRequest();
                    // index moves before the response, so right-side taps during loading report
                    // the new left index.
                    index = position;
                }

            }
        });

        mSecondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secIndex = position;
                classSecondAdapter.setSelected(position);
                // itemClickCallBack is called without a null check. For example, after loading the
                // third category, a tap on the leading 全部 row reports (2, 0).
                itemClickCallBack.onItemClick(index, position);
            }
        });
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dismissWindow();
            }
        });

    }


    /**
     * Posts to benefitGoodApp/bmarket through HttpRequestUtil, with bmarketHandler as the target
     * for the result message.
     */
    private void sendBmarketRequest() {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("aid", areaId);
        HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/bmarket", reqMap, BmarketListResp.class, bmarketHandler);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this window.
     */
    @SuppressLint("HandlerLeak")
    private Handler bmarketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed for every message, whatever its what code.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
            // Only a message with what 1000 that carries a BmarketListResp updates the list. Any
            // other message just ends the loading state.
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof BmarketListResp) {
                        BmarketListResp resp = (BmarketListResp) msg.obj;
                        ArrayList<BmarketItem> list = resp.getBmarketList();
                        // An empty or missing result list leaves the right side empty, as the
                        // click cleared it.
                        if (!ListUtil.isEmpty(list)) {
                            areaChildList.clear();
                            // A leading 全部 row with an empty catid comes first. A response of
                            // three items therefore yields four rows, and right position 1 is the
                            // first returned circle.
                            CheapCategoryItem item1 = new CheapCategoryItem();
                            item1.setCatid("");
                            item1.setCatname("全部");
                            areaChildList.add(item1);
                            // Each BmarketItem is mapped to a CheapCategoryItem, with circle_id as
                            // catid and circle_name as catname.
                            for (int i = 0; i < list.size(); i++) {
                                CheapCategoryItem categoryItem = new CheapCategoryItem();
                                categoryItem.setCatid(list.get(i).getCircle_id());
                                categoryItem.setCatname(list.get(i).getCircle_name());
                                areaChildList.add(categoryItem);
                            }

                            classSecondAdapter.setSelected(0);
                            classSecondAdapter.setList(areaChildList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


}
