/*
 * Hosts an OpenGL surface whose renderer, built in the constructor, gets the context and this
 * view's own surface holder.
 */
package hu.jaltevex.labyrinthexplorer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

class BasicLabyrinthView extends GLSurfaceView
{
    final SurfaceHolder mHolder = getHolder();
 
    public BasicLabyrinthView(Context context)
    {
        super(context);
        setRenderer(new GLES20LabyrinthRenderer(context, mHolder));
    }
}
