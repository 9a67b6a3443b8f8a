/*
 * Starts stubs/AdServer.java as a separate Java process, collects what it prints in serverOutput,
 * and drives the running MIDlet's menu to check the banner ads it loads and what the top strip
 * opens for each. The server hands out its ad files in sorted order, one per request, so the tests
 * run in name order and each one continues the rotation where the last left off. The request
 * helper keeps asking until the wanted ad arrives.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The banner ads, from the ad server stand-in in stubs/, as the game shows them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest
{
   private static Process server;
   /**
    * A StringBuffer, because the reader thread appends while the test threads search it.
    */
   private static final StringBuffer serverOutput = new StringBuffer();
   private static Sucker midlet;
   private static MenuCanvas menu;

   @BeforeClass
   public static void startTheAdServerAndThePhone() throws Exception
   {
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      server = new ProcessBuilder(java, "stubs/AdServer.java").redirectErrorStream(true).start();
      // Reads the server's output on its own thread until the stream ends, so every printed line
      // can be searched.
      new Thread(() -> {
         try (BufferedReader lines = new BufferedReader(new InputStreamReader(server.getInputStream())))
         {
            for (String line; (line = lines.readLine()) != null;)
            {
               serverOutput.append(line).append('\n');
            }
         }
         catch (Exception e)
         {
         }
      }).start();
      // The server prints this only after it has started, so the phone starts only once ad
      // requests can be answered.
      assertTrue(Phone.waitFor(20000, () -> serverOutput.indexOf("ad server on") >= 0));

      midlet = Phone.start();
      menu = Phone.showMenu(midlet);
   }

   @AfterClass
   public static void stopTheAdServer()
   {
      server.destroy();
   }

   @Test
   public void bannerAdsAtStartAndEveryTwelveSeconds() throws Exception
   {
      assertTrue(Phone.waitFor(5000, () -> Sucker.adImgV != null));
      int[] pixel = new int[1];
      Sucker.adImgV.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      // Masking keeps the low 24 bits, so only the colour of the banner's top-left pixel is
      // compared and its alpha is ignored.
      assertEquals(0x1e90ff, pixel[0] & 0xffffff);
      // Loading the first ad also hits its three tracking addresses, and the server prints each
      // hit.
      assertTrue(Phone.waitFor(3000, () -> serverOutput.indexOf("tracking hit /track/impression?ad=1") >= 0
            && serverOutput.indexOf("tracking hit /track/view?ad=1") >= 0
            && serverOutput.indexOf("tracking hit /track/partner?ad=1") >= 0));

      // No request is made here, so this ad has to come without the test asking.
      assertTrue(Phone.waitFor(20000, () -> "Call the pit crew".equals(midlet.strAdVser)));
   }

   @Test
   public void theStripPerformsTheLoadedAdsActionOrOpensTheHomepage() throws Exception
   {
      Sucker.adImgV = null;
      request(() -> Sucker.adImgV != null && midlet.vservAdBanner.actionAvailable);
      selectTheTopStrip();
      assertTrue(Phone.opened("http://www.northwind-games.example/racing-league"));

      requestText("Call the pit crew");
      selectTheTopStrip();
      assertTrue(Phone.opened("tel:5550100"));

      requestText("Call the race hotline");
      selectTheTopStrip();
      assertTrue(Phone.opened("tel:5550199"));

      requestText("Text TURBO for a free car");
      PrintStream console = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      System.setOut(new PrintStream(printed, true));
      try
      {
         selectTheTopStrip();
      }
      finally
      {
         System.setOut(console);
      }
      assertTrue(printed.toString().contains("SMS to 5550123: TURBO"));

      // an empty answer leaves the logo, and the strip opens the homepage
      Sucker.adImgV = null;
      // Waits until the server's last printed line names 5-none.txt; the half-second sleep gives
      // the MIDlet time to handle that answer before the strip is pressed.
      request(() -> serverOutput.toString().trim().endsWith("5-none.txt"));
      Thread.sleep(500);
      selectTheTopStrip();
      assertTrue(Phone.opened("http://www.studio.example"));
      assertTrue(Sucker.adImgV == null);
   }

   private static void requestText(final String text) throws Exception
   {
      midlet.strAdVser = null;
      request(() -> text.equals(midlet.strAdVser) && midlet.vservAdBanner.actionAvailable);
   }

   /** Asks the ad server, as AdTimerTask does, until the ad wanted comes. */
   private static void request(Phone.Condition loaded) throws Exception
   {
      // Each try moves the server one ad further in its rotation, with up to six tries of one
      // second each.
      for (int i = 0; i < 6; i++)
      {
         midlet.VadRequest();
         if (Phone.waitFor(1000, loaded))
         {
            return;
         }
      }
      fail("the ad server sent no such ad");
   }

   private static void selectTheTopStrip()
   {
      // Clears earlier requests so opened sees only this press, then selects item 0, the top
      // strip, in the main state and presses -5 on it.
      Phone.requests.removeAllElements();
      menu.currentState = menu.stateMain;
      menu.selectedItem = 0;
      menu.keyPressed(-5);
   }
}
