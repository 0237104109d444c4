/*
 * Data holder for one icon slot's configuration and the list of its networks, filled through
 * setters. Each limit starts at -1 and keeps that value until a setter replaces it. Nothing in
 * this class checks the values or applies the limits.
 */
package config;

import java.util.List;

/**
 * Configuration of one mediation icon slot: its id, total impression limit,
 * the interval between shows and the networks of its waterfall.
 */
public class AdConfig {
    private String id;
    /**
     * Starts at -1 and stays so until setImpressionLimit is called. Like intervalSeconds, it is
     * stored as given with no range check.
     */
    private int impressionLimit = -1;
    private int intervalSeconds = -1;
    /**
     * Null until setNetworks is called. The list reference is stored as given, so later changes to
     * the caller's list show through here.
     */
    private List<Network> networks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImpressionLimit() {
        return impressionLimit;
    }

    public void setImpressionLimit(int impressionLimit) {
        this.impressionLimit = impressionLimit;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public List<Network> getNetworks() {
        return networks;
    }

    public void setNetworks(List<Network> networks) {
        this.networks = networks;
    }

    /**
     * One network of the slot: its type, unit id and caps.
     */
    public static class Network {
        /**
         * The network's own unit id, held apart from the slot id in the outer class.
         */
        private String id;
        private String type;
        /**
         * Per-network caps that start at -1 until set, like the slot's limits, and are stored
         * unchecked.
         */
        private int impressionLimit = -1;
        private int clickLimit = -1;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getImpressionLimit() {
            return impressionLimit;
        }

        public void setImpressionLimit(int impressionLimit) {
            this.impressionLimit = impressionLimit;
        }

        public int getClickLimit() {
            return clickLimit;
        }

        public void setClickLimit(int clickLimit) {
            this.clickLimit = clickLimit;
        }
    }
}
