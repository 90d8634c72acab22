/*
 * Application entry that owns the shared state byte and the sound, slot, canvas, menu and
 * name-entry objects, and moves between screens by setting state from menu actions. The
 * constructor builds those objects and then restores the game-in-progress flag, sound flag and
 * credits from the Settings record store through loadSettings; destroyApp writes them back through
 * saveSettings before notifying the platform. startApp shows the canvas and starts its thread on
 * the first call, and resumes it after pauseApp on later calls.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MainMIDlet extends MIDlet {

    /**
     * The constructor overwrites this with STATE_SPLASH, so the app opens on the splash screen.
     */
    public byte state = STATE_GAME;
    public GameCanvas canvas;
    public SlotScreen game;
    public MenuScreen menu;
    public SoundBank sound;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int centerX = 0;
    public int centerY = 0;
    public boolean gameInProgress = false;
    public NameEntry nameEntry;
    public static final byte STATE_GAME = 0;
    public static final byte STATE_MENU = 1;
    public static final byte STATE_CREDITS = 2;
    public static final byte STATE_HIGH_SCORES = 3;
    public static final byte STATE_HELP = 4;
    public static final byte STATE_NAME_ENTRY = 5;
    public static final byte STATE_GAME_OVER = 6;
    public static final byte STATE_SPLASH = 7;
    public int scoreTable = 0;
    public boolean confirmed = false;
    private static final String SAVE_GAME = "SaveGame";
    private static final String SETTINGS_STORE = "Settings";
    public boolean soundEnabled = true;
    private boolean initialized = true;

    public final void update() {
    }

    /**
     * Only -1 and 1 change anything; any other soundState value leaves sound as it was.
     * soundEnabled is set before playSound because playSound checks it first and would stay silent
     * otherwise.
     */
    public void applySoundState() {
        switch (menu.soundState) {
            case -1:
                soundEnabled = false;
                sound.stopAll();
                return;

            case 1:
                soundEnabled = true;
                sound.playSound(0);
                return;
        }
    }

    public void showGameOver() {
        state = STATE_GAME_OVER;
        gameInProgress = false;
    }

    /**
     * Ends any game in progress and flips menu.mode between 0 and 1; any value above 1 also goes
     * to 0.
     */
    public void toggleMode() {
        gameInProgress = false;
        if (menu.mode < 1) {
            menu.mode++;
        } else {
            menu.mode = 0;
        }
    }

    public void showHelp() {
        state = STATE_HELP;
        menu.screen = 0;
    }

    public void showHighScores() {
        state = STATE_HIGH_SCORES;
    }

    public void showCredits() {
        state = STATE_CREDITS;
        menu.page = 0;
    }

    /**
     * Without a game in progress the request falls back to the menu; otherwise menu sounds stop
     * and play resumes.
     */
    public void continueGame() {
        if (gameInProgress) {
            state = STATE_GAME;
            sound.stopAll();
        } else {
            state = STATE_MENU;
        }
    }

    public boolean isGameInProgress() {
        return gameInProgress;
    }

    public void startGame() {
        // Sound stops and the flags and state change before game.startNewGame runs.
        sound.stopAll();
        gameInProgress = true;
        state = STATE_GAME;
        game.startNewGame();
    }

    /**
     * loadSettings runs after game is built because it writes game.credits. The menu must exist
     * before soundState is set from the loaded sound flag.
     */
    public MainMIDlet() throws IOException {
        sound = new SoundBank(this);
        game = new SlotScreen(this);
        canvas = new GameCanvas(this);
        menu = new MenuScreen(this);
        nameEntry = new NameEntry();
        state = STATE_SPLASH;
        loadSettings();

        // A saved sound-off flag shows in the menu as soundState -1.
        if (!soundEnabled) {
            menu.soundState = -1;
        }

        // A saved game in progress puts the menu highlight on Continue.
        if (gameInProgress) {
            menu.selected = MenuScreen.ITEM_CONTINUE;
        }

        // Nokia DeviceControl call setting light 0 to level 100.
        DeviceControl.setLights(0, 100);
    }

    public void destroyApp(boolean unconditional) {
        // Settings are saved before notifyDestroyed; exitApp arrives here with unconditional
        // false, which is not read.
        saveSettings();
        nameEntry.reset();
        notifyDestroyed();
    }

    public void pauseApp() {
        if (canvas != null) {
            canvas.pause();
        }
    }

    public void startApp() {
        // getCurrent is null only before the first startApp, so the canvas thread is started once;
        // later calls after pauseApp re-show the canvas and resume it. If start throws, the app
        // exits.
        if (Display.getDisplay(this).getCurrent() == null) {
            Display.getDisplay(this).setCurrent(canvas);

            try {
                canvas.start();
            } catch (IOException ex) {
                exitApp();
            }
        } else {
            Display.getDisplay(this).setCurrent(canvas);
            canvas.resume();
        }
    }

    public void exitApp() {
        destroyApp(false);
    }

    public final void saveSettings() {
        RecordStore settings = null;

        try {
            settings = RecordStore.openRecordStore(SETTINGS_STORE, true);
            // Record layout: [0] game in progress, [1] sound on, [2] credits high byte, [3] credits
            // low byte; [4] is always written as 0.
            byte bArr[] = new byte[5];
            bArr[0] = (byte) (gameInProgress ? 1 : 0);
            bArr[1] = (byte) (soundEnabled ? 1 : 0);
            int temp = 0;
            int temp2 = 0;
            // Winnings and bet are added into credits before storing, which also changes the
            // in-memory value: 100 credits, 20 winnings and a bet of 5 store 125.
            game.credits += game.winnings + game.bet;

            // credits are stored as two bytes, high byte first
            if (game.credits > 255) {
                // For 300 credits, 300 / 256 = 1 and 300 - 256 = 44, giving bytes 1 and 44; the
                // high byte keeps only the low eight bits of the quotient, so only values up to
                // 65535 read back unchanged.
                temp2 = game.credits / 256;
                temp = game.credits - (temp2 * 256);
                bArr[2] = (byte) temp2;
                bArr[3] = (byte) temp;
            } else {
                bArr[2] = 0;
                bArr[3] = (byte) game.credits;
            }

            // Record 1 is overwritten when present; otherwise the first addRecord in the empty
            // store creates it with ID 1, which loadSettings reads.
            if (settings.getNumRecords() >= 1) {
                settings.setRecord(1, bArr, 0, bArr.length);
            } else {
                settings.addRecord(bArr, 0, bArr.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (settings != null) {
                try {
                    settings.closeRecordStore();
                } catch (Exception ex) {
                }
            }
        }
    }

    public final void loadSettings() {
        RecordStore settings = null;

        try {
            // Opened without create, so on first run RecordStoreNotFoundException is ignored and
            // the fields keep their defaults: no game in progress, sound on, and credits as
            // SlotScreen set them.
            settings = RecordStore.openRecordStore(SETTINGS_STORE, false);
            byte bArr[] = settings.getRecord(1);
            gameInProgress = (bArr[0] != 0);
            soundEnabled = (bArr[1] != 0);
            int temp = 0;
            int temp2 = 0;
            // bytes are read back as unsigned values
            temp2 = bArr[2] < 0 ? 256 + bArr[2] : bArr[2];
            // A stored 200 comes back as byte -56, and 256 + -56 restores 200; 1 and 44 give 1 *
            // 256 + 44 = 300.
            temp = bArr[3] < 0 ? 256 + bArr[3] : bArr[3];
            game.credits = temp2 * 256 + temp;
        } catch (RecordStoreNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (settings != null) {
                try {
                    settings.closeRecordStore();
                } catch (Exception ex) {
                }
            }
        }
    }
}
