/*
 * Checks evaluateWin's pay table and the bet keys against one game that all tests share, kept in
 * static fields. Each bet test resets it with startNewGame on the event thread, so tests can run
 * in any order.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pay table and the bet rules that the bet and spin job rests on, in a game in progress.
 */
public class RulesTest {

    private static Phone phone;
    private static SlotScreen game;

    @BeforeClass
    public static void startGame() throws Exception {
        phone = Phone.atMenu();
        game = phone.midlet.game;
        phone.press(Phone.SELECT);
        assertEquals(0, phone.midlet.state);
    }

    @Test
    public void payTableForABetOfThree() {
        // Each row of reel symbols lines up with the pay at the same index, for a bet of 3. For
        // example, three 5s pay 3000, and 3, 4, 5 pays 0.
        int[][] reels = {{0, 0, 0}, {1, 1, 1}, {2, 2, 2}, {3, 3, 3}, {4, 4, 4}, {5, 5, 5}, {3, 0, 3}, {2, 0, 1}, {3, 4, 5}};
        int[] pays = {30, 75, 120, 30, 240, 3000, 15, 15, 0};
        for (int i = 0; i < reels.length; i++) {
            int[] symbols = reels[i];
            // Runs on the event thread so that no frame runs between setting the reels and reading
            // the pay. The bet goes back to 0 afterwards.
            phone.onEventThread(() -> {
                game.reelSymbols = symbols;
                game.bet = 3;
                game.winnings = 0;
                game.evaluateWin();
                game.bet = 0;
            });
            assertEquals("reels " + i, pays[i], game.winnings);
        }
    }

    @Test
    public void betOneStopsAtThreeAndLeavesOnlySpinOn() {
        phone.onEventThread(() -> game.startNewGame());
        // Four RIGHT presses stop at a bet of 3, so 100 - 3 = 97 credits remain, and only the spin
        // button stays on.
        for (int i = 0; i < 4; i++) {
            phone.press(Phone.RIGHT);
        }
        assertEquals(3, game.bet);
        assertEquals(97, game.credits);
        assertArrayEquals(new boolean[] {true, false, false, false}, game.buttonEnabled);
    }

    @Test
    public void betMaxGivesTheOldBetBackFirst() {
        phone.onEventThread(() -> game.startNewGame());
        // Bet max first gives the bet of 1 back, then takes 3: 100 - 1 + 1 - 3 = 97.
        phone.press(Phone.RIGHT);
        phone.press(Phone.UP);
        assertEquals(3, game.bet);
        assertEquals(97, game.credits);
        assertArrayEquals(new boolean[] {true, false, false, false}, game.buttonEnabled);
    }

    @Test
    public void betMaxWithFewerThanThreeCreditsBetsThemAll() {
        phone.onEventThread(() -> {
            game.startNewGame();
            game.credits = 2;
        });
        // With only 2 credits, bet max stakes both, which leaves 0.
        phone.press(Phone.UP);
        assertEquals(2, game.bet);
        assertEquals(0, game.credits);
    }
}
