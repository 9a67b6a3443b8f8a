/*
 * Timer task that, on every tick, repaints the splash, menu and race screens and paces ads from
 * tick counts. Every adIntervalTicks ticks it asks the midlet for a new ad. While billboards are
 * enabled it also counts ticks toward a threshold; on reaching it in either ad state, it rolls a
 * random chance to show a mid-game billboard.
 */
package src;

import java.util.Random;
import java.util.TimerTask;

public final class AdTimerTask extends TimerTask
{
   private MenuCanvas menu;
   private RacingCanvas race;
   private SplashCanvas splash;
   private Sucker midlet;
   /**
    * Starts at 5 rather than 0, and is incremented before the comparison, so the first ad request
    * comes five ticks sooner than later ones.
    */
   private int tickCount = 5;
   private int adIntervalTicks;
   private int adElapsed = 0;
   private int adThreshold;

   public AdTimerTask(Sucker sucker, SplashCanvas splash, MenuCanvas menu, RacingCanvas race)
   {
      this.splash = splash;
      this.menu = menu;
      this.race = race;
      this.midlet = sucker;
      // Both values are divided by AppTimerSpeed to give tick counts. With AppTimerSpeed at 100,
      // an ad request comes every 120 ticks and the billboard threshold is 900 ticks.
      this.adIntervalTicks = 12000 / Sucker.AppTimerSpeed;
      this.adThreshold = 90000 / Sucker.AppTimerSpeed;
   }

   public final void run()
   {
      this.splash.repaint();
      this.splash.serviceRepaints();
      this.menu.refresh();
      this.race.requestRedraw();
      ++this.tickCount;
      if(this.adIntervalTicks == this.tickCount) {
         this.tickCount = 0;
         this.midlet.VadRequest();
      }

      if(Sucker.showBillboards) {
         ++this.adElapsed;
         if(this.adElapsed >= this.adThreshold && Sucker.adStat == Sucker.ad1) {
            this.adElapsed = 0;
            if(rollAdChance()) {
               this.showBillboardAd();
            }
         }

         if(this.adElapsed >= this.adThreshold && Sucker.adStat == Sucker.ad2) {
            this.adElapsed = 0;
            if(rollAdChance()) {
               this.showBillboardAd();
            }
         }
      }

   }

   private static boolean rollAdChance()
   {
      Random rand = new Random();
      // chance falls in 1..99, and only 21 to 49 pass, which is 29 of the 99 values.
      int chance = 1 + Math.abs(rand.nextInt()) % 99;
      System.out.println("to DO :" + chance);
      return chance > 20 && chance < 50;
   }

   private void showBillboardAd()
   {
      this.midlet.showMidBillboard();
      Sucker.adStat = Sucker.ad2;
      // Doubles the threshold from its first value, so later billboard rolls come half as often.
      this.adThreshold = 180000 / Sucker.AppTimerSpeed;
   }
}
