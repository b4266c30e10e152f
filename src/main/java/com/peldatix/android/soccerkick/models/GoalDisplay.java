/*
 * Keeps a singleton scoreboard that shows the current goal count and the stored highscore as
 * two-digit numbers on six textured quads, drawn with OpenGL ES 1.0. The constructor lays the
 * quads out in one z plane, decodes the label and per-digit bitmaps from assets, then calls
 * reload. reload turns the coordinates into native buffers and reads the highscore from shared
 * preferences, choosing the file by the Arrows mode. addGoal and the two setters map each count to
 * digit bitmaps, which draw binds on every call. A new highscore is written back on a background
 * thread, and getInstance returns null until init has run.
 */
package com.peldatix.android.soccerkick.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.peldatix.android.opengl.utils.BufferGenerator;
import com.peldatix.android.opengl.utils.Texture;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Displays the actual and highscore-{score/arrows}.
 */
public class GoalDisplay
{
    /**
     * Serves as both the shared preferences file name and the int key inside it for the highscore
     * when Arrows mode is off. The arrows constant below does the same when Arrows mode is on, so
     * the two modes keep separate highscores.
     */
    public static final String PREFERENCE_HIGHSCORE = "com.peldatix.android.goalwall.highscore";
    public static final String PREFERENCE_HIGHSCORE_ARROWS = "com.peldatix.android.goalwall.highscorearrows";
    private static final String TAG = GoalDisplay.class.getSimpleName();

    /**
     * Each digit 0 to 9 has four bitmaps, one per cell of the digit row from left to right.
     * LeftLeft and LeftRight are the tens and ones of the current score, and RightLeft and
     * RightRight are the tens and ones of the highscore.
     */
    private Bitmap texture0LeftLeft;
    private Bitmap texture0LeftRight;
    private Bitmap texture0RightLeft;
    private Bitmap texture0RightRight;
    
    private Bitmap texture1LeftLeft;
    private Bitmap texture1LeftRight;
    private Bitmap texture1RightLeft;
    private Bitmap texture1RightRight;
    
    private Bitmap texture2LeftLeft;
    private Bitmap texture2LeftRight;
    private Bitmap texture2RightLeft;
    private Bitmap texture2RightRight;
    
    private Bitmap texture3LeftLeft;
    private Bitmap texture3LeftRight;
    private Bitmap texture3RightLeft;
    private Bitmap texture3RightRight;
    
    private Bitmap texture4LeftLeft;
    private Bitmap texture4LeftRight;
    private Bitmap texture4RightLeft;
    private Bitmap texture4RightRight;
    
    private Bitmap texture5LeftLeft;
    private Bitmap texture5LeftRight;
    private Bitmap texture5RightLeft;
    private Bitmap texture5RightRight;
    
    private Bitmap texture6LeftLeft;
    private Bitmap texture6LeftRight;
    private Bitmap texture6RightLeft;
    private Bitmap texture6RightRight;
    
    private Bitmap texture7LeftLeft;
    private Bitmap texture7LeftRight;
    private Bitmap texture7RightLeft;
    private Bitmap texture7RightRight;
    
    private Bitmap texture8LeftLeft;
    private Bitmap texture8LeftRight;
    private Bitmap texture8RightLeft;
    private Bitmap texture8RightRight;
    
    private Bitmap texture9LeftLeft;
    private Bitmap texture9LeftRight;
    private Bitmap texture9RightLeft;
    private Bitmap texture9RightRight;
    
    /**
     * Label bitmaps drawn in the row under the digits: the current-score label on the left and the
     * highscore label on the right.
     */
    private Bitmap textureHighscore;
    private Bitmap textureActScore;
    
    /**
     * Currently chosen digit bitmaps. They only point at the digit fields above, are assigned by
     * setHighscoreCount and setActGoalCount, and are what draw binds.
     */
    private Bitmap drawHighscoreTens;
    private Bitmap drawHighscoreOnes;
    
    private Bitmap drawActTens;
    private Bitmap drawActOnes;
    
    /**
     * Current score in memory only; reload passes it back through setActGoalCount, so rebuilding
     * the buffers keeps it.
     */
    private int actGoals;
    /**
     * Highscore in memory; after reload it matches the stored value for the active mode.
     */
    private int highscoreGoals;
    /**
     * Used for asset access in the constructor and for preferences in reload and in the writer
     * thread, for as long as the instance lives.
     */
    private Context context;
    
    /**
     * Set by init and cleared by dispose.
     */
    private static GoalDisplay instance;
    
    public static GoalDisplay getInstance()
    {
        return instance;
    }
    
    /**
     * zPlane becomes the z value of every vertex, so the whole board lies in one plane.
     * Arrows.getInstance() must already exist, because reload() at the end reads it.
     */
    private GoalDisplay(Context context, float zPlane)
    {
        this.context = context;
        
        // Worked layout: with these values the digit row spans x from -0.4 to 0.4 (four cells of
        // 0.2) and y from 2.8 down to 2.6. The label row below spans y 2.6 to 2.4 and is split at
        // x 0.0 into two labels, each 0.4 wide.
        startXPos = -0.4f;
        startYPos = 2.8f;
        
        labelWidth = 0.4f;
        labelHeight = 0.2f;
        
        scoreWidth = 0.2f;
        scoreHeight = 0.2f;
        
        // Each quad holds four x, y, z vertices in the order top-left, bottom-left, bottom-right,
        // top-right, and the index and texture-coordinate arrays depend on that order. The four
        // digit cells step right by scoreWidth: current tens, current ones, highscore tens,
        // highscore ones.
        coordsUpLeftLeft = new float[] { 
                startXPos, startYPos, zPlane, // top left 
                startXPos, startYPos - scoreHeight, zPlane, // bottom left
                startXPos + scoreWidth, startYPos - scoreHeight, zPlane, // bottom right
                startXPos + scoreWidth, startYPos, zPlane }; // top right
        
        coordsUpLeftRight = new float[] { 
                startXPos + scoreWidth, startYPos, zPlane, // top left 
                startXPos + scoreWidth, startYPos - scoreHeight, zPlane, // bottom left
                startXPos + 2 * scoreWidth, startYPos - scoreHeight, zPlane, // bottom right
                startXPos + 2 * scoreWidth, startYPos, zPlane }; // top right
        
        coordsUpRightLeft = new float[] { 
                startXPos + 2 * scoreWidth, startYPos, zPlane, // top left 
                startXPos + 2 * scoreWidth, startYPos - scoreHeight, zPlane, // bottom left
                startXPos + 3 * scoreWidth, startYPos - scoreHeight, zPlane, // bottom right
                startXPos + 3 * scoreWidth, startYPos, zPlane }; // top right
        
        coordsUpRightRight = new float[] { 
                startXPos + 3 * scoreWidth, startYPos, zPlane, // top left 
                startXPos + 3 * scoreWidth, startYPos - scoreHeight, zPlane, // bottom left
                startXPos + 4 * scoreWidth, startYPos - scoreHeight, zPlane, // bottom right
                startXPos + 4 * scoreWidth, startYPos, zPlane }; // top right
        
        // The label quads start one scoreHeight below the top. The left label, at x -0.4 to 0.0,
        // sits under the two current-score digits, and the right label, at 0.0 to 0.4, sits under
        // the highscore digits; this alignment holds because labelWidth equals 2 * scoreWidth.
        coordsBottomLeft = new float[] { 
                startXPos, startYPos - scoreHeight, zPlane, // top left 
                startXPos, startYPos - scoreHeight - labelHeight, zPlane, // bottom left
                startXPos + labelWidth, startYPos - scoreHeight - labelHeight, zPlane,// bottom right
                startXPos + labelWidth, startYPos - scoreHeight, zPlane }; // top right
        
        coordsBottomRight = new float[] { 
                startXPos + labelWidth, startYPos - scoreHeight, zPlane,// top left 
                startXPos + labelWidth, startYPos - scoreHeight - labelHeight, zPlane,// bottom left
                startXPos + 2 * labelWidth, startYPos - scoreHeight - labelHeight, zPlane, // bottom right
                startXPos + 2 * labelWidth, startYPos - scoreHeight, zPlane }; // top right

        // Only the current score is set here; the highscore comes from preferences in reload.
        actGoals = 0;
        
        try
        {
            // An asset that fails to open throws, and the catch ends the process with status -1,
            // so construction never goes on with some files unread.
            textureHighscore = BitmapFactory.decodeStream(context.getAssets().open("textures/highscore.jpg"));
            textureActScore = BitmapFactory.decodeStream(context.getAssets().open("textures/actual.jpg"));
            
            // 0.*
            texture0LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/0_left_left.jpg"));
            texture0LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/0_left_right.jpg"));
            texture0RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/0_right_left.jpg"));
            texture0RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/0_right_right.jpg"));
            
            // 1.*
            texture1LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/1_left_left.jpg"));
            texture1LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/1_left_right.jpg"));
            texture1RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/1_right_left.jpg"));
            texture1RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/1_right_right.jpg"));
            
            // 2.*
            texture2LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/2_left_left.jpg"));
            texture2LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/2_left_right.jpg"));
            texture2RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/2_right_left.jpg"));
            texture2RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/2_right_right.jpg"));
            
            // 3.*
            texture3LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/3_left_left.jpg"));
            texture3LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/3_left_right.jpg"));
            texture3RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/3_right_left.jpg"));
            texture3RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/3_right_right.jpg"));
            
            // 4.*
            texture4LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/4_left_left.jpg"));
            texture4LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/4_left_right.jpg"));
            texture4RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/4_right_left.jpg"));
            texture4RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/4_right_right.jpg"));
            
            // 5.*
            texture5LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/5_left_left.jpg"));
            texture5LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/5_left_right.jpg"));
            texture5RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/5_right_left.jpg"));
            texture5RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/5_right_right.jpg"));
            
            // 6.*
            texture6LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/6_left_left.jpg"));
            texture6LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/6_left_right.jpg"));
            texture6RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/6_right_left.jpg"));
            texture6RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/6_right_right.jpg"));
            
            // 7.*
            texture7LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/7_left_left.jpg"));
            texture7LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/7_left_right.jpg"));
            texture7RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/7_right_left.jpg"));
            texture7RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/7_right_right.jpg"));
            
            // 8.*
            texture8LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/8_left_left.jpg"));
            texture8LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/8_left_right.jpg"));
            texture8RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/8_right_left.jpg"));
            texture8RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/8_right_right.jpg"));
            
            // 9.*
            texture9LeftLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/9_left_left.jpg"));
            texture9LeftRight = BitmapFactory.decodeStream(context.getAssets().open("textures/9_left_right.jpg"));
            texture9RightLeft = BitmapFactory.decodeStream(context.getAssets().open("textures/9_right_left.jpg"));
            texture9RightRight = BitmapFactory.decodeStream(context.getAssets().open("textures/9_right_right.jpg"));
        }
        catch (Exception e)
        {
            Log.e(TAG, "ERROR during load bitmap!");
            System.exit(-1);
        }
        
        // Runs last because it needs the coordinate arrays above, and because it is what first
        // assigns the digit bitmaps that draw binds.
        reload();
    }
    
    /**
     * Init (create a new) score display.
     * 
     * @param context the context to get resources
     * @param zPlane the plane position on z-axis
     */
    public static void init(Context context, float zPlane)
    {
        // Once an instance exists, a later call ignores the new context and zPlane. It only resets
        // the actual score to 0, and the highscore is kept.
        if (instance == null)
        {
            instance = new GoalDisplay(context, zPlane);
        }
        // Also selects the digit-0 bitmaps for both current-score cells.
        instance.setActGoalCount(0);
    }
    
    /**
     * Reload the buffer for render method. 
     */
    public void reload()
    {
        // Each call makes new buffers from the same coordinate arrays and replaces the ones draw
        // uses. The arrays themselves are never rebuilt, so zPlane stays as first given.
        bufferBottomLeft = BufferGenerator.makeFloatBuffer(coordsBottomLeft);
        bufferBottomRight = BufferGenerator.makeFloatBuffer(coordsBottomRight);
        
        bufferUpLeftLeft = BufferGenerator.makeFloatBuffer(coordsUpLeftLeft);
        bufferUpLeftRight = BufferGenerator.makeFloatBuffer(coordsUpLeftRight);
        bufferUpRightLeft = BufferGenerator.makeFloatBuffer(coordsUpRightLeft);
        bufferUpRightRight = BufferGenerator.makeFloatBuffer(coordsUpRightRight);
        
        textCoordsBuffer = BufferGenerator.makeFloatBuffer(textCoords);
        indexBuffer = BufferGenerator.makeShortBuffer(indices);
        
        // Reselects the current-score digit bitmaps for the unchanged count.
        setActGoalCount(actGoals);
        
        // The mode decides which file the highscore comes from, so calling reload after the Arrows
        // mode changes switches the shown highscore. A missing entry reads as 0.
        if (Arrows.getInstance().isActive())
        {
            highscoreGoals = context.getSharedPreferences(PREFERENCE_HIGHSCORE_ARROWS, Context.MODE_PRIVATE).getInt(PREFERENCE_HIGHSCORE_ARROWS, 0);
        }
        else 
        {
            highscoreGoals = context.getSharedPreferences(PREFERENCE_HIGHSCORE, Context.MODE_PRIVATE).getInt(PREFERENCE_HIGHSCORE, 0);
        }
        // Besides choosing the digit bitmaps, this writes the value just read back to the same
        // file for the same mode.
        setHighscoreCount(highscoreGoals);
    }
    
    /**
     * Draws the score board.
     * 
     * @param gl the GL interface to draw with
     */
    public void draw(GL10 gl)
    {
        // Quads are drawn in the order current label, current tens and ones, highscore label,
        // highscore tens and ones. For each one the code binds its bitmap, points GL at the shared
        // texture coordinates and the quad's own vertex buffer, and draws six indices as two
        // triangles. The vertex array client state is not enabled here, so it must already be on.
        gl.glPushMatrix();

        // White, so that when the texture environment multiplies by the current color, the bitmaps
        // show with their own colors.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);  

        // draw actual label
        {
            // loadGlTexture returns the GL texture name for the bitmap, which is bound before the
            // draw so this quad samples it.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, textureActScore));
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);  
    
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textCoordsBuffer);
      
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bufferBottomLeft);
    
            // indices.length is 6, forming triangles 0,1,2 and 0,2,3: top-left, bottom-left,
            // bottom-right and top-left, bottom-right, top-right.
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        }
        
        // draw actual score (left)
        {
            // drawActTens and drawActOnes are whatever the last setActGoalCount chose.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, drawActTens));
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textCoordsBuffer);
      
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bufferUpLeftLeft);
    
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, drawActOnes));
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textCoordsBuffer);
      
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bufferUpLeftRight);
    
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        }
       
        // draw highscore label
        {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, textureHighscore));
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);  
    
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textCoordsBuffer);
    
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bufferBottomRight);
    
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        }
        
        // draw higscore (right)
        {
            // Same steps as the current-score digits, but with the bitmaps chosen by
            // setHighscoreCount and the two rightmost cells.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, drawHighscoreTens));
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textCoordsBuffer);
            
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bufferUpRightLeft);
            
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
          
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, drawHighscoreOnes));
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textCoordsBuffer);
            
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bufferUpRightRight);
            
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        }
        
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // Leaves 2D texturing off for whatever is drawn after this call.
        gl.glDisable(GL10.GL_TEXTURE_2D);

        // Matches the push above, so the caller's matrix stack depth is unchanged.
        gl.glPopMatrix();
    }
    
    /**
     * Updates the actuall goal counter.
     * 
     * @param goals the goals count to set
     */
    public void setActGoalCount(int goals)
    {
        // Maps the count to two bitmaps from the left-hand digit set: the ones come from goals %
        // 10 and the tens from goals / 10. For example, 37 gives 7 and 3, so texture7LeftRight and
        // texture3LeftLeft. The count is not saved anywhere.
        actGoals = goals;
        
        // A count of 100 or more would need three digits, so the display caps at 99 and shows 9 in
        // both cells.
        if (actGoals > 99)
        {
            drawActTens = texture9LeftLeft;
            drawActOnes = texture9LeftRight;
        }
        else 
        {
            int res = actGoals % 10;
            switch(res)
            {
                case 0:
                    drawActOnes = texture0LeftRight;
                    break;
                case 1:
                    drawActOnes = texture1LeftRight;
                    break;
                case 2:
                    drawActOnes = texture2LeftRight;
                    break;
                case 3:
                    drawActOnes = texture3LeftRight;
                    break;
                case 4:
                    drawActOnes = texture4LeftRight;
                    break;
                case 5:
                    drawActOnes = texture5LeftRight;
                    break;
                case 6:
                    drawActOnes = texture6LeftRight;
                    break;
                case 7:
                    drawActOnes = texture7LeftRight;
                    break;
                case 8:
                    drawActOnes = texture8LeftRight;
                    break;
                case 9:
                    drawActOnes = texture9LeftRight;
                    break;
                default:
                    break;
            }
            
            // For counts 0 to 99 this quotient is 0 to 9, so one of the cases below matches.
            res = actGoals / 10;
            switch(res)
            {
                case 0:
                    drawActTens = texture0LeftLeft;
                    break;
                case 1:
                    drawActTens = texture1LeftLeft;
                    break;
                case 2:
                    drawActTens = texture2LeftLeft;
                    break;
                case 3:
                    drawActTens = texture3LeftLeft;
                    break;
                case 4:
                    drawActTens = texture4LeftLeft;
                    break;
                case 5:
                    drawActTens = texture5LeftLeft;
                    break;
                case 6:
                    drawActTens = texture6LeftLeft;
                    break;
                case 7:
                    drawActTens = texture7LeftLeft;
                    break;
                case 8:
                    drawActTens = texture8LeftLeft;
                    break;
                case 9:
                    drawActTens = texture9LeftLeft;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Updates the highscore goal counter.
     * 
     * @param goals the goals count to set
     */
    public void setHighscoreCount(final int goals)
    {
        // Sets the value in memory, saves it for the current mode, then picks right-hand digit
        // bitmaps the same way setActGoalCount does. For example, 58 gives texture8RightRight for
        // the ones and texture5RightLeft for the tens.
        highscoreGoals = goals;
        
        // Every call starts its own thread, so commit() blocks only that thread. The mode and
        // the value are taken now, so a later mode switch cannot send them to the other file.
        final boolean arrowsActive = Arrows.getInstance().isActive();
        new Thread()
        {
            @Override
            public void run()
            {
                // goals and arrowsActive are final locals, which is what lets the anonymous thread
                // read them.
                if (arrowsActive)
                {
                    // store the highscore into the shared preferences!
                    SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_HIGHSCORE_ARROWS, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
      
                    editor.putInt(PREFERENCE_HIGHSCORE_ARROWS, goals);
                    editor.commit(); // commit the current changes
                }
                else 
                {
                    // store the highscore into the shared preferences!
                    SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_HIGHSCORE, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
      
                    editor.putInt(PREFERENCE_HIGHSCORE, goals);
                    editor.commit(); // commit the current changes
                }
            }
        }.start();
        
        // The value saved above is the uncapped count; only the display is capped at 99.
        if (highscoreGoals > 99)
        {
            drawHighscoreTens = texture9RightLeft;
            drawHighscoreOnes = texture9RightRight;
        }
        else 
        {
            int res = highscoreGoals % 10;
            switch(res)
            {
                case 0:
                    drawHighscoreOnes = texture0RightRight;
                    break;
                case 1:
                    drawHighscoreOnes = texture1RightRight;
                    break;
                case 2:
                    drawHighscoreOnes = texture2RightRight;
                    break;
                case 3:
                    drawHighscoreOnes = texture3RightRight;
                    break;
                case 4:
                    drawHighscoreOnes = texture4RightRight;
                    break;
                case 5:
                    drawHighscoreOnes = texture5RightRight;
                    break;
                case 6:
                    drawHighscoreOnes = texture6RightRight;
                    break;
                case 7:
                    drawHighscoreOnes = texture7RightRight;
                    break;
                case 8:
                    drawHighscoreOnes = texture8RightRight;
                    break;
                case 9:
                    drawHighscoreOnes = texture9RightRight;
                    break;
                default:
                    break;
            }
            
            res = highscoreGoals / 10;
            switch(res)
            {
                case 0:
                    drawHighscoreTens = texture0RightLeft;
                    break;
                case 1:
                    drawHighscoreTens = texture1RightLeft;
                    break;
                case 2:
                    drawHighscoreTens = texture2RightLeft;
                    break;
                case 3:
                    drawHighscoreTens = texture3RightLeft;
                    break;
                case 4:
                    drawHighscoreTens = texture4RightLeft;
                    break;
                case 5:
                    drawHighscoreTens = texture5RightLeft;
                    break;
                case 6:
                    drawHighscoreTens = texture6RightLeft;
                    break;
                case 7:
                    drawHighscoreTens = texture7RightLeft;
                    break;
                case 8:
                    drawHighscoreTens = texture8RightLeft;
                    break;
                case 9:
                    drawHighscoreTens = texture9RightLeft;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Sets a new goal, increments the actuall goal counter.
     */
    public void addGoal()
    {
        // The highscore moves only when the current count goes strictly above it. With a highscore
        // of 5, reaching 5 writes nothing, and reaching 6 sets and saves 6. Each new highscore is
        // saved as it happens, with one writer thread per such goal.
        actGoals ++;
        setActGoalCount(actGoals);
        
        if (actGoals > highscoreGoals)
        {
            highscoreGoals = actGoals;
            setHighscoreCount(highscoreGoals);
        }
    }
    
    /** sub parts. */
    private float startXPos;
    /**
     * Layout values set once in the constructor. startXPos and startYPos are the top-left corner
     * of the board, and every quad array is derived from them.
     */
    private float startYPos;

    private float labelWidth;
    private float labelHeight;

    private float scoreWidth;
    private float scoreHeight;

    /**
     * Twelve floats per quad, copied into the matching buffers by reload.
     */
    private float[] coordsBottomLeft;
    private float[] coordsBottomRight;

    private float[] coordsUpLeftLeft;
    private float[] coordsUpLeftRight;
    private float[] coordsUpRightLeft;
    private float[] coordsUpRightRight;
    
    
    /** Texture coordinates */
    private float textCoords[] = { 
        0.0f, 0.0f,   // top left
        0.0f, 1.0f,   // bottom left
        1.0f, 1.0f,   // bottom right
        1.0f, 0.0f }; // top right


    /** Buffers */
    private FloatBuffer bufferBottomLeft;
    /**
     * Built by reload and read by draw, so draw depends on reload having run, which the
     * constructor ensures.
     */
    private FloatBuffer bufferBottomRight;
    
    private FloatBuffer bufferUpLeftLeft;
    private FloatBuffer bufferUpLeftRight;
    private FloatBuffer bufferUpRightLeft;
    private FloatBuffer bufferUpRightRight;
    
    /**
     * Shared by all six quads, because every quad uses the same corner order and maps the whole
     * bitmap, from (0,0) at top-left to (1,1) at bottom-right.
     */
    private FloatBuffer textCoordsBuffer;
    private ShortBuffer indexBuffer;

    /** Indices */
    private short indices[] = { 0, 1, 2, 0, 2, 3 };
    
    /**
     * Dispose instance.
     */
    public static void dispose()
    {
        // Only drops the static reference; the next init builds a new instance and decodes every
        // bitmap again.
        instance = null;
    }
}
