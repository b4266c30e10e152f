package com.peldatix.android.opengl.utils;

/**
 * Stores VERTEX and TEXTEL data of special 3D models.
 *
 */
public class ModelData3D
{
	/**
	 * Plain geometry container; the fields are public and set directly by the code that builds a
	 * model.
	 */
	public float[] vertices;	
	public float[] tex;	
	public short[] indices;
	public int vertexCount;
}
