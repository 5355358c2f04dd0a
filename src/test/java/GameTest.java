import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** 在进程内、无显示的 MicroEmulator（240x320）里运行游戏：像玩家一样按键、走帧、看画面。 */
public abstract class GameTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -6, BACK = -7;
	// 占位图片的颜色
	static final int ACTOR = 0x0000ff, BLOOD = 0xdc0000, FLAG = 0xfa82aa, SPY = 0x282828, BOMB = 0x0a0a0a,
			BOSS = 0xaa0000, GAMEOVER = 0x500000, GAMEWIN = 0x005000, MAIN_SELECT = 0xe6c83c, GAME_SELECT = 0x78c85a, KILLACTION = 0x00ffff,
			BULLET1 = 0xff9600, FULLKILL = 0xffffa0, BULLET2 = 0xff6400, DIALOG = 0x203040;
	static final int[] ENEMIES = { 0x648c28, 0xa000a0, 0x00a000, 0x825a1e };

	GameMIDlet midlet;
	GameCanvas canvas;
	Image frame;

	@Before
	public void startGame() throws Exception {
		Dialog.paid = false;
		final MIDlet before = MIDletBridge.getCurrentMIDlet();
		Thread emulator = new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "GameMIDlet" }));
		emulator.setDaemon(true);
		emulator.start();
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet && MIDletBridge.getCurrentMIDlet() != before
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas, 10000);
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		frame = Image.createImage(240, 320);
	}

	@After
	public void endGame() throws Exception {
		if (ended())
			return;
		canvas.changeScreen("退出游戏");
		waitFor(this::ended, 5000);
	}

	boolean ended() {
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	/** 在游戏的事件线程上执行，与游戏自己的重绘排队，不会交错 */
	void onGame(Runnable r) throws Exception {
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		assertTrue("game thread stuck", done.await(10, TimeUnit.SECONDS));
		if (failure[0] != null)
			throw new AssertionError(failure[0]);
	}

	/** 每调用一次 paint 就是游戏的一帧 */
	void frames(int n) throws Exception {
		onGame(() -> {
			for (int i = 0; i < n; i++)
				canvas.paint(frame.getGraphics());
		});
	}

	/** 一帧一帧地走，直到条件成立 */
	void framesUntil(BooleanSupplier condition, int max) throws Exception {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++)
			frames(1);
		assertTrue("not reached in " + max + " frames", condition.getAsBoolean());
	}

	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue("not reached in " + millis + " ms", condition.getAsBoolean());
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	void hold(int key) throws Exception {
		display().keyPressed(key);
		onGame(() -> { });
	}

	void release(int key) throws Exception {
		display().keyReleased(key);
		onGame(() -> { });
	}

	/** 按下使游戏结束的键：游戏随即结束，不再等它的事件线程 */
	void pressToEnd(int key) throws Exception {
		display().keyPressed(key);
		waitFor(this::ended, 3000);
	}

	/** 按一下键，再走一帧把结果画出来 */
	void press(int... keys) throws Exception {
		for (int key : keys) {
			hold(key);
			release(key);
			frames(1);
		}
	}

	int pixel(int x, int y) {
		int[] rgb = new int[1];
		frame.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	int[] screen() {
		int[] rgb = new int[240 * 320];
		frame.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	boolean shows(int color) {
		return box(color)[2] >= 0;
	}

	/** 颜色为 color 的区域 {左, 上, 右, 下} */
	int[] box(int color) {
		int[] rgb = screen(), b = { 240, 320, -1, -1 };
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] & 0xffffff) == color) {
				b[0] = Math.min(b[0], i % 240);
				b[1] = Math.min(b[1], i / 240);
				b[2] = Math.max(b[2], i % 240);
				b[3] = Math.max(b[3], i / 240);
			}
		return b;
	}

	/** 分数有两位以上（白色数字从右向左排） */
	boolean scored() {
		return pixel(209, 18) == 0xffffff;
	}

	/** 画出的命数旗子 */
	int flags() {
		return (pixel(215, 60) == FLAG ? 1 : 0) + (pixel(215, 110) == FLAG ? 1 : 0) + (pixel(215, 160) == FLAG ? 1 : 0);
	}

	/** 按住一个键走 n 帧 */
	void holdFor(int key, int n) throws Exception {
		hold(key);
		frames(n);
		release(key);
	}

	/** 连按 5 攻击，直到条件成立 */
	void attackUntil(BooleanSupplier condition, int max) throws Exception {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++)
			press('5');
		assertTrue("not reached in " + max + " attacks", condition.getAsBoolean());
	}

	/** 走到左边迎上第 2 行的敌人，打死一个得分 */
	void killOne() throws Exception {
		holdFor('4', 25);
		attackUntil(this::scored, 400);
	}

	/** 每秒只走一帧（其间挡住游戏自己的重绘），让按真实时间走的计时器走完而敌人几乎不动 */
	void slowFrames(BooleanSupplier condition, int max) throws Exception {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++)
			onGame(() -> {
				canvas.paint(frame.getGraphics());
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			});
		assertTrue("not reached in " + max + " seconds", condition.getAsBoolean());
	}

	/** 更多 → 快速过关 → 购买（测试已设为付费）→ 进入下一关 */
	void quickPass() throws Exception {
		int next = canvas.level + 1;
		press(BACK, OK, OK, OK);
		framesUntil(() -> canvas.screen == 103 && canvas.level == next, 100);
		frames(1);
	}

	/** 开始新游戏，走完载入进入第一关 */
	void newGame() throws Exception {
		canvas.changeScreen("新游戏");
		framesUntil(() -> canvas.screen == 103, 20);
		frames(1);
	}
}
