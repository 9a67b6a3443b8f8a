/*
 * MIDlet that ties the splash, menu and game canvases to wrapper ads and banners from the unnamed
 * ad library, whose callbacks it implements. constructorMainApp builds the three screens and a
 * repeating timer task. It must run before startMainApp, showMenu, startGame and showMidBillboard,
 * which all use those screens. currentScreen records the shown screen (0 splash, 1 menu, 2 game)
 * so showMidBillboard can store the screen that resumeMainApp returns to. Received image ads go
 * into the static adImgV, which MenuCanvas draws in its strips.
 */
package src;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdBanner;
import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdWrapper;
import unnamed.AppLifecycle;

/**
 * The Class Sucker.
 */
public class Sucker  extends MIDlet implements AdListener,AppLifecycle {

    private SplashCanvas splashScreen;
    private MenuCanvas menuScreen;
    private RacingCanvas gameScreen;

    /** The app timer. */
    private Timer appTimer;


    /** The app timer speed. */
    public static  int AppTimerSpeed = 200;
    public static final int ad1 = 1;
    public static final int ad2 = 2;
    public static int adStat =1;

    public Displayable vservDisplayableMidWrapper;
    public AdRequest vservAdBanner;
    public static Image adImgV ;
    public String strAdVser;
    public static boolean showBillboards = true;
    public static int currentScreen=0;

    // Add your Banner and Wrapper IDs from VSERV AD

    public String BannerID= "YOUR_BANNER_ID"; //Replace this
    public String WrapperID = "YOUR_WRAPPER_ID"; //Replace this


    /**
     * Requests a start-position wrapper ad that is not mandatory to view, with a proceedTime of
     * 30.
     */
    public void startApp() {
        Hashtable adDetails = new Hashtable();
        adDetails.put ("zoneId", WrapperID  );
        adDetails.put ("showAt", "start");
        adDetails.put ("viewMandatory", "false");
        adDetails.put ("proceedTime", "30");
        new AdWrapper(this,adDetails);
    }




    /* (non-Javadoc)
     * @see AdListener#vservAdReceived(java.lang.Object)
     */
    public void vservAdReceived(Object vservAdView) {
        // Image ads replace the menu logo through adImgV; text ads are only kept in strAdVser.
        if(((AdRequest)vservAdView).getAdType().equals("image")){

            adImgV = (Image)((AdRequest)vservAdView).getAdContent();



        }else if(((AdRequest)vservAdView).getAdType().equals("text")){
            strAdVser = (String)((AdRequest)vservAdView).getAdContent();

        }

    }

    /* (non-Javadoc)
     * @see AdListener#vservAdFailed(java.lang.Object)
     */
    public void vservAdFailed(Object vservAdView) {

    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }


    public void showMenu() {
        currentScreen=1;
        menuScreen.reset();
        Display.getDisplay( this ).setCurrent( menuScreen );
    }

    public void startGame() {
        currentScreen=2;
        gameScreen.startGame();

        Display.getDisplay( this ).setCurrent(gameScreen);
    }

    public void resumeMainApp(){

        Display.getDisplay( this ).setCurrent(vservDisplayableMidWrapper);
    }
    
    /**
     * Call to load ADs
     */
    public void VadRequest(){
        // Each call replaces vservAdBanner; MenuCanvas reads its actionAvailable flag, so this
        // must run before those menu actions.
        vservAdBanner =new AdRequest(this);
        vservAdBanner.startLoading();
    }

    public void constructorMainApp(){


        splashScreen = new SplashCanvas(this);
        menuScreen = new MenuCanvas(this);
        gameScreen = new RacingCanvas(this);




        // The null check stops a second call from starting another timer; the task first runs
        // after 10 ms and then every AppTimerSpeed ms.
        if (appTimer == null) {
            appTimer = new Timer();
            appTimer.schedule(new AdTimerTask(this, splashScreen,menuScreen,gameScreen), 10, AppTimerSpeed);
        }


    }


    public void startMainApp() {
        currentScreen=0;
        adStat=ad1;
        Display.getDisplay( this ).setCurrent(splashScreen);
        Hashtable bannerDetails  = new Hashtable();
        bannerDetails.put ("appId", BannerID );
        new AdBanner(this,bannerDetails);
        VadRequest();
    }

    public void showMidBillboard(){


    	// If currentScreen is none of 0 to 2, the previous vservDisplayableMidWrapper is kept.
    	if(currentScreen==1){
    		vservDisplayableMidWrapper = menuScreen;
    	}else if(currentScreen==2){
    		vservDisplayableMidWrapper = gameScreen;
    	}else if(currentScreen==0){
    		vservDisplayableMidWrapper = splashScreen;
        }

        Hashtable adDetails = new Hashtable();

        adDetails.put ("zoneId", WrapperID );
        adDetails.put ("showAt", "mid");
        adDetails.put ("viewMandatory", "false");
        adDetails.put ("proceedTime", "15");
        new AdWrapper( this, adDetails);

    }

    /**
     * Exit only requests an end-position wrapper ad; this method does not call destroyApp itself.
     */
    public void exitApp(){
        Hashtable adDetails = new Hashtable();

        adDetails.put ("zoneId", WrapperID );
        adDetails.put ("showAt", "end");
        adDetails.put ("viewMandatory", "false");
        adDetails.put ("proceedTime", "30");
        new AdWrapper( this,adDetails);
    }

}
