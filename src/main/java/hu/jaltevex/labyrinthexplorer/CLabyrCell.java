/*
 * Models one labyrinth grid cell as a unit cube of 16.16 fixed-point vertices and renders it with
 * OpenGL ES 1.x: up to four textured walls, two horizontal quads and an optional alpha-blended
 * object sprite. InitCell places the cube at its grid position and picks random texture tiles.
 * SetWallFlags decides from the neighbours' types which walls exist, and SetObject attaches an
 * object sprite. CalcVisible tests the cell against the player's position and facing and, if the
 * cell is visible, rewrites the vertex arrays into player-relative, rotated coordinates. draw then
 * issues the GL calls from those buffers, so InitCell must precede SetObject, and CalcVisible must
 * precede draw for the current view.
 */
package hu.jaltevex.labyrinthexplorer;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One cell: cube geometry, per-cell texture choices and an optional object, with GL buffers
 * rebuilt as the view changes.
 */
public class CLabyrCell {
	private static final String DEBUG_TAG = "CLabyrCell";
	static final int CELLTYPE_EMPTY	= 0;
	static final int CELLTYPE_FLOOR	= 1;
	static final int CELLTYPE_WALL	= 2;
	/**
	 * SetObject stores an object as its type plus one of these bases. mObjType 0 means no object,
	 * values from OT_PICKUP up to below OT_MONSTER are read as pickups, and values from OT_MONSTER
	 * up are read as monsters.
	 */
	static final int OT_MONSTER 	= 100;
	static final int OT_PICKUP 		= 50;
	final int OT_EMPTY 	= 0;
	final int OT_OBJBASE = 50;

	int 	mCellType = CELLTYPE_EMPTY;
	int  	mObjType = OT_EMPTY;
	boolean mbObjEnable	= false;
	boolean mVisible	= false;
	private int 	mCellPosX	= -1;
	private int 	mCellPosY	= -1;
	private boolean mbPlayerCell	= false;
	/**
	 * Facing passed to the last CalcVisible call that found the cell visible; draw uses it to
	 * choose which cube face carries each wall.
	 */
	private int 	miCellPlr;
	/**
	 * Index 0..8 of a tile in a 3x3 atlas for the y=+half (Up) and y=-half (Dn) quads, chosen in
	 * InitCell.
	 */
	private int 	miTexCellUp		= 0;
	private int 	miTexCellDn		= 0;
	/**
	 * 1 where the wall toward neighbour i is drawn, 0 where that neighbour is floor; all entries
	 * are 0 until SetWallFlags runs, so no walls show before then.
	 */
	private int[] 	mWallDraw		= new int[4];
	/**
	 * Per-wall quadrant 0..3 of the wall texture, selecting texCoords0..texCoords3 in draw.
	 */
	private int[] 	mWallText		= new int[4];

	/**
	 * Fixed-point 16.16 units for GL_FIXED: one is 1.0, half 0.5, negyed 0.25, harmad 21845, just
	 * under 1/3, so three tiles reach 65535.
	 */
	int one = 0x10000;
	int half = one / 2;
	int negyed = one / 4;
	int harmad = one / 3;
	/** Grid vertices */
	final int vertices[] = {
		-half,-half, half,
		 half,-half, half,
		-half, half, half,
		 half, half, half,

		-half,-half,-half,
		-half, half,-half,
		 half,-half,-half,
		 half, half,-half,

		-half,-half, half,
		-half, half, half,
		-half,-half,-half,
		-half, half,-half,

		 half,-half,-half,
		 half, half,-half,
		 half,-half, half,
		 half, half, half,

		-half, half, half,
		 half, half, half,
		-half, half,-half,
		 half, half,-half,

		-half,-half, half,
		-half,-half,-half,
		 half,-half, half,
		 half,-half,-half,
	};

	/**
	 * Working copy of vertices moved to grid or view coordinates. It holds six faces of four
	 * vertices each, in the order z+, z-, x-, x+, y+, y-, each laid out as a triangle strip so
	 * draw can select face k with first = 4*k.
	 */
	int[] vertexDraw = new int[vertices.length];
	/** buffers to be passed to gl**Pointer() functions
	 *  must be direct, i.e., they must be placed on the
	 *  native heap where the garbage collector cannot
	 *  work on them.
	 */
	private IntBuffer   mVertexBuffer;
	/** 1. fal texturacoord */
	final int texCoords0[] = {
		0,        half,
		half,     half,
		0,        0,
		half,     0,

		half,     half,
		half,     0,
		0,        half,
		0,        0,

		half,     half,
		half,     0,
		0,        half,
		0,        0,

		half,     half,
		half,     0,
		0,        half,
		0,        0,

		half,     0,
		0,        0,
		half,     half,
		0,        half,

		0,        0,
		0,        half,
		half,     0,
		half,     half,
	};
	/** 2. fal texturacoord */
	final int texCoords1[] = {
		half,     half,
		one,      half,
		half,     0,
		one,      0,

		one,      half,
		one,      0,
		half,     half,
		half,     0,

		one,      half,
		one,      0,
		half,     half,
		half,     0,

		one,      half,
		one,      0,
		half,     half,
		half,     0,

		half,     0,
		0,        0,
		half,     half,
		0,        half,

		0,        0,
		0,        half,
		half,     0,
		half,     half,
	};
	/** 3. fal texturacoord */
	final int texCoords2[] = {
		0,        one,
		half,     one,
		0,        half,
		half,     half,

		half,     one,
		half,     half,
		0,        one,
		0,        half,

		half,     one,
		half,     half,
		0,        one,
		0,        half,

		half,     one,
		half,     half,
		0,        one,
		0,        half,

		half,     0,
		0,        0,
		half,     half,
		0,        half,

		0,        0,
		0,        half,
		half,     0,
		half,     half,
	};
	/** 4. fal texturacoord */
	final int texCoords3[] = {
		half,     one,
		one,      one,
		half,     half,
		one,      half,

		one,      one,
		one,      half,
		half,     one,
		half,     half,

		one,      one,
		one,      half,
		half,     one,
		half,     half,

		one,      one,
		one,      half,
		half,     one,
		half,     half,

		half,     0,
		0,        0,
		half,     half,
		0,        half,

		0,        0,
		0,        half,
		half,     0,
		half,     half,
	};
	/** One tile of the 3x3 floor/ceiling texture atlas */
	final int texCoordsFloor[] = {
		0,        harmad,
		harmad,   harmad,
		0,        0,
		harmad,   0,

		harmad,   harmad,
		harmad,   0,
		0,        harmad,
		0,        0,

		harmad,   harmad,
		harmad,   0,
		0,        harmad,
		0,        0,

		harmad,   harmad,
		harmad,   0,
		0,        harmad,
		0,        0,

		harmad,   0,
		0,        0,
		harmad,   harmad,
		0,        harmad,

		0,        0,
		0,        harmad,
		harmad,   0,
		harmad,   harmad,
	};

	/**
	 * Single coordinate buffer shared by every wall: draw refills it before each wall with that
	 * wall's quadrant set, and the constructor seeds it with texCoords0.
	 */
	private IntBuffer   mTextureBuffer;
	/**
	 * Coords shifted to the chosen atlas tile by InitCell; draw reads only their face 4 and face 5
	 * entries.
	 */
	private IntBuffer   mTextureBufferUp;
	private IntBuffer   mTextureBufferDn;

	/**
	 * Sprite quad, half a unit wide and one unit tall, in the x-y plane at z=0. CalcVisible never
	 * swaps its axes, so it keeps facing the view whatever the player's facing.
	 */
	final int ObjVertices[] = {
		-negyed,-half, 0,
		 negyed,-half, 0,
		-negyed, half, 0,
		 negyed, half, 0,
	};
	int[] ObjVertexDraw = new int[ObjVertices.length];

	/** Object sprite texture coords */
	final int ObjTexCoords[] = {
		0,     one,
		one,   one,
		0,     0,
		one,   0,
	};
	/**
	 * Created only by SetObject; each reader first checks mObjType >= OT_PICKUP, which holds only
	 * after SetObject.
	 */
	private IntBuffer   mObjVertexBuffer;
	private IntBuffer   mObjTextureBuffer;

	
	/**
	 * Leaves the position at -1 so CalcVisible rejects the cell until InitCell runs; only the wall
	 * coord buffer is made here.
	 */
	CLabyrCell()
	{
		mCellPosX = -1;
		mCellPosY = -1;
		mVisible  = false;
		mCellType = CELLTYPE_EMPTY;
		mObjType  = OT_EMPTY;
		// Four bytes per GL_FIXED int, in native order so GL reads the values as written.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(texCoords0.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		mTextureBuffer = byteBuf.asIntBuffer();
		mTextureBuffer.put(texCoords0);
		mTextureBuffer.position(0);
	}
	@Override
	public void finalize() throws Throwable{
		// clear() only resets a buffer's position and limit; the direct memory goes when the
		// buffer object itself is collected.
		if (mVertexBuffer  != null)	mVertexBuffer.clear();
		if (mTextureBuffer != null)	mTextureBuffer.clear();
		if (mObjVertexBuffer  != null)	mObjVertexBuffer.clear();
		if (mObjTextureBuffer != null)	mObjTextureBuffer.clear();
		vertexDraw = null;
		ObjVertexDraw = null;
	}
	
	/**
	 * Must run before CalcVisible or draw, which use the buffers built here.
	 */
	public void InitCell(int PosX, int PosY, int CellType) {
		mCellPosX = PosX;
		mCellPosY = PosY;
		mCellType = CellType;
		// Math.random() is below 1, so the casts give 0..8 for the tiles and 0..3 for the walls.
		miTexCellUp = (int) (Math.random() * 9.0f);
		miTexCellDn = (int) (Math.random() * 9.0f);
		mWallText[0] = (int) (Math.random() * 4.0f);
		mWallText[1] = (int) (Math.random() * 4.0f);
		mWallText[2] = (int) (Math.random() * 4.0f);
		mWallText[3] = (int) (Math.random() * 4.0f);
		// Grid X maps to GL x and grid Y to GL z, one unit per cell: for cell (2,3), local vertex
		// (-0.5,-0.5,0.5) moves to (1.5,-0.5,3.5) units.
		for (int vi= 0;vi<(vertices.length / 3);vi++) {
			vertexDraw[vi*3  +  0] = (vertices[vi*3  + 0]   + one * PosX);
			vertexDraw[vi*3  +  1] =  vertices[vi*3  + 1];
			vertexDraw[vi*3  +  2] = (vertices[vi*3  + 2]   + one * PosY);
		}
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertexDraw.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		mVertexBuffer = byteBuf.asIntBuffer();
		mVertexBuffer.put(vertexDraw);
		mVertexBuffer.position(0);
		
		int[] vertexText = new int[texCoordsFloor.length];
		// Tile index to atlas column and row: tile 5 gives tix 2 and tiy 1, so u is offset by
		// 2*harmad and v by harmad.
		int tix = miTexCellUp % 3;
		int tiy = miTexCellUp / 3;
		for (int ti= 0;ti<(vertexText.length / 2);ti++) {
			vertexText[ti*2  +  0] = texCoordsFloor[ti*2  + 0] + harmad * tix;
			vertexText[ti*2  +  1] = texCoordsFloor[ti*2  + 1] + harmad * tiy;
		}
		byteBuf = ByteBuffer.allocateDirect(vertexText.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		mTextureBufferUp = byteBuf.asIntBuffer();
		mTextureBufferUp.put(vertexText);
		mTextureBufferUp.position(0);
		// Overwriting vertexText here is harmless because put() already copied it into
		// mTextureBufferUp.
		tix = miTexCellDn % 3;
		tiy = miTexCellDn / 3;
		for (int ti= 0;ti<(vertexText.length / 2);ti++) {
			vertexText[ti*2  +  0] = texCoordsFloor[ti*2  + 0] + harmad * tix;
			vertexText[ti*2  +  1] = texCoordsFloor[ti*2  + 1] + harmad * tiy;
		}
		byteBuf = ByteBuffer.allocateDirect(vertexText.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		mTextureBufferDn = byteBuf.asIntBuffer();
		mTextureBufferDn.put(vertexText);
		mTextureBufferDn.position(0);
		// Drops any object, so SetObject must be called after InitCell.
		mObjType = OT_EMPTY;
		mbObjEnable = false;
	}
	
	public boolean ChkObject()    { 
		Log.d(DEBUG_TAG,"Live: "+mbObjEnable);
		// A killed object keeps its type, so ObjectResurrect can bring it back.
		return mbObjEnable && (mObjType != OT_EMPTY); 
	}
	public void ObjectKill()      { 
		Log.d(DEBUG_TAG,"Kill"); 
		mbObjEnable = false; 
	}
	public void ObjectResurrect() { 
		Log.d(DEBUG_TAG,"Resurrect"); 
		mbObjEnable = true; 
	}
	/**
	 * Reads mCellPosX/Y, so call it after InitCell. Example: ObjType 2 is stored as 102 for a
	 * monster and 52 for a pickup.
	 */
	public void SetObject(int ObjType, boolean bMonster) {
		if (bMonster) mObjType  = ObjType + OT_MONSTER;
		else mObjType  = ObjType + OT_PICKUP;
		mbObjEnable = true;
		
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(ObjTexCoords.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		mObjTextureBuffer = byteBuf.asIntBuffer();
		mObjTextureBuffer.put(ObjTexCoords);
		mObjTextureBuffer.position(0);

		// Places the sprite at the cell centre in grid coordinates; CalcVisible later replaces
		// these with view coordinates.
		for (int vi= 0;vi<(ObjVertices.length / 3);vi++) {
			ObjVertexDraw[vi*3  +  0] = ObjVertices[vi*3  + 0] + one * mCellPosX;
			ObjVertexDraw[vi*3  +  1] = ObjVertices[vi*3  + 1];
			ObjVertexDraw[vi*3  +  2] = ObjVertices[vi*3  + 2] + one * mCellPosY;
		}
		byteBuf = ByteBuffer.allocateDirect(ObjVertexDraw.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		mObjVertexBuffer = byteBuf.asIntBuffer();
		mObjVertexBuffer.put(ObjVertexDraw);
		mObjVertexBuffer.position(0);
	}
	/**
	 * A floor neighbour suppresses that wall; any other cell type draws it.
	 */
	public void SetWallFlags(int iW1, int iW2, int iW3, int iW4) {
		// The four argument positions match the mWallDraw and mWallText indices, which draw maps
		// to cube faces per facing.
		if (iW1 == CELLTYPE_FLOOR) mWallDraw[0] = 0;
		else mWallDraw[0] = 1;
		if (iW2 == CELLTYPE_FLOOR) mWallDraw[1] = 0;
		else mWallDraw[1] = 1;
		if (iW3 == CELLTYPE_FLOOR) mWallDraw[2] = 0;
		else mWallDraw[2] = 1;
		if (iW4 == CELLTYPE_FLOOR) mWallDraw[3] = 0;
		else mWallDraw[3] = 1;
	}
	/**
	 * Resets mVisible and, for a visible cell, rebuilds the vertex buffers in player-relative
	 * coordinates; for an invisible cell the buffers keep their previous content.
	 */
	public void CalcVisible(int PlrX,int PlrY,int PlrFace)
	{
		int vi;
		int iCellDiffX = 0;
		int iCellDiffY = 0;
		mVisible = false;
		// A position of -1 marks a cell that never went through InitCell.
		if (mCellPosX < 0)			return;
		if (mCellPosY < 0)			return;
		// Absolute distances along each grid axis.
		if (mCellPosX < PlrX) iCellDiffX =             PlrX - mCellPosX;
		else 				iCellDiffX =  mCellPosX - PlrX;
		if (mCellPosY < PlrY) iCellDiffY =             PlrY - mCellPosY;
		else 				iCellDiffY =  mCellPosY - PlrY;
		// The visible region is a strip three cells wide and eight deep, starting at the player's
		// own row or column. Example: facing iFace_Eszak from (5,10), cells with X 4..6 and Y
		// 3..10 pass.
		final int DispSize = 7;
		switch (PlrFace) {
			case CPlayer.iFace_Eszak:
				if (mCellPosY <= PlrY)
					if (iCellDiffY <= DispSize) if (iCellDiffX <= 1 ) mVisible = true; 
    		break;
			case CPlayer.iFace_Kelet:
				if (mCellPosX >= PlrX)
					if (iCellDiffX <= DispSize) if (iCellDiffY <= 1 ) mVisible = true; 
    		break;
			case CPlayer.iFace_Del:
				if (mCellPosY >= PlrY)
					if (iCellDiffY <= DispSize) if (iCellDiffX <= 1 ) mVisible = true; 
    		break;
			case CPlayer.iFace_Nyugat:
				if (mCellPosX <= PlrX)
					if (iCellDiffX <= DispSize) if (iCellDiffY <= 1 ) mVisible = true; 
    		break;
		}
		// Only floor cells are drawn; walls are faces of the floor cells around them.
		if (mCellType != CELLTYPE_FLOOR)
			mVisible = false;
		if (mVisible) {
			mbPlayerCell = false;
			// Marks the cell the player stands on; draw skips the wall behind the view and the
			// sprite there.
			if ((mCellPosX == PlrX) && (mCellPosY == PlrY))
				mbPlayerCell = true;
			miCellPlr = PlrFace;
			// Each case turns grid offsets into view x/z so the facing direction points toward -z.
			// For iFace_Kelet, local x and z are swapped and the X offset is negated, so a cell
			// one step ahead (dX=+1) lands at z=-1. Because the local axes move, draw picks
			// different faces per facing.
			switch (PlrFace) {
				case CPlayer.iFace_Eszak:
					for (vi= 0;vi<(vertices.length / 3);vi++) {
						vertexDraw[vi*3  +  0] = (vertices[vi*3  + 0] + one * (mCellPosX - PlrX));
						vertexDraw[vi*3  +  1] =  vertices[vi*3  + 1];
						vertexDraw[vi*3  +  2] = (vertices[vi*3  + 2] + one * (mCellPosY - PlrY));
					}
					if (mObjType >= OT_PICKUP) {
						for (int mvi= 0;mvi<(ObjVertices.length / 3);mvi++) {
							ObjVertexDraw[mvi*3  +  0] = (ObjVertices[mvi*3  + 0] + one * (mCellPosX - PlrX));
							ObjVertexDraw[mvi*3  +  1] =  ObjVertices[mvi*3  + 1];
							ObjVertexDraw[mvi*3  +  2] = (ObjVertices[mvi*3  + 2] + one * (mCellPosY - PlrY));
						}
					}
	        		break;
				case CPlayer.iFace_Kelet:
					for (vi= 0;vi<(vertices.length / 3);vi++) {
						vertexDraw[vi*3  +  0] = (vertices[vi*3  + 2] + one * (mCellPosY - PlrY));
						vertexDraw[vi*3  +  1] =  vertices[vi*3  + 1];
						vertexDraw[vi*3  +  2] = (vertices[vi*3  + 0] - one * (mCellPosX - PlrX));
					}
					if (mObjType >= OT_PICKUP) {
						for (int mvi= 0;mvi<(ObjVertices.length / 3);mvi++) {
							ObjVertexDraw[mvi*3  +  0] = (ObjVertices[mvi*3  + 0] + one * (mCellPosY - PlrY));
							ObjVertexDraw[mvi*3  +  1] =  ObjVertices[mvi*3  + 1];
							ObjVertexDraw[mvi*3  +  2] = (ObjVertices[mvi*3  + 2] - one * (mCellPosX - PlrX));
						}
					}
					break;
				case CPlayer.iFace_Del:
					for (vi= 0;vi<(vertices.length / 3);vi++) {
						vertexDraw[vi*3  +  0] = (vertices[vi*3  + 0] + one * (PlrX - mCellPosX));
						vertexDraw[vi*3  +  1] =  vertices[vi*3  + 1];
						vertexDraw[vi*3  +  2] = (vertices[vi*3  + 2] + one * (PlrY - mCellPosY));
					}
					if (mObjType >= OT_PICKUP) {
						for (int mvi= 0;mvi<(ObjVertices.length / 3);mvi++) {
							ObjVertexDraw[mvi*3  +  0] = (ObjVertices[mvi*3  + 0] + one * (PlrX - mCellPosX));
							ObjVertexDraw[mvi*3  +  1] =  ObjVertices[mvi*3  + 1];
							ObjVertexDraw[mvi*3  +  2] = (ObjVertices[mvi*3  + 2] + one * (PlrY - mCellPosY));
						}
					}
					break;
				case CPlayer.iFace_Nyugat:
					for (vi= 0;vi<(vertices.length / 3);vi++) {
						vertexDraw[vi*3  +  0] = (vertices[vi*3  + 2] + one * (PlrY - mCellPosY));
						vertexDraw[vi*3  +  1] =  vertices[vi*3  + 1];
						vertexDraw[vi*3  +  2] = (vertices[vi*3  + 0] - one * (PlrX - mCellPosX));
					}
					if (mObjType >= OT_PICKUP) {
						for (int mvi= 0;mvi<(ObjVertices.length / 3);mvi++) {
							ObjVertexDraw[mvi*3  +  0] = (ObjVertices[mvi*3  + 0] + one * (PlrY - mCellPosY));
							ObjVertexDraw[mvi*3  +  1] =  ObjVertices[mvi*3  + 1];
							ObjVertexDraw[mvi*3  +  2] = (ObjVertices[mvi*3  + 2] - one * (PlrX - mCellPosX));
						}
					}
    	    		break;
			}//switch (PlrFace)

			// shift the geometry in front of the camera
			for (vi= 0;vi<(vertices.length / 3);vi++) {
				// 1.3*one truncates to 85196, so the player's own cell centre sits at z=1.3 units
				// and the next cell ahead at about 0.3.
				vertexDraw[vi*3  +  2] = vertexDraw[vi*3  +  2] + (int) (1.3 * one);
			}
			if (mObjType >= OT_PICKUP) {
				for (int mvi= 0;mvi<(ObjVertices.length / 3);mvi++) {
					ObjVertexDraw[mvi*3  +  2] = ObjVertexDraw[mvi*3  +  2] + (int) (1.3 * one);
				}
			}

	        // A new direct buffer replaces the old one on each visible call.
	        mVertexBuffer.clear();
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertexDraw.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			mVertexBuffer = byteBuf.asIntBuffer();
			mVertexBuffer.put(vertexDraw);
			mVertexBuffer.position(0);
			// This guard also ensures SetObject has already created mObjVertexBuffer.
			if (mObjType >= OT_PICKUP) {
		        mObjVertexBuffer.clear();
				ByteBuffer byteBufm = ByteBuffer.allocateDirect(ObjVertexDraw.length * 4);
				byteBufm.order(ByteOrder.nativeOrder());
				mObjVertexBuffer = byteBufm.asIntBuffer();
				mObjVertexBuffer.put(ObjVertexDraw);
				mObjVertexBuffer.position(0);
			}
		} //if (mVisible)
	} //public void CalcVisible()
	
	/**
	 * Renders from state set by InitCell, SetWallFlags and the last visible CalcVisible. The
	 * vertex and texture-coordinate client arrays must already be enabled, because this method
	 * never enables them.
	 */
	public void draw(GL10 gl,int[] pTextures)
	{
		// A sprite drawn earlier may have left blending on, and the cube faces are opaque.
		gl.glDisable(GL10.GL_BLEND);
		// bind the previously generated texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, pTextures[0]);
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, mVertexBuffer);
		// Enable the texture state
		gl.glEnable(GL10.GL_TEXTURE_2D); 
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		  
		// Each wall block refills the shared coord buffer with its quadrant set, then draws the
		// cube face that carries this wall under the current facing. In the player's own cell, the
		// one face on the +z side, behind the view, is skipped: here that happens in the else
		// branch.
		if (mWallDraw[3]==1) {
			// The buffer holds 48 ints: face k's coords sit at entries 8k..8k+7, matching the
			// vertices 4k..4k+3 drawn below.
			mTextureBuffer.clear();
			if (mWallText[3] == 0) mTextureBuffer.put(texCoords0);
		    else if (mWallText[3] == 1) mTextureBuffer.put(texCoords1);
		    else if (mWallText[3] == 2) mTextureBuffer.put(texCoords2);
		    else if (mWallText[3] == 3) mTextureBuffer.put(texCoords3);
		    mTextureBuffer.position(0);
		    gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, mTextureBuffer);
		    if (miCellPlr == CPlayer.iFace_Kelet) {
		    	gl.glNormal3f(0.0f, 0.0f, 1.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		    } else if (miCellPlr == CPlayer.iFace_Nyugat) {
		    	gl.glNormal3f(0.0f, 0.0f, 1.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 1 * 4, 4);
		    } else if (miCellPlr == CPlayer.iFace_Del) {
		    	gl.glNormal3f(-1.0f, 0.0f, 0.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 1 * 4, 4);
		    } else {
		    	if (!mbPlayerCell) {
			    	gl.glNormal3f(1.0f, 0.0f, 0.0f);
			    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		    	}
		    }
		} //if (mWallDraw[3])
		// Same pattern; here the player's own cell skips this wall when facing iFace_Del.
		if (mWallDraw[2]==1) {
			mTextureBuffer.clear();
			if (mWallText[2] == 0) mTextureBuffer.put(texCoords0);
		    else if (mWallText[2] == 1) mTextureBuffer.put(texCoords1);
		    else if (mWallText[2] == 2) mTextureBuffer.put(texCoords2);
		    else if (mWallText[2] == 3) mTextureBuffer.put(texCoords3);
		    mTextureBuffer.position(0);
		    gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, mTextureBuffer);
		    if (miCellPlr == CPlayer.iFace_Kelet) {
		    	gl.glNormal3f(0.0f, 0.0f, 1.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 1 * 4, 4);
		    } else if (miCellPlr == CPlayer.iFace_Nyugat) {
		    	gl.glNormal3f(0.0f, 0.0f, 1.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		    } else if (miCellPlr == CPlayer.iFace_Del) {
		    	if (!mbPlayerCell) {
		    		gl.glNormal3f(-1.0f, 0.0f, 0.0f);
		    		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		    	}
		    } else {
	    		gl.glNormal3f(1.0f, 0.0f, 0.0f);
	        	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 1 * 4, 4);
		    }
		} //if (mWallDraw[2])
		// Same pattern; here the player's own cell skips this wall when facing iFace_Nyugat.
		if (mWallDraw[1]==1) {
			mTextureBuffer.clear();
			if (mWallText[1] == 0) mTextureBuffer.put(texCoords0);
		    else if (mWallText[1] == 1) mTextureBuffer.put(texCoords1);
		    else if (mWallText[1] == 2) mTextureBuffer.put(texCoords2);
		    else if (mWallText[1] == 3) mTextureBuffer.put(texCoords3);
		    mTextureBuffer.position(0);
		    gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, mTextureBuffer);
		    if (miCellPlr == CPlayer.iFace_Kelet) {
		    	gl.glNormal3f(0.0f, 0.0f, 1.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
		    } else if (miCellPlr == CPlayer.iFace_Nyugat) {
		    	if (!mbPlayerCell) {
			    	gl.glNormal3f(0.0f, 0.0f, 1.0f);
			    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 3 * 4, 4);
		    	}
		    } else if (miCellPlr == CPlayer.iFace_Del) {
		    	gl.glNormal3f(1.0f, 0.0f, 0.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
		    } else {
		    	gl.glNormal3f(-1.0f, 0.0f, 0.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 3 * 4, 4);
		    }
		} //if (mWallDraw[1])
		// Same pattern; here the player's own cell skips this wall when facing iFace_Kelet.
		if (mWallDraw[0]==1) {
			mTextureBuffer.clear();
			if (mWallText[0] == 0) mTextureBuffer.put(texCoords0);
		    else if (mWallText[0] == 1) mTextureBuffer.put(texCoords1);
		    else if (mWallText[0] == 2) mTextureBuffer.put(texCoords2);
		    else if (mWallText[0] == 3) mTextureBuffer.put(texCoords3);
		    mTextureBuffer.position(0);
		    gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, mTextureBuffer);
		    if (miCellPlr == CPlayer.iFace_Kelet) {
		    	if (!mbPlayerCell) {
		    		gl.glNormal3f(0.0f, 0.0f, 1.0f);
		    		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 3 * 4, 4);
		    	}
		    } else if (miCellPlr == CPlayer.iFace_Nyugat) {
		    	gl.glNormal3f(0.0f, 0.0f, 1.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
		    } else if (miCellPlr == CPlayer.iFace_Del) {
		    	gl.glNormal3f(1.0f, 0.0f, 0.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 3 * 4, 4);
		    } else {
		    	gl.glNormal3f(-1.0f, 0.0f, 0.0f);
		    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 2 * 4, 4);
		    }
		} //if (mWallDraw[0])
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		// Face 4 at y=+half uses pTextures[2] with the Up tile coords and face 5 at y=-half uses
		// pTextures[1] with the Dn tile; both are drawn whatever the wall flags say.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, pTextures[2]);
		gl.glEnable(GL10.GL_TEXTURE_2D); 
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, mTextureBufferUp);
		gl.glNormal3f(0.0f, 1.0f, 0.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4 * 4, 4);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, pTextures[1]);
		gl.glEnable(GL10.GL_TEXTURE_2D); 
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, mTextureBufferDn);
		gl.glNormal3f(0.0f, -1.0f, 0.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 5 * 4, 4);

		// The sprite is drawn only for an enabled object and never in the player's own cell;
		// mObjType >= OT_PICKUP also guarantees the sprite buffers exist.
		if ( (mbObjEnable) && (mObjType >= OT_PICKUP) && (!mbPlayerCell) )
		{
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Both branches reduce to pTextures[ObjType + 2]: monster value 102 and pickup value
			// 52 both bind pTextures[4].
			if (mObjType >= OT_MONSTER)
				gl.glBindTexture(GL10.GL_TEXTURE_2D, pTextures[mObjType + 3 - OT_MONSTER -1]);
			else
				gl.glBindTexture(GL10.GL_TEXTURE_2D, pTextures[mObjType + 3 - OT_PICKUP  -1]);
			// The vertex pointer now targets the sprite; the start of draw sets it back to the
			// cube buffer.
			gl.glVertexPointer(3, GL10.GL_FIXED, 0, mObjVertexBuffer);
			// Enable the texture state
			gl.glEnable(GL10.GL_TEXTURE_2D); 
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, mObjTextureBuffer);

			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glNormal3f(0.0f, 1.0f, 0.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		
	} //draw
}//CLabyrCell
