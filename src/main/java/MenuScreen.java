/*
 * Runs the front-end menus as a state machine: a splash image, then a logo screen that checks
 * registration, then a main menu leading to settings, help and high scores, plus an in-game menu.
 * The state field chooses both what paint draws and how keyPressed reacts, and previousState lets
 * settings and help return to the menu that opened them. Timed screens count paint calls, and
 * while the Dialog is showing it takes over painting and keys.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
	private int state;													//状态
	/**
	 * Cursor row 0..4, shared by the main and in-game menus and kept across visits to settings and
	 * help.
	 */
	private int  selected =0;        //menu select
	private Image mainSelectImage;
	private Image gameSelectImage;
	private Image menuIconImage;
	private Image logoImage;
	private Image setSelectImage;
	/**
	 * Flips between 0 and 1 on every drawMenuIcon call, so the highlight blinks at the repaint
	 * rate.
	 */
	private int iconFrame;
	//******************* 设置相关
	private int settingIndex;
	//**********help menu
	private String[] helpTexts=new String[]{
	"T《游戏背景》","一帮凶残劫匪在光","天化日之下闯入联","邦银行，将银行金",
	"库包围，劫持了金","库内的工作人员。","如何成功化解危机？","铁血特警队带你与","歹徒斗智斗勇！",
	"T《游戏操作》","2/上键：上移主角","4/左键：左移主角","6/右键：右移主角","8/下键：下移主角",
	"5/确定键：攻击","连按5键：特殊攻击","1键：特殊武器攻击","3键：全屏杀敌武器","7键：攻击武器","左软键：调出菜单",
	"T《帮助信息》","发行商:示例公司","客服电话:","000-00000000","客服邮箱:","support@publisher.example","网址:wap.publisher.example"
	};
	private int previousState;

	private GameCanvas owner;
	private TextPager helpPager=new TextPager();  //帮助分页

	private String okLabel="确定";
	private String backLabel="返回";
	private int [] scores;

	private int frameCounter=0;
	public MenuScreen(GameCanvas owner) {
		this.state=STATE_SPLASH;
		this.owner=owner;
    mainSelectImage=GraphicsUtil.loadImage("/images/mainSelect.png");
		gameSelectImage=GraphicsUtil.loadImage("/images/gameSelect.png");
		menuIconImage=GraphicsUtil.loadImage("/images/menu_icon.png");
		logoImage=GraphicsUtil.loadImage("/images/logo.png");
		setSelectImage=GraphicsUtil.loadImage("/images/setSelect.png");
	}
	/**
	 * Clears the whole screen first, so it must run before the rows are drawn; frame 0 is the
	 * 91x23 strip at source x 0, and frame 1 is the strip at x 91.
	 */
	private void drawMenuIcon(Graphics g,int x,int y){
		g.setColor(0x000000);
		g.fillRect(0,0,240,320);
		switch(iconFrame){
			case 0:
				GraphicsUtil.drawImageClipped(g, menuIconImage, x-18, y, 0, 0,
																	 91, 23);
				break;
			case 1:
				GraphicsUtil.drawImageClipped(g, menuIconImage, x-18, y, 91,
																	 0, 91, 23);
				break;
		}
		iconFrame=(iconFrame==1)?0:iconFrame+1;
	}
	private void drawMainMenu(Graphics g){
		int x=(240- mainSelectImage.getWidth())/2,
		y=100;
    // Each step of selected moves the highlight 3*7+3 = 24 pixels, matching the row spacing below.
    drawMenuIcon(g,x,y+selected*(3*7+3));
		for(int i=0;i<5;++i){
			// Row i's label is the 15-pixel strip at source y i*15, drawn 4 pixels below its row;
			// unselected rows get a fixed frame-1 icon.
			GraphicsUtil.drawImageClipped(g, mainSelectImage, x+6, y+i*24-16+20,
												 0, i*15, mainSelectImage.getWidth(), 15);
						if(i!=selected){
				GraphicsUtil.drawImageClipped(g, menuIconImage, x-28+10, y+i*24,
																	 91, 0, 91, 23);
			}

		}
	drawOkLabel(g);
	}
	private void drawGameMenu(Graphics g){
		int x=(240- gameSelectImage.getWidth())/2,
		y=100;
    drawMenuIcon(g,x,y+selected*(3*7+3));
		  for(int i=0;i<5;++i){
			GraphicsUtil.drawImageClipped(g, gameSelectImage, x+6, y+i*24-6+10,
												 0, i*15, gameSelectImage.getWidth(), 15);
				if(i!=selected){
					GraphicsUtil.drawImageClipped(g, menuIconImage, x-28+10, y+i*24,
																		 91, 0, 91, 23);
				}
			}
		drawOkLabel(g);
	}
  //set menu
	private void drawSettings(Graphics g){
			// Centres the two-row image vertically, lifted 15 pixels; rows are 25 pixels apart and
			// the icon sits 4 pixels above each row.
			int x=(240- setSelectImage.getWidth())/2,
			y=(320-setSelectImage.getHeight())/2-15;
	    drawMenuIcon(g,x,y+settingIndex*25-4);
			for(int i=0;i<2;++i){
				GraphicsUtil.drawImageClipped(g, setSelectImage, x+6, y+i*25,
												   0, i*15, setSelectImage.getWidth(), 15);
				if(i!=settingIndex){
					GraphicsUtil.drawImageClipped(g, menuIconImage, x-28+10, y+i*25-4,
																			 91, 0, 91, 23);
				}
			}
		drawOkLabel(g);
		drawBackLabel(g);
	}
	private void drawOkLabel(Graphics g){
			g.setColor(0xffffff);
			g.drawString(okLabel,2,320-GraphicsUtil.font.getHeight(),0);
	}
	private void drawBackLabel(Graphics g){
			g.setColor(0xffffff);
			g.drawString(backLabel,240-2-GraphicsUtil.font.stringWidth(backLabel),320-GraphicsUtil.font.getHeight()
								,0);
	}
	private void drawHelp(Graphics g){
		g.setColor(0x000000);
		g.fillRect(0,0,240,320);		g.setColor(0xffffff);
		helpPager.paint(g);
		drawBackLabel(g);
	}
	private void loadScores(){
	  scores=new ScoreStore().load();
	}

	private void drawScores(Graphics g,int lx,int ly,int dy){
		g.setColor(0x000000);
		g.fillRect(0,0,240,320);
		g.setColor(0xffffff);
		// Five rows share the height left after top and bottom margins of ly; with ly 30 that is
		// (320-60)/5 = 52 pixels.
		int spacing=(320-ly*2)/5;    //行距
		// scores must already have been filled by loadScores; ranks go at lx and each score is
		// right-aligned to 240-lx.
		for(int i=0;i<scores.length;++i){
			int width=GraphicsUtil.font.stringWidth(Integer.toString(scores[i]));
			g.drawString(i+1+".",lx,ly+i*spacing,0);	//前面的数字
			g.drawString(Integer.toString(scores[i]),(240-lx-width),ly+i*spacing,0);  //后面的分数
		}
		drawBackLabel(g);    //输出返回
	}
	public void paint(Graphics g) {
		if(Dialog.isShowing()){
			Dialog.paint(g);
			return;
		}
	switch(state){
		case STATE_REGISTER_CHECK:
   			//绘制背景
        g.setColor(0xffffff);
        g.fillRect(0,0,240,320);
				g.drawImage(logoImage, (240-logoImage.getWidth())/2,(320-logoImage.getHeight())/2, 0);
		// Once frameCounter reaches DELAY_INTERVAL, a class name the Dialog does not report as
		// registered opens the dialog and keeps this state; otherwise the main menu starts.
		if(frameCounter>=DELAY_INTERVAL){
				frameCounter=0;
				if(!Dialog.isRegistered(this.getClass().toString())){
					Dialog.show();
					break;
				}
				else
				{
					System.out.println("-------------has pay start----");
					this.state=STATE_MAIN_MENU;
					logoImage=null;
				}
			}
			else{
					++frameCounter;
			}
		break;
		case STATE_MAIN_MENU:
						drawMainMenu(g);
						break;
	  case STATE_GAME_MENU:
					drawGameMenu(g);
					break;
	 case STATE_SET_MENU:
					drawSettings(g);
					break;
		case STATE_HELP_MENU:
					drawHelp(g);
					break;
		case STATE_HIGH_SCORES:
					drawScores(g,25, 30, 30);
					break;
		case STATE_SPLASH:
        g.setColor(0xffffff);
        g.fillRect(0,0,240,320);
				g.drawImage(logoImage, 120, 160, Graphics.HCENTER|Graphics.VCENTER);
		// After DELAY_INTERVAL increments, splash.png replaces the logo and the registration
		// screen starts its own count.
		if(frameCounter>=DELAY_INTERVAL){
				frameCounter=0;
				logoImage=null;
				logoImage=GraphicsUtil.loadImage("/images/splash.png");
				this.state=STATE_REGISTER_CHECK;
			}
			else{
					++frameCounter;
			}
		break;
			default:
		}
	}

	public void keyPressed(int code) {
	if(Dialog.isShowing()){
	  byte ret= Dialog.keyPressed(code);
			// A result of 3 records registration under this class name and enters the main menu;
			// -1 exits; other results change nothing here.
			if(3  ==ret)
			{
					Dialog.saveRegistration(this.getClass().toString(), this.getClass().toString());//添加一条注册记录
					logoImage=null;
					state=STATE_MAIN_MENU;
					frameCounter=0;
			}
			else if(-1==ret){
					owner.changeScreen("退出游戏");   //退出游戏
					}
			return;
		}

	switch(state){
		case STATE_MAIN_MENU:
			switch(code) {
				// -6 is handled the same as FIRE and confirms the highlighted row.
				case -6: case Canvas.FIRE:
				switch(selected){
					case 0:
						owner.changeScreen("新游戏");
						break;
					case 1:
						previousState=state;
						state=STATE_SET_MENU;
						break;
					case 2:
						previousState=state;
						state=STATE_HELP_MENU;
						helpPager.setLines(helpTexts);
						break;
					case 3:
						// Scores are reread from storage on each visit, so drawScores sees the
						// latest saved list.
						loadScores();
						state = STATE_HIGH_SCORES;
						break;
					case 4:
						owner.changeScreen("退出游戏");
						break;
				}
				break;
				case Canvas.UP:
					// Adding 5 before subtracting keeps the result non-negative, so UP from row 0
					// wraps to row 4.
					selected=(selected+5-1)%5;
					break;
				case Canvas.DOWN:
					selected=(selected+1)%5;
					break;
			}
			break;

		case STATE_SET_MENU:
			switch(code){
				case -6:  case Canvas.FIRE:
					// Confirm applies the highlighted row to owner.soundOn and returns to the menu
					// that opened settings.
					if(settingIndex==0){
	 				owner.soundOn = true;

	  		}
				else
					{
						owner.soundOn = false;

					}
	     	state=previousState;
					break;
				// Back discards cursor moves by resetting settingIndex from the current sound
				// flag.
				case -7: //返回
					if(owner.soundOn){
						settingIndex=0;
		  	}
					else{
						settingIndex=1;
					}
					state=previousState;
					break;
				case Canvas.UP:
				// With only two rows, UP and DOWN both just flip the index.
				settingIndex=(settingIndex+1)%2;
					break;
				case Canvas.DOWN:
				settingIndex=(settingIndex+1)%2;
					break;
			}
                        break;
			case STATE_HELP_MENU:
				// Back leaves help; every other key goes to the pager.
				if(code==-7)
				{
						state=previousState;
						break;
				}
				helpPager.keyPressed(code);
				break;
			case STATE_GAME_MENU:

					switch(code){
						case -6:  case Canvas.FIRE:
				switch(selected){
					case 0:
						owner.changeScreen("继续游戏");//游戏菜单切换为继续游戏
						break;
					case 1:
						previousState=state;
						state=STATE_SET_MENU;
						break;
					case 2:
						previousState=state;
						state=STATE_HELP_MENU;
						helpPager.setLines(helpTexts);
						break;
					case 3:
						// Going through gotoMenu also resets the cursor to row 0.
						gotoMenu("主菜单");
						break;
					case 4:
						owner.changeScreen("退出游戏");
						break;
				}
						break;
						case Canvas.UP:
						selected=(selected+5-1)%5;
							break;
						case Canvas.DOWN:
						selected=(selected+1)%5;
							break;
						}
		   	break;
			case STATE_HIGH_SCORES:
				if(code==-7){
					state=STATE_MAIN_MENU;
			  }
			break;
			default:
	 }
	}
	/**
	 * Unrecognised names leave both state and cursor unchanged.
	 */
	public void gotoMenu(String s){
		if(s.equals("主菜单")){
			selected = 0;
			state = STATE_MAIN_MENU;
		}
		else if(s.equals("游戏菜单")){
			selected = 0;
			state = STATE_GAME_MENU;
		}
	}
	//显示启动图后检查注册
	public final static int STATE_REGISTER_CHECK = 1;
	public final static int STATE_MAIN_MENU = 2;
	public final static int STATE_GAME_MENU=5;
	public final static int STATE_SET_MENU = 3;
	public final static int STATE_HELP_MENU = 4;
	public final static int STATE_HIGH_SCORES = 6;
	public final static int STATE_SPLASH=11;
  private final static int DELAY_INTERVAL=15;
}
