import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

public class TextPagerTest extends GameTest {
	int[] page(TextPager pager) {
		Graphics g = frame.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		pager.paint(g);
		return screen();
	}

	@Test
	public void aLineLeftOverMakesOneMorePageAndAFullLastPageNone() {
		int perPage = 260 / GraphicsUtil.font.getHeight();
		String[] lines = new String[perPage * 2 + 1];
		for (int i = 0; i < lines.length; i++)
			lines[i] = "第" + i + "行";
		TextPager pager = new TextPager();
		pager.setLines(lines);
		pager.keyPressed(Canvas.DOWN);
		int[] second = page(pager);
		pager.keyPressed(Canvas.DOWN);
		int[] third = page(pager);
		assertFalse(Arrays.equals(second, third));
		pager.setLines(Arrays.copyOf(lines, perPage * 2));
		pager.keyPressed(Canvas.DOWN);
		second = page(pager);
		pager.keyPressed(Canvas.DOWN);
		assertArrayEquals(second, page(pager));
	}
}
