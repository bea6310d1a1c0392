/*
 * Receives WeChat's callback intent, hands it to WeChatLibModule.handleIntent, then finishes
 * immediately without showing any UI.
 */
package com.alnedex.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.wechatlib.WeChatLibModule;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatLibModule.handleIntent(getIntent());
        finish();
    }

}
