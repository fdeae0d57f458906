/*
 * Tracks one pickup on a grid cell. Init places it with type 4, SetDead hides it and records the
 * time, and Reactivate shows it again once more than 20 seconds have passed. VisibleObj is true
 * only while it is enabled and on the queried cell.
 */
package hu.jaltevex.labyrinthexplorer;

import android.graphics.Point;
import android.util.Log;

public class CPickUp
{
	private static final String DEBUG_TAG = "CPickUp";		
	private boolean bEnable = true;
	private long deadTime = 0;
	private long miResurrectTime = 20000;

	Point mPos;

    int iPickUpType = 0;
	
	public void Init(Point pStart)
	{
		mPos = pStart;
		iPickUpType = 4;
	}
		
	public void SetDead()
	{
		deadTime = System.currentTimeMillis();
		bEnable = false;
        Log.d(DEBUG_TAG,"Dead");
	}
	
	public boolean Reactivate()
	{
		boolean bActivate = false;
		
        Log.d(DEBUG_TAG,"Pos: " + mPos.toString());		
        Log.d(DEBUG_TAG,"Live: " + bEnable);
        
		if(!bEnable)
		{			
			long curTime = System.currentTimeMillis();	
			
			// Stays hidden until the elapsed milliseconds exceed miResurrectTime.
			if( curTime - deadTime > miResurrectTime )
			{
				//Re-activate
				Log.d(DEBUG_TAG,"Resurrect");
				bEnable = true;
				deadTime = 0;
				
				bActivate = true;
			}
		}		
		
		return bActivate;
	}	
	
	public boolean VisibleObj(int iPX, int iPY)
	{
		Log.d(DEBUG_TAG,"pickup.chk ["+iPX+","+iPY+"]");
		Log.d(DEBUG_TAG,"pickup.pos ["+mPos.x+","+mPos.y+"]");
		return bEnable && mPos.equals(iPX,iPY);
	}
	
	
}
