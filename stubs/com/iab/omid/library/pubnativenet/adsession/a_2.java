// Stand-in for the OMID SDK's ad session (obfuscated name a_2): an id and a state publisher that keeps
// the session events (a) and state updates (b) it is given so that a test can read them.
package com.iab.omid.library.pubnativenet.adsession;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final String adSessionId;
    private final StatePublisher statePublisher = new StatePublisher();

    public a_2(String adSessionId) {
        this.adSessionId = adSessionId;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public StatePublisher getAdSessionStatePublisher() {
        return statePublisher;
    }

    public static class StatePublisher {
        /** Each (event name, timestamp) given to a(), in order. */
        public final List<Object[]> events = new ArrayList<>();
        /** Each (state json, timestamp) given to b(), in order. */
        public final List<Object[]> states = new ArrayList<>();

        public void a(String eventName, long timestamp) {
            events.add(new Object[]{eventName, timestamp});
        }

        public void b(String state, long timestamp) {
            states.add(new Object[]{state, timestamp});
        }
    }
}
