// Stand-in for the ad network's full-screen ad: it shows no ad and hands back
// to the game at once through AppLifecycle.
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class AdWrapper {

    public AdWrapper(MIDlet midlet, Hashtable adDetails) {
        String showAt = (String) adDetails.get("showAt");
        AppLifecycle app = (AppLifecycle) midlet;
        if ("start".equals(showAt)) {
            app.constructorMainApp();
            app.startMainApp();
        } else if ("mid".equals(showAt)) {
            app.resumeMainApp();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
