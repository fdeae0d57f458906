/*
 * Draws the 3D labyrinth for a GLSurfaceView, setting up fixed-function lighting, textures and a
 * perspective projection, then handing each frame to the activity's engine. On surface creation
 * seven bitmaps are uploaded into texture slots 0 to 6, and the whole id array is passed to the
 * engine on each draw so it can bind them by index. Frame timing is logged about every 5 seconds
 * and the rounded-down rate is written back to the activity's mFPS.
 */
package hu.jaltevex.labyrinthexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Renders the labyrinth and logs the frame rate. */
class GLES20LabyrinthRenderer implements GLSurfaceView.Renderer {
    
	SurfaceHolder mHolder = null;
	/**
	 * Static, so every renderer instance shares the activity passed to the most recent
	 * constructor.
	 */
	static FullscreenActivity mContext;
	private static final String TAG = "GLES20LabyrinthRenderer";

	/**
	 * Ten texture ids are generated, though only indexes 0 to 6 receive images.
	 */
	private int[] mTextures = new int[10]; 
	private long startTime;
    private long numFrames;    
    private long fpsStartTime;

	
	public GLES20LabyrinthRenderer(Context context, SurfaceHolder holder) {
		mContext = (FullscreenActivity)context;
		mHolder = holder;
		Log.d(TAG, "mHolder: " + mHolder.toString());
	}

	
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
  	// With SEE_THRU false the blending branch below never runs, so drawing is opaque.
  	final boolean SEE_THRU = false;

  	startTime = System.currentTimeMillis();
  	fpsStartTime = startTime;
  	numFrames = 0;

  	gl.glEnable(GL10.GL_LIGHTING);
 		gl.glEnable(GL10.GL_LIGHT0);
 		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, new float[] { 0.5f, 0.5f, 0.5f, 1 }, 0);
 		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, new float[] { 1.0f, 1.0f, 1.0f, 1 }, 0);
 		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] { 1, 1, 1, 1 }, 0);

 		// define material
 		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, new float[] { 1, 1, 1, 1 }, 0);
 		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, new float[] { 1, 1, 1, 1 }, 0);

  	//-----------------------------
  	
  	// Disable Z test
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        if (SEE_THRU) {
        	// Enable Blending
        	gl.glDisable(GL10.GL_DEPTH_TEST);
        	gl.glEnable(GL10.GL_BLEND);
        	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        }
        
      	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      	gl.glEnable(GL10.GL_TEXTURE_2D);
        // Ids must exist before LoadTexFromRes binds them by slot index.
        gl.glGenTextures(mTextures.length, mTextures, 0);
        
        Log.d(TAG, "R0");
        LoadTexFromRes(gl, R.raw.wall_type04, 0);
        Log.d(TAG, "R1");
    	LoadTexFromRes(gl, R.raw.floor_type06, 1);
        Log.d(TAG, "R2");
    	LoadTexFromRes(gl, R.raw.floor_type07, 2);
        Log.d(TAG, "R3");
    	LoadTexFromRes(gl, R.raw.mob_type1, 3);
        Log.d(TAG, "R4");
    	LoadTexFromRes(gl, R.raw.mob_type2, 4);
        Log.d(TAG, "R5");
    	LoadTexFromRes(gl, R.raw.mob_type3, 5);
        Log.d(TAG, "R6");
    	LoadTexFromRes(gl, R.raw.pickup_type1, 6);
        Log.d(TAG, "R-END");
  }



  /**
   * Decodes a resource, binds the slot iIdx, sets nearest minification and linear magnification
   * filters and uploads level 0.
   */
  private void LoadTexFromRes( GL10 gl, int iRes, int iIdx){
	  Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), iRes);

	  gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[iIdx]);

  	gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
  			GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
  	gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
  			GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
  	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

  	// The bitmap can be recycled because texImage2D has already copied its pixels into GL.
  	bitmap.recycle();
  }
    
  public void onSurfaceChanged(GL10 gl, int width, int height) {
  	gl.glViewport(0, 0, width, height);

  	gl.glMatrixMode(GL10.GL_PROJECTION);        // Set projection matrix
  	gl.glLoadIdentity();                        // Reset projection matrix
      
  	// Calculate The Aspect Ratio Of The Window
  	float ratio = (float) width / height;
  	
  	// A 45 degree vertical field of view with near and far planes at 1 and 100; the
  	// width-to-height ratio keeps the view from stretching.
  	GLU.gluPerspective(gl, 45.0f, ratio, 1, 100.0f);    


    Log.d(TAG, "ratio:"+ratio);
  }

  public void onDrawFrame(GL10 gl) {
  	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
  	
  	gl.glMatrixMode(GL10.GL_MODELVIEW);
  	gl.glLoadIdentity();    
  	// Moves the scene 3 units into the screen so the engine's geometry lies between the near and
  	// far planes.
  	gl.glTranslatef(0, 0, -3.0f);

  	mContext.mCLabyrinthEngine.RedrawAll(gl, mHolder, mTextures);
  	  	
      
      numFrames++;
      final long fpsElapsed = System.currentTimeMillis() - fpsStartTime;
      if (fpsElapsed > 5000) {
          // Averages over the interval: e.g. 300 frames in 5010 ms gives about 59.9 fps, stored as
          // 59 after the int cast.
          final float fps = numFrames * 1000.0f / fpsElapsed;
          Log.d(TAG, "Frames per second: " + fps + " (" + numFrames 
                  + " frames in " + fpsElapsed + " ms)");
          // The counter and start time reset so each report covers only the frames since the
          // previous one.
          fpsStartTime = System.currentTimeMillis();
          numFrames = 0;

          mContext.mFPS = (int)fps;
      }
  	
  	
  }	 
  
  
}
