package com.sqwan.msdk.api;

import android.os.Bundle;

/** Stand-in for the 37 SDK's result listener: how each SDK call answers. */
public interface SQResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
