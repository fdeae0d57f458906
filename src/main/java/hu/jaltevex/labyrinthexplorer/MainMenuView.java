/*
 * Shows the main menu image stretched over the whole view and turns touches on it into menu
 * actions. Five button rectangles are defined in a fixed 200x320 layout and scaled to the view
 * size on the first draw. OnViewTouch tests the touch point against them and calls the matching
 * activity handler, so touches only map correctly after the view has drawn once.
 */
package hu.jaltevex.labyrinthexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MainMenuView extends View {

    private static final String DEBUG_TAG = "MainMenuView";

    /**
     * Button width in layout units; the layout is 200 wide with 20 units of margin on the left.
     */
    final int iMenuButtonX = 160;
    final int iMenuButtonY = 40;
    final int iMaxMenuNum = 5;

    Paint paint;

    FullscreenActivity mContext;

    int iFirstLoaded;
    BitmapFactory.Options options;
    Bitmap mMainMenu;

    Rect mSrcRect;
    Rect mDestRect;
    /**
     * Hit boxes for the five buttons in view pixels, top to bottom, filled on the first draw.
     */
    Rect[] mMenuRec;

    public MainMenuView(Context context) {
        super(context);

        paint = new Paint();
        iFirstLoaded = 0;

        mContext = (FullscreenActivity) context;

        // background
        paint.setColor(0xff000000);

        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        mSrcRect = new Rect();
        mDestRect = new Rect();

        mMenuRec = new Rect[iMaxMenuNum];
        for (int icr=0; icr < iMaxMenuNum; icr++)
        {
            mMenuRec[icr] = new Rect();
        }
        
        mMainMenu = BitmapFactory.decodeResource(getResources(), R.drawable.main_menu, options);
        mSrcRect.set(0, 0, mMainMenu.getWidth(), mMainMenu.getHeight());
        mDestRect.set(mSrcRect);
    }

    @Override
    public void finalize() throws Throwable
    {
        options = null;
        paint = null;
        mSrcRect = null;
        mDestRect = null;

        for (int icr=0; icr < iMaxMenuNum; icr++)
        {
            mMenuRec[icr] = null;
        }
        mMenuRec = null;
        
        mMainMenu.recycle();
        mMainMenu = null;

        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // parameters of the full rect
        int iHeight = this.getHeight();
        int iWidth = this.getWidth();

        // Reset every frame so the image always fills the view, while the button boxes keep the
        // scale from the first draw.
        mDestRect.set(0, 0, iWidth, iHeight);
        Log.d(DEBUG_TAG, "mSrcRect: " + mSrcRect.toString());
        Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());

        // black background
        canvas.drawRect(0, 0, iWidth, iHeight, paint);

        if (iFirstLoaded == 0)
        {
            // initialize the buttons with static values
            mMenuRec[0].set(0 + 20, 0 + 20, iMenuButtonX + 20, 40 + 20);
            mMenuRec[1].set(0 + 20, 51 + 20, iMenuButtonX + 20, 91 + 20);
            mMenuRec[2].set(0 + 20, 103 + 20, iMenuButtonX + 20, 143 + 20);
            mMenuRec[3].set(0 + 20, 155 + 20, iMenuButtonX + 20, 195 + 20);
            mMenuRec[4].set(0 + 20, 207 + 20, iMenuButtonX + 20, 247 + 20);

            // scale the buttons to real image size
            // the button view is set to 200x320 values
            double fSX = (1.0 * mSrcRect.width())/(320.0 - 120.0);
            double fSY = (1.0 * mSrcRect.height())/(320.0);
            
            double fScaleX = (1.0 * mDestRect.width() * fSX)/(1.0 * mSrcRect.width());
            double fScaleY = (1.0 * mDestRect.height() * fSY)/(1.0 * mSrcRect.height());

            Log.d(DEBUG_TAG, "fScaleX: " + fScaleX);
            Log.d(DEBUG_TAG, "fScaleY: " + fScaleY);
            for (int imri=0; imri < iMaxMenuNum; imri++)
            {
                mMenuRec[imri].left = (int) (mMenuRec[imri].left * fScaleX);
                mMenuRec[imri].right = (int) (mMenuRec[imri].right * fScaleX);

                mMenuRec[imri].top = (int) (mMenuRec[imri].top * fScaleY);
                mMenuRec[imri].bottom = (int) (mMenuRec[imri].bottom * fScaleY);
                Log.d(DEBUG_TAG, "Rect: " + mMenuRec[imri].toString());
            }
            iFirstLoaded = 1;
        }

        // draw the background image
        canvas.drawBitmap(mMainMenu, mSrcRect, mDestRect, paint);
        // Called after the background image so the logo draws over it.
        mContext.DrawLogo(canvas, iHeight);
    }

    public void OnViewTouch(MotionEvent event)
    {
        int pointerCount = event.getPointerCount();
        int iPosX = 0;
        int iPosY = 0;

        if (pointerCount != 0)
        {
            // the position of the last pointer is used
            for (int p = 0; p < pointerCount; p++)
            {
                iPosX = (int) event.getX(p);
                iPosY = (int) event.getY(p);
            }
            Log.d(DEBUG_TAG, "iPosX: " + iPosX);
            Log.d(DEBUG_TAG, "iPosY: " + iPosY);

            int iContrButton = -1;
            // If more than one box contained the point, the highest index would win; with the
            // spacing above the boxes do not overlap.
            for (int ic=0; ic < iMaxMenuNum; ic++)
            {
                if (mMenuRec[ic].contains(iPosX, iPosY))
                {
                    iContrButton = ic;
                }
            }
            Log.d(DEBUG_TAG, "iContrButton: " + iContrButton);
            // Box index maps top to bottom to back, save, load, new game and info; -1, meaning no
            // box was hit, does nothing.
            switch (iContrButton)
            {
                case 0:
                    mContext.OnClickBack();
                    break;
                case 1:
                    mContext.OnClickSaveGame();
                    break;
                case 2:
                    mContext.OnClickLoadGame();
                    break;
                case 3:
                    mContext.OnClickNewGame();
                    break;
                case 4:
                    mContext.OnClickInfo();
                    break;
                default:
                    break;
            }
        }
    }

}
