// 手机短信计费 SDK（Dialog）的替身：真正的 SDK 无法取得，这里只有游戏调用到的成员。
// 它总是回答“未付费”；只有测试自己把 paid 设为 true 时才回答“已付费”。
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Dialog {
	public static boolean paid = false; // 是否已付费，只由测试设置
	public static byte promptMode; // 消息框/计费提示的模式
	public static byte dialogType; // 计费提示的种类：2 复活，4 快速过关

	private static Hashtable values = new Hashtable(); // 注册记录与保存的值（内存中）
	private static boolean showing; // 购买游戏的对话框
	private static boolean messageShown; // 消息框
	private static boolean prompting; // 计费提示
	private static String[] messageLines;

	public static void init(MIDlet midlet) {
	}

	//******************* 购买游戏
	public static boolean isRegistered(String key) {
		return values.containsKey("reg:" + key);
	}

	public static void saveRegistration(String key, String value) {
		values.put("reg:" + key, value);
	}

	public static void show() {
		showing = true;
	}

	public static boolean isShowing() {
		return showing;
	}

	public static void paint(Graphics g) {
		drawBox(g, new String[] { "购买《铁血特警队》", "确定购买正版游戏" });
	}

	// 3 为购买成功，-1 为未购买，0 为其他键
	public static byte keyPressed(int code) {
		byte ret = answer(code, (byte) 3);
		if (ret != 0)
			showing = false;
		return ret;
	}

	//******************* 消息框
	public static void showMessage(String[] lines) {
		showMessage(lines, (byte) 0);
	}

	public static void showMessage(String[] lines, byte mode) {
		messageLines = lines;
		promptMode = mode;
		messageShown = true;
	}

	public static boolean isMessageShown() {
		return messageShown;
	}

	public static byte getPromptMode() {
		return promptMode;
	}

	public static void paintMessage(Graphics g) {
		drawBox(g, messageLines);
	}

	public static void handleKey(int key) {
		if (key == -6 || key == -7 || key == 8)
			messageShown = false;
	}

	//******************* 计费提示
	public static void showPrompt(byte mode, byte type) {
		promptMode = mode;
		dialogType = type;
		prompting = true;
	}

	// 游戏结束时提示复活
	public static void dismiss() {
		showPrompt(promptMode, (byte) 2);
	}

	public static boolean isPrompting() {
		return prompting;
	}

	public static void paintPrompt(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		drawBox(g, new String[] { dialogType == 2 ? "复活" : "快速过关", "确定购买此项服务" });
	}

	// 已付费时回答 dialogType，未付费为 -1，其他键为 0
	public static byte pressKey(int key) {
		byte ret = answer(key, dialogType);
		if (ret != 0)
			prompting = false;
		return ret;
	}

	public static void storeValue(String key, String value) {
		values.put(key, value);
	}

	public static void paintOverlay(Graphics g) {
	}

	private static byte answer(int key, byte bought) {
		if (key == -6 || key == 8)
			return paid ? bought : -1;
		return key == -7 ? (byte) -1 : 0;
	}

	private static void drawBox(Graphics g, String[] lines) {
		int lineH = GraphicsUtil.font.getHeight();
		int h = (lines.length + 2) * lineH;
		int y = (320 - h) / 2;
		g.setFont(GraphicsUtil.font);
		g.setColor(0x203040);
		g.fillRect(20, y, 200, h);
		g.setColor(0xffffff);
		g.drawRect(20, y, 200, h);
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], (240 - GraphicsUtil.font.stringWidth(lines[i])) / 2, y + (i + 1) * lineH, 0);
		g.drawString("确定", 2, 320 - lineH, 0);
		g.drawString("返回", 238 - GraphicsUtil.font.stringWidth("返回"), 320 - lineH, 0);
	}
}
