// Stand-in for the Maticoo SDK init configuration (app key and log flag are accepted).
package com.maticoo.sdk;

public class InitConfiguration {
    public static class Builder {
        public Builder appKey(String appKey) {
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration();
        }
    }
}
