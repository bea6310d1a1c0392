/*
 * Exposes Android package, window and intent operations to React Native JavaScript under the
 * module name "NativeHelper". Every method catches its own exceptions, and results reach
 * JavaScript only through the passed callbacks, so a failure can leave a callback uncalled. Window
 * changes and activity launches are posted to the current activity's UI thread. The success or
 * error callback for a launch is invoked from inside that posted task.
 */
package com.alnedex.nativemodules;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

public class NativeHelper extends ReactContextBaseJavaModule {

    public NativeHelper() {
    }

    /**
     * Used with a bridge context, which getReactApplicationContext depends on; the no-argument
     * constructor sets none.
     */
    public NativeHelper(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name, so changing it breaks JS callers.
        return "NativeHelper";
    }

    @ReactMethod
    public void getVersionInfo(Callback callback) {
        try {
            ReactApplicationContext mContext = getReactApplicationContext();
            PackageManager packageManager = mContext.getPackageManager();
            // Flag 0 requests no extra package details; only versionName and versionCode are read.
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            JSONObject obj = new JSONObject();
            obj.put("versionName", packageInfo.versionName);
            obj.put("versionCode", packageInfo.versionCode);
            // The callback receives a JSON string that JS must parse, for example
            // {"versionName":"1.1.1","versionCode":1000020}.
            callback.invoke(obj.toString());
        } catch (Exception e) {
            // On failure the callback is never invoked, so a JS caller waiting on it gets no
            // reply.
            Log.e("VersionInfoError", e.getMessage());
        }
    }

    @ReactMethod
    public void getChannelInfo(Callback callback) {
        try {
            ReactApplicationContext mContext = getReactApplicationContext();
            PackageManager packageManager = mContext.getPackageManager();
            // GET_META_DATA is required for appInfo.metaData to be filled in from the manifest.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the "channel" manifest meta-data entry; if the manifest has no meta-data,
            // metaData is null and the catch runs without invoking the callback.
            String channelName = appInfo.metaData.getString("channel");
            callback.invoke(channelName);
        } catch (Exception e) {
            Log.e("ChannelInfoError", e.getMessage());
        }
    }

    @ReactMethod
    public void keepScreenOn(boolean openScreenOn) {
        try {
            // With no current activity, getCurrentActivity() returns null and the resulting
            // exception is swallowed, so nothing changes.
            getCurrentActivity().runOnUiThread(() -> {
                try {
                    Window window = getCurrentActivity().getWindow();
                    // true keeps the display on while this window is visible; false removes the
                    // flag.
                    if (openScreenOn) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                  } catch (Exception e) {
                  }
            });
          } catch (Exception e) {
          }
    }

    @ReactMethod
    public void launchAppDetailPage(String url, Callback successCallback, Callback errorCallback) {
        try {
            // If there is no current activity, the exception is caught below and reported through
            // errorCallback.
            getCurrentActivity().runOnUiThread(() -> {
                try {
                    Uri openUrl = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, openUrl);
                    // resolveActivity checks that some app can handle the URL, so startActivity is
                    // only attempted when a handler exists.
                    if (intent.resolveActivity(getReactApplicationContext().getPackageManager()) != null) {
                        getCurrentActivity().startActivity(intent);
                        successCallback.invoke();
                    } else {
                        errorCallback.invoke();
                    }
                } catch (Exception e) {
                    // Exceptions inside the UI task are only logged; neither callback fires.
                    Log.e("launchAppDetailPageError", e.getMessage());
                }
            });
          } catch (Exception e) {
            errorCallback.invoke();
          }
    }

    @ReactMethod
    public void openLocalAllStore(String url, String packageName, Callback successCallback, Callback errorCallback) {
      try {
          getCurrentActivity().runOnUiThread(() -> {
          try {
              Uri openUrl = Uri.parse(url);
              Intent intent = new Intent(Intent.ACTION_VIEW, openUrl);
              // Restricting the intent to packageName makes resolution succeed only if that
              // specific app can handle the URL.
              intent.setPackage(packageName);
              
              if (intent.resolveActivity(getReactApplicationContext().getPackageManager()) != null) {
                  getCurrentActivity().startActivity(intent);
                  successCallback.invoke();
              } else {
                errorCallback.invoke();
              }
          } catch (Exception e) {
              // Failures inside the UI task reach JavaScript with the exception message, while a
              // missing handler calls errorCallback with no argument.
              errorCallback.invoke(e.getMessage());
              Log.e("launchAppDetailPageError", e.getMessage());
          }
      });
    } catch (Exception e) {
        errorCallback.invoke(e.getMessage());
    }
  }

}
