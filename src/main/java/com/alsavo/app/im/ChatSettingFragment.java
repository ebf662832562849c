/*
 * Shows a group's name and member names, with a button that leaves the group. The group id comes
 * from the hosting activity's intent data. onCreateView builds the views and starts loadDetail.
 * Both requests answer on the main thread through DDHttp, and each callback first returns early if
 * the activity is gone. A successful quit broadcasts ACTION_GROUP_QUIT and then calls
 * IMContext.finishAll.
 */
package com.alsavo.app.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestCallBack;
import com.alsavo.app.im.model.DDIMGroupDetail;
import com.alsavo.app.im.model.DDIMUserInfo;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ResultBean;
import com.alsavo.ui.activity.DDBaseSimpleFragment;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.DDScreenUtils;

public class ChatSettingFragment extends DDBaseSimpleFragment {

	private String groupId;
	private TextView groupName;
	private TextView members;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads the targetId query parameter of the activity's data URI; loadDetail and quitGroup
		// both send it as groupId, so it must be set before either runs.
		groupId = getActivity().getIntent().getData().getQueryParameter("targetId");
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		// One padding value, converted by DDScreenUtils.toDip, is reused for the root's four sides
		// and for the member line's top and bottom.
		int padding = DDScreenUtils.toDip(16);
		root.setPadding(padding, padding, padding, padding);
		groupName = new TextView(mContext);
		groupName.setTextSize(18);
		root.addView(groupName);
		members = new TextView(mContext);
		members.setPadding(0, padding, 0, padding);
		root.addView(members);
		Button quit = new Button(mContext);
		quit.setText("退出群组");
		quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quitGroup();
			}
		});
		root.addView(quit);
		// Called only after groupName and members exist, because the response callback writes into
		// both of them.
		loadDetail();
		return root;
	}

	private void loadDetail() {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		DDHttp.POST(IMContext.URL_GROUP_DETAIL, params, new RequestCallBack<String>() {
			@Override
			public void onResponse(String data) {
				if (activityIsNULL()) {
					return;
				}
				ResultBean result = new ResultBean(data);
				if (result.code != NetCode.RESULT_OK.code) {
					DDToast.showToast(mContext, result.msg);
					return;
				}
				DDIMGroupDetail detail = IMContext.parseGroupDetail(result.data);
				groupName.setText(detail.groupInfo.groupName);
				// Each name is followed by two spaces and the final trim drops the trailing pair,
				// so users A and B yield the prefix followed by "A  B".
				StringBuilder names = new StringBuilder("群成员：");
				for (DDIMUserInfo user : detail.getUserList()) {
					names.append(user.userName).append("  ");
				}
				members.setText(names.toString().trim());
			}
		});
	}

	private void quitGroup() {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		// Every value here goes through RequestParams.put, which leaves out a parameter whose
		// value is null.
		params.put("userId", DDUserSharePreference.getSp().getUser().memberId);
		params.put("accessToken", DDUserSharePreference.getSp().getToken());
		params.put("app_id", DDConfig.appConfig.appInfo.id);
		DDHttp.POST(IMContext.URL_GROUP_QUIT, params, new RequestCallBack<String>() {
			@Override
			public void onResponse(String data) {
				if (activityIsNULL()) {
					return;
				}
				ResultBean result = new ResultBean(data);
				if (result.code == NetCode.RESULT_OK.code) {
					mContext.sendBroadcast(new Intent(IMContext.ACTION_GROUP_QUIT));
					IMContext.finishAll();
				} else {
					DDToast.showToast(mContext, result.msg);
				}
			}
		});
	}
}
