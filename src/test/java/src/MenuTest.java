/*
 * Drives MenuCanvas directly through keyPressed, pointerPressed and pointerReleased, and checks
 * the selection, the menu states and what the phone was asked to open. Before each test the menu
 * is shown again in its main state and Phone.requests is cleared, so an address opened in one test
 * cannot satisfy another.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
   private static Sucker midlet;
   private MenuCanvas menu;
   private int width;
   private int height;

   @BeforeClass
   public static void startThePhone() throws Exception
   {
      midlet = Phone.start();
   }

   @Before
   public void showTheMenu() throws Exception
   {
      menu = Phone.showMenu(midlet);
      menu.currentState = menu.stateMain;
      width = menu.getWidth();
      height = menu.getHeight();
      Phone.requests.removeAllElements();
   }

   @Test
   public void upAndDownWrapOverStripsAndItemsAndATapStartsTheItem() throws Exception
   {
      // The menu opens with item 1 selected; -1 moves up one and wraps from 0 to 4, and -2 moves
      // down and wraps from 4 to 0.
      assertEquals(1, menu.selectedItem);
      menu.keyPressed(-1);
      assertEquals(0, menu.selectedItem);
      menu.keyPressed(-1);
      assertEquals(4, menu.selectedItem);
      menu.keyPressed(-2);
      assertEquals(0, menu.selectedItem);

      // a tap just below the third item starts nothing; the second, Options, tapped in its middle
      int itemHeight = (int) (0.125 * height);
      // For a 320-pixel-high screen, itemHeight is 40 and itemsTop is 160 - 175 / 2 = 73, so the
      // two taps land at y 213 and 138.
      int itemsTop = height / 2 - (4 * itemHeight + 5 * 3) / 2;
      menu.pointerPressed(width / 2, itemsTop + 3 * (itemHeight + 5) + 5);
      assertTrue(Phone.openedNothing());
      menu.pointerPressed(width / 2, itemsTop + itemHeight + 5 + itemHeight / 2);
      // Any state other than the main one shows that the tap opened Options.
      assertTrue(menu.currentState != menu.stateMain);
   }

   @Test
   public void optionsShowCreditsDisclaimerAndIntroAndBackReturnsToPlay() throws Exception
   {
      menu.keyPressed(-2);
      menu.keyPressed(-5);
      // Items 1 to 3 each set subState to their own index; -7 then returns to the main menu with
      // the play item selected, so the next -5 starts the race.
      for (int item = 1; item <= 3; item++)
      {
         menu.selectedItem = item;
         menu.keyPressed(-5);
         assertEquals(item, menu.subState);
      }
      menu.keyPressed(-7);
      assertEquals(menu.stateMain, menu.currentState);
      assertEquals(menu.gameItemIndex, menu.selectedItem);

      menu.keyPressed(-5);
      assertTrue(Phone.waitFor(3000, () -> Phone.current(midlet) instanceof RacingCanvas));
   }

   @Test
   public void theSubmenusStripOpensOnceAndItsBackButtonLeaves() throws Exception
   {
      menu.selectedItem = 2;
      menu.keyPressed(-5);
      // A press and release in the bottom-left corner hit the strip; removing its address and then
      // finding nothing else opened shows it was asked for only once.
      menu.pointerPressed(1, height - 1);
      menu.pointerReleased(1, height - 1);
      assertTrue(Phone.opened("http://www.studio.example"));
      Phone.requests.removeElement("http://www.studio.example");
      assertTrue(Phone.openedNothing());

      // The bottom-right corner is the back button: it opens nothing and returns to the main state
      // with the play item selected.
      menu.pointerPressed(width - 1, height - 1);
      menu.pointerReleased(width - 1, height - 1);
      assertTrue(Phone.openedNothing());
      assertEquals(menu.stateMain, menu.currentState);
      assertEquals(menu.gameItemIndex, menu.selectedItem);
   }

   @Test
   public void keyOneOrATapOnItsLineOpensThePrivacyPolicy() throws Exception
   {
      menu.keyPressed(Canvas.KEY_NUM1);
      assertTrue(Phone.opened("http://www.studio.example/privacy-policy.html"));

      Phone.requests.removeAllElements();
      menu.selectedItem = 2;
      menu.keyPressed(-5);
      // Taps 3 pixels above the bottom margin, on the privacy policy line.
      menu.pointerPressed(width / 2, height - MenuCanvas.touchMargin - 3);
      assertTrue(Phone.opened("http://www.studio.example/privacy-policy.html"));
   }

   @Test
   public void theStripsOpenTheHomepageWhenNoAdIsLoaded() throws Exception
   {
      // -1 from item 1 selects the top strip at 0, which opens the homepage while no ad is loaded.
      menu.keyPressed(-1);
      menu.keyPressed(-5);
      assertTrue(Phone.opened("http://www.studio.example"));

      Phone.requests.removeAllElements();
      menu.pointerPressed(width / 2, height - 1);
      assertTrue(Phone.opened("http://www.studio.example"));

      menu.selectedItem = 1;
      menu.keyPressed(-5);
      assertTrue(Phone.waitFor(3000, () -> Phone.current(midlet) instanceof RacingCanvas));
      ((RacingCanvas) Phone.current(midlet)).pointerPressed(width / 2, 1);
      // A tap at the top of the race screen hits its strip, which opens a different address from
      // the menu's.
      assertTrue(Phone.opened("http://www.arcadeportal.example"));
   }
}
