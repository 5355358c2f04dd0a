/*
 * Splits an array of text lines into fixed-height pages for a 240x320 screen, draws the current
 * page with a page counter, and moves between pages with UP/DOWN keys. setLines resets to the
 * first page and must come before paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPager {
	private int pageIndex=0;
	private int linesPerPage=275/GraphicsUtil.font.getHeight();  //每页行数
	private int pageCount;   //总页数
	private String[] lines;

	public TextPager() {
		// Lines per page come from the font height: a 20px font gives 260/20 = 13 lines.
		if(30> GraphicsUtil.font.getHeight()){
			linesPerPage=260/GraphicsUtil.font.getHeight();
		}
		else
			{
			linesPerPage=(320 - GraphicsUtil.font.getHeight()-2 -30)/GraphicsUtil.font.getHeight();
			}
	}

	public void paint(Graphics g) {

		GraphicsUtil.drawTextLines(g,lines,pageIndex*linesPerPage,pageIndex*linesPerPage+linesPerPage,30);

		if(pageCount>1){
			String page="("+(pageIndex+1)+"/"+pageCount+")";
		  Font font=g.getFont();
			g.drawString(page,(240-font.stringWidth(page))/2,320-font.getHeight()-1
																,0);
			}
	}

	public void setLines(String[] s){
		lines=s;
		pageIndex=0;

		// Ceiling division: 27 lines at 13 per page give 3 pages.
		pageCount=s.length/linesPerPage;
		if(s.length%linesPerPage!=0)++pageCount;
	}

	public void keyPressed(int code) {
			switch(code) {
				case Canvas.UP:
				if(pageIndex>0)pageIndex--;
					break;
				case Canvas.DOWN:
				if(pageIndex<pageCount-1)pageIndex++;
					break;
			}
	}
}
