/*
 * Draws the fight screen overlay: a panel image along the top and bottom edges, segmented health
 * bars for the monster and the player, the monster picture with a grid and three attack balls, and
 * status text. The constructor decodes the panel and life bar bitmaps. OpenView decodes the attack
 * balls and the current monster's picture, and must run before drawHUD draws in FIGHT_CONTINUE
 * mode, since those bitmaps are null otherwise. CloseView recycles them again. drawHUD reads the
 * engine's monster array, fight monster index, player HP, fight mode and attack messages on every
 * frame, and scales its rectangles and text only on the first frame.
 */
package hu.jaltevex.labyrinthexplorer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

public class FightHUD
{
	private static final String DEBUG_TAG = "FightHUD";
	/**
	 * Static, so every constructor call overwrites it for all instances; drawHUD uses it for
	 * monster, player and message lookups, while fight mode and FPS are read through
	 * CLabyrinthEngine.mContext.
	 */
	static CLabyrinthEngine mContext;
	
    Bitmap mLifeBarMob, mLifeBarPlr;
    /**
     * Panel images, stretched in drawHUD across the full width at the top (monster) and bottom
     * (player) of the canvas.
     */
    Bitmap mFightMob, mFightPlr;
    /**
     * Filled by OpenView and recycled and nulled by CloseView, so these are only drawable while
     * the view is open.
     */
    Bitmap[] mAttackBall = new Bitmap[3];
    Bitmap mMobPicture;
    Paint paint = new Paint();
    Paint paintText = new Paint();
    Paint paintFight = new Paint();
    Paint paintIcon = new Paint();
    /**
     * On-screen centre point of each attack ball, rewritten every frame the balls are drawn.
     */
    Point[] mBalls = new Point[3];
    /**
     * Ball positions in a horizontal space from -500 to 500 that drawHUD maps onto canvas width: x
     * -300, 0 and 300 land at 20%, 50% and 80% of the width; y is a pixel offset added to the ball
     * row.
     */
    Point iPBall1 = new Point(0,0);
    Point iPBall2 = new Point(0,0);
    Point iPBall3 = new Point(0,0);
    
    /**
     * Stays 0 until the first drawHUD call sizes the panels and text from the canvas, then 1, so
     * later canvas size changes are not picked up.
     */
    int iFirstLoaded = 0;

    BitmapFactory.Options options;
    
    //flag if this view is opened
    boolean mbOpen = false;
    
    //Rectangles to draw
    Rect mSrcRect;
    Rect mDestRect;
    Rect mSrcRectP;
    Rect mDestRectP;
    Rect mSrcRHealth;
    Rect mDestRHealth;
    Rect mSrcRIcon;
    Rect mDestRIcon;
    Rect mSrcMainImg;
    Rect mDestMainImg;
    
    public FightHUD(CLabyrinthEngine context){
    	mContext = context;
    	
        //Set the paint colors
        paint.setColor(Color.BLACK);
        paintText.setColor(Color.BLACK);
        paintFight.setColor(Color.RED);
        paintIcon.setColor(Color.BLACK);
        
        //Create options for image loads
        options = new BitmapFactory.Options();
        // All decodes in this class share these options, so every bitmap is loaded as 32-bit ARGB.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
    	//Init the rectangles
    	mSrcRect = new Rect();
    	mDestRect = new Rect();
    	mSrcRectP = new Rect();
    	mDestRectP = new Rect();
    	mSrcRHealth = new Rect();
    	mDestRHealth = new Rect();
    	mSrcRIcon = new Rect();
    	mDestRIcon = new Rect();
    	mSrcMainImg = new Rect();
    	mDestMainImg = new Rect();
        mBalls[0] = new Point(0,0);
        mBalls[1] = new Point(0,0);
        mBalls[2] = new Point(0,0);

    	
        mFightMob = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.raw.fight_mob,options);
        mFightPlr = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.raw.fight_player,options);
        mLifeBarMob = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.raw.life_bar,options);

        
        
        // Destination starts equal to the bitmap size; drawHUD replaces it with the scaled panel
        // rectangle on its first frame.
        mSrcRect.set(0, 0, mFightMob.getWidth(), mFightMob.getHeight());
        mDestRect.set(mSrcRect);
        Log.d(DEBUG_TAG, "mSrcRect: "+mSrcRect.toString());
        Log.d(DEBUG_TAG, "mDestRect: "+mDestRect.toString());

        mSrcRectP.set(0, 0, mFightPlr.getWidth(), mFightPlr.getHeight());
        mDestRectP.set(mSrcRectP);
        Log.d(DEBUG_TAG, "mSrcRectP: "+mSrcRectP.toString());
        Log.d(DEBUG_TAG, "mDestRectP: "+mDestRectP.toString());
        
        // This pair is reused for every health segment in drawHUD, which resets both before each
        // draw.
        mSrcRHealth.set(0, 0, mLifeBarMob.getWidth(), mLifeBarMob.getHeight());
        mDestRHealth.set(mSrcRHealth);

        iPBall1.set(-300, 0);
        iPBall2.set(0, 0);
        iPBall3.set(300, 0);
   
    }
    
    /**
     * Recycles only the three bitmaps decoded in the constructor; the attack balls and monster
     * picture are recycled by CloseView.
     */
    @Override
    public void finalize( ) throws Throwable
    {
    	//Delete the bitmaps
    	options = null;
    	mSrcRect = null;
    	mDestRect = null;
    	mSrcRectP = null;
    	mDestRectP = null;
    	mSrcRHealth = null;
    	mDestRHealth = null;
    	mSrcRIcon = null;
    	mDestRIcon = null;
    	mSrcMainImg = null;
    	mDestMainImg = null;
        paint = null;
        paintText = null;
        paintFight = null;
        paintIcon = null;
        mBalls[0] = null;
        mBalls[1] = null;
        mBalls[2] = null;
        mBalls = null;
        
        mFightMob.recycle();
        mFightMob = null;
        
        mFightPlr.recycle();
        mFightPlr = null;
        
        mLifeBarMob.recycle();
        mLifeBarMob = null;
        
        mAttackBall = null;

    }

    /**
     * Decodes per-fight bitmaps; the monster picture comes from the engine's monster at
     * iFightMonster, so that index must be set before this call.
     */
    public void OpenView() {
    		//Load attack balls
            mAttackBall[0] = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.raw.attack_ball1,options);
            mAttackBall[1] = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.raw.attack_ball2,options);
            mAttackBall[2] = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.raw.attack_ball3,options);
            // One source rectangle, taken from the first ball, is used to draw all three balls.
            mSrcRIcon.set(0, 0, mAttackBall[0].getWidth(), mAttackBall[0].getHeight());
            
            //Load the mob picture
            int iMobImgID = mContext.cMonsters[mContext.iFightMonster].GetMobImgID();
            mMobPicture = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), iMobImgID , options);
             mSrcMainImg.set(0, 0, mMobPicture.getWidth(), mMobPicture.getHeight());
       
            
        	//Reset attack ball positions
            iPBall1.set(-300, 0);
            iPBall2.set(0, 0);
            iPBall3.set(300, 0);
    		
        	mbOpen = true;
    }

    /**
     * The null checks let this run even if OpenView never ran or the view is already closed.
     */
    public void CloseView() {
    	
    	//Delete the bitmaps
    	if (mAttackBall[0] != null) {
    		mAttackBall[0].recycle();
    	}
        mAttackBall[0] = null;
        
    	if (mAttackBall[1] != null) {
    		mAttackBall[1].recycle();
    	}
        mAttackBall[1] = null;
        
    	if (mAttackBall[2] != null) {
    		mAttackBall[2].recycle();
    	}
        mAttackBall[2] = null;
        
        if (mMobPicture != null) {
        	mMobPicture.recycle();
        }
        mMobPicture = null;

        mbOpen = false;
    }
    
    
    public void drawHUD(Canvas canvas) {
    	 final int iHeight = canvas.getHeight();
         final int iWidth = canvas.getWidth();
         
         if (iFirstLoaded == 0) {

             //Scale the rectangles
         	 int iNewHeight = (int) (iWidth*48.0/360.0);
         	 mDestRect.set(0, 0, iWidth, iNewHeight);
         	 mDestRectP.set(0, iHeight-iNewHeight, iWidth, iHeight);
         	 // Text scales with width: at 720 px the small text is 28 and the headline text 72.
         	 paintText.setTextSize((int) (iWidth*0.04));
         	 paintFight.setTextSize((int) (iWidth*0.1));
         	 iFirstLoaded = 1;
         }
         
         //Draw the panels under the health bars
         canvas.drawBitmap(mFightMob, mSrcRect, mDestRect, paint);
         canvas.drawBitmap(mFightPlr, mSrcRectP, mDestRectP, paint);
         
         // Each health segment is 20% of the width wide and a fifth of that tall, starting 10% in;
         // at 720 px that is 144 by 28 at x 72.
         int iHPW = (int) (iWidth*0.2);
         int iHPH = (int) (iHPW*0.2);
         int iHPPos = (int) (iWidth*0.1);
         
    	 // The HP rate is split into four segments of 25 units each. Full segments are drawn
    	 // whole, then the remainder as a partial segment: part*4*iHPW/100 is part/25 of a
    	 // segment, and the source is cropped by the same fraction. For rate 60 at 720 px: two
    	 // full segments, then 10*4*144/100 = 57 px showing 10/25 of the bitmap.
    	 int iMobHP = mContext.cMonsters[mContext.iFightMonster].GetHPRate(); 
    	 int iMobLevel = mContext.cMonsters[mContext.iFightMonster].iLevel;
    	 int iMobPartHP = iMobHP % 25;
    	 int iMobPHPW = iMobPartHP*4*iHPW/100;

         // An exact multiple of 25 below 100 gives a zero-width partial segment; 100 or more draws
         // four full segments and no partial.
         if (iMobHP < 25) {

        	 mSrcRHealth.set(0, 0, mLifeBarMob.getWidth()*iMobPartHP/25, mLifeBarMob.getHeight());
        	 mDestRHealth.set(iHPPos, iHPPos, iHPPos + iMobPHPW, iHPPos+iHPH);
        	 canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
        	 
         } else if (iMobHP < 50) {

             mSrcRHealth.set(0, 0, mLifeBarMob.getWidth(), mLifeBarMob.getHeight());
             mDestRHealth.set(iHPPos, iHPPos, iHPPos + iHPW, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

        	 mSrcRHealth.set(0, 0, mLifeBarMob.getWidth()*iMobPartHP/25, mLifeBarMob.getHeight());
        	 mDestRHealth.set(iHPPos+iHPW, iHPPos, iHPPos+iHPW + iMobPHPW, iHPPos+iHPH);
        	 canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
        	 
         } else if (iMobHP < 75) {

             mSrcRHealth.set(0, 0, mLifeBarMob.getWidth(), mLifeBarMob.getHeight());
             mDestRHealth.set(iHPPos, iHPPos, iHPPos + iHPW, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             mDestRHealth.set(iHPPos+iHPW, iHPPos, iHPW*2+iHPPos, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
        	 
        	 mSrcRHealth.set(0, 0, mLifeBarMob.getWidth()*iMobPartHP/25, mLifeBarMob.getHeight());
        	 mDestRHealth.set(iHPW*2+iHPPos, iHPPos, iHPW*2+iHPPos + iMobPHPW, iHPPos+iHPH);
        	 canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             
         } else if (iMobHP < 100) {
        	 
             mSrcRHealth.set(0, 0, mLifeBarMob.getWidth(), mLifeBarMob.getHeight());
             mDestRHealth.set(iHPPos, iHPPos, iHPPos + iHPW, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             mDestRHealth.set(iHPPos+iHPW, iHPPos, iHPW*2+iHPPos, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
        	 
             mDestRHealth.set(iHPW*2+iHPPos, iHPPos, iHPW*3+iHPPos, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

        	 mSrcRHealth.set(0, 0, mLifeBarMob.getWidth()*iMobPartHP/25, mLifeBarMob.getHeight());
        	 mDestRHealth.set(iHPW*3+iHPPos, iHPPos, iHPW*3+iHPPos + iMobPHPW, iHPPos+iHPH);
        	 canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
             
         } else {

             mSrcRHealth.set(0, 0, mLifeBarMob.getWidth(), mLifeBarMob.getHeight());

             mDestRHealth.set(iHPPos, iHPPos, iHPPos + iHPW, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             mDestRHealth.set(iHPPos+iHPW, iHPPos, iHPW*2+iHPPos, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             mDestRHealth.set(iHPW*2+iHPPos, iHPPos, iHPW*3+iHPPos, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
             
             mDestRHealth.set(iHPW*3+iHPPos, iHPPos, iHPW*4+iHPPos, iHPPos+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
         }


    	 // The player bar uses the same segment layout, placed two bar heights above the bottom;
    	 // height 1280 with a 28 px bar gives a top of 1224.
    	 int iPlayerHP = mContext.mCPlayer.GetPlayerHP(); 
    	 int iPlrPartHP = iPlayerHP % 25;
    	 int iPlrPHPW = iPlrPartHP*4*iHPW/100;
    	 int iHPPosLow = iHeight - iHPH*2;

    	 
         if (iPlayerHP < 25) {

        	 mSrcRHealth.set(0, 0, mLifeBarMob.getWidth()*iPlrPartHP/25, mLifeBarMob.getHeight());
        	 mDestRHealth.set(iHPPos, iHPPosLow, iHPPos + iPlrPHPW, iHPPosLow+iHPH);
        	 canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
        	 
         } else if (iPlayerHP < 50) {

             mSrcRHealth.set(0, 0, mLifeBarMob.getWidth(), mLifeBarMob.getHeight());
             mDestRHealth.set(iHPPos, iHPPosLow, iHPPos + iHPW, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

        	 mSrcRHealth.set(0, 0, mLifeBarMob.getWidth()*iPlrPartHP/25, mLifeBarMob.getHeight());
        	 mDestRHealth.set(iHPPos+iHPW, iHPPosLow, iHPPos+iHPW + iPlrPHPW, iHPPosLow+iHPH);
        	 canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
        	 
         } else if (iPlayerHP < 75) {

             mSrcRHealth.set(0, 0, mLifeBarMob.getWidth(), mLifeBarMob.getHeight());
             mDestRHealth.set(iHPPos, iHPPosLow, iHPPos + iHPW, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             mDestRHealth.set(iHPPos+iHPW, iHPPosLow, iHPW*2+iHPPos, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
        	 
        	 mSrcRHealth.set(0, 0, mLifeBarMob.getWidth()*iPlrPartHP/25, mLifeBarMob.getHeight());
        	 mDestRHealth.set(iHPW*2+iHPPos, iHPPosLow, iHPW*2+iHPPos + iPlrPHPW, iHPPosLow+iHPH);
        	 canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             
         } else if (iPlayerHP < 100) {
        	 
             mSrcRHealth.set(0, 0, mLifeBarMob.getWidth(), mLifeBarMob.getHeight());
             mDestRHealth.set(iHPPos, iHPPosLow, iHPPos + iHPW, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             mDestRHealth.set(iHPPos+iHPW, iHPPosLow, iHPW*2+iHPPos, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
        	 
             mDestRHealth.set(iHPW*2+iHPPos, iHPPosLow, iHPW*3+iHPPos, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

        	 mSrcRHealth.set(0, 0, mLifeBarMob.getWidth()*iPlrPartHP/25, mLifeBarMob.getHeight());
        	 mDestRHealth.set(iHPW*3+iHPPos, iHPPosLow, iHPW*3+iHPPos + iPlrPHPW, iHPPosLow+iHPH);
        	 canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
             
         } else {

             mSrcRHealth.set(0, 0, mLifeBarMob.getWidth(), mLifeBarMob.getHeight());

             mDestRHealth.set(iHPPos, iHPPosLow, iHPPos + iHPW, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             mDestRHealth.set(iHPPos+iHPW, iHPPosLow, iHPW*2+iHPPos, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);

             mDestRHealth.set(iHPW*2+iHPPos, iHPPosLow, iHPW*3+iHPPos, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
             
             mDestRHealth.set(iHPW*3+iHPPos, iHPPosLow, iHPW*4+iHPPos, iHPPosLow+iHPH);
             canvas.drawBitmap(mLifeBarMob, mSrcRHealth, mDestRHealth, paint);
         }
         
         //Draw the main scene picture
         int iWMainP = (int) (iWidth * 0.8);
         int iNewMX = (iWidth - iWMainP) / 2;
         int iNewMY = (iHeight - iWMainP) / 2;

         
         // The picture, grid and balls appear only while the view is open and the fight mode is
         // FIGHT_CONTINUE.
         if (mbOpen) {
         	 //Fight mode 2: the mob attacks
         	 if (CLabyrinthEngine.mContext.miFightMode == CLabyrinthEngine.mContext.FIGHT_CONTINUE) {

		         mDestMainImg.set(iNewMX, iNewMY, iNewMX + iWMainP, iNewMY+iWMainP);
		         canvas.drawBitmap(mMobPicture, mSrcMainImg, mDestMainImg, paint);
		         
		         //Draw the main frame
		         int iWMainPHarmad = iWMainP/3;
		         for (int imx = 0; imx < 4; imx++) {
		        	 canvas.drawLine(iNewMX, iNewMY+iWMainPHarmad*imx, iNewMX+iWMainP, iNewMY+iWMainPHarmad*imx, paint);
		        	 canvas.drawLine(iNewMX+iWMainPHarmad*imx, iNewMY, iNewMX+iWMainPHarmad*imx, iNewMY+iWMainP, paint);
		         }
		        
		         // Ball size is 12.5% of the width, 90 px at 720.
		         int iBallSize = (int) (iWidth*0.125);
		        
		         //Draw the 3 attack balls 
		         //Draw ball 1
		         int ibx = (int) ((iPBall1.x + 500.0) * iWidth / 1000.0) - iBallSize/2;
		         int iby = iPBall1.y + iHPPosLow - iBallSize - 2;
		         mDestRIcon.set(ibx, iby, ibx + iBallSize, iby+iBallSize);
		         // Records the ball centre after placement so it matches what was drawn this
		         // frame.
		         mBalls[0].set(iBallSize/2+ibx, iBallSize/2+iby);
		         canvas.drawBitmap(mAttackBall[0], mSrcRIcon, mDestRIcon, paintIcon);

		         //Draw ball 2
		         ibx = (int) ((iPBall2.x + 500.0) * iWidth / 1000.0) - iBallSize/2;
		         iby = iPBall2.y + iHPPosLow - iBallSize - 2;
		         mDestRIcon.set(ibx, iby, ibx + iBallSize, iby+iBallSize);
		         mBalls[1].set(iBallSize/2+ibx, iBallSize/2+iby);
		         canvas.drawBitmap(mAttackBall[1], mSrcRIcon, mDestRIcon, paintIcon);

		         //Draw ball 3
		         ibx = (int) ((iPBall3.x + 500.0) * iWidth / 1000.0) - iBallSize/2;
		         iby = iPBall3.y + iHPPosLow - iBallSize - 2;
		         mDestRIcon.set(ibx, iby, ibx + iBallSize, iby+iBallSize);
		         mBalls[2].set(iBallSize/2+ibx, iBallSize/2+iby);
		         canvas.drawBitmap(mAttackBall[2], mSrcRIcon, mDestRIcon, paintIcon);
         	 }
             
         }

         
         //Draw scene text
         String strOut = "MobHP:" + iMobHP;
         // These lines use fixed pixel positions and the small text paint, not width-scaled
         // coordinates.
         canvas.drawText(strOut, 50, 200, paintText);
         
         strOut = "Player HP:" + iPlayerHP;
         canvas.drawText(strOut, 50, 250, paintText);
         
         strOut = "FPS: " + CLabyrinthEngine.mContext.mFPS;
         canvas.drawText(strOut, 10, iHeight - 10, paintText);
         
         //The main fight message (fight modes: 1 start, 3 won, 99 dead, others in fight)
         int iMsgPosX = (int) (iWidth*0.37);
         // Each headline message has its own x offset to roughly centre text drawn at 10% of the
         // width.
         if (CLabyrinthEngine.mContext.miFightMode == CLabyrinthEngine.mContext.FIGHT_START) {
        	 strOut = "BATTLE START";
        	 iMsgPosX = (int) (iWidth*0.19);
        	 
         } else if (CLabyrinthEngine.mContext.miFightMode == CLabyrinthEngine.mContext.FIGHT_END) {
        	 strOut = "YOU WON!";
        	 iMsgPosX = (int) (iWidth*0.26);
        	 
         } else if (CLabyrinthEngine.mContext.miFightMode != CLabyrinthEngine.mContext.FIGHT_PLAYERDEAD) {
        	//Draw line text
             int iFontH = (int) (iWidth*0.05)+2;
             // paintFight is shared with the headline, so this yellow, smaller style persists
             // until the reset below.
             paintFight.setColor(Color.YELLOW);
     		paintFight.setTextSize((int) (iWidth*0.05));
             strOut = "Level: " + iMobLevel;
             iMsgPosX = (int) (iWidth*0.1);
             canvas.drawText(strOut, iNewMX, iNewMY + iFontH, paintFight);
             canvas.drawText(mContext.mAttackMsg1, iMsgPosX, iHeight/2, paintFight);
             canvas.drawText(mContext.mAttackMsg2, iMsgPosX, iHeight/2 + iFontH*2, paintFight);
             canvas.drawText(mContext.mAttackMsg3, iMsgPosX, iHeight/2 + iFontH*3, paintFight);
        	 return;
        	 
         } else {
        	 strOut = "YOU ARE DEAD!";
        	 iMsgPosX = (int) (iWidth*0.17);
         }
         // Restores the red, 10% headline style that the in-fight branch overwrote on the shared
         // paint.
         paintFight.setColor(Color.RED);
 		 paintFight.setTextSize((int) (iWidth*0.1));
         canvas.drawText(strOut, iMsgPosX, iHeight/2, paintFight);

    } 
	
}
