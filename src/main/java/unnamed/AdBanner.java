package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The banner ad settings that AdRequest reads: the MIDlet, and the ad request's
 * address, taken from the descriptor's Ad-Server-URL.
 */
public class AdBanner {

    public static MIDlet midlet;
    public static String adUrl;
    public static String queryParams;

    public AdBanner(MIDlet midlet, Hashtable details) {
        AdBanner.midlet = midlet;
        queryParams = "appId=" + details.get("appId");
        adUrl = midlet.getAppProperty("Ad-Server-URL") + "?" + queryParams;
    }
}
