import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelTest extends GameTest {
	@Test
	public void job13_timeUpWinsTheLevelAndTheNextLoadsItsBackground() throws Exception {
		newGame();
		slowFrames(() -> canvas.screen == 117, 70); // 1:00 走到 0:00
		framesUntil(() -> canvas.screen == 103, 100);
		frames(1);
		assertEquals(2, canvas.level);
		assertEquals(0x3c4632, pixel(120, 300)); // gameback2
	}

	@Test
	public void afterLevelTenTheWinPictureLeadsToTheMainMenuAndTheScoreIsSaved() throws Exception {
		Dialog.paid = true;
		newGame();
		killOne();
		for (int level = 1; level < 10; level++)
			quickPass();
		assertEquals(10, canvas.level);
		press(BACK, OK, OK, OK);
		framesUntil(() -> canvas.screen == 115, 60);
		frames(1);
		assertTrue(shows(GAMEWIN));
		framesUntil(() -> canvas.screen == 0, 60);
		frames(1);
		assertTrue(shows(MAIN_SELECT));
		assertTrue(new ScoreStore().load()[0] >= 10);
	}
}
