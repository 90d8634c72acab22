/**
 * Holds every on-screen string in one array indexed by numeric id, with named constants for the
 * ids that callers start from, and getText looks an id up directly.
 */
public class Texts {

	/**
	 * Drawing code prints runs of consecutive ids from a starting constant, so inserting or
	 * removing an entry here shifts every later run and its constants.
	 */
	public static final String[] TEXTS = {
		"Continue",
		"New Game",
		"High Scores",
		"Sound: ON",
		"<Normal>",
		"Help",
		"Credits",
		"Sound: OFF",
		"<Hard>",
		"Name",
		"Time",
		"Lv.",
		"Exit",
		"Developed by",
		"Appendix",
		"",
		"Executive Producer:",
		"Jan Nowak",
		"Programming:",
		"Adam Kowal",
		"",
		"Graphics:",
		"Piotr Lis",
		"Audio:",
		"Blue Dune",
		"",
		"",
		"All Rights Reserved",
		"",
		"Mode: Normal",
		"Mode: Hard",
		"",
		"",
		"",
		"",
		"CONTROLS",
		"To control your",
		"selector use:",
		"2 - up",
		"8 - down",
		"4 - left",
		"6 - right",
		"5 - select",
		"7 - new tiles arrangement",
		"",
		"Or use cursor keys",
		"Mobile Mahjongg is a",
		"game of matching pairs",
		"of tiles. It's necessary",
		"to match similar pairs",
		"of tiles in order to",
		"remove them from the",
		"stack. The game is",
		"finished when all the",
		"tiles have been removed.",
		"It's possible to remove",
		"two free tiles. Free",
		"tile is one which has",
		"nothing touching it's",
		"left or right side.",
		"Tiles can only be selected",
		"if they have no tiles on",
		"top of them, and at least",
		"one side (left/right) is",
		"free.",
		""};

	public static final int TEXT_CONTINUE = 0;
	public static final int TEXT_NEW_GAME = 1;
	public static final int TEXT_HIGH_SCORES = 2;
	public static final int TEXT_SOUND_ON = 3;
	public static final int TEXT_NORMAL = 4;
	public static final int TEXT_HELP = 5;
	public static final int TEXT_CREDITS = 6;
	public static final int TEXT_SOUND_OFF = 7;
	public static final int TEXT_HARD = 8;
	public static final int TEXT_NAME = 9;
	public static final int TEXT_EXIT = 12;
	public static final int TEXT_DEVELOPED_BY = 13;
	public static final int TEXT_MODE_NORMAL = 29;
	public static final int TEXT_CONTROLS = 35;
	public static final int TEXT_RIGHT_KEY = 41;
	public static final int TEXT_RULES_START = 46;
	public static final int TEXT_RULES_END = 53;
	public static final int TEXT_SELECT_RULE = 60;

	private static final String[][] textTable = {
		TEXTS
	};

	/**
	 * An id outside 0 to TEXTS.length - 1 throws ArrayIndexOutOfBoundsException; textTable is not
	 * consulted.
	 */
	public static String getText(int id) {
		return TEXTS[id];
	}
}
