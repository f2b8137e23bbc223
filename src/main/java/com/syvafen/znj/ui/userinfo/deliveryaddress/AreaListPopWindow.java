/*
 * Shows a drill-down region picker in a popup list and reports the chosen path through a Handler.
 * Each tap stores the item's id in the static province, city or district field of
 * UserAddDeliveryAddressActivity, chosen by the item's regiontype, and appends the item's name to
 * a running string. If the item has children, the list is refilled with them; otherwise the joined
 * path is sent as a message. The constructor's call order matters: initAdapter uses the list view
 * that initViews looks up.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AreaItem;
import com.syvafen.znj.ui.adapter.AreaPopWindowListAdapter;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.widget.BasePopWindow;

import java.util.ArrayList;

public class AreaListPopWindow extends BasePopWindow {

    /**
     * Holds the caller's list object itself, not a copy, so clearing and refilling it while
     * drilling down also changes the list the caller passed in.
     */
    private ArrayList<AreaItem> mList = new ArrayList<AreaItem>();
    private AreaPopWindowListAdapter myPopWindowListAdapter;
    private Handler handler;

    public AreaListPopWindow(Context mContext, Handler handler, int popWindowLayoutId, ArrayList<AreaItem> list) {
        super(mContext, popWindowLayoutId);
        this.mList = list;
        this.handler = handler;
        initPopupWindow();
        initViews();
        bindLisener();
        initAdapter();
    }

    private void initAdapter() {
        myPopWindowListAdapter = new AreaPopWindowListAdapter(mContext);
        mListView.setAdapter(myPopWindowListAdapter);
        myPopWindowListAdapter.setList(mList);
    }

    /**
     * Collects the names of every tapped level, for example "P · C · D" after tapping province P,
     * city C and district D.
     */
    private StringBuffer addressStr = new StringBuffer("");

    @Override
    public void initViews() {
        mListView = (ListView) view.findViewById(R.id.my_popwindow_listview);
        mBottomLayout = view.findViewById(R.id.my_popwindow_bottom_layout);
    }

    @Override
    public void bindLisener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position past the end of the list, which also covers a null
                // list.
                if (mList != null && mList.size() > position) {
                    String regiontype = mList.get(position).regiontype;
                    // 1、省级 2、市级 3、区县
                    if ("1".equals(regiontype)) {
                        UserAddDeliveryAddressActivity.provinceId = mList.get(position).id;
                    } else if ("2".equals(regiontype)) {
                        UserAddDeliveryAddressActivity.cityId = mList.get(position).id;
                    } else if ("3".equals(regiontype)) {
                        UserAddDeliveryAddressActivity.areaId = mList.get(position).id;
                    }
                    // The separator is appended only when a deeper level follows, so the finished
                    // path never ends with " · ".
                    addressStr.append(mList.get(position).name);
                    //筛选二级菜单
                    ArrayList<AreaItem> chidList = mList.get(position).subList;
                    if (!ListUtil.isEmpty(chidList)) {
                        // The child list is copied in before the adapter is given the same list
                        // again, so the popup redraws with the next level in place of the old one.
                        mList.clear();
                        mList.addAll(chidList);
                        myPopWindowListAdapter.setList(mList);
                        addressStr.append(" · ");
                    } else {
                        // At a leaf the message carries only obj, the accumulated path string, and
                        // leaves what at its default.
                        Message msg = new Message();
                        msg.obj = addressStr.toString();
                        handler.sendMessage(msg);
                    }
                }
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

    private ListView mListView;
    private View mBottomLayout;

}
