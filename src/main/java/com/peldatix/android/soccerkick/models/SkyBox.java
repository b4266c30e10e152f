/*
 * Builds an axis-aligned box from six bounds and draws each of its six faces as a textured quad,
 * skipping any face whose texture asset name is empty. init always builds a fresh shared instance.
 * The constructor decodes the bitmaps for the named faces and calls reload, which runs one
 * generator per face to fill that face's vertex, index and texture-coordinate buffers. draw then
 * binds each named face's texture and draws its two triangles. The name strings act as the on/off
 * switch throughout: an empty name means no bitmap, no texture coordinates and no draw call. The
 * default init leaves every name empty and so draws nothing.
 */
package com.peldatix.android.soccerkick.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.peldatix.android.opengl.utils.BufferGenerator;
import com.peldatix.android.opengl.utils.Texture;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SkyBox 
{
    private static SkyBox instance;
    
    /**
     * One bitmap per face; it stays null when that face's asset name is empty.
     */
    private Bitmap textureLeft;
    private Bitmap textureRight;
    private Bitmap textureTop;
    private Bitmap textureBottom;
    private Bitmap textureFront;
    private Bitmap textureBack;
    
    /**
     * Built for all six faces, including those with no texture, because the generators do not
     * check the names before creating them.
     */
    private FloatBuffer vertexBufferLeft;
    private FloatBuffer vertexBufferRight;
    private FloatBuffer vertexBufferTop;
    private FloatBuffer vertexBufferBottom;
    private FloatBuffer vertexBufferFront;
    private FloatBuffer vertexBufferBack;
    
    private ShortBuffer indexBufferLeft;
    private ShortBuffer indexBufferRight;
    private ShortBuffer indexBufferTop;
    private ShortBuffer indexBufferBottom;
    private ShortBuffer indexBufferFront;
    private ShortBuffer indexBufferBack;
    
    /**
     * Every face gets the same six indices in its own array; draw uses each array's length, always
     * 6, as the element count.
     */
    private short[] indicesLeft;
    private short[] indicesRight;
    private short[] indicesTop;
    private short[] indicesBottom;
    private short[] indicesFront;
    private short[] indicesBack;
    
    /**
     * Created only for faces with a non-empty name, and draw reads them only under that same
     * condition, so an unnamed face never touches a null buffer.
     */
    private FloatBuffer texCoordsLeftBuffer;
    private FloatBuffer texCoordsRightBuffer;
    private FloatBuffer texCoordsTopBuffer;
    private FloatBuffer texCoordsBottomBuffer;
    private FloatBuffer texCoordsFrontBuffer;
    private FloatBuffer texCoordsBackBuffer;
    
    /**
     * Asset paths, one per face. The same empty-string test is repeated in the constructor, in
     * each generator and in draw, so all three must agree if the rule changes.
     */
    private String sTextureLeft;
    private String sTextureRight;
    private String sTextureTop;
    private String sTextureBottom;
    private String sTextureFront;
    private String sTextureBack;
    
    /**
     * x runs from left to right, y from bottom to top, z from front to back. The default init uses
     * -1 to 1 on every axis, with front at -1 and back at 1.
     */
    private float left;
    private float right;
    private float top;
    private float bottom;
    private float front;
    private float back;
    
    private Context context;

    private final String TAG = SkyBox.class.getSimpleName();
    
    /**
     * Stores bounds and names, decodes one bitmap per non-empty name from the app assets, then
     * builds all buffers. A missing or unreadable asset ends the process. So does a null name,
     * because its equalsIgnoreCase call throws inside the try.
     */
    private SkyBox(Context c, float left, float right, float top, float bottom, float front, float back, String textureLeft, String textureRight, String textureTop, String textureBottom, String textureFront, String textureBack)
    {
        this.context = c;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.front = front;
        this.back = back;
        
        this.sTextureLeft = textureLeft;
        this.sTextureRight = textureRight;
        this.sTextureTop = textureTop;
        this.sTextureBottom = textureBottom;
        this.sTextureFront = textureFront;
        this.sTextureBack = textureBack;
        
        try
        {
            // Texturen-Datei laden
            if (!this.sTextureBack.equalsIgnoreCase(""))
                this.textureBack = BitmapFactory.decodeStream(c.getAssets().open(this.sTextureBack));
            
            if (!this.sTextureBottom.equalsIgnoreCase(""))
                this.textureBottom = BitmapFactory.decodeStream(c.getAssets().open(this.sTextureBottom));
            
            if (!this.sTextureTop.equalsIgnoreCase(""))
                this.textureTop = BitmapFactory.decodeStream(c.getAssets().open(this.sTextureTop)); 
            
            if (!this.sTextureLeft.equalsIgnoreCase(""))
                this.textureLeft = BitmapFactory.decodeStream(c.getAssets().open(this.sTextureLeft)); 
            
            if (!this.sTextureRight.equalsIgnoreCase(""))
                this.textureRight = BitmapFactory.decodeStream(c.getAssets().open(this.sTextureRight)); 
            
            if (!this.sTextureFront.equalsIgnoreCase(""))
                this.textureFront = BitmapFactory.decodeStream(c.getAssets().open(this.sTextureFront)); 
            
        }
        catch (Exception e)
        {
            Log.e(TAG, "ERROR during load bitmap!");
            System.exit(-1);
        }
        
        // Runs last because every generator reads both the bounds and the names set above.
        this.reload();
    }
    
    /**
     * Returns null until the first init and again after dispose.
     */
    public static SkyBox getInstance()
    {
        return instance;
    }
    
    public static void init(Context context)
    {
        // Unit box around the origin with every name empty, so no face is drawn.
        init(context, -1, 1, 1, -1, -1, 1);
    }
    
    public static void init(Context context, float left, float right, float top, float bottom, float front, float back)
    {
        init(context, left, right, top, bottom, front, back, "", "", "", "", "", "");
    }
    
    /**
     * Has no null check: every call replaces the shared instance with a new one and reloads all
     * bitmaps from the assets.
     */
    public static void init(Context context, float left, float right, float top, float bottom, float front, float back, String textureLeft, String textureRight, String textureTop, String textureBottom, String textureFront, String textureBack)
    {
        instance = new SkyBox(context, left, right, top, bottom, front, back, textureLeft, textureRight, textureTop, textureBottom, textureFront, textureBack);                
    }
    
    /**
     * Rebuilds all six faces from the stored bounds. The call order does not change the result,
     * because each generator writes only its own face's fields.
     */
    public void reload()
    {
        // Rueckwand
        this.generateBack(this.context);
        // Boden
        this.generateBottom(this.context);
        // linke Wand
        this.generateLeft(this.context);
        // rechte Wand
        this.generateRight(this.context);
        // vordere Wand
        this.generateFront(this.context);
        // Decke
        this.generateTop(this.context);
    }
    
    /**
     * Quad in the plane z = back. Corner order is left-top, left-bottom, right-bottom, right-top.
     * With the defaults the corners are (-1,1,1), (-1,-1,1), (1,-1,1) and (1,1,1).
     */
    private void generateBack(Context c)
    {
        float[] verticesBack = { this.left, this.top, this.back,             // 0. top-left
                this.left, this.bottom, this.back,         // 1. bottom-left
                this.right, this.bottom, this.back, // 2. bottom-right
                this.right, this.top, this.back      // 3. top-right
              };
        this.vertexBufferBack = BufferGenerator.makeFloatBuffer(verticesBack);
        
        // Triangles (0,1,2) and (0,2,3) together cover the quad: the first uses the left edge and
        // bottom edge, the second the right edge and top edge, and they share the diagonal from
        // corner 0 to corner 2.
        this.indicesBack = new short[]{0, 1, 2, 0, 2, 3};
        this.indexBufferBack = BufferGenerator.makeShortBuffer(this.indicesBack);
        
        // Texture pair i goes to corner i. Corner 0 gets (0,0), corner 1 gets (0,1), corner 2 gets
        // (1,1) and corner 3 gets (1,0), so the image spans the quad once without repeating.
        if (!this.sTextureBack.equalsIgnoreCase(""))
            this.texCoordsBackBuffer = BufferGenerator.makeFloatBuffer(new float[]{0.0f, 0.0f, 
                                                                                   0.0f, 1.0f,
                                                                                   1.0f, 1.0f,
                                                                                   1.0f, 0.0f,
                                                                                   
                                                                                   0.0f, 1.0f,
                                                                                   1.1f, 1.1f, 
                                                                                   0.0f, 0.0f,
                                                                                   1.0f, 0.0f
                                                                                  });
    }
    
    /**
     * Quad in the plane y = bottom, running from the back edge to the front edge. With the
     * defaults the corners are (-1,-1,1), (-1,-1,-1), (1,-1,-1) and (1,-1,1).
     */
    private void generateBottom(Context c)
    {
        float[] verticesBottom = { this.left, this.bottom, this.back,             // 0. top-left
                this.left, this.bottom, this.front,         // 1. bottom-left
                this.right, this.bottom, this.front, // 2. bottom-right
                this.right, this.bottom, this.back      // 3. top-right
              };
        this.vertexBufferBottom = BufferGenerator.makeFloatBuffer(verticesBottom);
        
        this.indicesBottom = new short[]{0, 1, 2, 0, 2, 3};
        this.indexBufferBottom = BufferGenerator.makeShortBuffer(this.indicesBottom);
        
        // Same texture-coordinate layout as every other face: corner 0 takes (0,0) and corner 2
        // takes (1,1).
        if (!this.sTextureBottom.equalsIgnoreCase(""))
            this.texCoordsBottomBuffer = BufferGenerator.makeFloatBuffer(new float[]{0.0f, 0.0f, 
                                                                                     0.0f, 1.0f,
                                                                                     1.0f, 1.0f,
                                                                                     1.0f, 0.0f,

                                                                                     0.0f, 1.0f,
                                                                                     1.1f, 1.1f, 
                                                                                     0.0f, 0.0f,
                                                                                     1.0f, 0.0f
                                                                                  });
    }

    /**
     * Quad in the plane y = top, running from the front edge to the back edge. With the defaults
     * the corners are (-1,1,-1), (-1,1,1), (1,1,1) and (1,1,-1).
     */
    private void generateTop(Context c)
    {
        float[] verticesTop = {this.left, this.top, this.front,             // 0. top-left
                this.left, this.top, this.back,         // 1. bottom-left
                this.right, this.top, this.back, // 2. bottom-right
                this.right, this.top, this.front      // 3. top-right
              };
        this.vertexBufferTop = BufferGenerator.makeFloatBuffer(verticesTop);
        
        this.indicesTop = new short[]{0, 1, 2, 0, 2, 3};
        this.indexBufferTop = BufferGenerator.makeShortBuffer(this.indicesTop);
        if (!this.sTextureTop.equalsIgnoreCase(""))
            this.texCoordsTopBuffer = BufferGenerator.makeFloatBuffer(new float[]{0.0f, 0.0f, 
                                                                                  0.0f, 1.0f,
                                                                                  1.0f, 1.0f,
                                                                                  1.0f, 0.0f,

                                                                                  0.0f, 1.0f,
                                                                                  1.1f, 1.1f, 
                                                                                  0.0f, 0.0f,
                                                                                  1.0f, 0.0f
                                                                                 });
    }

    /**
     * Quad in the plane x = left, running from the front edge to the back edge. With the defaults
     * the corners are (-1,1,-1), (-1,-1,-1), (-1,-1,1) and (-1,1,1).
     */
    private void generateLeft(Context c)
    {
        float[] verticesLeft = {this.left, this.top, this.front,             // 0. top-left
                this.left, this.bottom, this.front,         // 1. bottom-left
                this.left, this.bottom, this.back, // 2. bottom-right
                this.left, this.top, this.back      // 3. top-right
              };
        this.vertexBufferLeft = BufferGenerator.makeFloatBuffer(verticesLeft);
        
        this.indicesLeft = new short[]{0, 1, 2, 0, 2, 3};
        this.indexBufferLeft = BufferGenerator.makeShortBuffer(this.indicesLeft);
        
        if (!this.sTextureLeft.equalsIgnoreCase(""))
            this.texCoordsLeftBuffer = BufferGenerator.makeFloatBuffer(new float[]{0.0f, 0.0f, 
                                                                                   0.0f, 1.0f,
                                                                                   1.0f, 1.0f,
                                                                                   1.0f, 0.0f,

                                                                                   0.0f, 1.0f,
                                                                                   1.1f, 1.1f, 
                                                                                   0.0f, 0.0f,
                                                                                   1.0f, 0.0f
                                                                                  });
    }

    /**
     * Quad in the plane x = right, running from the back edge to the front edge. With the defaults
     * the corners are (1,1,1), (1,-1,1), (1,-1,-1) and (1,1,-1).
     */
    private void generateRight(Context c)
    {
        float[] verticesRight = {this.right, this.top, this.back,             // 0. top-left
                this.right, this.bottom, this.back,         // 1. bottom-left
                this.right, this.bottom, this.front, // 2. bottom-right
                this.right, this.top, this.front      // 3. top-right
              };
        this.vertexBufferRight = BufferGenerator.makeFloatBuffer(verticesRight);
        
        this.indicesRight = new short[]{0, 1, 2, 0, 2, 3};
        this.indexBufferRight = BufferGenerator.makeShortBuffer(this.indicesRight);
        
        if (!this.sTextureRight.equalsIgnoreCase(""))
            this.texCoordsRightBuffer = BufferGenerator.makeFloatBuffer(new float[]{0.0f, 0.0f, 
                                                                                    0.0f, 1.0f,
                                                                                    1.0f, 1.0f,
                                                                                    1.0f, 0.0f,

                                                                                    0.0f, 1.0f,
                                                                                    1.1f, 1.1f, 
                                                                                    0.0f, 0.0f,
                                                                                    1.0f, 0.0f
                                                                               });
    }

    /**
     * Quad in the plane z = front, running from the right edge to the left edge. With the defaults
     * the corners are (1,1,-1), (1,-1,-1), (-1,-1,-1) and (-1,1,-1).
     */
    private void generateFront(Context c)
    {
        float[] verticesFront = {this.right, this.top, this.front,             // 0. top-left
                this.right, this.bottom, this.front,         // 1. bottom-left
                this.left, this.bottom, this.front, // 2. bottom-right
                this.left, this.top, this.front      // 3. top-right
              };
        this.vertexBufferFront = BufferGenerator.makeFloatBuffer(verticesFront);
        
        this.indicesFront = new short[]{0, 1, 2, 0, 2, 3};
        this.indexBufferFront = BufferGenerator.makeShortBuffer(this.indicesFront);
        
        if (!this.sTextureFront.equalsIgnoreCase(""))
            this.texCoordsFrontBuffer = BufferGenerator.makeFloatBuffer(new float[]{0.0f, 0.0f, 
                                                                                    0.0f, 1.0f,
                                                                                    1.0f, 1.0f,
                                                                                    1.0f, 0.0f,
                                                                                    
                                                                                    0.0f, 1.0f,
                                                                                    1.1f, 1.1f, 
                                                                                    0.0f, 0.0f,
                                                                                    1.0f, 0.0f
                                                                               });
    }

    
    /**
     * Draws the named faces in the order back, bottom, left, right, front, top. No transform is
     * applied, so the box sits in whatever model-view matrix is current. GL_VERTEX_ARRAY is never
     * enabled here, so it must already be on when this is called.
     */
    public void draw(GL10 gl)
    {
        gl.glPushMatrix();
        
        /* *************************************
         * Rueckwand
         * *************************************/
        if (!this.sTextureBack.equalsIgnoreCase(""))
        {
            // Textur zuweisen
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, this.textureBack));

            // TextCoord-Buffer setzen
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // Each face sets its own texture-coordinate and vertex pointers right before drawing,
            // because these pointers are shared GL state that the previous face has overwritten.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsBackBuffer);

            // Vertex-Buffer setzen
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBufferBack);
            // Six indices, forming two triangles, read as unsigned shorts from this face's own
            // index buffer.
            gl.glDrawElements(GL10.GL_TRIANGLES, this.indicesBack.length, GL10.GL_UNSIGNED_SHORT, this.indexBufferBack);

            // disable texture
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        /* *************************************
         * Boden
         * *************************************/
        if (!this.sTextureBottom.equalsIgnoreCase(""))
        {
            // Textur zuweisen
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, this.textureBottom));

            // TextCoord-Buffer setzen
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // The bottom face follows the same bind, point and draw steps as the back wall, using
            // only the bottom buffers.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsBottomBuffer);

            // Vertex-Buffer setzen
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBufferBottom);
            // Must use the bottom index array length and buffer; mixing in another face's buffers
            // would draw that face's corners with this texture.
            gl.glDrawElements(GL10.GL_TRIANGLES, this.indicesBottom.length, GL10.GL_UNSIGNED_SHORT, this.indexBufferBottom);

            // disable texture
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        /* *************************************
         * Linke Wand
         * *************************************/
        if (!this.sTextureLeft.equalsIgnoreCase(""))
        {
            // Textur zuweisen
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, this.textureLeft));

            // TextCoord-Buffer setzen
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // The left wall repeats the steps with its own texture-coordinate buffer; this buffer
            // exists only because the same name test passed in generateLeft.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsLeftBuffer);

            // Vertex-Buffer setzen
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBufferLeft);
            gl.glDrawElements(GL10.GL_TRIANGLES, this.indicesLeft.length, GL10.GL_UNSIGNED_SHORT, this.indexBufferLeft);

            // disable texture
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        /* *************************************
         * Rechte Wand
         * *************************************/
        if (!this.sTextureRight.equalsIgnoreCase(""))
        {
            // Textur zuweisen
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, this.textureRight));

            // TextCoord-Buffer setzen
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // The right wall needs its own pointer here too, since the left wall's pointer is
            // still active at this point.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsRightBuffer);

            // Vertex-Buffer setzen
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBufferRight);
            gl.glDrawElements(GL10.GL_TRIANGLES, this.indicesRight.length, GL10.GL_UNSIGNED_SHORT, this.indexBufferRight);

            // disable texture
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        /* *************************************
         * Vordere Wand
         * *************************************/
        if (!this.sTextureFront.equalsIgnoreCase(""))
        {
            // Textur zuweisen
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, this.textureFront));

            // TextCoord-Buffer setzen
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // The front wall is skipped entirely when its name is empty, leaving the earlier
            // faces' pointers untouched.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsFrontBuffer);

            // Vertex-Buffer setzen
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBufferFront);
            gl.glDrawElements(GL10.GL_TRIANGLES, this.indicesFront.length, GL10.GL_UNSIGNED_SHORT, this.indexBufferFront);

            // disable texture
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }

        /* *************************************
         * Decke
         * *************************************/
        if (!this.sTextureTop.equalsIgnoreCase(""))
        {
            // Textur zuweisen
            gl.glBindTexture(GL10.GL_TEXTURE_2D, Texture.getInstance().loadGlTexture(gl, this.textureTop));

            // TextCoord-Buffer setzen
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // The top face is drawn last; the texture-coordinate array is still enabled when draw
            // returns.
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsTopBuffer);

            // Vertex-Buffer setzen
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBufferTop);
            gl.glDrawElements(GL10.GL_TRIANGLES, this.indicesTop.length, GL10.GL_UNSIGNED_SHORT, this.indexBufferTop);

            // disable texture
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        
        // Restores the matrix pushed at the start; nothing in between changes it.
        gl.glPopMatrix();
    }
    
    /**
     * Only drops the shared reference; getInstance returns null until the next init.
     */
    public static void dispose()
    {
        instance = null;
    }
}
