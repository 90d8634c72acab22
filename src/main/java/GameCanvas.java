/*
 * Full-screen canvas that turns key presses into changes of the shared MainMIDlet state and draws
 * whichever screen that state selects, with repaints driven from its own thread. handleKey
 * branches first on midlet.state and then on the key code: during play it sets bits in keyState,
 * on the other screens it moves menu, credit, help and name-entry positions or calls MainMIDlet
 * methods that switch state. The run loop calls updateFrameTime and repaint about every 67 ms, and
 * paint reads the same state to choose its SlotScreen and MenuScreen drawing calls. pause and
 * resume gate that loop through the canvas monitor, and start must be called to create the thread.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Bit set of FLAG_ values for held directions and fire during play; keyPressed adds bits and
     * keyReleased clears them all at once.
     */
    public int keyState = 0;
    public static final int FLAG_UP = 1;
    public static final int FLAG_SELECT = 32;
    public static final int FLAG_SOFT = 64;
    public static final int FLAG_DOWN = 2;
    public static final int FLAG_LEFT = 4;
    public static final int FLAG_RIGHT = 8;
    public static final int FLAG_FIRE = 16;
    /**
     * The loop thread; run keeps going only while this still refers to the running thread, so a
     * later start replacing it makes the earlier loop finish its current pass and exit. It is
     * volatile so that check sees the new value.
     */
    private volatile Thread thread = null;
    /**
     * Combines the soft, down and up bits, giving 64 | 2 | 1 = 67.
     */
    public static final int FLAG_ALL = FLAG_SOFT | FLAG_DOWN | FLAG_UP;
    private MainMIDlet midlet;
    /**
     * Index 0 to 2 of the name byte being edited; the left and right keys wrap it around at both
     * ends.
     */
    public int cursorPos;
    /**
     * Set by pause and cleared by resume; while true, run waits on the canvas monitor instead of
     * drawing.
     */
    private boolean paused = false;

    protected void keyPressed(int key) {
        handleKey(key, true);
    }

    protected void keyReleased(int key) {
        // Any release clears every flag, not only the released key's bit, so letting go of one of
        // two held keys drops both.
        keyState = 0;
    }

    private synchronized void idleTick() {
    }

    /**
     * Only the key code and midlet.state decide the outcome; pressed is not read. An
     * IllegalArgumentException from any call below is caught and ignored so it does not leave
     * keyPressed.
     */
    private void handleKey(int key, boolean pressed) {
        try {
            switch (midlet.state) {
                case MainMIDlet.STATE_GAME:
                    switch (key) {
                        case -10:
                        case -6:
                        case -5:
                        case 35:
                        case 42: {
                            // Leaving play for the menu keeps gameInProgress as it is and
                            // highlights Continue, so the same game can be resumed.
                            midlet.state = MainMIDlet.STATE_MENU;
                            midlet.menu.selected = MenuScreen.ITEM_CONTINUE;
                            break;
                        }

                        case -4:
                        case 50: {
                            keyState |= FLAG_RIGHT;
                            break;
                        }

                        case -3:
                        case 53: {
                            keyState = FLAG_LEFT;
                            break;
                        }

                        case -2:
                        case 49: {
                            keyState |= FLAG_DOWN;
                            break;
                        }
                        case -1:
                        case 51: {
                            keyState |= FLAG_FIRE;
                            break;
                        }
                    }
                    break;
                case MainMIDlet.STATE_MENU:
                    switch (key) {
                        case -10:
                        case -6:
                        case -5:
                        case 35:
                        case 42:
                        case 53: {
                            // While menu.enabled is 0 the first confirm press only sets it to 1;
                            // later presses activate the highlighted item.
                            if (midlet.menu.enabled != 0) {
                                midlet.menu.activate(midlet.menu.selected);
                            } else {
                                midlet.menu.enabled = 1;
                            }
                            break;
                        }

                        case -7: {
                            midlet.exitApp();
                            break;
                        }
                        case -2:
                        case 56: {
                            // The down keys pass 1 and the up keys pass 0 to moveSelection.
                            midlet.menu.moveSelection(1);
                            break;
                        }
                        case -1:
                        case 50: {
                            midlet.menu.moveSelection(0);
                            break;
                        }
                    }
                    break;
                case MainMIDlet.STATE_CREDITS: {
                    switch (key) {
                        case -4:
                        case -2:
                        case 54: {
                            // Credit pages run from 0 to 2; presses past either end are ignored.
                            if (midlet.menu.page < 2) {
                                midlet.menu.page++;
                            }
                            break;
                        }

                        case -3:
                        case -1:
                        case 52: {
                            if (midlet.menu.page > 0) {
                                midlet.menu.page--;
                            }
                            break;
                        }

                        case -10:
                        case -7:
                        case -6:
                        case -5:
                        case 35:
                        case 42:
                        case 53: {
                            midlet.state = MainMIDlet.STATE_MENU;
                        }
                    }
                    break;
                }

                case MainMIDlet.STATE_HELP:
                    switch (key) {
                        case -4:
                        case -2:
                        case 54:
                        case 56: {
                            // scrollStep stays between 0 and 2; here the down and right keys
                            // decrease it and the up and left keys increase it.
                            if (midlet.game.scrollStep > 0) {
                                midlet.game.scrollStep--;
                            }
                            break;
                        }

                        case -3:
                        case -1:
                        case 50:
                        case 52: {
                            if (midlet.game.scrollStep < 2) {
                                midlet.game.scrollStep++;
                            }
                            break;
                        }

                        case -10:
                        case -7:
                        case -6:
                        case -5:
                        case 35:
                        case 42:
                        case 53: {
                            midlet.state = MainMIDlet.STATE_MENU;
                        }
                    }
                    break;

                case MainMIDlet.STATE_HIGH_SCORES:
                    switch (key) {
                        case -10:
                        case -7:
                        case -6:
                        case -5:
                        case 35:
                        case 42:
                        case 53: {
                            midlet.state = MainMIDlet.STATE_MENU;
                        }
                    }
                    break;

                case MainMIDlet.STATE_NAME_ENTRY:
                    // Byte copy of the name; each edit changes the byte at cursorPos and is
                    // written back as a new String. Indexing with cursorPos 0 to 2 needs text of
                    // at least three bytes.
                    byte bArr[] = midlet.nameEntry.text.getBytes();

                    switch (key) {
                        case -4: {
                            // Right steps the cursor 0, 1, 2 and then back to 0; left runs the
                            // same cycle the other way.
                            if (cursorPos == 2) {
                                cursorPos = 0;
                            } else {
                                cursorPos++;
                            }
                            break;
                        }

                        case -3: {
                            if (cursorPos == 0) {
                                cursorPos = 2;
                            } else {
                                cursorPos--;
                            }
                            break;
                        }

                        case -2:
                        case 56: {
                            // Down raises the code by one, with three jumps that close one loop:
                            // 90 goes to 48, 57 goes to 32 and 32 goes to 65, so from 88 the codes
                            // run 89, 90, 48, up to 57, then 32, 65.
                            if (bArr[cursorPos] == 90) {
                                bArr[cursorPos] = 48;
                            } else if (bArr[cursorPos] == 32) {
                                bArr[cursorPos] = 65;
                            } else if (bArr[cursorPos] == 57) {
                                bArr[cursorPos] = 32;
                            } else {
                                bArr[cursorPos]++;
                            }
                            midlet.nameEntry.text = new String(bArr);
                            break;
                        }
                        case -1:
                        case 50: {
                            // Up walks the same loop backwards: 65 goes to 32, 32 goes to 57, 48
                            // goes to 90, and any other code drops by one.
                            if (bArr[cursorPos] == 65) {
                                bArr[cursorPos] = 32;
                            } else if (bArr[cursorPos] == 48) {
                                bArr[cursorPos] = 90;
                            } else if (bArr[cursorPos] == 32) {
                                bArr[cursorPos] = 57;
                            } else {
                                bArr[cursorPos]--;
                            }
                            midlet.nameEntry.text = new String(bArr);
                            break;
                        }

                        // Select and '5' are not in this list, so only the soft keys, send, '#'
                        // and '*' store the name and show the high scores.
                        case -10:
                        case -7:
                        case -6:
                        case 35:
                        case 42: {
                            // save runs before reset so the entered text is stored before the name
                            // entry is cleared; the game is then marked over before the high
                            // scores are shown.
                            midlet.nameEntry.save();
                            midlet.gameInProgress = false;
                            midlet.confirmed = false;
                            midlet.nameEntry.reset();
                            midlet.showHighScores();
                        }
                    }
                    break;

                // Any key leaves game over for the menu with New Game highlighted.
                case MainMIDlet.STATE_GAME_OVER:
                    midlet.state = MainMIDlet.STATE_MENU;
                    midlet.gameInProgress = false;
                    midlet.menu.selected = MenuScreen.ITEM_NEW_GAME;
            }
        } catch (IllegalArgumentException ex) {
        }



    }

    /**
     * Caches the screen size in the MIDlet and halves it with a shift for the centre, so a width
     * of 128 gives centerX 64 and an odd 127 rounds down to 63.
     */
    public GameCanvas(MainMIDlet midlet) throws IOException {
        this.midlet = midlet;
        this.midlet.screenWidth = getWidth();
        this.midlet.screenHeight = getHeight();
        this.midlet.centerY = this.midlet.screenHeight >> 1;
        this.midlet.centerX = this.midlet.screenWidth >> 1;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Clears paused and notifies the monitor, so a run thread blocked in either the pause wait or
     * the frame-delay wait wakes at once.
     */
    public final synchronized void resume() {
        paused = false;
        synchronized(this) {
            notify();
        }
    }

    public void run() {
        // Kept to compare against thread on every pass.
        Thread loop = Thread.currentThread();

        try {
            while (loop == thread) {
                // Both conditions are checked again after each wake, because the notify from
                // resume or a spurious wake can end the wait; any exception from this wait is
                // swallowed and the loop checks again.
                while (paused && loop == thread) {
                    try {
                        synchronized(this) {
                            wait();
                        }
                    } catch (Exception e) {
                    }
                }

                // paused is tested again because the inner loop also exits when thread changes
                // while still paused.
                if (!paused) {
                    long startTime = System.currentTimeMillis();
                    midlet.game.updateFrameTime();
                    idleTick();
                    repaint();
                    long elapsed = System.currentTimeMillis() - startTime;

                    // Frames aim for 67 ms: a pass that took 20 ms waits the remaining 47 ms, one
                    // that took 67 ms or more only yields. An InterruptedException during this
                    // timed wait ends run.
                    if (elapsed < 67L) {
                        synchronized(this) {
                            wait(67L - elapsed);
                        }
                    } else {
                        Thread.yield();
                    }
                }
            }
        } catch (InterruptedException e) {
        }
    }

    public void paint(Graphics g) {
        switch (midlet.state) {
            case MainMIDlet.STATE_GAME: {
                midlet.game.drawGame(g);
                break;
            }

            case MainMIDlet.STATE_MENU: {
                // Menu and credits call loadTitleScreen on every paint, and help calls
                // loadHelpScreen, before the shared drawTitleScroll call.
                midlet.game.loadTitleScreen();
                midlet.game.drawTitleScroll(g);
                midlet.menu.drawMenuItems(g);
                break;
            }

            case MainMIDlet.STATE_CREDITS: {
                midlet.game.loadTitleScreen();
                midlet.game.drawTitleScroll(g);
                midlet.menu.drawPageLabels(g);
                break;
            }

            case MainMIDlet.STATE_HELP: {
                midlet.game.loadHelpScreen();
                midlet.game.drawTitleScroll(g);
                break;
            }

            // The high scores and name entry share one view.
            case MainMIDlet.STATE_HIGH_SCORES:
            case MainMIDlet.STATE_NAME_ENTRY: {
                midlet.game.drawTitleScroll(g);
                midlet.menu.drawHighScores(g);
                break;
            }

            case MainMIDlet.STATE_GAME_OVER: {
                // Game over draws through the same drawGame call as play.
                midlet.game.drawGame(g);
                break;
            }

            case MainMIDlet.STATE_SPLASH: {
                // initScreen runs on every paint until imagesLoaded becomes true.
                if (!midlet.game.imagesLoaded) {
                    midlet.game.initScreen();
                }

                midlet.game.drawIntroSequence(g);
            }
        }
    }

    /**
     * Each call creates a new loop thread that takes over from any earlier one through the thread
     * field.
     */
    public void start() throws IOException {
        thread = new Thread(this);
        thread.start();
    }
}
