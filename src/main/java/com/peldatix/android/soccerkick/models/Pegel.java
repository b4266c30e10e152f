/*
 * Draws a vertical power bar: a fixed textured frame quad and a smaller blended slider quad that
 * bounces up and down inside it. setLeft builds the corner arrays of both quads, and reload turns
 * them into buffers and resets the slider to 0. draw both renders the bar and advances the slider,
 * at most one step per call, so the slider only moves while frames are being drawn. getShootDegree
 * turns the current slider height into an angle, and setStarted freezes or resumes the motion.
 */
package com.peldatix.android.soccerkick.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldatix.android.opengl.utils.BufferGenerator;
import com.peldatix.android.opengl.utils.Texture;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Pegel 
{
    private static Pegel instance;
    
    private Bitmap textureFrame;
    private Bitmap texturePegel;
    
    private FloatBuffer frameVertexBuffer;
    private FloatBuffer pegelVertexBuffer;
    private FloatBuffer textCoordsBuffer;

    /**
     * Shared by frame and slider: two triangles (0,1,2) and (0,2,3) over corners ordered top-left,
     * bottom-left, bottom-right, top-right.
     */
    private short[] frameIndices = {0, 1, 2, 0, 2, 3};
    private ShortBuffer frameIndexBuffer;
    
    private float[] frameCoords;
    private float[] pegelCoords;
    
    /**
     * Pair i belongs to corner i, so top-left gets (0,0) and bottom-right gets (1,1); both quads
     * read this buffer.
     */
    private float[] textCoords = {  0.0f, 0.0f, 
                                    0.0f, 1.0f,
                                    1.0f, 1.0f,
                                    1.0f, 0.0f
                                 };
    
    private float left;
    /**
     * The frame spans y from 0.2 to 1.8 at depth 0.98, and the slider turning points are derived
     * from the same two values.
     */
    private float top = 1.8f;
    private float bottom = 0.2f;
    private float barWidth = 0.1f;
    private float z = 0.98f;
    
    /**
     * Vertical offset of the slider centre. reload sets it to 0, which lies below the frame bottom
     * of 0.2.
     */
    private float actPegelPos;
    private float pegelHeight = 0.1f;
    private float pegelMove = 0.05f;
    private boolean started = true;
    private boolean pegelUp = true;
    
    private long startTime = System.currentTimeMillis();
    private int refreshPerSeconds = 36;
    /**
     * Integer division: 1000 / 36 yields 27 ms between slider steps.
     */
    private long refreshMillis = 1000 / refreshPerSeconds;
    
    private Pegel(Context context)
    {
        this.frameIndexBuffer = BufferGenerator.makeShortBuffer(this.frameIndices);
        
        try
        {
            // Texturen-Datei laden
            InputStream in = context.getAssets().open("textures/balken.jpg");
            this.textureFrame = BitmapFactory.decodeStream(in);
            in.close();
            in = context.getAssets().open("textures/schieber.png");
            this.texturePegel = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (Exception e)
        {
            // A failure loading either bitmap ends the process.
            System.exit(-1);
        }
        
        // left starts at 0, so -0.5 counts as a change and builds the coordinate arrays; until
        // then they are null.
        this.setLeft(-0.5f);
    }
    
    public static Pegel getInstance()
    {
        return instance;
    }
    
    public static void init(Context context)
    {
        if (instance == null) 
        {
            instance = new Pegel(context);
        }        
    }
    
    /**
     * Must follow setLeft, since it reads frameCoords and pegelCoords; it also moves the slider
     * back to 0.
     */
    public void reload() 
    {
        this.actPegelPos = 0f;
        
        this.frameVertexBuffer = BufferGenerator.makeFloatBuffer(this.frameCoords);
        this.pegelVertexBuffer = BufferGenerator.makeFloatBuffer(this.pegelCoords);
        this.textCoordsBuffer = BufferGenerator.makeFloatBuffer(this.textCoords);
    }
    
    /**
     * Relies on GL_VERTEX_ARRAY already being enabled, since this method never enables it.
     */
    public void draw(GL10 gl)
    {
        gl.glPushMatrix();
        
        gl.glColor4f (1f, 1f, 1f, 1f);
        
        /* **************************
         * Frame zeichnen
         ****************************/
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, frameVertexBuffer);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, textureFrame));
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textCoordsBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, frameIndices.length, GL10.GL_UNSIGNED_SHORT, frameIndexBuffer);
        
        // Steps only while started and after more than 27 ms since the last step. Because each
        // call takes at most one step, a slower frame rate also slows the slider.
        if (this.started && this.startTime + this.refreshMillis < System.currentTimeMillis())
        {
            this.startTime = System.currentTimeMillis();
            
            // Pegel hoch oder runter 
            if (pegelUp)
            {
                // Pruefen ob Pegel noch hochfahren kann
                float move = this.actPegelPos + this.pegelHeight / 2f;
                // Moving up by 0.05 continues while centre plus 0.05 is below 1.8, so the slider
                // turns around near a centre of 1.75. Moving down stops once centre minus 0.05 is
                // no longer above 0.2, near 0.25.
                if (move < this.top)
                    this.actPegelPos += this.pegelMove;
                else
                    pegelUp = false;
            }
            else
            {
                // Pruefen ob Pegel noch runterfahren kann
                float move = this.actPegelPos - this.pegelHeight / 2f;
                if (move > this.bottom)
                    this.actPegelPos -= this.pegelMove;
                else
                    pegelUp = true;
            }
        }
        
        // Only the slider is shifted; the frame is already drawn, and glPopMatrix undoes the
        // shift.
        gl.glTranslatef(0, this.actPegelPos, 0f);
        
        /* **************************
         * Pegel zeichnen
         ****************************/
        // enable blending of pixels
        gl.glDisable (GL10.GL_DEPTH_TEST);
        // With depth test off, the slider always covers the frame. Alpha blending lets the
        // transparent areas of the PNG show the frame through. Depth test is switched back on at
        // the end.
        gl.glEnable (GL10.GL_BLEND);
        // determine used kind of functionality
        gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Vertex-Buffer setzen
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pegelVertexBuffer);
        // Textur
        gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, texturePegel));
        // REPLACE makes the slider show its texel colours directly, ignoring the glColor4f value.
        gl.glTexEnvf (GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // TextCoord-Buffer setzen
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textCoordsBuffer);
        // Reuses the frame index buffer, because the slider quad lists its corners in the same
        // order.
        gl.glDrawElements(GL10.GL_TRIANGLES, frameIndices.length, GL10.GL_UNSIGNED_SHORT, frameIndexBuffer);
        
        // disable all capabilities again
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
        gl.glEnable (GL10.GL_DEPTH_TEST);
        
        gl.glPopMatrix();
    }

    /**
     * Acts only on a changed value. Both quads run from x = left to left + 0.1. The frame runs
     * from y 0.2 to 1.8, and the slider is centred on 0 with height 0.1. The closing reload also
     * resets the slider position.
     */
    public void setLeft(float left)
    {
        if (left != this.left)
        {
            this.left = left;

            /* **************************
             * Frame-Koordinaten setzen
             ****************************/
            this.frameCoords = new float[]{ this.left, this.top, this.z,             // 0. top-left
                                            this.left, this.bottom, this.z ,         // 1. bottom-left
                                            this.left + this.barWidth, this.bottom, this.z, // 2. bottom-right
                                            this.left + this.barWidth, this.top, this.z      // 3. top-right
                                          };
            
            /* **************************
             * Pegel-Koordinaten setzen
             ****************************/
            this.pegelCoords = new float[]{ this.left, 0f + this.pegelHeight / 2f, this.z + 1e-9f,             // 0. top-left
                    this.left, 0f - this.pegelHeight / 2f, this.z + 1e-9f,         // 1. bottom-left
                    this.left + this.barWidth, 0f - this.pegelHeight / 2f, this.z + 1e-9f, // 2. bottom-right
                    this.left + this.barWidth, 0f + this.pegelHeight / 2f, this.z + 1e-9f      // 3. top-right
                  };

            this.reload();
        }

    }
    
    /**
     * Linear map. act = pos + 0.2 and max = 0.2 + 1.8 = 2.0, so the angle is 45 * act. At pos 0
     * this gives 9 degrees, at the upper turn near 1.75 about 87.75, and at the lower turn near
     * 0.25 about 20.25.
     */
    public float getShootDegree()
    {
        float act = this.actPegelPos + Math.abs(this.bottom);
        float max = Math.abs(this.bottom) + Math.abs(this.top);
     
        return (90f / max) * act;
    }
    
    public void setStarted(boolean started)
    {
        this.started = started;
    }
    
    /**
     * Only drops the shared reference; the next init builds a new instance.
     */
    public static void dispose()
    {
        instance = null;
    }
}
