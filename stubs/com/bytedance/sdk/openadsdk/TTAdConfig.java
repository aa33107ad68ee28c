/*
 * A plain stand-in, in stubs/, for the Pangle ad SDK (an ad service, not rebuilt here): no ad
 * network, just enough for the app's code to run. See TTAdManager for what it answers.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
