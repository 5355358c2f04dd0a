import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameTest {
	static final int LOADING = 0xff0000;

	boolean enemyInRow(int row) {
		int[] rgb = screen();
		for (int x = 0; x < 240; x++)
			for (int color : ENEMIES)
				if ((rgb[(row * 60 + 80) * 240 + x] & 0xffffff) == color)
					return true;
		return false;
	}

	/** 模拟器里正在播放的声音 */
	static List<?> players() throws Exception {
		Field f = MIDletBridge.class.getDeclaredField("players");
		f.setAccessible(true);
		return (List<?>) f.get(null);
	}

	@Test
	public void job07_newGameLoadsLevelOneWithHudEnemiesAndMusic() throws Exception {
		canvas.changeScreen("主菜单");
		press(OK);
		assertEquals(118, canvas.screen);
		framesUntil(() -> pixel(31, 292) == LOADING, 3); // 载入进度条
		framesUntil(() -> canvas.screen == 103, 12);
		frames(1);
		assertEquals(1, canvas.level);
		assertEquals(BLOOD, pixel(90, 5)); // 满血 6 格
		assertEquals(BLOOD, pixel(42 + 3 * 12 + 6, 18)); // 4 颗手雷
		assertFalse(BLOOD == pixel(42 + 4 * 12 + 6, 18));
		assertEquals(3, flags());
		assertEquals(0xffffff, pixel(219, 18)); // 分数 0
		framesUntil(() -> enemyInRow(1) && enemyInRow(2) && enemyInRow(3), 20);
		assertEquals(1, players().size());
	}

	@Test
	public void job08_movesWhileAKeyIsHeldAndStaysInBounds() throws Exception {
		newGame();
		int[] start = box(ACTOR);
		holdFor(UP, 2);
		int[] up = box(ACTOR);
		assertTrue(up[1] <= start[1] - 10);
		frames(3);
		assertEquals(up[1], box(ACTOR)[1]);
		holdFor('4', 3);
		assertTrue(box(ACTOR)[0] <= start[0] - 15);
		holdFor('2', 60);
		holdFor(LEFT, 60);
		int[] corner = box(ACTOR);
		assertTrue(corner[1] > 28 && corner[1] < 40);
		assertTrue(corner[2] >= 30 && corner[2] < 40);
		holdFor(RIGHT, 60);
		holdFor('8', 80);
		int[] other = box(ACTOR);
		assertTrue(other[2] < 240 && other[3] < 320);
	}

	@Test
	public void job09_attackKillsAnEnemyForScore() throws Exception {
		newGame();
		holdFor('4', 25);
		boolean[] died = new boolean[1];
		attackUntil(() -> (died[0] |= shows(0x5a5a5a)) && scored(), 400);
	}

	@Test
	public void job10_grenadeUsesOneAndTheOtherWeaponsNeedTheirItems() throws Exception {
		newGame();
		press('3', '7');
		frames(6);
		assertFalse(shows(KILLACTION));
		assertFalse(shows(FULLKILL) || shows(BULLET2));
		press('1');
		assertTrue(shows(KILLACTION));
		assertFalse(BLOOD == pixel(42 + 3 * 12 + 6, 18));
		framesUntil(() -> shows(BULLET1), 10);
	}

	@Test
	public void job11_spyPlaneDropsABombAtZeroFortyFive() throws Exception {
		newGame();
		holdFor(UP, 20);
		slowFrames(() -> shows(SPY), 20);
		framesUntil(() -> box(BOMB)[1] >= 54, 200);
	}

	@Test
	public void job14_gameMenuContinuesHelpsAndLeavesAndOpensWhenHidden() throws Exception {
		newGame();
		press(OK);
		assertEquals(0, canvas.screen);
		assertTrue(shows(GAME_SELECT));
		press(OK); // 继续游戏
		assertEquals(103, canvas.screen);
		Display.getDisplay(midlet).setCurrent(new Form("电话"));
		waitFor(() -> canvas.screen == 0, 3000);
		Display.getDisplay(midlet).setCurrent(canvas);
		press(DOWN, DOWN, OK, BACK); // 帮助，返回
		assertTrue(shows(GAME_SELECT));
		press(DOWN, OK); // 主菜单
		assertTrue(shows(MAIN_SELECT));
	}

	@Test
	public void job16_touchOnTheSoftKeyCornersActsAsTheSoftKeys() throws Exception {
		newGame();
		display().pointerReleased(5, 318);
		frames(1);
		assertEquals(0, canvas.screen);
		press(OK);
		display().pointerReleased(235, 318);
		frames(1);
		assertTrue(Dialog.isMessageShown());
		press(BACK);
	}

	@Test
	public void job17_musicPlaysInGameStopsInMenusAndNotWithSoundOff() throws Exception {
		newGame();
		assertEquals(1, players().size());
		press(OK);
		assertEquals(0, players().size());
		press(DOWN, OK, DOWN, OK); // 设置：关
		press(UP, OK); // 继续游戏
		assertEquals(103, canvas.screen);
		assertEquals(0, players().size());
	}
}
