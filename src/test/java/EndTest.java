import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EndTest extends GameTest {
	/** 躲到所有行的上方，让敌人走过右边，直到游戏结束的复活提示 */
	void loseAllLives() throws Exception {
		holdFor(UP, 30);
		framesUntil(() -> canvas.screen == 114, 2000);
		frames(1);
		assertTrue(shows(GAMEOVER));
		framesUntil(Dialog::isPrompting, 60);
	}

	@Test
	public void job12_enemiesPastTheRightEdgeTakeLivesUntilGameOverThenTheMainMenuKeepsTheScore() throws Exception {
		newGame();
		killOne();
		holdFor(UP, 30);
		framesUntil(() -> canvas.lives < 3, 400);
		frames(1);
		assertEquals(canvas.lives, flags());
		loseAllLives();
		press(OK); // 复活：未付费
		assertEquals(0, canvas.screen);
		assertTrue(shows(MAIN_SELECT));
		assertTrue(new ScoreStore().load()[0] >= 10);
	}

	@Test
	public void paidReviveRestartsTheLevelWithAllLives() throws Exception {
		newGame();
		loseAllLives();
		Dialog.paid = true;
		press(OK);
		assertEquals(103, canvas.screen);
		assertEquals(3, canvas.lives);
		assertTrue(Dialog.isMessageShown()); // 复活成功
		press(OK);
	}

	@Test
	public void job15_quickPassIsRefusedUnpaidAndPaidGoesToTheNextLevel() throws Exception {
		newGame();
		press(BACK);
		assertTrue(Dialog.isMessageShown()); // 快速过关
		press(OK);
		assertTrue(Dialog.isPrompting());
		press(OK); // 未付费
		assertFalse(Dialog.isPrompting());
		assertEquals(103, canvas.screen);
		assertEquals(1, canvas.level);
		Dialog.paid = true;
		quickPass();
		assertEquals(2, canvas.level);
	}

	@Test
	public void aHitPlayerBlinksOnEveryThirdHitFrame() throws Exception {
		newGame();
		boolean[] drawn = new boolean[6];
		onGame(() -> {
			for (int hit = 0; hit < drawn.length; hit++) {
				canvas.playerState[2] = 8; // 被打中
				canvas.paint(frame.getGraphics());
				drawn[hit] = shows(ACTOR);
			}
		});
		assertArrayEquals(new boolean[] { true, true, false, true, true, false }, drawn);
	}

	@Test
	public void aType2ShotThatHasEndedHurtsNoOne() throws Exception {
		newGame();
		Field enemies = GameCanvas.class.getDeclaredField("enemies"), playerY = GameCanvas.class.getDeclaredField("playerY");
		enemies.setAccessible(true);
		playerY.setAccessible(true);
		onGame(() -> {
			try {
				int[][] rows = (int[][]) enemies.get(canvas);
				for (int[] row : rows)
					Arrays.fill(row, 0);
				// 第 3 行的 2 型敌人刚开完三帧枪，玩家这时走进它的枪程
				rows[3] = new int[] { 2, 1, 10, 100, 1, 1, 1, 4, 1, 1, 8, 0, 245, 0 };
				playerY.setInt(canvas, 245);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			canvas.paint(frame.getGraphics());
		});
		assertEquals(6, canvas.playerState[0]);
	}
}
