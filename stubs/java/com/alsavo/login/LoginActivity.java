/*
 * Stand-in for the sign-in service: a name signs in through the stub server's "member/login".
 */
package com.alsavo.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.RequestCallBack;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ResultBean;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.Gson;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(this);
		name.setHint("用户名");
		root.addView(name);
		Button login = new Button(this);
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(name.getText().toString().trim());
			}
		});
		root.addView(login);
		setContentView(root);
	}

	private void login(String name) {
		if (TextUtils.isEmpty(name)) {
			DDToast.showToast(this, "请输入用户名");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("app_id", DDConfig.appConfig.appInfo.id);
		DDHttp.POST(DDConstants.API_HOST + "member/login", params, new RequestCallBack<String>() {
			@Override
			public void onResponse(String data) {
				ResultBean result = new ResultBean(data);
				if (result.code == NetCode.RESULT_OK.code) {
					DDUserBean user = new Gson().fromJson(result.data, DDUserBean.class);
					DDUserSharePreference.getSp().saveUser(user, DDJsonUtils.parseJsonBykey(result.data, "accessToken"));
					sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
					finish();
				} else {
					DDToast.showToast(LoginActivity.this, result.msg);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				DDToast.showToast(LoginActivity.this, netCode.codeStr);
			}
		});
	}
}
