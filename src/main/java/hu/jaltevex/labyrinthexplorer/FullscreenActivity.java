/*
 * Hosts the labyrinth game as one activity that switches between a main menu, a labyrinth screen,
 * a fight screen and an info screen, tracking which is shown in iViewVisible. Touch events are
 * turned into swipe moves or drag deltas and sent to the engine or to the visible view according
 * to that value, and the back key walks the same states back to the menu. Menu actions load, save
 * or start a game through the engine and then stack the canvas GameView over the OpenGL labyrinth
 * view. iStartedFlags records whether any game has been entered, and Save and Back refuse to act
 * until it is set.
 */
package hu.jaltevex.labyrinthexplorer;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

//------------------------------------------------------
public class FullscreenActivity extends Activity {
	
	private static final String DEBUG_TAG = "FullscreenActivity";	
	CLabyrinthEngine	mCLabyrinthEngine;

	MainMenuView		mMainMenuView;

	BasicLabyrinthView	mBasicLabyrinthView; //OpenGL
	GameView			mGameView; //Canvas
	LayoutParams mOverlayViewParams;
	
	InfoView			mInfoView;

	/**
	 * Values held by iViewVisible; each touch and back-key branch tests against these.
	 */
	final int VIEW_LABYRINTH = 1;
	final int VIEW_MAINMENU = 2;
	final int VIEW_FIGHT = 3;
	final int VIEW_INFO = 4;
	/**
	 * Values held by mMoveType, set by CalcMove on finger-up.
	 */
	final int MOVE_NONE = 1;
	final int MOVE_FORE = 2;
	final int MOVE_BACK = 3;
	final int MOVE_TURNLEFT = 4;
	final int MOVE_TURNRIGHT = 5;
	
	final int FIGHT_NONE = 0;
	final int FIGHT_START = 1;
	final int FIGHT_CONTINUE = 2;
	final int FIGHT_END = 3; //normal
	final int FIGHT_PLAYERDEAD = 99;
	
	/**
	 * Set to FIGHT_START by ActivateFightView; not read anywhere in this class.
	 */
	int miFightMode = FIGHT_NONE;

	int[] m_DrawLab = new int[12];
	int iViewVisible = 0;
	int iStartedFlags = 0;
	
	/**
	 * Time of the previous back press on the menu, used for the two-press exit check; starting at
	 * 0 means the first press always shows the hint.
	 */
	long	dtTimePrev = 0;
	
	/**
	 * Written by the renderer with the frame rate measured over its last interval of more than 5
	 * seconds.
	 */
	int mFPS = 0;
	Paint paint = new Paint();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCLabyrinthEngine = new CLabyrinthEngine(this);

		mMainMenuView = new MainMenuView(this);

		mBasicLabyrinthView = new BasicLabyrinthView(this); //OpenGL
		mGameView = new GameView(this); //Canvas
		
		mInfoView = new InfoView(this);
		
		// The menu is the first screen shown, matching the VIEW_MAINMENU state set below.
		setContentView(mMainMenuView);
		mOverlayViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		iViewVisible = VIEW_MAINMENU;

		//---------------------------------------------------
	  //Don't show title
	  ActionBar actionBar = getActionBar();
	  actionBar.hide();
	  //Don't show statusbar
	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	     WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  //---------------------------------------------------		
	  
		try {
			// Loads a start-game log request in an off-screen WebView; any exception is only
			// printed so startup carries on.
			WebView webcall = new WebView(this);
	    
			String gameid ="labexplorer_0001";
	    	// No device identifier is sent, and the report goes over https.
	    	String gmode = "startgame";
	    	String strurl = "https://www.labgame.example/pages/userlog.php?gid=" + gameid + "&gmode=" + gmode; 
	    	Log.d(DEBUG_TAG, "strurl: "+strurl);
	    	webcall.loadUrl(strurl);
		} catch (Exception e) {
	    System.out.print("Exception: "+e.getMessage());
		}

		
	}
	
  protected void finalize() throws Throwable
  {
		m_DrawLab = null;
		
		mCLabyrinthEngine.finalize();
		mCLabyrinthEngine = null;
		
		mMainMenuView.finalize();
		mMainMenuView = null;
		
		mInfoView.finalize();
		mInfoView = null;
		
		paint = null;
		
  	System.gc();
  	super.finalize();
  }
	

	public int GetCompassInfo(){
		return mCLabyrinthEngine.GetCompassInfo();
	}

	public int GetMonsterType(int iPosX, int iPosY){
		return mCLabyrinthEngine.GetMonsterType(iPosX, iPosY);
	}


	@Override
	protected void onPause() {
		super.onPause();
		mBasicLabyrinthView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBasicLabyrinthView.onResume();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Masking the action lets events with pointer index bits still match the DOWN, UP and MOVE
		// cases.
		final int action = MotionEventCompat.getActionMasked(event);

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			SetDownPos(event);
			if (iViewVisible == VIEW_FIGHT){
				// In a fight the press point starts a drag that OnMoving and OnMoveEnd continue.
				mCLabyrinthEngine.OnMoveStart(miLastPosX, miLastPosY);
			}
			return true;

		case MotionEvent.ACTION_UP:
			Log.d(DEBUG_TAG, "Action was UP : "+iViewVisible);

			// Classifies the swipe from the DOWN point before any view branch, so mMoveType is
			// current when the labyrinth branch reads it.
			CalcMove(event);
			
			if (iViewVisible == VIEW_LABYRINTH){
  			boolean bMove = false;
  			if (mMoveType == MOVE_FORE){
  				bMove = mCLabyrinthEngine.GoFore();
  			}else if (mMoveType == MOVE_BACK){
  				bMove = mCLabyrinthEngine.GoBack();
  			}else if (mMoveType == MOVE_TURNLEFT){
  				bMove = mCLabyrinthEngine.TurnLeft();
  			}else if (mMoveType == MOVE_TURNRIGHT){
  				bMove = mCLabyrinthEngine.TurnRight();
  			}
  			// Cells and objects are recomputed and the overlay redrawn only when the engine
  			// reports that the move happened.
  			if (bMove) {  				
					mCLabyrinthEngine.ReCalcCells();					
					mCLabyrinthEngine.RecalcObjs();
					mGameView.invalidate();
  			}
			} else if (iViewVisible == VIEW_MAINMENU){
				mMainMenuView.OnViewTouch(event);
			} else if (iViewVisible == VIEW_FIGHT){
				mCLabyrinthEngine.OnMoveEnd(event);
				mCLabyrinthEngine.FightTouch(event);
				
			}			

			return true;

		case MotionEvent.ACTION_MOVE:
			Log.d(DEBUG_TAG, "Action was MOVE");
			SetMovePos(event);
			// On the info screen each MOVE scrolls by the vertical distance since the previous
			// event.
			if (iViewVisible == VIEW_INFO){
				CalcMoving(event);
				mInfoView.OnMoveInfo(miMoveDiffY);
			} else if (iViewVisible == VIEW_FIGHT){
				mCLabyrinthEngine.OnMoving(miMovePosX, miMovePosY);
			}
			
			miMovePosX++;
			miMovePosY++;
			
			return true;

		case MotionEvent.ACTION_CANCEL: break;
		case MotionEvent.ACTION_OUTSIDE: break;

		default: 
			return super.onTouchEvent(event);
		}

		return true;
	}


	public void ActivateFightView(){
		Log.d(DEBUG_TAG, "Activate Fight");
		
		iViewVisible = VIEW_FIGHT;
		miFightMode = FIGHT_START;
		// The content view is not replaced; the fight HUD is opened and the overlay GameView
		// redrawn.
		mCLabyrinthEngine.mFightHUD.OpenView();
		mGameView.invalidate();
	}
	
	public void ActivateMainMenu(){
		Log.d(DEBUG_TAG, "Activate MAIN Menu");
		
		setContentView(mMainMenuView);
		iViewVisible = VIEW_MAINMENU;
	}
	
	public void ActivateLabirinthView(){
		Log.d(DEBUG_TAG, "Activate Labirinth");

		iViewVisible = VIEW_LABYRINTH;
		mGameView.invalidate();
	}
	
	public void OnClickInfo(){
		Log.d(DEBUG_TAG, "Info");		
		mInfoView.OpenView();
		setContentView(mInfoView);
		iViewVisible = VIEW_INFO;
	}
	
	
	
	public void AlertLevelUp(){
		Toast.makeText(this, "Level UP", Toast.LENGTH_LONG).show();
	}
	
	public void GoNextLevel(){
		Log.d(DEBUG_TAG, "NewGame");
		mCLabyrinthEngine.LoadLevel(mCLabyrinthEngine.iLabyrinthLevel+1);
		mCLabyrinthEngine.ReCalcCells();
		setContentView(mBasicLabyrinthView);
		// addContentView stacks the canvas GameView above the OpenGL view just set, so the HUD
		// draws over the 3D labyrinth.
		addContentView(mGameView, mOverlayViewParams);
		iViewVisible = VIEW_LABYRINTH;
		
		Toast.makeText(getApplicationContext(), "Next level", Toast.LENGTH_LONG).show();

		iStartedFlags = 1;
	}
	
	public void OnClickNewGame(){
		Log.d(DEBUG_TAG, "NewGame");
		mCLabyrinthEngine.LoadLevel(1);
		mCLabyrinthEngine.ReCalcCells();
		mCLabyrinthEngine.StartNewGame();
		setContentView(mBasicLabyrinthView);
		addContentView(mGameView, mOverlayViewParams);
		iViewVisible = VIEW_LABYRINTH;
		
		Toast.makeText(getApplicationContext(), "New game started", Toast.LENGTH_LONG).show();

		iStartedFlags = 1;
	}
	
	public void OnClickSaveGame(){
		// Saving is refused until a game has been started, loaded or advanced in this session.
		if (iStartedFlags == 0) {
			Toast.makeText(getApplicationContext(), "Game not found", Toast.LENGTH_LONG).show();
		} else {
			Log.d(DEBUG_TAG, "SaveGame");
			boolean bSaved = mCLabyrinthEngine.SaveGame();
			mCLabyrinthEngine.ReCalcCells();
			
			Toast.makeText(getApplicationContext(), bSaved ? "Game data saved" : "Game data not saved", Toast.LENGTH_LONG).show();
			setContentView(mBasicLabyrinthView);
			addContentView(mGameView, mOverlayViewParams);
			iViewVisible = VIEW_LABYRINTH;
		}
	}
	
	public void OnClickLoadGame(){
		// Until a game has been saved there is nothing to load.
		if (!getFileStreamPath(mCLabyrinthEngine.strFileName).exists()) {
			Toast.makeText(getApplicationContext(), "Game not found", Toast.LENGTH_LONG).show();
			return;
		}
		Log.d(DEBUG_TAG, "LoadGame");
		mCLabyrinthEngine.LoadGame();
		mCLabyrinthEngine.ReCalcCells();
		
		Toast.makeText(getApplicationContext(), "Game data loaded", Toast.LENGTH_LONG).show();
		setContentView(mBasicLabyrinthView);
		addContentView(mGameView, mOverlayViewParams);
		iViewVisible = VIEW_LABYRINTH;
		
		iStartedFlags = 1;
	}

	public void OnClickBack(){
		if (iStartedFlags == 0) {
			Toast.makeText(getApplicationContext(), "Game not found", Toast.LENGTH_LONG).show();
		} else {
			Log.d(DEBUG_TAG, "Back");
			mCLabyrinthEngine.ReCalcCells();
			onResume();
			setContentView(mBasicLabyrinthView);
			addContentView(mGameView, mOverlayViewParams);
			iViewVisible = VIEW_LABYRINTH;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		
		switch (iViewVisible){
			case VIEW_LABYRINTH: 
				onPause();
				setContentView(mMainMenuView);
				mCLabyrinthEngine.mFightHUD.CloseView();
				iViewVisible = VIEW_MAINMENU;
				break;
			case VIEW_MAINMENU:
				// Two back presses within 5000 ms exit; e.g. presses 3000 ms apart close the
				// activity, while 6000 ms apart only repeat the hint, because dtTimePrev is
				// updated on every press.
				long dtTimeCur = System.currentTimeMillis();
				long dtTimeDiff = dtTimeCur - dtTimePrev;
				
				Log.d(DEBUG_TAG, "T1:"+ dtTimeCur);
				Log.d(DEBUG_TAG, "T2:"+ dtTimeDiff);
				
				if (dtTimeDiff < 5000){
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Press back one more time to exit.", Toast.LENGTH_LONG).show();
				}
				dtTimePrev = dtTimeCur;			
				
				break;
			case VIEW_INFO: 
				setContentView(mMainMenuView);
				iViewVisible = VIEW_MAINMENU;
				mInfoView.CloseView();

				break;
			case VIEW_FIGHT:
				onPause();
				setContentView(mMainMenuView);
				mCLabyrinthEngine.mFightHUD.CloseView();
				iViewVisible = VIEW_MAINMENU;
				break;				

			default:
				break;
		}
	}

	
	
	//---------------------------------------------------------------
	
	private int miLastPosX = -1;	
	private int miLastPosY = -1;
	private int mMoveType = MOVE_NONE;
	
	private int miMovePosX = -1;	
	private int miMovePosY = -1;
	private int miMoveDiffY = 0;
	private int miMLastPosY = 0;
	/**
	 * Records the press point; with several pointers the last one read wins, and -1 is kept if
	 * there are none.
	 */
	private void SetDownPos(MotionEvent ev){
		final int pointerCount = ev.getPointerCount();
		miLastPosX = -1;
		miLastPosY = -1;

		if (pointerCount == 0){
		} else {
			for (int p = 0; p < pointerCount; p++) {
				miLastPosX = (int)ev.getX(p);
				miLastPosY = (int)ev.getY(p);
				// Also seeds the info-screen scroll baseline, so the first MOVE measures from the
				// press point.
				miMLastPosY = miLastPosY;
			}
		}
	}
	
	private void SetMovePos(MotionEvent ev){
		final int pointerCount = ev.getPointerCount();
		miMovePosX = -1;
		miMovePosY = -1;

		if (pointerCount == 0){
		} else {
			for (int p = 0; p < pointerCount; p++) {
				miMovePosX = (int)ev.getX(p);
				miMovePosY = (int)ev.getY(p);
			}
		}
	}
	
	private void CalcMoving(MotionEvent ev){
		final int pointerCount = ev.getPointerCount();
		int iPosY = 0;

		if (pointerCount == 0){
		} else {
			for (int p = 0; p < pointerCount; p++) {
				iPosY = (int)ev.getY(p);
			}
			// Positive when the finger moves up: from y=400 to y=380 the delta is 20, and the new
			// y becomes the baseline for the next event.
			miMoveDiffY = miMLastPosY - iPosY;
			miMLastPosY = iPosY;
			return;
		}

	}

	
	/**
	 * Turns the press-to-release vector into one move: e.g. press (100,300), release (250,320)
	 * gives diffX 150 over diffY 20, and since X grew the result is MOVE_TURNLEFT.
	 */
	private void CalcMove(MotionEvent ev){
		final int pointerCount = ev.getPointerCount();
		int iPosX = 0;
		int iPosY = 0;
		int iDiffX;
		int iDiffY;
		mMoveType = MOVE_NONE; 

		if (pointerCount == 0){
		} else {
			for (int p = 0; p < pointerCount; p++) {
				iPosX = (int)ev.getX(p);
				iPosY = (int)ev.getY(p);
			}
			iDiffX = Math.abs(miLastPosX - iPosX);
			iDiffY = Math.abs(miLastPosY - iPosY);
			// Swipes shorter than 50 px in both directions are ignored
			if ((iDiffX < 50) && (iDiffY < 50)) return;
			
			// Ties between the axes go to the vertical branch; a release above the press point
			// (smaller y) means MOVE_BACK, below it MOVE_FORE.
			if (iDiffX > iDiffY) {
				if (miLastPosX > iPosX) {
					mMoveType = MOVE_TURNRIGHT;
					Log.d(DEBUG_TAG, "TurnRight");
				} else {
					mMoveType = MOVE_TURNLEFT;
					Log.d(DEBUG_TAG, "TurnLeft");
				}
			} else {
				if (miLastPosY > iPosY) {
					mMoveType = MOVE_BACK;
					Log.d(DEBUG_TAG, "MoveBack");
				} else {
					mMoveType = MOVE_FORE;
					Log.d(DEBUG_TAG, "MoveFore");
				}
			}
			
			
		}

	}
	//---------------------------------------------------------------

	
	public void DrawLogo(Canvas canvas, int iHeight) {
		String logoText = "";
		String appver = getString(R.string.app_ver);
		String appdate = getString(R.string.app_reldate);

		logoText = "(C) labgame.example; " + appdate + "; " + appver;
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(20);
		// Draws version and release date 10 px from the left edge with the baseline 10 px above
		// the bottom of the given height.
		canvas.drawText(logoText, 10, iHeight-10, paint);
	}


}
