/*
 * Runs a three-reel slot machine on a MIDP Graphics. drawGame is the per-frame entry: it loads the
 * backdrop, reads keys through handleInput, steps the spin animation, and paints the reels,
 * background, buttons and the bet, winnings and credits counters. The keys set a bet; spinReels
 * then picks the final symbols at once and starts the animation, and drawSpinAnimation calls
 * evaluateWin when the last pass ends. One background image is shared by the intro, title, help
 * and game screens, and a loaded flag per screen records which image is current.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SlotScreen {

	MainMIDlet midlet;
	public boolean imagesLoaded = false;
	public Image fontLarge;

	public byte digitWidthLarge = 6;
	public byte digitHeightLarge = 10;
	public Image fontSmall;

	public byte digitWidthSmall = 5;
	public byte digitHeightSmall = 6;
	public Image background;
	public long introTimer = 0;

	public byte textTop = 10;
	public int lastIndex = 0;

	public static final int SPIN_DELAY = 600;
	public Image reelImage;
	public Image reelBlurImage;
	public Image buttonImage;

	public byte buttonWidth = 24;
	public byte buttonHeight = 13;
	public int bonusCount = 0;
	public int scrollStep = 0;

	public Random random = new Random();
	public byte reelWidth = 23;

	/**
	 * Height of one symbol cell. Symbol n is shown by drawing its strip n cells higher inside a
	 * clip of this height.
	 */
	public byte reelStepY = 29;
	public int reelX = 12;
	public int reelY = 4;
	/**
	 * Reel i sits at reelX + i * reelGap, which is x 12, 36 and 60 with the defaults.
	 */
	public int reelGap = 24;
	public static final int REEL_SYMBOLS = 6;

	/**
	 * Final symbol of each reel, 0 to REEL_SYMBOLS - 1. spinReels sets it before the animation
	 * runs, and evaluateWin and drawReels read it.
	 */
	public int[] reelSymbols = {0, 1, 2};
	public int spinsLeft = 0;
	public boolean spinning = false;
	public int reelFrame = 0;
	public int buttonX = 0;
	public int buttonY = 52;
	public int buttonGap = 24;
	/**
	 * Index 0 is the spin button, used by the down key. Indexes 1, 2 and 3 answer the left, right
	 * and fire keys in handleInput.
	 */
	public boolean[] buttonEnabled = new boolean[4];
	public int counterY = 39;
	public int counterX = 24;
	public int winY = 37;
	public int winX = 37;
	public int winnings = 0;
	public int credits = 100;

	public int creditsX = 67;
	public int creditsY = 37;
	public boolean gameOver = false;
	public boolean backgroundLoaded = false;
	public boolean helpLoaded = false;
	public boolean titleLoaded = false;

	/**
	 * Number of full passes through the six blurred frames before a spin ends, so a spin lasts 8 *
	 * 6 = 48 calls to drawSpinAnimation.
	 */
	public static final int ROLL_LIMIT = 8;
	public byte bet = 0;
	public boolean intro2Loaded = false;
	public long lastTimeMs = 0;
	public long frameDeltaMs = 0;

	/**
	 * Loads the intro picture into background at once; a failed load propagates out of the
	 * constructor.
	 */
	public SlotScreen(MainMIDlet midlet) throws IOException {
		this.midlet = midlet;
		background = Image.createImage("/gfx/intro.png");
	}

	/**
	 * Returns a value from min to max - 1. The remainder of nextInt by (max - min) lies strictly
	 * between -(max - min) and max - min, and Math.abs folds it into 0 to max - min - 1. Example:
	 * randomRange(1, 4) gives 1, 2 or 3.
	 */
	public int randomRange(int min, int max) {
		return min + Math.abs(random.nextInt() % (max - min));
	}

	/**
	 * If loading throws, imagesLoaded stays false, so the next call tries again.
	 */
	public void initScreen() {
		try {
			if (!imagesLoaded) {
				loadGameImages();
			}
			imagesLoaded = true;
		} catch (IOException ex) {
			imagesLoaded = false;
		}
		gameOver = false;
		enableAllButtons();
	}

	public void enableAllButtons() {
		for (int i = 0; i < 4; i++) {
			buttonEnabled[i] = true;
		}
	}

	public void loadGameImages() throws IOException {
		reelImage = Image.createImage("/gfx/kreciolki.png");
		reelBlurImage = Image.createImage("/gfx/kreciolki_2.png");
		buttonImage = Image.createImage("/gfx/guziki.png");
		fontLarge = Image.createImage("/gfx/font_duzy.png");
		fontSmall = Image.createImage("/gfx/font_maly.png");
	}

	/**
	 * The three loaders share background, and each clears the other two flags, so returning to an
	 * earlier screen loads its image again. A failed load leaves every flag as it was, so the next
	 * call tries again.
	 */
	public void loadBackground() {
		try {
			if (!backgroundLoaded) {
				background = Image.createImage("/gfx/tlo.png");
				helpLoaded = false;
				titleLoaded = false;
				backgroundLoaded = true;
			}
		} catch (IOException ex) {
		}
	}

	public void loadHelpScreen() {
		try {
			if (!helpLoaded) {
				background = Image.createImage("/gfx/help.png");
				helpLoaded = true;
				titleLoaded = false;
				backgroundLoaded = false;
			}
		} catch (IOException ex) {
		}
	}

	public void loadTitleScreen() {
		try {
			if (!titleLoaded) {
				background = Image.createImage("/gfx/title.png");
				helpLoaded = false;
				titleLoaded = true;
				backgroundLoaded = false;
			}
		} catch (IOException ex) {
		}
	}

	/**
	 * Resets to 100 credits and no bet. The spin button starts disabled until a bet is placed,
	 * while the three bet buttons are enabled.
	 */
	public void startNewGame() {
		gameOver = false;
		winnings = 0;
		credits = 100;
		bet = 0;
		buttonEnabled[0] = false;
		for (int i = 1; i < 4; i++) {
			buttonEnabled[i] = true;
		}
		spinning = false;
	}

	/**
	 * Digits come from a vertical strip in fontLarge. Each character minus 48 (the code of '0')
	 * gives its row, the clip exposes one cell, and the strip is shifted up by row *
	 * digitHeightLarge. Example: '7' is drawn with the strip 70 pixels above y. Only the
	 * characters 0 to 9 map to rows, and the clip is reset to the full screen at the end.
	 */
	public void drawLargeNumber(Graphics graphics, int x, int y, String str) {
		byte[] raw = str.getBytes();
		for (int i = 0; i < str.length(); i++) {
			byte digit = (byte) (raw[i] - 48);
			graphics.setClip(x + i * digitWidthLarge, y, digitWidthLarge, digitHeightLarge);
			graphics.drawImage(fontLarge, x + i * digitWidthLarge, y - digitHeightLarge * digit, 0);
		}
		graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
	}

	/**
	 * Uses the same strip method as drawLargeNumber, with the smaller font cells.
	 */
	public void drawSmallNumber(Graphics graphics, int x, int y, String str) {
		byte[] raw = str.getBytes();
		for (int i = 0; i < str.length(); i++) {
			byte digit = (byte) (raw[i] - 48);
			graphics.setClip(x + i * digitWidthSmall, y, digitWidthSmall, digitHeightSmall);
			graphics.drawImage(fontSmall, x + i * digitWidthSmall, y - digitHeightSmall * digit, 0);
		}
		graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
	}

	/**
	 * The symbols are chosen before any animation runs, so the animation does not affect the
	 * result. winnings is not cleared here; it is already 0 because spinReels is only reached from
	 * handleInput after a pressed key has moved any winnings into credits.
	 */
	public void spinReels() {
		for (int i = 0; i < 3; i++) {
			reelSymbols[i] = randomRange(0, REEL_SYMBOLS);
		}
		midlet.sound.playSound(randomRange(1, 4));
		spinning = true;
		spinsLeft = ROLL_LIMIT;
		reelFrame = 0;
	}

	/**
	 * reelFrame runs from 0 to 5, and reel i shows frame reelFrame + i wrapped below 6, so the
	 * reels are offset from each other. Each wrap of reelFrame uses up one of spinsLeft. At 0,
	 * evaluateWin runs before bet is cleared because the payout multiplies bet; then the bet
	 * buttons return with spin disabled.
	 */
	public void drawSpinAnimation(Graphics g) {
		int symbol = 0;
		for (int i = 0; i < 3; i++) {
			g.setClip(reelX + i * reelGap, reelY, reelWidth, reelStepY);
			symbol = reelFrame + i;
			if (symbol > REEL_SYMBOLS - 1) {
				symbol -= REEL_SYMBOLS;
			}
			g.drawImage(reelBlurImage, reelX + i * reelGap, reelY - symbol * reelStepY, 0);
		}
		g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
		reelFrame++;
		if (reelFrame > REEL_SYMBOLS - 1) {
			reelFrame = 0;
			spinsLeft--;
		}
		if (spinsLeft <= 0) {
			spinning = false;
			evaluateWin();
			enableAllButtons();
			buttonEnabled[0] = false;
			bet = 0;
		}
	}

	/**
	 * Three equal symbols pay bet times 10, 25, 40, 10, 80 or 1000 for symbols 0 to 5. Otherwise,
	 * exactly two reels showing symbol 3 pay 5 times bet, and three reels all below 3 but not all
	 * equal also pay 5 times bet. Example: bet 3 with reels 4, 4, 4 gives 240. With no match,
	 * winnings is left unchanged.
	 */
	public void evaluateWin() {
		int firstSymbol = 0;
		int matches = 0;
		int threes = 0;
		firstSymbol = reelSymbols[0];
		for (int i = 0; i < 3; i++) {
			if (firstSymbol == reelSymbols[i]) {
				matches++;
			}
		}
		if (matches == 3) {
			switch (firstSymbol) {
				case 0:
					midlet.sound.playSound(5);
					winnings = 10 * bet;
					return;
				case 1:
					midlet.sound.playSound(5);
					winnings = 25 * bet;
					return;
				case 2:
					midlet.sound.playSound(5);
					winnings = 40 * bet;
					return;
				case 3:
					midlet.sound.playSound(5);
					winnings = 10 * bet;
					return;
				case 4:
					midlet.sound.playSound(5);
					winnings = 80 * bet;
					return;
				case 5:
					midlet.sound.playSound(6);
					winnings = 1000 * bet;
					return;
				default:
					return;
			}
		} else {
			for (int i = 0; i < 3; i++) {
				if (reelSymbols[i] == 3) {
					threes++;
				}
			}
			if (threes != 0) {
				switch (threes) {
					case 2:
						midlet.sound.playSound(5);
						winnings = 5 * bet;
						break;
				}
			}
			int lowCount = 0;
			for (int i = 0; i < 3; i++) {
				if (reelSymbols[i] < 3) {
					lowCount++;
				}
			}
			if (lowCount == 3) {
				winnings = 5 * bet;
				midlet.sound.playSound(5);
			}
			return;
		}
	}

	/**
	 * When stopped, all three reels show their final symbol from reelImage. During the last two
	 * passes the final symbols appear from left to right: with spinsLeft 2 reel 0 is shown, and
	 * with 1 reels 0 and 1. They are drawn after the blurred frames, so they cover them.
	 */
	public void drawReels(Graphics g) {
		int limit = 0;
		if (!spinning) {
			for (int i = 0; i < 3; i++) {
				g.setClip(reelX + i * reelGap, reelY, reelWidth, reelStepY);
				g.drawImage(reelImage, reelX + i * reelGap, reelY - reelSymbols[i] * reelStepY, 0);
			}
		} else if (spinsLeft <= 2) {
			if (spinsLeft == 2) {
				limit = 1;
			}
			if (spinsLeft == 1) {
				limit = 2;
			}
			for (int i = 0; i < limit; i++) {
				g.setClip(reelX + i * reelGap, reelY, reelWidth, reelStepY);
				g.drawImage(reelImage, reelX + i * reelGap, reelY - reelSymbols[i] * reelStepY, 0);
			}
		}
		g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
	}

	/**
	 * Input is ignored while spinning, and any key first moves pending winnings into credits. Each
	 * handled bit clears the whole keyState, so only the first matching flag in the order down,
	 * left, right, fire acts on a frame.
	 */
	public void handleInput() {
		if (spinning) {
			return;
		}
		if (midlet.canvas.keyState != 0 && winnings != 0) {
			credits += winnings;
			winnings = 0;
		}
		if ((midlet.canvas.keyState & GameCanvas.FLAG_DOWN) != 0) {
			if (buttonEnabled[0]) {
				spinReels();
			}
			midlet.canvas.keyState = 0;
		}
		// Left sets the largest bet up to 3, first returning any current bet to credits, and spins
		// at once. Example: credits 2 with no bet gives bet 2 and credits 0; the byte cast only
		// ever sees 0 to 2 there.
		if ((midlet.canvas.keyState & GameCanvas.FLAG_LEFT) != 0) {
			if (buttonEnabled[1]) {
				if (bet == 0) {
					if (credits >= 3) {
						bet = 3;
						credits -= 3;
					} else {
						bet = (byte) credits;
						credits = 0;
					}
				} else {
					credits += bet;
					bet = 0;
					if (credits >= 3) {
						bet = 3;
						credits -= 3;
					} else {
						bet = (byte) credits;
						credits = 0;
					}
				}
				spinReels();
			}
			midlet.canvas.keyState = 0;
		}
		// Right raises the bet by one per press while credits remain, and it enables spin.
		// Reaching 3 disables all three bet buttons, leaving only spin.
		if ((midlet.canvas.keyState & GameCanvas.FLAG_RIGHT) != 0) {
			if (buttonEnabled[2]) {
				midlet.sound.playSound(4);
				buttonEnabled[0] = true;
				if (credits > 0) {
					if (bet < 3) {
						bet++;
						credits--;
					}
					if (bet == 3) {
						for (int i = 1; i < 4; i++) {
							buttonEnabled[i] = false;
						}
					}
				}
			}
			midlet.canvas.keyState = 0;
		}
		// Fire sets the largest bet the same way as left but does not spin. It enables spin and
		// disables the bet buttons.
		if ((midlet.canvas.keyState & GameCanvas.FLAG_FIRE) != 0) {
			if (buttonEnabled[3]) {
				midlet.sound.playSound(4);
				buttonEnabled[0] = true;
				for (int i = 1; i < 4; i++) {
					buttonEnabled[i] = false;
				}
				if (bet == 0) {
					if (credits >= 3) {
						bet = 3;
						credits -= 3;
					} else {
						bet = (byte) credits;
						credits = 0;
					}
				} else {
					credits += bet;
					bet = 0;
					if (credits >= 3) {
						bet = 3;
						credits -= 3;
					} else {
						bet = (byte) credits;
						credits = 0;
					}
				}
			}
			midlet.canvas.keyState = 0;
		}
	}

	/**
	 * Button i is drawn only while it is enabled, using row i of buttonImage shown through a clip
	 * at its slot.
	 */
	public void drawButtons(Graphics g) {
		int i = 0;
		for (i = 0; i < 4; i++) {
			g.setClip(buttonX + i * buttonGap, buttonY, buttonWidth, buttonHeight);
			if (buttonEnabled[i]) {
				g.drawImage(buttonImage, buttonX + i * buttonGap, buttonY - i * buttonHeight, 0);
			}
		}
		g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
	}

	/**
	 * A zero bet disables spin on each frame. Game over is detected when bet, winnings and credits
	 * together reach 0; after that, input and animation stop but the screen keeps painting.
	 * background is drawn after the reels, so it lies over them.
	 */
	public void drawGame(Graphics g) {
		loadBackground();
		if (bet == 0) {
			buttonEnabled[0] = false;
		}
		if (bet + winnings + credits <= 0) {
			midlet.showGameOver();
			gameOver = true;
		}
		if (!gameOver) {
			handleInput();
			if (spinning) {
				drawSpinAnimation(g);
			}
		}
		drawReels(g);
		g.drawImage(background, 0, 0, 0);
		if (!spinning) {
			drawButtons(g);
		}
		drawLargeNumber(g, counterX, counterY, Integer.toString(bet));
		// Winnings are padded with leading zeros to four digits: 7 becomes three zero cells
		// followed by 7. From 1000 up, the number is drawn as is.
		int xPos = winX;
		if (winnings < 10) {
			for (int i = 0; i < 3; i++) {
				drawSmallNumber(g, xPos, winY, Integer.toString(0));
				xPos += digitWidthSmall;
			}
			drawSmallNumber(g, xPos, winY, Integer.toString(winnings));
		} else if (winnings < 100) {
			for (int i = 0; i < 2; i++) {
				drawSmallNumber(g, xPos, winY, Integer.toString(0));
				xPos += digitWidthSmall;
			}
			drawSmallNumber(g, xPos, winY, Integer.toString(winnings));
		} else if (winnings < 1000) {
			for (int i = 0; i < 1; i++) {
				drawSmallNumber(g, xPos, winY, Integer.toString(0));
				xPos += digitWidthSmall;
			}
			drawSmallNumber(g, xPos, winY, Integer.toString(winnings));
		} else {
			drawSmallNumber(g, winX, winY, Integer.toString(winnings));
		}
		// Credits are padded the same way to five digits: 42 gets three zeros, giving 00042.
		// Values of 10000 and above get no padding.
		int credX = creditsX;
		int zeros = 0;
		if (credits < 10) {
			zeros = 4;
		} else if (credits < 100) {
			zeros = 3;
		} else if (credits < 1000) {
			zeros = 2;
		} else if (credits < 10000) {
			zeros = 1;
		}
		for (int i = 0; i < zeros; i++) {
			drawSmallNumber(g, credX, creditsY, Integer.toString(0));
			credX += digitWidthSmall;
		}
		drawSmallNumber(g, credX, creditsY, Integer.toString(credits));
		if (gameOver) {
			// The GameOver caption reuses the menu font and lineHeight. It is drawn in black
			// offset by 2 pixels, then in yellow on top, centred on the screen.
			g.setFont(midlet.menu.font);
			g.setColor(0);
			g.drawString("GameOver", midlet.screenWidth / 2 + 2, (midlet.screenHeight - midlet.menu.lineHeight) / 2 + 2, Graphics.HCENTER | Graphics.TOP);
			g.setColor(0xffff00);
			g.drawString("GameOver", midlet.screenWidth / 2, (midlet.screenHeight - midlet.menu.lineHeight) / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * Outside the title screen, the background is scrolled by scrollStep: step 0 draws at y 0,
	 * step 1 at -65, and step 2 or later at -117.
	 */
	public void drawTitleScroll(Graphics g) {
		if (titleLoaded) {
			g.drawImage(background, 0, 0, 0);
		} else {
			if (scrollStep < 2) {
				g.drawImage(background, 0, -(scrollStep * 65), 0);
			} else {
				g.drawImage(background, 0, -(130 - 13), 0);
			}
		}
	}

	/**
	 * Depends on frameDeltaMs being updated by updateFrameTime. After 3000 ms, intro2 is loaded
	 * once. From 6000 ms on, every call reloads the title image, shows the menu and plays sound 0.
	 */
	public void drawIntroSequence(Graphics graphics) {
		introTimer += frameDeltaMs;
		if (introTimer >= 3000) {
			try {
				if (!intro2Loaded) {
					background = Image.createImage("/gfx/intro2.png");
					intro2Loaded = true;
				}
			} catch (IOException ex) {
			}
		}
		if (introTimer >= 6000) {
			try {
				background = Image.createImage("/gfx/title.png");
			} catch (IOException ex) {
			}
			midlet.state = MainMIDlet.STATE_MENU;
			midlet.sound.playSound(0);
		}
		graphics.drawImage(background, 0, 0, 0);
	}

	/**
	 * The first call only records the time and leaves frameDeltaMs at its previous value, which is
	 * 0 at start. Later calls store the gap since the previous call.
	 */
	public void updateFrameTime() {
		long now = 0;
		if (lastTimeMs != 0) {
			now = System.currentTimeMillis();
			frameDeltaMs = now - lastTimeMs;
			lastTimeMs = now;
		} else {
			lastTimeMs = System.currentTimeMillis();
		}
	}
}
