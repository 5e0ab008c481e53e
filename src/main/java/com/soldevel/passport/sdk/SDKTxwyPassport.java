package com.soldevel.passport.sdk;

import android.app.Activity;
import android.content.Intent;

import com.soldevel.passport.model.CometIabHelper;
import com.soldevel.passport.model.CometPassport;
import com.soldevel.passport.model.DeviceHelper;

/**
 * Holds no state; every method forwards to another class.
 */
public class SDKTxwyPassport {
	/**
	 * 设置应用信息。
	 * @param host
	 * @param appid 应用ID
	 * @param appkey 应用Key
	 * @param fuid
	 */
	public static final void setAppInfo(Activity host, String appid, String appkey, String fuid) {
		CometPassport.model().setAppInfo(host, appid, appkey, fuid);
	}

	/**
	 * 登陆回调。
	 */
	public interface SignInDelegete {
		/**
		 * The callback carries no arguments, so any sign-in data has to be read afterwards, for
		 * example through getPassportInfo().
		 */
		public abstract void txwyDidPassport();
	}

	/**
	 * 启动登陆窗口。
	 * @param host
	 * @param delegete 登陆回调
	 */
	public static final void signIn(Activity host, final SignInDelegete delegete) {
		CometPassport.model().showSignIn(host, delegete);
	}

	public static final SDKTxwyPassportInfo getPassportInfo() {
		return CometPassport.model().getPassportInfo();
	}

	/**
	 * 支付回调。
	 */
	public interface PayDelegete {
		public abstract void txwyDidPay();
	}

	/**
	 * 发起支付。
	 * @param host
	 * @param svrId 服务器序号
	 * @param golds 金币数量
	 * @param totalfee 总金额
	 * @param mark 备注
	 * @param delegete 支付回调
	 */
	public static final void pay(Activity host, String svrId, Integer golds, Double totalfee, String mark, PayDelegete delegete) {
		// Golds and totalfee are boxed, so null is possible; it is forwarded here without any
		// check.
		CometPassport.model().pay(host, svrId, golds, totalfee, mark, delegete);
	}

	/**
	 * 获取facebook 使用的 hash key
	 * @param host
	 */
	public static final String getFacebookHashKey(Activity host) {
		return CometPassport.getHashKey(host);
	}

	/**
	 * 用户主动反馈bug
	 * @param host
	 * @param svrId 服务器序号
	 * @param nickname 用户游戏名称
	 * @param version 版本
	 */
	public static final void bugReport(Activity host, String svrId, String nickname, String version) {
		CometPassport.model().bugReport(host, svrId, nickname, version);
	}

	/**
	 * 用户注销登陆
	 */
	public static final void signOut () {
		CometPassport.model().signOut();
	}

	/**
	 *
	 * 游戏行为分析统计接口。
	 * @param Category 类别
	 * @param Action 行为
	 * @param Lable 标签
	 * @param Value 数值
	 */
	public static final void gaTracker(String Category, String Action, String Lable, Long Value) {
		// Calls a static method on CometPassport rather than going through model(). A null Value
		// is forwarded unchanged.
		CometPassport.gaTracker(Category, Action, Lable, Value);
	}

	/**
	 * 友盟统计接口，当前为空实现。
	 * @param Category 类别
	 * @param Action 行为
	 */
	public static final void umentTracker(String Category, String Action) {
	}

	/**
	 * 获取设备的ID
	 */
	public static final String getDeviceID() { return DeviceHelper.getDeviceID(); }

	/**
	 * 获取设备mac地址
	 */
	public static final String getMacAddress() {
		return DeviceHelper.getMac();
	}

	/**
	 * Passes the host's activity result straight to CometIabHelper and returns its answer
	 * unchanged; this class adds no check of its own.
	 */
	public static final boolean handleActivityResult(int requestCode, int resultCode,
													 Intent data) {
		return CometIabHelper.model().handleActivityResult(requestCode,resultCode,data);
	}
}
