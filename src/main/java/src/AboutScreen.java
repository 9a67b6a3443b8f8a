/*
 * Draws two fixed four-line text pages, the credits and a disclaimer, in white, and turns taps
 * into actions on the shared MenuCanvas. A tap on the back-button corner puts the menu back in its
 * main state. A tap in the top or bottom touch strip opens a page, but only when the matching
 * MenuCanvas.enabledFlags entry is set.
 */
package src;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen
{
   private MenuCanvas menu;
   /**
    * Screen size is copied once, when the object is built, so later changes to the mainFunda
    * values are not seen here.
    */
   private int screenHeight = mainFunda.SCREEN_HEIGHT;
   private int screenWidth = mainFunda.SCREEN_WIDTH;
   private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private int margin = 5;

   public AboutScreen(MenuCanvas menu)
   {
      this.menu = menu;
   }

   public final void drawCredits(Graphics g)
   {
      g.setColor(255, 255, 255);
      g.setFont(this.font);
      // Row n sits at touchMargin + margin + n*(fontHeight+1), except that the first row omits the
      // +1. With a font height of 12 the rows land 17, 31, 44 and 57 pixels below touchMargin.
      g.drawString("TURBO ROAD RACE", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
      g.drawString("Ver. 1.0", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 2 * (this.font.getHeight() + 1), Graphics.TOP | Graphics.HCENTER);
      g.drawString("Developed By:", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 3 * (this.font.getHeight() + 1), Graphics.TOP | Graphics.HCENTER);
      g.drawString("NORTHWIND GAMES", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 4 * (this.font.getHeight() + 1), Graphics.TOP | Graphics.HCENTER);
   }

   public final void drawDisclaimer(Graphics g)
   {
      g.setColor(255, 255, 255);
      g.setFont(this.font);
      g.drawString("We are making games", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
      g.drawString("for entertainment purposes ", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 2 * (this.font.getHeight() + 1), Graphics.TOP | Graphics.HCENTER);
      g.drawString("only.We are Not responsible", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 3 * (this.font.getHeight() + 1), Graphics.TOP | Graphics.HCENTER);
      g.drawString("for any data within .", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 4 * (this.font.getHeight() + 1), Graphics.TOP | Graphics.HCENTER);
   }

   public final void handlePointer(int x, int y)
   {
      // The back-button test runs first, so a tap in the bottom-right corner goes back even when
      // it also falls inside the bottom strip.
      if(x > this.screenWidth - MenuCanvas.backButtonImage.getWidth() && y > this.screenHeight - MenuCanvas.backButtonImage.getHeight()) {
         this.menu.currentState = this.menu.stateMain;
         // Resets the main menu's highlight to the game entry and clears any sub-state, so the
         // menu reopens from its start.
         this.menu.selectedItem = this.menu.gameItemIndex;
         this.menu.subState = 0;
      } else {
         if(y < MenuCanvas.touchMargin && MenuCanvas.enabledFlags[0]) {
            this.menu.openHomepage();
            return;
         }

         // Only one branch acts per tap, and taps in the middle band do nothing.
         if(y >= this.screenHeight - MenuCanvas.touchMargin && MenuCanvas.enabledFlags[1]) {
            this.menu.openAdOrHomepage();
            return;
         }
      }

   }
}
