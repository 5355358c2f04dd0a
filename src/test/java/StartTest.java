import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends GameTest {
	static final int LOGO = 0xc82828, SPLASH = 0x285aa0;

	@Test
	public void job01_startShowsLogoSplashAndPurchaseDialogAndUnpaidOkEndsTheGame() throws Exception {
		frames(1);
		assertTrue(pixel(120, 160) == LOGO);
		framesUntil(() -> pixel(120, 40) == SPLASH, 20);
		framesUntil(() -> shows(DIALOG), 20);
		pressToEnd(OK);
	}
}
