/*
 * Camera that keeps the UID and password it was built with for later connection; the name and
 * account arguments are not stored.
 */
package com.welvara.main.activity;

import com.tutk.IOTC.Camera;

/**
 * 摄像头：记住设备的 UID 和密码，连接时使用
 */
public class MyCamera extends Camera {
	private String mUID;
	private String mPwd;

	public MyCamera(String name, String uid, String acc, String pwd) {
		super();
		mUID = uid;
		mPwd = pwd;
	}

	public String getUID() {
		return mUID;
	}

	public String getPassword() {
		return mPwd;
	}
}
