import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends GameTest {
	/** 菜单第 i 项是否选中：选中的一项，菜单文字压在图标之上 */
	boolean selected(int i, int color) {
		return pixel(110, 100 + i * 24 + 10) == color;
	}

	void mainMenu() throws Exception {
		canvas.changeScreen("主菜单");
		frames(1);
	}

	@Test
	public void job02_mainMenuMovesUpAndDownAndOkOpensTheSelectedItem() throws Exception {
		mainMenu();
		assertTrue(selected(0, MAIN_SELECT));
		press(DOWN, DOWN);
		assertTrue(selected(2, MAIN_SELECT));
		assertFalse(selected(0, MAIN_SELECT));
		press(OK); // 帮助
		assertFalse(shows(MAIN_SELECT));
		press(BACK);
		assertTrue(selected(2, MAIN_SELECT));
	}

	@Test
	public void menusWrapAroundBothEnds() throws Exception {
		mainMenu();
		press(UP);
		assertTrue(selected(4, MAIN_SELECT));
		press(DOWN);
		assertTrue(selected(0, MAIN_SELECT));
		canvas.changeScreen("游戏菜单");
		press(UP);
		assertTrue(selected(4, GAME_SELECT));
		press(DOWN);
		assertTrue(selected(0, GAME_SELECT));
	}

	@Test
	public void job03_settingsTurnSoundOffAndBackKeepsTheOldChoice() throws Exception {
		mainMenu();
		press(DOWN, OK); // 设置
		assertTrue(canvas.soundOn);
		press(DOWN, OK); // 关
		assertFalse(canvas.soundOn);
		assertTrue(selected(1, MAIN_SELECT));
		press(OK, UP, BACK); // 移到“开”却返回
		assertFalse(canvas.soundOn);
		press(OK, OK); // 光标回到原来的“关”
		assertFalse(canvas.soundOn);
	}

	@Test
	public void job04_helpTurnsPagesStopsAtBothEndsAndBackReturns() throws Exception {
		mainMenu();
		press(DOWN, DOWN, OK);
		int[] first = screen();
		press(UP);
		assertArrayEquals(first, screen());
		press(DOWN);
		int[] second = screen();
		assertFalse(Arrays.equals(first, second));
		press(DOWN);
		assertArrayEquals(second, screen());
		press(UP);
		assertArrayEquals(first, screen());
		press(BACK);
		assertTrue(selected(2, MAIN_SELECT));
	}

	@Test
	public void job05_highScoresShowTheTopFiveFromTheRecordStore() throws Exception {
		int[] scores = { 12345, 1234, 123, 12, 1 };
		new ScoreStore().save(scores);
		mainMenu();
		press(UP, UP, OK);
		int spacing = (320 - 30 * 2) / 5;
		for (int i = 0; i < 5; i++) {
			int left = 240;
			for (int y = 30 + i * spacing; y < 30 + i * spacing + GraphicsUtil.font.getHeight(); y++)
				for (int x = 120; x < 240; x++)
					if (pixel(x, y) == 0xffffff)
						left = Math.min(left, x);
			int width = GraphicsUtil.font.stringWidth(Integer.toString(scores[i]));
			assertEquals("score " + i, 240 - 25 - width, left, 2);
		}
		press(BACK);
		assertTrue(selected(3, MAIN_SELECT));
	}

	@Test
	public void job06_exitFromTheMainMenuEndsTheGame() throws Exception {
		mainMenu();
		press(UP);
		pressToEnd(OK);
	}

	@Test
	public void job06_exitFromTheGameMenuEndsTheGame() throws Exception {
		canvas.changeScreen("游戏菜单");
		press(UP);
		pressToEnd(OK);
	}
}
