package app.event;

import java.util.LinkedList;
import java.util.List;

import app.event.payload.EventPayload;

/**
 * The engine behind {@link Tracker}: hands events to the {@link ReportQueue}, which posts them to the server.
 * While the app is paused, events that need not go at once are held until it resumes or is flushed.
 */
class SessionEngine implements ReportListener {
    private final ReportQueue queue;
    private final List<ReportEvent> heldEvents = new LinkedList<>();
    private boolean enabled = true;
    private boolean paused = false;

    SessionEngine() {
        queue = new ReportQueue();
        queue.init();
    }

    @Override
    public void addEvent(String eventName, EventPayload eventPayload, boolean sync) {
        if (!enabled) {
            return;
        }
        synchronized (heldEvents) {
            if (paused && !sync) {
                heldEvents.add(new ReportEvent(eventName, eventPayload));
                return;
            }
        }
        queue.enqueue(eventName, eventPayload);
    }

    // sends what is held and what waits in the queue
    @Override
    public void onStart() {
        releaseHeld();
        queue.scheduleMessage(1);
    }

    // server url or login changed: retry what waits in the queue
    @Override
    public void onStop() {
        queue.scheduleMessage(1);
    }

    @Override
    public void onExit() {
        onStart();
    }

    @Override
    public void onPause() {
        synchronized (heldEvents) {
            paused = true;
        }
    }

    @Override
    public void onResume() {
        synchronized (heldEvents) {
            paused = false;
        }
        onStart();
    }

    @Override
    public void setEnabled(boolean onOff) {
        enabled = onOff;
    }

    private void releaseHeld() {
        List<ReportEvent> held;
        synchronized (heldEvents) {
            held = new LinkedList<>(heldEvents);
            heldEvents.clear();
        }
        for (ReportEvent event : held) {
            queue.enqueue(event.getContent(), event.getPayload());
        }
    }
}
