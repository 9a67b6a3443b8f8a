/*
 * Callbacks taking the ad view object: one on success, one on failure.
 */
package unnamed;

public interface AdListener {
    void vservAdReceived(Object vservAdView);
    void vservAdFailed(Object vservAdView);
}
