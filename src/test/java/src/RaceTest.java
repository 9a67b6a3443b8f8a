/*
 * Plays races started from the menu on the running MIDlet. It checks them mostly by the colour at
 * the screen centre, painted into an off-screen image, and by private fields of RacingCanvas that
 * are read and written through reflection. Fields such as score, fuelLevel or the positions of the
 * petrol and enemy cars are set again on every try of a waitFor loop, so the case stays forced
 * until the race reacts to it. Each test starts from the menu, so the level, speed and fuel checks
 * also show whether a new race begins fresh.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RaceTest
{
   /**
    * Colours the centre pixel shows in each state, compared without alpha.
    */
   private static final int INTRO = 0x602060;
   private static final int ROAD = 0x505050;
   private static final int PAUSED = 0xa0a0a0;
   private static final int GAME_OVER = 0x800000;
   private static final int FUEL_FULL = 0x40ff40;

   private static Sucker midlet;
   private RacingCanvas race;
   private int width;
   private int height;
   private int carWidth;

   @BeforeClass
   public static void startThePhone() throws Exception
   {
      midlet = Phone.start();
   }

   @Before
   public void playFromTheMenu() throws Exception
   {
      Phone.showMenu(midlet).keyPressed(-5);
      assertTrue(Phone.waitFor(3000, () -> Phone.current(midlet) instanceof RacingCanvas));
      race = (RacingCanvas) Phone.current(midlet);
      width = race.getWidth();
      height = race.getHeight();
      // The factor is just under one twelfth, so on a 240-wide screen the product falls just under
      // 20 and truncates to 19.
      carWidth = (int) (width * 0.08333333333333331);
   }

   private int centre()
   {
      return Phone.colourAt(race, width / 2, height / 2);
   }

   private void countDown() throws Exception
   {
      race.keyPressed(-5);
      // playAgain turns true once the countdown that -5 starts has finished.
      assertTrue(Phone.waitFor(3000, () -> RacingCanvas.playAgain));
   }

   /** Puts the car in the gap between the first two lanes of enemy cars. */
   private void keepClear() throws Exception
   {
      Phone.set(race, "actorX", width / 8 + carWidth);
   }

   @Test
   public void introCountdownSteeringIntoACrashAndBackToANewRace() throws Exception
   {
      assertEquals(INTRO, centre());
      countDown();
      final int score = Phone.field(race, "score");
      final int road = Phone.field(race, "roadAy");
      // A rising score and a moving roadAy show that the race loop is running.
      assertTrue(Phone.waitFor(2000, () -> Phone.field(race, "score") > score && Phone.field(race, "roadAy") != road));
      assertEquals(ROAD, centre());

      // steer left into the first lane of enemy cars (MicroEmulator 2.0.4 throws on the
      // pixel collision of the other three: frames of a sprite strip past the first)
      race.keyPressed(-3);
      // -3 is held until actorX is left of width / 8 + carWidth / 2, and is then released.
      assertTrue(Phone.waitFor(3000, () -> Phone.field(race, "actorX") < width / 8 + carWidth / 2));
      race.keyReleased(-3);
      assertTrue(Phone.waitFor(15000, () -> centre() == GAME_OVER));
      // A crash leaves playAgain false until a new race counts down.
      assertTrue(!RacingCanvas.playAgain);

      // -7 from game over goes back to the menu, and -5 there shows the same race object again,
      // reset to the intro with level 1 and a fuelLevel of width / 5.
      race.keyPressed(-7);
      assertTrue(Phone.waitFor(3000, () -> Phone.current(midlet) instanceof MenuCanvas));
      ((MenuCanvas) Phone.current(midlet)).keyPressed(-5);
      assertTrue(Phone.waitFor(3000, () -> Phone.current(midlet) == race));
      assertEquals(INTRO, centre());
      assertEquals(1, Phone.field(race, "level"));
      assertEquals(width / 5, Phone.field(race, "fuelLevel"));
   }

   @Test
   public void levelsRiseWithTheScoreAndANewRaceStartsSlowAgain() throws Exception
   {
      countDown();
      keepClear();
      assertTrue(Phone.waitFor(2000, () -> {
         // The score is forced again on every try, because the race keeps counting; 100 gives
         // level 2 at speed 7, 200 gives level 3 at speed 9, and 300 still leaves level 3.
         Phone.set(race, "score", 100);
         return Phone.field(race, "level") == 2;
      }));
      assertEquals(7, Phone.field(race, "speed"));
      assertTrue(Phone.waitFor(2000, () -> {
         Phone.set(race, "score", 200);
         return Phone.field(race, "level") == 3;
      }));
      assertEquals(9, Phone.field(race, "speed"));
      assertTrue(!Phone.waitFor(1000, () -> {
         Phone.set(race, "score", 300);
         return Phone.field(race, "level") != 3;
      }));

      // Running the setup again starts a new race from the menu, which has to come back at level 1
      // and speed 5.
      playFromTheMenu();
      assertEquals(1, Phone.field(race, "level"));
      assertEquals(5, Phone.field(race, "speed"));
   }

   @Test
   public void aLevelUpRunsTheMidBillboardAndTheRaceComesBack() throws Exception
   {
      countDown();
      keepClear();
      // Cleared first, so only reaching level 2 can set it to the race; the mid ad then has to
      // hand the screen back to the race.
      midlet.vservDisplayableMidWrapper = null;
      assertTrue(Phone.waitFor(3000, () -> {
         Phone.set(race, "score", 100);
         return midlet.vservDisplayableMidWrapper == race;
      }));
      assertTrue(Phone.current(midlet) == race);
   }

   @Test
   public void thePetrolCarRefillsTheNosCarBoostsAndAnEmptyTankEndsTheRace() throws Exception
   {
      countDown();
      keepClear();
      // The petrol car and then an enemy car are placed at this y, beside or level with actorX, so
      // that the next frames meet them at the player's car.
      final int carY = height * 3 / 4;
      assertTrue(Phone.waitFor(2000, () -> {
         Phone.set(race, "fuelLevel", 3);
         Phone.set(race, "fuelX", Phone.field(race, "actorX") - carWidth);
         Phone.set(race, "fuelY", carY);
         // A fuelLevel of 3 has to come back as width / 5, with the centre showing FUEL_FULL.
         return centre() == FUEL_FULL && Phone.field(race, "fuelLevel") == width / 5;
      }));

      assertTrue(Phone.waitFor(2000, () -> {
         Phone.set(race, "enemyCarXPos", Phone.field(race, "actorX"));
         Phone.set(race, "enemyCarYPos", carY);
         centre();
         // centre() paints a frame on each try; an incSpeed of 5 shows that the boost was applied.
         return Phone.field(race, "incSpeed") == 5;
      }));

      assertTrue(Phone.waitFor(5000, () -> {
         // A fuelLevel of -1 is an empty tank, which has to end the race.
         Phone.set(race, "fuelLevel", -1);
         return centre() == GAME_OVER;
      }));
   }

   @Test
   public void theAdScreenShowsAndItsBackButtonReturnsToTheRace() throws Exception
   {
      Phone.requests.removeAllElements();
      // State is set to the adScreen value and painted once; a release in the bottom-right corner
      // has to return the state to gameCanvas without opening anything.
      Phone.set(race, "state", Phone.field(race, "adScreen"));
      Phone.colourAt(race, 0, 0);
      race.pointerReleased(width - 1, height - 1);
      assertEquals(race.gameCanvas, race.state);
      assertTrue(Phone.openedNothing());
   }

   @Test
   public void theSoftKeyOrThePauseButtonPausesAndATapOnTheRoadResumes() throws Exception
   {
      countDown();
      keepClear();
      // -6 toggles the pause: while paused, roadAy stays the same for 200 ms.
      race.keyPressed(-6);
      assertEquals(PAUSED, centre());
      final int road = Phone.field(race, "roadAy");
      Thread.sleep(200);
      assertEquals(road, Phone.field(race, "roadAy"));
      race.keyPressed(-6);
      assertEquals(ROAD, centre());

      // A tap in the bottom-left corner pauses as well, and a press and release at the centre
      // resumes.
      race.pointerPressed(1, height - 1);
      assertEquals(PAUSED, centre());
      race.pointerPressed(width / 2, height / 2);
      race.pointerReleased(width / 2, height / 2);
      assertEquals(ROAD, centre());
   }
}
