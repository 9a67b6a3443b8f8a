/*
 * Callbacks an app implements for being constructed, started and resumed.
 */
package unnamed;

public interface AppLifecycle {
    void constructorMainApp();
    void startMainApp();
    void resumeMainApp();
}
