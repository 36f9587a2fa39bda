import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public int viewX;
    /**
     * Loading is staged: each call with x0 true handles one step x1, and the caller advances x1
     * until the return value is true at step 15.
     */
    public int viewY;
    public int viewDepth;
    public int itemIndex;
    Controller controller;
    boolean paused;
    private byte mode;
    private Player2 player;
    private byte[] hitBox;
    private Image[] bgImages;
    private static byte[] activeFlags={1, 1, 1, 1, 1, 1, 1, 1, 1};
    private Image[] bossFrames;
    private Image[][] enemyImages;
    private Image[][] enemyAltImages;
    private Image[][] maskImagesA;
    private Image[][] maskImagesB;
    private Image[] crystalFrames;
    private Image[][] crystalImagesA;
    private Image[][] alternateSprites;
    private int hitWidth;
    private int hitHeight;
    private boolean[] enemyAlive;
    private int[] enemyHealth;
    private int[] enemyX;
    private int[] enemyY;
    private int animTick;
    private boolean[] enemyDefeated;
    private Image[][] particleFrames;
    private Bullet[] bullets;
    private int playerX;
    private int playerY;
    private boolean fadeActive;
    private static Image[][] effectFrames2=new Image[60][6];
    private boolean[] bulletActive2;
    private int[] bulletX3;
    private int[] bulletY2;
    private int[] bulletWidth;
    private int[] bulletHeight;
    String message;
    private byte cheatLevel;
    private byte[][] stageLayouts;
    private Player2[] actors;
    private short[][] frameSizes;
    private Image creditsBg;
    private Image[] cgImages;
    private int[] frameDelays;

    // Loads the resources for loading step x1 of the current mode, or frees them all when x0 is false.
    // Returns true once the last step (15) has been reached.
    private boolean reloadImages(boolean x0,int x1)
    {
    	// A negative step is logged and rejected before anything is freed or loaded.
    	if(x1<0)
    	{
    		System.out.println("error in loadData_2 guage < 0");
    		return false;
    	}
		if(x0==false)/////////////unload data
		{

			if(actors!=null)
			{
				for(int i=0;i<actors.length;++i)
				{
					if( actors[i].frames!=null )
					{
						for(int j=0;j<actors[i].frames.length;++j)
							actors[i].frames[j]=null;
						actors[i].frames=null;
					}
				}
				// player always points into actors, so both references are dropped together to let
				// the frames be collected.
				actors=null;
				player=null;
			}
			if(bossFrames!=null)
			{
				for(int i=0;i<bossFrames.length;++i)
					bossFrames[i]=null;
				bossFrames=null;
			}
			// No null check here: enemyImages and the three parallel arrays must already be
			// allocated with matching shapes, and crystalFrames needs at least as many entries as
			// the widest row.
			for(int i=0;i<enemyImages.length;++i)
					for(int j=0;j<enemyImages[i].length;++j)
					{
						enemyImages[i][j]=null;
						enemyAltImages[i][j]=null;
						maskImagesA[i][j]=null;
						maskImagesB[i][j]=null;
						crystalFrames[j]=null;
					}
			if(bgImages!=null)
				for(int i=0;i<bgImages.length;++i)
					bgImages[i]=null;
			if(crystalImagesA!=null)
				for(int i=0;i<crystalImagesA.length;++i)
					crystalImagesA[i][0]=crystalImagesA[i][1]=null;
			if(alternateSprites!=null)
				for(int i=0;i<alternateSprites.length;++i)
					alternateSprites[i][0]=alternateSprites[i][1]=null;
			for(int i=0;i<effectFrames2.length;++i)
				for(int j=0;j<effectFrames2[i].length;++j)
					effectFrames2[i][j]=null;
			creditsBg=null;
			for(int i=0;i<cgImages.length;++i)
				cgImages[i]=null;
			// Runs only after every reference above is cleared, so the collector can reclaim the
			// images in one pass.
			System.gc();
			return false;
		}
		///////////////////////////////////////
		/////////////load data ///////////////
		///////////////////////////////////////
		switch(x1)
		{
		case 2:
			{
				// Step 2 builds actors only once; a second call at step 2 keeps the existing array
				// until an unload clears it.
				if(actors==null)
				{
					if(mode==1)
						actors=new Player2[stageLayouts[0].length];//游戏中主角类 设置参数数量
					else if(mode==3)
						actors=new Player2[stageLayouts[2].length];//游戏中主角类 设置参数数量
					else if(mode==6)
						actors=new Player2[stageLayouts[1].length];//游戏中主角类 设置参数数量
					else if(mode==9)
						actors=new Player2[stageLayouts[3].length];//游戏中主角类 设置参数数量
					// For modes other than 1, 3, 6 and 9 actors stays null here, so player is not
					// set and the later checks on player skip it.
					if(actors!=null)
					{
						boolean ok=true;
						for(int i=0;ok && i<actors.length;++i)
						{
							if(mode==1)
								actors[i]=new Player2(this,stageLayouts[0][i]);
							else if(mode==3)
								actors[i]=new Player2(this,stageLayouts[2][i]);
							else if(mode==6)
								actors[i]=new Player2(this,stageLayouts[1][i]);
							else if(mode==9)
								actors[i]=new Player2(this,stageLayouts[3][i]);
							else
							{
								ok=false;
								actors=null;
							}
						}
						if(ok)
						{
							// Element 0 of the chosen layout row becomes the controlled player, so
							// every layout row must be non-empty.
							player=actors[0];
							cheatLevel=0;
						}
					}
				}
			}
			break;
		case 7:
			{
				// mode is used as a 1-based index, so mode 0 would throw here; with nine flags,
				// modes 1 to 9 are valid. Each flag is the frame count, so one boss frame per
				// stage by default.
				bossFrames=new Image[activeFlags[mode-1]];
				for(int i=0;i<bossFrames.length;++i)
				{
					// Modes 1-3 read from stage1, 4-6 from stage2, 7-9 from stage3; for example
					// mode 5 loads "/stage2/0.png".
					if(mode<4)
						bossFrames[i]=loadImage(bossFrames[i], "/stage1/"+i+".png");
					else if(mode>3 && mode<7)
						bossFrames[i]=loadImage(bossFrames[i], "/stage2/"+i+".png");
					else if(mode>6 && mode<10)
						bossFrames[i]=loadImage(bossFrames[i], "/stage3/"+i+".png");
					// If the image failed to load, loadImage returns null and getHeight throws
					// here; frameDelays must be at least as long as bossFrames.
					frameDelays[i]=bossFrames[i].getHeight();
				}
			}
			break;
		}
		
		// Modes 2, 3, 5, 6 and 8 have no step check, so these loads run on every step; loadImage
		// skips images already present, so repeats cost only the lookup.
		switch(mode)
		{
		case 0:
			break;
		case 1:
			switch(x1)
			{
			case 8:
				{
					creditsBg=loadImage(creditsBg, "/cg.png");
					for(int i=0;i<cgImages.length;++i)
						cgImages[i]=loadImage(cgImages[i], "/cgbaoda"+i+".png");
				}
				break;
			case 11:
				{
					for(int i=0;i<=0;i++)
					{
						// The loop runs once with i 0, so only frame 0 of each effect is loaded.
						effectFrames2[40][i]=loadImage(effectFrames2[40][i],"/enemy/e40_"+i+".png");
						effectFrames2[41][i]=loadImage(effectFrames2[41][i],"/enemy/e41_"+i+".png");
						effectFrames2[42][i]=loadImage(effectFrames2[42][i],"/enemy/e42_"+i+".png");
					}
				}
				break;
			case 12:
				{
					for(int i=0;i<=0;i++)
					{
						effectFrames2[10][i]=loadImage(effectFrames2[10][i], "/enemy/e10_"+i+".png");
					}
				}
				break;
			case 13:
				{
					for(int i=0;i<=0;i++)
					{
						effectFrames2[46][i]=loadImage(effectFrames2[46][i],"/enemy/e46_"+i+".png");
					}
				}
				break;
			}//end switch
			break;
		case 2:
			{
				effectFrames2[40][0]=loadImage(effectFrames2[40][0], "/enemy/e40_0.png");
				effectFrames2[10][0]=loadImage(effectFrames2[10][0], "/enemy/e10_0.png");
				effectFrames2[12][0]=loadImage(effectFrames2[12][0], "/enemy/e12_0.png");
			}
			break;
		case 3:
			{
				effectFrames2[41][0]=loadImage(effectFrames2[41][0], "/enemy/e41_0.png");
				effectFrames2[42][0]=loadImage(effectFrames2[42][0], "/enemy/e42_0.png");
				effectFrames2[50][0]=loadImage(effectFrames2[50][0], "/enemy/e50_0.png");
			}
			break;
		case 4:
			switch(x1)
			{
			case 10:
				{
					for(int i=0;i<=0;i++)
						effectFrames2[11][0]=loadImage(effectFrames2[11][0], "/enemy/e11_"+i+".png");
				}
				break;
			case 11:
				{
					for(int i=0;i<=0;i++)
						effectFrames2[12][0]=loadImage(effectFrames2[12][0], "/enemy/e12_"+i+".png");
				}
				break;
			case 12:
				{
					for(int i=0;i<=0;i++)
						effectFrames2[13][0]=loadImage(effectFrames2[13][0], "/enemy/e13_"+i+".png");
				}
				break;
			}
			break;
		case 5:
			{
				effectFrames2[11][0]=loadImage(effectFrames2[11][0], "/enemy/e11_0.png");
				effectFrames2[51][0]=loadImage(effectFrames2[51][0], "/enemy/e51_0.png");
				effectFrames2[46][0]=loadImage(effectFrames2[46][0], "/enemy/e46_0.png");
			}
			break;
		case 6:
			{
				effectFrames2[52][0]=loadImage(effectFrames2[52][0], "/enemy/e52_0.png");
				effectFrames2[13][0]=loadImage(effectFrames2[13][0], "/enemy/e13_0.png");
				effectFrames2[10][0]=loadImage(effectFrames2[10][0], "/enemy/e10_0.png");
			}
			break;
		case 7:
		case 9:
			switch(x1)
			{
			case 10:
				{
					for(int i=0;i<=0;i++)
						effectFrames2[50][0]=loadImage(effectFrames2[50][0], "/enemy/e50_"+i+".png");
				}
				break;
			case 11:
				{
					effectFrames2[51][0]=loadImage(effectFrames2[51][0], "/enemy/e51_0.png");
				}
				break;
			case 12:
				{
					for(int i=0;i<=0;i++)
						effectFrames2[52][0]=loadImage(effectFrames2[52][0], "/enemy/e52_"+i+".png");
				}
				break;
			}
			break;
		case 8:
			{
				effectFrames2[12][0]=loadImage(effectFrames2[12][0], "/enemy/e12_0.png");
				effectFrames2[11][0]=loadImage(effectFrames2[11][0], "/enemy/e11_0.png");
				effectFrames2[50][0]=loadImage(effectFrames2[50][0], "/enemy/e50_0.png");
			}
		}//end switch

		// Any step other than 15 reports "not finished", including steps that loaded nothing.
		if(x1==15)
			return true;
		return false;
    }
    /**
     * Particle frames load only when the first slot is empty, but bullets are recreated on every
     * call, discarding earlier bullet state.
     */
    private void initSprites()
    {
		if( particleFrames[0][0]==null )
		{
			for(int i=0;i<4;i++)
			{
				particleFrames[0][i]=loadImage(particleFrames[0][i],"/" + i + ".png");
				particleFrames[1][i]=loadImage(particleFrames[1][i],"/1" + i + ".png");
			}
		}
    	for(int i=0;i<bullets.length;i++)
    	{
    		bullets[i]=new Bullet();
    	}
    }
    // Loads the image only if it is not loaded yet; on failure the given image is returned.
    private static Image loadImage(Image img,String str)
    {
    	// A non-null image is returned as is, so reloading means clearing the slot first.
    	if(img!=null)
    		return img;
        try
        {
        	img=Image.createImage(str);
        }
        catch(Exception e)
        {
        	// Failure is only logged; the caller gets null back and has to cope with it.
        	String str10="create Image error"+str;
            System.out.println(str10);
        }
        return img;
    }
    ///碰撞检测

	private void checkCollisions()
    {
        // Fixed bound of 20: the bullet arrays must hold at least 20 entries.
        for(int i = 0; i < 20; i++)
        {
            // Box overlap test: centre distance on each axis compared with half the bullet size
            // plus the hit box extent.
            if(bulletActive2[i]
            	&& fadeActive  //被击中
            	&& Math.abs(bulletX3[i] - playerX) <= bulletWidth[i] / 2 + hitBox[0]
            	&& Math.abs(bulletY2[i] - playerY) <= bulletHeight[i] / 2 + hitBox[1])
            {
                updateCountdown();
			}
            // When animTick is 2, bullets can still trigger updateCountdown but do not damage
            // enemies.
            if(animTick==2)
                continue;
            for(int j = 0; j < enemyAlive.length; j++)
            {
            	if(bulletActive2[i] && enemyAlive[j]
            				&& Math.abs(bulletX3[i] - enemyX[j]) <= bulletWidth[i] / 2 + (hitWidth >> 1)
			                && Math.abs(bulletY2[i] - enemyY[j]) <= bulletHeight[i] / 2 + (hitHeight >> 1)
			                && enemyY[j] <= playerY+10)
            	{
                    enemyHealth[j]--;
                    // Uses <= so health already at or below zero still marks the enemy dead and
                    // defeated.
                    if(enemyHealth[j] <= 0)
                    {
                        enemyAlive[j] = false;
                        enemyDefeated[j] = true;
                    }
                }
            }
        }
        if(player!=null )
        {
            if(fadeActive  //主角被撞
            		&& player.attackActive
            		&& Math.abs(player.x - playerX) <= frameSizes[player.frameId - 1][0] + hitBox[0]
                	&& Math.abs(player.y - playerY) <= frameSizes[player.frameId - 1][1] + hitBox[1])
            {
            	updateCountdown();
            }
            // Returns rather than continues, as this is the last check in the method.
            if(animTick==2)return;
            for(int j = 0; j < enemyAlive.length; j++)
            {
                if(player.attackActive
                			&& enemyAlive[j]
                			&& Math.abs(player.x - enemyX[j]) <= frameSizes[player.frameId - 1][0] + (hitWidth >> 1)
                			&& Math.abs(player.y - enemyY[j]) <= frameSizes[player.frameId - 1][1] + (hitHeight >> 1)
                			&& enemyY[j] <= playerY+10)
                {
                	enemyHealth[j]--;
                	if(enemyHealth[j] <= 0)
                	{
                		enemyAlive[j] = false;
                		enemyDefeated[j] = true;
                	}
                }
            }
        }
    }
}
