// Stand-in for xUtils 2 (com.lidroid.xutils), which is not on Maven Central: only the LogUtils.e(String)
// that the app calls, handed on to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg) {
        // The tag is fixed here. xUtils builds it from the calling class, method and line.
        Log.e("LogUtils", msg);
    }
}
