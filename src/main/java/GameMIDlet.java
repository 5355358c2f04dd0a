/*
 * Shows the game canvas at construction and drives it from a separate thread whose loop decides
 * when the MIDlet ends.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
	private GameCanvas canvas;

	public GameMIDlet() {
		//初始化支付信息类
		Dialog.init(this);
		canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(this).start();
	}

	public void run() {
		// A false return leaves the MIDlet running.
		if(canvas.runLoop()) 				//正常退出
			this.notifyDestroyed();
	}

	public void startApp() {

	}

	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {

	}
}
