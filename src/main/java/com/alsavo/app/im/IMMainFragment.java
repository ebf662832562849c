/*
 * Hosts the instant-messaging screen and picks one of six layers to show: login prompt, IM pages,
 * loading, failure, empty, or blacklist. When an IM app key is configured and a user is stored, it
 * reuses a cached IM token or requests one from the server, then connects through IMContext.
 * connListener receives the connection result and switches the layer. A user-info broadcast
 * re-runs the login check, and a conversation behaviour listener routes image and location message
 * clicks. showLayer is the single place that sets the visibility of the login, cover and main
 * views.
 */
package com.alsavo.app.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.RequestCallBack;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ResultBean;
import com.alsavo.ui.base.DDBaseModuleFragment;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.tab.DDPagerTabStrip;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDCoverLayer;
import com.alsavo.ui.view.DDViewPager;
import com.alsavo.utils.DDJsonUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.ArrayList;

public class IMMainFragment extends DDBaseModuleFragment {

    /**
     * Layer codes are used only as arguments to showLayer; any other value there changes nothing.
     */
    private static final int LAYER_USER_LOGIN = 1000;
    private static final int LAYER_IM_LAYOUT = 1001;
    private static final int LAYER_INIT_LOADING = 1002;
    private static final int LAYER_INIT_FAILE = 1003;
    private static final int LAYER_INIT_EMPTY = 1004;
    private static final int LAYER_IM_BLACKLIST = 1005;

    @InjectByName
    private LinearLayout login_layout;
    @InjectByName
    private Button btn_login;
    @InjectByName
    private LinearLayout main_layout;
    @InjectByName
    private DDCoverLayer coverlayer_layout;
    @InjectByName
    private DDPagerTabStrip columns_view;
    @InjectByName
    private DDViewPager pager_view;

    private GroupListFragment groupListFragment;

    private DDUserBean userInfo;

    /**
     * Static, so getThemeColor can read it without an instance; it holds zero until getContentView
     * first runs.
     */
    private static int themeColor;
    private ArrayList<Fragment> fragmentList;
    /**
     * Indexed by pager position, so order and length must match fragmentList: conversations at 0,
     * groups at 1.
     */
    private String[] title = {"会话", "群组"};

    /**
     * Fires on every user-info broadcast, whether the user logged in or out, and lets
     * resetUserLogin decide which.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 用户信息
            if (TextUtils.equals(action, DDConstants.ACTION_USER_INFO)) {
                resetUserLogin();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = DDUserSharePreference.getSp().getUser();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment instance, not just its view.
        getActivity().registerReceiver(userInfoReceiver, new IntentFilter(DDConstants.ACTION_USER_INFO));
        // 设置消息点击监听
        if (!TextUtils.isEmpty(DDConfig.appConfig.appInfo.rcAppKey)) {
            // The click listener is global to RongIM and is installed only when an app key exists,
            // the same condition that decides whether IM is used at all.
            setBehavior();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    /**
     * 界面初始化
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View root = DDUIApplication.getView(R.layout.dd_im_layout);
        // Must run before setListener and the styling below, since they dereference the injected
        // fields.
        Injection.init(this, root);
        setListener();
        // 设置样式
        themeColor = module.getThemeColor();
        btn_login.setBackgroundColor(module.getThemeColor());

        // With no key, the pager is never built, so fragmentList and groupListFragment stay null;
        // getCount, the connect callback and resetUserLogin all tolerate that.
        if (TextUtils.isEmpty(DDConfig.appConfig.appInfo.rcAppKey)) {//未设置IM
            showLayer(LAYER_INIT_EMPTY);
        } else {
            coverlayer_layout.setProgressBarColor(module.getThemeColor());
            // Retry path from the failure layer: show loading first, then repeat the
            // token-or-connect sequence.
            coverlayer_layout.setFailureClickLisntener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLayer(LAYER_INIT_LOADING);
                    initIMConnect();
                }
            });
            columns_view.setBackgroundDrawable(module.uiBg.getDrawable(mContext));
            columns_view.setIndicatorStyle(1);
            columns_view.setIndicatorColor(module.getThemeColor());
            columns_view.setShouldExpand(true);
            columns_view.setTabTextColor(getTabTextColor());

            fragmentList = new ArrayList<>();
            groupListFragment = new GroupListFragment();
            fragmentList.add(new DDConversatonListFragment());
            fragmentList.add(groupListFragment);
            // Created after both fragments are added, because the adapter reads fragmentList
            // directly instead of copying it.
            pager_view.setAdapter(new FPagerAdapter(getChildFragmentManager()));
            columns_view.setViewPager(pager_view);
            // 设置 padding
            int bottom = DDScreenUtils.to320(module.uiPaddingBottom);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) main_layout.getLayoutParams();
            main_layout.setPadding(0, 0, 0, bottom);
            main_layout.setLayoutParams(params);

            // 判断是否显示登录界面
            if (userInfo != null) {
                // 初始化会话
                if (!TextUtils.isEmpty(DDConfig.appConfig.appInfo.rcAppKey)) {
                    initIMConnect();
                }
            } else {
                showLayer(LAYER_USER_LOGIN);
            }
        }
        return root;
    }

    private void setListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DDController.goToLogin(getActivity());
            }
        });
    }

    /**
     * 消息点击监听
     */
    private void setBehavior() {
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

            @Override
            public boolean onClickUserPortrait(android.content.Context context, RongIMClient.ConversationType type,
                    RongIMClient.UserInfo user) {
                // Portrait clicks are only logged; returning true marks them handled.
                Log.d("Begavior", type.getName() + ":" + user.getName());
                return true;
            }

            @Override
            public boolean onClickMessage(Context context, RongIMClient.Message message) {
                // Images are handled here and return true. Every other message returns false,
                // including location messages, which still open LocationActivity first.
                boolean handled = true;
                if (message.getContent() instanceof ImageMessage) {
                    ImageMessage imgMsg = (ImageMessage) message.getContent();
                    Uri uri = null;
                    if (imgMsg != null) {
                        if (imgMsg.getLocalUri() != null) {
                            // The local copy is preferred. For example, an image with no local URI
                            // but a remote one opens the remote URI string.
                            uri = imgMsg.getLocalUri();
                        } else {
                            uri = imgMsg.getRemoteUri();
                        }
                        if (uri != null) {
                            // A single-element array with start index 0, so the pager opens on
                            // this image only.
                            String[] images = {uri.toString()};
                            DDController.goToImagePager(getActivity(), 0, images);
                        }
                    }
                } else {
                    if (message.getContent() instanceof LocationMessage) {
                        Intent intent = new Intent(context, LocationActivity.class);
                        // 把位置消息传给 LocationActivity
                        intent.putExtra("location", message.getContent());
                        context.startActivity(intent);
                    }
                    Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
                    handled = false;
                }
                return handled;
            }
        });
    }

    public ColorStateList getTabTextColor() {
        ColorStateList cl = null;
        try {
            // ColorStateList takes the first matching state set; the empty set matches anything,
            // so pressed or checked tabs get the theme colour and all others get gray.
            int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_checked}, new int[]{}};
            int[] colors = new int[]{module.getThemeColor(), module.getThemeColor(), Color.GRAY};
            cl = new ColorStateList(states, colors);
        } catch (Exception e) {
            // A failure yields null, which is passed on to setTabTextColor unchanged.
            cl = null;
        }
        return cl;
    }

    public static int getThemeColor() {
        return themeColor;
    }

    private void logoutRong() {
        // 退出融云
        if (RongIM.getInstance() != null) {
            // Skipped when RongIM has no instance, so logging out before any connection does
            // nothing here.
            RongIM.getInstance().disconnect(false);
        }
    }

    /**
     * IM 连接
     */
    private void initIMConnect() {
        // A cached token skips the server round trip; only an empty one triggers getRongToken.
        String token = DDUserSharePreference.getSp().getIMToken();// 是否已有token
        if (TextUtils.isEmpty(token)) {
            getRongToken();
        } else {
            IMContext.connectIM(token, connListener);
        }
    }

    /**
     * 获取融云token
     */
    private void getRongToken() {
        DDUserBean user = DDUserSharePreference.getSp().getUser();
        RequestParams params = new RequestParams();
        // The request carries member id, name, avatar URL (size argument 800) and app id; the user
        // is read again from preferences rather than from userInfo.
        params.put("userId", user.memberId);
        params.put("userName", user.memberName);
        params.put("avatarUrl", user.avatar.getImageUrl(800));
        params.put("app_id", DDConfig.appConfig.appInfo.id);

        DDHttp.POST(IMContext.URL_IM_TOKEN, params, new RequestCallBack<String>() {

            @Override
            public void onResponse(String result) {
                ResultBean bean;
                try {
                    bean = new ResultBean(result);
                    // Success saves the token before connecting, so the next initIMConnect reuses
                    // it through the cached path.
                    if (bean.code == NetCode.RESULT_OK.code) {
                        resultData = bean.data;
                        String token = DDJsonUtils.parseJsonBykey(resultData, "token");
                        DDUserSharePreference.getSp().saveIMToken(token);
                        IMContext.connectIM(token, connListener);
                    } else if (bean.code == 1) { // 拉入黑名单
                        // The response arrives asynchronously, so UI work is skipped when the
                        // activity is already gone.
                        if (!activityIsNULL()) {
                            showLayer(LAYER_IM_BLACKLIST);
                        }
                    } else {
                        if (!activityIsNULL()) {
                            DDToast.showToast(mContext, bean.msg);
                            showLayer(LAYER_INIT_FAILE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DDToast.showToast(mContext, NetCode.DATA_ERROR.codeStr);
                    showLayer(LAYER_INIT_FAILE);
                }
            }

        });
    }

    /**
     * 用户登录发生变化后 初始化
     */
    private void resetUserLogin() {
        // Re-read from preferences because the broadcast carries no user data.
        userInfo = DDUserSharePreference.getSp().getUser();
        if (userInfo == null) {// 注销 登录
            // On logout, the login layer is shown before disconnecting from RongIM.
            showLayer(LAYER_USER_LOGIN);
            logoutRong();
        } else {
            // 如果未设置IM 提示用户未设置
            if (!TextUtils.isEmpty(DDConfig.appConfig.appInfo.rcAppKey)) {
                // Loading is shown first and stays until connListener swaps it for the IM or
                // failure layer.
                showLayer(LAYER_INIT_LOADING);
                // 登录 融云
                initIMConnect();
            } else {
                showLayer(LAYER_INIT_EMPTY);
            }
        }
        // The group list, which exists only when an IM key is set, is refreshed after every login
        // change, whether the user logged in or out.
        if (groupListFragment != null) {
            groupListFragment.refreshData();
        }
    }

    /**
     * Each case sets all three views, so calling with any layer fully replaces the previous one.
     */
    private void showLayer(int layerType) {
        switch (layerType) {
            case LAYER_USER_LOGIN:
                login_layout.setVisibility(View.VISIBLE);
                coverlayer_layout.hideAll();
                main_layout.setVisibility(View.GONE);
                break;
            case LAYER_IM_LAYOUT:
                main_layout.setVisibility(View.VISIBLE);
                login_layout.setVisibility(View.GONE);
                coverlayer_layout.hideAll();
                break;
            case LAYER_INIT_LOADING:
                coverlayer_layout.showLoading();
                login_layout.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                break;
            case LAYER_INIT_FAILE:
                coverlayer_layout.showFailure();
                login_layout.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                break;
            case LAYER_INIT_EMPTY:
                coverlayer_layout.showEmpty();
                login_layout.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                break;
            case LAYER_IM_BLACKLIST:
                coverlayer_layout.showBlacklist();
                login_layout.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 连接融云回调接口
     */
    private IMContext.ConnectListener connListener = new IMContext.ConnectListener() {

        @Override
        public void onSuccess() {
            if (!activityIsNULL()) {
                // The IM layer is shown right after initImData is called; the conversation list is
                // refreshed only when the init callback arrives.
                IMContext.initImData(new IMContext.InitListener() {

                    @Override
                    public void onSuccess() {
                        // The cast relies on getContentView putting the conversation fragment at
                        // index 0; the size check covers the no-key case, where fragmentList is
                        // null.
                        if (fragmentList != null && fragmentList.size() > 0) {
                            ((DDConversatonListFragment) fragmentList.get(0)).updateData();
                        }
                    }
                });
                showLayer(LAYER_IM_LAYOUT);
            }
        }

        @Override
        public void onFail(String errorString) {
            if (!activityIsNULL()) {
                DDToast.showToast(mContext, errorString);
                showLayer(LAYER_INIT_FAILE);
            }
        }

        @Override
        public void onHint(String result) {
            // Reached when the connection reports a hint; it always shows the blacklist layer,
            // with no check on the activity.
            showLayer(LAYER_IM_BLACKLIST);
        }
    };

    /**
     * Serves pages straight from fragmentList and labels them from title by the same position.
     */
    private class FPagerAdapter extends FragmentPagerAdapter {

        public FPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages while fragmentList is null, though the adapter is only attached
            // after the list is filled.
            return fragmentList != null ? fragmentList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only delegates to the parent, so page removal behaves as in FragmentPagerAdapter.
            super.destroyItem(container, position, object);
        }
    }

}
