/*
 * Drives one game tick per timer firing, advancing road, enemies and fuel only during unpaused
 * play.
 */
package src;

import java.util.TimerTask;

final class GameTickTask extends TimerTask
{
   private RacingCanvas game;

   public GameTickTask(RacingCanvas canvas)
   {
      this.game = canvas;
   }

   public final void run()
   {
      if(RacingCanvas.playAgain && !RacingCanvas.paused) {
         this.game.updateRoad();
         this.game.updateEnemyLanes();
         this.game.updateEnemyCar();
         this.game.updatePetrolAndFuel();
      }

      // Runs even when paused or stopped, so timers and the screen keep refreshing.
      this.game.updateTimers();
      this.game.requestRedraw();
   }
}
