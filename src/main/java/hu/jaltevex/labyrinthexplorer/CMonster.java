/*
 * Models one monster. Init picks a random type and a level near the player's, then scales hit
 * points and XP by 1.3 for each level above 1. SetDead starts a timer, and Reactivate restores the
 * monster at full health once more than 20 seconds have passed. VisibleMonster is true only while
 * the monster is enabled and on the queried cell. SetDamage lowers hit points to no less than
 * zero.
 */
package hu.jaltevex.labyrinthexplorer;

import android.graphics.Point;
import android.util.Log;

public class CMonster
{
	private static final String DEBUG_TAG = "CMonster";	
	private boolean bEnable = true;
	private long deadTime = 0;
	private long miResurrectTime = 20000;

	Point mPos;

    int iLevel = 0;
    int iHitPoint = 0;
    int iMaxHitPoint = 0;
    
    private int iAttackBase = 1;
    private int iAttackRange = 1;
    
    int iEarnXP = 0;
    int iMobType = -1;
    
    String strMobName = "NONAME";        


	public int GetXP()
	{
		return iEarnXP;
	}
	
	public void Init(int iPlayerLevel, Point pStart)
	{
		// Starts one below the player's level and never goes under 1; a player at level 1 gives 0,
		// which is raised to 1.
		iLevel = iPlayerLevel-1;
		if(iLevel < 1)
			iLevel = 1;
		
		bEnable = true;
		
		// Math.random() is below 1, so this gives 1, 2 or 3.
		iMobType = (int)(Math.random()*3) + 1;
		
		if(iMobType == 1)
		{
			iMaxHitPoint = 10;
			iEarnXP = 60;
			strMobName = "RAT";
			
			iAttackBase = 1; 
			iAttackRange = 2;
		}
		else if(iMobType == 2)
		{
			iMaxHitPoint = 20;
			iEarnXP = 120;	
			strMobName = "DOG";

			iAttackBase = 2; 
			iAttackRange = 2;
		}
		else if(iMobType == 3)
		{
			iMaxHitPoint = 40;
			iEarnXP = 250;
			strMobName = "LION";

			iAttackBase = 3; 
			iAttackRange = 3;
		}
		else
		{
			iMaxHitPoint = 10;
			iEarnXP = 60;			
			strMobName = "RAT";

			iAttackBase = 1; 
			iAttackRange = 1;
		}
		
		// The value lies in [-2, 2) and the int cast truncates toward zero, so the shift is -1, 0
		// or +1; it is -2 only when Math.random() returns exactly 0.
		iLevel += (int)(Math.random()*4.0 - 2.0);
		if(iLevel < 1)
			iLevel = 1;
		
		double fRate = GetLevelRate(iLevel);
		
		Log.d(DEBUG_TAG,"iMobType: " + iMobType);
		Log.d(DEBUG_TAG,"iLevel: " + iLevel);
		
		iMaxHitPoint = (int)(iMaxHitPoint*fRate);
        iEarnXP = (int)(iEarnXP*fRate);
		
		iHitPoint = iMaxHitPoint;
		mPos = pStart;
	}
	
	/**
	 * Returns 1.3 to the power (Level-1) by repeated multiplication; level 1 or less gives 1, and
	 * level 3 gives 1.69, so a 40 HP LION gets 67 HP.
	 */
	private double GetLevelRate(int Level)
	{
		double Rate = 1;
		
		for(int i=1;i<Level;i++)
		{
			Rate *= 1.3;
		}
		
		return Rate;
	}
	
	public void SetDead()
	{
		deadTime = System.currentTimeMillis();
		bEnable = false;
        Log.d(DEBUG_TAG,"Dead");
	}
	
	public int GetHPRate()
	{
		// Integer percent of remaining health; 15 of 40 gives 37.
		return (iHitPoint*100)/iMaxHitPoint;
	}
	
	public boolean Reactivate()
	{
		boolean bActivate = false;
		
        Log.d(DEBUG_TAG,"Pos: " + mPos.toString());		
        Log.d(DEBUG_TAG,"Live: " + bEnable);
        
		if(!bEnable)
		{			
			long curTime = System.currentTimeMillis();	
			
			// Resurrects only after more than miResurrectTime milliseconds since SetDead.
			if( curTime - deadTime > miResurrectTime )
			{
				//Re-activate
				Log.d(DEBUG_TAG,"Resurrect");
				bEnable = true;
				iHitPoint = iMaxHitPoint;
				deadTime = 0;
				
				bActivate = true;
			}
		}		
		
		return bActivate;
	}
	
	public boolean VisibleMonster(int iPX, int iPY)
	{
		return bEnable && mPos.equals(iPX,iPY);
	}
	
	public int SetDamage(int iDmg)
	{
		Log.d(DEBUG_TAG,"iDmg: "+iDmg);
		Log.d(DEBUG_TAG,"iHitPoint: "+iHitPoint);
		
		iHitPoint-=iDmg;
				
		if(iHitPoint <= 0)
			iHitPoint = 0;
				
		// Returns the requested damage, not the hit points actually removed.
		return iDmg;
	}

	public int GetAttack()
	{
		// Rolls from iAttackBase to iAttackBase+iAttackRange-1; a LION rolls 3 to 5.
		return (int)(Math.random()*iAttackRange) + iAttackBase;
	}
		
	public int GetMobImgID() 
	{
		int[] iMobImg = {  R.raw.mob_main_t1,
						   R.raw.mob_main_t2,
						   R.raw.mob_main_t3
						};

		// Stays 0 for any unmatched type, so such a type gets the first image.
		int iIdx = 0;
		
		if(iMobType == 1)
		{
			iIdx = 0;
		}
		else if(iMobType == 2)
		{
			iIdx = 1;
		}
		else if(iMobType == 3)
		{
			iIdx = 2;
		}
		
		return iMobImg[iIdx];
	}	
}
