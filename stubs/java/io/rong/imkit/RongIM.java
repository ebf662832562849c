/*
 * Stand-in for the Rong IM kit (io.rong.imkit.RongIM): connects through the stub server
 * (stubs/api_server.py, "im/connect") at the manifest's meta-data RONG_SERVER, and keeps the
 * providers and listeners that the app sets where the kit's screens would call them.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.RequestCallBack;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ResultBean;
import com.alsavo.utils.DDJsonUtils;

import io.rong.imlib.DDRonListener;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

public class RongIM {

	private static RongIM instance;
	public static String server;
	/** The IM token of the open connection, or null. */
	public static String token;
	public static ConversationBehaviorListener behaviorListener;
	public static GetGroupInfoProvider groupInfoProvider;
	public static GetUserInfoProvider userInfoProvider;
	public static LocationProvider locationProvider;

	/**
	 * The appKey and notificationIcon arguments are ignored in this stub, which reads its server
	 * from the manifest's RONG_SERVER meta-data; the Rong kit uses the app key to set up its SDK.
	 */
	public static void init(Context context, String appKey, int notificationIcon) {
		try {
			server = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("RONG_SERVER");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		instance = new RongIM();
		token = null;
		DDRonListener.onChange(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(final String imToken, final RongIMClient.ConnectCallback callback) {
		RequestParams params = new RequestParams();
		params.put("token", imToken);
		DDHttp.POST(server + "im/connect", params, new RequestCallBack<String>() {
			@Override
			public void onResponse(String data) {
				ResultBean result = new ResultBean(data);
				if (result.code == NetCode.RESULT_OK.code) {
					token = imToken;
					callback.onSuccess(DDJsonUtils.parseJsonBykey(result.data, "userId"));
				} else {
					callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				callback.onError(RongIMClient.ConnectCallback.ErrorCode.NETWORK_UNAVAILABLE);
			}
		});
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return DDRonListener.getStatus();
	}

	/**
	 * receivePush is ignored in this stub, which only clears the token and reports DISCONNECTED;
	 * in the Rong kit, passing true keeps push delivery after the disconnect.
	 */
	public void disconnect(boolean receivePush) {
		token = null;
		DDRonListener.onChange(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	public static void setGetGroupInfoProvider(GetGroupInfoProvider provider) {
		groupInfoProvider = provider;
	}

	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public interface ConnectionStatusListener extends RongIMClient.ConnectionStatusListener {
	}

	public interface ConversationBehaviorListener {
		boolean onClickUserPortrait(Context context, RongIMClient.ConversationType type, RongIMClient.UserInfo user);

		boolean onClickMessage(Context context, RongIMClient.Message message);
	}

	public interface GetGroupInfoProvider {
		RongIMClient.Group getGroupInfo(String groupId);
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);
		}
	}
}
