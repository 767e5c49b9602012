/*
 * Base MIDlet for a game that runs its own loop: startApp shows a full-screen canvas and starts a
 * thread whose run() calls 更新 and repaints about every 50 ms, until destroyApp or an interrupted
 * sleep clears 執行中. The canvas key callbacks turn key codes into bit flags and collect them as
 * pending presses and releases. Each 更新 publishes them as this tick's 按下鍵 and 放開鍵, then calls the
 * subclass's updateState; paint hands off to its drawBuffer. Platform events only set static flags
 * (中斷 on pauseApp, 歌完了 at end of media) for the subclass to act on.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public abstract class GameEngine extends MIDlet implements PlayerListener, Runnable {

	// 來電等中斷 (pauseApp)
	protected static boolean 中斷 = false;
	// 暫停選單
	protected static boolean pause = false;
	// 歌曲播完 (END_OF_MEDIA)
	protected static boolean 歌完了 = false;
	protected static boolean 重來 = false;
	// 這次更新的按下鍵與放開鍵, 以及現在按著的鍵
	protected static int 按下鍵 = 0;
	protected static int 放開鍵 = 0;
	protected static int 按鍵 = 0;
	protected static Player player;
	// 上一個音符出現的時間
	protected static long 上次音符時間 = 0;

	// 上次更新之後按下與放開的鍵, 留給下一次更新
	private static int 新按下鍵 = 0;
	private static int 新放開鍵 = 0;
	private static boolean 執行中 = false;
	private Thread 遊戲執行緒;

	// 畫布: 畫出緩衝區, 把按鍵交給遊戲
	private final Canvas 畫布 = new Canvas() {
		protected void paint(Graphics 畫筆) {
			drawBuffer(畫筆);
		}

		protected void keyPressed(int keyCode) {
			按鍵事件(keyCode, true);
		}

		protected void keyReleased(int keyCode) {
			按鍵事件(keyCode, false);
		}
	};

	public abstract int updateState();

	public abstract void drawBuffer(Graphics 畫筆);

	protected void startApp() {
		// The null check means a later startApp, such as one after pauseApp, keeps the one running
		// thread instead of starting a second loop.
		if (遊戲執行緒 == null) {
			畫布.setFullScreenMode(true);
			Display.getDisplay(this).setCurrent(畫布);
			執行中 = true;
			遊戲執行緒 = new Thread(this);
			遊戲執行緒.start();
		}
	}

	protected void pauseApp() {
		中斷 = true;
	}

	protected void destroyApp(boolean unconditional) {
		執行中 = false;
	}

	public void playerUpdate(Player p, String event, Object eventData) {
		if (PlayerListener.END_OF_MEDIA.equals(event)) {
			歌完了 = true;
		}
	}

	// 遊戲迴圈: 約每50ms更新一次並重畫
	public void run() {
		while (執行中) {
			更新();
			畫布.repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				執行中 = false;
			}
		}
	}

	// 把上次更新之後的按鍵交給這次更新
	void 更新() {
		// The copy and the reset both hold the canvas lock that 按鍵事件 also takes, so no key event
		// falls between them. A key pressed and released within one tick shows in both 按下鍵 and
		// 放開鍵.
		synchronized (畫布) {
			按下鍵 = 新按下鍵;
			放開鍵 = 新放開鍵;
			新按下鍵 = 0;
			新放開鍵 = 0;
		}
		updateState();
	}

	// 按下設定按下鍵與按鍵, 放開設定放開鍵並清掉按鍵
	void 按鍵事件(int keyCode, boolean 按下) {
		int 位元 = 按鍵位元(keyCode);
		synchronized (畫布) {
			if (按下) {
				新按下鍵 |= 位元;
				按鍵 |= 位元;
			} else {
				新放開鍵 |= 位元;
				按鍵 &= ~位元;
			}
		}
	}

	// 1上 2下 4左 8右 0x10確定; 數字鍵1到5是軌道1到5; 0x20000左軟鍵 0x40000右軟鍵
	private int 按鍵位元(int keyCode) {
		// Digit keys are matched before game actions, so they keep their own bits even where the
		// device also maps them to directions. Any other key gives 0 and changes no flag.
		switch (keyCode) {
		case Canvas.KEY_NUM1:
			return 0x100;
		case Canvas.KEY_NUM2:
			return 0x80;
		case Canvas.KEY_NUM3:
			return 0x200;
		case Canvas.KEY_NUM4:
			return 0x400;
		case Canvas.KEY_NUM5:
			return 0x800;
		case -6:
			return 0x20000;
		case -7:
			return 0x40000;
		default:
			break;
		}
		switch (畫布.getGameAction(keyCode)) {
		case Canvas.UP:
			return 1;
		case Canvas.DOWN:
			return 2;
		case Canvas.LEFT:
			return 4;
		case Canvas.RIGHT:
			return 8;
		case Canvas.FIRE:
			return 0x10;
		default:
			return 0;
		}
	}
}
