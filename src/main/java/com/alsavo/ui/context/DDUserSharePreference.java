/*
 * Wraps the dd_user preferences, which hold the logged-in user as JSON, the access token and an IM
 * token. Each getSp call makes a new wrapper around the same preferences.
 */
package com.alsavo.ui.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavo.commons.bean.DDUserBean;
import com.google.gson.Gson;

public class DDUserSharePreference {

	private final SharedPreferences sp;

	private DDUserSharePreference(SharedPreferences sp) {
		this.sp = sp;
	}

	public static DDUserSharePreference getSp() {
		return new DDUserSharePreference(DDUIApplication.getInstance().getSharedPreferences("dd_user", Context.MODE_PRIVATE));
	}

	public void saveUser(DDUserBean user, String token) {
		// Saving a user also drops the IM token, so that token never outlives a change of user; a
		// null user or token removes that key.
		sp.edit().putString("user", user == null ? null : new Gson().toJson(user)).putString("token", token).remove("im_token").apply();
	}

	public DDUserBean getUser() {
		String json = sp.getString("user", null);
		return json == null ? null : new Gson().fromJson(json, DDUserBean.class);
	}

	public String getToken() {
		return sp.getString("token", null);
	}

	/**
	 * Depends only on the stored user, not on the token.
	 */
	public boolean isLogin() {
		return getUser() != null;
	}

	public String getIMToken() {
		return sp.getString("im_token", null);
	}

	public void saveIMToken(String token) {
		sp.edit().putString("im_token", token).apply();
	}

	public void clearIMToken() {
		sp.edit().remove("im_token").apply();
	}
}
