/*
 * Runs a five-lane rhythm game on a 128x128 screen as a stage machine. Each call to updateState
 * reads the key bit fields, acts on 遊戲階段, and then calls 畫面, which paints the current stage into
 * an off-screen image that drawBuffer copies to the display. The stages are loading (0), logo (1),
 * title (2), options (3), round loading (4), play (5), results (6), help (7) and about (8). During
 * play, 產生音符 turns (lane, delay) chart pairs into falling notes, 音符下落 moves them, 判断KEY scores
 * them against the lane key bits, and 移除最前音符 drops each judged note. Images are created on
 * entering a stage and set to null, with a System.gc call, on many of the transitions that leave
 * it. Best scores live in record and go through a RecordStore in loadingS and savingS.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

/**
 * Every field is static, so updateState, 畫面 and the play helpers share one game state. updateState
 * must handle a stage before 畫面 draws it, because each stage's images are created inside
 * updateState and stay null until then.
 */
public class O2Jam13 extends GameEngine {

	private static int 起始值 = 1;
	// 遊戲畫面的水平位移
	private static int 螢幕的水平位移 = 0;
	// 遊戲的階段
	private static int 遊戲階段 = 0;

	// 螢幕的緩衝區
	private static Image 螢幕的緩衝區;
	/**
	 * All drawing in 畫面 and its digit helpers goes through this Graphics of the 128x128 off-screen
	 * image. Each digit cell narrows the clip, and the clip is set back to the full 128x128 area
	 * right after, so later draws are not cut off.
	 */
	private static Graphics 緩衝區的繪圖;

	// Logo的圖片
	private static Image logo3;
	private static Image logo4;

	// 標題畫面的圖片
	private static Image title;
	private static Image start;
	private static Image help;
	private static Image exit;
	private static Image about;
	private static Image 左箭頭;
	private static Image 左箭頭1;
	private static Image 右箭頭;
	private static Image 右箭頭1;

	// 選項畫面的圖片
	private static Image optionArrowL;
	private static Image optionArrowR;
	private static Image helpPage;
	private static Image aboutPage;
	private static Image option;
	private static Image 選框;
	/**
	 * optionMenu is indexed by menu 0 to 5 on the option screen. part, music and scene are indexed
	 * by ch, ms and sc (0 to 2), and difficulty by Lv (0 or 1).
	 */
	private static Image[] optionMenu = new Image[6];
	private static Image[] part = new Image[3];
	private static Image[] music = new Image[3];
	private static Image[] scene = new Image[3];
	private static Image[] difficulty = new Image[2];
	private static Image song;
	// 暫停選單的圖片
	private static Image[] pauseMenu = new Image[6];
	private static Image arrow;

	// 遊戲中的圖片
		// note
		private static Image white;
		private static Image blue;
		private static Image yellow;
		private static Image whiteKeyL;
		private static Image whiteKeyL2;
		private static Image whiteKeyR;
		private static Image whiteKeyR2;
		private static Image blueKeyL;
		private static Image blueKeyL2;
		private static Image blueKeyR;
		private static Image blueKeyR2;
		private static Image yellowKey;
		private static Image yellowKey2;
		// 邊邊
		private static Image bg;
		private static Image hp;
		private static Image frame1;
		private static Image frame2;
		private static Image cool;
		private static Image good;
		private static Image miss;
		private static Image barWhite;
		private static Image barBlue;
		private static Image barYellow;
		// 軟鍵
		private static Image menuKey;
		private static Image backKey;
		private static Image ok;
		// 角色 音樂 蛋蛋
		private static Image[] peopleImages = new Image[4];
		private static Image[] eggImages = new Image[2];
		private static Image[] musicNoteImages = new Image[4];
		// 數字與特效
		private static Image num;
		private static Image[] shine = new Image[2];
		private static Image combo;
		// 結算畫面
		private static Image maxCombo;
		private static Image again;
		private static Image score;
		private static Image maxScore;

	/**
	 * Per-stage update counter. Stage 1 counts it to 31 before leaving, stages 3 and 6 wrap it at
	 * 100, and stage 5 wraps it from 1000 back to 1 and uses it to pace animation and note
	 * falling.
	 */
	private static int Frame = 0; // 存放影格
	/**
	 * Cursor of whichever menu is on screen: 0 to 3 on the title, 0 to 5 on the options and 0 or 1
	 * on the result screen. A transition between these screens has to set it back to 0 before the
	 * next screen reads it, as the start and back paths do.
	 */
	private static int menu = 0;// 存放選單對應的編號
	/**
	 * 角色影格 and 音樂影格 index peopleImages and musicNoteImages. They cycle 0 to 3 on every third
	 * stage-5 update and must stay below 角色影格數 and 音樂影格數. 蛋影格 toggles between 0 and 1 for
	 * eggImages.
	 */
	private static int 角色影格 = 0;
	private static int 音樂影格 = 0;
	private static int 蛋影格 = 0;
	private static int 角色影格數 = 4;
	private static int 音樂影格數 = 4;
	/**
	 * Stage 4 clears this, so the first stage-5 update of each round creates and starts the MIDI
	 * player exactly once.
	 */
	private static boolean 音樂已開始 = false;
	private static int 預留值 = 0;

	// 數值設定
	private static int 音符總數 = 0;
	/**
	 * Index of the next (lane, delay) pair in 譜面 to spawn. Spawning stops for the round once it
	 * reaches 音符總數.
	 */
	private static int 下一音符 = 0;
	/**
	 * Number of live triples at the front of 落下音符. 產生音符 appends at this index, and 移除最前音符 shifts
	 * the rest down and decrements it.
	 */
	private static int 落下音符數 = 0; // 畫面上的音符數
	/**
	 * Option choices. ch picks the people image set and its on-screen offset, ms the music-note
	 * image set, sc the background file bg0 to bg2, and Lv the chart (1 hard, 0 easy). They
	 * persist across rounds, so "again" on the result screen replays the same setup.
	 */
	private static int ch = 0;// 角色
	private static int ms = 0;// 音樂
	private static int sc = 0; // 場景
	private static int Lv = 0;// 難易度
	/**
	 * Builds the MIDI resource name. When it is 0, it also selects the built-in charts and the
	 * best-score slots 0 and 5.
	 */
	private static int 歌曲編號 = 0;

	// 目前使用的譜面 (軌道, 間隔時間)
	private static int[] 譜面;

	/**
	 * Stage 4 pairs this hard chart with 音符總數 264 when Lv is 1. Even indices hold lanes 1 to 5,
	 * and odd indices hold waits in milliseconds.
	 */
	private static int[] 困難譜面 = { 1, 9600, 5, 400, 5, 400, 1, 600, 3, 600, 2, 600, 4, 600, 1, 400, 2, 400, 5, 600, 4, 600, 4, 600, 5, 1500, 4, 600, 5, 600, 2,
			600, 1, 600, 4, 850, 4, 450, 5, 200, 4, 1900, 4, 600, 5, 200, 2, 600, 5, 600, 2, 600, 3, 1100, 3, 450, 3, 400, 5, 600, 5, 600, 4, 600, 5, 1400, 1,
			450, 5, 200, 5, 600, 3, 200, 5, 600, 5, 400, 5, 850, 2, 400, 1, 200, 3, 1200, 1, 450, 4, 400, 5, 400, 5, 400, 1, 400, 1, 400, 1, 400, 4, 600, 4, 450,
			1, 400, 5, 400, 4, 400, 1, 400, 3, 400, 5, 400, 2, 600, 5, 450, 5, 600, 5, 600, 3, 450, 3, 400, 2, 400, 5, 400, 5, 600, 4, 600, 5, 400, 1, 400, 4,
			200, 2, 450, 5, 400, 5, 400, 3, 400, 2, 400, 1, 400, 3, 400, 4, 200, 3, 600, 3, 600, 5, 400, 4, 850, 4, 450, 2, 200, 3, 1400, 1, 400, 2, 600, 2, 1000,
			2, 450, 4, 200, 1, 3000, 4, 850, 3, 850, 2, 850, 3, 850, 1, 850, 2, 850, 5, 850, 2, 850, 1, 850, 4, 850, 2, 850, 3, 850, 5, 850, 2, 850, 3, 400, 5,
			1700, 1, 400, 4, 1300, 1, 200, 4, 450, 3, 200, 5, 850, 2, 400, 5, 1200, 2, 200, 5, 450, 2, 200, 1, 1300, 4, 600, 2, 600, 3, 200, 3, 450, 2, 600, 2,
			850, 1, 600, 4, 200, 4, 1800, 5, 400, 1, 400, 3, 400, 5, 850, 3, 200, 3, 450, 2, 200, 1, 850, 2, 400, 1, 400, 4, 850, 5, 200, 2, 450, 1, 200, 5, 400,
			5, 400, 4, 400, 4, 400, 1, 400, 5, 400, 3, 400, 2, 450, 4, 400, 1, 850, 5, 400, 5, 200, 4, 1300, 4, 600, 1, 400, 4, 600, 4, 600, 2, 450, 4, 200, 3,
			450, 1, 600, 1, 400, 2, 400, 2, 400, 3, 400, 2, 400, 2, 850, 1, 400, 5, 600, 2, 600, 3, 200, 5, 600, 1, 600, 2, 450, 2, 600, 2, 200, 5, 400, 1, 400,
			2, 1400, 1, 600, 5, 400, 4, 400, 2, 400, 2, 200, 2, 850, 1, 400, 2, 600, 2, 600, 1, 400, 3, 400, 3, 400, 2, 450, 4, 1900, 4, 400, 4, 400, 2, 600, 3,
			600, 3, 400, 1, 200, 1, 3200, 4, 850, 2, 850, 4, 850, 3, 850, 1, 850, 4, 850, 3, 850, 5, 850, 1, 850, 3, 850, 2, 850, 3, 850, 5, 850, 1, 850, 5,
			850, 5, 850, 4, 400, 3, 600, 2, 600, 3, 1000, 2, 200, 4, 250, 3, 200, 5, 400, 1, 400, 2, 400, 4, 400, 3, 400, 1, 850, 2, 400, 2, 400, 1, 850, 5, 850,
			5, 600, 5, 450, 1, 600, 3, 200, 5, 400, 2, 400, 1, 1400, 4, 200, 2, 250, 4, 400, 2, 400, 5, 400, 3, 400, 4, 400, 4, 600, 1, 200, 3, 250, 3, 400, 2,
			400, 2, 400, 2, 400, 1, 400, 2, 450, 4, 1400, 5, 400, 5, 600, 2, 1000, 3, 400, 5, 200 };
	/**
	 * Easy chart in the same (lane, delay) layout, used with 141 notes when Lv is 0. Its first
	 * note waits 7000 ms from the song's start.
	 */
	private static int[] 簡單譜面 = { 1, 7000, 5, 800, 3, 1200, 4, 1200, 2, 800, 4, 1200, 4, 600, 5, 1500, 5, 1200, 1, 1200, 4, 850, 5, 650, 4, 1900, 5, 800, 5,
			1200, 3, 1700, 3, 850, 5, 1200, 5, 2000, 5, 650, 5, 600, 5, 800, 5, 400, 2, 1250, 3, 1400, 4, 850, 5, 800, 1, 800, 4, 1000, 1, 850, 4, 800, 3, 800,
			2, 1000, 5, 1050, 3, 1050, 2, 800, 5, 1000, 5, 1000, 5, 1450, 2, 1200, 4, 1000, 3, 600, 5, 1000, 2, 1500, 3, 1400, 2, 1000, 2, 1000, 4, 650, 1, 3000,
			3, 1700, 3, 1700, 2, 1700, 2, 1700, 1, 850, 4, 850, 2, 850, 3, 850, 5, 850, 2, 850, 5, 2100, 1, 400, 4, 1300, 5, 1700, 5, 1600, 2, 850, 1, 1300, 2,
			1200, 2, 1250, 2, 850, 4, 800, 4, 1800, 3, 1200, 5, 850, 1, 1700, 1, 800, 4, 850, 5, 1250, 4, 1200, 3, 1200, 4, 850, 1, 850, 5, 600, 4, 1300, 4, 600,
			4, 1000, 4, 600, 3, 1100, 1, 600, 2, 1200, 2, 800, 2, 850, 1, 400, 3, 1400, 5, 600, 2, 1050, 2, 600, 1, 1000, 2, 1400, 1, 600, 2, 1200, 2, 1050, 2,
			1000, 1, 1000, 2, 1250, 4, 1900, 4, 800, 2, 600, 3, 600, 1, 600, 1, 3200, 2, 1700, 3, 1700, 4, 1700, 5, 1700, 3, 1700, 2, 850, 3, 850, 1, 1700, 5,
			1700, 3, 1000, 2, 600, 3, 1000, 3, 650, 2, 1200, 3, 800, 1, 850, 1, 1650, 5, 850, 5, 1050, 1, 600, 2, 1000, 1, 1400, 4, 850, 3, 1200, 4, 1000, 3, 850,
			1, 400, 2, 800, 2, 1250, 4, 1400, 5, 1000, 2, 1000 };

	/**
	 * Set by each scored hit or miss, and cleared when it grants or removes a life. A combo that
	 * sits at a multiple of 10 over several 判断KEY calls therefore heals only once, and an even
	 * miss streak costs only one life.
	 */
	private static boolean 記分更新 = false;
	// 畫面上的音符 (軌道, 時間, 高度)
	private static int[] 落下音符;

	/**
	 * Judgement text timers. 判断KEY sets one to 1 and clears the other two. Stage 5 then advances
	 * it through 2 to 6 and clears it at 7. 畫面 shows the text while the timer is 2 or more, which
	 * lasts five updates.
	 */
	private static int coolFlash = 0; // COOL 顯示計時
	private static int goodFlash = 0; // GOOD 顯示計時
	private static int missFlash = 0; // MISS 顯示計時
	/**
	 * Current combo. Each scored hit increments it and a miss resets it to 0. It feeds the score
	 * bonus, the life regained on every tenth hit, and the combo digits.
	 */
	private static int 連擊 = 0;
	/**
	 * Misses since the last hit; every second consecutive miss costs one life.
	 */
	private static int 連續miss = 0;
	/**
	 * Lane 1 to 5 of the latest hit, or 0 when no shine is shown. 閃光影格 picks shine[0] or shine[1].
	 */
	private static int 閃光軌道 = 0;
	private static int 閃光影格 = 0;
	private static int 最大連擊 = 0;
	/**
	 * Per-round judgement counts shown on the result screen. A hit or miss adds to one of them
	 * only while 存活 is true.
	 */
	private static int coolCount = 0;
	private static int goodCount = 0;
	private static int missCount = 0;
	/**
	 * Round score. Every change is a multiple of 50: hits add 100 or 200 plus bonuses in steps of
	 * 50 or 100, and a miss takes 100 with a floor at 0. That is what lets savingS store it
	 * divided by 50 without loss.
	 */
	private static int 分數 = 0;
	/**
	 * Life starts at 20 each round and is held within 0 to 20. The same constant scales the black
	 * overlay on the health bar.
	 */
	private final int 最大生命 = 20;
	private static int life;
	private final int 偏移 = 0;
	// 血條的範圍
	private static int 血條寬 = 5;
	/**
	 * The health bar spans y 14 to 121 (107 px) at x 66 and is 血條寬 px wide. 畫面 blacks out the lost
	 * share from the top down.
	 */
	private static int 血條頂 = 14;
	private static int 血條底 = 121;
	/**
	 * Cleared when life reaches 0. After that, hits and misses no longer change score, counts or
	 * life, and the egg animation replaces the character.
	 */
	private static boolean 存活;

	/**
	 * Best scores, saved and loaded as one record of ten ints. During play, 畫結算數字 changes only
	 * slot 0 (hard) and slot 5 (easy) for song 0.
	 */
	private static int[] record = new int[10];
	// 暫停選單的選項
	private static int 暫停選項 = 0;

	/**
	 * Starts at stage 0, so the first updateState loads the logos and the saved scores. The
	 * 128x128 buffer created here is reused by every stage.
	 */
	public O2Jam13() {
		try {
			遊戲階段 = 0; // 初始化遊戲階段是 0
		} catch (Exception ex) {
			System.out.println("O2Jam Error!" + ex);
		}
		// 產生緩衝區物件
		螢幕的緩衝區 = Image.createImage(128, 128);
		緩衝區的繪圖 = 螢幕的緩衝區.getGraphics();
	}

	// 把緩衝區畫到畫布上
	public final void drawBuffer(Graphics 畫筆) {
		// Copies the whole off-screen image to the given Graphics at its top-left corner. The
		// display shows only what 畫面 drew during the latest updateState, so calling this again
		// without an update repeats the last frame.
		try {
			if (畫筆 != null && 螢幕的緩衝區 != null) {
				畫筆.drawImage(螢幕的緩衝區, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
		} catch (Exception ex) {
			System.out.println("Draw_Synch Erroe!" + ex);
		}
	}

	// 遊戲邏輯
	// 按下鍵: 1上 2下 4左 8右 0x10確定; 放開鍵: 0x20000左軟鍵 0x40000右軟鍵
	public int updateState() {
		// 中斷後的處理
		if (中斷) {
			// An interrupt during an unpaused round marks the song finished, so in this same
			// update the stage-5 branch stops the player and moves to the results. In every other
			// case only 重來 is cleared.
			if (遊戲階段 == 5) {
				if (!pause) {
					歌完了 = true;
				} else {
					重來 = false;
				}
			} else {
				重來 = false;
			}
			// Cleared so each interrupt is handled once.
			中斷 = false;
		}
		try {
			// Each case reads this update's key bits and may change 遊戲階段. Cases 1, 2, 3, 5, 6, 7
			// and 8 call 畫面, while the loading stages 0 and 4 do not.
			switch (遊戲階段) {
			case 0:
				try {
					// 載入遊戲logo的圖片
					logo3 = Image.createImage("/logo3.png");
					logo4 = Image.createImage("/logo4.png");
				} catch (Exception e) {
					System.out.println("TASK_LOAD Erroe!" + e);
				}
				// Saved best scores are read before any screen needs them; 畫結算數字 compares each
				// round against them.
				loadingS();
				遊戲階段 = 遊戲階段 + 1;
				break;
			case 1:
				畫面();
				// The logo stays up for 31 updates: Frame first exceeds 30 when it reaches 31.
				Frame = Frame + 1;
				// 當frame超過 30 就換到下一階段
				if (Frame > 30) {
					// The logo images are released before the title art is created, so both sets
					// are not held at once.
					logo3 = null;
					logo4 = null;
					Frame = 0;
					try {
						title = Image.createImage("/title.png");
						start = Image.createImage("/start.png");
						help = Image.createImage("/help.png");
						exit = Image.createImage("/exit.png");
						about = Image.createImage("/about.png");
						左箭頭 = Image.createImage("/titleArrowL.png");
						左箭頭1 = Image.createImage("/titleArrowL1.png");
						右箭頭 = Image.createImage("/titleArrowR.png");
						右箭頭1 = Image.createImage("/titleArrowR1.png");
						// menuKey, backKey and ok are loaded once here and never released. Every later
						// screen draws them as soft-key labels.
						menuKey = Image.createImage("/menu.png");
						backKey = Image.createImage("/back.png");
						ok = Image.createImage("/ok.png");
					} catch (Exception ex) {
						System.out.println("TASK_LOGO Error!" + ex);
					}
					System.gc(); // 強制啟動記憶體的回收功能呼叫
					遊戲階段 = 遊戲階段 + 1;
				}
				break;

			case 2:
				// 標題選單
				if ((按下鍵 & 4) != 0) {
					// Left and right wrap over the four title entries. Left from 0 gives 3 (exit),
					// and right from 3 gives 0 (start).
					if (menu > 0) {
						menu = menu - 1;
					} else {
						menu = 3;
					}
				}
				if ((按下鍵 & 8) != 0) {
					if (menu < 3) {
						menu += 1;
					} else {
						menu = 0;
					}
				}
				// Either confirm or releasing the right soft key activates the current entry. 放開鍵
				// is cleared afterwards, so the next stage does not see the same release.
				if ((按下鍵 & 0x10) != 0 || (放開鍵 & 0x40000) != 0) {
					// Start swaps the title art for the option-screen art, calling System.gc in
					// between so the title images can be reclaimed before the option images are
					// created. It then advances to stage 3.
					if (menu == 0) {
						menu = 0;
						title = null;
						start = null;
						help = null;
						exit = null;
						about = null;
						左箭頭 = null;
						左箭頭1 = null;
						右箭頭 = null;
						右箭頭1 = null;
						try {
							// 選項畫面的圖片
							option = Image.createImage("/option.png");
							選框 = Image.createImage("/frame.png");
							for (int i = 0; i < 6; i++) {
								optionMenu[i] = Image.createImage("/optionMenu" + i + ".png");
							}
							for (int i = 0; i < 3; i++) {
								part[i] = Image.createImage("/part" + i + ".png");
								music[i] = Image.createImage("/music" + i + ".png");
								scene[i] = Image.createImage("/scene" + i + ".png");
							}
							// pauseMenu is loaded here and never released. The pause overlays in
							// stages 3, 5 and 6 depend on it, and every path to play passes through
							// here first.
							for (int i = 0; i < 6; i++) {
								pauseMenu[i] = Image.createImage("/menu" + i + ".png");
							}
							difficulty[0] = Image.createImage("/easy0.png");
							difficulty[1] = Image.createImage("/easy1.png");
							song = Image.createImage("/song0.png");
							optionArrowL = Image.createImage("/optionArrowL.png");
							optionArrowR = Image.createImage("/optionArrowR.png");
						} catch (Exception ee) {
							System.out.println("TASK_LOGO Error!" + ee);
						}
						System.gc(); // 強制啟動記憶體的回收功能呼叫
						遊戲階段++;
					}
					if (menu == 1) {
						// Help and about load their single page and jump straight to stages 7 and
						// 8. The title images stay loaded, so coming back from those pages needs
						// no reload.
						helpPage = Image.createImage("/how.png");
						遊戲階段 = 7;
					}
					if (menu == 2) {
						aboutPage = Image.createImage("/about0.png");
						遊戲階段 = 8;
					}
					if (menu == 3) {
						// The best scores are saved before notifyDestroyed ends the application.
						savingS();
						notifyDestroyed();//遊戲結束
					}
					放開鍵 = 0;
				}
				// Drawn after input handling, so a stage change made above is drawn at once with
				// the images just loaded for it.
				畫面();
				break;

			case 3:
				// 選項畫面
				if (!pause) {
					// The right soft key opens the pause overlay. While pause is set only the
					// pause branch below runs, so the option cursor and values stay fixed.
					if ((放開鍵 & 0x40000) != 0) {
						放開鍵 = 0;
						pause = true;
					}
					if (Frame < 100) {
						Frame += 1;
					} else {
						Frame = 0;
					}
					// Up and down move over six rows with wrap-around: 0 character, 1 music, 2
					// scene, 3 song, 4 difficulty, 5 start.
					if ((按下鍵 & 1) != 0) {
						if (menu > 0) {
							menu = menu - 1;
						} else {
							menu = 5;
						}
					}
					if ((按下鍵 & 2) != 0) {
						if (menu < 5) {
							menu += 1;
						} else {
							menu = 0;
						}
					}
					// Right steps the current row's value with wrap-around, over three choices for
					// ch, ms and sc and two for Lv. Rows 3 and 5 have no value, so right and left
					// do nothing there.
					if ((按下鍵 & 8) != 0) {
						if (menu == 0) {
							// 角色
							ch = ch + 1;
							if (ch > 2) {
								ch = 0;
							}
						}
						if (menu == 1) {
							// 音樂
							ms = ms + 1;
							if (ms > 2) {
								ms = 0;
							}
						}
						if (menu == 2) {
							// 場景
							sc = sc + 1;
							if (sc > 2) {
								sc = 0;
							}
						}
						if (menu == 4) {
							// 難易度
							Lv = Lv + 1;
							if (Lv > 1) {
								Lv = 0;
							}
						}
					}
					if ((按下鍵 & 4) != 0) {
						if (menu == 0) {
							ch = ch - 1;
							if (ch < 0) {
								ch = 2;
							}
						}
						if (menu == 1) {
							ms = ms - 1;
							if (ms < 0) {
								ms = 2;
							}
						}
						if (menu == 2) {
							sc = sc - 1;
							if (sc < 0) {
								sc = 2;
							}
						}
						if (menu == 4) {
							Lv = Lv - 1;
							if (Lv < 0) {
								Lv = 1;
							}
						}
					}
					// Back releases every option image, reloads the title art and returns to stage
					// 2 with the cursor on start. pauseMenu is kept.
					if ((放開鍵 & 0x20000) != 0) {
						// 返回標題畫面
						arrow = null;
						option = null;
						選框 = null;
						optionArrowL = null;
						optionArrowR = null;
						for (int i = 0; i < 6; i++) {
							optionMenu[i] = null;
						}
						for (int i = 0; i < 3; i++) {
							part[i] = null;
							music[i] = null;
							scene[i] = null;
						}
						difficulty[0] = null;
						difficulty[1] = null;
						song = null;
						System.gc(); // 強制啟動記憶體的回收功能呼叫
						try {
							title = Image.createImage("/title.png");
							start = Image.createImage("/start.png");
							help = Image.createImage("/help.png");
							exit = Image.createImage("/exit.png");
							about = Image.createImage("/about.png");
							左箭頭 = Image.createImage("/titleArrowL.png");
							左箭頭1 = Image.createImage("/titleArrowL1.png");
							右箭頭 = Image.createImage("/titleArrowR.png");
							右箭頭1 = Image.createImage("/titleArrowR1.png");
						} catch (Exception ex) {
							System.out.println("TASK_LOGO Error!" + ex);
						}
						System.gc();
						menu = 0;
						Frame = 0;
						遊戲階段 = 2;
						放開鍵 = 0;
					}
					// Starting drops the option images but keeps pauseMenu; stage 4 then loads the
					// round.
					if ((按下鍵 & 0x10) != 0 && menu == 5) {
						// 開始遊戲
						Frame = 0;
						arrow = null;
						option = null;
						選框 = null;
						optionArrowL = null;
						optionArrowR = null;
						for (int i = 0; i < 6; i++) {
							optionMenu[i] = null;
						}
						for (int i = 0; i < 3; i++) {
							part[i] = null;
							music[i] = null;
							scene[i] = null;
						}
						difficulty[0] = null;
						difficulty[1] = null;
						song = null;
						System.gc(); // 強制啟動記憶體的回收功能呼叫
						遊戲階段++;
						menu = 0;
						Frame = 0;
					}
				} else {
					// Pause menu: 暫停選項 0 resumes, 1 goes back to the title, 2 quits. Up and down
					// wrap over 0 to 2.
					if ((按下鍵 & 1) != 0) {
						if (暫停選項 > 0) {
							暫停選項 = 暫停選項 - 1;
						} else {
							暫停選項 = 2;
						}
					}
					if ((按下鍵 & 2) != 0) {
						if (暫停選項 < 2) {
							暫停選項 = 暫停選項 + 1;
						} else {
							暫停選項 = 0;
						}
					}
					// The left soft key closes the pause overlay without acting on the highlighted
					// entry.
					if ((放開鍵 & 0x20000) != 0) {
						pause = false;
						暫停選項 = 0;
						放開鍵 = 0;
					}
					if ((放開鍵 & 0x40000) != 0 || (按下鍵 & 0x10) != 0) {
						if (暫停選項 == 0) {
							pause = false;
							暫停選項 = 0;
							放開鍵 = 0;
						} else if (暫停選項 == 1) {
							pause = false;
							暫停選項 = 0;
							放開鍵 = 0;
							arrow = null;
							option = null;
							選框 = null;
							optionArrowL = null;
							optionArrowR = null;
							for (int i = 0; i < 6; i++) {
								optionMenu[i] = null;
							}
							for (int i = 0; i < 3; i++) {
								part[i] = null;
								music[i] = null;
								scene[i] = null;
							}
							difficulty[0] = null;
							difficulty[1] = null;
							song = null;
							System.gc(); // 強制啟動記憶體的回收功能呼叫
							try {
								title = Image.createImage("/title.png");
								arrow = Image.createImage("/arrow.png");
								start = Image.createImage("/start.png");
								help = Image.createImage("/help.png");
								exit = Image.createImage("/exit.png");
								about = Image.createImage("/about.png");
								左箭頭 = Image.createImage("/titleArrowL.png");
								左箭頭1 = Image.createImage("/titleArrowL1.png");
								右箭頭 = Image.createImage("/titleArrowR.png");
								右箭頭1 = Image.createImage("/titleArrowR1.png");
							} catch (Exception ex) {
								System.out.println("TASK_LOGO Error!" + ex);
							}
							System.gc();
							menu = 0;
							Frame = 0;
							遊戲階段 = 2;
						} else if (暫停選項 == 2) {
							// Quits without calling savingS. The best scores are written only by
							// the title's exit entry and by the result screen's pause quit.
							notifyDestroyed();//遊戲結束
						}
					}
				}
				畫面();
				break;
			case 4:
				// 載入遊戲中的圖片
				try {
					// Any result-screen images still referenced are dropped before the round's
					// images are created.
					maxCombo = null;
					again = null;
					score = null;
					maxScore = null;
					arrow = null;
					exit = null;
					num = null;
					white = Image.createImage("/white.png");
					blue = Image.createImage("/blue.png");
					yellow = Image.createImage("/yellow.png");
					whiteKeyL = Image.createImage("/white_key_l.png");
					whiteKeyL2 = Image.createImage("/white_key_l2.png");
					whiteKeyR = Image.createImage("/white_key_r.png");
					whiteKeyR2 = Image.createImage("/white_key_r2.png");
					blueKeyL = Image.createImage("/blue_key_l.png");
					blueKeyL2 = Image.createImage("/blue_key_l2.png");
					blueKeyR = Image.createImage("/blue_key_r.png");
					blueKeyR2 = Image.createImage("/blue_key_r2.png");
					yellowKey = Image.createImage("/yellow_key.png");
					yellowKey2 = Image.createImage("/yellow_key2.png");
					// 獲取桌布
					bg = Image.createImage("/bg" + sc + ".png");
					hp = Image.createImage("/hp.png");
					frame1 = Image.createImage("/frame1.png");
					frame2 = Image.createImage("/frame2.png");
					// COOL GOOD MISS
					cool = Image.createImage("/cool.png");
					good = Image.createImage("/good.png");
					miss = Image.createImage("/miss.png");
					barWhite = Image.createImage("/bar_white.png");
					barBlue = Image.createImage("/bar_blue.png");
					barYellow = Image.createImage("/bar_yellow.png");
					// 角色影格數 and 音樂影格數 (both 4) are the frame counts of the character and
					// music-note animations, matching the four slots in each array.
					for (int i = 0; i < 角色影格數; i++) {
						// 角色
						peopleImages[i] = Image.createImage("/people" + ch + "_" + i + ".png");
					}
					for (int i = 0; i < 音樂影格數; i++) {
						// 音樂
						musicNoteImages[i] = Image.createImage("/music" + ms + "_" + i + ".png");
					}
					for (int k = 0; k < 2; k++) {
						// 蛋蛋
						eggImages[k] = Image.createImage("/egg" + k + ".png");
					}
					num = Image.createImage("/num1.png");
					for (int y = 0; y < 2; y++) {
						// 閃光
						shine[y] = Image.createImage("/shine" + y + ".png");
					}
					combo = Image.createImage("/combo.png");
					// 根據難易度選擇譜面
					if (歌曲編號 == 0) {
						// Hard (Lv 1) pairs 困難譜面 with 264 notes, and easy pairs 簡單譜面 with 141.
						// 產生音符 stops spawning once 下一音符 reaches this count.
						if (Lv == 1) {
							音符總數 = 264;
							譜面 = 困難譜面;
						} else {
							音符總數 = 141;
							譜面 = 簡單譜面;
						}
					}
				} catch (Exception e) {System.out.println("TASK_GAMELOAD Error!" + e);}
				// Every counter a round uses is reset here. A fresh start from the options and
				// "again" from the result screen therefore begin from the same state.
				記分更新 = true;
				音樂已開始 = false;
				// Room for 33 live notes. A note at index n uses slots 3n to 3n+2, and n = 32
				// reaches slot 98.
				落下音符 = new int[100];
				下一音符 = 0;
				落下音符數 = 0;
				最大連擊 = 0;
				coolFlash = 0;
				goodFlash = 0;
				missFlash = 0;
				連續miss = 0;
				閃光軌道 = 0;
				連擊 = 0;
				coolCount = 0;
				goodCount = 0;
				missCount = 0;
				分數 = 0;
				life = 最大生命;
				存活 = true;
				遊戲階段++;
				break;

			case 5:
				// The song starts on the first update of stage 5. 上次音符時間 marks the time from which
				// the first chart delay counts.
				if (!音樂已開始) {
					// For 歌曲編號 0 the resource is 0.mid, resolved relative to this class. This
					// object is registered as the player's listener before prefetch and start.
					try {
						// 由一首MIDI音樂串流
						player = Manager.createPlayer(this.getClass().getResourceAsStream("" + 歌曲編號 + ".mid"), "audio/midi");
						player.deallocate();// 資源重置
						player.addPlayerListener(this);
						player.prefetch(); // 事前取得資源
						player.start();
					} catch (Exception ee) {
						System.out.println("Sound Play!" + ee);
					}
					上次音符時間 = System.currentTimeMillis();
					音樂已開始 = true;
				}
				// Drawn before this update's input and movement, so the screen shows the state
				// left by the previous update, and a new hit appears one update later.
				畫面();

				if (!pause) {
					// 右軟鍵: 暫停
					if ((放開鍵 & 0x40000) != 0) {
						放開鍵 = 0;
						try {
							// Pausing stops and releases the player. Resuming builds a new player
							// that plays the song from its beginning.
							player.stop();
							player.deallocate();
						} catch (Exception ex) {
							System.out.println("Sound Stop!" + ex);
						}
						pause = true;
						暫停選項 = 0;
					}
					// 左軟鍵: 回到標題畫面
					if ((放開鍵 & 0x20000) != 0 && !重來) {
						放開鍵 = 0;
						try {
							player.stop();
							player.deallocate();
						} catch (Exception ex) {
							System.out.println("Sound Stop!" + ex);
						}
						// Leaving to the title drops every round image, including cool, good and
						// miss. It then reloads the title art and clears the judgement timers; the
						// player was already stopped above.
						white = null;
						blue = null;
						yellow = null;
						whiteKeyL = null;
						whiteKeyL2 = null;
						whiteKeyR = null;
						whiteKeyR2 = null;
						blueKeyL = null;
						blueKeyL2 = null;
						blueKeyR = null;
						blueKeyR2 = null;
						yellowKey = null;
						yellowKey2 = null;
						bg = null;
						hp = null;
						frame1 = null;
						frame2 = null;
						barWhite = null;
						barBlue = null;
						barYellow = null;
						maxCombo = null;
						cool = null;
						good = null;
						miss = null;
						combo = null;
						for (int i = 0; i < 角色影格數; i++) {
							peopleImages[i] = null;
						}
						for (int i = 0; i < 音樂影格數; i++) {
							musicNoteImages[i] = null;
						}
						for (int k = 0; k < 2; k++) {
							eggImages[k] = null;
						}
						num = null;
						for (int y = 0; y < 2; y++) {
							shine[y] = null;
						}
						System.gc();
						遊戲階段 = 2;
						try {
							title = Image.createImage("/title.png");
							arrow = Image.createImage("/arrow.png");
							start = Image.createImage("/start.png");
							help = Image.createImage("/help.png");
							exit = Image.createImage("/exit.png");
							about = Image.createImage("/about.png");
							左箭頭 = Image.createImage("/titleArrowL.png");
							左箭頭1 = Image.createImage("/titleArrowL1.png");
							右箭頭 = Image.createImage("/titleArrowR.png");
							右箭頭1 = Image.createImage("/titleArrowR1.png");
						} catch (Exception ex) {
							System.out.println("TASK_LOGO Error!" + ex);
						}
						coolFlash = 0;
						goodFlash = 0;
						missFlash = 0;
						閃光軌道 = 0;
					}

					// Counts unpaused updates. The character, note and egg animations advance on
					// every third update, and notes fall on every second.
					if (Frame < 1000) {
						Frame++;
					} else {
						Frame = 1;
					}
					// 動畫影格
					if (Frame % 3 == 0) {
						// Each animation index wraps at its frame count; with 角色影格數 4, 角色影格 runs
						// 0, 1, 2, 3, 0.
						if (角色影格 < 角色影格數 - 1) {
							角色影格 = 角色影格 + 1;
						} else {
							角色影格 = 0;
						}
						if (音樂影格 < 音樂影格數 - 1) {
							音樂影格 = 音樂影格 + 1;
						} else {
							音樂影格 = 0;
						}
						if (蛋影格 == 0) {
							蛋影格 = 1;
						} else {
							蛋影格 = 0;
						}
					}

					// Spawning, falling and judging run in this order each update. A note spawned
					// at -13 needs 37 moves of 3 px to reach 98, the first height 判断KEY tests.
					// Moves happen every second update, so that takes about 74 updates.
					產生音符();
					if (Frame % 2 == 0) {
						音符下落();
					}
					// Judging tests only 按下鍵. 畫面 also lights a lane for 按鍵, but that never scores.
					判断KEY();
					// 判定文字的顯示時間
					if (coolFlash >= 1 && coolFlash < 7) {
						coolFlash += 1;
					}
					if (coolFlash >= 7) {
						coolFlash = 0;
					}
					if (goodFlash >= 1 && goodFlash < 7) {
						goodFlash += 1;
					}
					if (goodFlash >= 7) {
						goodFlash = 0;
					}
					if (missFlash >= 1 && missFlash < 7) {
						missFlash += 1;
					}
					if (missFlash >= 7) {
						missFlash = 0;
					}
					// The round's images are released before the result images are loaded. num is
					// reloaded from a different file, so the combo digit strip and the result
					// digit strip are never held together.
					if (歌完了) {
						// 歌曲結束, 進入結算畫面
						try {
							player.stop();
							player.deallocate();
						} catch (Exception ex) {
							System.out.println("Sound Stop!" + ex);
						}
						// cool, good and miss are not released here, because stage 6 draws them as
						// the labels of its count rows.
						white = null;
						blue = null;
						yellow = null;
						whiteKeyL = null;
						whiteKeyL2 = null;
						whiteKeyR = null;
						whiteKeyR2 = null;
						blueKeyL = null;
						blueKeyL2 = null;
						blueKeyR = null;
						blueKeyR2 = null;
						yellowKey = null;
						yellowKey2 = null;
						bg = null;
						hp = null;
						frame1 = null;
						frame2 = null;
						barWhite = null;
						barBlue = null;
						barYellow = null;
						for (int i = 0; i < 角色影格數; i++) {
							peopleImages[i] = null;
						}
						for (int i = 0; i < 音樂影格數; i++) {
							musicNoteImages[i] = null;
						}
						for (int k = 0; k < 2; k++) {
							eggImages[k] = null;
						}
						num = null;
						for (int y = 0; y < 2; y++) {
							shine[y] = null;
						}
						combo = null;
						System.gc();
						maxCombo = Image.createImage("/max.png");
						again = Image.createImage("/again.png");
						score = Image.createImage("/score.png");
						maxScore = Image.createImage("/maxScore.png");
						arrow = Image.createImage("/arrow.png");
						exit = Image.createImage("/exit2.png");
						num = Image.createImage("/num2.png");
						// Cleared so the next round does not end at once. The stage advance makes
						// the next update run stage 6.
						歌完了 = false;
						遊戲階段++;
					}

				} else {
					// Up and down pick one of the three pause entries with wrap-around, as on the
					// other screens.
					if ((按下鍵 & 1) != 0) {
						if (暫停選項 > 0) {
							暫停選項 = 暫停選項 - 1;
						} else {
							暫停選項 = 2;
						}
					}
					if ((按下鍵 & 2) != 0) {
						if (暫停選項 < 2) {
							暫停選項 = 暫停選項 + 1;
						} else {
							暫停選項 = 0;
						}
					}
					// 左軟鍵: 解除暫停並重新開始
					if ((放開鍵 & 0x20000) != 0) {
						pause = false;
						暫停選項 = 0;
						放開鍵 = 0;
						try {
							// The new player starts the song from its beginning. 上次音符時間 and 下一音符
							// are reset with it, so the chart stays aligned with the music, and
							// life and every score counter start over.
							player = Manager.createPlayer(this.getClass().getResourceAsStream("" + 歌曲編號 + ".mid"), "audio/midi");
							player.deallocate();// 資源重置
							player.addPlayerListener(this);
							player.prefetch(); // 事前取得資源
							player.start();
						} catch (Exception ee) {
							System.out.println("Sound Play!" + ee);
						}
						上次音符時間 = System.currentTimeMillis();
						落下音符 = new int[100];
						下一音符 = 0;
						落下音符數 = 0;
						最大連擊 = 0;
						記分更新 = false;
						coolFlash = 0;
						goodFlash = 0;
						missFlash = 0;
						連續miss = 0;
						閃光軌道 = 0;
						連擊 = 0;
						coolCount = 0;
						goodCount = 0;
						missCount = 0;
						分數 = 0;
						life = 最大生命;
						存活 = true;
					}
					if ((放開鍵 & 0x40000) != 0 || (按下鍵 & 0x10) != 0) {
						// Resume also rebuilds the player and resets the round the same way as the
						// left soft key, because the player was released when the pause opened.
						if (暫停選項 == 0) {
							pause = false;
							暫停選項 = 0;
							放開鍵 = 0;
							try {
								player = Manager.createPlayer(this.getClass().getResourceAsStream("" + 歌曲編號 + ".mid"), "audio/midi");
								player.deallocate();// 資源重置
								player.addPlayerListener(this);
								player.prefetch(); // 事前取得資源
								player.start();
							} catch (Exception ee) {
								System.out.println("Sound Play!" + ee);
							}
							上次音符時間 = System.currentTimeMillis();
							落下音符 = new int[100];
							下一音符 = 0;
							落下音符數 = 0;
							最大連擊 = 0;
							記分更新 = false;
							coolFlash = 0;
							goodFlash = 0;
							missFlash = 0;
							連續miss = 0;
							閃光軌道 = 0;
							連擊 = 0;
							coolCount = 0;
							goodCount = 0;
							missCount = 0;
							分數 = 0;
							life = 最大生命;
							存活 = true;
						} else if (暫停選項 == 1) {
							pause = false;
							暫停選項 = 0;
							放開鍵 = 0;
							// Back to the title from this pause releases the round's images and
							// reloads the title art, as the left soft key does during play.
							white = null;
							blue = null;
							yellow = null;
							whiteKeyL = null;
							whiteKeyL2 = null;
							whiteKeyR = null;
							whiteKeyR2 = null;
							blueKeyL = null;
							blueKeyL2 = null;
							blueKeyR = null;
							blueKeyR2 = null;
							yellowKey = null;
							yellowKey2 = null;
							bg = null;
							hp = null;
							frame1 = null;
							frame2 = null;
							barWhite = null;
							barBlue = null;
							barYellow = null;
							maxCombo = null;
							cool = null;
							good = null;
							miss = null;
							combo = null;
							for (int i = 0; i < 角色影格數; i++) {
								peopleImages[i] = null;
							}
							for (int i = 0; i < 音樂影格數; i++) {
								musicNoteImages[i] = null;
							}
							for (int k = 0; k < 2; k++) {
								eggImages[k] = null;
							}
							for (int i = 0; i < 角色影格數; i++) {
								peopleImages[i] = null;
							}
							for (int y = 0; y < 2; y++) {
								shine[y] = null;
							}
							System.gc();
							遊戲階段 = 2;
							try {
								title = Image.createImage("/title.png");
								arrow = Image.createImage("/arrow.png");
								start = Image.createImage("/start.png");
								help = Image.createImage("/help.png");
								exit = Image.createImage("/exit.png");
								about = Image.createImage("/about.png");
								左箭頭 = Image.createImage("/titleArrowL.png");
								左箭頭1 = Image.createImage("/titleArrowL1.png");
								右箭頭 = Image.createImage("/titleArrowR.png");
								右箭頭1 = Image.createImage("/titleArrowR1.png");
							} catch (Exception ex) {System.out.println("TASK_LOGO Error!" + ex);}
							coolFlash = 0;
							goodFlash = 0;
							missFlash = 0;
							閃光軌道 = 0;
						} else if (暫停選項 == 2) {
							//遊戲退出
							notifyDestroyed();
						}
					}
				}
				break;

			case 6:
				// 結算畫面
				if (!pause) {
					// The left soft key reloads the title art and returns to stage 2. The result
					// images stay referenced until a later pass through stage 4 drops them.
					if ((放開鍵 & 0x20000) != 0) {
						遊戲階段 = 2;
						try {
							title = Image.createImage("/title.png");
							arrow = Image.createImage("/arrow.png");
							start = Image.createImage("/start.png");
							help = Image.createImage("/help.png");
							exit = Image.createImage("/exit.png");
							about = Image.createImage("/about.png");
							左箭頭 = Image.createImage("/titleArrowL.png");
							左箭頭1 = Image.createImage("/titleArrowL1.png");
							右箭頭 = Image.createImage("/titleArrowR.png");
							右箭頭1 = Image.createImage("/titleArrowR1.png");
						} catch (Exception ex) {
							System.out.println("TASK_LOGO Error!" + ex);
						}
						menu = 0;
						Frame = 0;
					}
					// The right soft key opens the pause overlay drawn over the results.
					if ((放開鍵 & 0x40000) != 0) {
						pause = true;
						暫停選項 = 0;
						放開鍵 = 0;
					}
					// When 重來 is set, the result images are dropped and the title is reloaded. 重來
					// is then cleared, so this happens once.
					if (重來) {
						maxCombo = null;
						cool = null;
						good = null;
						miss = null;
						again = null;
						exit = null;
						arrow = null;
						score = null;
						maxScore = null;
						num = null;
						System.gc();
						遊戲階段 = 2;
						try {
							title = Image.createImage("/title.png");
							arrow = Image.createImage("/arrow.png");
							start = Image.createImage("/start.png");
							help = Image.createImage("/help.png");
							exit = Image.createImage("/exit.png");
							about = Image.createImage("/about.png");
							左箭頭 = Image.createImage("/titleArrowL.png");
							左箭頭1 = Image.createImage("/titleArrowL1.png");
							右箭頭 = Image.createImage("/titleArrowR.png");
							右箭頭1 = Image.createImage("/titleArrowR1.png");
						} catch (Exception ex) {
							System.out.println("TASK_LOGO Error!" + ex);
						}
						重來 = false;
					}

					if (Frame < 100) {
						Frame += 1;
					} else {
						Frame = 0;
					}
					// Left or right toggles between 0 (again) and 1 (back to the title).
					if ((按下鍵 & 4) != 0 || (按下鍵 & 8) != 0) {
						if (menu == 0) {
							menu = 1;
						} else {
							menu = 0;
						}
					}

					// Confirm releases the result images first. "Again" goes to stage 4, which
					// reloads the round with the same ch, ms, sc and Lv; the other choice reloads
					// the title art.
					if ((按下鍵 & 0x10) != 0) {
						maxCombo = null;
						cool = null;
						good = null;
						miss = null;
						again = null;
						exit = null;
						arrow = null;
						score = null;
						maxScore = null;
						num = null;
						System.gc();
						if (menu == 0) {
							// 再玩一次
							遊戲階段 = 4;
						} else {
							遊戲階段 = 2;
							try {
								title = Image.createImage("/title.png");
								arrow = Image.createImage("/arrow.png");
								start = Image.createImage("/start.png");
								help = Image.createImage("/help.png");
								exit = Image.createImage("/exit.png");
								about = Image.createImage("/about.png");
								左箭頭 = Image.createImage("/titleArrowL.png");
								左箭頭1 = Image.createImage("/titleArrowL1.png");
								右箭頭 = Image.createImage("/titleArrowR.png");
								右箭頭1 = Image.createImage("/titleArrowR1.png");
							} catch (Exception ex) {
								System.out.println("TASK_LOGO Error!" + ex);
							}
						}
						menu = 0;
						Frame = 0;
					}
				} else {
					if ((按下鍵 & 1) != 0) {
						if (暫停選項 > 0) {
							暫停選項 = 暫停選項 - 1;
						} else {
							暫停選項 = 2;
						}
					}
					if ((按下鍵 & 2) != 0) {
						if (暫停選項 < 2) {
							暫停選項 = 暫停選項 + 1;
						} else {
							暫停選項 = 0;
						}
					}
					if ((放開鍵 & 0x20000) != 0) {
						pause = false;
						暫停選項 = 0;
						放開鍵 = 0;
					}

					// Quitting from this pause saves the best scores first, so a record set on
					// this result screen is kept.
					if ((放開鍵 & 0x40000) != 0 || (按下鍵 & 0x10) != 0) {
						if (暫停選項 == 0) {
							pause = false;
							暫停選項 = 0;
							放開鍵 = 0;
						} else if (暫停選項 == 1) {
							pause = false;
							暫停選項 = 0;
							放開鍵 = 0;
							遊戲階段 = 2;
							try {
								title = Image.createImage("/title.png");
								arrow = Image.createImage("/arrow.png");
								start = Image.createImage("/start.png");
								help = Image.createImage("/help.png");
								exit = Image.createImage("/exit.png");
								about = Image.createImage("/about.png");
								左箭頭 = Image.createImage("/titleArrowL.png");
								左箭頭1 = Image.createImage("/titleArrowL1.png");
								右箭頭 = Image.createImage("/titleArrowR.png");
								右箭頭1 = Image.createImage("/titleArrowR1.png");
							} catch (Exception ex) {System.out.println("TASK_LOGO Error!" + ex);}
							menu = 0;
							Frame = 0;
						} else if (暫停選項 == 2) {
							// 儲存紀錄
							savingS();
							// 關閉程式
							notifyDestroyed();
						}
					}
				}
				畫面();
				break;
			// 遊戲說明
			case 7:
				// Confirm or the left soft key leaves the help page. The title images were kept
				// while it was shown, so only the page is released.
				if ((按下鍵 & 0x10) != 0 || (放開鍵 & 0x20000) != 0) {
					helpPage = null;
					System.gc();
					遊戲階段 = 2;
					放開鍵 = 0;
				}
				畫面();
				break;
			// 關於
			case 8:
				// As with help, only the about page is released before returning to the title.
				if ((按下鍵 & 0x10) != 0 || (放開鍵 & 0x20000) != 0) {
					aboutPage = null;
					System.gc();
					遊戲階段 = 2;
					放開鍵 = 0;
				}

				畫面();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			System.out.println("Game_Synch Erroe!" + ex);
		}
		// Always returns 0; all results of the update are carried in the static fields.
		return 0;
	}

	// 畫到緩衝區
	private void 畫面() {
		// Stages 0 and 4 have no case here, so during loading the buffer keeps its previous
		// picture. An exception, such as drawing a null image, is printed, and the rest of that
		// frame is skipped.
		try {
			switch (遊戲階段) {
			case 1:
				緩衝區的繪圖.setColor(255, 255, 255);
				// 劃上白底色
				緩衝區的繪圖.fillRect(0, 0, 128, 128);
				緩衝區的繪圖.drawImage(logo3, 4, 19, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.drawImage(logo4, 9, 91, Graphics.LEFT | Graphics.TOP);

				break;

			case 2:
				// 底色
				緩衝區的繪圖.setColor(255, 255, 255);
				緩衝區的繪圖.fillRect(0, 0, 128, 128);
				緩衝區的繪圖.drawImage(title, 0, 0, Graphics.LEFT | Graphics.TOP);
				// 按鍵
				if ((按下鍵 & 4) != 0) {
					緩衝區的繪圖.drawImage(左箭頭1, 33, 68, Graphics.LEFT | Graphics.TOP);
				} else {
					緩衝區的繪圖.drawImage(左箭頭, 33, 68, Graphics.LEFT | Graphics.TOP);
				}
				if ((按下鍵 & 8) != 0) {
					緩衝區的繪圖.drawImage(右箭頭1, 87, 68, Graphics.LEFT | Graphics.TOP);
				} else {
					緩衝區的繪圖.drawImage(右箭頭, 87, 68, Graphics.LEFT | Graphics.TOP);
				}
				// 選單
				if (menu == 0) {
					緩衝區的繪圖.drawImage(start, 46, 66, Graphics.LEFT | Graphics.TOP);
				} else if (menu == 1) {
					緩衝區的繪圖.drawImage(help, 46, 66, Graphics.LEFT | Graphics.TOP);
				} else if (menu == 2) {
					緩衝區的繪圖.drawImage(about, 46, 66, Graphics.LEFT | Graphics.TOP);
				} else if (menu == 3) {
					緩衝區的繪圖.drawImage(exit, 46, 66, Graphics.LEFT | Graphics.TOP);
				}
				緩衝區的繪圖.drawImage(ok, 104, 116, Graphics.LEFT | Graphics.TOP);
				break;
			case 3:
				// 選項畫面
				緩衝區的繪圖.drawImage(option, 0, 0, Graphics.LEFT | Graphics.TOP);
				// Each chosen value is drawn at x = 45 + index * 26; ch 2 lands at 97. The
				// selection frame sits 2 px up and left, at 43 + index * 26.
				緩衝區的繪圖.drawImage(part[ch], 45 + ch * 26, 13, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.drawImage(music[ms], 45 + ms * 26, 34, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.drawImage(scene[sc], 45 + sc * 26, 57, Graphics.LEFT | Graphics.TOP);
				// 歌曲名稱
				緩衝區的繪圖.drawImage(song, 52, 81, Graphics.LEFT | Graphics.TOP);
				// 難易度
				緩衝區的繪圖.drawImage(difficulty[Lv], 52, 101, Graphics.LEFT | Graphics.TOP);
				// Only the current row shows its highlighted label from optionMenu. Row 4 also
				// shows the left and right arrows around the difficulty.
				if (menu == 0) {
					緩衝區的繪圖.drawImage(選框, 43 + ch * 26, 11, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(optionMenu[menu], 12, 15, Graphics.LEFT | Graphics.TOP);
				}
				if (menu == 1) {
					緩衝區的繪圖.drawImage(選框, 43 + ms * 26, 32, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(optionMenu[menu], 12, 37, Graphics.LEFT | Graphics.TOP);
				}
				if (menu == 2) {
					緩衝區的繪圖.drawImage(選框, 43 + sc * 26, 55, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(optionMenu[menu], 12, 59, Graphics.LEFT | Graphics.TOP);
				}
				if (menu == 4) {
					緩衝區的繪圖.drawImage(optionArrowL, 44, 102, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(optionArrowR, 76, 102, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(optionMenu[menu], 12, 100, Graphics.LEFT | Graphics.TOP);
				}
				if (menu == 3) {
					緩衝區的繪圖.drawImage(optionMenu[menu], 12, 80, Graphics.LEFT | Graphics.TOP);
				}
				if (menu == 5) {
					緩衝區的繪圖.drawImage(optionMenu[menu], 92, 103, Graphics.LEFT | Graphics.TOP);
				}
				if (!pause) {
					緩衝區的繪圖.drawImage(backKey, 2, 116, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(menuKey, 104, 116, Graphics.LEFT | Graphics.TOP);
				} else {
					// The pause overlay draws all three entries with their plain images (even
					// indices). It then draws the chosen entry's highlighted image (odd index) on
					// top at the same spot.
					緩衝區的繪圖.drawImage(pauseMenu[0], 29, 30, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(pauseMenu[2], 21, 60, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(pauseMenu[4], 47, 90, Graphics.LEFT | Graphics.TOP);
					if (暫停選項 == 0) {
						緩衝區的繪圖.drawImage(pauseMenu[1], 29, 30, Graphics.LEFT | Graphics.TOP);
					} else if (暫停選項 == 1) {
						緩衝區的繪圖.drawImage(pauseMenu[3], 21, 60, Graphics.LEFT | Graphics.TOP);
					} else if (暫停選項 == 2) {
						緩衝區的繪圖.drawImage(pauseMenu[5], 47, 90, Graphics.LEFT | Graphics.TOP);
					}
					緩衝區的繪圖.drawImage(backKey, 2, 116, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(ok, 104, 116, Graphics.LEFT | Graphics.TOP);
				}

				break;

			case 5:
				// Drawn back to front: black fill, lit lane bars, notes, keys, judgement text and
				// combo. Then come the background over the right half from x 64, the character,
				// the health bar, the key frame, the hit shine and the soft-key labels.
				緩衝區的繪圖.setColor(0, 0, 0);
				緩衝區的繪圖.fillRect(0, 0, 128, 128);
				// 按下時的軌道光條
				if ((按下鍵 & 0x100) != 0 || (按鍵 & 0x100) != 0) {
					// A lane lights while its bit is set in either 按下鍵 or 按鍵. Lanes 1 to 5 use
					// 0x100, 0x80, 0x200, 0x400 and 0x800. Every lane x is shifted left by
					// 螢幕的水平位移.
					緩衝區的繪圖.drawImage(barWhite, 0 - 螢幕的水平位移, 55, Graphics.LEFT | Graphics.TOP);
				}
				if ((按下鍵 & 0x80) != 0 || (按鍵 & 0x80) != 0) {
					緩衝區的繪圖.drawImage(barBlue, 14 - 螢幕的水平位移, 54, Graphics.LEFT | Graphics.TOP);
				}
				if ((按下鍵 & 0x400) != 0 || (按鍵 & 0x400) != 0) {
					緩衝區的繪圖.drawImage(barBlue, 40 - 螢幕的水平位移, 54, Graphics.LEFT | Graphics.TOP);
				}
				if ((按下鍵 & 0x200) != 0 || (按鍵 & 0x200) != 0) {
					緩衝區的繪圖.drawImage(barYellow, 24 - 螢幕的水平位移, 56, Graphics.LEFT | Graphics.TOP);
				}
				if ((按下鍵 & 0x800) != 0 || (按鍵 & 0x800) != 0) {
					緩衝區的繪圖.drawImage(barWhite, 50 - 螢幕的水平位移, 55, Graphics.LEFT | Graphics.TOP);
				}

				// 畫出落下的音符
				for (int i = 0; i < 落下音符數; i++) {
					// Notes still above the top edge are skipped. A new note at -13 needs five
					// moves to reach 2, the first positive height.
					if (落下音符[i * 3 + 2] > 0) {
						// Lanes 1 and 5 use the white note and lanes 2 and 4 the blue one, at x 1,
						// 14, 25, 40 and 51.
						switch (落下音符[i * 3]) {
						case 1:
							緩衝區的繪圖.drawImage(white, 1 - 螢幕的水平位移, 落下音符[i * 3 + 2], Graphics.LEFT | Graphics.TOP);
							break;
						case 2:
							緩衝區的繪圖.drawImage(blue, 14 - 螢幕的水平位移, 落下音符[i * 3 + 2], Graphics.LEFT | Graphics.TOP);
							break;
						case 3:
							緩衝區的繪圖.drawImage(yellow, 25 - 螢幕的水平位移, 落下音符[i * 3 + 2], Graphics.LEFT | Graphics.TOP);
							break;
						case 4:
							緩衝區的繪圖.drawImage(blue, 40 - 螢幕的水平位移, 落下音符[i * 3 + 2], Graphics.LEFT | Graphics.TOP);
							break;
						case 5:
							緩衝區的繪圖.drawImage(white, 51 - 螢幕的水平位移, 落下音符[i * 3 + 2], Graphics.LEFT | Graphics.TOP);
							break;
						default:
							break;
						}
					}
				}

				// 畫出琴鍵
				if ((按下鍵 & 0x100) == 0 && (按鍵 & 0x100) == 0) {
					// Each key shows its pressed image under the same key bits that light its bar.
					緩衝區的繪圖.drawImage(whiteKeyL, 0 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				} else {
					緩衝區的繪圖.drawImage(whiteKeyL2, 0 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				}
				if ((按下鍵 & 0x80) == 0 && (按鍵 & 0x80) == 0) {
					緩衝區的繪圖.drawImage(blueKeyL, 14 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				} else {
					緩衝區的繪圖.drawImage(blueKeyL2, 14 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				}
				if ((按下鍵 & 0x400) == 0 && (按鍵 & 0x400) == 0) {
					緩衝區的繪圖.drawImage(blueKeyR, 32 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				} else {
					緩衝區的繪圖.drawImage(blueKeyR2, 32 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				}
				if ((按下鍵 & 0x200) == 0 && (按鍵 & 0x200) == 0) {
					緩衝區的繪圖.drawImage(yellowKey, 24 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				} else {
					緩衝區的繪圖.drawImage(yellowKey2, 24 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				}
				if ((按下鍵 & 0x800) == 0 && (按鍵 & 0x800) == 0) {
					緩衝區的繪圖.drawImage(whiteKeyR, 50 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				} else {
					緩衝區的繪圖.drawImage(whiteKeyR2, 50 - 螢幕的水平位移, 105, Graphics.LEFT | Graphics.TOP);
				}

				// COOL GOOD MISS
				if (coolFlash >= 2) {
					緩衝區的繪圖.drawImage(cool, 20 - 螢幕的水平位移, 57, Graphics.LEFT | Graphics.TOP);
				}
				if (goodFlash >= 2) {
					緩衝區的繪圖.drawImage(good, 20 - 螢幕的水平位移, 57, Graphics.LEFT | Graphics.TOP);
				}
				if (missFlash >= 2) {
					緩衝區的繪圖.drawImage(miss, 20 - 螢幕的水平位移, 57, Graphics.LEFT | Graphics.TOP);
				}

				畫連擊數字();

				// 桌布
				緩衝區的繪圖.drawImage(bg, 64, 0, Graphics.LEFT | Graphics.TOP);

				// 畫出角色與蛋蛋
				if (存活) {
					// Character and music-note positions depend on both ms and ch. For example, ms
					// 0 with ch 1 puts the character at (90, 39) and the notes at (81, 62).
					if (ms == 1) {
						if (ch == 0) {
							緩衝區的繪圖.drawImage(peopleImages[角色影格], 81, 37, Graphics.LEFT | Graphics.TOP);
						} else if (ch == 1) {
							緩衝區的繪圖.drawImage(peopleImages[角色影格], 84, 40, Graphics.LEFT | Graphics.TOP);
						} else if (ch == 2) {
							緩衝區的繪圖.drawImage(peopleImages[角色影格], 84, 39, Graphics.LEFT | Graphics.TOP);
						}

						緩衝區的繪圖.drawImage(musicNoteImages[音樂影格], 78, 62, Graphics.LEFT | Graphics.TOP);
					} else if (ms == 0) {
						if (ch == 0) {
							緩衝區的繪圖.drawImage(peopleImages[角色影格], 87, 36, Graphics.LEFT | Graphics.TOP);
						} else if (ch == 1) {
							緩衝區的繪圖.drawImage(peopleImages[角色影格], 90, 39, Graphics.LEFT | Graphics.TOP);
						} else if (ch == 2) {
							緩衝區的繪圖.drawImage(peopleImages[角色影格], 90, 38, Graphics.LEFT | Graphics.TOP);
						}

						緩衝區的繪圖.drawImage(musicNoteImages[音樂影格], 81, 62, Graphics.LEFT | Graphics.TOP);
					} else if (ms == 2) {
						if (ch == 0) {
							緩衝區的繪圖.drawImage(peopleImages[角色影格], 88, 38, Graphics.LEFT | Graphics.TOP);
						} else if (ch == 1) {
							緩衝區的繪圖.drawImage(peopleImages[角色影格], 91, 40, Graphics.LEFT | Graphics.TOP);
						} else if (ch == 2) {
							緩衝區的繪圖.drawImage(peopleImages[角色影格], 91, 39, Graphics.LEFT | Graphics.TOP);
						}

						緩衝區的繪圖.drawImage(musicNoteImages[音樂影格], 73, 48, Graphics.LEFT | Graphics.TOP);
					}
				} else {
					// After life reaches 0, the egg animation replaces the character and the music
					// notes.
					緩衝區的繪圖.drawImage(eggImages[蛋影格], 85, 67, Graphics.LEFT | Graphics.TOP);
				}

				// 血條, 以黑色蓋住失去的部分
				緩衝區的繪圖.drawImage(hp, 63, 0, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setColor(0, 0, 0);
				// The black bar covers the lost share from the top, with height (20 - life) * 107
				// / 20. Life 15 hides 26 px (535 / 20, truncated), and life 0 hides all 107.
				緩衝區的繪圖.fillRect(66, 血條頂, 血條寬, (最大生命 - life) * (血條底 - 血條頂) / 最大生命);

				緩衝區的繪圖.setClip(0, 0, 128, 128);
				緩衝區的繪圖.drawImage(frame2, 0, 104, Graphics.LEFT | Graphics.TOP);
				// 擊中時的閃光
				if (閃光軌道 > 0) {
					switch (閃光軌道) {
					case 1:
						緩衝區的繪圖.drawImage(shine[閃光影格], 0 - 螢幕的水平位移, 98, Graphics.LEFT | Graphics.TOP);
						break;
					case 2:
						緩衝區的繪圖.drawImage(shine[閃光影格], 11 - 螢幕的水平位移, 98, Graphics.LEFT | Graphics.TOP);
						break;
					case 3:
						緩衝區的繪圖.drawImage(shine[閃光影格], 24 - 螢幕的水平位移, 98, Graphics.LEFT | Graphics.TOP);
						break;
					case 4:
						緩衝區的繪圖.drawImage(shine[閃光影格], 37 - 螢幕的水平位移, 98, Graphics.LEFT | Graphics.TOP);
						break;
					case 5:
						緩衝區的繪圖.drawImage(shine[閃光影格], 50 - 螢幕的水平位移, 98, Graphics.LEFT | Graphics.TOP);
						break;
					default:
						break;
					}
					// The hit shine plays shine[0] then shine[1], one per drawn frame, then clears
					// itself. The drawing code owns this timer.
					閃光影格 = 閃光影格 + 1;
					if (閃光影格 == 2) {
						閃光軌道 = 0;
						閃光影格 = 0;
					}
				}

				// While playing, the left label shows back and the right shows menu. The pause
				// overlay swaps the right label for ok.
				if (!pause) {
					緩衝區的繪圖.drawImage(backKey, 2, 116, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(menuKey, 104, 116, Graphics.LEFT | Graphics.TOP);
				} else {
					緩衝區的繪圖.drawImage(pauseMenu[0], 29, 30, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(pauseMenu[2], 21, 60, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(pauseMenu[4], 47, 90, Graphics.LEFT | Graphics.TOP);
					if (暫停選項 == 0) {
						緩衝區的繪圖.drawImage(pauseMenu[1], 29, 30, Graphics.LEFT | Graphics.TOP);
					} else if (暫停選項 == 1) {
						緩衝區的繪圖.drawImage(pauseMenu[3], 21, 60, Graphics.LEFT | Graphics.TOP);
					} else if (暫停選項 == 2) {
						緩衝區的繪圖.drawImage(pauseMenu[5], 47, 90, Graphics.LEFT | Graphics.TOP);
					}
					緩衝區的繪圖.drawImage(backKey, 2, 116, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(ok, 104, 116, Graphics.LEFT | Graphics.TOP);
				}
				break;

			case 6:
				// 底色
				緩衝區的繪圖.setColor(0, 20, 0);
				// The row labels reuse cool, good and miss kept from the round. The six numbers
				// are drawn by 畫結算數字 after the labels.
				緩衝區的繪圖.fillRect(0, 0, 128, 128);
				緩衝區的繪圖.drawImage(maxCombo, 14, 55, Graphics.LEFT | Graphics.TOP);

				緩衝區的繪圖.drawImage(cool, 32, 10, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.drawImage(good, 32, 25, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.drawImage(miss, 25, 40, Graphics.LEFT | Graphics.TOP);

				緩衝區的繪圖.drawImage(score, 31, 70, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.drawImage(maxScore, 21, 85, Graphics.LEFT | Graphics.TOP);

				緩衝區的繪圖.drawImage(again, 42, 100, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.drawImage(exit, 92, 100, Graphics.LEFT | Graphics.TOP);

				// The arrow blinks. It is drawn when Frame % 10 is 6 to 9, four updates out of
				// ten, at x 30 for again (menu 0) or x 80 for exit (menu 1).
				if (Frame % 10 > 5) {
					緩衝區的繪圖.drawImage(arrow, 30 + menu * 50, 99, Graphics.LEFT | Graphics.TOP);
				}
				// Drawing the numbers also raises the stored best score, so the record changes on
				// the first result-screen frame.
				畫結算數字();
				if (!pause) {
					緩衝區的繪圖.drawImage(backKey, 2, 116, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(menuKey, 104, 116, Graphics.LEFT | Graphics.TOP);
				} else {
					緩衝區的繪圖.drawImage(pauseMenu[0], 29, 30, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(pauseMenu[2], 21, 60, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(pauseMenu[4], 47, 90, Graphics.LEFT | Graphics.TOP);
					if (暫停選項 == 0) {
						緩衝區的繪圖.drawImage(pauseMenu[1], 29, 30, Graphics.LEFT | Graphics.TOP);
					} else if (暫停選項 == 1) {
						緩衝區的繪圖.drawImage(pauseMenu[3], 21, 60, Graphics.LEFT | Graphics.TOP);
					} else if (暫停選項 == 2) {
						緩衝區的繪圖.drawImage(pauseMenu[5], 47, 90, Graphics.LEFT | Graphics.TOP);
					}
					緩衝區的繪圖.drawImage(backKey, 2, 116, Graphics.LEFT | Graphics.TOP);
					緩衝區的繪圖.drawImage(ok, 104, 116, Graphics.LEFT | Graphics.TOP);
				}

				break;
			case 7:
				// Help and about share one layout: a black fill, the page image at (4, 4) and only
				// the back label.
				緩衝區的繪圖.setColor(0, 0, 0);
				緩衝區的繪圖.fillRect(0, 0, 128, 128);
				緩衝區的繪圖.drawImage(helpPage, 4, 4, Graphics.LEFT | Graphics.TOP);

				緩衝區的繪圖.drawImage(backKey, 2, 116, Graphics.LEFT | Graphics.TOP);

				break;
			case 8:
				緩衝區的繪圖.setColor(0, 0, 0);
				緩衝區的繪圖.fillRect(0, 0, 128, 128);
				緩衝區的繪圖.drawImage(aboutPage, 4, 4, Graphics.LEFT | Graphics.TOP);

				緩衝區的繪圖.drawImage(backKey, 2, 116, Graphics.LEFT | Graphics.TOP);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			System.out.println("Draw_Game Error!" + ex);
		}
	}

	// 依譜面的時間間隔產生新音符
	private void 產生音符() {
		// Spawns at most one note per call. Each chart entry is a pair (lane 1 to 5, delay in ms),
		// and the delay counts from the previous spawn because 上次音符時間 is reset below on every
		// spawn. With the hard chart, the first note appears 9600 ms after the song starts and the
		// second 400 ms after that. 音符總數 must not exceed half the chart length, since entry
		// 下一音符*2+1 is read.
		int 經過時間 = (int) (System.currentTimeMillis() - 上次音符時間);

		if (下一音符 < 音符總數 && 經過時間 >= 譜面[下一音符 * 2 + 1]) {
			落下音符[落下音符數 * 3] = 譜面[下一音符 * 2];
			落下音符[落下音符數 * 3 + 1] = 譜面[下一音符 * 2 + 1];
			// New notes start at -13, so falling 3 px per move they pass exactly through 98, 101,
			// 104 and 107, the heights 判断KEY tests with ==.
			落下音符[落下音符數 * 3 + 2] = -13;
			下一音符 = 下一音符 + 1;
			落下音符數 = 落下音符數 + 1;
			上次音符時間 = System.currentTimeMillis();
		}
	}

	// 音符往下移動
	private void 音符下落() {
		// Moves every live note 3 px down. It runs on every second stage-5 update, so a note falls
		// 1.5 px per update on average.
		for (int i = 0; i < 落下音符數; i++) {
			落下音符[i * 3 + 2] = 落下音符[i * 3 + 2] + 3;
		}
	}

	// 判定按鍵: 高度101或98為GOOD, 104為COOL, 107以上為MISS
	private void 判断KEY() {
		// Heights change only on even Frame, so each tested height is seen by two consecutive
		// calls. A key press has four updates to land a GOOD and two for a COOL before the note
		// reaches 107.
		for (int i = 0; i < 落下音符數; i++) {
			if (落下音符[i * 3 + 2] == 101 || 落下音符[i * 3 + 2] == 98) {
				// The lane stored in the triple selects which key bit must be set; these are the
				// same bits 畫面 uses to light the lanes.
				switch (落下音符[i * 3]) {
				case 1:
					if ((按下鍵 & 0x100) != 0) {
						goodFlash = 1;
						coolFlash = 0;
						missFlash = 0;
						閃光軌道 = 1;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							goodCount += 1;
							// The combo is incremented before the bonus is computed. Hits 1 to 19
							// give 100, the 20th gives 100 + 20/20*50 = 150, and the 40th gives
							// 200.
							分數 = 分數 + (100 + 連擊 / 20 * 50);
						}
					}
					break;
				case 2:
					if ((按下鍵 & 0x80) != 0) {
						goodFlash = 1;
						coolFlash = 0;
						missFlash = 0;
						閃光軌道 = 2;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							goodCount += 1;
							分數 = 分數 + (100 + 連擊 / 20 * 50);
						}
					}
					break;
				case 3:
					if ((按下鍵 & 0x200) != 0) {
						goodFlash = 1;
						coolFlash = 0;
						missFlash = 0;
						閃光軌道 = 3;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							goodCount += 1;
							分數 = 分數 + (100 + 連擊 / 20 * 50);
						}
					}
					break;
				case 4:
					if ((按下鍵 & 0x400) != 0) {
						goodFlash = 1;
						coolFlash = 0;
						missFlash = 0;
						閃光軌道 = 4;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							goodCount += 1;
							分數 = 分數 + (100 + 連擊 / 20 * 50);
						}
					}
					break;
				case 5:
					if ((按下鍵 & 0x800) != 0) {
						goodFlash = 1;
						coolFlash = 0;
						missFlash = 0;
						閃光軌道 = 5;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							goodCount += 1;
							分數 = 分數 + (100 + 連擊 / 20 * 50);
						}
					}
					break;
				default:
					break;
				}

			}
			if (落下音符[i * 3 + 2] == 104) {
				switch (落下音符[i * 3]) {
				case 1:
					if ((按下鍵 & 0x100) != 0) {
						coolFlash = 1;
						goodFlash = 0;
						missFlash = 0;
						閃光軌道 = 1;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							coolCount += 1;
							// COOL gives 200 plus 100 per full 20 of combo: 300 at combo 20 and
							// 400 at combo 40.
							分數 = 分數 + (200 + 連擊 / 20 * 100);
						}
					}
					break;
				case 2:
					if ((按下鍵 & 0x80) != 0) {
						coolFlash = 1;
						goodFlash = 0;
						missFlash = 0;
						閃光軌道 = 2;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							coolCount += 1;
							分數 = 分數 + (200 + 連擊 / 20 * 100);
						}
					}
					break;
				case 3:
					if ((按下鍵 & 0x200) != 0) {
						coolFlash = 1;
						goodFlash = 0;
						missFlash = 0;
						閃光軌道 = 3;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							coolCount += 1;
							分數 = 分數 + (200 + 連擊 / 20 * 100);
						}
					}
					break;
				case 4:
					if ((按下鍵 & 0x400) != 0) {
						coolFlash = 1;
						goodFlash = 0;
						missFlash = 0;
						閃光軌道 = 4;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							coolCount += 1;
							分數 = 分數 + (200 + 連擊 / 20 * 100);
						}
					}
					break;
				case 5:
					if ((按下鍵 & 0x800) != 0) {
						coolFlash = 1;
						goodFlash = 0;
						missFlash = 0;
						閃光軌道 = 5;
						if (存活) {
							記分更新 = true;
							連續miss = 0;
							連擊 = 連擊 + 1;
							coolCount += 1;
							分數 = 分數 + (200 + 連擊 / 20 * 100);
						}
					}
					break;
				default:
					break;
				}

			}

			// 每連擊10次回復血量
			if (存活) {
				// This runs once per live note, but 記分更新 is cleared after a gain. Reaching combo
				// 10, 20, 30 and so on therefore gives one life each. With no live notes the loop
				// body never runs, and nothing here changes.
				if (連擊 >= 10 && 連擊 % 10 == 0 && 記分更新) {
					life = life + 1;
					記分更新 = false;
				}
				if (life >= 最大生命) {
					life = 最大生命;
				}
			}
			// 最大連擊
			if (連擊 > 最大連擊) {
				最大連擊 = 連擊;
			}

			// miss
			if (落下音符[i * 3 + 2] >= 107) {
				// A note is missed once it reaches 107, whether or not a key is pressed. The score
				// drops by 100 but not below 0 (150 becomes 50, 50 becomes 0), and the combo
				// resets.
				missFlash = 1;
				coolFlash = 0;
				goodFlash = 0;
				if (存活) {
					記分更新 = true;
					if (分數 - 100 > 0) {
						分數 = 分數 - 100;
					} else {
						分數 = 0;
					}
					連擊 = 0;
					missCount += 1;
					連續miss = 連續miss + 1;
				}
				// 每連續miss兩次扣血量
				if (存活) {
					// Life falls on the 2nd, 4th, 6th and later consecutive miss. A hit resets
					// 連續miss to 0, so alternating hits and misses never cost life.
					if (連續miss >= 2 && 連續miss % 2 == 0 && 記分更新) {
						life = life - 1;
						記分更新 = false;
					}
					// At 0 life the player stays dead for the rest of the round. Scoring stops,
					// but notes keep falling and being judged.
					if (life <= 0) {
						life = 0;
						存活 = false;
					}
				}
			}
		}
		if (!存活) {
			life = 0;
		}
		// A timer still at 1 means a judgement happened in this call, since stage 5 moves it to 2
		// right after. The front note, the oldest and lowest because all notes fall together, is
		// then removed. At most one note is removed per call.
		if (coolFlash == 1 || goodFlash == 1 || missFlash == 1) {
			移除最前音符();
		}

	}

	// 移除最前面的音符
	private void 移除最前音符() {
		// Shifts every triple one slot left, keeping spawn order. This is called only after a note
		// was judged, so 落下音符數 is at least 1 here.
		for (int i = 1; i < 落下音符數; i++) {
			落下音符[(i - 1) * 3] = 落下音符[i * 3];
			落下音符[(i - 1) * 3 + 1] = 落下音符[i * 3 + 1];
			落下音符[(i - 1) * 3 + 2] = 落下音符[i * 3 + 2];
		}
		落下音符數--;
	}

	// 繪圖combo數字
	private void 畫連擊數字() {
		// Shown from combo 2 up. Digit cells start at x 26 for one digit, x 20 and 33 for two, and
		// x 13, 26 and 39 for three, all at y 20.
		if (連擊 > 1) {
			緩衝區的繪圖.drawImage(combo, 19, 9, Graphics.LEFT | Graphics.TOP);
			if (連擊 <= 10) {
				緩衝區的繪圖.setClip(26, 20, 11, 16);
				// num holds digit glyphs side by side, 11 px each. The clip shows one 11x16 cell,
				// and the image is shifted left by the glyph index times 11. The index comes from
				// 連擊 - 1, so at 連擊 = 25 the two cells show glyphs 2 and 4.
				緩衝區的繪圖.drawImage(num, 26 - (連擊 - 1) * 11, 20, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(0, 0, 128, 128);
			} else if (連擊 <= 100) {
				// For combos 11 to 100, the tens glyph is (連擊 - 1) / 10 and the ones glyph (連擊 -
				// 1) % 10. Combo 100 works from 99 and shows glyphs 9 and 9.
				緩衝區的繪圖.setClip(20, 20, 11, 16);
				緩衝區的繪圖.drawImage(num, 20 - (連擊 - 1) / 10 * 11, 20, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(33, 20, 11, 16);
				緩衝區的繪圖.drawImage(num, 33 - (連擊 - 1) % 10 * 11, 20, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(0, 0, 128, 128);
			} else {
				// Above 100, three cells are used; combo 150 works from 149 and shows glyphs 1, 4
				// and 9.
				緩衝區的繪圖.setClip(13, 20, 11, 16);
				緩衝區的繪圖.drawImage(num, 13 - (連擊 - 1) / 100 * 11, 20, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(26, 20, 11, 16);
				緩衝區的繪圖.drawImage(num, 26 - (連擊 - 1) % 100 / 10 * 11, 20, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(39, 20, 11, 16);
				緩衝區的繪圖.drawImage(num, 39 - (連擊 - 1) % 100 % 10 * 11, 20, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(0, 0, 128, 128);
			}
		}
	}

	// 畫出結算的數字並更新最高分
	private void 畫結算數字() {
		// Works on copies of the counters, because the digit loops divide them down to a single
		// digit. The originals must survive for the next frame.
		int i = 0;
		int 最大連擊值 = 最大連擊;
		int cool值 = coolCount;
		int good值 = goodCount;
		int miss值 = missCount;
		int 分數值 = 分數;
		int 最高分 = 0;

		// For song 0, the best score is kept in record[0] for hard and record[5] for easy. For any
		// other 歌曲編號, 最高分 stays 0.
		if (歌曲編號 == 0) {
			if (Lv == 1) {
				// This runs on every result-screen draw, so the record is raised to the round's
				// score on the first frame and simply matches it afterwards.
				if (分數 > record[0]) {
					record[0] = 分數;
				}
				最高分 = record[0];
			} else {
				if (分數 > record[5]) {
					record[5] = 分數;
				}
				最高分 = record[5];
			}
		}

		// 畫最大連擊
		if (最大連擊值 >= 10) {
			// Digits are drawn right to left. The ones digit sits at x=100 and each higher digit 6
			// px further left; each glyph is a 5x8 cell taken from num at digit*5. A score of 1250
			// puts 0 at 100, 5 at 94, 2 at 88 and 1 at 82. Values below 10 take the else branch
			// with one cell at x=100. All six numbers below follow this pattern.
			while (最大連擊值 >= 10) {
				緩衝區的繪圖.setClip(100 - i * 6, 55, 5, 8);
				緩衝區的繪圖.drawImage(num, 100 - i * 6 - 最大連擊值 % 10 * 5, 55, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(0, 0, 128, 128);
				最大連擊值 = 最大連擊值 / 10;
				i = i + 1;
			}
			緩衝區的繪圖.setClip(100 - i * 6, 55, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - i * 6 - 最大連擊值 % 10 * 5, 55, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		} else {
			緩衝區的繪圖.setClip(100, 55, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - 最大連擊值 * 5, 55, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		}
		// COOL 次數
		i = 0;
		if (cool值 >= 10) {
			while (cool值 >= 10) {
				緩衝區的繪圖.setClip(100 - i * 6, 10, 5, 8);
				緩衝區的繪圖.drawImage(num, 100 - i * 6 - cool值 % 10 * 5, 10, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(0, 0, 128, 128);
				cool值 = cool值 / 10;
				i = i + 1;
			}
			緩衝區的繪圖.setClip(100 - i * 6, 10, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - i * 6 - cool值 % 10 * 5, 10, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		} else {
			緩衝區的繪圖.setClip(100, 10, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - cool值 * 5, 10, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		}
		// GOOD 次數
		i = 0;
		if (good值 >= 10) {
			while (good值 >= 10) {
				緩衝區的繪圖.setClip(100 - i * 6, 25, 5, 8);
				緩衝區的繪圖.drawImage(num, 100 - i * 6 - good值 % 10 * 5, 25, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(0, 0, 128, 128);
				good值 = good值 / 10;
				i = i + 1;
			}
			緩衝區的繪圖.setClip(100 - i * 6, 25, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - i * 6 - good值 % 10 * 5, 25, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		} else {
			緩衝區的繪圖.setClip(100, 25, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - good值 * 5, 25, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		}
		// MISS 次數
		i = 0;
		if (miss值 >= 10) {
			while (miss值 >= 10) {
				緩衝區的繪圖.setClip(100 - i * 6, 40, 5, 8);
				緩衝區的繪圖.drawImage(num, 100 - i * 6 - miss值 % 10 * 5, 40, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(0, 0, 128, 128);
				miss值 = miss值 / 10;
				i = i + 1;
			}
			緩衝區的繪圖.setClip(100 - i * 6, 40, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - i * 6 - miss值 % 10 * 5, 40, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		} else {
			緩衝區的繪圖.setClip(100, 40, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - miss值 * 5, 40, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		}

		// 分數
		i = 0;
		if (分數值 >= 10) {
			while (分數值 >= 10) {
				緩衝區的繪圖.setClip(100 - i * 6, 70, 5, 8);
				緩衝區的繪圖.drawImage(num, 100 - i * 6 - 分數值 % 10 * 5, 70, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(0, 0, 128, 128);
				分數值 = 分數值 / 10;
				i = i + 1;
			}
			緩衝區的繪圖.setClip(100 - i * 6, 70, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - i * 6 - 分數值 % 10 * 5, 70, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		} else {
			緩衝區的繪圖.setClip(100, 70, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - 分數值 * 5, 70, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		}
		// 最高分
		i = 0;
		if (最高分 >= 10) {
			while (最高分 >= 10) {
				緩衝區的繪圖.setClip(100 - i * 6, 85, 5, 8);
				緩衝區的繪圖.drawImage(num, 100 - i * 6 - 最高分 % 10 * 5, 85, Graphics.LEFT | Graphics.TOP);
				緩衝區的繪圖.setClip(0, 0, 128, 128);
				最高分 = 最高分 / 10;
				i = i + 1;
			}
			緩衝區的繪圖.setClip(100 - i * 6, 85, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - i * 6 - 最高分 % 10 * 5, 85, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		} else {
			緩衝區的繪圖.setClip(100, 85, 5, 8);
			緩衝區的繪圖.drawImage(num, 100 - 最高分 * 5, 85, Graphics.LEFT | Graphics.TOP);
			緩衝區的繪圖.setClip(0, 0, 128, 128);
		}
	}

	// 存取
	private void savingS() {
		// Writes all ten best scores as one 40-byte record of big-endian ints, each divided by 50.
		// Passing true to openRecordStore creates the store on first use.
		try {
			// 由系統呼叫此資料檔
			RecordStore 資料集 = RecordStore.openRecordStore("O2Jam13", true);
			// 讀出此資料檔的紀錄數
			int 紀錄數 = 資料集.getNumRecords();
			ByteArrayOutputStream 資料串流 = new ByteArrayOutputStream();
			DataOutputStream 緩衝區 = new DataOutputStream(資料串流);
			// Scores are always multiples of 50, so the division loses nothing; 1250 is stored as
			// 25.
			for (int i = 0; i < 10; i++) {
				// 存入紀錄
				緩衝區.writeInt(record[i] / 50);
			}
			byte[] data = 資料串流.toByteArray();
			// 沒有紀錄時新增, 否則覆寫第1筆
			if (紀錄數 <= 0) {
				資料集.addRecord(data, 0, data.length);
			} else {
				// Record ID 1 is overwritten once any record exists. The first addRecord in a new
				// store gets ID 1, which is the ID loadingS reads.
				資料集.setRecord(1, data, 0, data.length);
			}
			資料串流.close();
			緩衝區.close();
			// 關閉資料檔
			資料集.closeRecordStore();
			資料集 = null;
		} catch (Exception ex) {
			System.out.println("Saving error!");
			ex.printStackTrace();
		}
	}

	// 讀取
	private void loadingS() {
		// Reads the 40-byte layout written by savingS and multiplies each int by 50. An empty
		// store leaves all ten scores at 0.
		try {
			// 由系統呼叫此資料檔
			RecordStore 資料集 = RecordStore.openRecordStore("O2Jam13", true);
			// 讀出此資料檔的紀錄數
			int 歷史紀錄數 = 資料集.getNumRecords();

			if (歷史紀錄數 <= 0) {
				// 沒有資料時將紀錄設成零
				for (int i = 0; i < 10; i++) {
					record[i] = 0;
				}
			} else {
				// 將資料讀入
				byte[] data = 資料集.getRecord(1);
				// 建立讀取緩衝區
				ByteArrayInputStream 資料串流 = new ByteArrayInputStream(data);
				DataInputStream 緩衝區 = new DataInputStream(資料串流);
				for (int i = 0; i < 10; i++) {
					// A stored 25 becomes a best score of 1250.
					record[i] = 緩衝區.readInt() * 50;
				}
				// 關閉緩衝區
				資料串流.close();
				緩衝區.close();
			}
			// 關閉資料檔
			資料集.closeRecordStore();
			資料集 = null;
		} catch (Exception ex) {
			System.out.println("Loading error!");
			ex.printStackTrace();
		}
	}
}
