package com.sqwan.msdk.api.tool;

import android.graphics.Bitmap;

/** Stand-in for the 37 SDK's screenshot listener: the game hands the SDK a picture of its screen. */
public interface IScreenshotListener {
    Bitmap createScreenshot();
}
