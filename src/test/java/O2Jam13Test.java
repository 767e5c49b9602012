/*
 * Tests the O2Jam13 game by reading and writing its private static fields through reflection and
 * advancing it one 更新() at a time, without the engine thread. Setup brings each test to the title
 * with the options reset. Helpers tap keys, start a round, spawn single notes at a chosen height,
 * end the song and read saved best scores back from the record store. The tests drive 遊戲階段 through
 * these values: 1 logo, 2 title, 3 options, 4 and then 5 round start and play, 6 results, 7 help
 * and 8 about.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs the game class under MicroEmulator without a window, set up as its Headless launcher does,
 * and drives it as GameEngine does: key events through 按鍵事件, one update per 更新().
 */
public class O2Jam13Test {

	static int UP, DOWN, LEFT, RIGHT, FIRE;
	static final int 左軟鍵 = -6, 右軟鍵 = -7;
	O2Jam13 game;

	@BeforeClass
	public static void emulator() throws Exception {
		// Reads the launcher's private emulator field and initialises it with the default device
		// and in-memory record stores, so MIDP classes run without a window.
		Field f = Headless.class.getDeclaredField("emulator");
		f.setAccessible(true);
		Common common = (Common) f.get(new Headless());
		common.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory" })),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		Canvas c = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		// Key codes come from the emulated device, so tapping UP and the others gives codes that
		// its getGameAction maps back to those actions.
		UP = c.getKeyCode(Canvas.UP);
		DOWN = c.getKeyCode(Canvas.DOWN);
		LEFT = c.getKeyCode(Canvas.LEFT);
		RIGHT = c.getKeyCode(Canvas.RIGHT);
		FIRE = c.getKeyCode(Canvas.FIRE);
	}

	// A new start, up to the title, with the options back at their defaults.
	@Before
	public void toTitle() throws Exception {
		game = new O2Jam13();
		// Game state lives in static fields that outlive each instance, so it is reset by hand
		// before every test.
		GameEngine.pause = false;
		GameEngine.中斷 = false;
		GameEngine.歌完了 = false;
		for (String n : new String[] { "menu", "暫停選項", "ch", "ms", "sc", "Lv", "Frame" }) {
			set(n, 0);
		}
		// Thirty-two updates pass the logo: startShowsTheLogoThenTheTitle shows the stage is still
		// 1 after 31 and becomes 2 on the 32nd.
		step(32);
		assertEquals(2, get("遊戲階段"));
	}

	static Field field(String name) throws Exception {
		Field f = O2Jam13.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(String name) throws Exception {
		return field(name).get(null);
	}

	static void set(String name, Object value) throws Exception {
		field(name).set(null, value);
	}

	static int[] record() throws Exception {
		return (int[]) get("record");
	}

	void step(int n) {
		for (int i = 0; i < n; i++) {
			game.更新();
		}
	}

	void tap(int keyCode) {
		// Pressing and releasing before the update lets that single update see the key as both
		// newly pressed and released.
		game.按鍵事件(keyCode, true);
		game.按鍵事件(keyCode, false);
		game.更新();
	}

	boolean ended() throws Exception {
		// Reads MIDlet's private destroyed flag to tell whether the game has ended itself.
		Field f = MIDlet.class.getDeclaredField("destroyed");
		f.setAccessible(true);
		return f.getBoolean(game);
	}

	// Entry i of the stored best scores.
	static int stored(int i) throws Exception {
		// Best scores are read as consecutive four-byte ints from record 1, so entry i starts at
		// byte i * 4.
		RecordStore rs = RecordStore.openRecordStore("O2Jam13", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		rs.closeRecordStore();
		in.skipBytes(i * 4);
		return in.readInt();
	}

	// Title, options at the given difficulty, start: the round's first update has run.
	void startRound(int lv) throws Exception {
		// FIRE on the title opens the options, UP wraps the cursor to entry 5, and FIRE there
		// starts the round; the two further updates take stage 4 into play.
		tap(FIRE);
		set("Lv", lv);
		tap(UP);
		tap(FIRE);
		step(2);
		assertEquals(5, get("遊戲階段"));
		// A last note time far in the future keeps any note from spawning until spawn() allows it.
		GameEngine.上次音符時間 = System.currentTimeMillis() + 1000000;
	}

	// Lets the next chart note spawn, in an update that does not move the notes, then holds the
	// chart still.
	void spawn() throws Exception {
		set("Frame", 0);
		// A last note time far in the past lets this update spawn a note at once.
		GameEngine.上次音符時間 = System.currentTimeMillis() - 1000000;
		step(1);
		GameEngine.上次音符時間 = System.currentTimeMillis() + 1000000;
	}

	// One note on the lane, fallen to height h, with the next update judging it there.
	void note(int lane, int h) throws Exception {
		set("落下音符數", 0);
		spawn();
		((int[]) get("落下音符"))[0] = lane;
		fall(h);
	}

	// The front note fallen to height h, with the next update judging it there.
	void fall(int h) throws Exception {
		int[] 落下音符 = (int[]) get("落下音符");
		// Gives up after 200 updates; the even-Frame test is part of the stop condition, so
		// stepping can run past an odd Frame even when the height already matches.
		for (int i = 0; i < 200 && !(落下音符[2] == h && (Integer) get("Frame") % 2 == 0); i++) {
			step(1);
		}
		assertEquals(h, 落下音符[2]);
	}

	void endRound() throws Exception {
		// Sends the player's END_OF_MEDIA event as the platform would; two updates later the
		// results stage is showing.
		game.playerUpdate(GameEngine.player, PlayerListener.END_OF_MEDIA, null);
		step(2);
		assertEquals(6, get("遊戲階段"));
	}

	@Test
	public void startShowsTheLogoThenTheTitle() throws Exception {
		game = new O2Jam13();
		step(1);
		assertEquals(1, get("遊戲階段"));
		step(30);
		assertEquals(1, get("遊戲階段"));
		step(1);
		assertEquals(2, get("遊戲階段"));
	}

	@Test
	public void titleMenuMovesAndChooses() throws Exception {
		tap(RIGHT);
		assertEquals(1, get("menu"));
		tap(FIRE);
		assertEquals(7, get("遊戲階段"));
		tap(左軟鍵);
		tap(RIGHT);
		tap(右軟鍵);
		assertEquals(8, get("遊戲階段"));
	}

	@Test
	public void helpOpensAndGoesBack() throws Exception {
		tap(RIGHT);
		tap(FIRE);
		assertEquals(7, get("遊戲階段"));
		tap(左軟鍵);
		assertEquals(2, get("遊戲階段"));
	}

	@Test
	public void aboutOpensAndGoesBack() throws Exception {
		set("menu", 2);
		tap(FIRE);
		assertEquals(8, get("遊戲階段"));
		tap(FIRE);
		assertEquals(2, get("遊戲階段"));
	}

	@Test
	public void exitSavesAndEnds() throws Exception {
		// Here and in resultsPauseMenu the assertions expect a saved entry to hold the score
		// divided by 50: 700 is stored as 14, and 150 as 3.
		record()[0] = 700;
		tap(LEFT);
		tap(FIRE);
		assertTrue(ended());
		assertEquals(14, stored(0));
	}

	@Test
	public void optionsChangeAndStart() throws Exception {
		tap(FIRE);
		assertEquals(3, get("遊戲階段"));
		tap(RIGHT);
		tap(DOWN);
		tap(RIGHT);
		tap(DOWN);
		tap(LEFT);
		tap(DOWN);
		tap(DOWN);
		tap(RIGHT);
		assertEquals(Arrays.asList(1, 1, 2, 1), Arrays.asList(get("ch"), get("ms"), get("sc"), get("Lv")));
		tap(左軟鍵);
		assertEquals(2, get("遊戲階段"));
		tap(FIRE);
		tap(UP);
		assertEquals(5, get("menu"));
		tap(FIRE);
		assertEquals(4, get("遊戲階段"));
	}

	@Test
	public void optionsPauseMenu() throws Exception {
		tap(FIRE);
		tap(右軟鍵);
		assertTrue(GameEngine.pause);
		tap(左軟鍵);
		assertFalse(GameEngine.pause);
		assertEquals(3, get("遊戲階段"));
		tap(右軟鍵);
		tap(DOWN);
		tap(FIRE);
		assertFalse(GameEngine.pause);
		assertEquals(2, get("遊戲階段"));
		tap(FIRE);
		tap(右軟鍵);
		tap(UP);
		tap(右軟鍵);
		assertTrue(ended());
	}

	@Test
	public void playJudgesAFallingNote() throws Exception {
		startRound(1);
		assertEquals(Player.STARTED, GameEngine.player.getState());
		spawn();
		int[] 落下音符 = (int[]) get("落下音符");
		// A fresh note is on lane 1 at height -13, and four updates later it is at -7.
		assertEquals(Arrays.asList(1, 1, 9600, -13), Arrays.asList(get("落下音符數"), 落下音符[0], 落下音符[1], 落下音符[2]));
		step(4);
		assertEquals(-7, 落下音符[2]);
		note(3, 104);
		tap(Canvas.KEY_NUM3);
		// A lane 3 hit at height 104 is a cool worth 200 points. It starts the combo at 1, leaves
		// life at 20 and removes the note.
		assertEquals(Arrays.asList(1, 200, 1, 20), Arrays.asList(get("coolCount"), get("分數"), get("連擊"), get("life")));
		assertEquals(0, get("落下音符數"));
		// Every note of the easy chart lies on a lane and can be hit, the 137th too.
		tap(左軟鍵);
		startRound(0);
		// Spawning 137 notes and clearing the list each time brings the 137th to the front; it is
		// hit with KEY_NUM1.
		for (int i = 0; i < 137; i++) {
			set("落下音符數", 0);
			spawn();
		}
		fall(104);
		tap(Canvas.KEY_NUM1);
		assertEquals(1, get("coolCount"));
	}

	@Test
	public void playPauseRestartsTheRound() throws Exception {
		startRound(0);
		spawn();
		tap(右軟鍵);
		assertTrue(GameEngine.pause);
		assertNotEquals(Player.STARTED, GameEngine.player.getState());
		tap(左軟鍵);
		assertFalse(GameEngine.pause);
		assertEquals(Player.STARTED, GameEngine.player.getState());
		// After resuming, the next-note index and the falling count are both 0, so leaving the
		// pause menu restarted the round from its first note.
		assertEquals(Arrays.asList(0, 0), Arrays.asList(get("下一音符"), get("落下音符數")));
		tap(右軟鍵);
		tap(DOWN);
		tap(FIRE);
		assertEquals(2, get("遊戲階段"));
	}

	@Test
	public void leftSoftKeyInPlayGoesToTheTitle() throws Exception {
		startRound(0);
		tap(左軟鍵);
		assertEquals(2, get("遊戲階段"));
	}

	@Test
	public void resultsReplayAndTitle() throws Exception {
		startRound(1);
		note(2, 98);
		tap(Canvas.KEY_NUM2);
		note(4, 104);
		step(2);
		endRound();
		// The hit at 98 counts as good and the unhit note at 104 as a miss; the score ends at 0
		// and the best combo at 1.
		assertEquals(Arrays.asList(0, 1, 1, 1, 0), Arrays.asList(get("coolCount"), get("goodCount"), get("missCount"), get("最大連擊"), get("分數")));
		tap(RIGHT);
		assertEquals(1, get("menu"));
		tap(LEFT);
		tap(FIRE);
		assertEquals(4, get("遊戲階段"));
		step(1);
		// Replay re-enters stage 4 at the same Lv with the counts cleared, and one update later
		// play is under way.
		assertEquals(Arrays.asList(5, 1, 0), Arrays.asList(get("遊戲階段"), get("Lv"), get("goodCount")));
		endRound();
		tap(左軟鍵);
		assertEquals(2, get("遊戲階段"));
	}

	@Test
	public void resultsPauseMenu() throws Exception {
		startRound(0);
		endRound();
		tap(右軟鍵);
		assertTrue(GameEngine.pause);
		tap(左軟鍵);
		assertFalse(GameEngine.pause);
		assertEquals(6, get("遊戲階段"));
		tap(右軟鍵);
		tap(UP);
		record()[5] = 150;
		tap(右軟鍵);
		assertTrue(ended());
		assertEquals(3, stored(5));
	}

	@Test
	public void bestScoresAreReadBackAtTheNextStart() throws Exception {
		record()[0] = 1250;
		record()[5] = 300;
		set("menu", 3);
		tap(FIRE);
		// Overwriting the scores in memory shows that the values after the new start come from the
		// save: 1250 and 300 return, and the other entries read 0.
		Arrays.fill(record(), 7);
		toTitle();
		assertEquals(1250, record()[0]);
		assertEquals(300, record()[5]);
		assertEquals(0, record()[1]);
	}

	@Test
	public void interruptionDuringPlayShowsTheResults() throws Exception {
		startRound(0);
		game.pauseApp();
		step(1);
		assertEquals(6, get("遊戲階段"));
	}

	@Test
	public void keysAreSeenByOneUpdateEach() throws Exception {
		game.按鍵事件(Canvas.KEY_NUM5, true);
		game.按鍵事件(Canvas.KEY_NUM1, true);
		game.按鍵事件(Canvas.KEY_NUM1, false);
		assertEquals(0, GameEngine.按下鍵);
		game.更新();
		// NUM5 held (0x800) plus NUM1 tapped (0x100) give 0x900 pressed and 0x100 released. The
		// next update sees only the held 0x800. Tapping NUM1 and letting go of NUM5 then give
		// 0x100 pressed, 0x900 released and nothing held.
		assertEquals(Arrays.asList(0x900, 0x100, 0x800), Arrays.asList(GameEngine.按下鍵, GameEngine.放開鍵, GameEngine.按鍵));
		game.更新();
		assertEquals(Arrays.asList(0, 0, 0x800), Arrays.asList(GameEngine.按下鍵, GameEngine.放開鍵, GameEngine.按鍵));
		game.按鍵事件(Canvas.KEY_NUM1, true);
		game.按鍵事件(Canvas.KEY_NUM1, false);
		game.按鍵事件(Canvas.KEY_NUM5, false);
		game.更新();
		assertEquals(Arrays.asList(0x100, 0x900, 0), Arrays.asList(GameEngine.按下鍵, GameEngine.放開鍵, GameEngine.按鍵));
	}

	@Test
	public void judgingByHeightAndLane() throws Exception {
		startRound(0);
		int[] keys = { 0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5 };
		for (int lane = 1; lane <= 5; lane++) {
			note(lane, 104);
			// lane % 5 + 1 picks the next lane's key, wrapping 5 to 1, so each lane is first tried
			// with a wrong key, which earns no cool.
			tap(keys[lane % 5 + 1]);
			assertEquals(lane - 1, get("coolCount"));
			note(lane, 104);
			tap(keys[lane]);
			assertEquals(lane, get("coolCount"));
		}
		// Of heights 95, 98 and 101 hit with the right key, exactly two count as good.
		note(1, 95);
		tap(keys[1]);
		note(1, 98);
		tap(keys[1]);
		note(1, 101);
		tap(keys[1]);
		assertEquals(2, get("goodCount"));
		note(1, 104);
		// An unhit note at 104 is not missed by the first update but is by the second, which also
		// removes it.
		step(1);
		assertEquals(0, get("missCount"));
		step(1);
		assertEquals(1, get("missCount"));
		assertEquals(0, get("落下音符數"));
	}

	@Test
	public void scoringWithComboBonusAndMissPenalty() throws Exception {
		startRound(0);
		set("連擊", 19);
		note(1, 98);
		tap(Canvas.KEY_NUM1);
		// With combo 19 a good gives 150, and with combo 39 a cool adds 400 to reach 550. A miss
		// then takes 100, ends the combo and keeps 40 as the best. A miss with 50 points leaves
		// the score at 0, not below.
		assertEquals(150, get("分數"));
		set("連擊", 39);
		note(1, 104);
		tap(Canvas.KEY_NUM1);
		assertEquals(550, get("分數"));
		note(1, 104);
		step(2);
		assertEquals(Arrays.asList(450, 0, 40), Arrays.asList(get("分數"), get("連擊"), get("最大連擊")));
		set("分數", 50);
		note(1, 104);
		step(2);
		assertEquals(0, get("分數"));
	}

	@Test
	public void lifeGainedLostCappedAndDeath() throws Exception {
		startRound(0);
		set("life", 15);
		set("連擊", 9);
		note(1, 104);
		tap(Canvas.KEY_NUM1);
		// Life rises from 15 to 16 on a cool at combo 9 but not on the next cool at combo 10, and
		// it is capped at 20.
		assertEquals(16, get("life"));
		note(1, 104);
		tap(Canvas.KEY_NUM1);
		assertEquals(16, get("life"));
		set("life", 20);
		set("連擊", 19);
		note(1, 104);
		tap(Canvas.KEY_NUM1);
		assertEquals(20, get("life"));
		// Expected life after each of four misses in a row, starting from 20.
		int[] lives = { 20, 19, 19, 18 };
		for (int i = 0; i < 4; i++) {
			note(1, 104);
			step(2);
			assertEquals(lives[i], get("life"));
		}
		set("life", 1);
		set("連續miss", 1);
		note(1, 104);
		step(2);
		// At life 1 with one miss already counted, another miss reaches 0 and clears 存活; after
		// that a cool scores nothing and the combo stays 0.
		assertEquals(0, get("life"));
		assertFalse((Boolean) get("存活"));
		int 分數 = (Integer) get("分數");
		note(1, 104);
		tap(Canvas.KEY_NUM1);
		assertEquals(Arrays.asList(分數, 0), Arrays.asList(get("分數"), get("連擊")));
	}

	@Test
	public void menusWrap() throws Exception {
		// Each menu wraps both ways: title entries 0 to 3, options entries 0 to 5, ch 0 to 2, Lv 0
		// to 1 and pause entries 0 to 2.
		tap(LEFT);
		assertEquals(3, get("menu"));
		tap(RIGHT);
		assertEquals(0, get("menu"));
		tap(FIRE);
		tap(UP);
		assertEquals(5, get("menu"));
		tap(DOWN);
		assertEquals(0, get("menu"));
		tap(LEFT);
		assertEquals(2, get("ch"));
		tap(RIGHT);
		assertEquals(0, get("ch"));
		set("menu", 4);
		tap(LEFT);
		assertEquals(1, get("Lv"));
		tap(RIGHT);
		assertEquals(0, get("Lv"));
		tap(右軟鍵);
		tap(UP);
		assertEquals(2, get("暫停選項"));
		tap(DOWN);
		assertEquals(0, get("暫停選項"));
	}

	@Test
	public void bestScoreKeptPerDifficulty() throws Exception {
		Arrays.fill(record(), 0);
		startRound(1);
		note(1, 104);
		tap(Canvas.KEY_NUM1);
		endRound();
		// Lv 1 keeps its best in entry 0 and Lv 0 in entry 5, and a replay scoring 0 leaves the
		// 200 in place.
		assertEquals(Arrays.asList(200, 0), Arrays.asList(record()[0], record()[5]));
		tap(FIRE);
		step(1);
		endRound();
		assertEquals(200, record()[0]);
		tap(左軟鍵);
		startRound(0);
		note(1, 98);
		tap(Canvas.KEY_NUM1);
		endRound();
		assertEquals(Arrays.asList(200, 100), Arrays.asList(record()[0], record()[5]));
	}
}
