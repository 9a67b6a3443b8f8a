/*
 * Full-screen menu canvas that draws a three-entry main menu and a submenu from scaled images,
 * with an ad or logo image in a top and a bottom strip, and maps soft keys and taps onto actions
 * in the owning Sucker midlet. selectedItem is the one cursor shared by drawing and input: 0 is
 * the top strip, 1 to 3 the entries, 4 the bottom strip. keyPressed with the select code acts on
 * it, so the pointer handlers set selectedItem and then call keyPressed(-5). currentState switches
 * between main menu and submenu, and subState picks the submenu page. Screen size lives in
 * mainFunda's static fields, which paint compares with its cached width before drawing.
 */
package src;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Class MenuCanvas.
 */
public final class MenuCanvas extends Canvas {

	/** The midlet. */
	private Sucker midlet;

	/** The menu font. */
	private Font menuFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	/** The options panel. */
	private AboutScreen optionsPanel;

	/** The background image. */
	public static Image backgroundImage;

	/** The item count. */
	private int itemCount = 6;

	/** The selected item images. */
	private Image[] selectedItemImages = new Image[itemCount];

	/** The item images. */
	private Image[] itemImages = new Image[itemCount];

	/** The back button image. */
	public static Image backButtonImage;

	/** The logo image. */
	public static Image logoImage;

	/** The selection image. */
	public static Image selectionImage;

	/** The screen height. */
	private int screenHeight = mainFunda.SCREEN_HEIGHT;

	/** The screen width. */
	private int screenWidth = mainFunda.SCREEN_WIDTH;

	/** The state main. */
	public int stateMain = 1;

	/** The state submenu. */
	private int stateSubmenu = 2;

	/** The current state. */
	public int currentState = stateMain;

	/** The sub item count. */
	private int subItemCount = 3;

	/** The first index. */
	private int firstIndex = 0;

	/** The game item index. */
	public int gameItemIndex = firstIndex + 1;

	/** The options item index. */
	private int optionsItemIndex = gameItemIndex + 1;

	/** The exit item index. */
	private int exitItemIndex = optionsItemIndex + 1;

	/** The sub state. */
	public int subState = 0;

	/** The privacy item index. */
	private int privacyItemIndex = subItemCount + 1;

	/** The selected item. */
	public int selectedItem = 1;

	/** The item x. */
	private int itemX = 0;

	/** The item y. */
	private int itemY = 0;

	/** The item gap. */
	private int itemGap = 5;

	/** The visible items. */
	private int visibleItems = 4;

	/** The min index. */
	private int minIndex = 1;

	/** The max index. */
	private int maxIndex = minIndex;

	/** The max selectable. */
	private int maxSelectable;

	/** The min selectable. */
	private int minSelectable;

	/** The touch margin. */
	public static int touchMargin = 50;

	/** The menu items. */
	private String[][] menuItems = { { "Play", "Options", "Exit"} };

	/** The item font. */
	private Font itemFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** The enabled flags. */
	public static boolean[] enabledFlags = { true, true }; // top,bottom

	/**
	 * Opened both by key 1 and by tapping the privacy line in the submenu.
	 */
	private String privacyUrl = "http://www.studio.example/privacy-policy.html";
	/**
	 * Static, so it outlives one canvas instance; the constructor clears it and the first tap sets
	 * it, after which the submenu stops drawing the key 1 hint.
	 */
	private static boolean hintShown = false;

	public MenuCanvas(Sucker sucker) {
		midlet = sucker;
		this.setFullScreenMode(true);

		// Writes the real canvas size back to mainFunda, so paint's width check starts out matched
		// and the first paint does no reload.
		screenWidth = mainFunda.SCREEN_WIDTH = getWidth();
		screenHeight = mainFunda.SCREEN_HEIGHT = getHeight();

		optionsPanel = new AboutScreen(this);

		// Must run before itemY below, which reads the height of selectedItemImages[0].
		loadImages();

		itemX = screenWidth / 2;
		// Centres a block of visibleItems rows with gaps between them. Example: height 320 gives
		// item height 40, so the block is 4*40 + 5*3 = 175 and itemY = 160 - 87 = 73.
		itemY = screenHeight
				/ 2
				- (visibleItems * selectedItemImages[0].getHeight() + itemGap
						* (visibleItems - 1)) / 2;

		// With both enabledFlags true the cursor runs 0 to 4, so up and down also reach the two
		// strips; turning off the top flag, for example, gives 1 to 4.
		if (enabledFlags[0])
			minSelectable = firstIndex;
		else
			minSelectable = minIndex;

		if (enabledFlags[1])
			maxSelectable = subItemCount + 1;
		else
			maxSelectable = subItemCount;

		// Screens under 220 pixels tall get a small bold font and others a large bold one,
		// replacing the field's initial value.
		itemFont = mainFunda.SCREEN_HEIGHT < 220 ? Font.getFont(Font.FACE_MONOSPACE,
				Font.STYLE_BOLD, Font.SIZE_SMALL) : Font.getFont(
				Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

		subState = 0;
		hintShown = false;
	}

	/* (non-Javadoc)
			 * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
	 */
	protected final void sizeChanged(int w, int h) {
		// paint() picks up the new size and reloads the images
		mainFunda.SCREEN_WIDTH = w;
		mainFunda.SCREEN_HEIGHT = h;
	}

	/** Reset. */
	public final void reset() {
		// Returns to the first entry; Sucker.showMenu calls this before showing the canvas.
		selectedItem = 1;

		computeMargin();
	}

	/**
	 * Compute margin.
	 */
	private void computeMargin() {
		// touchMargin is static and sets the height of both strips and of the strip tap zones, so
		// this threshold moves every strip edge: a 240-pixel-tall screen gets 35, a 320-pixel one
		// 50.
		if (screenHeight <= 240)
			touchMargin = 35;
		else
			touchMargin = 50;
	}

	/**
	 * Load images.
	 */
	private void loadImages() {
		// Every image is rescaled through mainFunda.reImage to a size taken from the current
		// screen. Item images use a quarter of the width and an eighth of the height, so on 240 by
		// 320 they become 60 by 40.
		try {
			// Loading images for the widget
			backgroundImage = mainFunda.reImage(Image
					.createImage("/images/menu_bg.png"), screenWidth,
					screenHeight);
			backButtonImage = mainFunda.reImage(Image
					.createImage("/images/back.png"),
					(int) (0.2083333333333334 * screenWidth),
					(int) (0.09375 * screenHeight));
			logoImage = mainFunda.reImage(Image
					.createImage("/images/logo.png"), screenWidth, 50);
			// The selection bar spans the full width and one percent of the height, e.g. 3 pixels
			// on a 320-pixel screen.
			selectionImage = mainFunda.reImage(Image
					.createImage("/images/selection.png"), screenWidth,
					(int) (screenHeight * 0.01));

			// Files mainmenu1 to mainmenu6 fill indices 0 to 5: the first three are the main
			// entries and the last three the submenu entries, and the s-suffixed set below holds
			// their highlighted forms.
			for (int i = 0; i < itemCount; i++) {
				itemImages[i] = mainFunda.reImage(Image.createImage("/images/mainmenu"
						+ (i + 1) + ".png"), (int) (0.25 * screenWidth),(int) (0.125 * screenHeight));
			}

			for (int i = 0; i < itemCount; i++) {
				selectedItemImages[i] = mainFunda.reImage(Image.createImage("/images/mainmenu"
						+ (i + 1) + "s.png"), (int) (0.25 * screenWidth),(int) (0.125 * screenHeight));
			}
		} catch (IOException e) {
			// An IOException stops loading at the failing image; images already assigned stay in
			// place.
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
			 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	protected final void paint(Graphics canvasGraphics) {

		// sizeChanged only updates mainFunda. A differing width here reloads the margin, the
		// images and the item origin before anything is drawn.
		if (screenWidth != mainFunda.SCREEN_WIDTH) {
			screenWidth = mainFunda.SCREEN_WIDTH;
			screenHeight = mainFunda.SCREEN_HEIGHT;

			computeMargin();
			loadImages();

			itemX = screenWidth / 2;
			itemY = screenHeight / 2 - (visibleItems
					* selectedItemImages[0].getHeight() + itemGap
					* (visibleItems - 1))
					/ 2;
		}
		int x, y;

		// Draw background
		canvasGraphics.setColor(0xffffff);
		// The white fill clears any area the centred background image does not cover.
		canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
		canvasGraphics.drawImage(backgroundImage, screenWidth / 2,
				screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		// Draw logo images
		drawOverlay(canvasGraphics);

		if (currentState == stateMain) {
			x = itemX;
			y = itemY;
						
			// Draws the three main entries top-down, using the highlighted image for the entry
			// whose 1-based position equals selectedItem; each row moves down by image height plus
			// itemGap.
			for (int i = 0; i < subItemCount; i++) {
				if (selectedItem == i + 1)
					canvasGraphics.drawImage(selectedItemImages[i], x, y,
							Graphics.TOP | Graphics.HCENTER);
				else
					canvasGraphics.drawImage(itemImages[i], x, y,
							Graphics.TOP | Graphics.HCENTER);

				canvasGraphics.setFont(itemFont);
				canvasGraphics.setColor(25, 25, 25);
				y += itemGap + selectedItemImages[i].getHeight();
			}
			canvasGraphics.setColor(0xffffff);
		}

		if (currentState == stateSubmenu) {

			if (subState == 0) {
				x = itemX;
				y = itemY;

				// Submenu entries are images 3 to 5, so the index is shifted back by subItemCount:
				// i = 3 is highlighted when selectedItem is 1.
				for (int i = itemCount - subItemCount; i < itemCount; i++) {
					if (selectedItem == i + 1 - subItemCount)
						canvasGraphics.drawImage(selectedItemImages[i], x, y,
								Graphics.TOP | Graphics.HCENTER);
					else
						canvasGraphics.drawImage(itemImages[i], x, y,
								Graphics.TOP | Graphics.HCENTER);

					canvasGraphics.setFont(itemFont);
					canvasGraphics.setColor(25, 25, 25);
					y += itemGap + selectedItemImages[i].getHeight();
				}
			}
			// subStates 1 to 3 are set by the select key in the submenu and replace the entry list
			// with the credits page, the disclaimer, or RacingCanvas.imgGirl drawn from the
			// top-left corner.
			if (subState == 1) {
				optionsPanel.drawCredits(canvasGraphics);
			}

			if (subState == 2) {
				optionsPanel.drawDisclaimer(canvasGraphics);
			}

			if (subState == 3) {

				canvasGraphics.setColor(0xffffff);
				canvasGraphics.drawImage(RacingCanvas.imgGirl, 0, 0,
						Graphics.TOP | Graphics.LEFT);

			}

			// The overlay is drawn again so the strips sit over whatever the subState page drew;
			// the back button is anchored at the bottom-right corner.
			drawOverlay(canvasGraphics);
			canvasGraphics.drawImage(backButtonImage, screenWidth, screenHeight
					- backButtonImage.getHeight(), Graphics.TOP
					| Graphics.RIGHT);

			canvasGraphics.setFont(itemFont);
			canvasGraphics.setColor(0xffffff);
			// The hint sits three font heights above the bottom strip and the privacy line one
			// height above it; pointerPressed tests taps against a band just above the strip
			// measured with menuFont.
			if (!hintShown) {
				canvasGraphics.drawString("Press 1 To Open", screenWidth / 2,
						screenHeight - touchMargin - (3 * itemFont.getHeight()),
						Graphics.HCENTER | Graphics.TOP);
			}
			canvasGraphics.drawString("Privacy And Policy", screenWidth / 2,
					screenHeight - touchMargin - itemFont.getHeight(),
					Graphics.HCENTER | Graphics.TOP);

		}

	}

	/**
	 * Draw overlay.
	 * 
	 * @param canvasGraphics the canvas graphics
	 */
	private void drawOverlay(Graphics canvasGraphics) {

		// Once Sucker.adImgV holds a received ad it replaces the logo. The top copy hangs by its
		// bottom edge at touchMargin and the bottom copy by its top edge at screenHeight -
		// touchMargin.
		if (Sucker.adImgV != null) {
			canvasGraphics.drawImage(Sucker.adImgV, 0, touchMargin,
					Graphics.BOTTOM | Graphics.LEFT);
		} else {
			canvasGraphics.drawImage(logoImage, 0, touchMargin,
					Graphics.BOTTOM | Graphics.LEFT);
		}

		if (Sucker.adImgV != null) {
			canvasGraphics.drawImage(Sucker.adImgV, 0, screenHeight
					- touchMargin, Graphics.TOP | Graphics.LEFT);
		} else {
			canvasGraphics.drawImage(logoImage, 0, screenHeight - touchMargin,
					Graphics.TOP | Graphics.LEFT);
		}

		// Highlights the strip the cursor is on: index 0 marks the top strip and privacyItemIndex
		// (4) the bottom one.
		if (selectedItem == firstIndex)
			canvasGraphics.drawImage(selectionImage, 0, touchMargin,
					Graphics.TOP | Graphics.LEFT);

		if (selectedItem == privacyItemIndex) {
			canvasGraphics.drawImage(selectionImage, 0,
					(screenHeight - touchMargin), Graphics.BOTTOM | Graphics.LEFT);
		}

	}

	/**
	 * Refresh.
	 */
	public final void refresh() {
		// serviceRepaints blocks until the queued paint has run, so the new frame is drawn when
		// refresh returns.
		repaint();
		serviceRepaints();
	}

	/* (non-Javadoc)
			 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	protected final void keyPressed(int keyCode) {
		// The negative codes are device key codes, named in the case comments; the pointer
		// handlers reuse case -5 after setting selectedItem.
		switch (keyCode) {
		case -7: // soft key: back to the main menu
			currentState = stateMain;
			selectedItem = gameItemIndex;
			break;
		case Canvas.KEY_NUM1:
			openPrivacyPolicy();
			break;
		case -2: // down
			// The cursor wraps: with the range 0 to 4, down from 4 goes to 0 and up from 0 goes to
			// 4.
			selectedItem++;
			if (selectedItem > maxSelectable)
				selectedItem = minSelectable;
			break;
		case -1: // up
			selectedItem--;
			if (selectedItem < minSelectable)
				selectedItem = maxSelectable;
			break;
		case -5: // select
			if (currentState == stateMain) {
				subState = 0;

				if (selectedItem == firstIndex) {
					openHomepage();
				} else if (selectedItem == gameItemIndex) {

					midlet.startGame();
				} else if (selectedItem == optionsItemIndex) {
					// subState was set to 0 just above, so the submenu opens on its entry list.
					currentState = stateSubmenu;

				} else if (selectedItem == exitItemIndex) {
					midlet.exitApp();

				}else if(selectedItem == privacyItemIndex){
					openAdOrHomepage();
				}

				// After any main-menu action the cursor returns to entry 1.
				selectedItem = 1;
			} else if (currentState == stateSubmenu) {
				if (selectedItem == firstIndex) {
					openHomepage();

				} else if (selectedItem == gameItemIndex) {
					subState = 1;
					openAdOrHomepage();

				} else if (selectedItem == optionsItemIndex) {
					subState = 2;
					openAdOrHomepage();

				} else if (selectedItem == exitItemIndex) {
					subState = 3;
					openAdOrHomepage();

				}else if(selectedItem == privacyItemIndex){
					openAdOrHomepage();
				}

			}
			break;
		default:
			break;
		}

	}

	/* (non-Javadoc)
			 * @see javax.microedition.lcdui.Canvas#keyReleased(int)
	 */
	protected final void keyReleased(int keyCode) {
	}

	// Open your page on web portal.
	/**
	 * Open homepage.
	 */
	public final void openHomepage() {

		// A pending action on the ad request takes priority over the web page; otherwise the
		// midlet asks the platform to open the site, and a ConnectionNotFoundException is only
		// printed.
		if (midlet.vservAdBanner.actionAvailable) {

			midlet.vservAdBanner.performAction();
		} else {
			try {
				midlet
						.platformRequest("http://www.studio.example");

			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
    /**
     * Asks the platform to open privacyUrl; if no handler is found the exception is only printed.
     */
    private void openPrivacyPolicy() {
        try {
            midlet.platformRequest(privacyUrl);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Open ad homepage.
	 */
	public final void openAdOrHomepage() {

		// Shows ad instead of redirection to home page if vserv ad is
		// available
		if (midlet.vservAdBanner.actionAvailable) {
			// Same choice as openHomepage; the submenu entries and the bottom-strip action go
			// through this method.
			midlet.vservAdBanner.performAction();
		} else {
			try {
				midlet
						.platformRequest("http://www.studio.example");

			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/* (non-Javadoc)
			 * @see javax.microedition.lcdui.Canvas#pointerPressed(int, int)
	 */
	protected final void pointerPressed(int x, int y) {
		
			
			// Any tap hides the key 1 hint from then on, since hintShown is static and only the
			// constructor clears it.
			hintShown = true;

        // tap on the "Privacy And Policy" line
        if (currentState == stateSubmenu) {
            // Privacy line hit box: vertically from menuFont height plus 5 pixels above the bottom
            // strip down to the strip, horizontally inset by the back button's width on each side.
            if ((y >= (screenHeight - touchMargin- menuFont
                    .getHeight()- 5)) &&
                    y < (screenHeight - touchMargin) &&
                    x > backButtonImage
                            .getWidth() &&
                    x < (screenWidth - backButtonImage
                            .getWidth())) {

                    openPrivacyPolicy();

            }
        }    

        // in the submenu the release handles the strips and the back button
        if (currentState == stateSubmenu && (y < touchMargin || y >= screenHeight - touchMargin))
            return;
        // Strip taps act only when the matching enabledFlags entry is set: the top strip selects
        // index 0 (homepage) and the bottom one selects maxSelectable, which is 4 with the bottom
        // flag on.
        if (y < touchMargin && enabledFlags[0]) {
			selectedItem = firstIndex;
			keyPressed(-5);

		} else if (y >= (screenHeight - touchMargin) && enabledFlags[1]) {
			selectedItem = maxSelectable;
			keyPressed(-5);

		} else if (x > (screenWidth - selectedItemImages[0].getWidth()) / 2
				&& x < (screenWidth + selectedItemImages[0].getWidth()) / 2) {

			// Row from the tap height, each row being image height plus itemGap tall. Example:
			// itemY 73, image height 40, tap at y 100 gives 27 / 45 = 0, plus 1, so entry 1.
			int itemIndex = (y - this.itemY)
					/ (this.selectedItemImages[0].getHeight() + this.itemGap) + 1;

			// Only rows 1 to 3 act; taps on rows below the third are ignored.
			if (itemIndex > 0 && itemIndex <= subItemCount) {

				selectedItem = itemIndex;
				keyPressed(-5);
			}
		} else {

			if (y > itemY + itemCount * selectedItemImages[0].getHeight()) {

				int space = screenHeight;
				space -= (((Sprite) null).getHeight() + ((Sprite) null).getHeight()
						+ selectedItemImages[0].getHeight());

			}

		}

	}

	/* (non-Javadoc)
			 * @see javax.microedition.lcdui.Canvas#pointerReleased(int, int)
	 */
	protected final void pointerReleased(int x, int y) {
		if (currentState == stateMain) {
		} else if (currentState == stateSubmenu) {
			// Submenu releases go to AboutScreen.handlePointer with the raw coordinates; the main
			// menu ignores releases.
			optionsPanel.handlePointer(x,y);
		}

	}

	protected final void hideNotify() {
		super.hideNotify();
	}
}
