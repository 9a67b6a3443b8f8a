/*
 * Runs a vertically scrolling racing game on a full-screen MIDP canvas: the player's car steers
 * left and right while four lanes of enemy cars descend, and a fuel pickup and a speed-boost
 * pickup fall into reach. The constructor loads every image and sprite sized from the screen.
 * startGame schedules one GameTickTask on a 10 ms Timer and resets the round. The update methods
 * advance positions, fuel and score, while paint draws the frame and also runs every collision
 * test, setting static status flags. updateTimers counts those flags down call by call: the ready
 * countdown ends by setting playAgain, and a collision or an empty tank leads to the game-over
 * screen through tryAgain. Key and pointer handlers set steering flags, toggle pause and move a
 * selection among the top ad strip, the game and the bottom strip, and state switches the whole
 * canvas between the game and the AdScreen.
 */
package src;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One instance holds the round's positions and counters, while the status flags, the intro phase
 * and the steering flags are static and shared by every instance.
 */
public final class RacingCanvas extends Canvas
{
      /**
       * Cached screen size. paint compares canvasWidth with mainFunda.SCREEN_WIDTH and reloads
       * every image when they differ, so all sizes derived in loadImages follow these two fields.
       */
      private int canvasHeight = mainFunda.SCREEN_HEIGHT;

      private int canvasWidth = mainFunda.SCREEN_WIDTH;

      /**
       * Created once by startGame and never replaced, so repeated startGame calls reuse the same
       * 10 ms tick rather than stacking timers.
       */
      private Timer obTimer;

      private Sucker midlet;
      private AdScreen adManager;
     
      private static final int RUNNING = 1;
      private static final int INTRO = 2;
      /**
       * Static, so the intro/running phase is shared by every instance. INTRO shows the splash
       * image until a select key or a tap moves it to RUNNING.
       */
      private static int screen = INTRO;

      /**
       * options, topOption and bottomOption describe three selectable rows: 0 is the top ad strip,
       * options (1) is the game itself and options+1 (2) is the bottom strip.
       */
      private int options;

      private int topOption;

      private int defaultOption;

      private int bottomOption;

      private int minOption;

      private int maxOption;

      /**
       * Index 0 and 1 say whether the top and bottom strips can be selected; the constructor turns
       * them into minOption and maxOption.
       */
      private boolean[] visibleOption;

      /**
       * The highlighted row. It starts on the game row, so select simply resumes play.
       */
      private int activeOption;

      /**
       * gameCanvas and adScreen are the two values state takes. paint, keyPressed and the pointer
       * handlers dispatch on state and hand everything to adManager when it equals adScreen.
       */
      public int gameCanvas;

      private int adScreen;

      public int state;

      public static Image imgGirl;

      private Image imgRoadA;

      private Image imgRoadB;

      private Image imgCarA;

      private Image imgCarE;

      private Sprite spriteCarA;

      private Sprite spriteCarE;

      /**
       * Vertical offset of the scrolling road, kept by updateRoad between 0 and canvasHeight plus
       * one step.
       */
      private int roadAy;

      private int noOfEnemy;

      private int speed;

      /**
       * Left edge of the player's car; its y is fixed at three quarters of the screen height.
       */
      private int actorX;

      /**
       * Pixels moved per updateRoad call while a steering flag is set.
       */
      private int dx;

      private int fuelX;

      private int fuelY;

      /**
       * Extra pixels per tick added to every moving object while a boost lasts; updateEnemyCar
       * sets it to 5 or 0.
       */
      private int incSpeed;

      /**
       * Steering flags, set by key presses or by taps on either half of the screen and cleared on
       * release.
       */
      private static boolean leftKeyPressed = false;

      private static boolean rightKeyPressed = false;

      /**
       * x and y of each enemy car. A single shared sprite, spriteCarE, is moved to each entry in
       * turn when painting.
       */
      private int[] ecXPos;

      private int[] ecYPos;

      private Image imgNos;

      private Sprite spriteNos;

      /**
       * Next index into ecXPos used to place the boost pickup; updateEnemyCar cycles it.
       */
      private int enemyCount;

      /**
       * True while the boost pickup is falling. updateEnemyLanes sets it, and it is cleared when
       * the pickup leaves the bottom of the screen.
       */
      private boolean randomEnemyPosition;

      /**
       * When false, the fuel pickup waits above the screen and its x is re-rolled on every call;
       * when true it falls.
       */
      private boolean randomFuelX;

      /**
       * True while a boost lasts; boostCount ends it after 100 calls of updateEnemyCar.
       */
      private boolean boost;

      /**
       * Position of the boost pickup, which paint draws with spriteNos despite the field name.
       */
      private int enemyCarXPos;

      private int enemyCarYPos;

      private int boostCount;

      private Image imgFuel;

      private Sprite fuelSprite;

      /**
       * Width in pixels of the red fuel bar. Full is a fifth of the screen width, and it drops by
       * one at a rate set by fuelCount.
       */
      private int fuelLevel;

      private int fuelCount;

      private int level;

      private int count;

      private int score;

      /**
       * Call counter that turns updateRoad calls into score points, one point per twelve calls.
       */
      private int scoreUpSpeed;

      /**
       * Status flags. Each is set by paint or an input handler and timed out by updateTimers, and
       * resetGame clears them all.
       */
      public static boolean playAgain = false;

      /**
       * Once true, paint shows only the game-over image and prompt until the round is reset.
       */
      private static boolean tryAgain = false;

      private static boolean ready = false;

      private static boolean levelUp = false;

      private static boolean hasFuel = false;

      private static boolean fuelOver = false;

      private static boolean boostUp = false;

      private static boolean collide = false;

      private Image imgCollideAux2;

      private Image imgReadyAux;

      private Sprite readySprite;

      private Image imgFuelFullAux;

      private Image imgBoostUpAux;

      private Image imgFuelFinishAux;

      private Image imgCollideAux;

      private Image imgGameOverAux;

      private Image imgLevelUpAux;

      private Image imgPausedAux;

      public static boolean paused = false;

      private Image imgResumeState;

      private Sprite resumeState;

      /**
       * Sets the default values before loadImages runs, then derives the selectable range.
       * loadImages must run before resetGame, which reads sprite sizes. With both strips visible
       * the range is 0..2.
       */
      RacingCanvas(Sucker midletParent)
      {
            options = 1;
            topOption = 0;
            defaultOption = 1;
            bottomOption = options + 1;
            visibleOption = new boolean[] { true, true };
            activeOption = defaultOption;
            gameCanvas = 1;
            adScreen = 2;
            state = gameCanvas;
            roadAy = 0;
            noOfEnemy = 4;
            speed = 5;
            actorX = 0;
            dx = 1;
            fuelX = 0;
            fuelY = 0;
            incSpeed = 0;
            ecXPos = new int[noOfEnemy];
            ecYPos = new int[noOfEnemy];
            enemyCount = 0;
            randomEnemyPosition = false;
            randomFuelX = false;
            boost = false;
            enemyCarXPos = 0;
            enemyCarYPos = 0;
            boostCount = 0;
            // A full tank is a fifth of the width, for example 48 pixels on a 240-pixel-wide
            // screen.
            fuelLevel = this.getWidth() / 5;
            fuelCount = 0;
            level = 1;
            count = 0;
            score = 1;
            scoreUpSpeed = 0;
            setFullScreenMode(true);
            midlet = midletParent;
            adManager = new AdScreen(midletParent, this);

            loadImages();

            // the selectable range depends on which ad slots are visible
            if (visibleOption[0])
            {
                  minOption = 0;
            }
            else
            {
                  minOption = 1;
            }
            if (visibleOption[1])
            {
                  maxOption = options + 1;
            }
            else
            {
                  maxOption = options;
            }
      }

      /**
       * Stores the new size in the shared fields only. The images are rebuilt lazily on the next
       * paint, which notices that canvasWidth no longer matches.
       */
      protected final void sizeChanged(int w, int h)
      {
            setFullScreenMode(true);
            mainFunda.SCREEN_WIDTH = w;
            mainFunda.SCREEN_HEIGHT = h;
      }

      /**
       * Reads each PNG resource and passes it to mainFunda.reImage with a target size taken from
       * the current canvas size, then wraps the results in sprites. Cars and pickups get 0.0833...
       * of the width by 0.09375 of the height, so 30 pixels tall on a 320-pixel screen. An
       * IOException in the second block stops loading at that image and leaves it and every later
       * field unset.
       */
      private void loadImages()
      {
            try
            {
                  System.out.println("imgIntro");
                  // The splash image is loaded in its own try block, so a failure here does not
                  // stop the rest of the game art from loading.
                  imgGirl = mainFunda.reImage(Image.createImage("/images/intro.png"), canvasWidth, canvasHeight);
            }
            catch (IOException e)
            {
                  e.printStackTrace();
            }

            try
            {
                  System.out.println("imgIntro");
                  imgRoadA = imgRoadB = mainFunda.reImage(Image.createImage("/images/road.png"), mainFunda.SCREEN_WIDTH, mainFunda.SCREEN_HEIGHT);
                  System.out.println("imgActorCar");
                  imgCarA = mainFunda.reImage(Image.createImage("/images/actorCar.png"), (int)(0.08333333333333331 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imgEnemyCar");            
                  System.out.println("imgFuel");
                  imgNos = mainFunda.reImage(Image.createImage("/images/nos.png"), (int)(0.08333333333333331 * canvasWidth), (int)(0.09375 * canvasHeight));
                  imgFuel = mainFunda.reImage(Image.createImage("/images/petrolCar.png"), (int)(0.08333333333333331 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imgBlast");
                  imgCollideAux2 = mainFunda.reImage(Image.createImage("/images/blast.png"), (int)(0.08333333333333331 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imgReady");
                  imgReadyAux = mainFunda.reImage(Image.createImage("/images/starting.png"), (int)(0.5 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imfFuelFull");
                  imgFuelFullAux = mainFunda.reImage(Image.createImage("/images/fuelFull.png"), (int)(0.375 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imfFuelFinish");
                  imgFuelFinishAux = mainFunda.reImage(Image.createImage("/images/fuelFinish.png"), (int)(0.375 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imgBoostUp");
                  imgBoostUpAux = mainFunda.reImage(Image.createImage("/images/speedUp.png"), (int)(0.375 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imgCollide");
                  imgCollideAux = mainFunda.reImage(Image.createImage("/images/collide.png"), (int)(0.375 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imgGameOver");
                  imgGameOverAux = mainFunda.reImage(Image.createImage("/images/gameOver.png"), (int)(0.375 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imgLevelUp");
                  imgLevelUpAux = mainFunda.reImage(Image.createImage("/images/levelUp.png"), (int)(0.375 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imgPause");
                  imgPausedAux = mainFunda.reImage(Image.createImage("/images/pause.png"), (int)(0.375 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("imgResumeState");
                  imgResumeState = mainFunda.reImage(Image.createImage("/images/resume.png"), (int)(0.25 * canvasWidth), (int)(0.09375 * canvasHeight));
                  System.out.println("resumeState");
                  // The resume image holds two frames side by side: frame 0 while running and
                  // frame 1 while paused, chosen through pauseIndex.
                  resumeState = new Sprite(imgResumeState, imgResumeState.getWidth() / 2, imgResumeState.getHeight());
                  System.out.println("readySprite");
                  // Four equal frames, which the ready countdown shows one after another through
                  // timeReady.
                  readySprite = new Sprite(imgReadyAux, imgReadyAux.getWidth() / 4, imgReadyAux.getHeight());
                  System.out.println("fuelSprite");
                  fuelSprite = new Sprite(imgFuel, imgFuel.getWidth(), imgFuel.getHeight());
                  System.out.println("nosSprite");
                  spriteNos = new Sprite(imgNos, imgNos.getWidth(), imgNos.getHeight());
                  System.out.println("actorCar");
                  spriteCarA = new Sprite(imgCarA, imgCarA.getWidth(), imgCarA.getHeight());
                  System.out.println("enemyCar");            
                  loadEnemyCars();
                  System.out.println("enemyCar11");
            }
            catch (IOException e)
            {
                  e.printStackTrace();
            }
      }

      /**
       * Any exception is swallowed here and leaves spriteCarE as it was, although resetGame and
       * paint both use it.
       */
      private void loadEnemyCars()
      {
            try
            {
                  int width = (int)(canvasWidth * 0.08333333333333331);
                  int height = (int)(canvasHeight * 0.09375);
                  // four enemy car frames side by side
                  imgCarE = mainFunda.reImage(Image.createImage("/images/enemyCars.png"), 4 * width, height);
                  // The frame width is a quarter of the strip, so frame i in paint is the art for
                  // enemy lane i.
                  spriteCarE = new Sprite(imgCarE, imgCarE.getWidth() / 4, imgCarE.getHeight());
            }
            catch (Exception e)
            {
            }
      }

      /**
       * Enters the intro screen, unpauses, starts the tick timer on the first call only and resets
       * all round state. Call it after construction, because resetGame reads the sprites that
       * loadImages made.
       */
      public final void startGame()
      {
            screen = INTRO;
            state = gameCanvas;
            paused = false;

            if (obTimer == null)
            {
                  obTimer = new Timer();
                  obTimer.schedule(new GameTickTask(this), 10, 10);
            }
            resetGame();
      }
      
      /**
       * Restores every round value to its starting state. The enemy cars start canvasWidth/8 from
       * the left, two car widths apart, each one screen height higher than the last. On a 240x320
       * screen with 19-pixel frames that gives x 30, 68, 106, 144 and y -320, -640, -960, -1280,
       * so the cars enter one screen apart.
       */
      private void resetGame()
      {
            boostCount = 0;
            randomEnemyPosition = false;
            boost = false;
            // Places the player four car widths from the left edge.
            actorX = 4 * spriteCarA.getWidth();
            enemyCarXPos = canvasWidth / 4;
            enemyCarYPos = -canvasHeight;
            leftKeyPressed = false;
            rightKeyPressed = false;

            int xGap = 0;
            int yGap = 0;

            for (int i = 0; i < noOfEnemy; i++)
            {
                  ecXPos[i] = canvasWidth / 8 + xGap;
                  ecYPos[i] = -canvasHeight + yGap;
                  xGap += 2 * spriteCarE.getWidth();
                  yGap -= canvasHeight;
            }
            fuelX = 0;
            // Parks the fuel pickup just above the visible area so that it enters from the top.
            fuelY = -(canvasHeight + fuelSprite.getHeight());
            fuelLevel = getWidth() / 5;
            fuelCount = 0;
            randomFuelX = false;
            enemyCount = 0;
            level = 1;
            speed = 5;
            count = 0;
            score = 1;
            scoreUpSpeed = 0;
            playAgain = false;
            tryAgain = false;
            ready = false;
            levelUp = false;
            hasFuel = false;
            fuelOver = false;
            boostUp = false;
            collide = false;
            // The tick counters are declared below this method. Clearing them here means a new
            // round never inherits a half-finished message or countdown.
            timeReady = 0;
            countReady = 0;
            countFuel = 0;
            countBoost = 0;
            countRestart = 0;
            countCollide = 0;
            countLevel = 0;
            pauseIndex = 0;
      }

      private int countReady = 0;
      private int timeReady = 0;
      private int countFuel = 0;
      private int countBoost = 0;
      private int countCollide = 0;
      private int countRestart = 0;
      private int countLevel = 0;
      private int pauseIndex = 0;
      private int countPause = 0;

      /**
       * Advances the countdowns behind the status flags by one step per call and ends each flag at
       * its limit. ready moves timeReady through frames 1, 2 and 3 at counts 10, 20 and 30, and at
       * 40 it sets playAgain. Fuel-full lasts 10 calls, speed-up 15 and level-up 10. An empty tank
       * or a collision lasts 15 calls, then shows the midlet's billboard and sets tryAgain, which
       * switches paint to the game-over screen.
       */
      final void updateTimers()
      {
            if (ready)
            {
                  countReady++;
                  if (countReady == 10)
                  {
                        timeReady = 1;
                  }
                  else if (countReady == 20)
                  {
                        timeReady = 2;
                  }
                  else if (countReady == 30)
                  {
                        timeReady = 3;
                  }
                  else if (countReady == 40)
                  {
                        ready = false;
                        playAgain = true;
                        countReady = 0;
                  }
            }
      
            if (hasFuel)
            {
                  countFuel++;
                  if (countFuel == 10)
                  {
                        hasFuel = false;
                        countFuel = 0;
                  }
            }

            if (boostUp)
            {
                  countBoost++;
                  if (countBoost == 15)
                  {
                        boostUp = false;
                        countBoost = 0;
                  }
            }
            
            if (fuelOver)
            {
                  // playAgain is forced false on every call while the out-of-fuel message is
                  // showing; the collision branch does the same.
                  playAgain = false;
                  countRestart++;
                  if (countRestart == 15)
                  {
                        countRestart = 0;
                        fuelOver = false;
                        midlet.showMidBillboard();
                        tryAgain = true;
                  }
            }
            
            if (collide)
            {
                  playAgain = false;
                  countCollide++;
                  if (countCollide == 15)
                  {
                        countCollide = 0;
                        collide = false;
                        midlet.showMidBillboard();
                        tryAgain = true;
                  }
            }

            if (levelUp)
            {
                  countLevel++;
                  if (countLevel == 10)
                  {
                        midlet.showMidBillboard();
                        levelUp = false;
                        countLevel = 0;
                  }
            }
      }

      /**
       * Scrolls the road by the current speed plus any boost and wraps roadAy to 0 once it passes
       * the screen height. Steering moves the car by dx and keeps it between three quarters of a
       * car width from the left and three quarters of the road image width minus three quarters of
       * a car width on the right.
       */
      public final void updateRoad()
      {
            if (roadAy > canvasHeight)
            {
                  roadAy = 0;
            }
            else
            {
                  roadAy = roadAy + speed + incSpeed;
            }
            if (rightKeyPressed)
            {
                  if (actorX < imgRoadA.getWidth() * 3 / 4 - spriteCarA.getWidth() * 3 / 4)
                  {
                        actorX = actorX + dx;
                  }
            }
            if (leftKeyPressed)
            {
                  if (actorX > spriteCarA.getWidth() * 3 / 4)
                  {
                        actorX = actorX - dx;
                  }
            }
            // The score rises once per twelve calls: scoreUpSpeed counts 0..11, and the twelfth
            // call increments the score and restarts the count.
            if (scoreUpSpeed > 10)
            {
                  score++;
                  scoreUpSpeed = 0;
            }
            else
            {
                  scoreUpSpeed++;
            }
      }
      
      /**
       * Draws one frame and runs the game's collision checks, so hit detection happens at the
       * paint rate. The road, sprites and HUD are drawn only while running and unpaused. The ad
       * strips, selection highlight, pause button and back button are drawn whenever the screen is
       * running, paused or not.
       */
      protected final void paint(Graphics g)
      {
            // Only the width is compared. A change reloads every image at the new size before
            // anything is drawn.
            if (canvasWidth != mainFunda.SCREEN_WIDTH)
            {
                  canvasWidth = mainFunda.SCREEN_WIDTH;
                  canvasHeight = mainFunda.SCREEN_HEIGHT;
                  loadImages();
            }

            if (state == gameCanvas)
            {
                  // The splash stays until input switches screen to RUNNING; any other value of
                  // screen is set to RUNNING here.
                  if (screen == INTRO)
                  {
                        g.drawImage(imgGirl, 0, 0, Graphics.TOP | Graphics.LEFT);
                  }
                  else
                  {
                        screen = RUNNING;
                  }
                  if (screen == RUNNING)
                  {   
                        if (!paused)
                        {
                              pauseIndex = 0;

                              // Two copies of the road, one at roadAy and one a screen height
                              // above it, cover the whole view as roadAy scrolls from 0 to
                              // canvasHeight.
                              g.drawImage(imgRoadA, 0, roadAy, Graphics.TOP | Graphics.LEFT);
                              g.drawImage(imgRoadB, 0, roadAy - canvasHeight, Graphics.TOP | Graphics.LEFT);
                              // While tryAgain is set the round is over, and only the game-over
                              // image and prompt are drawn.
                              if (!tryAgain)
                              {
                                    if (ready)
                                    {
                                          // timeReady selects the countdown frame, which
                                          // updateTimers advances every 10 calls.
                                          readySprite.setFrame(timeReady);
                                          readySprite.setPosition(canvasWidth / 2 - readySprite.getWidth() / 2, canvasHeight / 2 - readySprite.getHeight() / 2);
                                          readySprite.paint(g);
                                    }
                                    if (hasFuel)
                                    {
                                          g.drawImage(imgFuelFullAux, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                                    }
                                    if (fuelOver)
                                    {
                                          g.drawImage(imgFuelFinishAux, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                                    }
                                    if (boostUp)
                                    {
                                          g.drawImage(imgBoostUpAux, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                                    }
                                    if (collide)
                                    {
                                          g.drawImage(imgCollideAux, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                                    }
                                    if (levelUp)
                                    {
                                          g.drawImage(imgLevelUpAux, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                                    }
                                    // The player's sprite must be placed before the collision
                                    // tests below, which compare against its current position.
                                    spriteCarA.setFrame(0);
                                    spriteCarA.setPosition(actorX, canvasHeight * 3 / 4);
                                    spriteCarA.paint(g);
                                    spriteNos.setFrame(0);
                                    spriteNos.setPosition(enemyCarXPos, enemyCarYPos);
                                    spriteNos.paint(g);
               
                                    // The one enemy sprite moves to each lane in turn, so each
                                    // collision test must follow its setPosition inside the loop.
                                    // A hit on any car sets collide, which updateTimers later
                                    // turns into game over.
                                    for (int i = 0; i < noOfEnemy; i++)
                                    {
                                          spriteCarE.setFrame(i);
                                          spriteCarE.setPosition(ecXPos[i], ecYPos[i]);
                                          spriteCarE.paint(g);
                                          if (spriteCarA.collidesWith(spriteCarE, true))
                                          {
                                                collide = true;
                                          }
                                    }

                                    fuelSprite.setFrame(0);
                                    // The pickup is drawn one sprite width to the right of fuelX,
                                    // so its range starts one sprite width in from the left edge.
                                    fuelSprite.setPosition(fuelSprite.getWidth() + fuelX, fuelY);
                                    fuelSprite.paint(g);
                                    // Touching the pickup refills fuelLevel and shows the
                                    // fuel-full message. This repeats on every frame the sprites
                                    // overlap.
                                    if (spriteCarA.collidesWith(fuelSprite, true))
                                    {
                                          hasFuel = true;
                                          fuelLevel = this.getWidth() / 5;
                                    }
                  
                                    if (collide)
                                    {
                                          g.drawImage(imgCollideAux2, actorX, canvasHeight * 3 / 4 - imgCollideAux2.getWidth() / 2, Graphics.TOP | Graphics.LEFT);
                                    }

                                    // Touching the boost pickup starts a boost, with incSpeed at 5
                                    // for 100 updateEnemyCar calls, and shows the speed-up
                                    // message.
                                    if (spriteCarA.collidesWith(spriteNos, true))
                                    {
                                          boost = true;
                                          boostUp = true;
                                    }
                  
                                    // Below half a tank, for example under 24 pixels on a 240-wide
                                    // screen, the fuel pickup is released to fall.
                                    if ((fuelLevel < getWidth() / 10) && (fuelLevel > 0))
                                    {
                                          randomFuelX = true;
                                    }

                                    // The tank counts as empty only after fuelLevel drops below
                                    // zero, one step past an empty bar.
                                    if (fuelLevel < 0)
                                    {
                                          fuelOver = true;
                                    }

                                    // Levels are reached at scores that double from 100 to 25600,
                                    // and each raises the base speed. The score changes only every
                                    // twelve updateRoad calls, so several frames may see the same
                                    // value and repeat these same assignments.
                                    if (score == 100)
                                    {
                                          levelUp = true;
                                          level = 2;
                                          speed = 7;
                                    }
                                    if (score == 200)
                                    {
                                          levelUp = true;
                                          level = 3;
                                          speed = 9;
                                    }
                                    if (score == 400)
                                    {
                                          levelUp = true;
                                          level = 4;
                                          speed = 11;
                                    }
                                    if (score == 800)              
                                    {
                                          levelUp = true;
                                          level = 5;
                                          speed = 13;
                                    }
                                    if (score == 1600)
                                    {
                                          levelUp = true;
                                          level = 6;
                                          speed = 14;
                                    }
                                    if (score == 3200)
                                    {
                                          levelUp = true;
                                          level = 7;
                                          speed = 16;
                                    }
                                    if (score == 6400)
                                    {
                                          levelUp = true;
                                          level = 8;
                                          speed = 18;
                                    }
                                    if (score == 12800)
                                    {
                                          levelUp = true;
                                          level = 9;
                                          speed = 20;
                                    }
                                    if (score == 25600)
                                    {
                                          levelUp = true;
                                          level = 10;
                                          speed = 22;
                                    }
                  
                                    // The fill width is fuelLevel and the outline is the full-tank
                                    // width getWidth()/5, so the red fill shrinks from the right
                                    // as fuel burns.
                                    g.setColor(0xFFFFFF);
                                    g.drawString("FUEL", canvasWidth, canvasHeight / 2 - canvasHeight/4 - 8, Graphics.BOTTOM | Graphics.RIGHT);
                                    g.setColor(0xFF0000);
                                    g.fillRect(getWidth()*3/4 + canvasWidth/24, canvasHeight / 2 - canvasHeight/4, fuelLevel, canvasHeight/32);
                                    g.drawRect(getWidth()*3/4 + canvasWidth/24, canvasHeight / 2 - canvasHeight/4, getWidth()/5, canvasHeight/32);
                                    g.setColor(0xFFFFFF);

                                    g.drawString("SCORE", canvasWidth, canvasHeight / 2 - canvasHeight/8, Graphics.BOTTOM | Graphics.RIGHT);
                                    g.drawString("" + score, canvasWidth, canvasHeight / 2 + 16 - canvasHeight/8, Graphics.BOTTOM | Graphics.RIGHT);
                                    g.drawString("LEVEL", canvasWidth, canvasHeight / 2 + 48 - canvasHeight/8, Graphics.BOTTOM | Graphics.RIGHT);
                                    g.drawString("" + level, canvasWidth, canvasHeight / 2 + 64 - canvasHeight/8, Graphics.BOTTOM | Graphics.RIGHT);
                                    g.drawString("SPEED", canvasWidth, canvasHeight / 2 + 96 - canvasHeight/8, Graphics.BOTTOM | Graphics.RIGHT);
                                    g.drawString("" + 0, canvasWidth, canvasHeight / 2 + 112 - canvasHeight/8, Graphics.BOTTOM | Graphics.RIGHT);
                              }
                              else
                              {
                                    g.drawImage(imgGameOverAux, canvasWidth/2, canvasHeight/2, Graphics.VCENTER | Graphics.HCENTER);
                                    g.setColor(0xFFFFFF);
                                    g.drawString("Press Back To Restart", canvasWidth/2, canvasHeight/2 + imgGameOverAux.getHeight(), Graphics.TOP | Graphics.HCENTER);
                              }
                        }
                        else if (paused && !tryAgain)
                        {
                              pauseIndex = 1;
                              g.drawImage(imgPausedAux, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                        }
                        // Each ad strip shows Sucker.adImgV when it is set, otherwise the menu
                        // logo. The top strip ends at y touchMargin and the bottom strip starts at
                        // canvasHeight - touchMargin, matching the tap regions in pointerPressed.
                        if (Sucker.adImgV != null)
                        {
                              g.drawImage(Sucker.adImgV, 0, MenuCanvas.touchMargin, Graphics.BOTTOM | Graphics.LEFT);
                        }
                        else
                        {
                              g.drawImage(MenuCanvas.logoImage, 0, MenuCanvas.touchMargin, Graphics.BOTTOM | Graphics.LEFT);
                        }
                        if (Sucker.adImgV != null)
                        {
                              g.drawImage(Sucker.adImgV, 0, canvasHeight - MenuCanvas.touchMargin, Graphics.TOP | Graphics.LEFT);
                        }
                        else
                        {
                              g.drawImage(MenuCanvas.logoImage, 0, canvasHeight - MenuCanvas.touchMargin, Graphics.TOP | Graphics.LEFT);
                        }
                        // Highlights the top or bottom strip when that row is selected; row 1, the
                        // game, gets no highlight.
                        if (activeOption == 0)
                        {
                              g.drawImage(MenuCanvas.selectionImage, 0, MenuCanvas.touchMargin, Graphics.TOP | Graphics.LEFT);
                        }
                        else if (activeOption == bottomOption)
                        {
                              g.drawImage(MenuCanvas.selectionImage, 0, canvasHeight - MenuCanvas.touchMargin, Graphics.BOTTOM | Graphics.LEFT);
                        }
               
                        // pauseIndex was set above to 1 while paused and 0 while running, which
                        // picks the matching pause-button frame.
                        resumeState.setFrame(pauseIndex);
                        resumeState.setPosition(0, canvasHeight - resumeState.getHeight());
                        resumeState.paint(g);

                        g.drawImage(MenuCanvas.backButtonImage, canvasWidth, canvasHeight - MenuCanvas.backButtonImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
                  }
            }
            else if (state == adScreen)
            {
                  adManager.draw(g);
            }
      }

      /**
       * Moves the fuel pickup and burns fuel. While the pickup waits, its x is re-rolled on every
       * call between 0 and canvasWidth*3/4 minus two car widths, so 0..141 on a 240-wide screen
       * with 19-pixel cars. Once released it falls, and after passing the bottom it is parked
       * above the screen again. Random.nextInt needs a positive bound, so the screen must be wider
       * than that margin.
       */
      final void updatePetrolAndFuel()
      {
            if (fuelY > canvasHeight)
            {
                  randomFuelX = false;
                  fuelY = -(canvasHeight+fuelSprite.getHeight());
            }
      
            if (!randomFuelX)
            {
                  Random random = new Random();
                  fuelX = random.nextInt(canvasWidth*3/4-2*spriteCarA.getWidth());
            }
            else if (randomFuelX)
            {
                  fuelY = fuelY + speed + incSpeed;
            }
      
            // Fuel drops by one pixel every canvasWidth/6 + 2 calls: fuelCount climbs to one past
            // canvasWidth/6, which is 41 on a 240-wide screen, and the next call decrements
            // fuelLevel. A full 48-pixel tank therefore goes below zero after about 2058 calls.
            if (fuelCount > (canvasWidth/6))
            {
                  fuelLevel--;
                  fuelCount = 0;
            }
            else
            {
                  fuelCount++;
            }
      }
      
      /**
       * Moves the boost pickup, whose position is enemyCarXPos/YPos, and runs the boost timer.
       * While the pickup is not released it waits one screen above the top, and its x steps
       * through ecXPos[0], [1], [2] and back to [0], because the index resets once it reaches
       * noOfEnemy-1. After updateEnemyLanes releases it, it falls until it passes the bottom.
       */
      public final void updateEnemyCar()
      {
            if (randomEnemyPosition)
            {
                  enemyCarYPos = enemyCarYPos + speed + incSpeed;
                  if (enemyCarYPos > canvasHeight)
                  {
                        randomEnemyPosition = false;
                  }
            }
        
            else
            {
                  enemyCarYPos = -canvasHeight;
                  if (enemyCount < noOfEnemy-1)
                  {
                        enemyCarXPos = ecXPos[enemyCount++];
                  }
                  else
                  {
                        enemyCarXPos = ecXPos[0];
                        enemyCount = 0;
                  }
            }
      
            // incSpeed stays at 5 for 100 calls after a boost pickup, then returns to 0. Every
            // mover adds incSpeed, so the road, the cars and the pickups all speed up together.
            if (boost)
            {
                  boostCount++;
                  incSpeed = 5;
                  if (boostCount == 100)
                  {
                        boostCount = 0;
                        boost = false;
                  }
            }
            else
            {
                  incSpeed = 0;
            }
      }

      /**
       * Moves every enemy car down by half the base speed plus any boost, so 2 pixels at speed 5
       * through integer division. A car that leaves the bottom goes back above the screen, one
       * screen up for even lanes and two for odd lanes. flag alternates across wraps within one
       * call: only the first, third and later odd-numbered wraps can release the boost pickup, and
       * only when the wrapping car is in an odd lane.
       */
      public final void updateEnemyLanes()
      {
            boolean flag = false;
            for (int i = 0; i < noOfEnemy; i++)
            {
                  ecYPos[i] = ecYPos[i] + speed / 2 + incSpeed;
                  if (ecYPos[i] > canvasHeight)
                  {
                        if (!flag)
                        {
                              if ((i % 2) == 0)
                              {
                                    ecYPos[i] = -canvasHeight;
                              }
                              else
                              {
                                    randomEnemyPosition = true;
                                    ecYPos[i] = -2 * canvasHeight;
                              }
                              flag = true;
                        }
                        else if (flag)
                        {
                              if ((i % 2) == 0)
                              {
                                    ecYPos[i] = -canvasHeight;
                              }
                              else
                              {
                                    ecYPos[i] = -2 * canvasHeight;
                              }
                              flag = false;
                        }
                  }
            }
      }

    /**
     * Queues a repaint and blocks until it has been serviced, so paint has finished with the
     * current state when this returns.
     */
    public final void requestRedraw()
    {
        repaint();
        serviceRepaints();
    }

      /**
       * In the game state, the arrow keys steer while held and move the selection. Select leaves
       * the intro, starts the ready countdown, then acts on the selected row: a strip pauses the
       * game and opens a link, and the game row unpauses. The soft keys open the menu or toggle
       * pause through countPause. In any other state, keys go to adManager.
       */
      protected final void keyPressed(int keyCode)
      {
            if (state == gameCanvas)
            {
                  switch (keyCode)
                  {
                        case -3: // left
                              leftKeyPressed = true;
                              break;
                        case -4: // right
                              rightKeyPressed = true;
                              break;
                        case -1: // up
                              // The selection wraps: moving up past minOption goes to maxOption,
                              // and moving down past maxOption goes to minOption, so 0 goes to 2
                              // and 2 goes to 0 with both strips visible.
                              activeOption = activeOption - 1;
                              if (activeOption < minOption)
                              {
                                    activeOption = maxOption;
                              }
                              break;
                        case -2: // down
                              activeOption = activeOption + 1;
                              if (activeOption > maxOption)
                              {
                                    activeOption = minOption;
                              }
                              break;
                        case -5: // select
                              if (screen == INTRO)
                              {
                                    ready = true;
                                    screen = RUNNING;
                              }
                              // This runs on the same press that left the intro, so a strip
                              // selected at that moment pauses the game at once.
                              if (activeOption == 0)
                              {
                                    paused = true;
                                    openAdLink();
                              }
                              else if (activeOption == bottomOption)
                              {
                                    paused = true;
                                    openPromoLink();
                              }
                              else
                              {
                                    paused = false;
                              }
                              break;
                        case -7: // right soft key
                              midlet.showMenu();
                              break;
                        case -6: // left soft key toggles pause
                              if (countPause == 0)
                              {
                                    countPause = 1;
                                    paused = true;
                              }
                              else if (countPause == 1)
                              {
                                    countPause = 0;
                                    paused = false;
                              }
                              break;
                  }
            }
            else if (state == adScreen)
            {
                  adManager.handleSoftKey(keyCode);
            }
      }

      /**
       * Only the steering keys act on release. Clearing the flag stops the car on the next
       * updateRoad.
       */
      protected final void keyReleased(int keyCode)
      {
            if (state == gameCanvas)
            {
                  switch (keyCode)
                  {
                        case -3:
                              leftKeyPressed = false;
                              break;
                        case -4:
                              rightKeyPressed = false;
                              break;
                  }
            }
      }

      /**
       * Uses the banner's own action when it reports one is available; otherwise it asks the
       * platform to open a fixed portal address. A missing handler is only printed.
       */
      private void openAdLink()
      {
            if (midlet.vservAdBanner.actionAvailable)
            {
                  midlet.vservAdBanner.performAction();
            }
            else
            {
                  try
                  {
                        midlet.platformRequest("http://www.arcadeportal.example");
                  }
                  catch (ConnectionNotFoundException e)
                  {
                        e.printStackTrace();
                  }
            }
      }

      /**
       * Same steps as openAdLink; keyPressed uses it for the bottom strip.
       */
      private void openPromoLink()
      {
            if (midlet.vservAdBanner.actionAvailable)
            {
                  midlet.vservAdBanner.performAction();
            }
            else
            {
                  try
                  {
                        midlet.platformRequest("http://www.arcadeportal.example");
                  }
                  catch (ConnectionNotFoundException e)
                  {
                        e.printStackTrace();
                  }
            }
      }

      /**
       * The first tap leaves the intro and then falls through into the running checks, so it can
       * also steer or press a button. The left and right halves between the ad strips steer, with
       * a small dead zone in the middle. A tap on the top strip, or on the bottom strip right of
       * the pause button, pauses the game and opens the ad link. The pause button toggles pause,
       * and the back-button corner opens the menu.
       */
      public final void pointerPressed(int x, int y)
      {
            if (state == gameCanvas)
            {
                  if (screen == INTRO)
                  {
                        ready = true;
                        screen = RUNNING;
                  }

                  if (screen == RUNNING)
                  {
                        if ((x > canvasWidth-MenuCanvas.backButtonImage.getWidth()) && (y >  canvasHeight - MenuCanvas.backButtonImage.getHeight()))
                        {
                              midlet.showMenu();
                        }
                        if ((x > 0) && (x < canvasWidth / 2 - 1) && (y > MenuCanvas.touchMargin) && (y < canvasHeight-MenuCanvas.touchMargin))
                        {
                              leftKeyPressed = true;
                        }
               
                        if ((x > canvasWidth / 2+1) && (x < canvasWidth) && (y > MenuCanvas.touchMargin) && (y < canvasHeight-MenuCanvas.touchMargin))
                        {
                              rightKeyPressed = true;
                        }
                  
                        // bottom ad strip, right of the pause button
                        if ((x > imgResumeState.getWidth() / 2) && (x < canvasWidth - MenuCanvas.backButtonImage.getWidth()) && (y > canvasHeight - MenuCanvas.touchMargin))
                        {
                              openAdLink();
                              paused = true;
                        }

                        // top ad strip
                        if ((x > 0) && (y < MenuCanvas.touchMargin))
                        {
                              openAdLink();
                              paused = true;
                        }
                  
                        // pause button
                        if ((x > 0) && (x < imgResumeState.getWidth()/2) && (y > canvasHeight - MenuCanvas.touchMargin))
                        {
                              if (countPause == 0)
                              {
                                    countPause = 1;
                                    paused = true;
                              }
                              else if (countPause == 1)
                              {
                                    countPause = 0;
                                    paused = false;
                              }
                        }
                  }
                  // While paused, any tap in the play area between the strips resumes. The pause
                  // button lies below that area, so this check does not undo its own toggle.
                  if (paused)
                  {
                        if ((x > 0) && (y > MenuCanvas.touchMargin) && (y < canvasHeight-MenuCanvas.touchMargin))
                        {
                              paused = false;
                              screen = RUNNING;
                        }
                  }
            }
      }

      /**
       * Any release clears both steering flags, because touches do not record which half was
       * pressed.
       */
      public final void pointerReleased(int x, int y)
      {
            if (state == gameCanvas)
            {
                  leftKeyPressed = false;
                  rightKeyPressed = false;
            }
            else if (state == adScreen)
            {
                    adManager.handlePointer(x, y);
            }
      }

      /**
       * Drags are ignored; steering follows only where the press landed.
       */
      protected final void pointerDragged(int x, int y)
      {
      }

      /**
       * Only defers to Canvas; nothing here pauses the game when the canvas is hidden.
       */
      protected final void hideNotify()
      {
          super.hideNotify();

      }
}
