/*
 * Static drawing helpers for a fixed 240x320 screen: loading images, laying out text lines, and
 * drawing one region of an image.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil {
	public final static Font font =Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	public static Image loadImage(String filename) {
	Image image=null;
	// A name containing "/images" loses its first seven characters, so "/images/logo.png" loads
	// "/logo.png"; failures return null.
	if (filename.indexOf("/images")!= -1)     	filename=filename.substring(7);
	try{ 	image= Image.createImage(filename);	}catch(Exception e){e.printStackTrace();}
	return image;
	}
//[0,end-start]+y
  public static void drawTextLines(Graphics g,String[] lines,int start,int end,int y) {
  	int left=(240-measureMaxWidth(lines, start, end, font))/2;  	int lineH=font.getHeight();  		g.setColor(0xffffff);
  	g.setFont(font);
  	String line;
  	for(int i=start,n=0;i<end&&i<lines.length;++i,++n)	{
  		// Lines containing T are titles: the first character is dropped and the line is centred
  		// alone, while other lines share the left edge of the widest non-title line.
  		if (lines[i].indexOf("T")!= -1) {
  			line=lines[i].substring(1,lines[i].length());
  			g.drawString(line,(240-font.stringWidth(line))/2,y+n*lineH,0);
  		}
  		else	{
  			g.drawString(lines[i],left,y+n*lineH,0);
  		}
  	}
  }
  //裁减显示
	public static void drawImageClipped(Graphics render, Image image, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight) {
		render.setClip(x, y, clipWidth, clipHeight);
		render.drawImage(image, x-clipX, y-clipY,0);
		// Restores the full-screen clip, dropping any clip the caller had set.
		render.setClip(0,0,240,320);
	}

	private static int measureMaxWidth(String[] list,int start,int end,Font font){
		int max=0;
		for(int i=start;i<end&&i<list.length;++i)
			if (list[i].indexOf("T")== -1&&max<font.stringWidth(list[i]))
				max=font.stringWidth(list[i]);
		return max;
	}
}
