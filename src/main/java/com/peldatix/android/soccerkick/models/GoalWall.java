/*
 * Loads a goal-wall mesh from an OBJ asset and a JPEG texture once, keeps the result as one shared
 * instance, and draws it at a fixed position and uniform scale. init creates the instance. The
 * constructor scales the wall and hole bounds, loads the model and the bitmap, then calls reload,
 * which copies the model arrays into the buffers that draw hands to OpenGL. The getters expose the
 * wall edges and the two circular holes for other code to test against. These values are already
 * multiplied by the scale factor but carry no x, y, z offset.
 */
package com.peldatix.android.soccerkick.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.peldatix.android.opengl.utils.BufferGenerator;
import com.peldatix.android.opengl.utils.ModelData3D;
import com.peldatix.android.opengl.utils.ObjImporter;
import com.peldatix.android.opengl.utils.Texture;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GoalWall 
{
    private static final String TAG = GoalWall.class.getSimpleName();
	/**
	 * Shared instance set by init and cleared by dispose; getInstance returns null before the
	 * first init and after dispose.
	 */
	private static GoalWall instance;
	private float scaleFactor = 1f;
	
    private Context context;
 
    private Bitmap textureBitmap;
    
    // Basis-Werte fuer Tor
    private float leftX    = -1.35f;
    private float rightX   =  1.35f;
    private float topY     =  1.83f;
    private float bottomY  =  0;
    
    // Basis-Werte fuer die Torloecher
    private float goalLeftX  = -0.84f;
    private float goalLeftY  = +1.425f;
    
    private float goalRightX  = +0.875f;
    private float goalRightY  = +0.355f;
        
    private float goalRadius = 0.275f;
	
	/**
	 * Translation used by draw; stored as given and not multiplied by scaleFactor.
	 */
	private float x;
	private float y;
	private float z;
    
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordsBuffer;

    private ShortBuffer indexBuffer;
    /**
     * Element count that draw passes to glDrawElements; it is set only by reload.
     */
    private int indexCount;
    
    private ModelData3D modelData;
	
	private GoalWall(Context c, float x, float y, float z, float scaleFactor) 
	{
	    this.context = c;
	    
	    this.x = x;
	    this.y = y;
	    this.z = z;
	    
	    this.scaleFactor = scaleFactor;
	    
	    // Each base value is multiplied exactly once. With scaleFactor 2, the wall spans x from
	    // -2.7 to 2.7, topY becomes 3.66 and the hole radius becomes 0.55. bottomY is never scaled
	    // and stays 0.
	    this.leftX = this.leftX * scaleFactor;
	    this.rightX = this.rightX *  scaleFactor;
	    this.topY = this.topY * scaleFactor;
	    
        this.goalLeftX = this.goalLeftX *  scaleFactor;
        this.goalLeftY = this.goalLeftY * scaleFactor;
        
        this.goalRightX = this.goalRightX * scaleFactor;
        this.goalRightY = this.goalRightY * scaleFactor;
	    
        this.goalRadius = this.goalRadius * scaleFactor;
        
	    try
        {
            // The imported mesh supplies the vertex, index and texture-coordinate arrays that
            // reload turns into buffers.
            this.modelData = ObjImporter.importObj( this.context.getAssets().open("objects/torwand_blender.obj"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Error during load object");
        }
	    
	    try
        {
	        this.textureBitmap = null;
            // Texturen-Datei laden
	        InputStream in = context.getAssets().open("textures/goalwall.jpg");
	        this.textureBitmap = BitmapFactory.decodeStream(in);
	        in.close();
        }
        catch (Exception e)
        {
            Log.e(TAG, "ERROR during load bitmap!");
            // A missing or undecodable texture ends the whole process.
            System.exit(-1);
        }
	    
	    // Must run after the model import, because reload reads modelData.
	    this.reload();
	}
	
	public static GoalWall getInstance()
    {
        return instance;
    }
    
    public static void init(Context context)
    {
        init(context, 0, 0, 0);
    }
	
	public static void init(Context context, float x, float y, float z)
	{
		init(context, x, y, z, 1.0f);
	}
	
	/**
	 * Only the first call builds the instance. Later calls with another position or scale are
	 * ignored until dispose has cleared it.
	 */
	public static void init(Context context, float x, float y, float z, float scaleFactor)
    {
        if (instance == null) 
        {
            instance = new GoalWall(context, x, y, z, scaleFactor);
        }        
    }
	
	/**
	 * Can be called again to rebuild every buffer from the same imported modelData.
	 */
	public void reload() 
	{
	    this.vertexBuffer = BufferGenerator.makeFloatBuffer(modelData.vertices);
	    this.indexBuffer = BufferGenerator.makeShortBuffer(modelData.indices);
	    this.indexCount = modelData.vertexCount;
	    this.texCoordsBuffer = BufferGenerator.makeFloatBuffer(modelData.tex);
	}
    
    /**
     * Needs a current GL context. Transforms apply in order: translate, then scale, then a
     * 180-degree turn about Y, so the model is turned in its own space before it is scaled and
     * placed. Vertex and texture-coordinate arrays stay enabled after return.
     */
    public void draw(GL10 gl) 
    {
        //pushes the current matrix stack, so changes will not effect other objects
        gl.glPushMatrix();
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        
        gl.glColor4f (1f, 1f, 1f, 1f);
        
        // the object will be at position (x, y, z)        
        gl.glTranslatef(this.x, this.y, this.z);
        
        gl.glScalef(this.scaleFactor, this.scaleFactor, this.scaleFactor);
        
        // bind the texture
        gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, this.textureBitmap));
        
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsBuffer);

        // the vertex buffer
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

        // Although issued after the pointers are set, the rotation still affects the draw call
        // below, because the matrix is only read at draw time.
        gl.glRotatef(180.0f, 0, 1, 0);
        
        //draw the model
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        
        // disable all capabilities again
        gl.glColor4f (1f, 1f, 1f, 1f);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        
        //restores original matrix
        gl.glPopMatrix();
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public float getZ()
    {
        return z;
    }
    
    public float getLeftX()
    {
        return leftX;
    }

    public void setLeftX(float leftX)
    {
        this.leftX = leftX;
    }

    public float getRightX()
    {
        return rightX;
    }

    public void setRightX(float rightX)
    {
        this.rightX = rightX;
    }

    public float getTopY()
    {
        return topY;
    }

    public void setTopY(float topY)
    {
        this.topY = topY;
    }

    public float getBottomY()
    {
        return bottomY;
    }

    public void setBottomY(float bottomY)
    {
        this.bottomY = bottomY;
    }

    public float getGoalLeftX()
    {
        return goalLeftX;
    }

    public void setGoalLeftX(float goalLeftX)
    {
        this.goalLeftX = goalLeftX;
    }

    public float getGoalLeftY()
    {
        return goalLeftY;
    }

    public void setGoalLeftY(float goalLeftY)
    {
        this.goalLeftY = goalLeftY;
    }

    public float getGoalRightX()
    {
        return goalRightX;
    }

    public void setGoalRightX(float goalRightX)
    {
        this.goalRightX = goalRightX;
    }

    public float getGoalRightY()
    {
        return goalRightY;
    }

    public void setGoalRightY(float goalRightY)
    {
        this.goalRightY = goalRightY;
    }

    public float getGoalRadius()
    {
        return goalRadius;
    }

    public void setGoalRadius(float goalRadius)
    {
        this.goalRadius = goalRadius;
    }

    /**
     * Only drops the shared reference; the next init builds a new instance.
     */
    public static void dispose()
    {
        instance = null;
    }
}
