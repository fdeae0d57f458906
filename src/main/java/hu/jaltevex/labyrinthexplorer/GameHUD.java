/*
 * Draws the in-game heads-up display onto a canvas: a top banner with a compass and a minimap
 * grid, then a bottom banner with player text, a segmented health bar and an experience bar. The
 * constructor decodes every bitmap once, and drawHUD runs each frame, reading game state through
 * the shared engine reference. drawHUD sizes all destination rectangles on its first call and
 * reuses them on later frames. The drawing order matters because later drawing covers earlier
 * drawing.
 */
package hu.jaltevex.labyrinthexplorer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class GameHUD {

    private static final String DEBUG_TAG = "GameHUD";

    /**
     * Static, so every GameHUD shares it and each new instance overwrites it; drawHUD reads
     * compass, minimap, player stats and labyrinth level through it.
     */
    static CLabyrinthEngine mContext;

    Paint paint;
	Paint paintText;
	Paint paintXPBar;
	Paint paintMMWall;
	Paint paintMMPlayer;
	Paint paintMMFree;

	/**
	 * Stays 0 until the first drawHUD sizes the destination rectangles from the canvas, then
	 * becomes 1, so the layout is computed once from the first canvas drawn.
	 */
	int iFirstLoaded;

	/**
	 * One set of decode options for every HUD bitmap, asking for 32-bit ARGB pixels.
	 */
	BitmapFactory.Options options;
	Bitmap[] mCompass;
	Bitmap mHUDUpper;
	Bitmap mHUDLower;
	Bitmap mLifeBarPlr;

	/**
	 * Source rectangles cover each whole bitmap; destination rectangles start as copies of them
	 * and are only placeholders until drawHUD lays them out.
	 */
	Rect mSrcRect;
	Rect mDestRect;
	Rect mSrcRectLow;
	Rect mDestRectLow;
	Rect mSrcRCompass;
	Rect mDestRCompass;

	Rect mSrcRHealth;
	Rect mDestRHealth;

	/**
	 * A single rectangle reused for every minimap cell on every frame, moved with set before each
	 * draw.
	 */
	static Rect rectMM;

	public GameHUD(CLabyrinthEngine context) {
		paint = new Paint();
		paintText = new Paint();
		paintXPBar = new Paint();
		paintMMWall = new Paint();
		paintMMPlayer = new Paint();
		paintMMFree = new Paint();

		iFirstLoaded = 0;

		mContext = context;

        // black background and text
        paint.setColor(0xff000000);
        paintText.setColor(0xff000000);

        // XP bar color yellow
        paintXPBar.setColor(0xffffff00);

        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        paintMMWall.setColor(0xff444444);
        paintMMPlayer.setColor(0xff00ff00);
        paintMMFree.setColor(0xffcccccc);
        mCompass = new Bitmap[4];

		mSrcRect = new Rect();
		mDestRect = new Rect();
		mSrcRectLow = new Rect();
		mDestRectLow = new Rect();
		mSrcRCompass = new Rect();
		mDestRCompass = new Rect();

		rectMM = new Rect();

		mSrcRHealth = new Rect();
		mDestRHealth = new Rect();

        // Bitmaps load through the resources of CLabyrinthEngine.mContext, not the constructor
        // argument, so that field must already be set when a GameHUD is built.
        mLifeBarPlr = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.raw.life_bar, options);
		mSrcRHealth.set(0, 0, mLifeBarPlr.getWidth(), mLifeBarPlr.getHeight());
		mDestRHealth.set(mSrcRHealth);

		mHUDUpper = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.raw.hud_upper, options);
		mSrcRect.set(0, 0, mHUDUpper.getWidth(), mHUDUpper.getHeight());
		mDestRect.set(mSrcRect);

		Log.d(DEBUG_TAG, "mSrcRect: " + mSrcRect.toString());
		Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());

		mHUDLower = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.raw.hud_lower, options);
		mSrcRectLow.set(0, 0, mHUDLower.getWidth(), mHUDLower.getHeight());
		mDestRectLow.set(mSrcRectLow);

		Log.d(DEBUG_TAG, "mSrcRectLow: " + mSrcRectLow.toString());
		Log.d(DEBUG_TAG, "mDestRectLow: " + mDestRectLow.toString());

        // The index returned by GetCompassInfo selects one of these four bitmaps, so it must be 0
        // to 3; the source rectangle taken from the first one is used for all four.
        mCompass[0] = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.drawable.compass_eszak, options);
		mCompass[1] = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.drawable.compass_kelet, options);
		mCompass[2] = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.drawable.compass_del, options);
		mCompass[3] = BitmapFactory.decodeResource(CLabyrinthEngine.mContext.getResources(), R.drawable.compass_nyugat, options);
		mSrcRCompass.set(0, 0, mCompass[0].getWidth(), mCompass[0].getHeight());
		mDestRCompass.set(mSrcRCompass);

	}

	/**
	 * Recycles all seven decoded bitmaps and drops every reference when the object is finalized.
	 */
	@Override
	public void finalize() throws Throwable
	{
		options = null;
		mCompass[0].recycle();
		mCompass[1].recycle();
		mCompass[2].recycle();
		mCompass[3].recycle();
		mCompass = null;
		mHUDUpper.recycle();
		mHUDUpper = null;
		mHUDLower.recycle();
		mHUDLower = null;
		mSrcRect = null;
		mDestRect = null;
		mSrcRectLow = null;
		mDestRectLow = null;
		mSrcRCompass = null;
		mDestRCompass = null;
		mSrcRHealth = null;
		mDestRHealth = null;
		 paint = null;
	     paintText = null;
	     paintXPBar = null;
	     paintMMWall = null;
	     paintMMPlayer = null;
	     paintMMFree = null;

	     mLifeBarPlr.recycle();
	     mLifeBarPlr = null;
	}

	/**
	 * Drawing order: upper banner, compass, minimap, lower banner, text, health bar, XP bar; the
	 * minimap must follow the upper banner to stay visible over it.
	 */
	public void drawHUD(Canvas canvas)
	{
		int	iHeight = canvas.getHeight();
		int	iWidth = canvas.getWidth();

		// just for quick count
		int iLowHeight = iHeight - (iWidth/4);
		// Equal to a quarter of the width (270 px at 1080), which matches the upper banner height,
		// so the compass fills a square at the banner's left end.
		double fCompass = ((iWidth*1.0 / 256.0) * 64.0);
		// The grid starts 22.5% of the compass size in from the right-hand square of the same
		// size: 1080 + 60 - 270 = 870, with the top at 60.
		int iMMPosX = iWidth + ((int) (0.225 * fCompass)) - (int) fCompass;
		int iMMPosY = (int) (0.225 * fCompass);
		// Grid step unit: 16 px at a width of 1080; each cell is spaced 2 units (32 px) apart and
		// drawn (16-2)*2 = 28 px wide, leaving a 4 px gap.
		int iMiniMCell = (int)(fCompass * 0.06);

		// Runs on the first frame only, so a later change in canvas size keeps the first layout.
		if (iFirstLoaded == 0)
		{
			mDestRect.set(0, 0, iWidth, iWidth/4);
			mDestRectLow.set(0, iLowHeight, iWidth, iHeight);
			mDestRCompass.set(0, 0, (int) fCompass, (int) fCompass);
			paintText.setTextSize((int) (iWidth * 0.04));
			iFirstLoaded = 1;
		}

        // upper HUD
		canvas.drawBitmap(mHUDUpper, mSrcRect, mDestRect, paint);

        // compass and minimap
        int iCompass = mContext.GetCompassInfo();
        canvas.drawBitmap(mCompass[iCompass], mSrcRCompass, mDestRCompass, paint);
        int[] iMM = mContext.GetMiniMap();
        // The minimap array is read row-major as MINIMAP_RANGE rows of MINIMAP_RANGE cells, so it
        // must hold at least MINIMAP_RANGE squared values.
        for (int iy = 0; iy < CLabyrinthEngine.MINIMAP_RANGE; iy++)
        {
            for (int ix = 0; ix < CLabyrinthEngine.MINIMAP_RANGE; ix++)
            {
                int iMX = iMMPosX + (ix * 2 * iMiniMCell);
                int iMY = iMMPosY + (iy * 2 * iMiniMCell);
                rectMM.set(iMX, iMY, iMX + (((iMiniMCell - 2) * 2)), iMY + (((iMiniMCell - 2) * 2)));
                // Only the values 0, 1 and 2 are painted; any other value leaves that cell showing
                // the banner underneath.
                if (iMM[(iy * CLabyrinthEngine.MINIMAP_RANGE) + ix] == 0)
                {
                    // wall
                    canvas.drawRect(rectMM, paintMMWall);
                }
                else
                if (iMM[(iy * CLabyrinthEngine.MINIMAP_RANGE) + ix] == 1)
                {
                    // free path
                    canvas.drawRect(rectMM, paintMMFree);
                }
                else
                if (iMM[(iy * CLabyrinthEngine.MINIMAP_RANGE) + ix] == 2)
                {
                    // player place
                    canvas.drawRect(rectMM, paintMMPlayer);
                }
            }
        }

        // lower HUD
		canvas.drawBitmap(mHUDLower, mSrcRectLow, mDestRectLow, paint);
		// draw text info
		int iPlayerLvl = mContext.mCPlayer.GetPlayerLevel();
		int iPlayerXP = mContext.mCPlayer.GetPlayerXP();
		int iPlrXPRate = mContext.mCPlayer.GetXPRate();
		int iPlayerHP = mContext.mCPlayer.GetPlayerHP();
		String strOut = "Lvl:" + iPlayerLvl + "  XP:" + iPlayerXP + "(" + iPlrXPRate + "%)  HP:" + iPlayerHP + "%";
		// The two text lines sit on baselines 50 px and 10 px above the canvas bottom, with text
		// size set to 4% of the width on the first frame.
		canvas.drawText(strOut, 10, (iHeight - 50), paintText);

		int iLabLvl = mContext.iLabyrinthLevel;
		strOut = "FPS: " + CLabyrinthEngine.mContext.mFPS + "   LabLevel: " + iLabLvl;
		canvas.drawText(strOut, 10, (iHeight - 10), paintText);
		// draw health bar
		int iHPW = (int)(iWidth * 0.20);
		int iHPH = (int)(iHPW * 0.20);
		int iHPPos = (int)(iWidth * 0.10);
        // Health above each multiple of 25 becomes a partial segment; at HP 60 this is 10, giving
        // 10*4*216/100 = 86 px of a 216 px segment on a 1080 px canvas.
        int iPlrPartHP = iPlayerHP % 25;
        int iPlrPHPW = (iPlrPartHP * 4 * iHPW) / 100;
        // The bar sits one bar-height below the top of the lower banner.
        int iHPPosLow = mDestRectLow.top + iHPH;
        // The branch gives HP/25 full segments plus one partial piece; 100 or more gives four full
        // segments. At exactly 25, 50 or 75 the partial piece has zero width.
        if (iPlayerHP < 25)
        {
            // set a very small health bar
            mSrcRHealth.set(0, 0, (mLifeBarPlr.getWidth() * iPlrPartHP) / 25, mLifeBarPlr.getHeight());
            mDestRHealth.set((iHPPos), (iHPPosLow), (iHPPos + iPlrPHPW), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
        }
        else
        if (iPlayerHP < 50)
        {
            // set one HP bar asset
            mSrcRHealth.set(0, 0, mLifeBarPlr.getWidth(), mLifeBarPlr.getHeight());
            mDestRHealth.set((iHPPos), (iHPPosLow), (iHPPos + iHPW), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
            // plus small piece
            mSrcRHealth.set(0, 0, (mLifeBarPlr.getWidth() * iPlrPartHP) / 25, mLifeBarPlr.getHeight());
            mDestRHealth.set((iHPPos + iHPW), (iHPPosLow), (iHPPos + iHPW + iPlrPHPW), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
        }
        else
        if (iPlayerHP < 75)
        {
            // set two HP bars asset
            mSrcRHealth.set(0, 0, mLifeBarPlr.getWidth(), mLifeBarPlr.getHeight());
            mDestRHealth.set((iHPPos), (iHPPosLow), (iHPPos + iHPW), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
            mDestRHealth.set((iHPPos + iHPW), (iHPPosLow), ((2 * iHPW) + iHPPos), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
            // plus small piece
            mSrcRHealth.set(0, 0, (mLifeBarPlr.getWidth() * iPlrPartHP) / 25, mLifeBarPlr.getHeight());
            mDestRHealth.set((2 * iHPW + iHPPos), (iHPPosLow), ((2 * iHPW) + iHPPos + iPlrPHPW), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
        }
        else
        if (iPlayerHP < 100)
        {
            // set three HP bars asset
            mSrcRHealth.set(0, 0, mLifeBarPlr.getWidth(), mLifeBarPlr.getHeight());
            mDestRHealth.set((iHPPos), (iHPPosLow), (iHPPos + iHPW), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
            mDestRHealth.set((iHPPos + iHPW), (iHPPosLow), ((2 * iHPW) + iHPPos), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
            mDestRHealth.set((2 * iHPW + iHPPos), (iHPPosLow), ((3 * iHPW) + iHPPos), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
            // plus small piece
            mSrcRHealth.set(0, 0, (mLifeBarPlr.getWidth() * iPlrPartHP) / 25, mLifeBarPlr.getHeight());
            mDestRHealth.set((3 * iHPW + iHPPos), (iHPPosLow), ((3 * iHPW) + iHPPos + iPlrPHPW), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
        }
        else
        {
            // full HP
            // set four HP bars asset
            mSrcRHealth.set(0, 0, mLifeBarPlr.getWidth(), mLifeBarPlr.getHeight());
            mDestRHealth.set((iHPPos), (iHPPosLow), (iHPPos + iHPW), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
            mDestRHealth.set((iHPPos + iHPW), (iHPPosLow), ((2 * iHPW) + iHPPos), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
            mDestRHealth.set((2 * iHPW + iHPPos), (iHPPosLow), ((3 * iHPW) + iHPPos), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
            mDestRHealth.set((3 * iHPW + iHPPos), (iHPPosLow), ((4 * iHPW) + iHPPos), (iHPPosLow + iHPH));
            canvas.drawBitmap(mLifeBarPlr, mSrcRHealth, mDestRHealth, paint);
        }

        // draw experience bar
        int iXPBarHeight = iHPPosLow + iHPH + 3;
        int iXPRateFull = (int)(iWidth * 0.8);
        // The XP percentage scales the filled length: at 50% on a 1080 px canvas, 50*864/100 = 432
        // px.
        int iXPRate = (int)((iPlrXPRate * iXPRateFull)/ 100.0);
        // paint the black part
        paintXPBar.setColor(0xff000000);
        canvas.drawRect((iHPPos - 1), (iXPBarHeight - 1), (iHPPos + iXPRateFull + 1), (iXPBarHeight + 3 + 1), paintXPBar);
        // after that draw the yellow bar to over
        paintXPBar.setColor(0xffffff00);
        canvas.drawRect((iHPPos), (iXPBarHeight), (iHPPos + iXPRate), (iXPBarHeight + 3), paintXPBar);
    }

}
