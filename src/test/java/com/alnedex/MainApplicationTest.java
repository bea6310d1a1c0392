/*
 * Checks under Robolectric that the application's React host registers the helper and WeChat
 * modules, and that the helper's methods act as expected. Each test gets a React context resumed
 * on a fresh plain activity, and the helper calls are checked against that activity's window and
 * started intents. Results go through two callbacks that append an "ok" or "err" entry with their
 * arguments to one shared list, which tests compare in call order. addStore installs a fake
 * activity that handles market: view intents, so a test can switch URL resolution from failing to
 * succeeding.
 */
package com.alnedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.WindowManager;

import com.alnedex.nativemodules.NativeHelper;
import com.alnedex.wxapi.WXEntryActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;
import com.wechatlib.WeChatLibModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    private static final String URL = "market://details?id=com.alnedex";

    private final List<String> calls = new ArrayList<>();
    /**
     * Each entry is the label plus Arrays.toString of the arguments, so a call with no arguments
     * records ok[] and one string argument x records ok[x].
     */
    private final Callback ok = args -> calls.add("ok" + Arrays.toString(args));
    private final Callback err = args -> calls.add("err" + Arrays.toString(args));
    private MainApplication app;
    private ReactApplicationContext context;
    private Activity activity;
    private NativeHelper helper;

    @BeforeClass
    public static void loadNoNativeCode() {
        // Stops SoLoader loading real native libraries, which the JVM test run cannot supply.
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        activity = Robolectric.setupActivity(Activity.class);
        // Makes this activity the context's current one before the helper is looked up.
        context.onHostResume(activity);
        helper = (NativeHelper) module("NativeHelper");
    }

    private NativeModule module(String name) {
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
            // TurboReactPackage entries are skipped, so only packages that build modules directly
            // are searched.
            if (reactPackage instanceof TurboReactPackage) continue;
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // The first module whose getName matches exactly is returned.
                if (module.getName().equals(name)) return module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    private void addStore() {
        ComponentName store = new ComponentName("com.store", "com.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // Registers the component first, so the filter below has an activity to attach to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    @Test
    public void startRegistersNativeHelperAndWeChat() {
        assertTrue(module("NativeHelper") instanceof NativeHelper);
        assertTrue(module("RCTWeChat") instanceof WeChatLibModule);
    }

    @Test
    public void versionAndChannelComeFromTheManifest() {
        helper.getVersionInfo(ok);
        helper.getChannelInfo(ok);
        // Version info arrives as one JSON string argument and the channel as one plain string,
        // both taken from the test build.
        assertEquals(Arrays.asList("ok[{\"versionName\":\"1.1.1\",\"versionCode\":1000020}]", "ok[huawei]"), calls);
    }

    @Test
    public void keepScreenOnSetsThenClearsTheFlag() {
        helper.keepScreenOn(true);
        // A nonzero result of masking the flags means the keep-screen-on bit is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        helper.keepScreenOn(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void launchAppDetailPageOpensOnlyWhenAnAppHandlesTheUrl() {
        // No handler is registered yet, so this call records err[] and starts nothing, and the
        // started intent checked below comes from the second call.
        helper.launchAppDetailPage(URL, ok, err);
        addStore();
        helper.launchAppDetailPage(URL, ok, err);
        assertEquals(Arrays.asList("err[]", "ok[]"), calls);
        assertEquals(Uri.parse(URL), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void openLocalAllStoreOpensOnlyInTheNamedApp() {
        addStore();
        helper.openLocalAllStore(URL, "com.store", ok, err);
        assertEquals("com.store", shadowOf(activity).getNextStartedActivity().getPackage());
        // The named package has no handler, so this records err[], and the null URL on the next
        // line records err[uriString].
        helper.openLocalAllStore(URL, "com.absent", ok, err);
        helper.openLocalAllStore(null, "com.store", ok, err);
        assertEquals(Arrays.asList("ok[]", "err[]", "err[uriString]"), calls);
    }

    @Test
    public void weChatAnswerReachesTheWeChatApi() {
        WeChatLibModule weChat = (WeChatLibModule) module("RCTWeChat");
        weChat.initialize();
        weChat.registerApp("wx0123456789abcdef", "https://app.example/", ok);
        // The entry activity gets an intent with no WeChat payload, so it should finish at once
        // after the SDK logs that the intent did not come from WeChat.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        assertTrue(entry.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.contains("intent not from weixin msg")));
    }
}
