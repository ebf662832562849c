/*
 * Holds the static state behind the IM features: the RongIM connection, maps of group and user
 * info served to RongIM through providers, the pending location callback, and the open IM
 * activities. The expected order is initImKit, then connectIM, then initImData. initImData fetches
 * the group list, fills the group map, requests each group's detail to fill the user map, and
 * installs the providers. Every screen in the process shares this single copy of the state.
 */
package com.alsavo.app.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.RequestCallBack;
import com.alsavo.app.im.model.DDIMGroupDetail;
import com.alsavo.app.im.model.DDIMGroupInfo;
import com.alsavo.app.im.model.DDIMUserInfo;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.http.data.ResultBean;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.DDRonListener;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMContext {

	public static final String ACTION_RECEIVE_MESSAGE = "com.hoge.im.msg.receive";
	public static final String ACTION_GROUP_QUIT = "com.hoge.im.group.quit";
	public static final String TYPE_PRIVATE = "private";
	public static final String TYPE_GROUP = "group";
	public static final String URL_IM_TOKEN = DDConstants.API_HOST + "group/getToken";
	public static final String URL_GROUP_LIST = DDConstants.API_HOST + "group/list";
	public static final String URL_GROUP_QUIT = DDConstants.API_HOST + "group/quit";
	public static final String URL_GROUP_JOIN = DDConstants.API_HOST + "group/join";
	public static final String URL_GROUP_DETAIL = DDConstants.API_HOST + "group/detail";
	/**
	 * Group id to RongIM group, built from the group list and read by the group info provider;
	 * null until first filled.
	 */
	private static HashMap<String, RongIMClient.Group> groupInfoList;
	/**
	 * User id to RongIM user, filled from group details; a user in several groups is stored once,
	 * and the last detail response to arrive wins.
	 */
	private static HashMap<String, RongIMClient.UserInfo> userList;
	/**
	 * Set when RongIM asks for a location and read back through getLastLocationCallback.
	 */
	private static RongIM.LocationProvider.LocationCallback mLastLocationCallback;
	public static final String TOKEN_INCORRECT = "TOKEN_INCORRECT";
	public static final int REQUEST_GROUP = 1000;
	public static final int RESULT_GROUP_QUIT = 1001;
	/**
	 * IM activities registered by addActivity so that finishAll can close them together.
	 */
	private static ArrayList<Activity> activityList;

	interface ConnectListener {

		public void onSuccess();

		public void onFail(String err);
		public void onHint(String err);
	}

	/**
	 * 初始化各项数据
	 */
	static interface InitListener {

		public void onSuccess();

	}

	public static void initImKit(Context context, String key) {
		RongIM.init(context, key, R.drawable.ic_launcher);
	}

	/**
	 * Connects without a listener; errors are ignored, and only success is forwarded to
	 * DDRonListener as CONNECTED.
	 */
	public static void connectIM(final String key) {
		if (!TextUtils.isEmpty(key)) {
			try {
				RongIM.connect(key, new RongIMClient.ConnectCallback() {
					@Override
					public void onSuccess(String userId) {
						DDRonListener.onChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
					}

					@Override
					public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 连接融云服务器
	 * @param key
	 */
	public static void connectIM(final String key, final ConnectListener listener) {
		if (!TextUtils.isEmpty(key)) {
			// An existing connection reports success at once, without calling RongIM.connect
			// again.
			if (isConnected()) {
				if (listener != null) {
					listener.onSuccess();
				}
			} else {
				try {
					RongIM.connect(key, new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(String userId) {
							DDRonListener.onChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
							if (listener != null) {
								listener.onSuccess();
							}
						}

						@Override
						public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
							// The error enum is compared by name; an incorrect token clears the
							// stored IM token, and the listener gets TOKEN_INCORRECT instead of
							// the SDK message.
							if (TextUtils.equals(errorCode.name(), TOKEN_INCORRECT)) {
								DDUserSharePreference.getSp().clearIMToken();
								if (listener != null) {
									listener.onFail(TOKEN_INCORRECT);
								}
							} else {
								if (listener != null) {
									listener.onFail(errorCode.getMessage());
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions thrown by connect itself reach the listener as failures carrying
					// the exception message.
					if (listener != null) {
						listener.onFail(e.getMessage());
					}
				}
			}

		}
	}

	/**
	 * 初始化各项数据
	 */
	public static void initImData(final InitListener listener) {
		// The location provider is installed at once; the group and user providers are installed
		// later, from the request callbacks.
		initCurrentUserData(listener);
		setLocationProvider();
	}

	private static boolean isConnected() {
		boolean isConnected = false;
		// A null instance counts as not connected.
		if (RongIM.getInstance() != null) {
			RongIM.ConnectionStatusListener.ConnectionStatus curStatus = RongIM.getInstance().getCurrentConnectionStatus();
			if (curStatus == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
				isConnected = true;
			}
		}
		return isConnected;
	}

	private static void setGroupInfoProvider() {
		if (groupInfoList == null) {
			groupInfoList = new HashMap();
		}
		// RongIM asks this provider for group data by id; ids missing from the map yield null.
		RongIM.setGetGroupInfoProvider(new RongIM.GetGroupInfoProvider() {

			@Override
			public RongIMClient.Group getGroupInfo(String id) {
				return groupInfoList.get(id);
			}

		});
	}

	private static void setUserInfoProvider() {
		if (userList == null) {
			userList = new HashMap<String, RongIMClient.UserInfo>();
		}
		RongIM.setGetUserInfoProvider(new RongIM.GetUserInfoProvider() {
			@Override
			public RongIMClient.UserInfo getUserInfo(String id) {
				return userList.get(id);
			}
		}, false);
	}

	private static void initCurrentUserData(final InitListener listener) {
		final String token = DDUserSharePreference.getSp().getToken();
		// With no access token nothing is requested and the listener is never called.
		if (!TextUtils.isEmpty(token)) {
			RequestParams params = new RequestParams();
			params.put("app_id", DDConfig.appConfig.appInfo.id);
			params.put("accessToken", token);
			DDHttp.POST(URL_GROUP_LIST, params, new ArrayRCB<DDIMGroupInfo>() {
				@Override
				public void onSuccess(ArrayList<DDIMGroupInfo> groups) {
					addGroupInfo(groups);
					if (groups != null) {
						for (int i = 0; i < groups.size(); i++) {
							// One detail request per group, all sent at once; their responses fill
							// the user map in whatever order they arrive.
							getUserList(groups.get(i).id);
						}
					}
					// The group provider is installed and the listener is told of success before
					// any detail response, so user info may still be missing at that point.
					setGroupInfoProvider();
					listener.onSuccess();
				}
			});
		}
	}

	private static void getUserList(String groupId) {

		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		DDHttp.POST(URL_GROUP_DETAIL, params, new RequestCallBack<String>() {
			@Override
			public void onResponse(String data) {
				ResultBean result = new ResultBean(data);
				if (result.code == NetCode.RESULT_OK.code) {
					DDIMGroupDetail groupDetail = parseGroupDetail(result.data);
					if (groupDetail != null) {
						if (groupDetail.getUserList() != null) {
							addUserInfo(groupDetail.getUserList());
						}
					}
				}
				// Runs after every detail response, successful or not, so the user provider is
				// registered again each time.
				setUserInfoProvider();
			}
		});
	}

	public static RongIMClient.UserInfo getUserInfo(String id) {
		if (userList != null) {
			return userList.get(id);
		}
		return null;
	}

	public static RongIMClient.Group getGroupInfo(String id) {
		if (groupInfoList != null) {
			return groupInfoList.get(id);
		}
		return null;
	}

	public static void addUserInfo(List<DDIMUserInfo> users) {
		if (userList == null) {
			userList = new HashMap<String, RongIMClient.UserInfo>();
		}
		RongIMClient.UserInfo userInfo;
		DDIMUserInfo user;
		for (int i = 0; i < users.size(); i++) {
			user = users.get(i);
			// Avatar URLs are requested at size 80, as for groups.
			userInfo = new RongIMClient.UserInfo(user.userId, user.userName, user.userAvatar.getImageUrl(80));
			userList.put(user.userId, userInfo);
		}
	}

	public static void addGroupInfo(ArrayList<DDIMGroupInfo> groups) {
		if (groupInfoList == null) {
			groupInfoList = new HashMap<String, RongIMClient.Group>();
		}
		RongIMClient.Group group;
		DDIMGroupInfo info;
		for (int i = 0; i < groups.size(); i++) {
			info = groups.get(i);
			group = new RongIMClient.Group(info.id, info.groupName, info.avatar.getImageUrl(80));
			groupInfoList.put(info.id, group);
		}
	}

	public static DDIMGroupDetail parseGroupDetail(String data) {
		// The group_info and users keys of the data are parsed separately into the detail's two
		// parts.
		DDIMGroupDetail groupDetail = new DDIMGroupDetail();
		Gson gson = new GsonBuilder().create();
		groupDetail.groupInfo = gson.fromJson(DDJsonUtils.parseJsonBykey(data, "group_info"), DDIMGroupInfo.class);
		groupDetail.users = gson.fromJson(DDJsonUtils.parseJsonBykey(data, "users"), new TypeToken<List<DDIMUserInfo>>() {
		}.getType());
		return groupDetail;
	}

	private static void setLocationProvider() {
		RongIM.setLocationProvider(new RongIM.LocationProvider() {
			@Override
			public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback callback) {
				// The callback is stored before the picker activity starts, so that activity can
				// fetch it with getLastLocationCallback.
				setLastLocationCallback(callback);
				context.startActivity(new Intent(context, LocationActivity.class));
			}
		});
	}

	public static RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public static void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
		mLastLocationCallback = lastLocationCallback;
	}

	/**
	 * 添加Activity
	 */
	public static void addActivity(Activity activity) {
		if (activityList == null) {
			activityList = new ArrayList<Activity>();
		}
		activityList.add(activity);
	}

	public static void removeActivity(Activity activity) {
		if (activityList != null) {
			// After finishAll has dropped the list this does nothing, which covers the onDestroy
			// calls made by the activities it finished.
			activityList.remove(activity);
		}
	}

	/**
	 * finish IM相关页面
	 */
	public static void finishAll() {
		if (activityList != null) {
			// finish only schedules each activity's destruction, so the removeActivity calls from
			// their onDestroy come later and do not change the list during this loop.
			for (int i = 0; i < activityList.size(); i++) {
				activityList.get(i).finish();
			}
			// A later addActivity starts a fresh list.
			activityList = null;
		}
	}

}
