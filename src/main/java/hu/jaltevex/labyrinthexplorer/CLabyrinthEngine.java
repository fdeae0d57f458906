/*
 * Runs a grid labyrinth game. It generates a maze as a row-major string of digit characters, loads
 * it into an integer walkability grid and a cell object array, places monsters and one pick-up,
 * and moves and turns the player. A step can call into the owning activity to open the fight view
 * or go to the next level, and touch handlers then drive a turn-based fight through the activity's
 * fight mode field. ReCalcCells fixes a draw order and per-cell visibility from the player's
 * facing, which RedrawAll then uses with OpenGL. SaveGame and LoadGame keep the player and the
 * maze string in a private file as '#'-separated key:value pairs.
 */
package hu.jaltevex.labyrinthexplorer;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.khronos.opengles.GL10;

public class CLabyrinthEngine {
	private static final String DEBUG_TAG = "LabyrinthEngine";
	public static final String EXTRA_MESSAGE = "hu.jaltevex.archertestapp.MESSAGE";
	/**
	 * Name of the private app file that SaveGame writes and LoadGame reads.
	 */
	final String strFileName = "LabExplorerSave.dat";
	
	final int MAX_MONSTER_NUM = 5;		// maximum monster number on the screen
	final int MAX_PICKUP_NUM = 3;		// maximum pick up objects number on the screen
	
	public static final int MINIMAP_RANGE = 5;					// the size of the visible minimap
	/**
	 * Allocated side length of mMazeChar, iReCalcCellOrder and mLabyrinth; ChangeMazeSize keeps it
	 * equal to the loaded size, and GetMiniMap bounds-checks against it.
	 */
	private int iMazeSize = 10;									// actual maze's size
	/**
	 * Side length used to index the loaded maze (index = size * row + column); LoadLevel sets 15
	 * for generated levels and LoadGame restores it from the file.
	 */
	int iCurrentLevelSize = -1;									// selected maze size
	int iLabyrinthLevel = -1;
	float mfScreenRatio = 1.0f;
	/**
	 * Count of floor cells, start cell included; GetFreePos draws a random index below it.
	 */
	private int iFloorNums = 0;									// floor cell number
	/**
	 * Count of floor cells with at most one floor neighbour, set only by GenerateMaze and used as
	 * the draw range in GetFreeDeadEnd.
	 */
	private int iDeadEnd = 0;
	/**
	 * Last maze string, kept so LoadLevel(0) can rebuild it and SaveGame can store it.
	 */
	private String mStrCurMaze = "";
	
	final int ATTACK_TYPE_NONE = 0;
	final int ATTACK_TYPE_TRUST = 1;
	final int ATTACK_TYPE_SWING = 2;
	final int ATTACK_TYPE_SLASH = 3;
	/**
	 * Attack chosen by the last touch release in OnMoveEnd; FightTouch uses it on the next fight
	 * tap.
	 */
	private int miAttackType = ATTACK_TYPE_NONE; 
	String mAttackMsg1 = "";
	String mAttackMsg2 = "";
	String mAttackMsg3 = "";
	
	int iMonsterNum = 0;
	int iPickUpNum = 0;
	
	/**
	 * Index into cMonsters of the monster being fought, set by GetMonsterType when the player
	 * steps onto it and reset to -1 when the fight ends.
	 */
	int iFightMonster = -1;
	int iPickUpObj = -1;
	
	/**
	 * Walkability grid: 0 is wall, 1 floor, and 9 a floor cell taken by GetFreePos; IsEmptyLabCell
	 * treats any non-zero value as walkable.
	 */
	int[] mMazeChar;		// maze char value
	int[] iReCalcCellOrder;	// calculated cell draw order
	int   miReCalcCellOrdNum;
	
	CLabyrCell mLabyrinth[];// maze cells
	CPlayer mCPlayer;		// player
	CMonster cMonsters[];
	CPickUp cPickUp[];
	
	GameHUD mGameHUD;		// Status HUD
	FightHUD mFightHUD;		// Fighting HUD
	
	/**
	 * Static so the static readTextFile can reach resources; it holds the activity that built the
	 * most recent engine.
	 */
	static FullscreenActivity mContext;		// owner activity
	
	static int[] iDrawLab = new int[12];
	/**
	 * Shared result buffer of GetMiniMap, overwritten on every call.
	 */
	static int[] iMiniMap = new int[MINIMAP_RANGE * MINIMAP_RANGE];

	
	/**
	 * Arrays start at the default size of 10; LoadLevel later resizes them through ChangeMazeSize.
	 * The monster and pick-up arrays have fixed capacity but stay empty until LoadLevel fills
	 * them.
	 */
	public CLabyrinthEngine (Context ctx) {
		mContext = (FullscreenActivity) ctx;
		mGameHUD = new GameHUD(this);
		mFightHUD = new FightHUD(this);
		mMazeChar = new int[iMazeSize * iMazeSize];
		
		iReCalcCellOrder = new int[iMazeSize * iMazeSize];
		miReCalcCellOrdNum = iMazeSize * iMazeSize;

		mLabyrinth = new CLabyrCell[iMazeSize * iMazeSize];
		for (int ilb = 0; ilb < iMazeSize * iMazeSize; ilb++) {
			mLabyrinth[ilb] = new CLabyrCell();
		}
		
		mCPlayer = new CPlayer(mContext);
		mCPlayer.Init();
		
		cMonsters = new CMonster[MAX_MONSTER_NUM];
		iMonsterNum = 0;
		
		cPickUp = new CPickUp[MAX_PICKUP_NUM];
		iPickUpNum = 0;		
	}
	
	@Override
	public void finalize() throws Throwable {
		mCPlayer = null;
		for (int im = 0; im < iMonsterNum; im++) { 
			cMonsters[im] = null;
		}
		cMonsters = null;
		for (int io = 0; io < iPickUpNum; io++) { 
			cPickUp[io] = null;
		}
		cPickUp = null;
		mMazeChar = null;
		for (int ilb = 0; ilb < iMazeSize * iMazeSize; ilb++) {
			mLabyrinth[ilb].finalize();
			mLabyrinth[ilb] = null;
		}
		mLabyrinth = null;
		mGameHUD.finalize();
		mGameHUD = null;
		mFightHUD.finalize();
		mFightHUD = null;
	}
	
	/**
	 * Scans the active monsters in order and returns the type of the first one whose
	 * VisibleMonster test passes at the given cell, recording its index in iFightMonster. When
	 * none matches it returns 0 and leaves iFightMonster unchanged, which is why callers test for
	 * a value above 0.
	 */
	public int GetMonsterType(int iPosX, int iPosY) {
		int iMobType = 0;
		for (int im = 0; im < iMonsterNum; im++) {
			if (cMonsters[im].VisibleMonster(iPosX, iPosY) == true) {
				iFightMonster = im;
				iMobType = cMonsters[im].iMobType;
				break;
			}
		}
		return iMobType;
	}
	
	/**
	 * Same scan as GetMonsterType over the pick-ups, recording the match in iPickUpObj and
	 * returning 0 when nothing is there.
	 */
	public int GetObjType(int iPosX, int iPosY) {
		int iPickUpType = 0;
		for (int ip = 0; ip < iPickUpNum; ip++) {
			if (cPickUp[ip].VisibleObj(iPosX, iPosY) == true) {
				iPickUpObj = ip;
				iPickUpType = cPickUp[ip].iPickUpType;
				break;
			}
		}
		return iPickUpType;
	}
	
	/** compass reading logic
	 *
	 * @return	compass reading
	 */
	public int GetCompassInfo() { 
		return mCPlayer.iPlayerFace;
	}
	
	/**
	 * Reads a raw resource into one string with the line breaks dropped, so lines "ab" and "cd"
	 * give "abcd"; returns null if reading throws. It uses the static mContext, so an engine must
	 * have been constructed first.
	 */
	public static String readTextFile(int resId) { 
		InputStream inputStream = mContext.getResources().openRawResource(resId);
		
		InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line = null;
        StringBuilder  text = new StringBuilder();
         
        // The try-with-resources closes the reader, and the resource stream under it, on both the
        // normal and the exception path.
        try (buffreader) {
                while (( line = buffreader.readLine()) != null) { 
                	text.append(line);
                }
        } catch (IOException e) { 
                return null; 
        } 
        return text.toString();
	}
	
	/**
	 * Picks a random dead-end floor cell: draws an index below iDeadEnd, then walks the grid
	 * column by column counting qualifying cells until the count equals that index. If the walk
	 * ends before reaching the index, the outer loop draws again.
	 */
	public Point GetFreeDeadEnd() { 
		Log.d(DEBUG_TAG, "iDeadEnd: " + iDeadEnd);
		int iRndFloor;
		boolean bFound = false;
		int iX = 0, iY = 0; 
		while (bFound == false) { 
			iRndFloor = (int) (Math.random() * iDeadEnd);
			Log.d(DEBUG_TAG, "iRndFloor: " + iRndFloor);
			int iMCnt = 0;
			for (int x = 0; x < iCurrentLevelSize; x++) {
				for (int y = 0; y < iCurrentLevelSize; y++) {
					// Only cells still at 1 qualify, so cells taken by GetFreePos are skipped, and
					// neighbours marked 9 do not count as floor either. The border is always wall,
					// so the four neighbour indices stay inside the array.
					if (mMazeChar[iCurrentLevelSize * y + x] == 1) {
						int iNextFloor = 0;
						if (mMazeChar[iCurrentLevelSize * y + x - 1] == 1) { 
							iNextFloor++;
						}
						if (mMazeChar[iCurrentLevelSize * y + x + 1] == 1) { 
							iNextFloor++;
						}
						if (mMazeChar[iCurrentLevelSize * (y - 1) + x] == 1) { 
							iNextFloor++;
						}
						if (mMazeChar[iCurrentLevelSize * (y + 1) + x] == 1) { 
							iNextFloor++;
						}
						// Two or more floor neighbours means a corridor or junction; such cells
						// are skipped without raising the count.
						if (iNextFloor > 1) { 
							continue;
						}
						if (iRndFloor == iMCnt) {
							iX = x; 
							iY = y;
							bFound = true;
							break;
						}
						iMCnt++;
					}
				}
				if (bFound == true) { 
					break;
				}
			}
		}
		Log.d(DEBUG_TAG, "DownPos: [" + iX + "," + iY + "]");
	    return new Point(iX, iY);
	}
	
	/**
	 * Picks a random cell still marked 1 and marks it 9 so later calls skip it. iFloorNums is not
	 * lowered when a cell is taken, so after k picks the top k index values match nothing and the
	 * while loop draws again. The player's start cell is stored as 1 and can be picked.
	 */
	public Point GetFreePos() { 
		Log.d(DEBUG_TAG, "iFloorNums: " + iFloorNums);
		int iRndFloor;
		boolean bFound = false;
		int iX = 0, iY = 0; 
		while (bFound == false) { 
			iRndFloor = (int) (Math.random() * iFloorNums);
			Log.d(DEBUG_TAG, "iRndFloor: " + iRndFloor);
			int iMCnt = 0;
			for (int x = 0; x < iCurrentLevelSize; x++) {
				for (int y = 0; y < iCurrentLevelSize; y++) {
					if (mMazeChar[iCurrentLevelSize * y + x] == 1) {
						if (iRndFloor == iMCnt) {
							iX = x; 
							iY = y;
							bFound = true;
							mMazeChar[iCurrentLevelSize * y + x] = 9; 
							break;
						}
						iMCnt++;
					}
				}
				if (bFound == true) { 
					break;
				}
			}
		}
		Log.d(DEBUG_TAG, "MobPos: [" + iX + "," + iY + "]");
	    return new Point(iX, iY);
	}
	
	/**
	 * Level 0 rebuilds mStrCurMaze at the current size, as LoadGame needs, and any level from 1 up
	 * generates a fresh 15 by 15 maze. It then recounts floor cells, sets wall flags, replaces all
	 * monsters with three new ones on free floor cells, and puts one pick-up on a dead end.
	 */
	public void LoadLevel(int iLevel) {
		String data = "";
		Log.d(DEBUG_TAG, "load level: " + iLevel);
		Log.d(DEBUG_TAG, "iCurrentLevelSize: " + iCurrentLevelSize);
		if (0 == iLevel) {
			ChangeMazeSize(iCurrentLevelSize);
			data = mStrCurMaze;
		} else if (iLevel >= 1) {
			iLabyrinthLevel = iLevel;
			iCurrentLevelSize = 15;
			ChangeMazeSize(iCurrentLevelSize);
			data = GenerateMaze(iCurrentLevelSize);
			mStrCurMaze = data;
		}
		// Recomputes iFloorNums from the string so GetFreePos has the right range on the reload
		// path too; iDeadEnd keeps the value GenerateMaze last set.
		CountFloorNum(data);
		Log.d(DEBUG_TAG, "level: " + data);
		for (int iy = 0; iy < iCurrentLevelSize; iy++) {
			for (int ix = 0; ix < iCurrentLevelSize; ix++) {
				// The character at row * size + column describes that cell.
				char cCellData = data.charAt(iy * iCurrentLevelSize + ix);
				switch (cCellData) {
					// Wall
				case '0':
					mMazeChar[iy * iCurrentLevelSize + ix] = 0;
					mLabyrinth[iy * iCurrentLevelSize + ix].InitCell(ix, iy, CLabyrCell.CELLTYPE_WALL);
					break;
					// Floor
				case '1':
					mMazeChar[iy * iCurrentLevelSize + ix] = 1;
					mLabyrinth[iy * iCurrentLevelSize + ix].InitCell(ix, iy, CLabyrCell.CELLTYPE_FLOOR);
					break;
					// It's the player, the digit encodes its facing
				case '2':
				case '3':
				case '4':
				case '5':
					mMazeChar[iy * iCurrentLevelSize + ix] = 1;
					mLabyrinth[iy * iCurrentLevelSize + ix].InitCell(ix, iy, CLabyrCell.CELLTYPE_FLOOR);
					mCPlayer.SetPlayerPos(ix, iy);
					// The digit minus 2 is the facing, so '2' gives 0 and '5' gives 3; the
					// player's cell itself is stored as plain floor.
					int iPlayerFace = Integer.parseInt(String.valueOf(cCellData)) - 2;
					mCPlayer.SetPlayerFace(iPlayerFace);
					break;
				default:
					mMazeChar[iy * iCurrentLevelSize + ix] = 0;
					mLabyrinth[iy * iCurrentLevelSize + ix].InitCell(ix, iy, CLabyrCell.CELLTYPE_WALL);
					break;
				}
			}
		}
		// Calculate wall flags of the floor cells
		for (int ical = 0; ical < iCurrentLevelSize * iCurrentLevelSize; ical++) {
			// Floor cells never sit on the border, which generated mazes wall in, so the
			// neighbours at -1, +1, -size and +size are always in range.
			if (CLabyrCell.CELLTYPE_FLOOR == mLabyrinth[ical].mCellType) {
				int iVM1 = mLabyrinth[ical - 1].mCellType;
				int iVM2 = mLabyrinth[ical + 1].mCellType;
				int iVM3 = mLabyrinth[ical - iCurrentLevelSize].mCellType;
				int iVM4 = mLabyrinth[ical + iCurrentLevelSize].mCellType;
				mLabyrinth[ical].SetWallFlags(iVM1, iVM2, iVM3, iVM4);
			}
		}
		// Old monsters are dropped and exactly three are created at the player's current level;
		// LoadGame sets level and XP before calling here, so reloaded monsters match the saved
		// player.
		for (int im = 0; im < iMonsterNum; im++) {
			cMonsters[im] = null;
		}
		iMonsterNum = 0;
		cMonsters[iMonsterNum] = new CMonster();
		cMonsters[iMonsterNum].Init(mCPlayer.GetPlayerLevel(), GetFreePos());
		iMonsterNum++;
		cMonsters[iMonsterNum] = new CMonster();
		cMonsters[iMonsterNum].Init(mCPlayer.GetPlayerLevel(), GetFreePos());
		iMonsterNum++;
		cMonsters[iMonsterNum] = new CMonster();
		cMonsters[iMonsterNum].Init(mCPlayer.GetPlayerLevel(), GetFreePos());
		iMonsterNum++;
		// Register monsters
		for (int moi = 0; moi < iMonsterNum; moi++) {
			int imx = cMonsters[moi].mPos.x; 
			int imy = cMonsters[moi].mPos.y; 
			Log.d(DEBUG_TAG, "iMobType: " + cMonsters[moi].iMobType);
			// The cell gets the monster type with the flag true; pick-ups below pass false.
			mLabyrinth[iCurrentLevelSize * imy + imx].SetObject(cMonsters[moi].iMobType, true);
		}
		
		for (int io = 0; io < iPickUpNum; io++) {
			cPickUp[io] = null;
		}
		iPickUpNum = 0;
		cPickUp[iPickUpNum] = new CPickUp();
		// The single pick-up is drawn after the monsters, and their cells read 9 rather than 1, so
		// it never lands on a monster's cell.
		cPickUp[iPickUpNum].Init(GetFreeDeadEnd());
		iPickUpNum++;
		// Register pick-up objects
		for (int poi = 0; poi < iPickUpNum; poi++) {
			int iox = cPickUp[poi].mPos.x; 
			int ioy = cPickUp[poi].mPos.y; 
			Log.d(DEBUG_TAG, "iPickUpType: " + cPickUp[poi].iPickUpType);
			mLabyrinth[iCurrentLevelSize * ioy + iox].SetObject(cPickUp[poi].iPickUpType, false);
		}
	}
	
	/**
	 * Rotates the facing counter-clockwise: up to left, left to down, down to right, right to up.
	 * An unknown facing passes through unchanged, and the method always returns true.
	 */
	public boolean TurnLeft() {
		int iPlayerFace = mCPlayer.GetPlayerFace();
		switch (iPlayerFace) {
		case CPlayer.iFace_Eszak: // up
			iPlayerFace = CPlayer.iFace_Nyugat;
			break;
		case CPlayer.iFace_Kelet: // right
			iPlayerFace = CPlayer.iFace_Eszak;
			break;
		case CPlayer.iFace_Del: // down
			iPlayerFace = CPlayer.iFace_Kelet;
			break;
		case CPlayer.iFace_Nyugat: // left
			iPlayerFace = CPlayer.iFace_Del;
			break;
		}
		mCPlayer.SetPlayerFace(iPlayerFace);
		return true;
	}

	/**
	 * Clockwise counterpart of TurnLeft: up to right, right to down, down to left, left to up.
	 */
	public boolean TurnRight() {
		int iPlayerFace = mCPlayer.GetPlayerFace();
		switch (iPlayerFace) {
		case CPlayer.iFace_Eszak: // up
			iPlayerFace = CPlayer.iFace_Kelet;
			break;
		case CPlayer.iFace_Kelet: // right
			iPlayerFace = CPlayer.iFace_Del;
			break;
		case CPlayer.iFace_Del: // down
			iPlayerFace = CPlayer.iFace_Nyugat;
			break;
		case CPlayer.iFace_Nyugat: // left
			iPlayerFace = CPlayer.iFace_Eszak;
			break;
		}
		mCPlayer.SetPlayerFace(iPlayerFace);
		return true;
	}

	/**
	 * Steps one cell in the facing direction. On a walkable cell the player earns 1 XP and moves,
	 * then a monster there opens the fight view and a pick-up there tells the activity to go to
	 * the next level; both checks run, so both can fire. Returns false and leaves the player in
	 * place when the target is a wall.
	 */
	public boolean GoFore() {
		boolean bRet = true;
		int iPlayerFace = mCPlayer.GetPlayerFace();
		int iNewPX = mCPlayer.GetPlayerX();
		int iNewPY = mCPlayer.GetPlayerY();
		switch (iPlayerFace) {
		case CPlayer.iFace_Eszak: // up
			iNewPY--;
			break;
		case CPlayer.iFace_Kelet: // right
			iNewPX++;
			break;
		case CPlayer.iFace_Del: // down
			iNewPY++;
			break;
		case CPlayer.iFace_Nyugat: // left
			iNewPX--;
			break;
		}
		// No bounds check is made because the border is always wall, so the player never stands on
		// an edge cell.
		if (IsEmptyLabCell(iNewPX, iNewPY) == true) {
			mCPlayer.addXP(1);
			mCPlayer.SetPlayerPos(iNewPX, iNewPY);
			if (GetMonsterType(iNewPX, iNewPY) > 0) {
				Log.d(DEBUG_TAG, "monster on");
				mContext.ActivateFightView();
			}
			if (GetObjType(iNewPX, iNewPY) > 0) {
				Log.d(DEBUG_TAG, "GO up: " + iPickUpObj);
				mContext.GoNextLevel();
			}
			bRet = true;
		} else {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Same as GoFore with the step reversed, so the player backs up without turning.
	 */
	public boolean GoBack() {
		boolean bRet = true;
		int iPlayerFace = mCPlayer.GetPlayerFace();
		int iNewPX = mCPlayer.GetPlayerX();
		int iNewPY = mCPlayer.GetPlayerY();
		switch (iPlayerFace) {
		case CPlayer.iFace_Eszak: // up
			iNewPY++;
			break;
		case CPlayer.iFace_Kelet: // right
			iNewPX--;
			break;
		case CPlayer.iFace_Del: // down
			iNewPY--;
			break;
		case CPlayer.iFace_Nyugat: // left
			iNewPX++;
			break;
		}
		if (IsEmptyLabCell(iNewPX, iNewPY) == true) {
			mCPlayer.addXP(1);
			mCPlayer.SetPlayerPos(iNewPX, iNewPY);
			if (GetMonsterType(iNewPX, iNewPY) > 0) {
				Log.d(DEBUG_TAG, "monster on");
				mContext.ActivateFightView();
			}
			if (GetObjType(iNewPX, iNewPY) > 0) {
				Log.d(DEBUG_TAG, "GO up: " + iPickUpObj);
				mContext.GoNextLevel();
			}
			bRet = true;
		} else {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Any non-zero grid value counts as open, including 9 on cells holding a monster, so the
	 * player can walk onto a monster to start a fight.
	 */
	private boolean IsEmptyLabCell(int iCX, int iCY) {
		boolean bRet; 
		int iCellPos = iCurrentLevelSize * iCY + iCX;
		int iCell = mMazeChar[iCellPos];
		if (iCell == 0) {
			bRet = false;
		} else {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Resets only the player; maze, monsters and pick-ups stay as they are.
	 */
	public void StartNewGame() {
		mCPlayer.Init();
	}

	/**
	 * Writes one line of key:value fields, each ended by '#', in the fixed order that LoadGame
	 * reads back by position rather than by key. The maze string holds only digits, so it never
	 * contains ':' or '#'. Returns false if opening or writing throws.
	 */
	public boolean SaveGame() {
		Log.d(DEBUG_TAG, "SaveGame -> FILE");
		try {
			FileOutputStream fos = mContext.openFileOutput(strFileName, Context.MODE_PRIVATE);
			System.out.print("open OK\n");
			String strBody = "MapLV:" + iLabyrinthLevel + "#";
			strBody += "PLV:" + mCPlayer.GetPlayerLevel() + "#";
			strBody += "PXP:" + mCPlayer.GetPlayerXP() + "#";
			strBody += "PXPosX:" + mCPlayer.GetPlayerX() + "#";
			strBody += "PXPosY:" + mCPlayer.GetPlayerY() + "#";
			strBody += "PXPosF:" + mCPlayer.GetPlayerFace() + "#";
			strBody += "PStr:" + mCPlayer.miStr + "#";
			strBody += "PDex:" + mCPlayer.miDex + "#";
			strBody += "PInt:" + mCPlayer.miInt + "#";
			strBody += "PVit:" + mCPlayer.miVit + "#";
			strBody += "PSkill:" + mCPlayer.miSpendSkill + "#";
			strBody += "MapSize:" + iCurrentLevelSize + "#";
			// The labyrinth level is written twice; LoadGame keeps this second copy.
			strBody += "MapLevel:" + iLabyrinthLevel + "#";
			strBody += "Map:" + mStrCurMaze + "#";
			Log.d(DEBUG_TAG, "File: " + strBody);
			fos.write(strBody.getBytes());
			System.out.print("write OK\n");
			fos.close();
			System.out.print("close OK\n");
		} catch (IOException e) { 
			System.out.print("Write Exception\n");
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the single saved line, splits it on '#', and takes the text after ':' of each field by
	 * index, so fields must stay in SaveGame's order. An IOException is only printed, leaving
	 * whatever state had already been set.
	 */
	public void LoadGame() { 
		Log.d(DEBUG_TAG, "LoadGame -> FILE");
		try {
			FileInputStream fis = mContext.openFileInput(strFileName);
			System.out.print("open OK\n");
			InputStreamReader inputStreamReader = new InputStreamReader(fis);
			System.out.print("input stream OK\n");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			System.out.print("buffer OK\n");
			System.out.print("close OK\n");
			String strBody = bufferedReader.readLine();
			System.out.print("readline OK\n");
			Log.d(DEBUG_TAG, "File: " + strBody);
			fis.close();

			String strLines[] = strBody.split("#");
			String strOneLine[];
			strOneLine = strLines[0].split(":");
			Log.d(DEBUG_TAG, "L1: " + strLines[0]);
			iLabyrinthLevel = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L1.val: " + iLabyrinthLevel);
			strOneLine = strLines[1].split(":");
			Log.d(DEBUG_TAG, "L2: " + strLines[1]);
			int iPlLv = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L2.val: " + iPlLv);
			strOneLine = strLines[2].split(":");
			Log.d(DEBUG_TAG, "L3: " + strLines[2]);
			int iPlXP = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L3.val: " + iPlXP);
			// Level and XP are set before LoadLevel so the monsters it creates use the saved
			// player level.
			mCPlayer.SetPlayerLvXP(iPlLv, iPlXP);
			strOneLine = strLines[3].split(":");
			Log.d(DEBUG_TAG, "L4: " + strLines[3]);
			int iPlX = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L4.val: " + iPlX);
			strOneLine = strLines[4].split(":");
			Log.d(DEBUG_TAG, "L5: " + strLines[4]);
			int iPlY = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L5.val: " + iPlY);
			strOneLine = strLines[5].split(":");
			Log.d(DEBUG_TAG, "L6: " + strLines[5]);
			int iPlFa = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L6.val: " + iPlFa);
			strOneLine = strLines[6].split(":");
			Log.d(DEBUG_TAG, "L7: " + strLines[6]);
			int iPStr = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L7.val: " + iPStr);
			strOneLine = strLines[7].split(":");
			Log.d(DEBUG_TAG, "L8: " + strLines[7]);
			int iPDex = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L8.val: " + iPDex);
			strOneLine = strLines[8].split(":");
			Log.d(DEBUG_TAG, "L9: " + strLines[8]);
			int iPInt = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L9.val: " + iPInt);
			strOneLine = strLines[9].split(":");
			Log.d(DEBUG_TAG, "L10: " + strLines[9]);
			int iPVit = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L10.val: " + iPVit);
			strOneLine = strLines[10].split(":");
			Log.d(DEBUG_TAG, "L11: " + strLines[10]);
			int iPSkill = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L11.val: " + iPSkill);
			strOneLine = strLines[11].split(":");
			Log.d(DEBUG_TAG, "L12: " + strLines[11]);
			// Restoring the size before LoadLevel(0) lets ChangeMazeSize allocate arrays that
			// match the saved maze string.
			iCurrentLevelSize = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L12.val: " + iCurrentLevelSize);
			strOneLine = strLines[12].split(":");
			Log.d(DEBUG_TAG, "L13: " + strLines[12]);
			iLabyrinthLevel = Integer.parseInt(strOneLine[1]);
			Log.d(DEBUG_TAG, "L13.val: " + iLabyrinthLevel);
			strOneLine = strLines[13].split(":");
			Log.d(DEBUG_TAG, "L14: " + strLines[13]);
			String data = strOneLine[1];
			Log.d(DEBUG_TAG, "L14.val: " + data);
			mStrCurMaze = data;
			// LoadLevel(0) puts the player on the start digit of the maze string, so the saved
			// position and facing are applied afterwards to override it.
			LoadLevel(0);
			mCPlayer.SetPlayerPos(iPlX, iPlY);
			mCPlayer.SetPlayerFace(iPlFa);
			mCPlayer.miStr = iPStr;
			mCPlayer.miDex = iPDex;
			mCPlayer.miInt = iPInt;
			mCPlayer.miVit = iPVit;
			mCPlayer.miSpendSkill = iPSkill;
		} catch (IOException e) {
			System.out.print("Read Exception\n");
		}
	}
	
	/**
	 * Returns a 5 by 5 window centred on the player: 1 for open cells, 0 for walls and for
	 * positions outside the maze, and 2 at the player's cell. cx and cy advance even for
	 * out-of-range positions, so the window stays aligned: with the player in column 0, window
	 * columns 0 and 1 stay 0 and the player appears in column 2.
	 */
	public int[] GetMiniMap() {
		int x = mCPlayer.GetPlayerX();
		int y = mCPlayer.GetPlayerY();
		int cy = 0;
		// Half the window width, 2 for a range of 5, so the window spans the player's cell plus 2
		// on each side.
		final int iMinimapQuant = MINIMAP_RANGE / 2;
		for (int ix = 0; ix < MINIMAP_RANGE * MINIMAP_RANGE; ix++) {
			iMiniMap[ix] = 0;
		}		
		for (int iy = y - iMinimapQuant; iy <= y + iMinimapQuant; iy++) {
			if ((iy >= 0) && (iy < iMazeSize)) { 
				int cx = 0;
				for (int ix = x - iMinimapQuant; ix <= x + iMinimapQuant; ix++) {
					if ((ix >= 0) && (ix < iMazeSize)) {
						if (IsEmptyLabCell(ix, iy) == true) {
							iMiniMap[cy * MINIMAP_RANGE + cx] = 1;
						} else {
							iMiniMap[cy * MINIMAP_RANGE + cx] = 0;
						}
						if ((ix == x) && (iy == y)) {
							iMiniMap[cy * MINIMAP_RANGE + cx] = 2;
						}
					}
					cx++;
				}
			}
			cy++;
		}
		return iMiniMap;
	}
	
	/**
	 * Fills iReCalcCellOrder with the order in which RedrawAll visits cells, chosen by facing,
	 * then updates each cell's visibility for the player. With size 15 and mi = 1 (icx 1, icy 0),
	 * iFace_Eszak gives 1, iFace_Del 223, iFace_Nyugat the transposed index 15, and iFace_Kelet
	 * its reverse, 225 - 15 - 1 = 209.
	 */
	public void ReCalcCells() {
		int iPlayerFace = mCPlayer.GetPlayerFace();
		int iPX = mCPlayer.GetPlayerX();
		int iPY = mCPlayer.GetPlayerY();
		Log.d(DEBUG_TAG, "Px: " + iPX);
		Log.d(DEBUG_TAG, "Py: " + iPY);
		Log.d(DEBUG_TAG, "Pface: " + iPlayerFace);
		switch (iPlayerFace) {
		case CPlayer.iFace_Eszak:
			for (int mi = 0; mi < miReCalcCellOrdNum; mi++) {
				iReCalcCellOrder[mi] = mi;
			}
			break;
		case CPlayer.iFace_Kelet:
			for (int mi = 0; mi < miReCalcCellOrdNum; mi++) {
				int icx = mi % iMazeSize; 
				int icy = mi / iMazeSize;
				iReCalcCellOrder[mi] = miReCalcCellOrdNum - (iMazeSize * icx + icy) - 1; 
			}
			break;
		case CPlayer.iFace_Del:
			for (int mi = 0; mi < miReCalcCellOrdNum; mi++) {
				iReCalcCellOrder[mi] = miReCalcCellOrdNum - mi - 1;
			}
			break;
		case CPlayer.iFace_Nyugat:
			for (int mi = 0; mi < miReCalcCellOrdNum; mi++) {
				int icx = mi % iMazeSize; 
				int icy = mi / iMazeSize;
				iReCalcCellOrder[mi] = (iMazeSize * icx + icy);
			}
			break;
		}
		// After ChangeMazeSize the new order array holds only zeros, so this method must run
		// before RedrawAll.
		for (int ical = 0; ical < miReCalcCellOrdNum; ical++) {
			mLabyrinth[ical].CalcVisible(iPX, iPY, iPlayerFace);
		}
	}
	
	/**
	 * Draws only the cells marked visible by the last ReCalcCells, in the order it computed.
	 */
	public void RedrawAll(GL10 gl, SurfaceHolder holder, int[] pTextures) {
		for (int  mi = 0; mi < miReCalcCellOrdNum; mi++) {
			if (mLabyrinth[iReCalcCellOrder[mi]].mVisible == true) {
				mLabyrinth[iReCalcCellOrder[mi]].draw(gl, pTextures);
			}
		}
	}
	
	/**
	 * Advances the fight on each tap according to the activity's fight mode: NONE goes to START,
	 * START to CONTINUE, and END or PLAYERDEAD clears iFightMonster and returns to the labyrinth
	 * view. In any other mode the tap resolves one round with the attack chosen by OnMoveEnd, or
	 * only redraws if none was chosen.
	 */
	public void FightTouch(MotionEvent event) {
		Log.d(DEBUG_TAG, "Fight event: " + mContext.miFightMode);
		if (mContext.miFightMode == mContext.FIGHT_NONE) {
			Log.d(DEBUG_TAG, "Fight START");
			mContext.miFightMode = mContext.FIGHT_START;
			mContext.mGameView.invalidate();
		} else if (mContext.miFightMode == mContext.FIGHT_START) {
			Log.d(DEBUG_TAG, "Fighting...");
			mContext.miFightMode = mContext.FIGHT_CONTINUE;
			mContext.mGameView.invalidate();
		} else if (mContext.miFightMode == mContext.FIGHT_END) {
			iFightMonster = -1;
			Log.d(DEBUG_TAG, "Fight END");
			mContext.ActivateLabirinthView();
		} else if (mContext.miFightMode == mContext.FIGHT_PLAYERDEAD) {
			iFightMonster = -1;
			Log.d(DEBUG_TAG, "Player DEAD");
			mContext.ActivateLabirinthView();
		} else {
			Log.d(DEBUG_TAG, "miAttackType: " + miAttackType);
			if (miAttackType == ATTACK_TYPE_NONE) { 
				mContext.mGameView.invalidate();
			} else {
				// The player strikes first, and the monster strikes back only if it survives; a
				// kill clears its cell object, awards its XP and ends the fight. This path relies
				// on iFightMonster having been set when the player stepped onto the monster.
				int iPlrDmg = mCPlayer.GetAttack(miAttackType); 
				Log.d(DEBUG_TAG, "Plr-attack: " + iPlrDmg);
				int iMobHurt = cMonsters[iFightMonster].SetDamage(iPlrDmg); 
				Log.d(DEBUG_TAG, "Mob-hurt: " + iMobHurt);
				mAttackMsg2 = "You attack " + cMonsters[iFightMonster].strMobName + ": " + iMobHurt + " dmg";
				if (cMonsters[iFightMonster].GetHPRate() == 0) { 
					cMonsters[iFightMonster].SetDead();
					int iMX = cMonsters[iFightMonster].mPos.x; 
					int iMY = cMonsters[iFightMonster].mPos.y;
					mContext.miFightMode = mContext.FIGHT_END;
					int iCellPos = iCurrentLevelSize * iMY + iMX;
					mLabyrinth[iCellPos].ObjectKill();
					mCPlayer.addXP(cMonsters[iFightMonster].GetXP());
				} else { 
					int iMobDmg = cMonsters[iFightMonster].GetAttack(); 
					Log.d(DEBUG_TAG, "Mob-attack: " + iMobDmg);
					int iPlrHurt = mCPlayer.SetDamage(iMobDmg); 
					Log.d(DEBUG_TAG, "Plr-hurt: " + iPlrHurt);
					mAttackMsg3 = cMonsters[iFightMonster].strMobName + " attack YOU: " + iPlrHurt + " dmg";
					// Player HP of exactly 0 switches to the dead state, which the next tap turns
					// into a return to the labyrinth.
					if (mCPlayer.GetPlayerHP() == 0) {
						mContext.miFightMode = mContext.FIGHT_PLAYERDEAD;						
					}
				}
				mContext.mGameView.invalidate();
			}
		}
	}

	/**
	 * Asks every monster and pick-up whether it comes back, and restores the object on its cell
	 * when Reactivate returns true.
	 */
	public void RecalcObjs() {
		for (int im = 0; im < iMonsterNum; im++) {
			if (cMonsters[im].Reactivate() == true) {
				int iMX = cMonsters[im].mPos.x; 
				int iMY = cMonsters[im].mPos.y; 
				int iCellPos = iCurrentLevelSize * iMY + iMX;
				mLabyrinth[iCellPos].ObjectResurrect();
			}
		}
		for (int io = 0; io < iPickUpNum; io++) {
			if (cPickUp[io].Reactivate() == true) {
				int iMX = cPickUp[io].mPos.x; 
				int iMY = cPickUp[io].mPos.y; 
				int iCellPos = iCurrentLevelSize * iMY + iMX;
				mLabyrinth[iCellPos].ObjectResurrect();
			}
		}

	}
	
	/**
	 * Grows a size by size maze in Prim style. Codes: 1 wall or border, 0 untouched, 2 floor, 8
	 * frontier cell waiting for a decision. A random frontier cell becomes floor when at most one
	 * floor cell touches it, which keeps corridors one cell wide, and its untouched neighbours
	 * join the frontier; otherwise it becomes wall. iFloorNums and iDeadEnd are set as a side
	 * effect.
	 */
	public String GenerateMaze(int iSize) {
		String strRet;
		int iMaze[][] = new int[iSize][iSize];
		int iChkWallNum = 0;
		for (int x = 0; x < iSize; x++) {
			for (int y = 0; y < iSize; y++) {
				iMaze[x][y] = 0;
				if (x <= 0) {
					iMaze[x][y] = 1;
				}
				if (x >= (iSize - 1)) {
					iMaze[x][y] = 1;
				}
				if (y <= 0) {
					iMaze[x][y] = 1;
				}
				if (y >= (iSize - 1)) {
					iMaze[x][y] = 1;
				}
			}
		}
		// The start lies in 1 to size - 2 on both axes, 1 to 13 for size 15, so all four of its
		// neighbours are inside the array.
		int iStartX = (int) (Math.random() * (iSize - 2)) + 1;
		int iStartY = (int) (Math.random() * (iSize - 2)) + 1;
		Log.d(DEBUG_TAG, "Start pos: [" + iStartX + "," + iStartY + "]");
		iMaze[iStartX][iStartY] = 2;
		int x = iStartX;
		int y = iStartY;
		if (iMaze[x - 1][y] == 0) {
			iChkWallNum++;
			iMaze[x - 1][y] = 8;
		}
		if (iMaze[x + 1][y] == 0) {
			iChkWallNum++;
			iMaze[x + 1][y] = 8;
		}
		if (iMaze[x][y - 1] == 0) {
			iChkWallNum++;
			iMaze[x][y - 1] = 8;
		}
		if (iMaze[x][y + 1] == 0) {
			iChkWallNum++;
			iMaze[x][y + 1] = 8;
		}
		while (iChkWallNum > 0) {
			// Picks the n-th frontier cell in scan order for a random n below the frontier count,
			// so every frontier cell is equally likely.
			int iChkWall = (int) (Math.random() * iChkWallNum);
			int iRandPos = 0;
			for (x = 0; x < iSize; x++) {
				for (y = 0; y < iSize; y++) {
					if (iMaze[x][y] == 8) {
						if (iRandPos == iChkWall) {
							int iFloorCnt = 0;
							if (iMaze[x - 1][y] == 2) {
								iFloorCnt++;
							}
							if (iMaze[x + 1][y] == 2) {
								iFloorCnt++;
							}
							if (iMaze[x][y - 1] == 2) {
								iFloorCnt++;
							}
							if (iMaze[x][y + 1] == 2) {
								iFloorCnt++;
							}
							// The chosen cell leaves the frontier whichever way it is decided;
							// cells added below raise the count again, and the loop ends once the
							// frontier is empty.
							iChkWallNum--;
							if (iFloorCnt <= 1) {
								iMaze[x][y] = 2;
								if (iMaze[x - 1][y] == 0) {
									iChkWallNum++;
									iMaze[x - 1][y] = 8;
								}
								if (iMaze[x + 1][y] == 0) {
									iChkWallNum++;
									iMaze[x + 1][y] = 8;
								}
								if (iMaze[x][y - 1] == 0) {
									iChkWallNum++;
									iMaze[x][y - 1] = 8;
								}
								if (iMaze[x][y + 1] == 0) {
									iChkWallNum++;
									iMaze[x][y + 1] = 8;
								}
							} else {
								// A rejected frontier cell gets code 1, a permanent wall like the
								// border.
								iMaze[x][y] = 1;
							}
						}
						iRandPos++;
					}
				}
			}
		}

		// The start cell records a facing as 10 plus an offset toward a floor neighbour. LoadLevel
		// reads x as the row, so x + 1 lies below (12) and x - 1 above (10). Later checks override
		// earlier ones, so with several open neighbours the iStartY - 1 check has the last say.
		iMaze[iStartX][iStartY] = 10;
		if (iMaze[iStartX + 1][iStartY] == 2) {
			iMaze[iStartX][iStartY] = 12;
		}
		if (iMaze[iStartX][iStartY + 1] == 2) {
			iMaze[iStartX][iStartY] = 11;
		}
		if (iMaze[iStartX - 1][iStartY] == 2) {
			iMaze[iStartX][iStartY] = 10;
		}
		if (iMaze[iStartX][iStartY - 1] == 2) {
			iMaze[iStartX][iStartY] = 13;
		}

		strRet = "";
		iFloorNums = 0;
		iDeadEnd = 0;
		// Outer x and inner y match LoadLevel's row-major read, so x is the row. Cells never
		// reached stay 0 and are written as wall.
		for (x = 0; x < iSize; x++) {
			for (y = 0; y < iSize; y++) {
				if (iMaze[x][y] == 1) {
					strRet += "0";
				} else if (iMaze[x][y] == 2) {
					strRet += "1";
					iFloorNums++;
					int iNextFloor = 0;
					if (iMaze[x - 1][y] == 2) {
						iNextFloor++;
					}
					if (iMaze[x + 1][y] == 2) {
						iNextFloor++;
					}
					if (iMaze[x][y - 1] == 2) {
						iNextFloor++;
					}
					if (iMaze[x][y + 1] == 2) {
						iNextFloor++;
					}
					// A floor cell with at most one floor neighbour counts as a dead end; the
					// start cell's code is 10 or more, so as a neighbour it is not counted as
					// floor.
					if (iNextFloor <= 1) {
						iDeadEnd++;
					}
				} else if (iMaze[x][y] >= 10) {
					// Codes 10 to 13 become digits 2 to 5, which LoadLevel turns back into facings
					// 0 to 3; for example code 12 gives '4' and facing 2.
					int iPlrFace = iMaze[x][y] - 10 + 2;
					strRet += Integer.toString(iPlrFace);
					iFloorNums++;
					int iNextFloor = 0;
					if (iMaze[x - 1][y] == 2) {
						iNextFloor++;
					}
					if (iMaze[x + 1][y] == 2) {
						iNextFloor++;
					}
					if (iMaze[x][y - 1] == 2) {
						iNextFloor++;
					}
					if (iMaze[x][y + 1] == 2) {
						iNextFloor++;
					}
					if (iNextFloor <= 1) {
						iDeadEnd++;
					}
				} else {
					strRet += "0";
				}
			}
		}

		return strRet;
	}
	
	/**
	 * Counts every character other than '0', so the start digit counts as floor, as it does in
	 * GenerateMaze.
	 */
	private void CountFloorNum(String strMaze) {
		int iLen = strMaze.length();
		iFloorNums = 0;
		for (int ix = 0; ix < iLen; ix++) {
			if (strMaze.charAt(ix) != '0') {
				iFloorNums++;
			}
		}
		Log.d(DEBUG_TAG, "iFloorNums: " + iFloorNums);
	}
	
	/**
	 * Reallocates the grid, draw order and cell arrays only when the size changes, calling
	 * finalize on the old cells and logging any Throwable. The new cells are blank until LoadLevel
	 * initialises them.
	 */
	public void ChangeMazeSize(int iNewSize) {
		if (iNewSize != iMazeSize) {
			mMazeChar = null;
			iReCalcCellOrder = null;
			Log.d(DEBUG_TAG, "iMazeSize: " + iMazeSize);
			for (int ilb = 0; ilb < iMazeSize * iMazeSize; ilb++) {
				try {
					if (mLabyrinth[ilb] != null) {
						mLabyrinth[ilb].finalize();
					}
				} catch (Throwable e) {
					Log.d(DEBUG_TAG, "Exc: " + e.toString());
				}
				mLabyrinth[ilb] = null;
			}
			mLabyrinth = null;
			iMazeSize = iNewSize;
			Log.d(DEBUG_TAG, "iMazeSize: " + iMazeSize);
			mMazeChar = new int[iMazeSize * iMazeSize];
			iReCalcCellOrder = new int[iMazeSize * iMazeSize];
			miReCalcCellOrdNum = iMazeSize * iMazeSize;
			mLabyrinth = new CLabyrCell[iMazeSize * iMazeSize];
			for (int ilb = 0; ilb < iMazeSize * iMazeSize; ilb++) {
				mLabyrinth[ilb] = new CLabyrCell();
			}
		}
	}
	
	/**
	 * Only logs and redraws; the coordinates are not stored.
	 */
	public void OnMoveStart(int iX, int iY) {
		Log.d(DEBUG_TAG, "OnMoveStart: [" + iX + "," + iY + "]");
		mContext.mGameView.invalidate();
	}
	
	public void OnMoving(int iX, int iY) { 
		Log.d(DEBUG_TAG, "OnMoving: [" + iX + "," + iY + "]");
		mContext.mGameView.invalidate();
	}
	
	/**
	 * On touch release takes the last pointer's coordinates and selects the attack whose HUD ball
	 * lies within squared distance 1500 of them, about 38.7 pixels. Balls are tested in order 0,
	 * 1, 2, and a later match overrides an earlier one. The three attack messages are cleared
	 * first, so each release starts fresh text.
	 */
	public void OnMoveEnd(MotionEvent event) { 
		int pointerCount = event.getPointerCount();
		int iX = 0, iY = 0; 
		mAttackMsg1 = "";
		mAttackMsg2 = "";
		mAttackMsg3 = "";

	    if (pointerCount != 0) {
	        for (int p = 0; p < pointerCount; p++) {
	        	iX = (int)event.getX(p);
	        	iY = (int)event.getY(p);
	        }
	        miAttackType = ATTACK_TYPE_NONE; 
			// pick the attack ball under the last touch point
			int iDX = mFightHUD.mBalls[0].x - iX;
			int iDY = mFightHUD.mBalls[0].y - iY;
			long iDiff = (iDX * iDX) + (iDY * iDY);
			if (iDiff < 1500L) { 
				miAttackType = ATTACK_TYPE_TRUST;
				mAttackMsg1 = "TRUST attack!";
			} 
			iDX = mFightHUD.mBalls[1].x - iX;
			iDY = mFightHUD.mBalls[1].y - iY;
			iDiff = (iDX * iDX) + (iDY * iDY);
			if (iDiff < 1500L) { 
				miAttackType = ATTACK_TYPE_SWING;
				mAttackMsg1 = "SWING attack!";
			} 
			iDX = mFightHUD.mBalls[2].x - iX;
			iDY = mFightHUD.mBalls[2].y - iY;
			iDiff = (iDX * iDX) + (iDY * iDY);
			if (iDiff < 1500L) { 
				miAttackType = ATTACK_TYPE_SLASH;
				mAttackMsg1 = "SLASH attack!";
			} 
			Log.d(DEBUG_TAG, "miAttackType: " + miAttackType);
			mContext.mGameView.invalidate();
	    }
	}
	
}
