package src;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Starts the real MIDlet in MicroEmulator's headless mode, in this JVM. */
final class Phone
{
   interface Condition
   {
      boolean holds() throws Exception;
   }

   /** What the MIDlet asked the phone to open through platformRequest. */
   static final Vector requests = new Vector();

   /**
    * Only messages starting with this exact text are recorded; all others are ignored.
    */
   private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";

   static Sucker start() throws Exception
   {
      Message.addListener(new MessageListener()
      {
         public void showMessage(int level, String title, String text, Throwable throwable)
         {
            if (text != null && text.startsWith(REQUEST))
            {
               requests.addElement(text.substring(REQUEST.length()));
            }
         }
      });
      Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "TurboRoadRace.jad", "src.Sucker" });
      final Sucker midlet = (Sucker) MIDletBridge.getCurrentMIDlet();
      // The result is not asserted, so start returns even when no splash shows in three seconds.
      waitFor(3000, () -> current(midlet) instanceof SplashCanvas);
      return midlet;
   }

   /** Shows the menu, as the splash screen does when it ends. */
   static MenuCanvas showMenu(final Sucker midlet) throws Exception
   {
      midlet.showMenu();
      assertTrue(waitFor(3000, () -> current(midlet) instanceof MenuCanvas));
      return (MenuCanvas) current(midlet);
   }

   static Displayable current(Sucker midlet)
   {
      return Display.getDisplay(midlet).getCurrent();
   }

   /** Waits until the phone was asked to open the address. */
   static boolean opened(final String url) throws Exception
   {
      return waitFor(3000, () -> requests.contains(url));
   }

   /** Tells whether the phone was asked to open nothing in half a second. */
   static boolean openedNothing() throws Exception
   {
      // This is a fixed half-second wait; callers clear requests first, or earlier openings count.
      Thread.sleep(500);
      return requests.isEmpty();
   }

   /** Waits up to the given time for the condition; tells whether it came. */
   static boolean waitFor(long millis, Condition condition) throws Exception
   {
      long end = System.currentTimeMillis() + millis;
      // The condition is checked at least once, even for 0 ms, polled every 20 ms, and its
      // exceptions propagate.
      while (!condition.holds())
      {
         if (System.currentTimeMillis() > end)
         {
            return false;
         }
         Thread.sleep(20);
      }
      return true;
   }

   /** The colour the race shows at x, y when it is painted now. */
   static int colourAt(RacingCanvas race, int x, int y)
   {
      Image screen = Image.createImage(race.getWidth(), race.getHeight());
      // Painting goes into an offscreen image, so the colour is of this frame only.
      race.paint(screen.getGraphics());
      int[] rgb = new int[1];
      screen.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 0xffffff;
   }

   /** A field of the race that the screen shows but the code keeps private. */
   static int field(Object owner, String name) throws Exception
   {
      return declared(owner, name).getInt(owner);
   }

   static void set(Object owner, String name, int value) throws Exception
   {
      declared(owner, name).setInt(owner, value);
   }

   static Field declared(Object owner, String name) throws Exception
   {
      // getDeclaredField finds only fields of the exact class, not inherited ones; a renamed field
      // throws NoSuchFieldException.
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field;
   }
}
