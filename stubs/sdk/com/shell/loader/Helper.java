// Stand-in for the drone SDK's loader: on a device it loads the SDK's classes through a native loader; here it only records the application it was installed into.
package com.shell.loader;

import android.app.Application;
import android.util.Log;

public final class Helper {
    public static Application installedApplication;

    private Helper() {
    }

    public static void install(Application app) {
        installedApplication = app;
        Log.i("Helper", "install: " + app);
    }
}
