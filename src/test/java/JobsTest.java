/*
 * Each test drives MainMIDlet through Phone the way a player would, pressing keys and waiting on
 * real time. It then checks the midlet's state number, fields of SlotScreen, MenuScreen and
 * SoundBank, and what a frame draws. Each test gets a fresh host from Phone.start or Phone.atMenu,
 * so tests share no game state. The state numbers seen are 7 while the splash shows, 1 for the
 * menu, 0 for play, 6 for game over, 4 for help and 2 for credits.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * One test a job of the game, played through the headless phone with the phone's keys.
 */
public class JobsTest {

    /**
     * These are the MIDP Canvas key codes for the number keys 0, 2 and 8 and the pound key,
     * whereas Phone's negative codes are the host's arrow, select and soft keys.
     */
    private static final int KEY_0 = 48, KEY_2 = 50, KEY_8 = 56, KEY_POUND = 35;

    /**
     * Reads all seven tune fields of SoundBank, so it is called only while none of them is null.
     */
    private static boolean anyTunePlays(SoundBank sound) {
        return sound.titleSound.isPlaying() || sound.levelOneSound.isPlaying() || sound.levelTwoSound.isPlaying()
                || sound.levelFourSound.isPlaying() || sound.menuSelectSound.isPlaying()
                || sound.winAverageSound.isPlaying() || sound.winMaximumSound.isPlaying();
    }

    @Test
    public void startShowsSplashThenTitleAndTuneThenHiddenMenu() throws Exception {
        long begin = System.currentTimeMillis();
        Phone phone = Phone.start();
        MainMIDlet midlet = phone.midlet;
        // The splash state 7 must hold while the second intro image is still loading, and it still
        // holds after that image appears at the 3 second mark.
        assertEquals(7, midlet.state);
        assertFalse(midlet.game.intro2Loaded);
        phone.waitFor(() -> midlet.game.intro2Loaded, 5000);
        assertTrue(System.currentTimeMillis() - begin >= 3000);
        assertEquals(7, midlet.state);
        assertFalse(midlet.sound.titleSound.isPlaying());
        // The menu state 1 comes no sooner than 6 seconds after start, together with the title
        // tune. Its first frame draws nothing, because the rows only show after a confirm.
        phone.waitFor(() -> midlet.state == 1, 5000);
        assertTrue(System.currentTimeMillis() - begin >= 6000);
        assertTrue(midlet.sound.titleSound.isPlaying());
        assertEquals("", phone.frame());
    }

    @Test
    public void menuShowsRowsOnFirstConfirmAndMovesPastContinue() throws Exception {
        Phone phone = Phone.start();
        MenuScreen menu = phone.midlet.menu;
        phone.waitFor(() -> phone.midlet.state == 1, 10000);
        phone.press(Phone.SELECT);
        assertEquals(1, menu.enabled);
        assertEquals(1, phone.midlet.state);
        String frame = phone.frame();
        // The frame records each string with its colour in hex, so "#cc33" matches only the start
        // of the highlight colour. Continue is grey because no game is running.
        assertTrue(frame, frame.contains("Continue #cccccc") && frame.contains("New Game #cc33"));
        assertTrue(frame, frame.contains("Sound: ON #ffffff"));
        // New Game (row 1) starts selected, and UP wraps to the last row, 5. Key 8 moves down from
        // 5 back to 1, skipping the grey Continue row 0. DOWN and 8 then reach row 3, and key 2
        // steps back up to row 2.
        phone.press(Phone.UP);
        assertEquals(5, menu.selected);
        phone.press(KEY_8);
        assertEquals(1, menu.selected);
        phone.press(Phone.DOWN);
        phone.press(KEY_8);
        phone.press(KEY_2);
        assertEquals(2, menu.selected);
    }

    @Test
    public void newGameStartsWithHundredCreditsAndNoBet() throws Exception {
        Phone phone = Phone.atMenu();
        SlotScreen game = phone.midlet.game;
        phone.press(Phone.SELECT);
        assertEquals(0, phone.midlet.state);
        // After one bet the game is left with SELECT, which lands on Continue (row 0). DOWN and
        // SELECT then pick New Game, and that must reset credits to 100, the bet and winnings to
        // 0, and turn off the spin button 0.
        phone.press(Phone.RIGHT);
        assertEquals(1, game.bet);
        phone.press(Phone.SELECT);
        phone.press(Phone.DOWN);
        phone.press(Phone.SELECT);
        assertEquals(0, phone.midlet.state);
        assertEquals(100, game.credits);
        assertEquals(0, game.bet);
        assertEquals(0, game.winnings);
        assertFalse(game.buttonEnabled[0]);
    }

    @Test
    public void betAndSpinPaysTheTableAndNextKeyCollects() throws Exception {
        Phone phone = Phone.atMenu();
        SlotScreen game = phone.midlet.game;
        phone.press(Phone.SELECT);
        // All three reels land on symbol 5, which pays 1000 on a bet of 1 (RulesTest expects 3000
        // on a bet of 3).
        phone.fixReels(5);
        phone.press(Phone.RIGHT);
        assertEquals(1, game.bet);
        assertEquals(99, game.credits);
        assertTrue(game.buttonEnabled[0]);
        long begin = System.currentTimeMillis();
        phone.press(Phone.DOWN);
        assertTrue(game.spinning);
        phone.waitFor(() -> !game.spinning, 6000);
        // The spin takes at least 48 frames of 60 ms, that is 2880 ms.
        assertTrue(System.currentTimeMillis() - begin >= 48 * 60);
        assertEquals(1000, game.winnings);
        assertEquals(0, game.bet);
        // The digits drawn are bet 0, winnings 1000 and credits 99 padded to five digits.
        assertEquals("0" + "1000" + "00099", phone.frame());
        phone.press(Phone.DOWN);
        // The next key collects the winnings: 99 + 1000 = 1099.
        assertEquals(1099, game.credits);
        assertEquals(0, game.winnings);
        assertFalse(game.spinning);
    }

    @Test
    public void gameWaitsInMenuAndContinueReturnsToIt() throws Exception {
        Phone phone = Phone.atMenu();
        SlotScreen game = phone.midlet.game;
        phone.press(Phone.SELECT);
        phone.press(Phone.RIGHT);
        // Pound leaves a running game for the menu with Continue selected and highlighted.
        // Continue must give back the same bet and credits.
        phone.press(KEY_POUND);
        assertEquals(1, phone.midlet.state);
        assertEquals(0, phone.midlet.menu.selected);
        assertTrue(phone.frame().contains("Continue #cc33"));
        phone.press(Phone.SELECT);
        assertEquals(0, phone.midlet.state);
        assertEquals(1, game.bet);
        assertEquals(99, game.credits);
    }

    @Test
    public void gameOverWhenAllIsSpentThenMenuWithNewGame() throws Exception {
        Phone phone = Phone.atMenu();
        SlotScreen game = phone.midlet.game;
        phone.press(Phone.SELECT);
        // Credits are set on the event thread so no frame reads them half-changed. With one credit
        // and a mixed line that pays nothing, the bet of 1 leaves nothing, and the game reaches
        // game over (state 6).
        phone.onEventThread(() -> game.credits = 1);
        phone.fixReels(0, 4, 5);
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.waitFor(() -> phone.midlet.state == 6, 6000);
        assertTrue(phone.frame().contains("GameOver"));
        // After game over the menu selects New Game and greys Continue again.
        phone.press(KEY_0);
        assertEquals(1, phone.midlet.state);
        assertEquals(1, phone.midlet.menu.selected);
        assertTrue(phone.frame().contains("Continue #cccccc"));
    }

    @Test
    public void soundOffStopsEveryTuneAndOnPlaysTheTitle() throws Exception {
        Phone phone = Phone.atMenu();
        MainMIDlet midlet = phone.midlet;
        assertTrue(midlet.sound.titleSound.isPlaying());
        // DOWN from New Game reaches the Sound row (2). While sound is off, even starting a game
        // and betting plays no tune.
        phone.press(Phone.DOWN);
        phone.press(Phone.SELECT);
        assertFalse(anyTunePlays(midlet.sound));
        assertTrue(phone.frame().contains("Sound: OFF"));
        phone.press(Phone.UP);
        phone.press(Phone.SELECT);
        phone.press(Phone.RIGHT);
        assertEquals(1, midlet.game.bet);
        assertFalse(anyTunePlays(midlet.sound));
        // From Continue (row 0), two DOWN presses reach the Sound row, and turning sound on starts
        // the title tune again.
        phone.press(Phone.SELECT);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.SELECT);
        assertTrue(midlet.sound.titleSound.isPlaying());
        assertTrue(phone.frame().contains("Sound: ON"));
        // a tune that failed to load leaves its field null
        phone.onEventThread(() -> midlet.sound.winMaximumSound = null);
        // Turning sound off and back on with one tune field null must still end with the title
        // tune playing.
        phone.press(Phone.SELECT);
        phone.press(Phone.SELECT);
        assertTrue(midlet.sound.titleSound.isPlaying());
    }

    @Test
    public void helpScrollsBetweenZeroAndTwoAndGoesBack() throws Exception {
        Phone phone = Phone.atMenu();
        SlotScreen game = phone.midlet.game;
        // Row 3 opens help (state 4) with its page loaded.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.SELECT);
        assertEquals(4, phone.midlet.state);
        assertTrue(game.helpLoaded);
        // LEFT, UP and 2 each step the scroll one way, and three steps from 0 stop at 2. RIGHT,
        // DOWN and 8 step it back and stop at 0.
        phone.press(Phone.LEFT);
        phone.press(Phone.UP);
        phone.press(KEY_2);
        assertEquals(2, game.scrollStep);
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.press(KEY_8);
        assertEquals(0, game.scrollStep);
        phone.press(Phone.SELECT);
        assertEquals(1, phone.midlet.state);
    }

    @Test
    public void creditsTurnThreeClampedPagesAndGoBack() throws Exception {
        Phone phone = Phone.atMenu();
        MenuScreen menu = phone.midlet.menu;
        // Three DOWN presses from New Game reach row 4, the credits pages (state 2).
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.SELECT);
        assertEquals(2, phone.midlet.state);
        assertTrue(phone.frame().startsWith("Developed by"));
        phone.press(Phone.RIGHT);
        assertTrue(phone.frame().startsWith("Programming:"));
        // Two more RIGHT presses from page 1 stop at the last page, 2. Three LEFT presses stop at
        // 0.
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        assertEquals(2, menu.page);
        phone.press(Phone.LEFT);
        phone.press(Phone.LEFT);
        phone.press(Phone.LEFT);
        assertEquals(0, menu.page);
        phone.press(KEY_POUND);
        assertEquals(1, phone.midlet.state);
    }

    @Test
    public void exitSavesGameSoundAndCreditsWithBetAndEnds() throws Exception {
        Phone phone = Phone.atMenu();
        phone.press(Phone.SELECT);
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        assertEquals(98, phone.midlet.game.credits);
        phone.press(Phone.SELECT);
        // UP from Continue wraps to row 5, which ends the midlet.
        phone.press(Phone.UP);
        phone.press(Phone.SELECT);
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
        RecordStore settings = RecordStore.openRecordStore("Settings", false);
        // The expected record holds 100, which is the 98 credits plus the open bet of 2 given
        // back.
        assertArrayEquals(new byte[] {1, 1, 0, 100, 0}, settings.getRecord(1));
        settings.closeRecordStore();
    }

    @Test
    public void nextStartRestoresGameCreditsAndSoundOff() throws Exception {
        Phone phone = Phone.atMenu();
        phone.press(Phone.SELECT);
        phone.onEventThread(() -> phone.midlet.game.credits = 1000);
        phone.press(Phone.RIGHT);
        phone.press(Phone.SELECT);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.SELECT);
        // The right soft key ends this run so that its settings are saved. startAgain then starts
        // a new run that keeps the RecordStore.
        phone.press(Phone.RIGHT_SOFT);
        Phone next = Phone.startAgain();
        MainMIDlet midlet = next.midlet;
        assertNotSame(phone.midlet, midlet);
        next.waitFor(() -> midlet.state == 1, 10000);
        assertFalse(anyTunePlays(midlet.sound));
        next.press(Phone.SELECT);
        String frame = next.frame();
        assertTrue(frame, frame.contains("Continue #cc33") && frame.contains("Sound: OFF"));
        next.press(Phone.SELECT);
        assertEquals(0, midlet.state);
        // The restored 1000 is 999 credits plus the bet of 1 given back.
        assertEquals(1000, midlet.game.credits);
    }

    @Test
    public void pauseHoldsTheFrameLoopAndResumeGoesOn() throws Exception {
        Phone phone = Phone.atMenu();
        SlotScreen game = phone.midlet.game;
        MIDletAccess host = MIDletBridge.getMIDletAccess(phone.midlet);
        phone.press(Phone.SELECT);
        // LEFT sets a spin going, which the frame loop moves on each frame.
        phone.press(Phone.LEFT);
        assertTrue(game.spinning);
        host.pauseApp();
        // The wait lets a frame already under way finish before the values are sampled. Over the
        // next 500 ms the frame time, the spins left and the reel frame must not change.
        Phone.sleep(200);
        long frameTime = game.lastTimeMs;
        int spinsLeft = game.spinsLeft;
        int reelFrame = game.reelFrame;
        Phone.sleep(500);
        assertEquals(frameTime, game.lastTimeMs);
        assertEquals(spinsLeft, game.spinsLeft);
        assertEquals(reelFrame, game.reelFrame);
        host.startApp();
        phone.waitFor(() -> !game.spinning, 6000);
        assertTrue(game.lastTimeMs > frameTime);
    }
}
