package com.sqwan.msdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sqwan.msdk.api.SQAppConfig;
import com.sqwan.msdk.api.SQResultListener;
import com.sqwan.msdk.api.tool.IScreenshotListener;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the 37 SDK's SQwanCore (sign-in, billing and the SDK's own dialogs are not part of
 * this project). It records each call with its values, the last of each name, for its reader.
 * Init and login answer at once, login with a token of its own and the app config's gid and pid,
 * unless its reader sets {@link #fail}; pay always answers unpaid; the exit dialog is a plain
 * dialog whose buttons answer the listener; the listeners it is handed are fired by its reader.
 */
public class SQwanCore {
    private static final SQwanCore instance = new SQwanCore();

    public final Map<String, List<Object>> calls = new LinkedHashMap<>();
    /** When set, init and login answer with a failure. */
    public boolean fail;

    private SQAppConfig config;
    private SQResultListener switchAccountListener;
    private SQResultListener backToGameLoginListener;
    private IScreenshotListener screenshotListener;

    public static SQwanCore getInstance() {
        return instance;
    }

    private void record(String name, Object... values) {
        calls.put(name, Arrays.asList(values));
    }

    public static void sendLog(String log) {
        instance.record("sendLog", log);
    }

    public void setDebug(boolean debug) {
        record("setDebug", debug);
    }

    public void init(Context context, String appkey, SQResultListener listener) {
        record("init", appkey);
        config = new SQAppConfig(context);
        if (fail) {
            listener.onFailture(-1, "init failed");
        } else {
            listener.onSuccess(new Bundle());
        }
    }

    public SQAppConfig getAppConfig() {
        return config;
    }

    public void login(Context context, SQResultListener listener) {
        record("login");
        answerLogin(listener);
    }

    public void changeAccount(Context context, SQResultListener listener) {
        record("changeAccount");
        answerLogin(listener);
    }

    private void answerLogin(SQResultListener listener) {
        if (fail) {
            listener.onFailture(-1, "login failed");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("token", UUID.randomUUID().toString().replace("-", ""));
        bundle.putString("gid", config.getGameid());
        bundle.putString("pid", config.getPartner());
        listener.onSuccess(bundle);
    }

    public void pay(Context context, String orderId, String productName, String productDesc, String serverId, String serverName,
                    String params, String roleId, String roleName, String remark, int roleLevel, float price,
                    int ratio, SQResultListener listener) {
        record("pay", orderId, productName, productDesc, serverId, serverName, params, roleId, roleName, remark, roleLevel, price, ratio);
        listener.onFailture(-1, "unpaid");
    }

    public void creatRoleInfo(Map<String, String> info) {
        record("creatRoleInfo", info);
    }

    public void submitRoleInfo(Map<String, String> info) {
        record("submitRoleInfo", info);
    }

    public void upgradeRoleInfo(Map<String, String> info) {
        record("upgradeRoleInfo", info);
    }

    public void showExitDailog(Context context, final SQResultListener listener) {
        record("showExitDailog");
        new AlertDialog.Builder(context)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.onSuccess(new Bundle()))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onFailture(0, "cancel"))
                .show();
    }

    public void performFeature(Context context, String feature, String content, SQResultListener listener) {
        record("performFeature", feature, content);
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        switchAccountListener = listener;
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
    }

    public void setScreenshotListener(IScreenshotListener listener) {
        screenshotListener = listener;
    }

    /** The player switches account from the SDK's floating window. */
    public void switchAccount() {
        answerLogin(switchAccountListener);
    }

    /** The SDK goes back to the game's login. */
    public void backToGameLogin() {
        backToGameLoginListener.onSuccess(new Bundle());
    }

    /** The SDK asks the game for a screenshot; this blocks until the game hands it one. */
    public Bitmap screenshot() {
        return screenshotListener.createScreenshot();
    }

    public void onStart() {
        record("onStart");
    }

    public void onRestart() {
        record("onRestart");
    }

    public void onResume() {
        record("onResume");
    }

    public void onPause() {
        record("onPause");
    }

    public void onStop() {
        record("onStop");
    }

    public void onDestroy() {
        record("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult", requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent", intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult", requestCode, Arrays.asList(permissions));
    }
}
