import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Game screen and its single game-loop thread: run() reads the last key, acts on it per screen,
 * advances gameplay only on screens 3 and 13, repaints, and paces each pass to about 60 ms.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	private String downloadUrl = "http://downloads.example/cp/000/";
	public int currentScore;
	public int baseScore;
	public int bombs;
	public int bossScore;
	public int energy;
	public int extraScore;
	public int bossScoreMin;
	public int ammo;
	int stage;
	private int tickCount;
	Actor actor;
	boolean enabled;
	boolean ready;
	private String titleText;
	private final Font font;
	private static short screenWidth = 240;
	private static short screenHeight = 320;
	private byte mode;
	private boolean exitOnFinish;
	private Player musicPlayer;
	private Player sfxPlayer;
	private int level;
	private int crystalA;
	private int combo;
	private int delay;
	private int score;
	private Main midlet;
	private Player2 player;
	boolean running;
	private byte screenState;
	private byte menuIndex;// 进入当前界面之前的界面
	private byte subState;
	private int menuIndex2;
	private int frameRate;
	private Image[] backgroundImages;
	private Image[][] enemyImages;
	private Image[][] enemyAltImages;
	private Image[][] maskImagesA;
	private Image[][] maskImagesB;
	private Image[][] crystalImagesA;
	private Image[][] alternateSprites;
	private static Image[] hudIcons = new Image[3];
	private int endTimer;
	private boolean[] keyHeld;
	private boolean[] enemyAlive;
	private int animTick;
	private int playerX;
	private int playerY;
	private boolean fadeActive;
	private int attackCooldown;
	private int alertTimer;
	private int maxEnergy;
	private int blocks;
	private int armorLevel;
	private int animTick2;
	private int frameStep;
	private boolean[] bulletActive;
	private int[] bulletKind;
	private int[] bulletX;
	private int[] bulletDx;
	private int[] bulletLife;
	private boolean battleActive;
	private int idleCounter;
	int gameState;
	private int maxMenuItems;
	private int[] itemPrices;
	private int menuResult;
	private String[] hintTexts;
	private boolean shopTextWrapped;
	private boolean cursorMoved;
	String feeInfoToServer;
	String statusText;
	String statusText2;
	int bestProgress;
	private long lastTickTime;
	private long elapsedTime;
	private long delayMs;
	private boolean autoAdvance;
	private int cameraX2;
	private boolean bossMode;
	private int menuItemHeight;
	private String[] pauseItems;
	private int titleStage;
	private int titleY;
	private int titleFrame;
	private String[] dialogTexts;
	private String[] wrappedLines;
	private int lineHeight;
	private int closingTimer;
	private boolean fireKeyDown;
	private int dialogIndex;
	private int cloudX;
	private int cloudY;
	private int chapterClears;
	private Image cloudImage;
	private Image[] cloudFrames;
	private int awardTimer;
	private int itemRow;
	private int formIndex;
	private Image[] partImages;
	private Image selectTitle;
	private int costStep;
	private Image backImage;
	private Image[] backFrames;
	private Image composeBg;
	private int blinkCount;
	private int introTimer2;
	byte animState;
	private String[] helpPages2;
	private int helpPageIndex;
	private boolean helpWrapped;
	private int startupStep;
	private int bossStage;
	private Image[][] bannerFrames2;
	private int comboTimer;
	private int alertBlink;
	private int[] achievementUnlocked;
	private int keyCode;

	public final void run()
	{
		while (this.running)
		{
			long startTime = System.currentTimeMillis();
			Thread.yield();
			// 按键处理
			keyHandling:
			{
				switch (this.screenState)
				{
				case 1:
					// The first key on the title, once titleStage reaches 3, opens the main menu
					// (subState 1) and restarts its animation from just above the screen.
					if (this.subState == 0 && this.keyCode != -99 && this.titleStage == 3)
					{
						this.showTitle(false);
						this.titleFrame = 0;
						this.titleY = -25;
						this.subState = 1;
						break keyHandling;
					}
					if (this.subState == 1)
					{
						switch (this.keyCode)
						{
						case -2:
						case 56:
							this.menuIndex2++;
							// Wraps around: valid indexes run from 0 to frameRate inclusive, so
							// frameRate is the last menu index, not the item count.
							if (this.menuIndex2 > this.frameRate)
							{
								this.menuIndex2 = 0;
							}
							break keyHandling;
						case -1:
						case 50:
							this.menuIndex2--;
							if (this.menuIndex2 < 0)
							{
								this.menuIndex2 = this.frameRate;
							}
							break keyHandling;
						default:
							if (this.keyCode == -6 || this.keyCode == -5
									|| this.keyCode == 53)
							{
								switch (this.menuIndex2)
								{
								case 0://开始游戏功能块
									this.level = 0;
									this.alertBlink = 0;
									this.loadRecord();
									// loadRecord may restore a level above 0; a saved game then
									// drops the menu backgrounds, unlocks all four achievements
									// and resumes play on screen 7 with a 4000 ms auto-advance
									// timer.
									if (this.level > 0)
									{
										for (int i = 0; i < this.backgroundImages.length; i++)
										{
											this.backgroundImages[i] = null;
										}
										for (int i = 0; i < 4; i++)
										{
											this.achievementUnlocked[i] = 1;
										}
										this.cameraX2 = 8;
										this.delayMs = 4000L;
										this.lastTickTime = System.currentTimeMillis();
										this.stopSound(0);
										this.setScreen((byte) 7);
										break keyHandling;
									}
									// No saved level: subState 2 shows a prompt that any confirm
									// or right soft key dismisses.
									this.subState = 2;
									break keyHandling;
								case 1:
									this.mode = 1;
									this.formIndex = 0;
									this.level = 0;
									this.loadStory(false, this.mode);
									this.stopSound(0);
									this.setScreen((byte) 7);
									break;
								case 2:
									this.setScreen((byte) 9);
									break;
								case 3:
									this.wrappedLines = this.wrapText(this.helpPages2[0], screenWidth - this.font.stringWidth("Help"));
									this.setScreen((byte) 4);
									break;
								case 4://关于
									this.dialogTexts = new String[] {
											"EN By translator" + "\n\n" + "Thunder 2012 V1.0.0"
													+ "\n" + "Provider: Example Games"
													+ "\n" + "Sample Sound, Demo Works"
													+ "\n" + "games.example" + "\n" + "Phone:" + "\n" + "0100000000ext0000"
													+ "\n" + "service@support.example" };
									this.wrappedLines = this.wrapText(this.dialogTexts[0], screenWidth - this.font.stringWidth("Help"));
									this.setScreen((byte) 2);
									break;
								case 5:
									this.moreGames();
									break;
								case 6://退出功能块
									this.subState = 3;
									this.wrappedLines = this.wrapText("Great Song Dynasty, the Mongol army arrives. Guo Jing Zhang Junbao commissioned by the Shaolin disciple,"
													+ " who is also the important task of convening Wulin Xia Shi, against foreign enemies, casting New Dragon, saving untold miseries"
													, screenWidth - this.font.stringWidth("Help"));
									break keyHandling;
								default:
									break;
								}
							}
							// Only -7 or -22 leave the menu for the title; any other unmatched key
							// does nothing.
							if (this.keyCode != -7 && this.keyCode != -22)
							{
								break;
							}
							this.subState = 0;
							break keyHandling;
						}
					}
					if (this.subState == 2 && (this.keyCode == -6 || this.keyCode == 53
							|| this.keyCode == -5 || this.keyCode == -7))
					{
						this.subState = 1;
					}
					// Exit confirm: confirm opens downloadUrl through the platform and then stops,
					// while back stops without it. If platformRequest throws, the players stay
					// open and the loop keeps running.
					if (this.subState == 3)
					{
						if (this.keyCode == -6 || this.keyCode == 53
								|| this.keyCode == -5)
						{
							try
							{
								this.midlet.platformRequest(this.downloadUrl);
								if (this.exitOnFinish)
								{
									this.stopSound(0);
								}
								// Both players are closed before running is cleared, because the
								// loop stops right after this pass and destroys the midlet.
								this.musicPlayer.close();
								this.sfxPlayer.close();
								this.running = false;
							}
							catch (Exception exception)
							{
								System.out.println("Network failure, exit the game");
							}
						}
						if (this.keyCode != -7 && this.keyCode != -22)
						{
							break;
						}
						if (this.exitOnFinish)
						{
							this.stopSound(0);
						}
						this.musicPlayer.close();
						this.sfxPlayer.close();
						this.running = false;
					}
					break;
				case 2:
				case 4:
				case 9:
					if (this.keyCode == -7)
					{
						// A text screen opened from the pause menu (screen 8) returns there; from
						// anywhere else it returns to the main menu.
						if (this.menuIndex == 8)
						{
							this.setScreen(this.menuIndex);
						}
						else
						{
							this.setScreen((byte) 1);
							this.subState = 1;
						}
					}
					if (this.screenState == 4)
					{
						switch (this.keyCode)
						{
						case -4:
						case 54:
							// Help pages wrap around in both directions. helpWrapped is cleared so
							// the new page is wrapped again before it is drawn.
							if (this.helpPageIndex == this.helpPages2.length - 1)
							{
								this.helpPageIndex = 0;
							}
							else
							{
								this.helpPageIndex++;
							}
							this.helpWrapped = false;
							break;
						case -3:
						case 52:
							if (this.helpPageIndex == 0)
							{
								this.helpPageIndex = this.helpPages2.length - 1;
							}
							else
							{
								this.helpPageIndex--;
							}
							this.helpWrapped = false;
							break;
						default:
							break;
						}
					}
					break;
				case 3:
					// Fire applies only in play (cameraX2 == 8) while fadeActive is set. The &&
					// binds tighter than ||, so both the 5 key and the -5 key need the same two
					// conditions.
					if (this.keyCode == 53 && this.cameraX2 == 8
							&& this.fadeActive || this.keyCode == -5
							&& this.cameraX2 == 8 && this.fadeActive)
					{
						// The charge level animTick restarts only when no shot or enemy slot is
						// busy, and it caps at 2.
						if (!this.keyHeld[0] && !this.enemyAlive[0] && !this.enemyAlive[1])
						{
							this.animTick = 0;
						}
						if (this.animTick < 2 && this.blocks >= 0)
						{
							this.animTick++;
						}
						this.fireShot();
						break keyHandling;
					}
					if (this.keyCode == 48 && this.cameraX2 == 8
							&& this.fadeActive)
					{
						// The special attack costs 2 units of alertTimer and needs more than 2
						// left. keyHeld[1] and keyHeld[2] block a second attack while one is
						// running, and keyHeld[2] is set here to mark this one.
						if (this.alertTimer - 2 > 0 && !this.keyHeld[1] && !this.keyHeld[2])
						{
							this.alertTimer -= 2;
							this.attackCooldown = 50;
							this.endTimer = 0;
							if (this.formIndex == 0)
							{
								this.keyHeld[2] = true;
								// Form 0 fires ten bolts in a fan: left and right pairs, diagonals
								// and two straight up.
								this.spawnBullet(5, -40, 0, this.playerX, this.playerY, 0, 0, 2, 0);
								this.spawnBullet(5, 40, 0, this.playerX, this.playerY, 0, 0, 2, 2);
								this.spawnBullet(5, -40, 0, this.playerX - 50, this.playerY, 0, 0, 2, 0);
								this.spawnBullet(5, 40, 0, this.playerX + 50, this.playerY, 0, 0, 2, 2);
								this.spawnBullet(5, -40, -25, this.playerX, this.playerY - 10, 0, 0, 1, 0);
								this.spawnBullet(5, -40, -25, this.playerX - 40, this.playerY - 50, 0, 0, 1, 0);
								this.spawnBullet(5, 40, -25, this.playerX, this.playerY - 10, 0, 0, 1, 2);
								this.spawnBullet(5, 40, -25, this.playerX + 40, this.playerY - 50, 0, 0, 1, 2);
								this.spawnBullet(5, 0, -80, this.playerX, this.playerY, 0, 0, 0, 0);
								this.spawnBullet(5, 0, -80, this.playerX, this.playerY - 80, 0, 0, 0, 0);
							}
							else if (this.formIndex == 1)
							{
								this.keyHeld[2] = true;
								// Form 1 fires three columns at x-80, x and x+80, each four bolts
								// stacked 72 then 64 pixels apart going up.
								this.spawnBullet(5, 0, -60, this.playerX, this.playerY + 30, 0, 0, 0, 0);
								this.spawnBullet(5, 0, -60, this.playerX, this.playerY - 72 + 30, 0, 0, 1, 0);
								this.spawnBullet(5, 0, -60, this.playerX, this.playerY - 72 - 64 + 30, 0, 0, 1, 0);
								this.spawnBullet(5, 0, -60, this.playerX, this.playerY - 72 - 128 + 30, 0, 0, 1, 0);
								this.spawnBullet(5, 0, -60, this.playerX - 80, this.playerY + 40, 0, 0, 0, 0);
								this.spawnBullet(5, 0, -60, this.playerX - 80, this.playerY - 72 + 40, 0, 0, 1, 0);
								this.spawnBullet(5, 0, -60, this.playerX - 80, this.playerY - 72 - 64 + 40, 0, 0, 1, 0);
								this.spawnBullet(5, 0, -60, this.playerX - 80, this.playerY - 72 - 128 + 40, 0, 0, 1, 0);
								this.spawnBullet(5, 0, -60, this.playerX + 80, this.playerY + 40, 0, 0, 0, 0);
								this.spawnBullet(5, 0, -60, this.playerX + 80, this.playerY - 72 + 40, 0, 0, 1, 0);
								this.spawnBullet(5, 0, -60, this.playerX + 80, this.playerY - 72 - 64 + 40, 0, 0, 1, 0);
								this.spawnBullet(5, 0, -60, this.playerX + 80, this.playerY - 72 - 128 + 40, 0, 0, 1, 0);
							}
						}
						break keyHandling;
					}
					// The left soft key pauses the game, and -99 then makes sure this same press
					// is not read again by the pause menu.
					if (this.keyCode == -6 && this.cameraX2 == 8
							&& this.alertTimer > 0)
					{
						this.stopSound(1);
						this.playSound(0);
						this.setScreen((byte) 8);
						this.menuIndex2 = 0;
						this.clearKeys();
						this.keyCode = -99;
					}
					if (this.keyCode == -7 && this.cameraX2 == 8)
					{
						this.gameState = 0;
						this.wrappedLines = this.wrapText(this.hintTexts[this.gameState], screenWidth - 50);
						this.setScreen((byte) 102);
					}
					if (this.keyCode == 55 && this.cameraX2 == 8
							&& this.fadeActive)
					{
						if (this.alertBlink > 0)
						{
							// With screenHeight 320 this gives 100 + 64 = 164.
							this.comboTimer = 100 + screenHeight / 5;
							this.startBomb();
							this.alertBlink--;
							// 清除屏幕上所有子弹并原地爆炸
							for (int i = 99; i >= 0; i--)
							{
								if (this.bulletActive[i])
								{
									// Kind-4 bullets still above life -26 explode at the player's
									// position; the others explode where they are, using positions
									// stored at ten times pixel scale.
									if (this.bulletKind[i] == 4
											&& this.bulletLife[i] > -26)
									{
										this.addExplosion(7, this.player.x,
												this.player.y + this.player.frameOffsets[7][1]
														+ this.player.yOffsets[0] + 84);
										this.bulletActive[i] = false;
									}
									else
									{
										this.addExplosion(7, this.bulletX[i] / 10,
												this.bulletDx[i] / 10);
										this.bulletActive[i] = false;
									}
								}
							}
						}
					}
					if (this.keyCode == 57 && this.cameraX2 == 8
							&& this.fadeActive)
					{
						// The compose-screen images are loaded only when needed and freed again on
						// the way out of screen 17.
						this.backImage = loadImage(this.backImage, "/hechengb.png");
						this.composeBg = loadImage(this.composeBg, "/nt.png");
						for (int i = 0; i < this.backFrames.length; i++)
						{
							this.backFrames[i] = loadImage(this.backFrames[i], "/bujian" + i + ".png");
						}
						this.blinkCount = 0;
						this.setScreen((byte) 17);
					}
					break;
				case 5:
					this.stopSound(0);
					this.loadStory(false, this.mode);
					// The story is loaded for the current mode before mode goes up, so the next
					// chapter uses the following mode.
					this.mode++;
					this.cloudImage = loadImage(this.cloudImage, "/xinb.png");
					for (int i = 0; i < this.cloudFrames.length; i++)
					{
						this.cloudFrames[i] = loadImage(this.cloudFrames[i], "/xinz" + i + ".png");
					}
					this.setScreen((byte) 18);
					break;
				case 6:
					this.startupStep = 1;
					this.loadPlayer(0, true, 999);
					this.setScreen((byte) 1);
					this.menuIndex2 = 0;
					this.subState = 1;
					break;
				case 8:
					switch (this.keyCode)
					{
					case -2:
					case 56:
						this.menuIndex2 = (this.menuIndex2 + 1) % this.pauseItems.length;
						break keyHandling;
					case -1:
					case 50:
						this.menuIndex2--;
						if (this.menuIndex2 < 0)
						{
							this.menuIndex2 = this.pauseItems.length - 1;
						}
						break keyHandling;
					default:
						if (this.keyCode != -5 && this.keyCode != 53 && this.keyCode != -6)
						{
							if (this.keyCode == -7)
							{
								if (this.subState == 0)
								{
									this.stopSound(0);
									this.playSound(1);
									this.clearKeys();
									this.setScreen((byte) 3);
								}
								else if (this.subState == 1 || this.subState == 2)
								{
									this.subState = 0;
								}
							}
							break;
						}
						if (this.subState == 0)
						{
							switch (this.menuIndex2)
							{
							case 0:
								this.stopSound(0);
								this.playSound(1);
								this.clearKeys();
								this.setScreen((byte) 3);
								break;
							case 1:
								this.saveProgress();
								this.subState = 2;
								break;
							case 2:
								this.wrappedLines = this.wrapText(this.helpPages2[0], screenWidth - this.font.stringWidth("Help"));
								this.setScreen((byte) 4);
								break;
							case 3:
								this.moreGames();
								break;
							case 4:
								this.subState = 1;
								break;
							default:
								break;
							}
							break;
						}
						if (this.subState == 1)
						{
							this.clearKeys();
							this.menuIndex2 = 0;
							this.autoAdvance = false;
							this.fadeActive = false;
							this.loadPlayer(1, false, 999);
							this.loadPlayer(2, false, 999);
							this.loadPlayer(0, true, 999);
							this.resetGame();
							this.setScreen((byte) 1);
							this.subState = 1;
							break;
						}
						if (this.subState == 2)
						{
							this.subState = 0;
						}
						break;
					}
					break;
				case 10:
					if (this.keyCode == -6 || this.keyCode == -21)
					{
						// exitOnFinish records the player's choice on this screen; the exit paths
						// later check it before calling stopSound(0).
						this.exitOnFinish = true;
						this.menuIndex2 = 0;
						this.setScreen((byte) 1);
					}
					if (this.keyCode == -7 || this.keyCode == -22)
					{
						this.exitOnFinish = false;
						this.loadPlayer(0, true, 999);
						this.menuIndex2 = 0;
						this.setScreen((byte) 1);
					}
					this.stopSound(1);
					this.playSound(0);
					break;
				case 11:
					switch (this.keyCode)
					{
					case -7:
						this.subState = 0;
						break;
					case -6:
					case -5:
					case 53:
						if (this.subState == 0)
						{
							this.subState = 1;
							break;
						}
						// 释放未选中形态的图片
						for (int i = 0; i < this.enemyImages.length; i++)
						{
							for (int i1 = 0; i1 < this.enemyImages[i].length; i1++)
							{
								if (this.formIndex == 0)
								{
									this.maskImagesA[i][i1] = null;
									this.maskImagesB[i][i1] = null;
								}
								else
								{
									this.enemyImages[i][i1] = null;
									this.enemyAltImages[i][i1] = null;
								}
							}
						}
						if (this.formIndex == 0)
						{
							for (int i = 0; i < this.bannerFrames2.length; i++)
							{
								for (int i1 = 0; i1 < this.bannerFrames2[i].length; i1++)
								{
									this.bannerFrames2[i][i1] = null;
								}
							}
							for (int i = 0; i < this.crystalImagesA.length; i++)
							{
								this.alternateSprites[i][0] = null;
								this.alternateSprites[i][1] = null;
							}
						}
						else
						{
							for (int i = 0; i < hudIcons.length; i++)
							{
								hudIcons[i] = null;
							}
							for (int i = 0; i < this.crystalImagesA.length; i++)
							{
								this.crystalImagesA[i][0] = null;
								this.crystalImagesA[i][1] = null;
							}
						}
						for (int i = 0; i < this.partImages.length; i++)
						{
							this.partImages[i] = null;
						}
						this.backImage = null;
						for (int i = 0; i < this.backFrames.length; i++)
						{
							this.backFrames[i] = null;
						}
						this.composeBg = null;
						this.selectTitle = null;
						this.cloudImage = loadImage(this.cloudImage, "/xinb.png");
						for (int i = 0; i < this.cloudFrames.length; i++)
						{
							this.cloudFrames[i] = loadImage(this.cloudFrames[i], "/xinz" + i + ".png");
						}
						this.setScreen((byte) 18);
						break;
					case -4:
					case 54:
						// Only two forms exist (0 and 1); left and right both wrap between them.
						if (this.formIndex == 1)
						{
							this.formIndex = 0;
							break;
						}
						this.formIndex++;
						break;
					case -3:
					case 52:
						if (this.formIndex == 0)
						{
							this.formIndex = 1;
							break;
						}
						this.formIndex--;
						break;
					case 57:
						this.blinkCount = 0;
						this.setScreen((byte) 17);
						break;
					default:
						break;
					}
					break;
				case 13:
					if (this.keyCode != -7 && this.keyCode != -22)
					{
						break;
					}
					this.closingTimer = 45;
					break;
				case 14:
					if (this.keyCode != -5 && this.keyCode != 53 && this.keyCode != -6)
					{
						break;
					}
					// The first confirm copies cloudY into cloudX, and a press with fireKeyDown
					// set closes the dialog.
					if (this.fireKeyDown)
					{
						this.cloudY = 0;
						this.cloudX = 0;
						if (this.cameraX2 == 7)
						{
							this.cameraX2 = 8;
							this.autoAdvance = true;
							this.delayMs = 4000L;
							this.lastTickTime = System.currentTimeMillis();
						}
						this.clearKeys();
						this.setScreen((byte) 3);
						break;
					}
					this.cloudX = this.cloudY;
					break;
				case 15:
					if (this.keyCode != -5 && this.keyCode != 53 && this.keyCode != -6)
					{
						break;
					}
					if (this.fireKeyDown)
					{
						this.cloudY = 0;
						this.cloudX = 0;
						// After the last line, mode 1 moves to the next chapter. At the second
						// clear it checks the stored fee record and goes to screen 101 when energy
						// is below bestProgress.
						if (this.dialogIndex >= this.dialogTexts.length - 1)
						{
							this.dialogIndex = 0;
							if (this.mode == 1)
							{
								this.delayMs = 5000L;
								this.lastTickTime = System.currentTimeMillis();
								this.chapterClears++;
								this.loadStory(true, this.mode);
								this.wrappedLines = this.wrapText(this.dialogTexts[0], screenWidth - 20);
								if (this.chapterClears == 2)
								{
									this.autoAdvance = false;
									this.readFeeRecord();
									if (this.energy <= 0)
									{
										this.loadFeeInfo("01", "4");
									}
									this.currentScore = this.energy;
									if (this.ammo > 0)
									{
										this.bestProgress = this.ammo;
									}
									if (this.energy < this.bestProgress)
									{
										this.clearKeys();
										this.setScreen((byte) 101);
									}
									break;
								}
								this.clearKeys();
								this.setScreen((byte) 3);
								break;
							}
							this.autoAdvance = false;
							this.clearKeys();
							this.setScreen((byte) 3);
							break;
						}
						this.dialogIndex++;
						this.wrappedLines = this.wrapText(this.dialogTexts[this.dialogIndex], screenWidth - 20);
						break;
					}
					this.cloudX = this.cloudY;
					break;
				case 16:
					if (this.keyCode == -7)
					{
						this.itemRow = screenHeight + this.wrappedLines.length * (this.lineHeight << 1);
					}
					break;
				case 17:
					if (this.menuIndex != 13 && this.menuIndex != 11)
					{
						if (this.menuIndex != 3 && this.menuIndex != 102)
						{
							break;
						}
						// The upgrade is allowed only with at least one each of crystalA, combo
						// and delay, a score strictly above costStep, and no upgrade already
						// active. It uses up all three and costs costStep.
						if ((this.keyCode == -6 || this.keyCode == 53
								|| this.keyCode == -5) && this.crystalA > 0 && this.combo > 0
								&& this.delay > 0 && this.score > this.costStep && !this.bossMode)
						{
							this.backImage = null;
							for (int i = 0; i < this.backFrames.length; i++)
							{
								this.backFrames[i] = null;
							}
							this.composeBg = null;
							this.delay = 0;
							this.combo = 0;
							this.crystalA = 0;
							this.score -= this.costStep;
							this.bossMode = true;
							this.bossStage = 2;
							this.armorLevel = 5;
							this.attackCooldown = 10;
							this.clearKeys();
							this.setScreen((byte) 3);
						}
						if (this.keyCode == -7 || this.keyCode == -22)
						{
							this.backImage = null;
							for (int i = 0; i < this.backFrames.length; i++)
							{
								this.backFrames[i] = null;
							}
							this.composeBg = null;
							this.clearKeys();
							this.setScreen((byte) 3);
						}
						if (this.keyCode == 42)
						{
							this.setScreen((byte) 102);
						}
						break;
					}
					// During the intro animation, confirm between ticks 11 and 49 skips ahead to
					// tick 50. After tick 30 any key goes on to form selection.
					if (this.keyCode != -6 && this.keyCode != 53 && this.keyCode != -5
							|| this.introTimer2 <= 10 || this.introTimer2 >= 50)
					{
						if (this.keyCode != -99 && this.introTimer2 > 30)
						{
							for (int i = 0; i < this.partImages.length; i++)
							{
								this.partImages[i] = loadImage(this.partImages[i], "/xuan" + i + ".png");
							}
							this.selectTitle = loadImage(this.selectTitle, "/title_4.png");
							this.setScreen((byte) 11);
						}
						break;
					}
					// 跳过动画
					this.introTimer2 = 50;
					break keyHandling;
				case 18:
					if (this.keyCode != -99 && this.awardTimer > 30)
					{
						this.cloudImage = null;
						for (int i = 0; i < this.cloudFrames.length; i++)
						{
							this.cloudFrames[i] = null;
						}
						this.awardTimer = 0;
						// After the award screen, the path back depends on the screen that opened
						// it: story (5) goes to 7, and form selection (11) prepares the level
						// first.
						if (this.menuIndex == 5)
						{
							this.setScreen((byte) 7);
						}
						else if (this.menuIndex == 11)
						{
							this.prepareLevel();
							this.setScreen((byte) 3);
						}
						this.clearKeys();
					}
					break;
				case 20:
					if (this.keyCode != -6 && this.keyCode != 53 && this.keyCode != -5)
					{
						break;
					}
					this.clearKeys();
					this.setScreen(this.menuIndex);
					break;
				case 21:
				{
					int navigation = this.handleNavigation();
					// Back quits to the menu only once navigation reports 2 and the special attack
					// charge is used up.
					if (this.keyCode == -7 && this.cameraX2 == 8 && navigation == 2 && this.alertTimer <= 0)
					{
						this.idleCounter = 0;
						this.setScreen((byte) 1);
						this.subState = 1;
						this.stopSound(1);
						this.playSound(0);
						this.menuIndex2 = 0;
						this.autoAdvance = false;
						this.fadeActive = false;
						this.loadPlayer(2, false, 999);
						this.loadPlayer(0, true, 999);
						this.resetGame();
						this.level = 0;
					}
					break;
				}
				case 22:
					if (this.keyCode != -99)
					{
						this.setScreen((byte) 3);
					}
					break keyHandling;
				case 101:
				{
					int navigation = this.handleNavigation();
					switch (this.keyCode)
					{
					case -7:
						if (navigation == 2)
						{
							if (this.exitOnFinish)
							{
								this.stopSound(1);
								this.playSound(0);
							}
							this.clearKeys();
							this.setScreen((byte) 1);
							this.menuIndex2 = 0;
							this.autoAdvance = false;
							this.subState = 1;
							this.fadeActive = false;
							this.loadPlayer(1, false, 999);
							this.loadPlayer(2, false, 999);
							this.loadPlayer(0, true, 999);
							this.resetGame();
						}
						break;
					default:
						break;
					}
					break;
				}
				case 102:
					if (this.subState == 0)
					{
						switch (this.keyCode)
						{
						case -7:
							if (this.menuIndex == 17)
							{
								this.blinkCount = 0;
								this.setScreen(this.menuIndex);
							}
							else
							{
								this.clearKeys();
								this.setScreen((byte) 3);
							}
							this.shopTextWrapped = false;
							break;
						case -6:
							// Shop items with an index below maxMenuItems - 1 are bought with
							// score. Items 3 to 5 are refused during boss mode, and each one-time
							// item is refused when already owned: full charge, armor at 4 or more,
							// or a count above 0.
							if (this.gameState < this.maxMenuItems - 1)
							{
								if (this.gameState > 2 && this.gameState < 6 && this.bossMode)
								{
									this.menuResult = 5;
									this.cursorMoved = false;
									this.subState = 1;
									break keyHandling;
								}
								switch (this.gameState)
								{
								case 0:
									if (this.alertTimer == this.maxEnergy)
									{
										this.menuResult = 0;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								case 1:
									if (this.armorLevel >= 4)
									{
										this.menuResult = 1;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								case 3:
									if (this.crystalA > 0)
									{
										this.menuResult = 4;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								case 4:
									if (this.combo > 0)
									{
										this.menuResult = 4;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								case 5:
									if (this.delay > 0)
									{
										this.menuResult = 4;
										this.cursorMoved = false;
										this.subState = 1;
										break keyHandling;
									}
									break;
								default:
									break;
								}
								// The price is checked before anything is granted, so a failed
								// purchase (menuResult 2) changes nothing.
								if ((this.score - this.itemPrices[this.gameState]) >= 0)
								{
									switch (this.gameState)
									{
									case 0:
										this.alertTimer = this.maxEnergy;
										break;
									case 1:
										this.armorLevel++;
										break;
									case 2:
										this.blocks += 2;
										break;
									case 3:
										this.crystalA++;
										break;
									case 4:
										this.combo++;
										break;
									case 5:
										this.delay++;
										break;
									default:
										break;
									}
									this.score -= this.itemPrices[this.gameState];
									this.menuResult = 3;
								}
								// Failed purchase
								else
								{
									this.menuResult = 2;
								}
								this.cursorMoved = false;
								this.subState = 1;
								break keyHandling;
							}
							// Items 6 and 7 are not paid with score; they read the fee record and
							// open the confirm step (subState 2). Item 6 gives menuResult 8
							// instead while bombs (alertBlink) are still left.
							if (this.gameState == 6)
							{
								if (this.alertBlink <= 0)
								{
									this.menuResult = 7;
									this.readFeeRecord();
									if (this.bossScore <= 0)
									{
										this.loadFeeInfo("04", "2");
									}
									this.currentScore = this.bossScore;
									if (this.bossScoreMin > 0)
									{
										this.bestProgress = this.bossScoreMin;
									}
									this.subState = 2;
								}
								else
								{
									this.cursorMoved = false;
									this.menuResult = 8;
									this.subState = 1;
								}
							}
							if (this.gameState == 7)
							{
								this.menuResult = 6;
								this.readFeeRecord();
								if (this.bombs <= 0)
								{
									this.loadFeeInfo("02", "2");
								}
								this.currentScore = this.bombs;
								if (this.extraScore > 0)
								{
									this.bestProgress = this.extraScore;
								}
								this.subState = 2;
							}
							break keyHandling;
						case -2:
						case 56:
							this.gameState++;
							// Wraps from 0 to maxMenuItems inclusive, so the shop has maxMenuItems
							// + 1 entries.
							if (this.gameState > this.maxMenuItems)
							{
								this.gameState = 0;
							}
							this.shopTextWrapped = false;
							break;
						case -1:
						case 50:
							this.gameState--;
							if (this.gameState < 0)
							{
								this.gameState = this.maxMenuItems;
							}
							this.shopTextWrapped = false;
							break;
						default:
							break;
						}
					}
					if (this.subState == 1 && (this.keyCode == -6 || this.keyCode == -7))
					{
						this.subState = 0;
						this.shopTextWrapped = false;
					}
					if (this.subState == 2)
					{
						int navigation = this.handleNavigation();
						if (this.keyCode == -7)
						{
							if (navigation == 2)
							{
								this.shopTextWrapped = false;
								this.subState = 0;
							}
							break keyHandling;
						}
					}
					if (this.subState == 3 && (this.keyCode == -6 || this.keyCode == -7))
					{
						this.subState = 0;
						this.shopTextWrapped = false;
					}
					break;
				default:
					break;
				}
				// Reached when a screen case breaks out of its switch; paths that jump straight
				// out of the labelled block skip this, and the reset below covers them as well.
				this.keyCode = -99;
			}
			// Key codes are consumed once per pass: -99 is the "no key" marker every screen tests
			// for, so resetting here stops a key press from firing again on the next frame.
			this.keyCode = -99;   //执行玩按键命令,重置按键;
			// 游戏逻辑更新
			switch (this.screenState)
			{
			case 3:
			case 13:
				if (this.screenState == 3)
				{
					this.elapsedTime = System.currentTimeMillis();
					this.animTick2 += this.frameStep;
					// After delayMs of play (4000 or 5000 ms as set on entry), an auto-advancing
					// level switches to the story dialog on screen 15.
					if (this.elapsedTime - this.lastTickTime > this.delayMs && this.autoAdvance)
					{
						this.loadStory(true, this.mode);
						this.wrappedLines = this.wrapText(this.dialogTexts[0], screenWidth - 20);
						this.setScreen((byte) 15);
					}
				}
				this.updateMap();
				// Screen 13 keeps the map scrolling but freezes the player, enemies, bullets and
				// timers.
				if (this.screenState != 13)
				{
					if (this.battleActive && this.player.active)
					{
						Player2.updateMovement(this.player);
						Player2.updateAnimation(this.player);
					}
					// Enemies spawn only when animTick2 is an exact multiple of menuItemHeight;
					// animTick2 grows by frameStep each pass, so a frameStep that does not divide
					// evenly spawns less often. menuItemHeight must not be zero.
					if (this.animTick2 % this.menuItemHeight == 0)
					{
						this.spawnEnemies();
					}
					this.moveEnemies();
					this.moveBullets();
					this.checkCollisions();
					this.updateExplosions();
					this.updateItems();
					this.updateEffects();
					this.updateTimers();
				}
				break;
			default:
				break;
			}
			// serviceRepaints() blocks until paint has run, so drawing never overlaps the next
			// pass's state changes.
			this.repaint();
			this.serviceRepaints();
			long endTime = System.currentTimeMillis();
			// Frame pacing: a pass that took 15 ms sleeps 45 ms so passes start about 60 ms apart;
			// a pass of 60 ms or longer does not sleep at all.
			if ((endTime - startTime) < 60L)
			{
				try
				{
					Thread.sleep(60L - (endTime - startTime));
				}
				catch (Exception exception)
				{
					System.out.println("sleep error in run()");
				}
			}
		}
		// Always true once the loop exits; the midlet is destroyed from this thread after the loop
		// finishes.
		if (!this.running)
		{
			try
			{
				this.midlet.destroyApp(false);
			}
			catch (Exception exception)
			{
				System.out.println("app.destroyApp(false) app.notifyDestroyed();");
			}
		}
	}
}
