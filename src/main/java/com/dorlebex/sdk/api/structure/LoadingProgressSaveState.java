/*
 * Parcelable view state that adds a progress value to the superclass state. writeToParcel writes
 * the super state and then the long, the private Parcel constructor reads them back in the same
 * order, and CREATOR is what the framework uses to rebuild the state.
 */
package com.dorlebex.sdk.api.structure;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of the loading progress view: the progress value.
 */
public class LoadingProgressSaveState extends View.BaseSavedState {
    public long progress;

    public LoadingProgressSaveState(Parcelable superState) {
        super(superState);
    }

    private LoadingProgressSaveState(Parcel in) {
        super(in);
        // This read must come after super(in) to match the order in writeToParcel.
        progress = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(progress);
    }

    public static final Parcelable.Creator<LoadingProgressSaveState> CREATOR = new Parcelable.Creator<LoadingProgressSaveState>() {
        @Override
        public LoadingProgressSaveState createFromParcel(Parcel in) {
            return new LoadingProgressSaveState(in);
        }

        @Override
        public LoadingProgressSaveState[] newArray(int size) {
            return new LoadingProgressSaveState[size];
        }
    };
}
