/*
 * Contract for an event reporter: adding events with a sync flag, lifecycle callbacks and turning
 * reporting on or off.
 */
package app.event;

import app.event.payload.EventPayload;

public interface ReportListener {
    void addEvent(String eventName, EventPayload eventPayload, boolean sync);

    void onStart();

    void onStop();

    void onExit();

    void onPause();

    void onResume();

    void setEnabled(boolean onOff);
}
