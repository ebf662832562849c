/*
 * Shows the group list and lets the user open or join a group. onLoadData first shows any cached
 * list for the group-list URL, then posts the request; on success it fills the adapter, rewrites
 * the cache and pushes the groups into IMContext. Tapping a row opens the group conversation for
 * members, or asks to join and, once the join succeeds, refreshes the list and opens the
 * conversation. A receiver for IMContext.ACTION_GROUP_QUIT, registered from onCreate to onDestroy,
 * refreshes the list.
 */
package com.alsavo.app.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestCallBack;
import com.alsavo.app.im.model.DDIMGroupInfo;
import com.alsavo.app.im.widget.GroupItemView;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.http.data.ResultBean;
import com.alsavo.ui.activity.DDBaseSimpleFragment;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.utils.DDJsonUtils;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

/**
 * @description 群列表Fragment
 * 
 */
public class GroupListFragment extends DDBaseSimpleFragment implements DataLoadListener<ListViewLayout> {
	/**
	 * Injected by field name from the inflated layout in onCreateView, so it is null until then;
	 * refreshData checks for that.
	 */
	@InjectByName
	private ListViewLayout group_list;

	private DataAdapter mGroupListAdapter;

	private DDAlert dialog;

	/**
	 * Assigned in onCreateView; the item delegate reads this field each time it creates a row, so
	 * each row gets whatever listener is set at that moment.
	 */
	private View.OnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGroupListAdapter = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				return new GroupItemView(clickListener);
			}
		});
		mGroupListAdapter.appendData(new ArrayList());

		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		getActivity().registerReceiver(groupReceiver, new IntentFilter(IMContext.ACTION_GROUP_QUIT));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(groupReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = DDUIApplication.getView(R.layout.dd_im_group_list);
		Injection.init(this, mainView);
		group_list.setListLoadCall(this);
		int preColor = IMMainFragment.getThemeColor();
		if (preColor != 0) {
			group_list.setProgressBarColor(preColor);
		} else {
			group_list.setProgressBarColor(DDConfig.menu.mainColor.getColor());
		}

		group_list.getListView().setAdapter(mGroupListAdapter);
		group_list.getListView().setPullLoadEnable(false);
		group_list.firstLoad();
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row carries its DDIMGroupInfo as the view tag; members go straight to the
				// conversation, others get a confirm dialog whose second button has no action.
				final DDIMGroupInfo group = (DDIMGroupInfo) v.getTag();
				if (group.isJoin()) {
					enterGroup(group.id, group.groupName);
				} else {
					DDAlert joinGroup = new DDAlert(getActivity());
					joinGroup.setTitle("提示");
					joinGroup.setMessage("是否加入群组");
					joinGroup.addButton("加入", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DDUserBean user = DDUserSharePreference.getSp().getUser();
							joinGroup(group, user.memberId);
						}
					});
					joinGroup.addButton("稍后", null);
					joinGroup.show();
				}
			}
		};

		return mainView;
	}

	/**
	 * @description 加入群
	 */
	private void joinGroup(final DDIMGroupInfo group, String userId) {
		dialog = new DDAlert(mContext);
		dialog.setTitle("提示");
		dialog.setMessage("正在操作，请稍候...");
		dialog.showProgressDialog(false, null);

		RequestParams params = new RequestParams();
		params.put("groupId", group.id);
		params.put("groupName", group.groupName);
		params.put("userId", userId);
		params.put("accessToken", DDUserSharePreference.getSp().getToken());
		params.put("app_id", DDConfig.appConfig.appInfo.id);
		DDHttp.POST(IMContext.URL_GROUP_JOIN, params, new RequestCallBack<String>() {
			@Override
			public void onResponse(String data) {
				// The response may arrive after the fragment has left its activity; the guard then
				// skips all UI work.
				if (activityIsNULL()) {
					return;
				}
				ResultBean result = new ResultBean(data);
				// Only a RESULT_OK code counts as joined; any other code shows a fixed failure
				// message.
				if (result.code == NetCode.RESULT_OK.code) {
					onSuccess(0, "加入成功", "");
				} else {
					onFail(0, "加入失败");
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (activityIsNULL()) {
					return;
				}
				onFail(netCode.code, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String result) {
				if (activityIsNULL()) {
					return;
				}
				// Closes the progress dialog, shows the message, reloads the list so the group's
				// joined state is fetched again, then opens its conversation.
				GroupListFragment.this.dialog.dismiss();
				DDToast.showToast(getActivity(), msg);
				group_list.onRefresh();
				enterGroup(group.id, group.groupName);
			}

			@Override
			protected void onFail(int code, String msg) {
				if (activityIsNULL()) {
					return;
				}
				DDToast.showToast(getActivity(), msg);
				GroupListFragment.this.dialog.dismiss();
			}

		});
	}

	private void enterGroup(String id, String title) {
		Uri uri = Uri.parse("rong://" + getActivity().getPackageName()).buildUpon().appendPath("conversation").appendPath(RongIMClient.ConversationType.GROUP.getName().toLowerCase()).appendQueryParameter("targetId", id).appendQueryParameter("title", title).build();
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		startActivity(intent);
	}

	public void refreshData() {
		// This can be called before onCreate or onCreateView have run, while the adapter or the
		// injected list is still null; it then does nothing.
		if (mGroupListAdapter == null || group_list == null) {
			return;
		}
		mGroupListAdapter.clearData();
		group_list.onRefresh();
	}

	private BroadcastReceiver groupReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, IMContext.ACTION_GROUP_QUIT)) {
				group_list.onRefresh();
			}
		}
	};

	@Override
	public void onLoadData(final ListViewLayout listView, boolean isRefresh) {
		final String token = DDUserSharePreference.getSp().getToken();
		// Without an access token nothing is loaded, and neither showData nor showFailure is
		// called.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		final String url = IMContext.URL_GROUP_LIST;
		// Cached data for the list URL is shown before the request is sent; a cache entry that
		// parses to null is skipped, and the request still goes out.
		DDCacheBean cacheBean = DDCacheUtils.readCache(this.db, url);
		if (cacheBean != null) {
			ArrayList<DDIMGroupInfo> list = (ArrayList<DDIMGroupInfo>) DDJsonUtils.parseList(cacheBean.getData(), DDIMGroupInfo.class);
			if (list != null) {
				mGroupListAdapter.appendData(list, true);
				group_list.showData(false);
				group_list.updateRefreshTime(cacheBean.getSavetime());
			}
		}
		RequestParams params = new RequestParams();
		params.put("app_id", DDConfig.appConfig.appInfo.id);
		params.put("accessToken", token);
		DDHttp.POST(url, params, new ArrayRCB<DDIMGroupInfo>() {

			@Override
			public void onSuccess(ArrayList<DDIMGroupInfo> groups) {
				if (activityIsNULL()) {
					return;
				}
				mGroupListAdapter.appendData(groups, true);
				// Stores what getData returns under the list URL; this is the entry the cache read
				// at the start of onLoadData parses next time.
				DDCacheUtils.saveCache(GroupListFragment.this.db, new DDCacheBean(url, getData()));
				// The refresh time is the current time in epoch milliseconds, as a string.
				group_list.updateRefreshTime(System.currentTimeMillis() + "");
				group_list.showData(true);
				// Also refreshes IMContext's group map, which its group info provider reads.
				IMContext.addGroupInfo(groups);
			}

			@Override
			public void onError(NetCode netCode) {
				if (activityIsNULL()) {
					return;
				}
				group_list.showFailure();
			}

			@Override
			protected void onFail(int code, String msg) {
				if (activityIsNULL()) {
					return;
				}
				DDToast.showToast(GroupListFragment.this.mContext, msg);
				group_list.showFailure();
			}
		});
	}

}
