// Stand-in for the AdFly SDK configuration (app key and secret are accepted).
package com.adfly.sdk.core;

public class SdkConfiguration {
    public static class Builder {
        public Builder appKey(String appKey) {
            return this;
        }

        public Builder appSecret(String appSecret) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
