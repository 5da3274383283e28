/*
 * Forwards Android-side events to Unity as one string each: push client id, pass-through messages,
 * text input, login data, account change or switch, cancelled login, network type, permission
 * results, share results and SDK init status. Each public method logs and then calls Sendunitydata
 * with a fixed Unity method name. Sendunitydata posts UnityPlayer.UnitySendMessage onto the
 * current activity's UI thread. Only the cid and transmis senders check that
 * UnityPlayer.currentActivity exists; the others need it to be non-null.
 */
package com.jalderio.mus.newplugin;

import com.jalderio.mus.util.Logger;
import com.unity3d.player.UnityPlayer;

public class PluginCallback {
	
	public static void Sendunity3dCid(String cid) {
		Logger.d("send message to Unity3D, message data=" + cid);
		// When no activity exists the message is dropped silently, with only the log line above
		// left behind.
		if (UnityPlayer.currentActivity != null) {
			Sendunitydata("OnReceiveGeTuiCid", cid);
		}
	}

	public static void Sendunity3dTransmis(String data) {
		Logger.d("send message to Unity3D, message data=" + data);
		if (UnityPlayer.currentActivity != null) {
			Sendunitydata("OnReceiveTransmis", data);
		}
	}

	public static void Sendunity3dInputString(String str) {
		Logger.d("send message to Unity3D, message data=" + str);
		// There is no activity check here, so a null currentActivity makes Sendunitydata throw
		// NullPointerException on the caller's thread.
		Sendunitydata("OnInputString", str);
	}
	
	public static void Sendunity3dLoginData(String data){
		Logger.d("send message to Unity3D, message data=" + data);
		Sendunitydata("OnReceiveLoginData", data);
	}
	
	public static void Sendunity3dChangeAccount(String aData)
	{
		Logger.d("send message to Unity3D, OnReceiveChangeAccount");
		Sendunitydata("OnReceiveChangeAccount",aData);
	}
	
    public static void Sendunity3dSwitchAccount(String aData)
    {
    	Logger.d("send message to Unity3D, OnReceiveChangeAccount");
    	Sendunitydata("OnReceiveSwitchAccount",aData);
    }
    
    public static void Sendunity3dCancelLogin() {
    	Logger.d("send message to Unity3D, OnReceiveCancelLogin");
    	// The payload is an empty string, so the Unity method name alone tells the receiver that
    	// login was cancelled.
    	Sendunitydata("OnReceiveCancelLogin","");
    }
    
    public static void Sendunity3dNetChange(String netType) {
		Logger.d("send message to Unity3D, OnReceiveNetChange");
		Sendunitydata("OnReceiveNetChange",netType);
	}
    public static void GetCameraPermissionResult(String data) {
		Logger.d("send message to Unity3D, OnReceiveCameraPermission");
		Sendunitydata("OnReceiveCameraPermission",data);
	}
    
    public static void GetAudioPermissionResult(String data) {
		Logger.d("send message to Unity3D, OnReceiveAudioPermission");
		Sendunitydata("OnReceiveAudioPermission",data);
	}
    
    public static void GetBrightnessPermissionResult(String data) {
    	Logger.d("send message to Unity3D, OnReceiveBrightnessPermission");
    	Sendunitydata("OnReceiveBrightnessPermission",data);
    }

	public static void Sendunity3dShareToWX(String data) {
		Logger.d("send message to Unity3D, OnReceiveShareToWXCallBack, data=" + data);
		Sendunitydata("OnReceiveShareToWXCallBack", data);
	}
	
	public static void Sendunity3dSdkInitStatus(String data) {
		Logger.d("send message to Unity3D,Sendunity3dSdkInitStatus, data=" + data);
		Sendunitydata("OnReceiveSdkInitStatus", data);
	}
	
	static void Sendunitydata(final String method,final String data) {
		// runOnUiThread runs the Runnable at once if the caller is already on the UI thread and
		// queues it otherwise, so the send may happen after this method returns.
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						try {
							// "Game" is the name of the Unity GameObject that receives the
							// message, and method names the C# method on it that gets data as its
							// one string argument.
							UnityPlayer.UnitySendMessage("Game", method, data);
						} catch (UnsatisfiedLinkError err) {
							Logger.d("xxxxxxxxxxxxxx Sendunitydata UnsatisfiedLinkError:" + err.toString());
						} catch (Exception e) {
							// Other failures are logged with only the method name, and the payload
							// is not logged.
							Logger.d("send message to Unity3D error:" + method);
						}
					}
				});
	}
}
