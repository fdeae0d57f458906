package hu.jaltevex.labyrinthexplorer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

public class GameView extends View {

    private static final String DEBUG_TAG = "GameView";

    FullscreenActivity mContext;

    public GameView(Context context) {
        super(context);
        mContext = (FullscreenActivity) context;
    }

    /**
     * Any iViewVisible value other than 1 or 3 leaves this view undrawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(DEBUG_TAG, "onDraw : " + mContext.iViewVisible);
        // 1: game view, 3: fight view
        if (mContext.iViewVisible == 1)
        {
            mContext.mCLabyrinthEngine.mGameHUD.drawHUD(canvas);
        }
        else
        if (mContext.iViewVisible == 3)
        {
            mContext.mCLabyrinthEngine.mFightHUD.drawHUD(canvas);
        }
    }

}
