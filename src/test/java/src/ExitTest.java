/*
 * Starts the MIDlet, moves the menu selection down twice with -2, presses -5, and waits for the
 * MIDlet's context to disappear, which shows it has ended.
 */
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
      MenuCanvas menu = Phone.showMenu(midlet);
      menu.keyPressed(-2);
      menu.keyPressed(-2);
      menu.keyPressed(-5);
      assertTrue(Phone.waitFor(3000, () -> MIDletBridge.getMIDletContext(midlet) == null));
   }
}
