/*
 * Stand-in for the Rong IM kit's conversation list: the connected user's group conversations
 * from the stub server ("im/conversations"), each titled through the group info provider.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.RequestCallBack;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ResultBean;

import org.json.JSONArray;
import org.json.JSONException;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ConversationListFragment extends Fragment {

	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		return list;
	}

	/**
	 * Each row shows only the group's name, or the target id when no group is found, unlike the
	 * kit's list, which also shows the last message and the unread count.
	 */
	public void resetData() {
		if (adapter == null || RongIM.token == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("token", RongIM.token);
		DDHttp.POST(RongIM.server + "im/conversations", params, new RequestCallBack<String>() {
			@Override
			public void onResponse(String data) {
				ResultBean result = new ResultBean(data);
				if (result.code != NetCode.RESULT_OK.code) {
					return;
				}
				adapter.clear();
				try {
					JSONArray conversations = new JSONArray(result.data);
					for (int i = 0; i < conversations.length(); i++) {
						String id = conversations.getJSONObject(i).getString("targetId");
						RongIMClient.Group group = RongIM.groupInfoProvider == null ? null : RongIM.groupInfoProvider.getGroupInfo(id);
						adapter.add(group == null ? id : group.getName());
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
