// Stand-in for the GoldSource SDK's debug settings (the flags are accepted).
package com.ironsource.conf;

public class DebugSettings {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setAssetsDex(boolean assetsDex) {
            return this;
        }

        public Builder setDevicePkgsDisable(boolean devicePkgsDisable) {
            return this;
        }

        public DebugSettings build() {
            return new DebugSettings();
        }
    }
}
