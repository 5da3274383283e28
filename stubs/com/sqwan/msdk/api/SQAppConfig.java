package com.sqwan.msdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in for the 37 SDK's app config: the app's gid and pid, from its manifest's meta-data. */
public class SQAppConfig {
    private final String gameid;
    private final String partner;

    public SQAppConfig(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            gameid = String.valueOf(meta.get("gid"));
            partner = String.valueOf(meta.get("pid"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getGameid() {
        return gameid;
    }

    public String getPartner() {
        return partner;
    }
}
