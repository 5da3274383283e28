/*
 * Holds the static entry points that Unity calls into Android. Device and clipboard queries return
 * at once on the caller's thread and mostly go through UnityInterfaceImp.instance, which must be
 * set before any of them is called. SDK actions (init, login, account change, pay, role reports,
 * logout) are posted to the current activity's UI thread and return before the work runs. The pay
 * and role methods split a "__"-joined string into positional fields first, so bad input throws on
 * the caller's thread and nothing gets posted.
 */
package com.jalderio.mus.newplugin;

import com.jalderio.mus.plugin.UnityPlugin;
import com.jalderio.mus.sqwanhelper.SqwanHelper;
import com.jalderio.mus.util.Logger;
import com.jalderio.mus.util.NotificationHelper;
import com.unity3d.player.UnityPlayer;

public class UnityInterface {
	
	//获取电池电量
	public static int GetCurBattery() {
		// Reads UnityInterfaceImp.instance on every call rather than caching it, so it always uses
		// whatever instance is current.
		return UnityInterfaceImp.instance.getCurBattery();
	}

	public static int Get37SDKInitStatus() {
		// Returns SqwanHelper's static status field as it is at call time, without waiting for a
		// pending init37SDK to finish.
		int SqwanInitStatus = SqwanHelper.SDK_INIT_STATUS;
		Logger.d("call Get37SDKInitStatus:" + SqwanInitStatus);
		return SqwanInitStatus;
	}
	
	public static void RestartApplication() {
		String GidPid = getGid();
		Logger.d("Restart App GidPid is " + GidPid);
		// One fixed gid/pid string selects restartApplicationForJJ, and any other value uses the
		// generic restart. A null from getGid would throw NullPointerException at equals.
		if(GidPid.equals("1006471__318")){
			UnityInterfaceImp.instance.restartApplicationForJJ();
		}else{
			UnityInterfaceImp.instance.restartApplication();
		}
	}
	
	public static void showSQWebDialog(String content) {
		// This calls a static method on UnityInterfaceImp, so unlike most neighbours it does not
		// go through instance.
		UnityInterfaceImp.showSQWebDialog(content);
	}
	
	//复制文字到剪切板
	public static void CopyTextToClipboard(String str) {
		UnityInterfaceImp.instance.CopyTextToClipboard(str);
	}
	
	//获取剪切板文本
	public static String GetTextFromClipboard(){
		return UnityInterfaceImp.instance.GetTextFromClipboard();
	}
	
	//获取摄像头数量
	public static int GetCameraNum() {
		return UnityInterfaceImp.instance.GetCameraNum();
	}

	//摄像头是否可用
	public static boolean IsCameraCanUse() {
		return UnityInterfaceImp.instance.IsCameraCanUse();
	}
	
	//请求摄像头权限
	public static void RequestCameraPermission() {
		UnityInterfaceImp.instance.RequestCameraPermission();
	}
	
	//请求录音权限
	public static void RequestRecordPermission(){
		UnityInterfaceImp.instance.RequestRecordPermission();
	}
	
	//是否具备指定权限
	public static boolean IsHasSomePermission(String permissionName) {
		// permissionName is passed unchanged to the implementation; no name checking happens here.
		return UnityInterfaceImp.instance.IsHasSomePermission(permissionName);
	}
	
	//是否有修改系统设置权限
	public static boolean IsHasWriteSettingsPermission(){
		return UnityInterfaceImp.instance.IsHasWriteSettingsPermission();
	}
	
	//获取手机信息
	public static String GetPhoneMsg() {
		return UnityInterfaceImp.instance.GetPhoneMsg();
	}

	//安装apk
	public static void InstallApk(String str) {
		UnityInterfaceImp.instance.InstallApk(str);
	}

	//获取版本号
	public static String GetVersion() {
		return UnityInterfaceImp.instance.GetVersion();
	}

	//获取当前网络
	public static String GetCurrentNetType() {
		return UnityInterfaceImp.instance.GetCurrentNetType();
	}

	//获取信号强度
	public static int GetSignalStr() {
		return UnityInterfaceImp.instance.GetSignalStr();
	}

	//获取手机设备的IMEI
	public static String GetIMEI() {
		return UnityInterfaceImp.instance.GetIMEI();
	}

	//获取内存消耗的分割线
	public static long GetSubMemoryLine(){
		return UnityInterfaceImp.instance.GetSubMemoryLine();
	}

	//获取当前app使用内存
	public static long GetCurUseMemorySize(){
		return UnityInterfaceImp.instance.GetCurUseMemorySize();
	}

	//获取SD或手机剩余空间
	public static long GetFreeDiskSpace(){
		// Static like showSQWebDialog, so it does not need UnityInterfaceImp.instance to be set.
		return UnityInterfaceImp.GetFreeDiskSpace();
	}

	public static String GetAndroidID() {
		return UnityInterfaceImp.instance.GetAndroidID();
	}
	
	public static boolean isAutoBrightness() {
		return UnityInterfaceImp.instance.isAutoBrightness();
	}

	public static int getScreenBrightness() {
		return UnityInterfaceImp.instance.getScreenBrightness();
	}
	
	public static void setBrightness(int value) {
		UnityInterfaceImp.instance.setBrightness(value);
	}
	
	public static void stopAutoBrightness() {
		UnityInterfaceImp.instance.stopAutoBrightness();
	}
	
	public static void startAutoBrightness() {
		UnityInterfaceImp.instance.startAutoBrightness();
	}
	
	public static void saveBrightness(int value) {
		UnityInterfaceImp.instance.saveBrightness(value);
	}
	
	public static void SavePictureFile(String filePath){
		UnityInterfaceImp.instance.SavePictureFile(filePath);
	}
	public static String SDKGetUICurCid(){
		// The Unity-facing name SDKGetUICurCid maps to SDKGetCurCid, and SDKGetUICid below maps to
		// SDKGetCid.
		return UnityInterfaceImp.instance.SDKGetCurCid();
	}
	
	public static String SDKGetUICid(){
		return UnityInterfaceImp.instance.SDKGetCid();
	}
	
	public static String getGid() {
		Logger.d("-------------------------getgid and pid-------------------------");
		// The value comes from UnityPlugin.GetGid. RestartApplication also uses it to choose its
		// restart path.
		return UnityPlugin.GetGid();
	}
	
	public static void ExitGame() {
		// Exit handling belongs to UnityExitGameInterface, not UnityInterfaceImp.
		UnityExitGameInterface.ExitGame();
	}

	//初始化37sdk
	public static void init37SDK() {
		Logger.d("-------------------------init37SDK-------------------------");
		// The init work is posted to the UI thread, so this call returns to Unity before init37SDK
		// has run.
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						UnityInterfaceImp.instance.init37SDK();
					}
				});
	}
	
	public static void GetNotification() {
		//发送通知
		NotificationHelper.SendNotification(UnityPlayer.currentActivity.getApplicationContext(), "11", "22");
	}

	//登陆
	public static void SDKLogin(){
		Logger.d("-------------------------SDKLogin-------------------------");
		// Login runs on the UI thread. This method returns nothing, so Unity learns the outcome
		// only through whatever the implementation reports later.
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						UnityInterfaceImp.instance.SDKLogin();
					}
				});
	}
	
	//切换账号
	public static void SDKChangeAccount(){
		Logger.d("-------------------------SDKChangeAccount-------------------------");
		// Posted to the UI thread in the same way as SDKLogin.
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						UnityInterfaceImp.instance.SDKChangeAccount();
					}
				});
	}
	
	//支付
	public static void SDKPay(String orderInfo){
		// orderInfo holds 11 fields joined by "__", in the order read below. Too few fields throw
		// ArrayIndexOutOfBoundsException, and bad numbers throw NumberFormatException. Both happen
		// on the caller's thread before anything is posted. split drops trailing empty fields, so
		// an empty last field also counts as missing. Example:
		// "o1__gem__desc__s1__srv__ext__r1__name__10__6.0__10" gives rl 10, price 6.0 and ratio
		// 10.
		String[] infos = orderInfo.split("__");
		final String orderId = infos[0];
		final String proName = infos[1];
		final String proCT = infos[2];
		final String sid = infos[3];
		final String sn= infos[4];
		final String params  = infos[5];
		final String role = infos[6];
		final String rn = infos[7];
		final int rl = Integer.parseInt(infos[8]);
		final float price = Float.parseFloat(infos[9]);
		final int ratio= Integer.parseInt(infos[10]);

		Logger.d("-------------------------SDKPay-------------------------\n" + orderInfo);
		// The parsed fields are final locals so the anonymous Runnable can capture them after this
		// method has returned.
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						UnityInterfaceImp.instance.SDKPay(orderId, proName, proCT, sid, sn, params, role, rn, rl, price,ratio);
					}
				});
	}
	
	//创建角色
	public static void SDKCreateRole(String roleInfo){
		// roleInfo must hold at least 9 "__"-separated fields; extra fields are ignored and fewer
		// throw ArrayIndexOutOfBoundsException before anything is posted. All values stay strings
		// with no number parsing. For example, "1__s1__r1__n__5__0__p__0__t" gives serverId "1",
		// roleLevel "5" and roleCTime "t".
		String[] infos = roleInfo.split("__");
		final String serverId = infos[0];
		final String serverName = infos[1];
		final String roleId = infos[2];
		final String roleName = infos[3];
		final String roleLevel = infos[4];
		final String balance = infos[5];
		final String partyName = infos[6];
		final String vipLevel = infos[7];
		final String roleCTime = infos[8];
	
		Logger.d("-------------------------SDKCreateRole-------------------------\n" + roleInfo);
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						UnityInterfaceImp.instance.SDKCreateRole(serverId, serverName,roleId,roleName,roleLevel,balance,partyName,vipLevel,roleCTime);
					}
				});
	}
	
	//提交角色信息
	public static void SDKSubmitRole(String roleInfo){
		// Uses the same 9-field layout as SDKCreateRole and passes the fields to the
		// implementation's SDKCreateRole method.
		String[] infos = roleInfo.split("__");
		final String serverId = infos[0];
		final String serverName = infos[1];
		final String roleId = infos[2];
		final String roleName = infos[3];
		final String roleLevel = infos[4];
		final String balance = infos[5];
		final String partyName = infos[6];
		final String vipLevel = infos[7];
		final String roleCTime = infos[8];
	
		Logger.d("-------------------------SDKCreateRole-------------------------\n" + roleInfo);
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						UnityInterfaceImp.instance.SDKCreateRole(serverId, serverName,roleId,roleName,roleLevel,balance,partyName,vipLevel,roleCTime);
					}
				});
	}
	
	public static void SDKSubmitRoleInfo(String roleInfo){
		// Needs 10 fields, and the tenth becomes levelTime. For example,
		// "1__s1__r1__n__5__0__p__0__t__lt" gives levelTime "lt", while dropping "__lt" throws
		// ArrayIndexOutOfBoundsException on the caller's thread.
		String[] infos = roleInfo.split("__");
		final String serverId = infos[0];
		final String serverName = infos[1];
		final String roleId = infos[2];
		final String roleName = infos[3];
		final String roleLevel = infos[4];
		final String balance = infos[5];
		final String partyName = infos[6];
		final String vipLevel = infos[7];
		final String roleCTime = infos[8];
		final String levelTime = infos[9];

		Logger.d("-------------------------SDKSubmitRoleInfo-------------------------\n" + roleInfo);
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						UnityInterfaceImp.instance.SDKSubmitRoleInfo(serverId, serverName,roleId,roleName,roleLevel,balance,partyName,vipLevel,roleCTime,levelTime);
					}
				});
	}
	
	public static void SDKUpgradeRoleInfo(String roleInfo){
		// Uses the same 10-field layout as SDKSubmitRoleInfo but posts to the implementation's
		// SDKUpgradeRoleInfo.
		String[] infos = roleInfo.split("__");
		final String serverId = infos[0];
		final String serverName = infos[1];
		final String roleId = infos[2];
		final String roleName = infos[3];
		final String roleLevel = infos[4];
		final String balance = infos[5];
		final String partyName = infos[6];
		final String vipLevel = infos[7];
		final String roleCTime = infos[8];
		final String levelTime = infos[9];

		Logger.d("-------------------------SDKSubmitRoleInfo-------------------------\n" + roleInfo);
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						UnityInterfaceImp.instance.SDKUpgradeRoleInfo(serverId, serverName,roleId,roleName,roleLevel,balance,partyName,vipLevel,roleCTime,levelTime);
					}
				});
	}
	
	//注销
	public static void SDKLogout(){
		Logger.d("-------------------------SDKLogout-------------------------1");
		// Logout is posted to the UI thread like the other SDK actions, so it takes effect after
		// this method returns.
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						UnityInterfaceImp.instance.SDKLogout();
					}
				});
	}
	
	public static int GetScreenAdapationHeight() {
		// A static call on UnityInterfaceImp, so it does not depend on instance.
		return UnityInterfaceImp.GetScreenAdapationHeight();
	}
}
