/*
 * Shows a full-screen ad, or the menu logo when there is neither an ad action nor an ad image,
 * with selection and back icons in the bottom corners. Both keys and taps lead back to the race by
 * setting its state to its game canvas. Opening the ad does this too, after handing off to the ad
 * banner or the homepage.
 */
package src;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public final class AdScreen
{
   private int screenHeight = mainFunda.SCREEN_HEIGHT;
   private int screenWidth = mainFunda.SCREEN_WIDTH;
   private Sucker sucker;
   private RacingCanvas race;

   public AdScreen(Sucker sucker, RacingCanvas race)
   {
      this.sucker = sucker;
      this.race = race;
   }

   public final void draw(Graphics g)
   {
      // Re-reads the size on every draw so that a resize since construction is picked up.
      this.screenHeight = mainFunda.SCREEN_HEIGHT;
      this.screenWidth = mainFunda.SCREEN_WIDTH;
      g.setColor(0, 0, 0);
      g.drawRect(0, 0, this.screenWidth, this.screenHeight);
      // Uses the same test as openLink, so the picture shown matches what a select will do.
      if(!this.sucker.vservAdBanner.actionAvailable && Sucker.adImgV == null) {
         g.drawImage(MenuCanvas.logoImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      } else {
         g.drawImage(Sucker.adImgV, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      }

      g.drawImage(MenuCanvas.selectionImage, 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
      g.drawImage(MenuCanvas.backButtonImage, this.screenWidth, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
   }

   public final void handleSoftKey(int key)
   {
      // Only -7 and -6 act, and any other key code is ignored.
      switch(key) {
      case -7:
         this.returnToRace();
         break;
      case -6:
         this.openLink();
         return;
      }

   }

   public final void handlePointer(int x, int y)
   {
      // The hit box is the back icon's own size, anchored at the bottom-right corner. A tap
      // anywhere else opens the ad.
      if(x > this.screenWidth - MenuCanvas.backButtonImage.getWidth() && y > this.screenHeight - MenuCanvas.backButtonImage.getHeight()) {
         this.returnToRace();
      } else {
         this.openLink();
      }
   }

   private void returnToRace()
   {
      this.race.state = this.race.gameCanvas;
   }

   private void openLink()
   {
      if(!this.sucker.vservAdBanner.actionAvailable && Sucker.adImgV == null) {
         try {
            this.sucker.platformRequest("http://www.northwind-games.example");
         } catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
         }
      } else {
         this.sucker.vservAdBanner.performAction();
      }

      // Runs after either branch, including when the connection exception has been caught and
      // printed.
      this.returnToRace();
   }
}
