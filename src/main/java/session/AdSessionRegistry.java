package session;

import com.iab.omid.library.pubnativenet.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/** Holds the open OMID ad sessions that the app.jobs tasks publish to. */
public class AdSessionRegistry {

    private static final AdSessionRegistry instance = new AdSessionRegistry();

    private final ArrayList<a_2> adSessions = new ArrayList<a_2>();

    public static AdSessionRegistry getInstance() {
        return instance;
    }

    public Collection<a_2> getAdSessions() {
        return Collections.unmodifiableCollection(adSessions);
    }

    private AdSessionRegistry() {
    }
}
