package com.peldatix.android.soccerkick.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.peldatix.android.opengl.utils.BufferGenerator;
import com.peldatix.android.opengl.utils.Texture;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GoalAnimation {
    /** Tag for log entries */
    private static final String TAG   = GoalAnimation.class.getSimpleName();
    
    /** Singleton instance */
    private static GoalAnimation       instance;
    
	/** Buffer for holding the vertices */
	FloatBuffer vertexBuffer;
	
	 /** Top y-position and height of the model */
    private float startY = 2.0f, height = 1.0f;
    
    /**
     * actZ only measures the animation's progress. The quad is moved by translateZ, which grows
     * twice as fast.
     */
    private float startZ, actZ, translateZ;
    
    /**
     * The timer starts at construction, so the first animation step can fire on the first drawn
     * frame.
     */
    private long startTime = System.currentTimeMillis();
    // Animation steps per second.
    private int refreshPerSeconds = 36;
    /**
     * Integer division: 1000 / 36 = 27 ms per step.
     */
    private long refreshMillis = 1000 / refreshPerSeconds;
    
    private boolean animation;
    
    /** Buffer for the texture-coordinates */
    private FloatBuffer     textureBuffer;
    /** The initial texture-coordinates (u, v) */
    private float           textureCoords[] = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 0.0f };

    /** Short array of the indices to the vertices */
    private short           indices[] = new short[] { 0, 1, 2, 0, 2, 3 };
    /** Buffer for the indices to the vertices */
    private ShortBuffer     indexBuffer;
    
    /** Bitmap with the texture */
    private Bitmap          textureBitmap;
	
	/**
	 * Private constructor
	 */
	private GoalAnimation(Context context, float z) {
	    // initial the indexBuffer with the indices array
        indexBuffer = BufferGenerator.makeShortBuffer(indices);
        
        // initial the textureBuffer with the texture-coordinates array
        textureBuffer = BufferGenerator.makeFloatBuffer(textureCoords);
        
        startZ = z;
        actZ = startZ;
        translateZ = 0.0f;
        
		try {
				textureBitmap = null;
				InputStream in = context.getAssets().open("textures/goal.png");
				textureBitmap = BitmapFactory.decodeStream(in);
				in.close();
	    } catch (Exception e) {
	      Log.e(TAG, "ERROR during load bitmap!");
	      System.exit(-1);
	    }
	    
		reload();
	}
	
	/**
     * Get the singleton instance
     * 
     * @return instance
     */
    public static GoalAnimation getInstance() {
        return instance;
    }
    
    /**
     * Init & create the singleton instance with z = 0
     * 
     * @param context of the game
     */
	public static void init(Context context) {
		init(context, 0.0f);
	}
    
    /**
     * Init & create the singleton instance
     * 
     * @param context of the application
     * @param z start z-position
     */
	public static void init(Context context, float z) {
		if (instance == null) {
            instance = new GoalAnimation(context, z);
        }
	}
	
	public void reload() {
		// The quad is rebuilt at startZ, spanning x from -0.5 to 0.5 and y from 1 to 2.
		float vertices[] = { // Vertices according face indices above.
                -0.5f, startY, startZ, // 0.top left

                -0.5f, startY - height, startZ, // 1.bottom left

                0.5f, startY - height, startZ, // 2.bottom right

                0.5f, startY, startZ // 3.top right
        };
        
        // initial the vertexBuffer with the vertices array
		vertexBuffer = BufferGenerator.makeFloatBuffer(vertices);
		
		// reload() always stops a running animation, so the constructor leaves it off until
		// setAnimation(true).
		animation = false;
	}
	
	public void draw(GL10 gl) {
		if(animation) {
			gl.glPushMatrix();
		
			gl.glColor4f(0.0f, 0.0f, 0.0f, 0.1f);
		
			// At most one step per frame. With frames slower than 27 ms, the animation runs slower
			// in real time.
			if (startTime + refreshMillis < System.currentTimeMillis()) {
	            startTime = System.currentTimeMillis();
	            
	            // make animation, over displaying
				// animation every refresh-milliseconds per number
	            translateZ += 0.2f;
	            // With startZ 0, actZ passes 2 after about 20 steps (around 0.55 s), when
	            // translateZ is near 4.
	            actZ += 0.1f;
	        }
			
			// With depth testing off, the quad is drawn over the scene.
			gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// The translation stays inside the push/pop, so it does not reach later models.
			gl.glTranslatef(0, 0, translateZ);
			
			// Create and bind texture
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, textureBitmap));

            // Set the environment, the texture mode REPLACE for the Open GL Texture Unit
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

            // Enable text coords
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            // Map in texture and vertex buffer
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
            
            // Set the vertexBuffer as the pointer
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            
            // Draw the 6 indices as triangles
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.length,
                    GL10.GL_UNSIGNED_SHORT, indexBuffer);
                       
            /* at the end of the animation reset the position and stop */
            if(actZ > 2) {
            	// The end test uses the absolute value 2. With startZ above 2, the animation stops
            	// after its first frame.
            	actZ = startZ;
            	translateZ = 0.0f;
            	animation = false;
            }
            
            gl.glColor4f(1, 1, 1, 1);
            
            gl.glDisable(GL10.GL_TEXTURE_2D);
            
            // disable transparency
            gl.glDisable(GL10.GL_BLEND);
            // Like Arrows, this leaves depth testing on and texturing off after every animated
            // frame.
            gl.glEnable(GL10.GL_DEPTH_TEST);
            
			gl.glPopMatrix();
		}
	}
	
	/**
	 * Start or stop the animation by setting the animation indicator
	 */
	public void setAnimation(boolean animation) {
		// Setting false pauses the animation without resetting its position. Setting true again
		// continues from where it stopped, not from the start.
		this.animation = animation;
	}
	
	/**
	 * Remove Singleton instance
	 */
    public static void dispose() {
        // This only drops the reference. The next init() loads the bitmap again.
        instance = null;
    }
}
