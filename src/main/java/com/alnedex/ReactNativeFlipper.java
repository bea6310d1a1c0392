/*
 * Supplies a Flipper initialization entry point that does nothing, so callers can invoke it
 * harmlessly.
 */
package com.alnedex;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    // no-op flipper
  }
}
