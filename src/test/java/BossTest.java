import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BossTest extends GameTest {
	@Test
	public void bossLevelTimeUpBringsTheBossAndKillingItWinsTheLevel() throws Exception {
		Dialog.paid = true;
		newGame();
		for (int level = 1; level < 5; level++)
			quickPass();
		assertEquals(5, canvas.level);
		holdFor('4', 20);
		slowFrames(() -> shows(BOSS), 70);
		assertEquals(103, canvas.screen); // 0:00 在 boss 关不过关
		attackUntil(() -> canvas.screen == 117, 300);
		framesUntil(() -> canvas.screen == 103, 100);
		assertEquals(6, canvas.level);
	}
}
