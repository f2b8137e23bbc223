/*
 * Lets the user pick a delivery region level by level, starting from the top-level list, and
 * returns the joined names to the caller. The list comes from the application-wide area list if it
 * is already loaded, or else from a GET request whose reply reaches areaListHandler. Each tap
 * writes the item's id into the static provinceId, cityId or areaId field of
 * UserAddDeliveryAddressActivity, then either shows that item's children or, when it has none,
 * finishes with the address string. mList always holds the level on screen, and addressStr grows
 * with every tap.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AreaItem;
import com.syvafen.znj.logic.model.response.AreaListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.AreaPopWindowListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;

/**
 * 选择省、市、区：逐级点选，选中的id写入UserAddDeliveryAddressActivity，
 * 选到最后一级时以RESULT_RESPCODE返回，address为"省 · 市 · 区"。
 */
public class UserSelectAddressActivity extends BaseActivity {

    /** 选择完成的结果码（同时作为请求码） **/
    public static final int RESULT_RESPCODE = 3001;

    private ListView mListView;
    private AreaPopWindowListAdapter mAdapter;
    /** 当前这一级的地区 **/
    private ArrayList<AreaItem> mList = new ArrayList<AreaItem>();
    /**
     * Joined names of the levels picked so far, separated by " · ", e.g. "P · C · D" after three
     * taps; it is never cleared, so it only grows while the activity lives.
     */
    private StringBuffer addressStr = new StringBuffer();

    @SuppressLint("HandlerLeak")
    private Handler areaListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The list is applied only while addressStr is empty, so a reply arriving after the
            // user has already tapped into a child level cannot replace that level with the top
            // level.
            if (msg.what == 1000 && msg.obj instanceof AreaListResp) {
                ArrayList<AreaItem> list = ((AreaListResp) msg.obj).areaItemList;
                if (!ListUtil.isEmpty(list) && addressStr.length() == 0) {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.setList(mList);
                }
            }
        }
    };

    @Override
    public int getActivityLayout() {
        return R.layout.user_select_address_activity;
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "选择地区", null, false, true);
        mListView = (ListView) findViewById(R.id.user_select_address_listview);
    }

    @Override
    public void initAdapter() {
        mAdapter = new AreaPopWindowListAdapter(this);
        mListView.setAdapter(mAdapter);
        // 应用启动时已加载过地区数据就直接使用，否则重新请求
        ArrayList<AreaItem> areaList = ZNJApplication.getInstance().areaList;
        if (!ListUtil.isEmpty(areaList)) {
            mList.addAll(areaList);
            mAdapter.setList(mList);
        } else {
            HttpRequestUtil.sendHttpGetRequest(mContext, "regionInfoApp/regions",
                    AreaListResp.class, areaListHandler);
        }
    }

    @Override
    public void bindListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position outside the current level's list before indexing
                // mList.
                if (position < mList.size()) {
                    selectArea(mList.get(position));
                }
            }
        });
    }

    /**
     * An item whose regiontype is not "1", "2" or "3" stores no id but is still appended and
     * descended into like any other.
     */
    private void selectArea(AreaItem item) {
        // 1、省级 2、市级 3、区县
        if ("1".equals(item.regiontype)) {
            UserAddDeliveryAddressActivity.provinceId = item.id;
        } else if ("2".equals(item.regiontype)) {
            UserAddDeliveryAddressActivity.cityId = item.id;
        } else if ("3".equals(item.regiontype)) {
            UserAddDeliveryAddressActivity.areaId = item.id;
        }
        // The name is appended before the child check so that the final level is included in the
        // returned address.
        addressStr.append(item.name);
        ArrayList<AreaItem> childList = item.subList;
        if (!ListUtil.isEmpty(childList)) {
            // 显示下一级，复制一份以免改动全局的地区数据
            addressStr.append(" · ");
            mList = new ArrayList<AreaItem>(childList);
            mAdapter.setList(mList);
            // Scrolls back to the first row, since the ListView would otherwise keep the previous
            // level's scroll offset.
            mListView.setSelection(0);
        } else {
            // Any item without children ends the choice, even at province or city level; this
            // activity does not reset the deeper id fields, so they keep whatever values they held
            // before.
            Intent intent = new Intent();
            intent.putExtra("address", addressStr.toString());
            setResult(RESULT_RESPCODE, intent);
            finish();
        }
    }
}
