package model3d;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import app.gl5.DrawContext;

/**
 * A 3D model as triangle meshes keyed by the texture slot each is drawn with (the keys of a model
 * layer's layerTexMap).
 */
public abstract class Model3D {
    protected final Map<String, Mesh> meshes = new LinkedHashMap<>();

    /** Reads the model's data. */
    public abstract void load();

    /** Turns the data read into the meshes that draw uses. */
    public abstract void apply();

    /**
     * Draws the part of the given texture slot with the context's current program and texture; a
     * slot the model lacks draws nothing.
     */
    public void draw(DrawContext drawContext, String slot) {
        Mesh mesh = meshes.get(slot);
        if (mesh == null) {
            return;
        }
        drawContext.setPositions(mesh.positions, 3);
        drawContext.setNormals(mesh.normals, 3);
        drawContext.setTexCoords(mesh.texCoords, 2);
        drawContext.drawElementsInt(mesh.indices, mesh.indexCount);
    }

    protected static final class Mesh {
        final FloatBuffer positions;
        final FloatBuffer normals;
        final FloatBuffer texCoords;
        final IntBuffer indices;
        final int indexCount;

        Mesh(FloatBuffer positions, FloatBuffer normals, FloatBuffer texCoords, IntBuffer indices, int indexCount) {
            this.positions = positions;
            this.normals = normals;
            this.texCoords = texCoords;
            this.indices = indices;
            this.indexCount = indexCount;
        }
    }
}
