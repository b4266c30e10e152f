package com.peldatix.android.soccerkick.models;

import android.content.Context;
import android.util.Log;

import com.peldatix.android.opengl.utils.BufferGenerator;
import com.peldatix.android.opengl.utils.ModelData3D;
import com.peldatix.android.opengl.utils.ObjImporter;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL-model from the ball
 * showing the black and white parts seperate
 */
public class Ball {
    /** Tag for log entries */
    private static final String TAG           = Ball.class.getSimpleName();
    
    /** Singleton instance */
    private static Ball         instance;
    
    /** ModelData for black part */
    private ModelData3D         modelDataBlack;
    /** Buffer for holding the vertices with black part*/
    private FloatBuffer         vertexBufferBlack;
    /** Buffer for the indices to the vertices with black part*/
    private ShortBuffer         indexBufferBlack;
    /** Holds the vertexCount of the model with black part */
    private int                 indexCountBlack;    
    
    /** ModelData for white part */
    private ModelData3D         modelDataWhite;
    /** Buffer for holding the vertices with white part*/
    private FloatBuffer         vertexBufferWhite;
    /** Buffer for the indices to the vertices with white part*/
    private ShortBuffer         indexBufferWhite;
    /** Holds the vertexCount of the model with white part */
    private int                 indexCountWhite;
    
    /** Radius of the ball */
    private float               radius = 0.15f;
    
    /** Actual position and the position where the ball will be return to after shoot or goal */
    private float               x, y, z, resetX, resetY, resetZ;
    
    /** Is the ball in game at the moment? **/
    private boolean             isInGame = true;
    
    /** the actual spin of the ball after shoot **/
    private float 				spin;
    
    /**
     * Private constructor
     */
    private Ball(Context context, float startX, float startY, float startZ) {
        // The start position is kept as the reset position. reset(), addToYStartPos() and
        // subToZStartPos() all work from it.
        this.x = startX;
        this.y = startY;
        this.z = startZ;
        resetX = x;
        resetY = y;
        resetZ = z;
        
        // A load failure is only logged. The model field stays null and the buffer creation below
        // throws a NullPointerException.
        try {
            modelDataBlack = ObjImporter.importObj(context.getAssets().open("objects/ball_schwarz_blender.obj"));
            modelDataWhite = ObjImporter.importObjBall(context.getAssets().open("objects/ball_weiss_blender.obj"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error during load object");
        }
        
        // initial the vertexBuffer with the vertices array
        vertexBufferBlack = BufferGenerator.makeFloatBuffer(modelDataBlack.vertices);

        // initial the indexBuffer with the indices array
        indexBufferBlack = BufferGenerator.makeShortBuffer(modelDataBlack.indices);
        
        // vertexCount is passed to glDrawElements as the number of indices to draw, so it has to
        // match the length of the indices array.
        indexCountBlack = modelDataBlack.vertexCount;
        
        // initial the vertexBuffer with the vertices array
        vertexBufferWhite = BufferGenerator.makeFloatBuffer(modelDataWhite.vertices);

        // initial the indexBuffer with the indices array
        indexBufferWhite = BufferGenerator.makeShortBuffer(modelDataWhite.indices);
        
        indexCountWhite = modelDataWhite.vertexCount;
    }
    
    /**
     * Get the singleton instance
     * 
     * @return instance
     */
    public static Ball getInstance() {
        return instance;
    }
    
    /**
     * Init & create the singleton instance
     * 
     * @param context of the application
     */
    public static void init(Context context) {
        // Starts the ball at the origin.
        init(context, 0.0f, 0.0f, 0.0f);
    }
    
    /**
     * Init & create the singleton instance
     * 
     * @param context of the application
     * @param startX x-position
     * @param startY y-position
     * @param startZ z-position
     */
    public static void init(Context context, float startX, float startY, float startZ) {
        // Later calls are ignored until dispose(), so their start position is not applied.
        if (instance == null) {
            instance = new Ball(context, startX, startY, startZ);
        }
    }
    
    /**
     * Draw the model with the complete parameters
     * 
     * @param gl the GL10 object is responsible for to draw and show
     */
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        
        // y holds the bottom of the ball, so the model centre is lifted by one radius. Example: y
        // = 0 puts the centre at 0.15.
        gl.glTranslatef(x, y + radius, z);
        // A model vertex 1 unit from the origin ends up 0.15 from the ball centre.
        gl.glScalef(radius, radius, radius);
        
        gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
        // Spin is in degrees around the y axis and is applied with a negative sign.
        gl.glRotatef(-spin, 0, 1, 0);
        
        // Map in vertex and index buffer
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferBlack);
        // Both halves share the transform above. Only the colour and buffers change between the
        // two draws.
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCountBlack, GL10.GL_UNSIGNED_SHORT, indexBufferBlack);
        
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBufferWhite);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCountWhite, GL10.GL_UNSIGNED_SHORT, indexBufferWhite);
        
        // Leaves the colour white for whatever is drawn next.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        
        gl.glPopMatrix();
    }
    
    /**
     * Return the x-position
     * 
     * @return x
     */
    public float getX() {
        return x;
    }
    
    /**
     * Set the new x-position
     * Bigger than 0 is right - smaller than 0 is left
     * 
     * @param x new x-position
     */
    public void setX(float x) {
        this.x = x;
    }
    
    /**
     * Return the y-position of the ball center
     * 
     * @return y plus radius
     */
    public float getY() {
        // This returns the centre, while setY() takes the bottom. Example: setY(getY()) raises the
        // ball by 0.15.
        return y + radius;
    }
    
    /**
     * Set the new y-position
     * Bigger than 0 is up - smaller than 0 is down
     * 
     * @param y new y-position
     */
    public void setY(float y) {
        this.y = y;
    }
    
    /**
     * Return the z-position
     * 
     * @return z
     */
    public float getZ() {
        return z;
    }
    
    /**
     * Set the new z-position
     * 
     * @param z new z-position
     */
    public void setZ(float z) {
        this.z = z;
    }
    
    /**
     * Reset ball position to the start position
     * free model for use for the next shoot
     */
    public void reset() {
        x = resetX;
        y = resetY;
        z = resetZ;
        spin = 0.0f;
        
        // Also clears a previous ballOut(), so the ball counts as in game again.
        isInGame = true;
    }
    
    /**
     * Return the radius of the ball
     * 
     * @return radius
     */
    public float getRadius() {
        return radius;
    }
    
    /**
     * Set ball to out
     */
    public void ballOut() {
        isInGame = false;
    }
    
    /**
     * Is the ball still in game
     * 
     * @return in game = true, else = false
     */
    public boolean isInGame() {
        return isInGame;
    }
    
    /**
     * add a number on the start position 
     * from the y parameter
     * @param yAdd the number added to the start y-position
     */
    public void addToYStartPos(float yAdd) {
    	// The offset is applied to the start y, not the current y, so repeated calls do not
    	// accumulate. Example: addToYStartPos(0.3) twice leaves y at resetY + 0.3.
    	y = resetY + yAdd;
    }
    
    /**
     * sub a number on the start position 
     * from the z parameter
     * @param zSub the number subbed from the start z-position
     */
    public void subToZStartPos(float zSub) {
    	// Same as the y case: the offset replaces the previous one and does not add up.
    	z = resetZ - zSub;
    }
    
    /**
     * add a number to the ball spin
     * 
     * @param ballSpin the ball spin added to the spin
     */
    public void addSpin(float ballSpin) {
   		// Spin keeps adding up across calls until reset() sets it back to 0.
   		spin += ballSpin;
    }
    
    /**
     * Remove Singleton instance
     */
    public static void dispose() {
        instance = null;
    }
}
