package listener;

/**
 * Callback for icon ad rewards (GSpace orders).
 */
public interface IconListener {
    void onReward(String reward);
}
