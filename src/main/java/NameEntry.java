/**
 * The high-score table and the three-letter name being entered into it. cursor is the table row
 * the name goes to; each row holds a name, and in scores a Time and a Lv. value.
 */
public class NameEntry {

    public String text = "AAA";
    public int cursor = 0;
    public int[][][] scores = new int[1][MenuScreen.ROW_COUNT][2];
    private String[][] names = {{"   ", "   ", "   ", "   ", "   "}};

    public int getScore(int table, int row) {
        return scores[table][row][1];
    }

    public String getLetters(int table, int row) {
        return names[table][row];
    }

    public void save() {
        names[0][cursor] = text;
    }

    public void reset() {
        text = "AAA";
    }
}
