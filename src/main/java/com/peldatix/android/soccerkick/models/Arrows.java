package com.peldatix.android.soccerkick.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.peldatix.android.opengl.utils.BufferGenerator;
import com.peldatix.android.opengl.utils.Texture;
import com.peldatix.android.soccerkick.OptionsActivity;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL-model who shows arrows for a goal
 */
public class Arrows {
    /** Tag for log entries */
    private static final String TAG   = Arrows.class.getSimpleName();
    
    /** Singleton instance */
    private static Arrows       instance;
    
    /** Buffer for holding the vertices */
    private FloatBuffer         vertexBuffer;
    /** The initial vertex definition */
    private float               coordsLeft[], coordsRight[];
    /** Width and height of the model */
    private float               widthHeight = 1.0f;
    
    /** Buffer for the texture-coordinates */
    private FloatBuffer         textureBuffer;
    /** The initial texture-coordinates (u, v) */
    private float               textureCoords[] = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 0.0f };
    
    /** Short array of the indices to the vertices */
    private short               indices[] = new short[] { 0, 1, 2, 0, 2, 3 };
    /** Buffer for the indices to the vertices */
    private ShortBuffer         indexBuffer;
    
    /** Bitmap with the texture */
    private Bitmap              textureLeft, textureRight, textureShow;
    
    /** The context from the application */
    private Context             context;
    
    /** Is the arrows active with tutorial mode or without */
    private boolean             active;
    
    /** Is the arrow to the left side */
    private boolean             left;

    /** Random object to create random left or right goal arrows */
    private Random random;
    
    /**
     * Private constructor
     */
    private Arrows(Context context, float z) {
        // initial the indexBuffer with the indices array
        indexBuffer = BufferGenerator.makeShortBuffer(indices);
        
        // initial the textureBuffer with the texture-coordinates array
        textureBuffer = BufferGenerator.makeFloatBuffer(textureCoords);
        
        // Starting with left false makes the constructor's reload() show the right-hand arrow and
        // its texture until random() is first called.
        left = false;
        active = true;
        this.context = context;
        random = new Random();
        
        // Left quad, ordered top-left, bottom-left, bottom-right, top-right to match textureCoords
        // and the indices {0,1,2,0,2,3}. It is 1 wide, centred 0.05 left of the left goal's x,
        // with its top edge 0.25 below goalLeftY minus the goal radius. Example: x runs from
        // goalLeftX - 0.55 to goalLeftX + 0.45.
        coordsLeft = new float[] {
                GoalWall.getInstance().getGoalLeftX() - widthHeight / 2.0f - 0.05f,
                GoalWall.getInstance().getGoalLeftY() - GoalWall.getInstance().getGoalRadius() - 0.25f,
                z,
                
                GoalWall.getInstance().getGoalLeftX() - widthHeight / 2.0f - 0.05f,
                GoalWall.getInstance().getGoalLeftY() - GoalWall.getInstance().getGoalRadius() - 0.25f - widthHeight,
                z,
                
                GoalWall.getInstance().getGoalLeftX() + widthHeight / 2.0f - 0.05f,
                GoalWall.getInstance().getGoalLeftY() - GoalWall.getInstance().getGoalRadius() - 0.25f - widthHeight,
                z,
                
                GoalWall.getInstance().getGoalLeftX() + widthHeight / 2.0f - 0.05f,
                GoalWall.getInstance().getGoalLeftY() - GoalWall.getInstance().getGoalRadius() - 0.25f,
                z
        };
        
        // Right quad, in the same vertex order. Its right edge sits 0.5 left of goalRightX and it
        // is centred 0.15 above goalRightY. Example: x runs from goalRightX - 1.5 to goalRightX -
        // 0.5. GoalWall.getInstance() must return an instance here. Its positions are copied into
        // these arrays once, so later changes in GoalWall do not move the arrows.
        coordsRight = new float[] {
                GoalWall.getInstance().getGoalRightX() - 0.5f - widthHeight,
                GoalWall.getInstance().getGoalRightY() + widthHeight / 2.0f + 0.15f,
                z,
                
                GoalWall.getInstance().getGoalRightX() - 0.5f - widthHeight,
                GoalWall.getInstance().getGoalRightY() - widthHeight / 2.0f + 0.15f,
                z,
                
                GoalWall.getInstance().getGoalRightX() - 0.5f,
                GoalWall.getInstance().getGoalRightY() - widthHeight / 2.0f + 0.15f,
                z,
                
                GoalWall.getInstance().getGoalRightX() - 0.5f,
                GoalWall.getInstance().getGoalRightY() + widthHeight / 2.0f + 0.15f,
                z
        };

        // If either bitmap fails to load, the whole process exits instead of running without
        // arrows.
        try {
            textureLeft = null;
            InputStream in = context.getAssets().open("textures/arrow_up.png");
            textureLeft = BitmapFactory.decodeStream(in);
            in.close();

            textureRight = null;
            in = context.getAssets().open("textures/arrow_right.png");
            textureRight = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "ERROR during load bitmap!");
            System.exit(-1);
        }
        
        // This must come after both bitmaps are loaded, because setVertexBuffer() copies one of
        // them into textureShow.
        reload();
    }

    /**
     * Get the singleton instance
     * 
     * @return instance
     */
    public static Arrows getInstance() {
        return instance;
    }
    
    /**
     * Init & create the singleton instance
     * 
     * @param context of the application
     * @param z z-position of the arrows
     */
    public static void init(Context context, float z) {
        // Later calls are ignored until dispose(), including any different context or z they pass.
        if (instance == null) {
            instance = new Arrows(context, z);
        }
    }
    
    /**
     * Randomize if the arrows on the goal are showing at the left side or right side 
     */
    public void random() {
        // Each call may pick the same side again. The vertex buffer is rebuilt either way.
        left = random.nextBoolean();
        setVertexBuffer();
    }
    
    /**
     * Depending on which side the coordinates are set
     */
    private void setVertexBuffer() {
        // Vertices and bitmap are switched together, so the quad always shows the arrow image for
        // its own side.
        if(left) {
            // initial the vertexBuffer with the vertices array
            vertexBuffer = BufferGenerator.makeFloatBuffer(coordsLeft);
            textureShow = textureLeft;
        } else {
            // initial the vertexBuffer with the vertices array
            vertexBuffer = BufferGenerator.makeFloatBuffer(coordsRight);
            textureShow = textureRight;
        }
    }
    
    /**
     * Reload parameter after a goal or at start
     */
    public void reload() {
        setVertexBuffer();
        // The option is read again on every reload, so a changed setting takes effect after the
        // next goal.
        active = OptionsActivity.playWithArrows(context);
    }
    
    /**
     * Draw the object
     */
    public void draw(GL10 gl) {
        // When inactive, nothing is drawn and no GL state is changed.
        if(active) {
            gl.glPushMatrix();
            
            // Color = black
            gl.glColor4f(0.0f, 0.0f, 0.0f, 0.1f);
            
            // With depth testing off, the arrows are drawn over the goal whatever their z.
            gl.glDisable(GL10.GL_DEPTH_TEST);
            
            // enable transparency
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            
            // Create and bind texture
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, textureShow));

            // Set the environment, the texture mode REPLACE for the Open GL Texture Unit
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

            // Enable text coords
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            // Map in texture and vertex buffer
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

            // Draw the 6 indices as triangles
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.length,
                    GL10.GL_UNSIGNED_SHORT, indexBuffer);
            
            // Reset the color
            gl.glColor4f(1, 1, 1, 1);
            
            // disable texture-states
            gl.glDisable(GL10.GL_TEXTURE_2D);
            
            // disable transparency
            gl.glDisable(GL10.GL_BLEND);
            // This always leaves depth testing on, texturing off and the texture-coordinate array
            // enabled, whatever the state was before draw.
            gl.glEnable(GL10.GL_DEPTH_TEST);
            
            gl.glPopMatrix();
        }
    }
    
    /**
     * Is the arrows active or not
     * 
     * @return is active / deactive
     */
    public boolean isActive() {
        return active;
    }
    
    /**
     * In which side the arrows are showing
     * 
     * @return if left = true, else = false
     */
    public boolean isLeft() {
        return left;
    }
    
    /**
     * Remove Singleton instance
     */
    public static void dispose() {
        // This only drops the reference. The next init() builds a new instance and loads the
        // bitmaps again.
        instance = null;
    }
}
