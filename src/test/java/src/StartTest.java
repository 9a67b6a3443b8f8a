/*
 * Starts the MIDlet and checks that the splash shows first and the menu follows within 15 seconds,
 * once the start ad has handed back.
 */
package src;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
   @Test
   public void startAdHandsBackToTheSplashThenTheMenu() throws Exception
   {
      final Sucker midlet = Phone.start();
      assertTrue(Phone.current(midlet) instanceof SplashCanvas);
      assertTrue(Phone.waitFor(15000, () -> Phone.current(midlet) instanceof MenuCanvas));
   }
}
