/*
 * Full-screen startup splash that advances one frame per paint; AdTimerTask repaints it once per
 * tick. For the first half of its run it draws the menu background with a scaled logo over white.
 * For the second half it draws a screen-sized splash image. Once the frame count is used up, it
 * hands control to the midlet's menu.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
{
   private Sucker midlet;
   private int screenHeight = mainFunda.SCREEN_HEIGHT;
   private int screenWidth = mainFunda.SCREEN_WIDTH;
   private Image splashImage;
   private Image logoImage;
   private int splashDuration = 8;
   private int elapsedFrames = 0;

   protected final void sizeChanged(int w, int h)
   {
      // Publishes the new size into the shared mainFunda fields that the other screens read.
      mainFunda.SCREEN_WIDTH = this.screenWidth = this.getWidth();
      mainFunda.SCREEN_HEIGHT = this.screenHeight = this.getHeight();

      // A failed load is swallowed, leaving the earlier images in place, or null on the first
      // call.
      try {
         this.splashImage = mainFunda.reImage(Image.createImage("/images/splash_page.png"), this.screenWidth, this.screenHeight);
         this.logoImage = mainFunda.reImage(Image.createImage("/images/logo.png"), this.screenWidth - this.screenWidth / 4, 50);
      } catch (Exception e) {
      }

   }

   public SplashCanvas(Sucker sucker)
   {
      this.midlet = sucker;
      this.setFullScreenMode(true);
      // Called directly because the images must exist before the first paint.
      this.sizeChanged(this.getWidth(), this.getHeight());
   }

   public final void paint(Graphics g)
   {
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      // The integer arithmetic runs left to right. With AppTimerSpeed at 100 this gives 10*8/2 =
      // 40 frames of logo, then the splash until frame 80.
      if(this.elapsedFrames < 1000 / Sucker.AppTimerSpeed * this.splashDuration / 2) {
         g.setColor(25, 25, 25);
         g.drawImage(MenuCanvas.backgroundImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
         g.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      } else {
         g.drawImage(this.splashImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      }

      if(this.elapsedFrames < 1000 / Sucker.AppTimerSpeed * this.splashDuration) {
         ++this.elapsedFrames;
         return;
      }

      // Reached on every paint after the count runs out, not just once.
      this.midlet.showMenu();
   }
}
