package com.jalderio.mus.plugin;

import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQAppConfig;

public class UnityPlugin {

    /** "gid__pid" from the 37 SDK's app config, which its init reads. */
    public static String GetGid() {
        SQAppConfig config = SQwanCore.getInstance().getAppConfig();
        return config.getGameid() + "__" + config.getPartner();
    }
}
