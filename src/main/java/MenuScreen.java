/*
 * Runs a main menu and the text screens around it for a MIDlet. One fixed layout of six rows maps
 * text ids to actions, selectFirst and moveSelection keep the cursor on a row that isSelectable
 * accepts, and activate sends the chosen row's action to MainMIDlet. The drawing methods read
 * shared state from midlet (screen size, centerX, game.textTop, nameEntry, canvas) and print
 * consecutive Texts ids with a one-pixel shadow. drawMenuItems fetches font and lineHeight, and
 * the help, credits and high-score painters reuse those values rather than fetch their own.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen {

    /**
     * Either 1 or -1. The sound action multiplies it by -1, and drawMenuItems shows the on label
     * for 1 and the off label for -1.
     */
    public int soundState = 1;
    /**
     * Flipped between 1 and -1 by ACTION_TOGGLE_FLIP.
     */
    public int flipV = 1;
    /**
     * While this is 0, activate ignores every row and drawMenuItems stops after setting up the
     * font, so no rows are drawn.
     */
    public byte enabled = 0;
    public byte mode = 0;

    public static final byte ACTION_CONTINUE = 0;
    public static final byte ACTION_NEW_GAME = 1;
    public static final byte ACTION_CREDITS = 2;
    public static final byte ACTION_HIGH_SCORES = 3;
    public static final byte ACTION_HELP = 4;
    public static final byte ACTION_TOGGLE_SOUND = 5;
    public static final byte ACTION_TOGGLE_FLIP = 6;
    public static final byte ACTION_MODE = 7;
    public static final byte ACTION_EXIT = 8;

    public Font font;
    public int lineHeight = 12;
    public int shadowColor = 0;
    public int normalColor = 0xffffff;
    public int dimColor = 0xcccccc;
    public int highlightColor = 0x00cc33;
    /**
     * Chooses which of three credit blocks drawPageLabels prints; any other value draws nothing.
     */
    public byte page = 0;

    private final MainMIDlet midlet;
    private MenuLayout layout;
    /**
     * Each layout pairs a text id and an action at the same index. selectFirst always installs the
     * first layout, and the label of its row 2 is replaced when drawn.
     */
    private static final MenuLayout[] LAYOUTS = {
        new MenuLayout(new int[] {Texts.TEXT_CONTINUE, Texts.TEXT_NEW_GAME,
            Texts.TEXT_SOUND_OFF, Texts.TEXT_HELP, Texts.TEXT_CREDITS, Texts.TEXT_EXIT},
            new byte[] {ACTION_CONTINUE, ACTION_NEW_GAME, ACTION_TOGGLE_SOUND,
                ACTION_HELP, ACTION_CREDITS, ACTION_EXIT})
    };

    public int selected;
    public static final int ITEM_CONTINUE = 0;
    public static final int ITEM_NEW_GAME = 1;
    /**
     * Chooses which help block drawItemsByPage prints: 0 and 1 show eight lines, 2 shows six, and
     * any other value shows nothing.
     */
    public byte screen = 0;

    /**
     * Number of rows printed by drawHighScores and by each credits page.
     */
    public static final int ROW_COUNT = 5;

    public MenuScreen(MainMIDlet midlet) {
        this.midlet = midlet;
        selectFirst();
    }

    /**
     * False for indexes outside the layout. The row whose action is ACTION_CONTINUE is
     * selectable only while midlet.isGameInProgress() returns true, and every other row always is.
     */
    private final boolean isSelectable(int index) {
        if (index < 0 || index >= layout.size()) {
            return false;
        }
        if (layout.itemActions[index] == ACTION_CONTINUE) {
            return midlet.isGameInProgress();
        } else {
            return true;
        }
    }

    /**
     * Only the ACTION_CONTINUE row can be unselectable, so this loop stops at index 1 at the
     * latest. A layout with no selectable row would loop forever, because out-of-range indexes
     * also return false.
     */
    public final void selectFirst() {
        layout = LAYOUTS[0];
        selected = 0;
        while (!isSelectable(selected)) {
            selected++;
        }
    }

    /**
     * A direction of 1 steps down and any other value steps up, wrapping at both ends and skipping
     * rows that isSelectable rejects. Example with six rows and no game in progress: stepping up
     * from 1 reaches 0, which is rejected, and lands on 5. Adding layout.size() keeps the upward
     * index non-negative before the modulo.
     */
    public final void moveSelection(int direction) {
        do {
            if (direction == 1) {
                selected = (selected + 1) % layout.size();
            } else {
                selected = (selected - 1 + layout.size()) % layout.size();
            }
        } while (!isSelectable(selected));
    }

    /**
     * The cursor moves to index even when the call then returns early because the menu is disabled
     * or the row is not selectable. The sound toggle flips soundState before calling
     * applySoundState, so the new value is already stored when that call runs.
     */
    public final void activate(int index) {
        selected = index;
        if (enabled == 0) {
            return;
        }
        if (!isSelectable(index)) {
            return;
        }
        switch (layout.itemActions[index]) {
            case ACTION_CONTINUE:
                midlet.continueGame();
                break;
            case ACTION_NEW_GAME:
                midlet.startGame();
                break;
            case ACTION_CREDITS:
                midlet.showCredits();
                break;
            case ACTION_HIGH_SCORES:
                midlet.showHighScores();
                break;
            case ACTION_HELP:
                midlet.showHelp();
                break;
            case ACTION_TOGGLE_SOUND:
                soundState *= -1;
                midlet.applySoundState();
                break;
            case ACTION_TOGGLE_FLIP:
                flipV *= -1;
                break;
            case ACTION_MODE:
                midlet.toggleMode();
                break;
            case ACTION_EXIT:
                midlet.exitApp();
                break;
            default:
                break;
        }
    }

    /**
     * Draws the text first one pixel right and down in midlet.menu.shadowColor, as a shadow, and
     * then in the given colour on top.
     */
    public final void drawLabelId(Graphics g, int x, int y, int color, int anchor, int textId) {
        g.setColor(midlet.menu.shadowColor);
        g.drawString(Texts.getText(textId), x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(Texts.getText(textId), x, y, anchor);
    }

    /**
     * Uses the same shadow-then-text drawing as drawLabelId, but for a literal string such as a
     * name letter or a score.
     */
    public final void drawLabel(Graphics g, int x, int y, int color, int anchor, String text) {
        g.setColor(midlet.menu.shadowColor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Rows start at midlet.game.textTop and each row moves down by one font height. A row that
     * isSelectable rejects is drawn in dimColor even under the cursor. Otherwise the cursor row
     * gets highlightColor and the others normalColor.
     */
    public final void drawMenuItems(Graphics g) {
        int rows = 0;
        int y = midlet.game.textTop;
        // The font is installed on the Graphics only for screens 128 pixels wide or narrower, and
        // wider screens keep the current font.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lineHeight = font.getHeight();
        if (midlet.screenWidth <= 128) {
            g.setFont(font);
            lineHeight = font.getHeight();
        }
        if (enabled == 0) {
            return;
        }
        rows = lineHeight;
        for (int i = 0; i < layout.size(); i++) {
            boolean isCurrent = i == selected;
            int color = normalColor;
            if (!isSelectable(i)) {
                color = dimColor;
            } else if (isCurrent) {
                color = highlightColor;
            }
            // The itemOrder entry for row 2 is never drawn. That row shows the sound state taken
            // from soundState instead.
            if (i != 2) {
                drawLabelId(g, midlet.centerX, y, color, Graphics.HCENTER | Graphics.TOP, layout.itemOrder[i]);
            }
            // item 2 shows the current sound state
            if (i == 2) {
                switch (soundState) {
                    case -1:
                        drawLabelId(g, midlet.centerX, y, color, Graphics.HCENTER | Graphics.TOP, Texts.TEXT_SOUND_OFF);
                        break;
                    case 1:
                        drawLabelId(g, midlet.centerX, y, color, Graphics.HCENTER | Graphics.TOP, Texts.TEXT_SOUND_ON);
                        break;
                    // A soundState other than 1 or -1 leaves row 2 blank.
                    default:
                        break;
                }
            }
            y += rows;
        }
        lineHeight = font.getHeight();
    }

    /**
     * Each case prints a run of consecutive Texts ids, centred horizontally on midlet.centerX and
     * vertically at (screenHeight - rows * lineHeight) / 2. Example: on a 128-pixel-high screen
     * with 12-pixel lines, eight rows start at (128 - 96) / 2 = 16.
     */
    public void drawItemsByPage(Graphics g) {
        int y = 0;
        int rows = 8;
        if (midlet.screenWidth <= 128) {
            g.setFont(font);
        }
        switch (screen) {
            case 0:
                int c = Texts.TEXT_CONTROLS;
                y = (midlet.screenHeight - (rows * lineHeight)) / 2;
                for (int i = 0; i < rows; i++) {
                    midlet.menu.drawLabelId(g, midlet.centerX, y, midlet.menu.normalColor, Graphics.HCENTER | Graphics.TOP, c);
                    c++;
                    y += midlet.menu.lineHeight;
                }
                break;
            case 1:
                c = Texts.TEXT_RIGHT_KEY;
                y = (midlet.screenHeight - (rows * lineHeight)) / 2;
                for (int i = 0; i < rows; i++) {
                    midlet.menu.drawLabelId(g, midlet.centerX, y, midlet.menu.normalColor, Graphics.HCENTER | Graphics.TOP, c);
                    c++;
                    y += midlet.menu.lineHeight;
                }
                break;
            case 2:
                // The rules page prints six ids instead of eight, starting at TEXT_RULES_START.
                rows = 6;
                c = Texts.TEXT_RULES_START;
                y = (midlet.screenHeight - (rows * lineHeight)) / 2;
                for (int i = 0; i < rows; i++) {
                    midlet.menu.drawLabelId(g, midlet.centerX, y, midlet.menu.normalColor, Graphics.HCENTER | Graphics.TOP, c);
                    c++;
                    y += midlet.menu.lineHeight;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lays out three columns at x 7, 55 and 105, moved 24 pixels right on screens wider than 128
     * (31, 79 and 129). The header row is placed so six lines sit roughly centred, 3 pixels lower.
     * The ROW_COUNT score rows begin one line plus 6 pixels below the header.
     */
    public void drawHighScores(Graphics g) {
        NameEntry entry = midlet.nameEntry;
        boolean confirmed = midlet.confirmed;
        int y = 0;
        int width = midlet.screenWidth;
        int margin = 7;
        int scoreWidth = 55;
        int secondWidth = 105;
        if (midlet.screenWidth <= 128) {
            g.setFont(font);
        }
        if (width > 128) {
            margin += 24;
            scoreWidth += 24;
            secondWidth += 24;
        }
        y = (midlet.screenHeight - (6 * lineHeight)) / 2 + 3;
        drawLabelId(g, margin, y, normalColor, 0, Texts.TEXT_NAME);
        drawLabelId(g, scoreWidth, y, normalColor, 0, 10);
        drawLabelId(g, secondWidth, y, normalColor, 0, 11);
        int baseY = y + lineHeight + 6;
        for (int i = 0; i < ROW_COUNT; i++) {
            // While midlet.confirmed is true, the row at entry.cursor is drawn one letter at a
            // time, 8 pixels apart, with the letter at canvas.cursorPos highlighted. entry.text
            // needs at least 3 characters, or substring throws.
            if (confirmed && i == entry.cursor) {
                for (int j = 0; j < 3; j++) {
                    String ch = entry.text.substring(j, j + 1);
                    if (j == midlet.canvas.cursorPos) {
                        midlet.menu.drawLabel(g, margin + j * 8, baseY, midlet.menu.highlightColor, 0, ch);
                    } else {
                        midlet.menu.drawLabel(g, margin + j * 8, baseY, midlet.menu.normalColor, 0, ch);
                    }
                }
            } else {
                // Rows outside name entry print the whole letter string from entry.getLetters(0,
                // i) at the left margin.
                midlet.menu.drawLabel(g, margin, baseY, midlet.menu.normalColor, 0, entry.getLetters(0, i));
            }
            // The middle column prints scores[scoreTable][i][0] directly and the right column
            // comes from getScore, both for the table chosen by midlet.scoreTable.
            midlet.menu.drawLabel(g, scoreWidth, baseY, midlet.menu.normalColor, 0, Integer.toString(entry.scores[midlet.scoreTable][i][0]));
            midlet.menu.drawLabel(g, secondWidth, baseY, midlet.menu.normalColor, 0, Integer.toString(entry.getScore(midlet.scoreTable, i)));
            baseY += lineHeight;
        }
    }

    /**
     * Prints ROW_COUNT consecutive Texts ids from midlet.game.textTop downward. Page 0 starts at
     * TEXT_DEVELOPED_BY, page 1 at id 18 and page 2 at id 23, so the three pages cover one
     * unbroken run of ids. Any other page draws nothing.
     */
    public void drawPageLabels(Graphics g) {
        int y = midlet.game.textTop;
        int c = Texts.TEXT_DEVELOPED_BY;
        if (midlet.screenWidth <= 128) {
            g.setFont(font);
        }
        switch (page) {
            case 0:
                c = Texts.TEXT_DEVELOPED_BY;
                for (int i = 0; i < ROW_COUNT; i++) {
                    midlet.menu.drawLabelId(g, midlet.centerX, y, midlet.menu.normalColor, Graphics.HCENTER | Graphics.TOP, c);
                    c++;
                    y += midlet.menu.lineHeight;
                }
                break;
            case 1:
                c = 18;
                for (int i = 0; i < ROW_COUNT; i++) {
                    midlet.menu.drawLabelId(g, midlet.centerX, y, midlet.menu.normalColor, Graphics.HCENTER | Graphics.TOP, c);
                    c++;
                    y += midlet.menu.lineHeight;
                }
                break;
            case 2:
                c = 23;
                for (int i = 0; i < ROW_COUNT; i++) {
                    midlet.menu.drawLabelId(g, midlet.centerX, y, midlet.menu.normalColor, Graphics.HCENTER | Graphics.TOP, c);
                    c++;
                    y += midlet.menu.lineHeight;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parallel arrays: itemOrder holds the Texts id and itemActions the action for the same row.
     * size comes from itemOrder, so both arrays need the same length for isSelectable and activate
     * to stay inside itemActions.
     */
    private static final class MenuLayout {

        final int[] itemOrder;
        final byte[] itemActions;

        public MenuLayout(int[] itemOrder, byte[] itemActions) {
            this.itemOrder = itemOrder;
            this.itemActions = itemActions;
        }

        public final int size() {
            return itemOrder.length;
        }
    }
}
