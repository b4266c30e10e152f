package com.peldatix.android.opengl.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads Wavefront OBJ text (v, vt and f lines) into a ModelData3D. A face with more than three
 * corners is split into triangles around its first corner.
 */
public class ObjImporter
{
    /**
     * Every distinct pair of position and texture coordinate becomes one vertex, so tex holds one
     * (u, v) pair per vertex. A corner without texture coordinate gets (0, 0).
     */
    public static ModelData3D importObj(InputStream in) throws IOException
    {
        return read(in, true);
    }

    /**
     * For the ball's parts, which need no texture: every OBJ position becomes one vertex, shared
     * by all faces that use it.
     */
    public static ModelData3D importObjBall(InputStream in) throws IOException
    {
        return read(in, false);
    }

    private static ModelData3D read(InputStream in, boolean textured) throws IOException
    {
        List<String[]> positions = new ArrayList<String[]>();
        List<String[]> texels = new ArrayList<String[]>();
        // corner key ("v/vt", or "v" alone) -> index of its vertex, in the order of first use
        Map<String, Short> corners = new LinkedHashMap<String, Short>();
        List<Short> indices = new ArrayList<Short>();

        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine())
        {
            String[] parts = line.trim().split("\\s+");
            if (parts[0].equals("v"))
                positions.add(parts);
            else if (parts[0].equals("vt"))
                texels.add(parts);
            else if (parts[0].equals("f"))
            {
                for (int i = 2; i + 1 < parts.length; i++)
                {
                    for (String corner : new String[] { parts[1], parts[i], parts[i + 1] })
                    {
                        String[] ids = corner.split("/");
                        String key = textured && ids.length > 1 ? ids[0] + "/" + ids[1] : ids[0];
                        if (!corners.containsKey(key))
                            corners.put(key, (short) corners.size());
                        indices.add(corners.get(key));
                    }
                }
            }
        }
        reader.close();

        ModelData3D model = new ModelData3D();
        model.vertices = new float[corners.size() * 3];
        model.tex = new float[corners.size() * 2];
        int n = 0;
        for (String key : corners.keySet())
        {
            String[] ids = key.split("/");
            String[] position = positions.get(Integer.parseInt(ids[0]) - 1);
            for (int k = 0; k < 3; k++)
                model.vertices[n * 3 + k] = Float.parseFloat(position[k + 1]);
            if (ids.length > 1 && !ids[1].isEmpty())
            {
                String[] texel = texels.get(Integer.parseInt(ids[1]) - 1);
                model.tex[n * 2] = Float.parseFloat(texel[1]);
                // OBJ counts v from the bottom of the image, OpenGL's bitmaps from the top
                model.tex[n * 2 + 1] = 1f - Float.parseFloat(texel[2]);
            }
            n++;
        }
        model.indices = new short[indices.size()];
        for (int i = 0; i < model.indices.length; i++)
            model.indices[i] = indices.get(i);
        // the models hand this to glDrawElements as the number of indices
        model.vertexCount = model.indices.length;
        return model;
    }
}
