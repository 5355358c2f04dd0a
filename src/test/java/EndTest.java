import org.junit.Test;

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
}
