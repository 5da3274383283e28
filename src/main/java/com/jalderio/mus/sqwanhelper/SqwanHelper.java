/*
 * Connects the Unity game to the SQwanCore SDK, always against UnityPlayer.currentActivity. init
 * registers the SDK's init, floating-window account-switch, back-to-login and screenshot
 * listeners, and the other public methods wrap login, payment, account change, exit and role
 * reporting. Results go back to Unity through PluginCallback, with account data packed as
 * token_gid_pid. The init outcome is kept in the static SDK_INIT_STATUS, which isInitOk reads.
 * Screenshots use a handshake on mLock: the SDK's calling thread waits while a delayed runnable on
 * mHandler captures the screen into mScreenCaptureBitmap and then wakes it.
 */
package com.jalderio.mus.sqwanhelper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.jalderio.mus.newplugin.PluginCallback;
import com.jalderio.mus.newplugin.UnityInterface;
import com.jalderio.mus.newplugin.UnityInterfaceImp;
import com.jalderio.mus.util.Logger;
import com.jalderio.mus.util.ScreenCaptureUtils;
import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQResultListener;
import com.sqwan.msdk.api.tool.IScreenshotListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class SqwanHelper {


    //state 初始化状态
    public static volatile int SDK_INIT_STATUS = 0;//0不成功，1成功
    /**
     * Built in the static initializer, so mHandler below binds to the Looper of whichever thread
     * first loads this class. A plain Handler() throws if that thread has no Looper.
     */
    public static SqwanHelper instance = new SqwanHelper();
    private static String appkey = "YOUR_APP_KEY";


    /**
     * Monitor shared by createScreenshot, which waits on it, and the capture runnable, which
     * notifies it.
     */
    private Object mLock = new Object();
    /**
     * Holds the most recent capture. It is written by the runnable in GameScreenCapture and read
     * by createScreenshot.
     */
    private Bitmap mScreenCaptureBitmap;
    private Handler mHandler = new Handler();

    public boolean isInitOk() {
        return SDK_INIT_STATUS == 1;
    }

    //初始化
    public void init() {
        // Reset first so isInitOk reports false until a fresh onSuccess arrives, including when
        // init is called again.
        SDK_INIT_STATUS = 0;
        Logger.d("UnityPlayer.currentActivity:" + UnityPlayer.currentActivity);
        SQwanCore.getInstance().init(UnityPlayer.currentActivity, appkey, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                SDK_INIT_STATUS = 1;
                Logger.d("37SDK初始化完成");
                // On success, this one gid combined with isJJPlatformNeedRestart() triggers an
                // application restart, and Unity is not sent "1". In every other case Unity
                // receives "1".
                if (UnityInterface.getGid().equals("1006471__318") && UnityInterfaceImp.instance.isJJPlatformNeedRestart()) {
                    UnityInterfaceImp.instance.restartApplicationForJJ();
                } else {
                    PluginCallback.Sendunity3dSdkInitStatus("1");
                }

            }

            @Override
            public void onFailture(int i, String s) {
                SDK_INIT_STATUS = 0;
                Logger.d("37SDK初始化失败" + s);
                PluginCallback.Sendunity3dSdkInitStatus("0");
            }
        });


        // 37切换账号
        SQwanCore.getInstance().setSwitchAccountListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Logger.d("悬浮窗切换账号成功:\n token:" + bundle.getString("token") + "\n gid:" + bundle.getString("gid") + "\n pid:" + bundle.getString("pid"));
                // Unity gets the new account as token_gid_pid. For example, token "abc", gid "12"
                // and pid "3" give "abc_12_3". A missing key contributes the text "null" in its
                // slot.
                PluginCallback.Sendunity3dChangeAccount(bundle.getString("token") + "_" + bundle.getString("gid") + "_" + bundle.getString("pid"));
            }

            @Override
            public void onFailture(int i, String s) {
                Logger.d("悬浮窗切换账号失败:\n code:" + i + "  msg:" + s);

            }
        });

        // SDK返回游戏登录回调
        SQwanCore.getInstance().setBackToGameLoginListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Logger.d("ListenerBackToGameLogin onSuccess");
                // Returning to the game's login from the SDK is reported to Unity as a cancelled
                // login. Failures are only logged.
                PluginCallback.Sendunity3dCancelLogin();
            }

            @Override
            public void onFailture(int i, String s) {
                Logger.d("setBackToGameLoginListener fail code: " + i + "  msg:" + s);
            }
        });

        // 截屏回调
        SQwanCore.getInstance().setScreenshotListener(new IScreenshotListener() {
            @Override
            public Bitmap createScreenshot() {
                // mLock is held from before the post until wait releases it. The runnable's
                // notifyAll needs the same lock, so the wake-up cannot fire before this thread is
                // waiting.
                synchronized (mLock) {
                    GameScreenCapture();
                    try {
                        // Blocks the calling thread for about one second plus the capture time. If
                        // interrupted, it logs the trace and returns whatever mScreenCaptureBitmap
                        // currently holds, which may be an older capture or null.
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return mScreenCaptureBitmap;
            }
        });

    }


    /**
     * 截屏
     */
    private void GameScreenCapture() {
        // Runs the capture 1000 ms later on mHandler's Looper thread, not on the thread that asked
        // for the screenshot.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Assigned before notifyAll and the lock release, so the woken waiter reads this
                // new bitmap.
                mScreenCaptureBitmap = ScreenCaptureUtils.captureScreen(UnityPlayer.currentActivity);
                synchronized (mLock) {
                    mLock.notifyAll();
                }
            }
        }, 1000);
    }


    // 登录
    public void Login() {
        SQwanCore.getInstance().login(UnityPlayer.currentActivity, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {


                Logger.d("登录成功:\n token:" + bundle.getString("token") + "\n gid:" + bundle.getString("gid") + "\n pid:" + bundle.getString("pid"));

                // Success sends token_gid_pid. Failure below sends an empty string, which is how
                // Unity tells the two apart.
                PluginCallback.Sendunity3dLoginData(bundle.getString("token") + "_" + bundle.getString("gid") + "_" + bundle.getString("pid"));
            }

            @Override
            public void onFailture(int i, String s) {

                Logger.d("登录失败 msg:" + s + " \n code:" + i);
                PluginCallback.Sendunity3dLoginData("");
            }
        });
    }

    // 充值
    public void Pay(String orderId, String productName, String productDesc, String serverId, String serverName, String params, String roleId, String roleName, String remark, int roleLevel, float price, int ratio) {
        // Only failures are handled here, and they are just logged. A successful payment sends
        // nothing to Unity.
        SQwanCore.getInstance().pay(UnityPlayer.currentActivity, orderId, productName, productDesc, serverId, serverName, params, roleId, roleName, remark, roleLevel, price, ratio, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onFailture(int i, String s) {
                Logger.d("充值失败" + s);
            }
        });
    }


    public void ChangeAccount() {

        SQwanCore.getInstance().changeAccount(UnityPlayer.currentActivity, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Logger.d("主动切换账号成功:\n token:" + bundle.getString("token") + "\n gid:" + bundle.getString("gid") + "\n pid:" + bundle.getString("pid"));
                // A user-initiated change reports through the login-data callback, unlike the
                // floating-window switch, which uses Sendunity3dChangeAccount. Failures are only
                // logged.
                PluginCallback.Sendunity3dLoginData(bundle.getString("token") + "_" + bundle.getString("gid") + "_" + bundle.getString("pid"));
            }


            @Override
            public void onFailture(int i, String s) {
                Logger.d("主动切换账号失败 code:" + i + " msg:" + s);
            }
        });
    }

    public void ShowExit() {

        SQwanCore.getInstance().showExitDailog(UnityPlayer.currentActivity, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {

                // Confirming the exit dialog ends the process with status 0. A failure or cancel
                // does nothing.
                System.exit(0);
            }

            @Override
            public void onFailture(int i, String s) {

            }
        });
    }

    public void CreateRole(String serverId, String serverName, String role_id, String role_name, String role_level, String wallet, String game_group, String vipLevel, String roleCTime) {

        // Parameter names are mapped to the SDK's keys: role_id becomes roleId, wallet becomes
        // balance and game_group becomes partyName.
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("serverId", serverId);
        extraData.put("serverName", serverName);
        extraData.put("roleId", role_id);
        extraData.put("roleName", role_name);
        extraData.put("roleLevel", role_level);
        extraData.put("balance", wallet);
        extraData.put("partyName", game_group);
        extraData.put("vipLevel", vipLevel);
        extraData.put("roleCTime", roleCTime);
        // Role creation has no level-change time of its own, so the value is always "-1".
        extraData.put("roleLevelMTime", "-1");
        Logger.d("CreateRole:\n" + extraData.toString());
        SQwanCore.getInstance().creatRoleInfo(extraData);
    }

    //submitRoleInfo方法参数解析：
    /**
     * serverId：服务器ID
     serverName：服务器名称
     role_id：角色ID
     role_name：角色名称
     role_level：角色等级
     wallet：角色所拥有的货币数
     game_group：游戏公会名称
     vipLevel：角色的vip等级
     roleCTime：角色的创角时间
     roleLevelMTime：角色等级变化时间
     */

    public void SubmitRoleInfo(String serverId, String serverName, String role_id, String role_name, String role_level, String wallet, String game_group, String vipLevel, String roleCTime, String roleLevelMTime) {
        // Uses the same keys as CreateRole, but roleLevelMTime comes from the caller.
        Map<String, String> extraData = new HashMap<String, String>();
        extraData.put("serverId", serverId);
        extraData.put("serverName", serverName);
        extraData.put("roleId", role_id);
        extraData.put("roleName", role_name);
        extraData.put("roleLevel", role_level);
        extraData.put("balance", wallet);
        extraData.put("partyName", game_group);
        extraData.put("vipLevel", vipLevel);
        extraData.put("roleCTime", roleCTime);
        extraData.put("roleLevelMTime", roleLevelMTime);
        Logger.d("SubmitRoleInfo:\n" + extraData.toString());
        SQwanCore.getInstance().submitRoleInfo(extraData);
    }


    public void UpgradeRoleInfo(String serverId, String serverName, String role_id, String role_name, String role_level, String wallet, String game_group, String vipLevel, String roleCTime, String roleLevelMTime) {
        HashMap<String, String> extraData = new HashMap<>();

        extraData.put("serverId", serverId);
        extraData.put("serverName", serverName);
        extraData.put("roleId", role_id);
        extraData.put("roleName", role_name);
        extraData.put("roleLevel", role_level);
        extraData.put("balance", wallet);
        extraData.put("partyName", game_group);
        extraData.put("vipLevel", vipLevel);
        extraData.put("roleCTime", roleCTime);
        extraData.put("roleLevelMTime", roleLevelMTime);

        Logger.d("UpgradeRoleInfo:\n" + extraData.toString());
        // Identical map to SubmitRoleInfo, sent through upgradeRoleInfo instead.
        SQwanCore.getInstance().upgradeRoleInfo(extraData);

    }

    public void SDKLogout() {
        // Shows the same exit dialog and exits the same way as ShowExit.
        SQwanCore.getInstance().showExitDailog(UnityPlayer.currentActivity, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                System.exit(0);
            }

            @Override
            public void onFailture(int i, String s) {
            }
        });
    }

}
