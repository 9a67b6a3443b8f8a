package src;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
   @Test
   public void exitRunsTheEndAdAndTheMidletEnds() throws Exception
   {
      final Sucker midlet = Phone.start();
      Phone.waitFor(3000, () -> Phone.current(midlet) instanceof SplashCanvas);
      midlet.showMenu();
      assertTrue(Phone.waitFor(3000, () -> Phone.current(midlet) instanceof MenuCanvas));
      MenuCanvas menu = (MenuCanvas) Phone.current(midlet);
      menu.keyPressed(-2);
      menu.keyPressed(-2);
      menu.keyPressed(-5);
      assertTrue(Phone.waitFor(3000, () -> MIDletBridge.getMIDletContext(midlet) == null));
   }
}
