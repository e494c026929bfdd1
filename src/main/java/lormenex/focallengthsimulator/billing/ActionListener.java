package lormenex.focallengthsimulator.billing;

/**
 * What the billing side calls back on the activity.
 */
public interface ActionListener {
    /**
     * Called on each purchases report, so the ads are shown or hidden as the purchases say.
     */
    void loadAd();
}
