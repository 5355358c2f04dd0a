/*
 * Runs a side-view fighting game on a 240x320 MIDP canvas, where each paint call advances the game
 * by one frame and runLoop asks for a repaint about every 100 ms. paint dispatches on the screen
 * code (0 menu, 103 play, 114 loss image, 115 final win image, 117 level-cleared pose, 118 staged
 * loading). During play, a frame counts down the level timer, spawns and moves enemies held one
 * per row in the enemies table, then draws enemies, player, items, bullets, HUD, explosion and
 * boss fire. Hits, damage and pickups are decided inside those drawing methods. Key handlers
 * mostly set playerState[2] and flags for the next paint to act on; only the fire key applies
 * damage on the spot. Dialog and MenuScreen take precedence over painting and keys when they are
 * active.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {

	private final Font font = GraphicsUtil.font;
	public final int screenWidth = 240;
	public final int screenHeight = 320;
	/**
	 * Screen code read by paint and keyPressed: 0 menu, 103 playing, 114 game-over image, 115
	 * game-win image, 117 level-cleared animation, 118 staged loading.
	 */
	public int screen = 0; // 用来判断当前屏幕的
	public int level; // 当前的关卡
	private int enemyCount; // 当前的敌人数
	/**
	 * Set to 1 on boss levels when the timer runs out, so the ordinary enemies are cleared only
	 * once; set back to 0 whenever a level ends.
	 */
	private int phase; // 当前所处的状态，0 为正常游戏，1 为 boss 阶段
	/**
	 * paint forces this to 2 when a boss phase starts. Pattern 1 motion lives in updateEnemies and
	 * in the fire-key hit test, while drawEnemies draws type-5 rows only while this is 2.
	 */
	private int movePattern = 2; // boss 的移动模式，1 为绕行，2 为左右往返
	private Random random = new Random(); // 随机数生成器

	/**
	 * The boss sets this to 2 on its firing frame and back to 0 during its wind-up, which shakes
	 * the background sideways.
	 */
	private int shakeOffset; // 背景震动的偏移
	// images
	private Image background; // 当前的背景图
	private Image actorImage; // 玩家图片
	private Image actorDeadImage; // 玩家死时的图片
	private Image actorWinImage; // 玩家赢时的图片
	private Image actorSmileImage; // 玩家胜利时的简笔画图片

	private Image fullKill1Image; // 全体杀分图一
	private Image fullKill2Image; // 全体杀分图二
	private Image killActionImage;
	private Image enemy1Image;
	private Image enemy11Image;
	private Image enemy2Image;
	private Image enemy3Image;
	private Image enemy4Image;
	private Image enemyDeadImage; // 敌人死亡的图片
	private Image bossImage; // 当前 boss 的图片
	private Image fireImage;
	private Image bossFireImage;
	private Image spyImage; // 特工的图片
	private Image bombImage; // 炮弹图片
	private Image explodeImage; // 爆炸图片
	private Image numberImage; // 数字的图片
	private Image restImage;
	private Image bullet1Image;
	private Image bullet2Image;
	private Image bullet3Image;
	private Image bullet4Image;
	private Image bloodImage; // 血的图片
	private Image uiImage, uiBackImage; // ui 背景的图片
	private Image propImage; // 道具的图片
	private Image flagImage; // 挂在玩家命数的图片
	private Image gameWinImage; // 游戏胜利的图片
	private Image gameOverImage; // 游戏失败的图片
	// variables
	private long lastTime = 0; // 上次攻击的时间
	private long currentTime = 0; // 当前攻击的时间
	private long freezeTime = 0; // 本次被定住的时间
	private long startTime = 0; // 当前关卡的开始时间
	/**
	 * Subtracted from elapsed time when the countdown works out the current second; it is set to 0
	 * on reset and when a cleared level advances.
	 */
	private long pauseTime;
	/**
	 * Works with lastTime and currentTime so that keyPressed can tell whether a fire press is the
	 * first or the second hit of a combo.
	 */
	private boolean tapReady = true; // 攻击的间隔是否 ready
	/**
	 * Cleared during special-attack wind-ups, freezes, death and the level-end pose; the movement,
	 * fire and grenade keys do nothing while it is false.
	 */
	private boolean canAct = false; // 玩家是否可以动作
	/**
	 * Set by drawKillAction once its wind-up has played; the special-attack branches of drawPlayer
	 * launch their projectile only after that, and they clear it again when they finish.
	 */
	private boolean animDone = false; // 是否结束动画
	/**
	 * Lets only the first freeze hit stamp freezeTime, so further freeze hits during a freeze do
	 * not extend the 4-second lock; drawPlayer state 10 sets it back to true.
	 */
	private boolean firstFreeze = true; // 是否第一次被定住
	/**
	 * Consumed by the first play frame of a level, which stamps startTime and restarts the
	 * countdown at 1:00.
	 */
	private boolean levelStart = true; // 是否关卡开始
	/**
	 * Blocks spawning while a boss level waits for its board to empty before switching to boss
	 * spawns.
	 */
	private boolean spawnHold = false; // 是否暂停生成敌人
	private boolean spyActive = false; // 是否显示特工
	private boolean itemActive = false; // 是否有掉落的道具
	private boolean hasFullKill = false; // 是否拥有炸弹道具一
	/**
	 * Set by picking up item kind 4; key '7' spends it to start the six-lane strike in
	 * playerState[2] state 11.
	 */
	private boolean hasBarrage = false;
	/**
	 * Also blocks spawning in updateEnemies.
	 */
	private boolean spawnStopped = false;
	/**
	 * drawEnemies can reach the player-drawing step at several row positions, so this flag limits
	 * the player to one draw per frame; paint sets it before drawEnemies and the first draw clears
	 * it.
	 */
	private boolean needsDraw = true;
	private boolean bossFireActive = false; // boss 的火焰是否在显示
	/**
	 * Whole seconds elapsed at the last countdown tick; the timer steps down one second whenever
	 * the freshly computed second differs from this.
	 */
	private long lastSecond;
	private int minutes;
	private int seconds; // 当前关卡的时间
	/**
	 * Logic states in [2]: 0 idle, 1-4 moving up/down/left/right, 5 melee, 6 grenade flame, 7
	 * full-screen kill, 8 hit, 9 dying, 10 frozen, 11 barrage.
	 */
	public int[] playerState = new int[3]; // 玩家的当前状态，[0] 为血量，[1] 为手雷数，[2] 为逻辑状态
	/**
	 * Each of the four rows holds one enemy in 14 ints: [0] type 1-5 or 0 for empty, [1] health,
	 * [2] score, [3] x, [4] action (0 walk, 1 attack, 2 hurt, 3 dying), [5] speed, [6] walk frame,
	 * [7] attack frame, [8] hurt/death frame, [9] walk-cycle counter, [10] walk cycles between
	 * attack checks, [11] direction or remembered player x, [12] y for the boss. clearEnemy and
	 * clearEnemies zero only columns 0-10; spawning rewrites 11 and 12.
	 */
	private int[][] enemies = new int[][] {
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } }; // 敌人的列表
	/**
	 * 52 slots of 6 ints as read by drawBullets: [0] kind (1 damages, 2 freezes, anything else is
	 * cleared), [1] x, [2] y, [3] x step, [4] y step, [5] picks the sprite of a freezing shot.
	 */
	private int[][] bullets = new int[52][6]; // 子弹的列表
	private int score; // 玩家的分数
	public int lives; // 玩家的命数
	/**
	 * Runs across the checks in one drawStatus call and is reset to 0 once a flag has been drawn
	 * for every life.
	 */
	private int flagCount = 0; // 已绘制的命数旗子数
	private int playerX; // 玩家的 X Y 坐标
	private int playerY;
	/**
	 * Pixels moved per frame while a direction key is held, 5 on each axis after resetState.
	 */
	private int stepX;
	private int stepY; // 每次移动的步长
	private int spyX; // 特工的 X 坐标
	/**
	 * [0] x, [1] current y, [2] fall speed of a bomb, [3] landing y, [4] kind (0 bomb, 1 full
	 * kill, 2 health, 3 grenade, 4 barrage, 5 freeze; enemy drops roll 1-10 and kinds above 5 are
	 * neither drawn nor collected), [5] frames spent on the ground, whose parity also picks the
	 * sprite.
	 */
	private int[] itemData = new int[6]; // 掉落道具的信息
	/**
	 * The three per-type tables below are indexed by type minus 1 and copied into a row when it
	 * spawns; resetState restores base values and applyLevelDifficulty adjusts them per level.
	 */
	private int[] enemySpeeds = new int[5];
	private int[] enemyHealth = new int[5];
	private int[] enemyCooldowns = new int[5];
	/**
	 * Points per type, indexed by type minus 1; copied into column 2 at spawn and added to score
	 * when the death animation ends.
	 */
	public static int[] enemyScores = { 10, 10, 20, 30, 100 };
	/**
	 * Number of frames each melee pose is shown before the player returns to idle.
	 */
	public static int attackFrames = 2;
	/**
	 * Walk-cycle frame from 0 to 3, chosen from four 36-px cells of the actor sheet.
	 */
	private byte moveFrame = 0; // 玩家移动的帧级别
	/**
	 * 1 for the first hit of a combo and 2 for the second hit, which also pushes the enemy back 1
	 * px.
	 */
	private byte attackStep = 1;
	/**
	 * Cycles 1 to 3 to animate the grenade flame and the barrage sprites.
	 */
	private byte flameFrame = 1; // 发射火焰时，导弹的帧级别
	/**
	 * Frame counter for the special attacks: the projectile sits at x = 240 - animTick*10, and the
	 * attack ends when the counter reaches 24.
	 */
	private byte animTick = 1;
	private byte blinkFrame = 1; // 玩家闪动时的帧级别，当被子弹打中的时候
	private byte deadFrame = 1; // 玩家死亡时的帧级别
	private byte animFrame = 1;
	private byte spyFrame = 1;
	private byte spyDropFrame = 1;
	private byte winFrame = 1; // 胜利时的帧级别
	/**
	 * The level-cleared screen holds for 50 frames before moving on.
	 */
	private byte winTick = 1; // 胜利延时
	private byte explodeFrame = 0;
	/**
	 * The end images hold for 50 frames before the next step.
	 */
	private byte endTick = 1;
	/**
	 * Steps 1 to 4 through a fire burst; the burst ends when it reaches 5, and later bursts
	 * restart from 0.
	 */
	private byte bossFireFrame = 1;
	private byte actionFrame = 0;
	/**
	 * Fire coverage of the next burst: 0-3 burns rows 0 up to that row, 4 is a full-height flame
	 * column. It advances after each burst and wraps from 4 back to 0.
	 */
	private int bossFireRow = 0;
	private int bossFireStep = 0;
	/**
	 * Spawning uses rows rowFrom..rowTo inclusive and keeps at most spawnLimit enemies alive. Each
	 * new enemy gets type random % spawnRange + spawnBase, so range 2 with base 1 gives types 1 or
	 * 2.
	 */
	private int rowFrom;
	private int rowTo;
	private int spawnLimit;
	private int spawnRange;
	private int spawnBase;
	/**
	 * Bosses killed in the current boss phase; the level is cleared when this reaches level / 5.
	 */
	private int bossKills = 0;
	/**
	 * 0 while the spy plane flies, 1 while it plays its bomb-drop pose.
	 */
	private int spyState = 0;
	/**
	 * X position at which the spy releases its bomb, rolled between 35 and 114.
	 */
	private int spyDropX = 0;
	private boolean showExplode = false;
	/**
	 * One loading stage runs per paint; stage 8 does nothing, and stage 10 sets this to -1 so that
	 * the trailing increment leaves it at 0.
	 */
	private int loadStep = 0; // 载入进度，0 为初始化数据
	private MenuScreen menu; // 渲染菜单
	/**
	 * True only until the first full load, so later levels repeat only the data reset and the
	 * background load.
	 */
	private boolean loading; // 是否需要加载图片
	public boolean soundOn = true; // 是否开启声音
	private MusicPlayer musicPlayer; // 声音播放器
	/**
	 * When true, enemy hits, bombs and escaping enemies cost no health or lives.
	 */
	private boolean godMode = false;
	/**
	 * Soft-key touch areas: each is the width of a two-character label plus 8 and one font line
	 * tall, placed in the bottom-left and bottom-right corners. pointerReleased maps them to key
	 * codes -6 and -7.
	 */
	private int buttonWidth = GraphicsUtil.font.stringWidth("确定") + 8;
	private int buttonHeight = GraphicsUtil.font.getHeight();
	private int leftButtonX = 0;
	private int rightButtonX = screenWidth - buttonWidth;
	private int buttonY = screenHeight - buttonHeight;
	/**
	 * Reach step of the type-4 enemy shot, going from 1 to 3 at 5 px per step before the shot
	 * ends.
	 */
	private byte shotOffset = 1;
	private boolean spyHasBomb = true;
	/**
	 * Ends runLoop once set by quit.
	 */
	private boolean quitRequested = false;
	/**
	 * Cleared by hideNotify so that runLoop stops repainting while the canvas is hidden.
	 */
	private boolean visible = true;

	/**
	 * Starts on the menu (screen 0) with loading set, so the first game loads all images; the
	 * player starts at 158,176.
	 */
	public GameCanvas() {
		setFullScreenMode(true);
		menu = new MenuScreen(this);
		loading = true;
		playerX = 158;
		playerY = 176;
	}

	/**
	 * Starts a new game from level 1 with 6 health, 4 grenades and an idle player, then switches
	 * to the loading screen. Score is zeroed only here, so it carries over from one level to the
	 * next.
	 */
	private void initLevel() {
		screen = 118;
		score = 0;
		level = 1;
		playerState[0] = 6;
		playerState[1] = 4;
		playerState[2] = 0;
	}

	/**
	 * Restores every per-level value to its base before applyLevelDifficulty changes it. Because
	 * the health and cooldown tables are rewritten here each time, a level's tweaks apply to that
	 * level alone and do not pile up. The base setup spawns types 1-2 in rows 1-3, at most 3 at a
	 * time.
	 */
	private void resetState() {
		bossFireRow = 4;
		bossFireActive = false;
		bossFireStep = 0;
		hasFullKill = false;
		hasBarrage = false;
		spyX = -22;
		// Each level's countdown starts at 1:00.
		minutes = 1;
		seconds = 0;
		pauseTime = 0L;
		lives = 3;
		animTick = 1;
		// Empty item state, with a bomb fall speed of 4 px per frame in [2] and the ground counter
		// at 1.
		itemData[0] = 0;
		itemData[1] = 0;
		itemData[2] = 4;
		itemData[3] = 0;
		itemData[4] = 0;
		itemData[5] = 1;
		stepY = 5;
		stepX = 5;
		rowFrom = 1;
		rowTo = 3;
		spawnLimit = 3;
		spawnRange = 2;
		spawnBase = 1;
		phase = 0;
		enemyCount = 0;
		spyActive = false;
		spawnStopped = false;
		enemySpeeds[0] = 1;
		enemySpeeds[1] = 1;
		enemySpeeds[2] = 1;
		enemySpeeds[3] = 1;
		enemySpeeds[4] = 2;
		enemyHealth[0] = 1;
		enemyHealth[1] = 1;
		enemyHealth[2] = 3;
		enemyHealth[3] = 4;
		enemyHealth[4] = 30;
		enemyCooldowns[0] = 9;
		enemyCooldowns[1] = 8;
		enemyCooldowns[2] = 7;
		enemyCooldowns[3] = 7;
		enemyCooldowns[4] = 15;
		levelStart = true;
		explodeFrame = 0;
		shakeOffset = 0;
		bossFireFrame = 1;
		actionFrame = 0;
		animDone = false;
		canAct = false;
		flameFrame = 1;
		spawnHold = false;
		// Empties all 52 bullet slots and all four enemy rows.
		for (int index = 0; index <= 51; index++) {
			for (int col = 0; col <= 5; col++) {
				bullets[index][col] = 0;
			}
		}
		for (int index = 0; index < enemies.length; index++) {
			for (int col = 0; col < enemies[index].length; col++) {
				enemies[index][col] = 0;
			}
		}
	}

	/**
	 * Draws a progress bar and then runs one loading stage per frame. The red fill is
	 * loadStep*180/10 px, so stage 5 fills 90 of 180 px.
	 */
	private void drawLoading(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(30, screenHeight - 30, 180, 5);
		graphics.setColor(0xFF0000);
		// Integer math keeps the fill whole: stage 3 gives 54 px.
		graphics.fillRect(30, screenHeight - 30, loadStep * 180 / 10, 5);
		graphics.drawString("载入中...", (screenWidth - font.stringWidth("载入中...")) / 2,
				screenHeight - 30 - font.getHeight(), 0);
		switch (loadStep) {
		case 0:
			// Base tables must be restored before applyLevelDifficulty runs, because its changes
			// are relative to those base values.
			resetState();
			levelStart = true;
			playerState[2] = 0;
			applyLevelDifficulty();
			break;
		case 1:
			// Images load only on the first pass, while loading is true.
			if (loading) {
				uiBackImage = GraphicsUtil.loadImage("/images/uiBack.png");
				killActionImage = GraphicsUtil
						.loadImage("/images/killaction.png");
			}
			break;
		case 2:
			if (loading) {
				actorImage = GraphicsUtil.loadImage("/images/actor.png");
				actorWinImage = GraphicsUtil.loadImage("/images/actorWin.png");
				actorSmileImage = GraphicsUtil
						.loadImage("/images/actorsmile.png");
				actorDeadImage = GraphicsUtil
						.loadImage("/images/actorDead.png");
			}
			break;
		case 3:
			if (loading) {
				bullet1Image = GraphicsUtil.loadImage("/images/bullet1.png");
			}
			break;
		case 4:
			if (loading) {
				uiImage = GraphicsUtil.loadImage("/images/ui.png");
				propImage = GraphicsUtil.loadImage("/images/prop.png");
				flagImage = GraphicsUtil.loadImage("/images/fflag.png");
				bloodImage = GraphicsUtil.loadImage("/images/blood.png");
			}
			break;
		case 5:
			if (loading) {
				numberImage = GraphicsUtil.loadImage("/images/number.png");
				enemy1Image = GraphicsUtil.loadImage("/images/enemy1.png");
				enemy11Image = GraphicsUtil.loadImage("/images/enemy11.png");
				enemy2Image = GraphicsUtil.loadImage("/images/enemy2.png");
				enemy3Image = GraphicsUtil.loadImage("/images/enemy3.png");
				enemy4Image = GraphicsUtil.loadImage("/images/enemy4.png");
			}
			break;
		case 6:
			if (loading) {
				enemyDeadImage = GraphicsUtil.loadImage("/images/enemydead.png");
				restImage = GraphicsUtil.loadImage("/images/rest.png");
				bossImage = GraphicsUtil.loadImage("/images/boss.png");
				fireImage = GraphicsUtil.loadImage("/images/fire.png");
				bossFireImage = GraphicsUtil.loadImage("/images/bossfire.png");
			}
			break;
		case 7:
			// Runs on every level regardless of the loading flag, because the background depends
			// on the level.
			loadLevelBackground();
			break;
		case 9:
			if (loading) {
				spyImage = GraphicsUtil.loadImage("/images/spy.png");
				bombImage = GraphicsUtil.loadImage("/images/bomb.png");
				explodeImage = GraphicsUtil.loadImage("/images/explode.png");
			}
			break;
		// Final stage: refills health and lives, enters play and starts the music.
		case 10:
			playerState[0] = 6;
			lives = 3;
			screen = 103;
			canAct = true;
			// Set to -1 so that the increment below leaves 0 for the next load.
			loadStep = -1;
			loading = false;
			playMusic();
			break;
		}
		loadStep += 1;
	}

	/**
	 * Revives the player in the current level: level and score are kept, health and grenades are
	 * refilled, and resetState empties the board and restarts the timer through levelStart.
	 */
	private void restartGame() {
		playerState[0] = 6;
		playerState[1] = 4;
		playerState[2] = 0;
		resetState();
		playerState[0] = 6;
		lives = 3;
		screen = 103;
		canAct = true;
	}

	/**
	 * Levels 2-9 have their own background; level 1, level 10 and any other level use the default
	 * image.
	 */
	private void loadLevelBackground() {
		background = null;
		switch (this.level) {
		case 0:
		case 1:
		case 10:
		default:
			this.background = GraphicsUtil.loadImage("/images/gameback.png");
			break;
		case 2:
			this.background = GraphicsUtil.loadImage("/images/gameback2.png");
			break;
		case 3:
			this.background = GraphicsUtil.loadImage("/images/gameback3.png");
			break;
		case 4:
			this.background = GraphicsUtil.loadImage("/images/gameback4.png");
			break;
		case 5:
			this.background = GraphicsUtil.loadImage("/images/gameback5.png");
			break;
		case 6:
			this.background = GraphicsUtil.loadImage("/images/gameback6.png");
			break;
		case 7:
			this.background = GraphicsUtil.loadImage("/images/gameback7.png");
			break;
		case 8:
			this.background = GraphicsUtil.loadImage("/images/gameback8.png");
			break;
		case 9:
			this.background = GraphicsUtil.loadImage("/images/gameback9.png");
			break;
		}
	}

	/**
	 * Creates the player on first use.
	 */
	private MusicPlayer getMusicPlayer() {
		if (musicPlayer == null) {
			musicPlayer = new MusicPlayer();
		}
		return musicPlayer;
	}

	/**
	 * Does nothing while sound is off; otherwise hands the "start" track and -1 to the player.
	 */
	public void playMusic() {
		if (!soundOn)
			return;
		getMusicPlayer().play("start", -1);
	}

	private void stopMusic() {
		if (!soundOn)
			return;
		getMusicPlayer().stop();
	}

	/**
	 * Each call is one game frame. A shown message replaces all drawing, and an open prompt
	 * replaces the screen's content, so the game does not advance while either is up.
	 */
	public void paint(Graphics graphics) {
		graphics.setFont(font);

		if (Dialog.isMessageShown()) {
			graphics.drawImage(background, 0, 0, 0);
			Dialog.paintMessage(graphics);
			return;
		}
		if (!Dialog.isPrompting()) {
			switch (screen) {
			case 0:
				menu.paint(graphics);
				break;
			case 103:
				drawBackground(graphics);
				if (spyActive) {
					drawSpyPlane(graphics);
				}
				// First play frame of the level: stamps the start and restarts the countdown.
				if (levelStart) {
					levelStart = false;
					startTime = now();
					minutes = 1;
					seconds = 0;
					timerDirty = true;
				}
				// Re-reads the elapsed whole second after a tick, so the tick below fires once per
				// second.
				if (timerDirty) {
					lastSecond = (now() - pauseTime - startTime) / 1000L;
					timerDirty = false;
				}
				// Example: startTime is t. At t+1000 the elapsed second 1 differs from lastSecond
				// 0, so 1:00 becomes 0:59 and timerDirty is set; the next frame stores lastSecond
				// = 1. The countdown stops at 0:00.
				if (((now() - pauseTime - startTime) / 1000L != lastSecond)
						&& (minutes != 0 || seconds != 0)) {
					timerDirty = true;
					if (seconds == 0) {
						minutes -= 1;
						seconds = 59;
					} else {
						seconds -= 1;
					}
				}
				// When time runs out, an ordinary level (not a multiple of 5) is cleared. A boss
				// level clears the ordinary enemies once, holds spawning, and when the board is
				// empty lets bosses spawn instead.
				if (minutes <= 0 && seconds <= 0) {
					if (level % 5 != 0) {
						clearEnemies();
						screen = 117;
						canAct = false;
						for (int index = 0; index <= 3; index++) {
							clearBullet(index);
						}
						spawnStopped = false;
						phase = 0;
					} else {
						movePattern = 2;
						if (phase == 0) {
							clearEnemies();
							spawnHold = true;
							phase = 1;
						}
						// Boss setup: range 1 and base 5 make every spawn a type 5, and the limit
						// of level/5 allows one boss on level 5 and two on level 10.
						if (enemyCount == 0) {
							spawnHold = false;
							// Level 5 uses row 2 only and level 11 uses rows 1-3; other boss
							// levels keep their current rows.
							switch (level) {
							case 5:
								rowFrom = 2;
								rowTo = 2;
								break;
							case 11:
								rowFrom = 1;
								rowTo = 3;
								break;
							}
							spawnLimit = level / 5;
							spawnRange = 1;
							spawnBase = 5;
						}
					}
				}
				// Spawning and movement come before drawing, so each enemy is drawn at its new
				// position.
				updateEnemies();
				needsDraw = true;
				drawEnemies(graphics);
				drawBullets(graphics);
				// The spy plane launches when the clock reads 0:45 or 0:20; the check runs on
				// every frame of that second, so spyDropX is rolled again each of those frames.
				if (minutes * 60 + seconds == 45
						|| minutes * 60 + seconds == 20) {
					spyActive = true;
					spyHasBomb = true;
					spyDropX = (Math.abs(random.nextInt()) % 80) + 35;
				}
				drawHud(graphics);
				drawStatus(graphics);
				drawExplosion(graphics);
				drawBossFire(graphics);
				graphics.setColor(0xFF0000);
				graphics.drawString("菜单", 2, screenHeight - GraphicsUtil.font.getHeight(),
						0);
				graphics.drawString("更多", 238 - GraphicsUtil.font.stringWidth("更多"), screenHeight - GraphicsUtil.font
						.getHeight(), 0);

				Dialog.paintOverlay(graphics);
				break;
			case 114:
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				// Shows the game-over image for 50 frames (about 5 s at runLoop's pace), loading
				// it on demand and releasing it afterwards.
				if (endTick <= 50) {
					endTick += 1;
					if (gameOverImage == null) {
						gameOverImage = GraphicsUtil
								.loadImage("/images/gameover.png");
					}
					graphics.drawImage(gameOverImage, 0, 0, 0);
				} else {
					Dialog.dismiss();
					gameOverImage = null;
					endTick = 1;
				}
				break;
			case 115:
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				// After 50 frames of the win image, returns to the main menu, which also saves the
				// high score.
				if (endTick <= 50) {
					endTick += 1;
					if (gameWinImage == null) {
						gameWinImage = GraphicsUtil
								.loadImage("/images/gamewin.png");
					}
					graphics.drawImage(gameWinImage, 0, 0, 0);
				} else {
					gameWinImage = null;
					endTick = 1;
					changeScreen("主菜单");
				}
				break;
			case 117:
				drawBackground(graphics);
				// Alternates two 19x38 win poses, the first on winFrame 1-2 and the second on 3-4.
				if (winFrame <= 2) {
					drawClipped(graphics, playerX, playerY, actorWinImage, 0, 0,
							19, 38);
					winFrame += 1;
				} else if (winFrame > 2) {
					drawClipped(graphics, playerX, playerY, actorWinImage, 19,
							0, 19, 38);
					winFrame += 1;
					if (winFrame == 5) {
						winFrame = 1;
					}
				}
				graphics.drawImage(actorSmileImage, playerX - 18, playerY - 28,
						0);

				drawHud(graphics);
				drawStatus(graphics);

				// After 50 frames, level 10 or above goes to the final win screen; otherwise the
				// next level loads through screen 118, which with loading false only resets data
				// and reloads the background.
				if (winTick >= 50) {
					winTick = 1;
					pauseTime = 0;
					if (level >= 10) {
						screen = 115;
					} else {
						level += 1;
						screen = 118;
					}
				} else {
					winTick += 1;
				}
				break;
			case 118:
				drawLoading(graphics);
				break;
			}
		} else {
			Dialog.paintPrompt(graphics);
		}
	}

	/**
	 * Set when the countdown ticks or a level starts, so the next frame recomputes lastSecond.
	 */
	private boolean timerDirty = true;

	/**
	 * Reads the stored score table and replaces entry 4 only when the current score is higher; it
	 * needs load to return at least five entries.
	 */
	private void saveScore() {
		ScoreStore store = new ScoreStore();
		int[] scores = store.load();
		if (scores[4] < score) {
			scores[4] = score;
			store.save(scores);
		}
	}

	/**
	 * Zeroes columns 0-10 of rows rowFrom..rowTo and sets enemyCount to 0 outright rather than
	 * counting down.
	 */
	private void clearEnemies() {
		for (int slot = rowFrom; slot <= rowTo; slot++) {
			for (int index = 0; index <= 10; index++) {
				enemies[slot][index] = 0;
			}
		}
		enemyCount = 0;
	}

	private void drawBackground(Graphics graphics) {
		graphics.drawImage(background, shakeOffset, 0, 0);
	}

	/**
	 * Digits, '#' and the soft keys -6 and -7 pass through as raw codes; any other key becomes its
	 * MIDP game action. MIDP game-action values (UP, LEFT, FIRE and the rest) are small integers
	 * that do not collide with the character codes of '0' to '9', so the switches can mix both
	 * kinds.
	 */
	private int mapKey(int keyCode) {
		if ((keyCode >= '0' && keyCode <= '9') || keyCode == '#') {
			return keyCode;
		}
		if (keyCode == -6 || keyCode == -7) {
			return keyCode;
		}
		return getGameAction(keyCode);
	}

	/**
	 * Uses strict comparisons, so a touch on a button's border line does not count.
	 */
	private boolean inRect(int x, int y, int left, int top, int width, int height) {
		return x > left && x < left + width && y > top && y < top + height;
	}

	/**
	 * Maps touches on the two soft-key areas to the soft-key codes and ignores touches elsewhere.
	 */
	public void pointerReleased(int x, int y) {
		if (inRect(x, y, leftButtonX, buttonY, buttonWidth, buttonHeight)) {
			keyPressed(-6);
		} else if (inRect(x, y, rightButtonX, buttonY, buttonWidth, buttonHeight)) {
			keyPressed(-7);
		}
	}

	public void keyPressed(int keyCode) {
		int action = mapKey(keyCode);
		// While a message is shown, every key goes to Dialog. The left soft key or code 8 first
		// calls showPrompt with type 4 when the prompt mode is 0.
		if (Dialog.isMessageShown()) {
			switch (action) {
			case -6:
			case '\b':
				switch (Dialog.getPromptMode()) {
				case 0:
					Dialog.showPrompt(Dialog.promptMode, (byte) 4);
					Dialog.handleKey(action);
					return;
				default:
					Dialog.handleKey(action);
					return;
				}
			}
			Dialog.handleKey(action);
			return;
		}
		// Prompt results: 1 or 4 record the level and skip to the level-cleared screen, 2 revives
		// through restartGame, and -1 returns to the main menu from the game-over screen. Dialogs
		// of type 3 fall through to normal key handling.
		if (Dialog.isPrompting()) {
			if (Dialog.dialogType != 3) {
				byte result = Dialog.pressKey(action);
				if (result == 1 || 4 == result) {
					// Stores the key "level" followed by the level number, with the number as a
					// string for its value.
					Dialog
							.storeValue("level" + level,
									new StringBuffer().append("").append(level)
											.toString());
					clearEnemies();
					screen = 117;
					canAct = false;
					for (int slot = 0; slot <= 3; slot++) {
						clearBullet(slot);
					}
					spawnStopped = false;
					phase = 0;
					Dialog.showMessage(new String[] { "结果：进入下一关" },
							(byte) 7);
				} else if (result == 2) {
					restartGame();
					Dialog.showMessage(new String[] { "结果：复活成功" },
							(byte) 7);
				} else if (result == -1) {
					if (screen == 114) {
						changeScreen("主菜单");
					}
				}
				repaint();
				return;
			}
		}
		switch (screen) {
		case 0:
			menu.keyPressed(action);
			break;
		case 103:
			// The right soft key shows a message; the left one opens the game menu, which also
			// stops the music.
			if (action == -7) {
				Dialog.showMessage(new String[] { "快速过关" });
			} else if (action == -6) {
				changeScreen("游戏菜单");
			} else {
				switch (action) {
				case '5':
				case FIRE:
					// Combo timing: the first press stamps lastTime and stays step 1. A second
					// press 20 to 1000 ms later makes step 2, and a press more than 1000 ms after
					// the stamp starts over at step 1. Example: presses at 0 ms and 300 ms give
					// steps 1 then 2, and the next press drops back to 1 and starts a new combo.
					if (canAct) {
						canAct = true;
						if (attackStep == 2) {
							attackStep = 1;
						}
						if (tapReady && attackStep == 1) {
							lastTime = now();
							tapReady = false;
						}
						currentTime = now();
						if (currentTime - lastTime >= 20L && currentTime - lastTime <= 1000L) {
							tapReady = true;
							attackStep += 1;
							if (attackStep == 2) {
								lastTime = now();
							}
						} else if (currentTime - lastTime > 1000L) {
							tapReady = true;
							attackStep = 1;
						}
						// Melee hit test per row: the player's feet (playerY+35) must lie within
						// 12 px of that row's ground line at y = row*60+100, and playerX must lie
						// inside the enemy's x span from enemyWidth. For row 1 the line is 160, so
						// feet at 148-172 qualify. A hit costs 1 health and sets the hurt action
						// unless the enemy is already dying.
						for (int slot = 0; slot <= 3; slot++) {
							if (playerY + 35 >= (slot * 60 + 100) - 12
									&& playerY + 35 <= (slot * 60 + 100) + 12
									&& playerX >= enemies[slot][3]
									&& playerX <= enemies[slot][3]
											+ enemyWidth(enemies[slot][0])) {
								if (enemies[slot][4] != 3) {
									enemies[slot][1] -= 1;
									enemies[slot][4] = 2;
								}
								if (attackStep == 2) {
									enemies[slot][3] -= 1;
								}
							}
							// The circling boss is tested against its stored y in column 12 and a
							// fixed 69-px width instead of the row line.
							if (enemies[slot][0] == 5
									&& movePattern == 1
									&& playerY + 35 >= enemies[slot][12]
									&& playerY <= enemies[slot][12] + 38
									&& playerX - 5 > enemies[slot][3]
									&& playerX <= enemies[slot][3] + 69) {
								if (enemies[slot][4] != 3) {
									enemies[slot][1] -= 1;
									enemies[slot][4] = 2;
								}
								if (attackStep == 2) {
									enemies[slot][3] -= 1;
								}
							}
						}
						// Plays the melee pose; the swing also nudges the player 1 px left unless
						// the player is at the left edge.
						playerState[2] = 5;
						if (playerX > 1) {
							playerX -= 1;
						}
					}
					break;
				case '1':
					// Spends one grenade and starts the flame attack, only when a grenade is left
					// and the player can act.
					if (playerState[1] >= 1) {
						if (canAct) {
							playerState[1] -= 1;
							playerState[2] = 6;
						}
					}
					break;
				case '3':
					// The full-kill and barrage keys work only while their item is held, and they
					// do not check canAct.
					if (hasFullKill) {
						playerState[2] = 7;
						hasFullKill = false;
						animTick = 1;
					}
					break;
				case '7':
					if (hasBarrage) {
						playerState[2] = 11;
						hasBarrage = false;
						animTick = 1;
					}
					break;
				// Direction keys set a movement state; drawPlayer moves the player every frame
				// until the key is released.
				case '2':
				case UP:
					if (canAct) {
						playerState[2] = 1;
					}
					break;
				case '8':
				case DOWN:
					if (canAct) {
						playerState[2] = 2;
					}
					break;
				case '4':
				case LEFT:
					if (canAct) {
						playerState[2] = 3;
					}
					break;
				case '6':
				case RIGHT:
					if (canAct) {
						playerState[2] = 4;
					}
					break;
				}
			}
		}
	}

	/**
	 * Releasing a direction key returns to idle only from a movement state, so a release during an
	 * attack, hit, freeze or special attack does not cancel it.
	 */
	public void keyReleased(int keyCode) {
		int action = mapKey(keyCode);
		if (screen == 103) {
			switch (action) {
			case '2':
			case UP:
			case '4':
			case LEFT:
			case '6':
			case RIGHT:
			case '8':
			case DOWN:
				if (playerState[2] != 1 && playerState[2] != 2
						&& playerState[2] != 3 && playerState[2] != 4) {
					break;
				}
				playerState[2] = 0;
				break;
			}
		}
	}

	/**
	 * Carries out the player's logic state for this frame; movement is applied before drawing, and
	 * drawPlayerMove undoes any step that leaves the play area.
	 */
	private void drawPlayer(Graphics graphics) {
		switch (playerState[2]) {
		case 0:
			drawClipped(graphics, playerX, playerY, actorImage, 0, 0, 36, 35);
			break;
		case 1:
			playerY -= stepY;
			drawPlayerMove(graphics);
			break;
		case 2:
			playerY += stepY;
			drawPlayerMove(graphics);
			break;
		case 3:
			playerX -= stepX;
			drawPlayerMove(graphics);
			break;
		case 4:
			playerX += stepX;
			drawPlayerMove(graphics);
			break;
		case 5:
			// Shows the first-hit or second-hit pose for attackFrames frames, then returns to
			// idle.
			if (attackStep == 1 && animFrame <= attackFrames) {
				GraphicsUtil.drawImageClipped(graphics, actorImage, playerX,
						playerY - 2, 73, 35, 36, 35);
				animFrame += 1;
				if (animFrame == attackFrames + 1) {
					animFrame = 1;
					playerState[2] = 0;
				}
			} else if (attackStep == 2 && animFrame <= attackFrames) {
				drawClipped(graphics, playerX, playerY, actorImage, 37, 35, 36,
						35);
				animFrame += 1;
				if (animFrame == attackFrames + 1) {
					animFrame = 1;
					playerState[2] = 0;
				}
			}
			break;
		// Grenade flame: after the wind-up, an 85x46 flame moves left 10 px per frame from the
		// right edge through three sprite frames. The first enemy in the player's row whose x to
		// x+19 covers the flame front (its x+10) loses 6 health and ends the attack; otherwise the
		// attack ends after 23 frames.
		case 6:
			drawKillAction(graphics);
			if (animDone) {
				if (animTick < 24) {
					switch (flameFrame) {
					case 1:
						drawClipped(graphics,
								screenWidth - animTick * 10,
								playerY - 10, bullet1Image, 0, 0, 85, 46);
						break;
					case 2:
						drawClipped(graphics,
								screenWidth - animTick * 10,
								playerY - 10, bullet1Image, 0, 46, 85, 46);
						break;
					case 3:
						drawClipped(graphics,
								screenWidth - animTick * 10,
								playerY - 10, bullet1Image, 0, 92, 85, 46);
						break;
					}
					if (flameFrame < 3) {
						flameFrame += 1;
					} else {
						flameFrame = 1;
					}
					animTick += 1;
					for (int slot = 0; slot <= 3; slot++) {
						if (playerY + 35 >= (slot * 60 + 100) - 12
								&& playerY + 35 <= (slot * 60 + 100) + 12
								&& (screenWidth - animTick * 10 + 10) <= enemies[slot][3] + 19
								&& (screenWidth - animTick * 10 + 10) >= enemies[slot][3]) {
							enemies[slot][1] -= 6;
							enemies[slot][4] = 2;
							animTick = 1;
							playerState[2] = 0;
							animDone = false;
							canAct = true;
						}
					}
				} else {
					animTick = 1;
					playerState[2] = 0;
					animDone = false;
					canAct = true;
					flameFrame = 1;
				}
			}

			break;
		// Full kill: after the wind-up, two images slide left for 23 frames, loaded on demand and
		// released at the end. Then every row's enemy that is not type 5 or 6 drops to 0 health,
		// types 5 and 6 lose 10, and all four rows are put in the hurt action.
		case 7:
			drawKillAction(graphics);
			if (animDone) {
				if (animTick < 24) {
					try {
						if (fullKill1Image == null) {
							fullKill1Image = GraphicsUtil
									.loadImage("/images/fullkill1.png");
						}
						if (fullKill2Image == null) {
							fullKill2Image = GraphicsUtil
									.loadImage("/images/fullkill2.png");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					graphics.drawImage(fullKill1Image, screenWidth - 10
							* animTick, 0, 0);
					graphics.drawImage(fullKill2Image, screenWidth - 10
							* animTick, 104, 0);
					animTick += 1;
				} else {
					for (int index = 0; index <= 3; index++) {
						if (enemies[index][0] != 5 && enemies[index][0] != 6) {
							enemies[index][1] = 0;
						} else {
							enemies[index][1] -= 10;
						}
						enemies[index][4] = 2;
					}
					animTick = 1;
					playerState[2] = 0;
					animDone = false;
					canAct = true;
					fullKill1Image = null;
					fullKill2Image = null;
				}
			}

			break;
		// Hit reaction lasts one frame: it draws the idle pose 10 px to the right except on every
		// third blink frame, then moves to dying if health is gone or back to idle.
		case 8:
			canAct = true;
			if (animTick != 1) {
				animTick = 1;
			}
			if (blinkFrame < 3) {
				drawClipped(graphics, playerX + 10, playerY, actorImage, 0, 0,
						36, 35);
			}
			blinkFrame += 1;
			if (blinkFrame == 4) {
				blinkFrame = 1;
			}
			if (playerState[0] <= 0) {
				canAct = false;
				playerState[2] = 9;
			} else {
				playerState[2] = 0;
			}
			break;
		// Death plays deadFrame 1 to 6; frames 4 and 6 draw nothing, which makes the body flicker.
		// At 7 it switches to the game-over screen.
		case 9:
			switch (deadFrame) {
			case 1:
				drawClipped(graphics, playerX, playerY + 14, actorDeadImage, 0,
						0, 32, 21);
				break;
			case 2:
				drawClipped(graphics, playerX, playerY + 14, actorDeadImage, 32,
						0, 32, 21);
				break;
			case 3:
				drawClipped(graphics, playerX, playerY + 14, actorDeadImage, 64,
						0, 32, 21);
				break;
			case 5:
				drawClipped(graphics, playerX + 10, playerY + 14, actorDeadImage,
						64, 0, 32, 21);
				break;
			}
			deadFrame += 1;
			if (deadFrame == 7) {
				screen = 114;
				deadFrame = 1;
			}
			break;
		// Frozen: the idle pose is shown and actions stay disabled until 4000 ms after freezeTime,
		// then control returns.
		case 10:
			if (animTick != 1) {
				animTick = 1;
			}
			if (now() - freezeTime >= 4000L) {
				playerState[2] = 0;
				drawClipped(graphics, playerX, playerY, actorImage, 0, 0, 36,
						35);
				firstFreeze = true;
				canAct = true;
			} else {
				drawClipped(graphics, playerX, playerY, actorImage, 0, 0, 36,
						35);
			}
			break;
		// Barrage: after the wind-up, six 62x29 shots at y 30, 60, ..., 180 slide left for 23
		// frames, with bullet2 loaded on demand. It ends with the same damage sweep as the full
		// kill and releases the image.
		case 11:
			drawKillAction(graphics);
			if (animDone) {
				if (bullet2Image == null) {
					bullet2Image = GraphicsUtil.loadImage("/images/bullet2.png");
				}
				if (animTick < 24) {
					switch (flameFrame) {
					case 1:
						for (int index = 0; index < 6; index++) {
							drawClipped(graphics,
									screenWidth - animTick * 10,
									30 + index * 30, bullet2Image, 0, 0, 62, 29);
						}
						flameFrame += 1;
						break;
					case 2:
						for (int index = 0; index < 6; index++) {
							drawClipped(graphics,
									screenWidth - animTick * 10,
									30 + index * 30, bullet2Image, 62, 0, 62, 29);
						}
						flameFrame += 1;
						break;
					case 3:
						for (int index = 0; index < 6; index++) {
							drawClipped(graphics,
									screenWidth - animTick * 10,
									30 + index * 30, bullet2Image, 136, 0, 62, 29);
						}
						flameFrame += 1;
						break;
					}
					if (flameFrame == 4) {
						flameFrame = 1;
					}
					animTick += 1;
				} else {
					for (int index = 0; index <= 3; index++) {
						if (enemies[index][0] != 5 && enemies[index][0] != 6) {
							enemies[index][1] = 0;
						} else {
							enemies[index][1] -= 10;
						}
						enemies[index][4] = 2;
					}
					animTick = 1;
					playerState[2] = 0;
					animDone = false;
					canAct = true;
					flameFrame = 1;
					bullet2Image = null;
				}
			}

			break;
		}
	}

	/**
	 * Shared wind-up for states 6, 7 and 11. It disables actions, draws the win pose and steps a
	 * 31x30 effect through four frames (the first held for two calls), then on the sixth call sets
	 * animDone and restarts the cycle. The callers keep calling it while their projectile moves,
	 * so the effect loops until the attack ends.
	 */
	private void drawKillAction(Graphics graphics) {
		canAct = false;
		drawClipped(graphics, playerX, playerY, actorWinImage, 0, 0, 19, 38);
		if (actionFrame < 2) {
			drawClipped(graphics, playerX, playerY - 10, killActionImage, 0, 0, 31,
					30);
			actionFrame += 1;
		} else if (actionFrame < 3) {
			drawClipped(graphics, playerX, playerY - 10, killActionImage, 31, 0, 31,
					30);
			actionFrame += 1;
		} else if (actionFrame < 4) {
			drawClipped(graphics, playerX, playerY - 10, killActionImage, 62, 0, 31,
					30);
			actionFrame += 1;
		} else if (actionFrame < 5) {
			drawClipped(graphics, playerX, playerY - 10, killActionImage, 93, 0, 31,
					30);
			actionFrame += 1;
		} else if (actionFrame == 5) {
			actionFrame = 0;
			animDone = true;
		}
	}

	/**
	 * Validates the step drawPlayer already applied: y must stay between 29 and 286 and x between
	 * -4 and 179. Outside that range the step is undone and the state returns to idle, so a held
	 * key stops at the edge.
	 */
	private void drawPlayerMove(Graphics graphics) {
		if (playerY > 28 && playerY < 287 && playerX > -5 && playerX < 180) {
			switch (moveFrame) {
			case 0:
				drawClipped(graphics, playerX, playerY, actorImage, 0, 0, 36, 35);
				break;
			case 1:
				drawClipped(graphics, playerX, playerY, actorImage, 36, 0, 36, 35);
				break;
			case 2:
				drawClipped(graphics, playerX, playerY, actorImage, 72, 0, 36, 35);
				break;
			case 3:
				drawClipped(graphics, playerX, playerY, actorImage, 108, 0, 36,
						35);
				break;
			}
			moveFrame += 1;
			if (moveFrame == 4) {
				moveFrame = 0;
			}
		} else {
			// 超出边界时撤回本次移动
			switch (playerState[2]) {
			case 1:
				playerY += stepY;
				break;
			case 2:
				playerY -= stepY;
				break;
			case 3:
				playerX += stepX;
				break;
			case 4:
				playerX -= stepX;
				break;
			}
			playerState[2] = 0;
			drawClipped(graphics, playerX, playerY, actorImage, 0, 0, 36, 35);
		}
	}

	/**
	 * Draws rows 0 to 3 in order, advancing each enemy's frame counters and resolving its attacks.
	 * After each row it draws the dropped item and the player when their feet fall in that row, so
	 * things lower on screen overlap those above.
	 */
	private void drawEnemies(Graphics graphics) {
		for (int row = 0; row <= 3; row++) {
			// A player whose feet are above the first row line is drawn before row 0.
			if (row == 0
					&& playerY + 29 - 100 < 0) {
				if (needsDraw) {
					drawPlayer(graphics);
					needsDraw = false;
				}
			}
			// Types 1 to 4 share one flow. Walking cycles four frames; every [10] completed cycles
			// the enemy checks for an attack; the attack resolves damage. Hurt shows two frames,
			// then goes to dying if health is at or below 0, otherwise back to walking. Dying
			// plays 14 frames, then drops an item, adds score and frees the row.
			switch (enemies[row][0]) {
			case 1:
				// Type 1 attack: one frame, then a hit if the player's feet are in the row band
				// and the x ranges overlap, costing 1 health.
				if (enemies[row][4] == 1) {
					if (enemies[row][7] <= 2) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy4Image, 99, 35, 33, 35);
						enemies[row][7] += 1;
						if (enemies[row][7] == 2) {
							enemies[row][7] = 1;
							enemies[row][4] = 0;
							if (playerY + 35 >= (row * 60 + 100) - 12
									&& playerY + 35 <= (row * 60 + 100) + 12
									&& enemies[row][3] + enemyWidth(enemies[row][0]) - 4 >= playerX
									&& enemies[row][3] - 10 <= playerX
											+ 19) {
								playerState[2] = 8;
								if (!godMode) {
									playerState[0] -= 1;
								}
							}
						}
					}
				} else if (enemies[row][4] == 2) {
					if (enemies[row][7] != 1) {
						enemies[row][7] = 1;
					}
					if (enemies[row][8] <= 2) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy4Image, 0, 0, 33, 35);
						enemies[row][8] += 1;
						if (enemies[row][8] == 3) {
							enemies[row][8] = 1;
							if (enemies[row][1] <= 0) {
								enemies[row][4] = 3;
							} else {
								enemies[row][4] = 0;
							}
						}
					}
				} else if (enemies[row][4] == 3) {
					if (enemies[row][8] <= 4) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy4Image, 0, 0, 33, 35);
					}
					switch (enemies[row][8]) {
					case 1:
						drawClipped(graphics, enemies[row][3] + 2, row * 60
								+ 100 - 55, enemyDeadImage, 0, 0, 14, 56);
						break;
					case 2:
						drawClipped(graphics, enemies[row][3] - 5, row * 60
								+ 100 - 55, enemyDeadImage, 14, 0, 30, 56);
						break;
					case 3:
						drawClipped(graphics, enemies[row][3] - 12, row * 60
								+ 100 - 55, enemyDeadImage, 44, 0, 44, 56);
						break;
					case 4:
						drawClipped(graphics, enemies[row][3] - 19, row * 60
								+ 100 - 55, enemyDeadImage, 88, 0, 58, 56);
						break;
					case 5:
					case 6:
					case 7:
						drawClipped(graphics, enemies[row][3] - 5, row * 60
								+ 100 - 35, enemy4Image, 0, 35, 33, 35);
						break;
					case 8:
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy4Image, 33, 35, 33, 35);
						break;
					case 9:
					case 11:
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy4Image, 66, 35, 33, 35);
						break;
					}
					// When the death counter reaches 15, the drop is placed where the enemy stood,
					// with landing y equal to start y so it settles at once, and with a random
					// kind from 1 to 10.
					enemies[row][8] += 1;
					if (enemies[row][8] == 15) {
						enemies[row][8] = 1;

						itemActive = true;
						itemData[0] = enemies[row][3];
						itemData[1] = row * 60 + 100 - 35;
						itemData[3] = row * 60 + 100 - 35;
						itemData[4] = Math.abs(random.nextInt()) % 10 + 1;
						score += enemies[row][2];
						clearEnemy(row);

					}
				} else if (enemies[row][6] == 1) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy4Image, 0, 0, 33, 35);
					enemies[row][6] += 1;
				} else if (enemies[row][6] == 2) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy4Image, 33, 0, 33, 35);
					enemies[row][6] += 1;
				} else if (enemies[row][6] == 3) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy4Image, 66, 0, 33, 35);
					enemies[row][6] += 1;
				} else {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy4Image, 99, 0, 33, 35);
					enemies[row][6] = 1;
					enemies[row][9] += 1;
					// [9] starts at 1 and rises once per cycle, so a cooldown of 9 gives an attack
					// check every 8 cycles, or 32 frames. The attack starts only if the player's
					// feet are in the row band and playerX lies within x-26 to x+46.
					if (enemies[row][9] == enemies[row][10]) {
						enemies[row][9] = 1;
						if (playerY + 35 >= (row * 60 + 100) - 12
								&& playerY + 35 <= (row * 60 + 100) + 12
								&& playerX + 19 + 7 >= enemies[row][3]
								&& playerX <= enemies[row][3] + 14 + 32) {
							enemies[row][4] = 1;
						}
					}
				}
				break;
			// Type 2 fires a three-stage shot that reaches further each frame. The player in the
			// row band is hit when playerX lies between the enemy x and x+89, x+111 or x+121 for
			// stages 1 to 3, and a hit ends the attack at once.
			case 2:
				if (enemies[row][4] == 1) {
					if (bullet3Image == null) {
						bullet3Image = GraphicsUtil.loadImage("/images/bullet3.png");
					}
					if (enemies[row][7] <= 3) {
						drawClipped(graphics, enemies[row][3] + 3, row * 60 + 100
								- 35, enemy2Image, 87, 35, 29, 35);
						if (enemies[row][7] == 1) {
							drawClipped(graphics, enemies[row][3] + 3, row * 60 + 100
									- 35, bullet3Image, 142, 0, 57, 29);
							enemies[row][7] += 1;
						} else if (enemies[row][7] == 2) {
							drawClipped(graphics, enemies[row][3] + 13,
									row * 60 + 100 - 35, bullet3Image, 69, 0, 69,
									29);
							enemies[row][7] += 1;
						} else if (enemies[row][7] == 3) {
							drawClipped(graphics, enemies[row][3] + 23,
									row * 60 + 100 - 35, bullet3Image, 0, 0, 69,
									29);
							enemies[row][7] += 1;
						}
					} else {
						enemies[row][7] = 1;
						enemies[row][4] = 0;
					}
					if (enemies[row][4] == 1 && playerY + 35 >= (row * 60 + 100) - 12
							&& playerY + 35 <= (row * 60 + 100) + 12) {
						if (enemies[row][7] == 1) {
							if (enemies[row][3] + 60
									+ 29 >= playerX
									&& enemies[row][3] <= playerX) {
								playerState[2] = 8;
								if (!godMode) {
									playerState[0] -= 1;
								}
								enemies[row][7] = 1;
								enemies[row][4] = 0;
							}
						} else if (enemies[row][7] == 2) {
							if (enemies[row][3] + 82
									+ 29 >= playerX
									&& enemies[row][3] <= playerX) {
								playerState[2] = 8;
								if (!godMode) {
									playerState[0] -= 1;
								}
								enemies[row][7] = 1;
								enemies[row][4] = 0;
							}
						} else if (enemies[row][7] == 3) {
							if (enemies[row][3] + 92
									+ 29 >= playerX
									&& enemies[row][3] <= playerX) {
								playerState[2] = 8;
								if (!godMode) {
									playerState[0] -= 1;
								}
								enemies[row][7] = 1;
								enemies[row][4] = 0;
							}
						}
					}
				} else if (enemies[row][4] == 2) {
					if (enemies[row][7] != 1) {
						enemies[row][7] = 1;
					}
					if (enemies[row][8] <= 2) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy2Image, 0, 0, 29, 35);
						enemies[row][8] += 1;
						if (enemies[row][8] == 3) {
							enemies[row][8] = 1;
							if (enemies[row][1] <= 0) {
								enemies[row][4] = 3;
							} else {
								enemies[row][4] = 0;
							}
						}
					}
				} else if (enemies[row][4] == 3) {
					if (enemies[row][8] <= 4) {
						drawClipped(graphics, enemies[row][3] - 2, row * 60 + 100
								- 35, enemy2Image, 0, 0, 29, 35);
					}
					switch (enemies[row][8]) {
					case 1:
						drawClipped(graphics, enemies[row][3] + 2, row * 60
								+ 100 - 55, enemyDeadImage, 0, 0, 14, 56);
						break;
					case 2:
						drawClipped(graphics, enemies[row][3] - 5, row * 60
								+ 100 - 55, enemyDeadImage, 14, 0, 30, 56);
						break;
					case 3:
						drawClipped(graphics, enemies[row][3] - 12, row * 60
								+ 100 - 55, enemyDeadImage, 44, 0, 44, 56);
						break;
					case 4:
						drawClipped(graphics, enemies[row][3] - 19, row * 60
								+ 100 - 55, enemyDeadImage, 88, 0, 58, 56);
						break;
					case 5:
					case 6:
					case 7:
						drawClipped(graphics, enemies[row][3] - 5, row * 60
								+ 100 - 35, enemy2Image, 0, 35, 29, 35);
						break;
					case 8:
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy2Image, 29, 35, 29, 35);
						break;
					case 9:
					case 11:
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy2Image, 58, 35, 29, 35);
						break;
					}
					enemies[row][8] += 1;
					if (enemies[row][8] == 15) {
						enemies[row][8] = 1;

						itemActive = true;
						itemData[0] = enemies[row][3];
						itemData[1] = row * 60 + 100 - 35;
						itemData[3] = row * 60 + 100 - 35;
						itemData[4] = Math.abs(random.nextInt()) % 10 + 1;
						score += enemies[row][2];
						clearEnemy(row);

					}
				} else if (enemies[row][6] == 1) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy2Image, 0, 0, 29, 35);
					enemies[row][6] += 1;
				} else if (enemies[row][6] == 2) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy2Image, 29, 0, 29, 35);
					enemies[row][6] += 1;
				} else if (enemies[row][6] == 3) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy2Image, 58, 0, 29, 35);
					enemies[row][6] += 1;
				} else {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy2Image, 87, 0, 29, 35);
					enemies[row][6] = 1;
					enemies[row][9] += 1;
					if (enemies[row][9] == enemies[row][10]) {
						enemies[row][9] = 1;
						// Type 2 attacks from any distance whenever the player is in its row band
						// at x 211 or less.
						if (playerY + 35 >= (row * 60 + 100) - 12
								&& playerY + 35 <= (row * 60 + 100) + 12
								&& playerX <= 211) {
							enemies[row][4] = 1;
						}
					}
				}
				break;
			// Type 3 jumps: three frames descend from 57 to 46 to 35 px above the row line, and
			// the landing frame checks for a hit.
			case 3:
				if (enemies[row][4] == 1) {
					if (enemies[row][7] <= 1) {
						drawClipped(graphics, enemies[row][3] + 3, row * 60 + 100
								- 57, enemy11Image, 0, 0, 35, 45);
						enemies[row][7] += 1;
					} else if (enemies[row][7] <= 2) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 46,
								enemy11Image, 35, 0, 35, 45);
						enemies[row][7] += 1;
					} else if (enemies[row][7] <= 3) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy11Image, 35, 0, 35, 45);
						if (enemies[row][7] == 3) {
							enemies[row][7] = 1;
							enemies[row][4] = 0;
							if (playerY + 35 >= (row * 60 + 100) - 12
									&& playerY + 35 <= (row * 60 + 100) + 12
									&& enemies[row][3] + enemyWidth(enemies[row][0]) - 4 >= playerX
									&& enemies[row][3] <= playerX
											+ 19) {
								playerState[2] = 8;
								if (!godMode) {
									playerState[0] -= 1;
								}
							}
						}
					}
				} else if (enemies[row][4] == 2) {
					if (enemies[row][7] != 1) {
						enemies[row][7] = 1;
					}
					if (enemies[row][8] <= 2) {
						drawClipped(graphics, enemies[row][3] - 2, row * 60 + 100
								- 35, enemy1Image, 0, 0, 29, 35);
						enemies[row][8] += 1;
						if (enemies[row][8] == 3) {
							enemies[row][8] = 1;
							if (enemies[row][1] <= 0) {
								enemies[row][4] = 3;
							} else {
								enemies[row][4] = 0;
							}
						}
					}
				} else if (enemies[row][4] == 3) {
					if (enemies[row][8] <= 4) {
						drawClipped(graphics, enemies[row][3] - 2, row * 60 + 100
								- 35, enemy1Image, 0, 0, 29, 35);
					}
					switch (enemies[row][8]) {
					case 1:
						drawClipped(graphics, enemies[row][3] + 2, row * 60
								+ 100 - 55, enemyDeadImage, 0, 0, 14, 56);
						break;
					case 2:
						drawClipped(graphics, enemies[row][3] - 5, row * 60
								+ 100 - 55, enemyDeadImage, 14, 0, 30, 56);
						break;
					case 3:
						drawClipped(graphics, enemies[row][3] - 12, row * 60
								+ 100 - 55, enemyDeadImage, 44, 0, 44, 56);
						break;
					case 4:
						drawClipped(graphics, enemies[row][3] - 19, row * 60
								+ 100 - 55, enemyDeadImage, 88, 0, 58, 56);
						break;
					case 5:
					case 6:
					case 7:
						drawClipped(graphics, enemies[row][3] - 5, row * 60
								+ 100 - 35, enemy1Image, 0, 35, 29, 35);
						break;
					case 8:
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy1Image, 29, 35, 29, 35);
						break;
					case 9:
					case 11:
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy1Image, 58, 35, 29, 35);
						break;
					}
					enemies[row][8] += 1;
					if (enemies[row][8] == 15) {
						enemies[row][8] = 1;

						itemActive = true;
						itemData[0] = enemies[row][3];
						itemData[1] = row * 60 + 100 - 35;
						itemData[3] = row * 60 + 100 - 35;
						itemData[4] = Math.abs(random.nextInt()) % 10 + 1;
						score += enemies[row][2];
						clearEnemy(row);

					}
				} else if (enemies[row][6] == 1) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy1Image, 0, 0, 29, 35);
					enemies[row][6] += 1;
				} else if (enemies[row][6] == 2) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy1Image, 29, 0, 29, 35);
					enemies[row][6] += 1;
				} else if (enemies[row][6] == 3) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy1Image, 58, 0, 29, 35);
					enemies[row][6] += 1;
				} else {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy1Image, 87, 0, 29, 35);
					enemies[row][6] = 1;
					enemies[row][9] += 1;
					if (enemies[row][9] == enemies[row][10]) {
						enemies[row][9] = 1;
						if (playerY + 35 >= (row * 60 + 100) - 12
								&& playerY + 35 <= (row * 60 + 100) + 12
								&& playerX + 19 + 7 >= enemies[row][3]
								&& playerX <= enemies[row][3] + 14 + 32) {
							enemies[row][4] = 1;
						}
					}
				}
				break;
			// Type 4 shoots: over up to three frames the shot sits 5, 10 and 15 px past the muzzle
			// at x+29. It hits a player whose x lies between the muzzle and the shot's tip;
			// otherwise it fades after the third step.
			case 4:
				if (enemies[row][4] == 1) {
					if (bullet4Image == null) {
						bullet4Image = GraphicsUtil.loadImage("/images/bullet4.png");
					}
					if (enemies[row][7] <= 2) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy3Image, 99, 35, 33, 35);
						if (enemies[row][7] == 1) {
							if (shotOffset < 4) {
								graphics.drawImage(bullet4Image, enemies[row][3] + 29 + 5
										* shotOffset, row * 60 + 100 - 20, 0);
								if (playerY + 35 >= (row * 60 + 100) - 12
										&& playerY + 35 <= (row * 60 + 100) + 12
										&& enemies[row][3] + 5
											* shotOffset + 29 >= playerX
										&& enemies[row][3]
											+ 29 <= playerX) {
									shotOffset = 1;
									enemies[row][7] += 1;
									playerState[2] = 8;
									if (!godMode) {
										playerState[0] -= 1;
									}
								} else {
									shotOffset += 1;
								}
							} else {
								shotOffset = 1;
								enemies[row][7] += 1;
							}
						}
						if (enemies[row][7] == 2) {
							enemies[row][7] = 1;
							enemies[row][4] = 0;
						}
					}
				} else if (enemies[row][4] == 2) {
					if (enemies[row][7] != 1) {
						enemies[row][7] = 1;
					}
					if (enemies[row][8] <= 2) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy3Image, 0, 0, 33, 35);
						enemies[row][8] += 1;
						if (enemies[row][8] == 3) {
							enemies[row][8] = 1;
							if (enemies[row][1] <= 0) {
								enemies[row][4] = 3;
							} else {
								enemies[row][4] = 0;
							}
						}
					}
				} else if (enemies[row][4] == 3) {
					if (enemies[row][8] <= 4) {
						drawClipped(graphics, enemies[row][3] - 2, row * 60 + 100
								- 35, enemy3Image, 0, 0, 33, 35);
					}
					switch (enemies[row][8]) {
					case 1:
						drawClipped(graphics, enemies[row][3] + 2, row * 60
								+ 100 - 55, enemyDeadImage, 0, 0, 14, 56);
						break;
					case 2:
						drawClipped(graphics, enemies[row][3] - 5, row * 60
								+ 100 - 55, enemyDeadImage, 14, 0, 30, 56);
						break;
					case 3:
						drawClipped(graphics, enemies[row][3] - 12, row * 60
								+ 100 - 55, enemyDeadImage, 44, 0, 44, 56);
						break;
					case 4:
						drawClipped(graphics, enemies[row][3] - 19, row * 60
								+ 100 - 55, enemyDeadImage, 88, 0, 58, 56);
						break;
					case 5:
					case 6:
					case 7:
						drawClipped(graphics, enemies[row][3] - 5, row * 60
								+ 100 - 35, enemy3Image, 0, 35, 33, 35);
						break;
					case 8:
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy3Image, 33, 35, 33, 35);
						break;
					case 9:
					case 11:
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								enemy3Image, 66, 35, 33, 35);
						break;
					}
					enemies[row][8] += 1;
					if (enemies[row][8] == 15) {
						enemies[row][8] = 1;

						itemActive = true;
						itemData[0] = enemies[row][3];
						itemData[1] = row * 60 + 100 - 35;
						itemData[3] = row * 60 + 100 - 35;
						itemData[4] = Math.abs(random.nextInt()) % 10 + 1;
						score += enemies[row][2];
						clearEnemy(row);

					}
				} else if (enemies[row][6] == 1) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy3Image, 0, 0, 33, 35);
					enemies[row][6] += 1;
				} else if (enemies[row][6] == 2) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy3Image, 33, 0, 33, 35);
					enemies[row][6] += 1;
				} else if (enemies[row][6] == 3) {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy3Image, 66, 0, 33, 35);
					enemies[row][6] += 1;
				} else {
					drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
							enemy3Image, 99, 0, 33, 35);
					enemies[row][6] = 1;
					enemies[row][9] += 1;
					if (enemies[row][9] == enemies[row][10]) {
						enemies[row][9] = 1;
						if (playerY + 35 >= (row * 60 + 100) - 12
								&& playerY + 35 <= (row * 60 + 100) + 12
								&& playerX + 29 <= 211
								&& playerX >= enemies[row][3]
										+ 29) {
							// Type 4 attacks only a player in the row band standing right of its
							// muzzle, at no more than 211 - 29 px.
							enemies[row][4] = 1;
						}
					}
				}
				break;
			// Boss, drawn only in pattern 2: every [10] walk cycles it attacks with no range
			// check, however far the player is.
			case 5:
				if (movePattern == 2) {
					if (enemies[row][4] == 1) {
						// Two wind-up frames remember the player's x and the row's y, with the
						// shake cleared.
						if (enemies[row][7] <= 2) {
							drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
									bossImage, 116, 0, 29, 35);
							enemies[row][7] += 1;
							enemies[row][11] = playerX;
							enemies[row][12] = row * 60 + 100 - 35;
							shakeOffset = 0;
						} else if (enemies[row][7] == 3) {
							drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
									bossImage, 0, 35, 29, 35);
							enemies[row][7] += 1;
							shakeOffset = 2;
							bossFireActive = true;
							if (bossFireRow == 4) {
								if (!godMode) {
									playerState[0] -= 1;
								}
								playerState[2] = 8;
							} else if (playerY <= (bossFireRow * 60 + 100) - 20) {
								if (!godMode) {
									playerState[0] -= 1;
								}
								playerState[2] = 8;
							}
						} else if (enemies[row][7] == 4) {
							enemies[row][7] = 1;
							enemies[row][4] = 0;
						}
					} else if (enemies[row][4] == 2) {
						if (enemies[row][7] != 1) {
							enemies[row][7] = 1;
						}
						if (enemies[row][8] <= 2) {
							drawClipped(graphics, enemies[row][3] - 7, row * 60 + 100
									- 35, bossImage, 0, 0, 29, 35);
							enemies[row][8] += 1;
						}
						if (enemies[row][8] == 3) {
							enemies[row][8] = 1;
							if (enemies[row][1] <= 0) {
								enemies[row][4] = 3;
							} else {
								enemies[row][4] = 0;
							}
						}
					} else if (enemies[row][4] == 3) {
						if (enemies[row][8] <= 4) {
							drawClipped(graphics, enemies[row][3] - 7, row * 60 + 100
									- 35, bossImage, 0, 0, 29, 35);
						}
						switch (enemies[row][8]) {
						case 1:
							drawClipped(graphics, enemies[row][3] + 2, row * 60
									+ 100 - 55, enemyDeadImage, 0, 0, 14, 56);
							break;
						case 2:
							drawClipped(graphics, enemies[row][3] - 5, row * 60
									+ 100 - 55, enemyDeadImage, 14, 0, 30, 56);
							break;
						case 3:
							drawClipped(graphics, enemies[row][3] - 12, row * 60
									+ 100 - 55, enemyDeadImage, 44, 0, 44, 56);
							break;
						case 4:
							drawClipped(graphics, enemies[row][3] - 19, row * 60
									+ 100 - 55, enemyDeadImage, 88, 0, 58, 56);
							break;
						case 5:
						case 6:
						case 7:
							drawClipped(graphics, enemies[row][3] - 5, row * 60
									+ 100 - 35, bossImage, 29, 35, 29, 35);
							break;
						case 8:
							drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
									bossImage, 58, 35, 29, 35);
							break;
						case 9:
						case 11:
							drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
									bossImage, 87, 35, 29, 35);
							break;
						}
						enemies[row][8] += 1;
						// A dead boss drops no item. On boss levels it lowers spawnLimit and
						// counts the kill, and the level is cleared once kills reach level / 5.
						if (enemies[row][8] == 15) {
							score += enemies[row][2];
							clearEnemy(row);

							if (level % 5 == 0) {
								spawnLimit -= 1;
								bossKills += 1;
								if (bossKills == level / 5) {
									screen = 117;
									canAct = false;
									for (int index = 0; index <= 3; index++) {
										clearBullet(index);
									}
									bossKills = 0;
									phase = 0;
								}
							}
						}
					} else if (enemies[row][6] <= 1) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								bossImage, 0, 0, 29, 35);
						enemies[row][6] += 1;
					} else if (enemies[row][6] == 2) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								bossImage, 29, 0, 29, 35);
						enemies[row][6] += 1;
					} else if (enemies[row][6] == 3) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								bossImage, 58, 0, 29, 35);
						enemies[row][6] += 1;
					} else if (enemies[row][6] == 4) {
						drawClipped(graphics, enemies[row][3], row * 60 + 100 - 35,
								bossImage, 87, 0, 29, 35);
						enemies[row][6] = 1;
						enemies[row][9] += 1;
						if (enemies[row][9] == enemies[row][10]) {
							enemies[row][9] = 1;
							enemies[row][4] = 1;
						}
					}
				}
				break;
			}
			// 按行的前后顺序绘制道具与玩家
			if ((itemData[3] + 11 - 100) / 60 == row && itemData[3] + 11 <= playerY + 35) {
				drawItems(graphics);
			}
			if ((playerY + 35 - 100) / 60 == row && playerY + 35 - 100 >= 0) {
				if (needsDraw) {
					drawPlayer(graphics);
					needsDraw = false;
				}
			}
			if ((itemData[3] + 11 - 100) / 60 == row && itemData[3] + 11 > playerY + 35) {
				drawItems(graphics);
			}
		}
	}

	/**
	 * Frees one row and counts it off enemyCount.
	 */
	private void clearEnemy(int slot) {
		for (int index = 0; index <= 10; index++) {
			enemies[slot][index] = 0;
		}
		enemyCount -= 1;
	}

	/**
	 * For rows 0-3 the burst draws 31x23 fire on rows 0 to bossFireRow, one step per frame at x
	 * 20, 60, 90 and 120. For row 4 a 121-px-tall column at y 99 plays four sub-frames per step,
	 * so it lasts 16 frames. When the step reaches 5 the burst ends and the coverage advances.
	 */
	private void drawBossFire(Graphics graphics) {
		if (bossFireActive) {
			if (bossFireRow < 4) {
				if (bossFireFrame <= 1) {
					for (int row = 0; row <= bossFireRow; row++) {
						drawClipped(graphics, -10 + bossFireFrame * 30, row * 60 + 100
								- 35, fireImage, 0, 0, 31, 23);
					}
					bossFireFrame += 1;
				} else if (bossFireFrame <= 2) {
					for (int row = 0; row <= bossFireRow; row++) {
						drawClipped(graphics, 0 + bossFireFrame * 30, row * 60 + 100
								- 35, fireImage, 31, 0, 31, 23);
					}
					bossFireFrame += 1;
				} else if (bossFireFrame <= 3) {
					for (int row = 0; row <= bossFireRow; row++) {
						drawClipped(graphics, 0 + bossFireFrame * 30, row * 60 + 100
								- 35, fireImage, 0, 0, 31, 23);
					}
					bossFireFrame += 1;
				} else if (bossFireFrame <= 4) {
					for (int row = 0; row <= bossFireRow; row++) {
						drawClipped(graphics, 0 + bossFireFrame * 30, row * 60 + 100
								- 35, fireImage, 31, 0, 31, 23);
					}
					bossFireFrame += 1;
				}
			} else if (bossFireRow == 4) {
				switch (bossFireStep) {
				case 0:
					drawClipped(graphics, 20 + bossFireFrame * 30, 99,
							bossFireImage, 0, 0, 35, 121);
					bossFireStep += 1;
					break;
				case 1:
					drawClipped(graphics, 13 + bossFireFrame * 30, 99,
							bossFireImage, 35, 0, 49, 121);
					bossFireStep += 1;
					break;
				case 2:
					drawClipped(graphics, 11 + bossFireFrame * 30, 99,
							bossFireImage, 84, 0, 52, 121);
					bossFireStep += 1;
					break;
				case 3:
					drawClipped(graphics, 15 + bossFireFrame * 30, 99,
							bossFireImage, 136, 0, 45, 121);
					bossFireStep += 1;
					break;
				}
				if (bossFireStep == 4) {
					bossFireStep = 0;
					bossFireFrame += 1;
				}
			}
		}
		if (bossFireFrame == 5) {
			bossFireFrame = 0;
			bossFireActive = false;
			if (bossFireRow < 4) {
				bossFireRow += 1;
			} else {
				bossFireRow = 0;
			}
		}
	}

	/**
	 * Checks each of the 52 slots. A slot inside the screen (x no more than 240, y from 0 to 320)
	 * is resolved by kind: kind 1 costs health on overlap and is removed, kind 2 freezes the
	 * player on overlap and is otherwise drawn, and any other kind is cleared. The shot then moves
	 * by its steps; slots outside the screen are cleared.
	 */
	private void drawBullets(Graphics graphics) {
		for (int bullet = 0; bullet <= 51; bullet++) {
			if (bullets[bullet][1] <= screenWidth && bullets[bullet][2] >= 0
					&& bullets[bullet][2] <= screenHeight && bullets[bullet][2] >= 0) {
				if (bullets[bullet][0] == 1) {
					if (playerY + 35 >= bullets[bullet][2] + 35
							- 5 && playerY + 35 <= bullets[bullet][2]
							+ 35 + 5 && playerX + 19 >= bullets[bullet][1] && playerX <= bullets[bullet][1]
							+ 11) {
						clearBullet(bullet);
						if (!godMode) {
							playerState[0] -= 1;
						}
						playerState[2] = 8;
					}
				} else if (bullets[bullet][0] == 2) {
					if (playerY + 17 >= bullets[bullet][2] - 5
							&& playerY + 17 <= bullets[bullet][2] + 5
							&& playerX + 18 >= bullets[bullet][1]
							&& playerX <= bullets[bullet][1] + 18) {
						if (firstFreeze) {
							firstFreeze = false;
							freezeTime = now();
						}
						canAct = false;
						clearBullet(bullet);
						playerState[2] = 10;
					} else if (bullets[bullet][5] == 2) {
						drawClipped(graphics, bullets[bullet][1], bullets[bullet][2],
								restImage, 0, 0, 18, 21);
					} else if (bullets[bullet][5] == 0) {
						drawClipped(graphics, bullets[bullet][1], bullets[bullet][2],
								restImage, 18, 0, 18, 21);
					} else {
						drawClipped(graphics, bullets[bullet][1], bullets[bullet][2],
								restImage, 36, 0, 18, 21);
					}
				} else {
					clearBullet(bullet);
				}
				bullets[bullet][1] += bullets[bullet][3];
				bullets[bullet][2] += bullets[bullet][4];
			} else {
				clearBullet(bullet);
			}
		}
	}

	/**
	 * Zeroes all six columns of one bullet slot, which marks it empty.
	 */
	private void clearBullet(int index) {
		for (int col = 0; col <= 5; col++) {
			bullets[index][col] = 0;
		}
	}

	/**
	 * For each active row: fills an empty row when fewer than spawnLimit enemies live and spawning
	 * is not blocked, then moves enemies that are walking. Rows outside rowFrom..rowTo are neither
	 * filled nor moved.
	 */
	private void updateEnemies() {
		for (int slot = rowFrom; slot <= rowTo; slot++) {
			if (enemyCount < spawnLimit && !spawnHold && !spawnStopped
					&& enemies[slot][0] == 0) {
				// Example: range 3 and base 1 give types 1 to 3; in the boss phase, range 1 and
				// base 5 always give 5.
				enemies[slot][0] = Math.abs(random.nextInt()) % spawnRange + spawnBase;
				enemies[slot][1] = enemyHealth[enemies[slot][0] - 1];
				enemies[slot][2] = enemyScores[enemies[slot][0] - 1];
				// New enemies enter off-screen at x -40 and walk right at their type's speed.
				enemies[slot][3] = -40;
				enemies[slot][4] = 0;
				enemies[slot][5] = enemySpeeds[enemies[slot][0] - 1];
				enemies[slot][9] = 1;
				enemies[slot][8] = 1;
				enemies[slot][7] = 1;
				enemies[slot][6] = 1;
				enemies[slot][10] = enemyCooldowns[enemies[slot][0] - 1];
				enemies[slot][11] = 0;
				enemies[slot][12] = slot * 60 + 100 - 35;
				enemyCount += 1;
			}
			if (enemies[slot][0] != 0 && enemies[slot][4] == 0) {
				if (enemies[slot][0] == 5) {
					if (movePattern == 2) {
						// The pattern-2 boss patrols between x -20 and 110, flipping direction
						// flag [11] at each end.
						if (enemies[slot][3] >= 110) {
							enemies[slot][11] = 1;
						} else if (enemies[slot][3] <= -20) {
							enemies[slot][11] = 0;
						}
						if (enemies[slot][11] == 1) {
							enemies[slot][3] -= enemies[slot][5];
						} else {
							enemies[slot][3] += enemies[slot][5];
						}
					}
				} else {
					// An ordinary enemy that reaches x 240 escapes, costs a life, ends the game
					// when lives reach 0, and frees its row.
					enemies[slot][3] += enemies[slot][5];
					if (enemies[slot][3] >= screenWidth) {
						if (!godMode) {
							lives -= 1;
						}
						if (lives == 0) {
							screen = 114;
						}
						clearEnemy(slot);
					}
				}
			}
			if (enemies[slot][0] != 0 && enemies[slot][4] == 0
					&& enemies[slot][0] == 5) {
				// The pattern-1 boss picks one of four diagonal legs from the region its x and y
				// fall in, then moves by its speed on both axes.
				if (movePattern == 1) {
					if (enemies[slot][12] >= 20 && enemies[slot][12] <= 95
							&& enemies[slot][3] <= 0) {
						enemies[slot][11] = 0;
					} else if (enemies[slot][3] <= 100 && enemies[slot][3] >= 60
							&& enemies[slot][12] <= 95) {
						enemies[slot][11] = 1;
					} else if (enemies[slot][3] >= 100 && enemies[slot][12] >= 95
							&& enemies[slot][12] <= 282) {
						enemies[slot][11] = 2;
					} else if (enemies[slot][3] <= 60 && enemies[slot][12] >= 282) {
						enemies[slot][11] = 3;
					}
					if (enemies[slot][11] == 0) {
						enemies[slot][3] += enemies[slot][5];
						enemies[slot][12] -= enemies[slot][5];
					} else if (enemies[slot][11] == 1) {
						enemies[slot][3] += enemies[slot][5];
						enemies[slot][12] += enemies[slot][5];
					} else if (enemies[slot][11] == 2) {
						enemies[slot][3] -= enemies[slot][5];
						enemies[slot][12] += enemies[slot][5];
					} else if (enemies[slot][11] == 3) {
						enemies[slot][3] -= enemies[slot][5];
						enemies[slot][12] -= enemies[slot][5];
					}
				}
			}
		}
	}

	/**
	 * Applies per-level changes on top of the base values from resetState; they do not pile up
	 * across levels. Example: level 9 lowers every cooldown by 2 and type 3's by one more, so type
	 * 1 goes from 9 to 7 and type 3 from 7 to 4.
	 */
	private void applyLevelDifficulty() {
		switch (level) {
		case 3:
			enemyHealth[0] += 1;
			enemyHealth[1] += 1;
			enemyCooldowns[0] -= 1;
			enemyCooldowns[1] -= 1;
			break;
		case 4:
			spawnRange = 3;
			break;
		case 6:
			rowFrom = 1;
			rowTo = 3;
			spawnLimit = 3;
			spawnRange = 3;
			spawnBase = 1;
			enemyHealth[0] += 1;
			enemyHealth[1] += 1;
			enemyHealth[2] += 1;
			enemyCooldowns[0] -= 1;
			enemyCooldowns[1] -= 1;
			break;
		case 7:
			enemyCooldowns[0] -= 1;
			enemyCooldowns[1] -= 1;
			enemyCooldowns[2] -= 1;
			break;
		case 8:
			rowFrom = 0;
			spawnLimit = 4;
			break;
		case 9:
			for (int index = 0; index <= 4; index++) {
				enemyCooldowns[index] -= 2;
			}
			enemyCooldowns[2] -= 1;
			break;
		case 10:
			enemyCooldowns[0] -= 1;
			enemyCooldowns[1] -= 1;
			enemyCooldowns[2] -= 1;
			enemyCooldowns[4] -= 1;
			break;
		case 11:
			rowFrom = 0;
			rowTo = 3;
			spawnLimit = 4;
			spawnRange = 4;
			spawnBase = 1;
			break;
		case 12:
			enemyHealth[2] += 1;
			enemyCooldowns[3] -= 1;
			break;
		case 13:
			enemyCooldowns[0] -= 1;
			enemyCooldowns[1] -= 1;
			enemyCooldowns[2] -= 1;
			enemyCooldowns[3] -= 1;
			enemyHealth[0] += 1;
			enemyHealth[1] += 1;
			break;
		case 14:
			enemyCooldowns[3] -= 1;
			enemyHealth[3] += 1;
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			enemyCooldowns[4] -= 1;
			enemyHealth[3] += 1;
			enemyCooldowns[2] -= 1;
			enemyHealth[4] += 1;
			break;
		}
	}

	/**
	 * Hit widths by type for the melee and attack tests; any other type gets 0, so only an exact x
	 * match counts.
	 */
	private int enemyWidth(int type) {
		if (type == 1) {
			return 20;
		}
		if (type == 2) {
			return 25;
		}
		if (type == 3) {
			return 27;
		}
		if (type == 4) {
			return 16;
		}
		if (type == 5) {
			return 69;
		}
		return 0;
	}

	/**
	 * Draws the HUD frame, then a health bar whose widest pass is playerState[0]*10 px and one
	 * 12-px segment per grenade starting at x 42.
	 */
	private void drawHud(Graphics graphics) {
		graphics.drawImage(uiBackImage, 0, 0, 0);
		graphics.drawImage(uiImage, 0, 0, 0);
		for (int index = 0; index <= playerState[0]; index++) {
			drawClipped(graphics, 32, 4, bloodImage, 0, 0, index * 10,
					4);
		}
		for (int index = 0; index < playerState[1]; index++) {
			drawClipped(graphics, 42 + index * 12, 17, bloodImage, 0, 0,
					12, 4);
		}
	}

	/**
	 * The plane moves right 5 px every two frames, alternating two poses. It drops only while no
	 * item is present (itemData[0] is 0), and because it moves in 5-px steps, exactly one position
	 * falls inside the window of 5 px from spyDropX.
	 */
	private void drawSpyPlane(Graphics graphics) {
		if (spyState == 0) {
			if (spyFrame <= 2) {
				drawClipped(graphics, spyX, 30, spyImage, 0, 0, 24, 35);
				if (spyHasBomb) {
					drawClipped(graphics, spyX + 1, 16, bombImage, 0, 0, 25,
							14);
				}
				spyFrame += 1;
				if (spyFrame == 3) {
					spyX += 5;
				}
			} else {
				drawClipped(graphics, spyX, 30, spyImage, 24, 0, 24, 35);
				if (spyHasBomb) {
					drawClipped(graphics, spyX + 1, 16, bombImage, 0, 0, 25,
							14);
				}
				spyFrame += 1;
				if (spyFrame == 5) {
					spyX += 5;
					spyFrame = 1;
				}
			}
			if (spyX >= spyDropX && spyX < spyDropX + 5
					&& itemData[0] == 0) {
				spyState = 1;
			}
		} else if (spyDropFrame <= 2) {
			// After two drop-pose frames, spawns a bomb item (kind 0) at y 54 that falls at
			// itemData[2] px per frame to a random landing y of 70 to 129.
			spyHasBomb = false;
			drawClipped(graphics, spyX, 30, spyImage, 48, 0, 24, 35);
			spyDropFrame += 1;
			if (spyDropFrame == 3) {
				spyDropFrame = 1;
				spyState = 0;

				itemActive = true;
				itemData[0] = spyX + 13;
				itemData[1] = 54;
				itemData[3] = Math.abs(random.nextInt()) % 60 + 70;
				itemData[4] = 0;

			}
		}
		// Leaving the right edge hides the plane and parks it at x -22 for the next pass.
		if (spyX >= screenWidth) {
			spyActive = false;
			spyX = -22;
		}
	}

	/**
	 * Draws the active item by kind, then moves it down while it is above its landing y (bombs at
	 * itemData[2] px, others at 3). On the ground it checks for pickup for 70 frames before it
	 * expires.
	 */
	private void drawItems(Graphics graphics) {
		if (itemActive) {
			if (itemData[4] == 0) {
				if (itemData[5] % 2 == 0) {
					drawClipped(graphics, itemData[0], itemData[1], bombImage,
							0, 0, 25, 14);
				} else if (itemData[5] % 2 == 1) {
					drawClipped(graphics, itemData[0], itemData[1], bombImage,
							25, 0, 25, 14);
				}
			} else if (itemData[4] == 1) {
				if (itemData[5] % 2 == 0) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 76, 0,
							19, 15);
				} else if (itemData[5] % 2 == 1) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 19, 0,
							19, 15);
				}
			} else if (itemData[4] == 2) {
				if (itemData[5] % 2 == 0) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 95, 0,
							19, 15);
				} else if (itemData[5] % 2 == 1) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 38, 0,
							19, 15);
				}
			} else if (itemData[4] == 3) {
				if (itemData[5] % 2 == 0) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 57, 0,
							19, 15);
				} else if (itemData[5] % 2 == 1) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 0, 0,
							19, 15);
				}
			} else if (itemData[4] == 4) {
				if (itemData[5] % 2 == 0) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 152, 0,
							19, 15);
				} else if (itemData[5] % 2 == 1) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 171, 0,
							19, 15);
				}
			} else if (itemData[4] == 5) {
				if (itemData[5] % 2 == 0) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 112, 0,
							19, 15);
				} else if (itemData[5] % 2 == 1) {
					drawClipped(graphics, itemData[0], itemData[1], propImage, 131, 0,
							19, 15);
				}
			}
			// Enemy drops start at their landing y, so they take a single 3-px step and then count
			// as landed.
			if (itemData[1] <= itemData[3]) {
				if (itemData[4] == 0) {
					itemData[1] += itemData[2];
				} else {
					itemData[1] += 3;
				}
			} else if (itemData[5] <= 70) {
				itemData[5] += 1;

				switch (itemData[4]) {
				// Bomb: touching it costs 1 health, sets the hit state, starts the explosion and
				// removes the item.
				case 0:
					if (playerY + 33 >= itemData[1]
							&& playerY <= itemData[1] + 14
							&& playerX + 19 >= itemData[0]
							&& playerX <= itemData[0] + 25) {
						if (!godMode) {
							playerState[0] -= 1;
						}
						playerState[2] = 8;
						showExplode = true;
						itemActive = false;
						itemData[0] = 0;
						itemData[1] = 0;
						itemData[2] = 4;
						itemData[3] = 0;
						itemData[4] = 0;
						itemData[5] = 1;
					}
					break;
				case 1:
					if (playerY + 33 >= itemData[1]
							&& playerY <= itemData[1] + 13
							&& playerX + 19 >= itemData[0]
							&& playerX <= itemData[0] + 14) {
						hasFullKill = true;
						itemActive = false;
						itemData[0] = 0;
						itemData[1] = 0;
						itemData[2] = 4;
						itemData[3] = 0;
						itemData[4] = 0;
						itemData[5] = 1;
					}
					break;
				case 2:
					if (playerY + 33 >= itemData[1]
							&& playerY <= itemData[1] + 13
							&& playerX + 19 >= itemData[0]
							&& playerX <= itemData[0] + 14) {
						// Health is raised only while below 5 and grenades only while below 3, but
						// the item is consumed either way.
						if (playerState[0] < 5) {
							playerState[0] += 1;
						}
						itemActive = false;
						itemData[0] = 0;
						itemData[1] = 0;
						itemData[2] = 4;
						itemData[3] = 0;
						itemData[4] = 0;
						itemData[5] = 1;
					}
					break;
				case 3:
					if (playerY + 33 >= itemData[1]
							&& playerY <= itemData[1] + 13
							&& playerX + 19 >= itemData[0]
							&& playerX <= itemData[0] + 14) {
						if (playerState[1] < 3) {
							playerState[1] += 1;
						}
						itemActive = false;
						itemData[0] = 0;
						itemData[1] = 0;
						itemData[2] = 4;
						itemData[3] = 0;
						itemData[4] = 0;
						itemData[5] = 1;
					}
					break;
				case 4:
					if (playerY + 33 >= itemData[1]
							&& playerY <= itemData[1] + 13
							&& playerX + 19 >= itemData[0]
							&& playerX <= itemData[0] + 14) {
						hasBarrage = true;
						itemActive = false;
						itemData[0] = 0;
						itemData[1] = 0;
						itemData[2] = 4;
						itemData[3] = 0;
						itemData[4] = 0;
						itemData[5] = 1;
					}
					break;
				case 5:
					if (playerY + 33 >= itemData[1]
							&& playerY <= itemData[1] + 13
							&& playerX + 19 >= itemData[0]
							&& playerX <= itemData[0] + 14) {
						if (firstFreeze) {
							firstFreeze = false;
							freezeTime = now();
						}
						canAct = false;
						playerState[2] = 10;
						itemActive = false;
						itemData[0] = 0;
						itemData[1] = 0;
						itemData[2] = 4;
						itemData[3] = 0;
						itemData[4] = 0;
						itemData[5] = 1;
					}
					break;
				}
			} else {
				itemData[5] = 1;
				itemActive = false;
				itemData[0] = 0;
				itemData[1] = 0;
				itemData[2] = 4;
				itemData[3] = 0;
				itemData[4] = 0;
				itemData[5] = 1;
			}
		}
	}

	/**
	 * Plays two frames per sprite cell at the player's position. It ends on frame 8 and leaves
	 * explodeFrame at 1, so later explosions start one frame in.
	 */
	private void drawExplosion(Graphics graphics) {
		if (showExplode) {
			switch (explodeFrame) {
			case 0:
			case 1:
				drawClipped(graphics, playerX, playerY - 23, explodeImage, 0,
						0, 34, 58);
				break;
			case 2:
			case 3:
				drawClipped(graphics, playerX, playerY - 23, explodeImage, 34,
						0, 34, 58);
				break;
			case 4:
			case 5:
				drawClipped(graphics, playerX, playerY - 23, explodeImage, 72,
						0, 32, 58);
				break;
			case 6:
			case 7:
				drawClipped(graphics, playerX, playerY - 23, explodeImage,
						105, 0, 35, 58);
				break;
			case 8:
			case 9:
				drawClipped(graphics, playerX, playerY - 23, explodeImage,
						146, 0, 29, 58);
				showExplode = false;
				explodeFrame = 0;
				break;
			}
			explodeFrame += 1;
		}
	}

	/**
	 * drawNumber's align 5 right-aligns digits ending at the given x. The clock shows mm and ss
	 * from single digits, the score is right-aligned at 224, and one flag is drawn per remaining
	 * life (up to three at y 58, 107 and 155).
	 */
	private void drawStatus(Graphics graphics) {
		drawNumber(graphics, numberImage, minutes / 10, 192, 2, 5, 1);
		drawNumber(graphics, numberImage, minutes % 10, 200, 2, 5, 1);
		drawClipped(graphics, 200, 2, numberImage, 80, 0, 8, 10);
		drawNumber(graphics, numberImage, seconds / 10, 216, 2, 5, 1);
		drawNumber(graphics, numberImage, seconds % 10, 224, 2, 5, 1);
		drawNumber(graphics, numberImage, score, 224, 14, 5, 1);
		// With 0 lives nothing is drawn; otherwise the count restarts at 0 after the last needed
		// flag, ready for the next frame.
		if (flagCount >= lives) {
			return;
		}
		flagCount += 1;
		graphics.drawImage(flagImage, 209, 58, 0);
		if (flagCount >= lives) {
			flagCount = 0;
			return;
		}
		flagCount += 1;
		graphics.drawImage(flagImage, 209, 107, 0);
		if (flagCount >= lives) {
			flagCount = 0;
			return;
		}
		flagCount += 1;
		graphics.drawImage(flagImage, 209, 155, 0);
		if (flagCount >= lives) {
			flagCount = 0;
			return;
		}
	}

	/**
	 * Splits value into decimal digits, least significant first (up to 10), and draws them from a
	 * strip of ten equal cells, with 5 for right and 1 for center alignment. Example: 125 with
	 * 8-px cells, gap 1, align 5 at x 224 starts at 224-27 = 197 and draws 1, 2 and 5 at 197, 206
	 * and 215. A negative value or another align code throws.
	 */
	private void drawNumber(Graphics graphics, Image image, int value, int x,
			int y, int align, int gap) {
		if (graphics == null || image == null)
			throw new NullPointerException();
		if (value < 0
				|| (align != 2 && align != 1 && align != 5))
			throw new IllegalArgumentException();
		int[] digits = new int[10];
		int digitCount = 0;
		do {
			digits[digitCount] = value % 10;
			value /= 10;
			digitCount++;
		} while (value > 0);
		int digitWidth = image.getWidth() / 10;
		int height = image.getHeight();
		switch (align) {
		case 5:
			x -= digitCount * (digitWidth + gap);
			break;
		case 1:
			x -= (digitCount * (digitWidth + gap)) / 2;
			break;
		}
		for (int digit = digitCount - 1; digit >= 0; digit--) {
			drawClipped(graphics, x, y, image, digits[digit] * digitWidth, 0,
					digitWidth, height);
			x += digitWidth + gap;
		}
	}

	private long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Draws one cell of a sprite sheet: it clips to the destination rectangle, draws the whole
	 * sheet shifted by the source offset, then restores the full-screen clip. Example: cell (36,0)
	 * at (100,50) draws the sheet at (64,50), and only x 100-135 shows.
	 */
	private void drawClipped(Graphics graphics, int x, int y, Image image,
			int srcX, int srcY, int width, int height) {
		graphics.setClip(x, y, width, height);
		drawImageAligned(graphics, image, x - srcX, y - srcY, 18);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Supplies its own anchor codes; 18 draws at top-left, and unknown codes draw nothing.
	 */
	private void drawImageAligned(Graphics graphics, Image image, int x, int y,
			int align) {
		switch (align) {
		case 2:
			graphics.drawImage(image, x, y - (image.getHeight() >> 1), 0);
			break;
		case 3:
			graphics.drawImage(image, x - (image.getWidth() >> 1), y
					- (image.getHeight() >> 1), 0);
			break;
		case 17:
			graphics.drawImage(image, x - (image.getWidth() >> 1), y, 0);
			break;
		case 18:
			graphics.drawImage(image, x, y, 0);
			break;
		case 21:
			graphics.drawImage(image, x - image.getWidth(), y, 0);
			break;
		case 34:
			graphics.drawImage(image, x, y - image.getHeight(), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Named screen changes from menus and dialogs. The main menu stops music and saves the high
	 * score, the game menu pauses play, a new game loads from level 1, continue resumes play with
	 * music, and quit ends runLoop.
	 */
	public void changeScreen(String name) {
		if (name.equals("主菜单")) {
			stopMusic();
			saveScore();
			screen = 0;
			menu.gotoMenu("主菜单");
		} else if (name.equals("游戏菜单")) {
			screen = 0;
			stopMusic();
			menu.gotoMenu("游戏菜单");
		} else if (name.equals("新游戏")) {
			screen = 103;
			// initLevel switches the screen to loading right after it is set to play.
			initLevel();
		} else if (name.equals("继续游戏")) {
			screen = 103;
			playMusic();
		} else if (name.equals("退出游戏")) {
			stopMusic();
			quit();
		}
	}

	public void hideNotify() {
		pauseOnHide();
	}

	public void showNotify() {
		resumeOnShow();
	}

	/**
	 * Hiding during play opens the game menu, so play does not resume by itself when the canvas
	 * returns.
	 */
	private void pauseOnHide() {
		if (screen == 103) {
			changeScreen("游戏菜单");
		}
		visible = false;
	}

	private void resumeOnShow() {
		visible = true;
	}

	/**
	 * Frame loop of about 10 fps: requests a repaint, then sleeps for what is left of 100 ms.
	 * repaint only queues the paint, so elapsed measures the request rather than the drawing.
	 * While hidden it loops without repainting or sleeping, and it returns true once quit is
	 * requested.
	 */
	public boolean runLoop() {
		setFullScreenMode(true);
		while (!quitRequested) {
			if (!visible)
				continue;
			long frameStart = System.currentTimeMillis();
			repaint();
			long elapsed = System.currentTimeMillis() - frameStart;
			if (elapsed < 100L) {
				try {
					Thread.sleep(100L - elapsed);
				} catch (Exception ignored) {
				}
			}
		}
		return true;
	}

	private void quit() {
		quitRequested = true;
	}
}
