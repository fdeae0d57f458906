/*
 * Holds the player's position, facing, level, hit points and experience. All progress goes through
 * addXP. A gain of exactly 1 also counts as a step toward healing. Crossing the next-level
 * threshold raises the level, grows the threshold by 1.3, grants a skill point, refills hit points
 * and asks the activity to show a level-up alert. Init must run before GetPlayerHP, since
 * iMaxHitPoint starts at 0.
 */
package hu.jaltevex.labyrinthexplorer;

import android.util.Log;

public class CPlayer
{
	private static final String DEBUG_TAG = "CPlayer";	
	
	public static final int iFace_Eszak = 0;
	public static final int iFace_Kelet = 1;
	public static final int iFace_Del = 2;
	public static final int iFace_Nyugat = 3;		
	
	final int BASE_HITPOINT = 100;
	final int LEVEL_HITPOINT = 10;
	
	final int BASE_START_NEXTXP = 100;	
	private int miNextLvlXP = BASE_START_NEXTXP; 	
	
	private double mfNextLvlRate = 1.3;	
	
	int miSpendSkill = 0;	
	
	int miStr = 10;
	int miDex = 10;
	int miInt = 10;
	int miVit = 10;
	
	private int miStepCount = 0;
	private final int REGEN_STEP_COUNT = 10;
	
    int iLevel = 0;
    int iHitPoint = 0;
    int iMaxHitPoint = 0;
    int iPlayerXP = 0;
    int iPlayerX = 0;
    int iPlayerY = 0;   
    int iPlayerFace = 0;   
     
    FullscreenActivity mContext;

    public CPlayer(FullscreenActivity context)
    {
    	mContext = context;
    }
    
	public int GetPlayerLevel()
	{
		return iLevel;
	}

	public void SetPlayerPos(int iX, int iY)
	{
		iPlayerX = iX;
		iPlayerY = iY;
	}
	
	public void SetPlayerFace(int iFace)
	{
		iPlayerFace = iFace;
	}	

	/**
	 * Rebuilds the threshold from 100, compounding once per level above 1 and truncating each
	 * step; level 3 gives 100, then 130, then 169. Hit points are left unchanged.
	 */
	public void SetPlayerLvXP(int iPLv, int iPXP)
	{
		iLevel = iPLv;
		iPlayerXP = iPXP;		
		miNextLvlXP = BASE_START_NEXTXP;

		for(int ix=1;ix<iLevel;ix++)
		{
			miNextLvlXP = (int)(miNextLvlXP*mfNextLvlRate);
		}				
	}
	
	public int GetPlayerX()
	{
		return iPlayerX;
	}

	public int GetPlayerY()
	{
		return iPlayerY;
	}
	
	public int GetPlayerFace()
	{
		return iPlayerFace;
	}		

	public int GetPlayerHP()
	{
		// Integer percent of health; this divides by iMaxHitPoint, so it needs a nonzero maximum.
		return (iHitPoint*100)/iMaxHitPoint;
	}
		
	public int GetPlayerXP()
	{
		return iPlayerXP;
	}
	
	public int GetXPRate()
	{		
		// XP as a percent of the threshold; 65 of 130 gives 50.
		return (int)(100*(double)iPlayerXP/miNextLvlXP);
	}
	
	public int GetAttack(int iAttackType)
	{
		//randomof: 1 - 3 + level/2
		return (int)(Math.random()*3) + 1 + iLevel/2;
	}

	public int SetDamage(int iDmg)
	{
		Log.d(DEBUG_TAG,"iDmg: "+iDmg);
		Log.d(DEBUG_TAG,"iHitPoint: "+iHitPoint);		
		
		iHitPoint -= iDmg; 
				
		if(iHitPoint <= 0)
			iHitPoint = 0;
				
		return iDmg;
	}

	public void Init()
	{
		iLevel = 1;
		iHitPoint = BASE_HITPOINT;
		iMaxHitPoint = BASE_HITPOINT;
		iPlayerXP = 0;
		miStepCount = 0;
		miSpendSkill = 0;
		miNextLvlXP = BASE_START_NEXTXP;
	}
	
    public void addXP(int iXP)
    {
    	iPlayerXP = iPlayerXP + iXP;
    	
 	    // Only a gain of exactly 1 counts as a step.
 	    if(iXP == 1)
	    {
	    	//Player is moving, regenerate HP every 10 steps
	    	miStepCount += 1;
	    	if(miStepCount>=REGEN_STEP_COUNT)
	    	{
	    		miStepCount = 0;
	    		iHitPoint += 1;
	    		if(iHitPoint>iMaxHitPoint)
	    			iHitPoint = iMaxHitPoint;
	    	}
	    	
	    	// Resets at full health so steps taken while unhurt do not count toward the next heal.
	    	if(iHitPoint == iMaxHitPoint)
	    	{
	    		miStepCount = 0;		    		
	    	}	    	
	    }
    	
    	// At most one level per call; a surplus above the new threshold waits for the next call.
    	if(iPlayerXP >= miNextLvlXP)
    	{
    		iLevel += 1;
    		iPlayerXP -= miNextLvlXP;
    		miNextLvlXP = (int)(miNextLvlXP*mfNextLvlRate);    		
    		
    		miSpendSkill += 1;
    		
    		//Player level up: recalc HP
    		iMaxHitPoint = ((iLevel-1)*LEVEL_HITPOINT)+BASE_HITPOINT;
    		iHitPoint = iMaxHitPoint;
    		
    		//Levelup popup
    		mContext.AlertLevelUp();
    	}
    }    
}
