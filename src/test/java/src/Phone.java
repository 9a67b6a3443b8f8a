package src;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's headless mode, in this JVM. */
final class Phone
{
   interface Condition
   {
      boolean holds();
   }

   static Sucker start()
   {
      Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "TurboRoadRace.jad", "src.Sucker" });
      return (Sucker) MIDletBridge.getCurrentMIDlet();
   }

   static Displayable current(Sucker midlet)
   {
      return Display.getDisplay(midlet).getCurrent();
   }

   /** Waits up to the given time for the condition; tells whether it came. */
   static boolean waitFor(long millis, Condition condition) throws InterruptedException
   {
      long end = System.currentTimeMillis() + millis;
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
}
