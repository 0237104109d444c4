/*
 * Passes each received JSON array unchanged to one AdManager configuration call, so parsing,
 * validation and what happens on null or malformed input all rest with AdManager; this class
 * stores nothing.
 */
package networks;

import org.json.JSONArray;

import sdk.AdManager;

/**
 * Configuration entries of the mediation networks, kept by {@link AdManager}.
 */
public class MediationNetworks {

    public static void loadSdkConfig(JSONArray config) {
        AdManager.configure(config);
    }

    public static void loadPlacementConfig(JSONArray config) {
        AdManager.configureNetworks(config);
    }

    public static void loadRewardConfig(JSONArray config) {
        AdManager.setIconPlacements(config);
    }

    public static void loadAdsIconConfig(JSONArray config) {
        AdManager.setIconConfig(config);
    }
}
