/*
 * Immutable ad view settings, a mute flag and a layout gravity, built through the nested Builder,
 * which defaults to unmuted and Gravity.START.
 */
package ads.wrapper;

import android.view.Gravity;

public final class AdViewOptions {

    private final boolean startMuted;

    private final int gravity;

    /**
     * The values are copied here, so later setter calls on the same builder don't change this
     * instance.
     */
    public AdViewOptions(Builder builder) {
        this.startMuted = builder.startMuted;
        this.gravity = builder.gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean getStartMuted() {
        return startMuted;
    }

    public static final class Builder {

        private boolean startMuted;

        private int gravity = Gravity.START;

        public AdViewOptions build() {
            return new AdViewOptions(this);
        }

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }
    }
}
