package com.dranonix.art.generator.detect.body.multi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Decodes the several people of one multi-person pose-net run. The outputs are, by index, the part
 * heat maps [1][h][w][17] (logits), the part offsets [1][h][w][34] (17 y then 17 x, in input
 * pixels), and the forward and backward displacements [1][h][w][32] along the 16 edges of the
 * skeleton (16 y then 16 x).
 *
 * Each local maximum of a heat map that scores at least SCORE_THRESHOLD seeds a person, strongest
 * first; a seed lying within NMS_RADIUS of the same part of a person already found is dropped. From
 * its seed a person's other parts are reached edge by edge through the displacements, backwards to
 * the nose and then forwards to the limbs. A person scores the mean of its part scores, counting
 * only parts that no earlier person holds nearby.
 *
 * Each result map holds "score" (Float) and "keypoints": part ordinal to a map of "x", "y" (as
 * fractions of the input size) and "score" (Floats).
 */
public class MultiDecodePose {
    private static final int NUM_KEYPOINTS = PosenetMulti4j.BodyPart.values().length;
    private static final float SCORE_THRESHOLD = 0.5f;
    private static final int LOCAL_MAXIMUM_RADIUS = 1;
    private static final float NMS_RADIUS = 20f;
    private static final int MAX_DETECTIONS = 5;

    /** The skeleton's edges, parent to child, by part ordinal. */
    private static final int[][] EDGES = {
            {0, 1}, {1, 3}, {0, 2}, {2, 4},
            {0, 5}, {5, 7}, {7, 9}, {5, 11}, {11, 13}, {13, 15},
            {0, 6}, {6, 8}, {8, 10}, {6, 12}, {12, 14}, {14, 16}
    };

    private float[][][] heatmaps;
    private float[][][] offsets;
    private float[][][] displacementsFwd;
    private float[][][] displacementsBwd;
    private int height;
    private int width;
    private float strideY;
    private float strideX;
    private float inputHeight;
    private float inputWidth;

    public List<Map<String, Object>> decodePose(Map<Integer, Object> outputMap) {
        heatmaps = ((float[][][][]) outputMap.get(0))[0];
        offsets = ((float[][][][]) outputMap.get(1))[0];
        displacementsFwd = ((float[][][][]) outputMap.get(2))[0];
        displacementsBwd = ((float[][][][]) outputMap.get(3))[0];
        height = heatmaps.length;
        width = heatmaps[0].length;
        inputHeight = PosenetMulti4j.INPUT_HEIGHT;
        inputWidth = PosenetMulti4j.INPUT_WIDTH;
        strideY = height > 1 ? (inputHeight - 1) / (height - 1) : inputHeight;
        strideX = width > 1 ? (inputWidth - 1) / (width - 1) : inputWidth;

        List<float[][]> poses = new ArrayList<>();
        List<Map<String, Object>> results = new ArrayList<>();
        PriorityQueue<float[]> seeds = buildSeeds();
        while (!seeds.isEmpty() && poses.size() < MAX_DETECTIONS) {
            float[] seed = seeds.poll();
            int part = (int) seed[1];
            int y = (int) seed[2];
            int x = (int) seed[3];
            float[] seedPoint = {y * strideY + offsets[y][x][part], x * strideX + offsets[y][x][part + NUM_KEYPOINTS]};
            if (nearExisting(poses, part, seedPoint)) {
                continue;
            }
            float[][] pose = decodeFrom(part, seed[0], seedPoint);
            float score = 0f;
            for (int k = 0; k < NUM_KEYPOINTS; k++) {
                if (!nearExisting(poses, k, pose[k])) {
                    score += pose[k][2];
                }
            }
            poses.add(pose);
            results.add(toResult(pose, score / NUM_KEYPOINTS));
        }
        return results;
    }

    /** The heat-map cells that score at least the threshold and no less than their neighbours. */
    private PriorityQueue<float[]> buildSeeds() {
        PriorityQueue<float[]> queue = new PriorityQueue<>((a, b) -> Float.compare(b[0], a[0]));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < NUM_KEYPOINTS; k++) {
                    float score = sigmoid(heatmaps[y][x][k]);
                    if (score >= SCORE_THRESHOLD && isLocalMaximum(k, y, x, heatmaps[y][x][k])) {
                        queue.add(new float[]{score, k, y, x});
                    }
                }
            }
        }
        return queue;
    }

    private boolean isLocalMaximum(int part, int y, int x, float value) {
        for (int yy = Math.max(y - LOCAL_MAXIMUM_RADIUS, 0); yy <= Math.min(y + LOCAL_MAXIMUM_RADIUS, height - 1); yy++) {
            for (int xx = Math.max(x - LOCAL_MAXIMUM_RADIUS, 0); xx <= Math.min(x + LOCAL_MAXIMUM_RADIUS, width - 1); xx++) {
                if (heatmaps[yy][xx][part] > value) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean nearExisting(List<float[][]> poses, int part, float[] point) {
        for (float[][] pose : poses) {
            float dy = pose[part][0] - point[0];
            float dx = pose[part][1] - point[1];
            if (dy * dy + dx * dx <= NMS_RADIUS * NMS_RADIUS) {
                return true;
            }
        }
        return false;
    }

    /** Each part as {y, x, score} in input pixels, reached from the seed along the edges. */
    private float[][] decodeFrom(int seedPart, float seedScore, float[] seedPoint) {
        float[][] pose = new float[NUM_KEYPOINTS][];
        pose[seedPart] = new float[]{seedPoint[0], seedPoint[1], seedScore};
        for (int e = EDGES.length - 1; e >= 0; e--) {
            int parent = EDGES[e][0];
            int child = EDGES[e][1];
            if (pose[child] != null && pose[parent] == null) {
                pose[parent] = traverse(e, pose[child], parent, displacementsBwd);
            }
        }
        for (int e = 0; e < EDGES.length; e++) {
            int parent = EDGES[e][0];
            int child = EDGES[e][1];
            if (pose[parent] != null && pose[child] == null) {
                pose[child] = traverse(e, pose[parent], child, displacementsFwd);
            }
        }
        return pose;
    }

    private float[] traverse(int edge, float[] source, int targetPart, float[][][] displacements) {
        int sy = cell(source[0], strideY, height);
        int sx = cell(source[1], strideX, width);
        float dy = displacements[sy][sx][edge];
        float dx = displacements[sy][sx][edge + EDGES.length];
        int ty = cell(source[0] + dy, strideY, height);
        int tx = cell(source[1] + dx, strideX, width);
        float y = ty * strideY + offsets[ty][tx][targetPart];
        float x = tx * strideX + offsets[ty][tx][targetPart + NUM_KEYPOINTS];
        return new float[]{y, x, sigmoid(heatmaps[ty][tx][targetPart])};
    }

    private static int cell(float value, float stride, int size) {
        int index = Math.round(value / stride);
        return Math.max(0, Math.min(size - 1, index));
    }

    private Map<String, Object> toResult(float[][] pose, float score) {
        HashMap<Integer, Map<String, Object>> keypoints = new HashMap<>();
        for (int k = 0; k < NUM_KEYPOINTS; k++) {
            Map<String, Object> point = new HashMap<>();
            point.put("x", pose[k][1] / inputWidth);
            point.put("y", pose[k][0] / inputHeight);
            point.put("score", pose[k][2]);
            keypoints.put(k, point);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("score", score);
        result.put("keypoints", keypoints);
        return result;
    }

    private static float sigmoid(float x) {
        return 1.0f / ((float) Math.exp(-x) + 1.0f);
    }
}
