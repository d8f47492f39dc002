package com.taobao.weex;

import android.content.Intent;

/**
 * Stand-in for the Weex host's engine (the host app loads this module; it is not served):
 * only the module base class that MQServiceWXModule extends.
 */
public class WXSDKEngine {

    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public abstract void destroy();
    }
}
