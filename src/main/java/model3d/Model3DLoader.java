/*
 * load reads every line into shared position, texture-coordinate and normal lists, and sends each
 * face to the MeshBuilder of the current material. Each builder reuses one index for a repeated
 * p/t/n reference and stores that vertex's data only once. apply turns the builders into the
 * direct buffers of meshes and then empties them, so it must follow load, and a second apply with
 * no load in between leaves no meshes. Any bad number, missing field or out-of-range index ends
 * load with no builders, which drops the whole model.
 */
package model3d;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A model read from a Wavefront OBJ file: positions are scaled by vertexScale, faces are split
 * into triangles, and each material ("usemtl") becomes the mesh of the texture slot of that name
 * (faces before any material go to the slot "default"). load reads the file, apply builds the
 * meshes; a file that cannot be read gives a model with no meshes.
 */
public class Model3DLoader extends Model3D {
    private static final String TAG = "Model3DLoader";

    private final String resName;
    private final String dir;
    private final float vertexScale;
    /**
     * Kept in insertion order, so meshes follow the order in which materials first appear; the
     * builders live only from load until apply.
     */
    private final Map<String, MeshBuilder> builders = new LinkedHashMap<>();

    public Model3DLoader(String resName, String dir, float vertexScale) {
        this.resName = resName;
        this.dir = dir;
        this.vertexScale = vertexScale;
    }

    @Override
    public void load() {
        // Clearing here stops a repeated load from adding to the last one's faces.
        builders.clear();
        List<float[]> positions = new ArrayList<>();
        List<float[]> texCoords = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        MeshBuilder current = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, resName)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A blank line trims and splits to [""], which falls to default and is ignored, as
                // are "#" comments and unknown keywords.
                String[] parts = line.trim().split("\\s+");
                switch (parts[0]) {
                    case "v":
                        // A "v" line with fewer than three numbers throws an index exception,
                        // which the catch below turns into an empty model.
                        positions.add(new float[]{Float.parseFloat(parts[1]) * vertexScale,
                                Float.parseFloat(parts[2]) * vertexScale, Float.parseFloat(parts[3]) * vertexScale});
                        break;
                    case "vt":
                        // OBJ puts v = 0 at the bottom of the image, GL textures from bitmaps at the top.
                        texCoords.add(new float[]{Float.parseFloat(parts[1]), 1f - Float.parseFloat(parts[2])});
                        break;
                    case "vn":
                        normals.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                        break;
                    case "usemtl":
                        // A "usemtl" with no name shares the "default" slot, and a repeated name
                        // adds to its existing builder.
                        current = builders.computeIfAbsent(parts.length > 1 ? parts[1] : "default", k -> new MeshBuilder());
                        break;
                    case "f":
                        if (current == null) {
                            current = builders.computeIfAbsent("default", k -> new MeshBuilder());
                        }
                        // Faces are split as a fan from their first vertex: "f 1 2 3 4" gives the
                        // triangles (1,2,3) and (1,3,4). "f 1 2" adds its vertices but no
                        // triangle.
                        int first = current.vertex(parts[1], positions, texCoords, normals);
                        int previous = current.vertex(parts[2], positions, texCoords, normals);
                        for (int i = 3; i < parts.length; i++) {
                            int next = current.vertex(parts[i], positions, texCoords, normals);
                            current.indices.add(first);
                            current.indices.add(previous);
                            current.indices.add(next);
                            previous = next;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot read model " + resName, e);
            builders.clear();
        }
    }

    @Override
    public void apply() {
        // Clearing first stops slots from an earlier apply from staying.
        meshes.clear();
        for (Map.Entry<String, MeshBuilder> entry : builders.entrySet()) {
            meshes.put(entry.getKey(), entry.getValue().build());
        }
        builders.clear();
    }

    private static final class MeshBuilder {
        /**
         * The keys are resolved "p/t/n" references, and the map's size always equals the number of
         * vertices stored.
         */
        private final Map<String, Integer> vertexIndexes = new HashMap<>();
        private final List<Float> positions = new ArrayList<>();
        private final List<Float> normals = new ArrayList<>();
        private final List<Float> texCoords = new ArrayList<>();
        final List<Integer> indices = new ArrayList<>();

        /** The index of the vertex "p/t/n" (1-based, negative from the end), added on first use. */
        int vertex(String ref, List<float[]> allPositions, List<float[]> allTexCoords, List<float[]> allNormals) {
            String[] idx = ref.split("/");
            boolean hasT = idx.length > 1 && !idx[1].isEmpty();
            boolean hasN = idx.length > 2 && !idx[2].isEmpty();
            int pi = resolve(idx[0], allPositions.size());
            int ti = hasT ? resolve(idx[1], allTexCoords.size()) : 0;
            int ni = hasN ? resolve(idx[2], allNormals.size()) : 0;
            // Resolved indexes let "1/1/1" and a negative reference to the same entries share one
            // vertex; an absent part leaves an empty field, so "0//" and "0/0/" stay distinct.
            String key = pi + "/" + (hasT ? String.valueOf(ti) : "") + "/" + (hasN ? String.valueOf(ni) : "");
            Integer known = vertexIndexes.get(key);
            if (known != null) {
                return known;
            }
            float[] p = allPositions.get(pi);
            // A missing texture coordinate becomes (0,0) and a missing normal becomes (0,0,1).
            float[] t = hasT ? allTexCoords.get(ti) : new float[]{0f, 0f};
            float[] n = hasN ? allNormals.get(ni) : new float[]{0f, 0f, 1f};
            for (float v : p) positions.add(v);
            for (float v : t) texCoords.add(v);
            for (float v : n) normals.add(v);
            // The new index is the count before insertion, so indexes run 0, 1, 2 in step with the
            // 3, 2 and 3 floats appended per vertex.
            int index = vertexIndexes.size();
            vertexIndexes.put(key, index);
            return index;
        }

        private static int resolve(String value, int count) {
            int i = Integer.parseInt(value);
            // With 10 entries, "1" gives 0 and "-1" gives 9; "0" gives -1, whose lookup throws and
            // empties the model.
            return i < 0 ? count + i : i - 1;
        }

        Mesh build() {
            // Four bytes per int in native byte order; the position is reset so readers start at
            // the first index.
            IntBuffer indexBuffer = ByteBuffer.allocateDirect(indices.size() * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
            for (int i : indices) indexBuffer.put(i);
            indexBuffer.position(0);
            return new Mesh(floats(positions), floats(normals), floats(texCoords), indexBuffer, indices.size());
        }

        private static FloatBuffer floats(List<Float> values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.size() * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            for (float v : values) buffer.put(v);
            buffer.position(0);
            return buffer;
        }
    }
}
