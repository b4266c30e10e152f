package com.peldatix.android.opengl.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Builds the direct buffers in native byte order that OpenGL ES reads vertices, texture
 * coordinates and indices from.
 */
public class BufferGenerator
{
    /**
     * @param values the floats to hand to OpenGL
     * @return a direct buffer holding the values, positioned at 0
     */
    public static FloatBuffer makeFloatBuffer(float[] values)
    {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * @param values the shorts to hand to OpenGL
     * @return a direct buffer holding the values, positioned at 0
     */
    public static ShortBuffer makeShortBuffer(short[] values)
    {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
