/*
 * An Android screen that shows a paged list of "relate me" messages fetched by POST, with a menu
 * item that clears them on the server. On a refresh, a cached copy of the last response for the
 * same URL is shown first, unless the list already holds network data. The network result then
 * replaces or extends the adapter's items and refreshes that cache. Both the loader and the clear
 * action reach the same DataAdapter through the listView field, and every network callback does
 * nothing once activityIsNULL reports true.
 */
package com.alsavo.app.mc2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestCallBack;
import com.alsavo.app.mc2.bean.PageRelateMeBean;
import com.alsavo.app.mc2.widget.PageItemRelateMe;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.http.data.ResultBean;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.utils.DDJsonUtils;

import java.util.ArrayList;

public class SeekhelpRelateMe extends DDBaseActivity implements DataLoadListener<ListViewLayout> {

    /**
     * Menu id that is registered with the custom action-bar view in initActionBar and matched
     * again in onMenuClick to start the clear request.
     */
    private static final int MENU_CLEAR_MSG = 2000;
    private ListViewLayout listView;
    private TextView clearMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each list row is a PageItemRelateMe created by this delegate. The adapter is later
        // recovered from the list view with getMyAdapter and a cast, in both the clear and the
        // load paths.
        DataAdapter listAdapter = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new PageItemRelateMe(mContext);
            }
        });
        listView = new ListViewLayout(mContext, null);
        // Registers this activity as the DataLoadListener, so its onLoadData handles the list's
        // loads.
        listView.setListLoadCall(this);
        listView.setProgressBarColor(SeekhelpFragment.getThemeColor());
        listView.getListView().setPadding(0, DDScreenUtils.toDip(10));
        listView.getListView().setAdapter(listAdapter);
        listView.firstLoad();
        setContentView(listView);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("我的消息");
        actionBar.setBackgroundColor(SeekhelpFragment.getThemeColor());
        actionBar.setActionView(getActionView(R.drawable.seekhelp2_navbar_back_nor));

        clearMsg = new TextView(mContext);
        clearMsg.setTextSize(16);
        clearMsg.setText("清空");
        clearMsg.setTextColor(Color.WHITE);
        clearMsg.setPadding(DDScreenUtils.toDip(10), DDScreenUtils.toDip(10), DDScreenUtils.toDip(10), DDScreenUtils.toDip(10));
        actionBar.addCustomerMenu(MENU_CLEAR_MSG, clearMsg);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
        case MENU_CLEAR_MSG:
            postClear();
            break;
        }
    }

    /**
     * 清空消息
     */
    private void postClear() {
        // The access token is sent only when a user is logged in, unlike the list request, which
        // always adds it.
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("seekhelp/relateme/clear");
        RequestParams params = new RequestParams();
        if (DDUserSharePreference.getSp().isLogin()) {
            params.add("accessToken", DDUserSharePreference.getSp().getToken());
        }
        DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
            @Override
            public void onResponse(String data) {
                if (activityIsNULL()) {
                    return;
                }
                // Handles the raw response itself. A code equal to RESULT_OK goes to onSuccess
                // with bean.data. Any other code goes to onFail with the server message. A parse
                // exception is turned into onError(DATA_ERROR), which then reaches onFail and
                // shows a toast.
                try {
                    ResultBean bean = new ResultBean(data);
                    if (bean.code == NetCode.RESULT_OK.code) {
                        resultData = bean.data;
                        onSuccess(bean.code, bean.msg, resultData);
                    } else {
                        onFail(bean.code, bean.msg);
                    }
                } catch (Exception e) {
                    onError(NetCode.DATA_ERROR);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (activityIsNULL()) {
                    return;
                }
                // Network errors reuse onFail with code 0, so the user sees the error code's
                // string in a toast.
                onFail(0, netCode.codeStr);
            }

            @Override
            protected void onSuccess(int code, String msg, String data) {
                if (activityIsNULL()) {
                    return;
                }
                ((DataAdapter) listView.getListView().getMyAdapter()).clearData();
            }

            @Override
            protected void onFail(int code, String msg) {
                if (activityIsNULL()) {
                    return;
                }
                DDToast.showToast(mContext, msg);
            }
        });

    }

    @Override
    public void onLoadData(final ListViewLayout listView, final boolean isRefresh) {
        // Returns right away; the cache read and the request below fill the adapter
        // asynchronously.
        final DataAdapter listAdapter = (DataAdapter) listView.getListView().getMyAdapter();

        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("seekhelp/relateme");
        final String url = builder.toString();

        RequestParams params = new RequestParams();
        params.add("accessToken", DDUserSharePreference.getSp().getToken());
        // The ternary mixes a String and an int, so String.valueOf gets a boxed value. A refresh
        // sends "0", while a load-more with 20 items already in the adapter sends "20", so the
        // next page starts after the shown rows.
        params.add("start", String.valueOf(isRefresh ? "0" : listAdapter.getCount()));
        params.add("count", String.valueOf(SeekhelpUtil.LIST_PAGE_COUNT));

        if (isRefresh) {
            listView.getListView().showRefreshProgress();
        }

        // 本地缓存数据
        if (isRefresh && !listView.isNetWorkData()) {
            // The cache is keyed by the full request URL. saveCache stores the network result
            // under the same key, so this read finds the last successful refresh.
            final DDCacheBean bean = DDCacheUtils.readCache(db, url);
            if (bean != null) {
                ArrayList<PageRelateMeBean> tempList = (ArrayList<PageRelateMeBean>) DDJsonUtils.parseList(bean.getData(), PageRelateMeBean.class);
                // An empty or unparsable cache leaves the list untouched, so the progress shown
                // above stays until the network answers.
                if (tempList != null && tempList.size() > 0) {
                    listAdapter.clearData();
                    listAdapter.appendData(tempList);
                    listView.updateRefreshTime(bean.getSavetime());
                    listView.showData(false);
                }
            }
        }

        DDHttp.POST(url, params, new ArrayRCB<PageRelateMeBean>() {
            @Override
            public void onSuccess(ArrayList<PageRelateMeBean> beans) {
                if (activityIsNULL()) {
                    return;
                }
                if (beans != null) {
                    // A refresh always replaces the list, even when zero items come back. A
                    // load-more that returns nothing only shows the "no more data" toast and keeps
                    // the current rows.
                    if (isRefresh || beans.size() != 0) {// load more，有数据回来
                        if (isRefresh) {
                            listView.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
                            // Caches resultData under the same URL key before clearing the
                            // adapter, so the next cold refresh can show it at once.
                            DDCacheUtils.saveCache(db, new DDCacheBean(url, resultData));
                            listAdapter.clearData();
                        }
                        listAdapter.appendData(beans);
                    } else {
                        DDToast.showToast(mContext, getResources().getString(R.string.seekhelp2_no_more_data));
                    }
                    listView.showData(true);
                    // Paging stays on only when a full page came back. For example, with a page
                    // size of 20, a reply of 12 items turns pull-to-load off.
                    listView.getListView().setPullLoadEnable(beans.size() >= SeekhelpUtil.LIST_PAGE_COUNT);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (activityIsNULL()) {
                    return;
                }
                listView.showFailure();
            }

            @Override
            protected void onFail(int code, String msg) {
                if (activityIsNULL()) {
                    return;
                }
                DDToast.showToast(mContext, msg);
                // A server-side failure shows the message and switches the list to its empty
                // state, whereas a network error shows the failure state instead.
                listView.showEmpty();
            }
        });
    }

}
