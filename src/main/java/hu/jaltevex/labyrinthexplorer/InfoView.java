/*
 * Shows the game info image as a vertically scrolling window scaled to the view width. OpenView
 * must decode the bitmap before the view draws. onDraw sizes the window on its first draw,
 * OnMoveInfo scrolls it within the bitmap, and CloseView frees the bitmap and resets the layout
 * flag for the next opening.
 */
package hu.jaltevex.labyrinthexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class InfoView extends View {

    private static final String DEBUG_TAG = "InfoView";

    Paint paint;

    FullscreenActivity mContext;

    /**
     * 0 means the next onDraw recomputes the source window; CloseView sets it back to 0 so each
     * opening starts at the top.
     */
    int iFirstLoaded;
    BitmapFactory.Options options;
    Bitmap mInfo;

    Rect mSrcRect;
    Rect mDestRect;

    public InfoView(Context context) {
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
    }

    /**
     * Must run before any onDraw or OnMoveInfo, because both read mInfo without a null check.
     */
    public void OpenView()
    {
        mInfo = BitmapFactory.decodeResource(getResources(), R.raw.gameinfo, options);
        mSrcRect.set(0, 0, mInfo.getWidth(), mInfo.getHeight());
        mDestRect.set(mSrcRect);
    }

    /**
     * Resetting iFirstLoaded makes the first draw after the next OpenView recompute the window for
     * the new bitmap.
     */
    public void CloseView()
    {
        mInfo.recycle();
        mInfo = null;
        iFirstLoaded = 0;
    }

    @Override
    public void finalize() throws Throwable
    {
        options = null;
        paint = null;
        mSrcRect = null;
        mDestRect = null;
        
        if (mInfo != null)
        {
            mInfo.recycle();
        }
        mInfo = null;

        super.finalize();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // parameters of the full rect
        int iHeight = this.getHeight();
        int iWidth = this.getWidth();

        if (iFirstLoaded == 0)
        {
            // The window height is the view height times fRate. For an 800 px wide bitmap in a
            // 400x600 px view, the rate is 2 and the window is 1200 px tall.
            double fRate = (1.0 * mInfo.getWidth())/(1.0 * iWidth);
            Log.d(DEBUG_TAG, "fRate: " + fRate);
            int iCalcHeight = (int) (iHeight*fRate);
            Log.d(DEBUG_TAG, "iCalcHeight: " + iCalcHeight);
            // The whole view shows the window, which starts at the top of the bitmap.
            mDestRect.set(0, 0, iWidth, iHeight);
            mSrcRect.set(0, 0, mInfo.getWidth(), iCalcHeight);
            iFirstLoaded = 1;
        }

        Log.d(DEBUG_TAG, "mSrcRect: " + mSrcRect.toString());
        Log.d(DEBUG_TAG, "mDestRect: " + mDestRect.toString());

        // black background
        canvas.drawRect(0, 0, iWidth, iHeight, paint);
        canvas.drawBitmap(mInfo, mSrcRect, mDestRect, paint);
    }

    public void OnMoveInfo(int iDiffY)
    {
        // The window keeps its height and moves by iDiffY, clamped so it stays inside the bitmap.
        // Example: bitmap height 2000, window 100–1300, iDiffY -150 gives a top of -50, so it
        // snaps to 0; iDiffY +800 gives a bottom of 2100, so it moves only 700.
        int iUpDiff = mSrcRect.top + iDiffY;
        int iDnDiff = mSrcRect.bottom + iDiffY;
        Log.d(DEBUG_TAG, "iDiffY: " + iDiffY);
        Log.d(DEBUG_TAG, "iDnDiff: " + iDnDiff);
        if ((iUpDiff >=0) && (iDnDiff <= mInfo.getHeight()))
        {
            mSrcRect.offset(0, iDiffY);
        }
        else
        if (iUpDiff < 0)
        {
            // Shifts by minus the current top, which lands the window exactly at 0.
            int iTop = mSrcRect.top * -1;
            mSrcRect.offset(0, iTop);
        }
        else
        if (iDnDiff > mInfo.getHeight())
        {
            int iDown = mInfo.getHeight() - mSrcRect.bottom;
            Log.d(DEBUG_TAG, "iDnDiff: " + iDown);
            mSrcRect.offset(0, iDown);
        }
        // Requests a redraw so the moved window appears.
        invalidate();
    }
}
