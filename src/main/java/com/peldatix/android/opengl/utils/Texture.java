package com.peldatix.android.opengl.utils;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Handles the Texture Loading and stores all used textures.
 *
 */
public class Texture {

	/**
	 * Cache of texture ids keyed by Bitmap, so the same Bitmap object is uploaded to OpenGL only
	 * once.
	 */
	private HashMap<Bitmap, Integer> textures = new HashMap<Bitmap, Integer>();
	
	private static Texture instance;

	private Texture(){}
	
	/**
	 * Lazily created single instance; deleteAllTextures resets it, so the next call starts an
	 * empty cache.
	 */
	public static Texture getInstance() {
		if (instance == null) {
			instance = new Texture();
		}
		return instance;
	}
	
	/**
	 * loads a new Texture to OpenGL or returns a already instantiated Texture
	 * 
	 * @param gl the GL10 Object of the OpenGL ES implementation
	 * @param texture the Bitmap of the image used for a new Texture
	 * @return int the textureId of the instantiated or already existing Texture
	 */
	public int loadGlTexture(GL10 gl, Bitmap texture) {
		// Texturing is enabled on every call, including cache hits.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		int textureId;
		
		if (textures.containsKey(texture)) {
			// texture already exists, just get id and return
			textureId = textures.get(texture);
		}
		else {
			int[] textureIds = new int[1];

			gl.glGenTextures(1, textureIds, 0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

			// store texture and Id
			textures.put(texture, textureIds[0]);

			// Uploads into the texture bound just above, so the bind must stay before this call.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);

			// These filter and wrap settings apply to the currently bound texture only.
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
					GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
					GL10.GL_LINEAR);

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);

			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);
			
			textureId = textureIds[0]; 
		}

		return textureId;
	}
	
	/**
	 * deletes all existing Textures from OpenGL and itself.
	 * 
	 * @param gl reference to the OpenGL ES 1.0 specification
	 */
	public void deleteAllTextures(GL10 gl) {
		int[] array = new int[textures.size()];
		int i = 0;
		for (int k : textures.values()) {
			array[i++] = k;
		}
		// i equals the cache size here, so every cached id is deleted.
		gl.glDeleteTextures(i, array, 0);
		textures.clear();
		// Dropping the instance makes the next getInstance return a fresh, empty cache.
		instance = null;
	}
}
