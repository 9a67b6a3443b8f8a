package src;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen
{
   private MenuCanvas menu;
   private int screenHeight = mainFunda.SCREEN_HEIGHT;
   private int screenWidth = mainFunda.SCREEN_WIDTH;
   private Font font = Font.getFont(32, 0, 8);
   private int margin = 5;

   public AboutScreen(MenuCanvas menu)
   {
      Font.getFont(32, 0, 8);
      this.menu = menu;
   }

   public final void drawCredits(Graphics g)
   {
      g.setColor(255, 255, 255);
      g.setFont(this.font);
      g.drawString("TURBO ROAD RACE", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + this.font.getHeight(), 17);
      g.drawString("Ver. 1.0", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 2 * (this.font.getHeight() + 1), 17);
      g.drawString("Developed By:", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 3 * (this.font.getHeight() + 1), 17);
      g.drawString("NORTHWIND GAMES", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 4 * (this.font.getHeight() + 1), 17);
   }

   public final void drawDisclaimer(Graphics g)
   {
      g.setColor(255, 255, 255);
      g.setFont(this.font);
      g.drawString("We are making games", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + this.font.getHeight(), 17);
      g.drawString("for entertainment purposes ", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 2 * (this.font.getHeight() + 1), 17);
      g.drawString("only.We are Not responsible", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 3 * (this.font.getHeight() + 1), 17);
      g.drawString("for any data within .", this.screenWidth / 2, MenuCanvas.touchMargin + this.margin + 4 * (this.font.getHeight() + 1), 17);
   }

   public final void handlePointer(int x, int y)
   {
      if(x > this.screenWidth - MenuCanvas.backButtonImage.getWidth() && y > this.screenHeight - MenuCanvas.backButtonImage.getHeight()) {
         this.menu.currentState = this.menu.stateMain;
         this.menu.selectedItem = this.menu.gameItemIndex;
         this.menu.subState = 0;
      } else {
         if(y < MenuCanvas.touchMargin && MenuCanvas.enabledFlags[0]) {
            this.menu.openHomepage();
            return;
         }

         if(y >= this.screenHeight - MenuCanvas.touchMargin && MenuCanvas.enabledFlags[1]) {
            this.menu.openAdOrHomepage();
            return;
         }
      }

   }
}
