import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the game as the phone does: MicroEmulator's headless host starts MainMIDlet, keys go in as
 * the host sends them, and checks run on the host's event thread between frames.
 */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, RIGHT_SOFT = -7;

    final MainMIDlet midlet;

    private Phone(MainMIDlet midlet) {
        this.midlet = midlet;
    }

    /** A new start of the host, with an empty RecordStore. The game before it ends first. */
    static Phone start() throws Exception {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        if (before != null) {
            MIDletBridge.getMIDletAccess(before).destroyApp(true);
        }
        Headless.main(new String[] {"--appclassloader", "system", "MainMIDlet"});
        return new Phone((MainMIDlet) MIDletBridge.getCurrentMIDlet());
    }

    /** The next start of the game in the same host, which keeps its RecordStore. */
    static Phone startAgain() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return new Phone((MainMIDlet) MIDletBridge.getCurrentMIDlet());
    }

    /** Started, past the splash, with the menu rows shown. */
    static Phone atMenu() throws Exception {
        Phone phone = start();
        phone.waitFor(() -> phone.midlet.state == 1, 10000);
        phone.press(SELECT);
        return phone;
    }

    /** Holds the key until a frame has taken it, a second at most, then lets it go. */
    void press(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(key);
        long end = System.currentTimeMillis() + 1000;
        do {
            sleep(100);
        } while (midlet.canvas.keyState != 0 && System.currentTimeMillis() < end);
        display.keyReleased(key);
        sleep(100);
    }

    void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited " + millis + " ms in vain");
            }
            sleep(20);
        }
    }

    /** Runs the action on the host's event thread, between frames, and waits for it. */
    void onEventThread(Runnable action) {
        boolean[] done = {false};
        Display.getDisplay(midlet).callSerially(() -> {
            action.run();
            done[0] = true;
        });
        waitFor(() -> done[0], 2000);
    }

    /** What a frame draws: its strings with their colours, and the digits cut from the digit images. */
    String frame() {
        Recorder recorder = new Recorder(midlet.game);
        onEventThread(() -> midlet.canvas.paint(recorder));
        return recorder.drawn.toString();
    }

    /** The reels land on these symbols, one value a reel in turn. */
    void fixReels(int... symbols) {
        midlet.game.random = new Random() {
            int next = 0;

            public int nextInt() {
                return symbols[next++ % symbols.length];
            }
        };
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static class Recorder extends Graphics {
        final StringBuffer drawn = new StringBuffer();
        final SlotScreen game;
        int color;
        int clipY;

        Recorder(SlotScreen game) {
            this.game = game;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setClip(int x, int y, int width, int height) {
            clipY = y;
        }

        public void setFont(Font font) {
        }

        public void drawString(String text, int x, int y, int anchor) {
            drawn.append(text).append(" #").append(Integer.toHexString(color)).append('\n');
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            if (image == game.fontLarge) {
                drawn.append((clipY - y) / game.digitHeightLarge);
            } else if (image == game.fontSmall) {
                drawn.append((clipY - y) / game.digitHeightSmall);
            }
        }
    }
}
