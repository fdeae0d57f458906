/*
 * Draws either the labyrinth HUD or the fight HUD, chosen on each draw by the activity's view
 * state.
 */
package hu.jaltevex.labyrinthexplorer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

public class GameView extends View {

    private static final String DEBUG_TAG = "GameView";

    FullscreenActivity mContext;

    /**
     * The context must be a FullscreenActivity, or the cast throws.
     */
    public GameView(Context context) {
        super(context);
        mContext = (FullscreenActivity) context;
    }

    /**
     * Any iViewVisible value other than VIEW_LABYRINTH or VIEW_FIGHT leaves this view undrawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(DEBUG_TAG, "onDraw : " + mContext.iViewVisible);
        if (mContext.iViewVisible == mContext.VIEW_LABYRINTH)
        {
            mContext.mCLabyrinthEngine.mGameHUD.drawHUD(canvas);
        }
        else
        if (mContext.iViewVisible == mContext.VIEW_FIGHT)
        {
            mContext.mCLabyrinthEngine.mFightHUD.drawHUD(canvas);
        }
    }

}
