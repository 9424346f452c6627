/*
 * Converts face landmark arrays, stored as interleaved x, y floats, between point layouts.
 * convert106to280 copies 106 points and then appends the rest by sampling Catmull-Rom curves
 * through them, taking midpoints and repeating two points. convert106to72 and convert240to280
 * remap points by index tables. convert106toVNN278 builds the 280 layout in a shared static
 * buffer, reorders its first 104 points and copies the rest. That path also fills a lazily built
 * inverse table, so the method is synchronized.
 */
package com.dranonix.art.generator.detect.landmark106;

import android.graphics.PointF;

public class FaceUtils {

    /**
     * For output point 106 + i, the source point index in the 240-point layout; convert240to280
     * reads the first 134 entries.
     */
    static int[] mapArr240to280 =
            {150, 151, 152, 153, 154, 155, 156, 162, 161, 160, 159, 158, 157,
                    169, 168, 167, 166, 165, 164, 163, 170, 171, 172, 173, 174, 175,
                    117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 116, 115, 114, 113, 112, 111, 110, 109, 108, 107, 106, 138, 149, 148, 147, 146, 145, 144, 143, 142, 141, 140, 139, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137,
                    176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192,
                    239, 238, 237, 236, 235, 234, 233, 232, 231, 230, 229, 228, 227, 226, 225, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203, 204, 205, 206, 207, 208, 209, 224, 223, 222, 221, 220, 219, 218, 217, 216, 215, 214, 213, 212, 211, 210};
    /**
     * Scratch buffer of 280 points, written here only by the synchronized convert106toVNN278.
     */
    static float[] tmp280_106to278 = new float[280 * 2];

    /**
     * Needs at least 212 floats in src106 and 560 in dst280. Every added point goes to the next
     * slot, so the order of the calls below fixes each point's index.
     */
    public static void convert106to280(float[] src106, float[] dst280) {

        // A one-element array lets the lambda advance the write slot, because captured locals must
        // be effectively final.
        int[] pos = {106};

        System.arraycopy(src106, 0, dst280, 0, 106 * 2);

        // Reads dst280 rather than src106, so later steps can reuse appended points, as the second
        // addbias call does with slots 224 and 208.
        ActionPoint get = idx -> new PointF(dst280[idx * 2], dst280[idx * 2 + 1]);

        ActionAdd add = p -> {
            int i = pos[0];
            dst280[i * 2] = p.x;
            dst280[i * 2 + 1] = p.y;
            pos[0] = i + 1;
        };

        // Seven points from 33 to 37, two thirds of a segment apart. Step 2 lands 1.333 segments
        // in, which is t = 1/3 on 34 to 35, and step 3 lands at that segment's end. Repeating 33
        // or 37 supplies the outer neighbour that each end lacks.
        add.run(get.get(33));
        add.run(curve(get.get(33), get.get(33), get.get(34), get.get(35), 2f / 3));
        add.run(curve(get.get(33), get.get(34), get.get(35), get.get(36), 1f / 3));
        add.run(curve(get.get(33), get.get(34), get.get(35), get.get(36), 3f / 3));
        add.run(curve(get.get(34), get.get(35), get.get(36), get.get(37), 2f / 3));
        add.run(curve(get.get(35), get.get(36), get.get(37), get.get(37), 1f / 3));
        add.run(curve(get.get(35), get.get(36), get.get(37), get.get(37), 3f / 3));

        // Runs from 67 back through 64 and stops before 33, which already sits in slot 106.
        add.run(get.get(67));
        add.run(curve(get.get(67), get.get(67), get.get(66), get.get(65), 2f / 3));
        add.run(curve(get.get(67), get.get(66), get.get(65), get.get(64), 1f / 3));
        add.run(curve(get.get(67), get.get(66), get.get(65), get.get(64), 3f / 3));
        add.run(curve(get.get(66), get.get(65), get.get(64), get.get(33), 2f / 3));
        add.run(curve(get.get(65), get.get(64), get.get(33), get.get(33), 1f / 3));

        add.run(get.get(38));
        add.run(curve(get.get(38), get.get(38), get.get(39), get.get(40), 2f / 3));
        add.run(curve(get.get(38), get.get(39), get.get(40), get.get(41), 1f / 3));
        add.run(curve(get.get(38), get.get(39), get.get(40), get.get(41), 3f / 3));
        add.run(curve(get.get(39), get.get(40), get.get(41), get.get(42), 2f / 3));
        add.run(curve(get.get(40), get.get(41), get.get(42), get.get(42), 1f / 3));
        add.run(curve(get.get(40), get.get(41), get.get(42), get.get(42), 3f / 3));

        // Continues from 42 without adding 42 again, and ends on 68 at t = 1.
        add.run(curve(get.get(42), get.get(42), get.get(71), get.get(70), 2f / 3));
        add.run(curve(get.get(42), get.get(71), get.get(70), get.get(69), 1f / 3));
        add.run(curve(get.get(42), get.get(71), get.get(70), get.get(69), 3f / 3));
        add.run(curve(get.get(71), get.get(70), get.get(69), get.get(68), 2f / 3));
        add.run(curve(get.get(70), get.get(69), get.get(68), get.get(68), 1f / 3));
        add.run(curve(get.get(70), get.get(69), get.get(68), get.get(68), 3f / 3));


        // At this point pos is 132 (106 + 7 + 6 + 7 + 6), which is the first slot passed to
        // addLinear.
        ActionAddLinear addLinear = new LinearActionAdapter(get, add);

        addLinear.add(132, 153,
                new int[]{52, 53, 72, 54, 55, 56, 73, 57, 52},
                new int[]{52, 52, 53, 72, 55, 55, 56, 73, 57},
                new int[]{53, 72, 54, 55, 55, 73, 57, 52, 52},
                4, 11);

        addLinear.add(154, 175,
                new int[]{58, 59, 75, 60, 61, 62, 76, 63, 58},
                new int[]{58, 58, 59, 75, 61, 61, 62, 76, 63},
                new int[]{59, 75, 60, 61, 61, 76, 63, 58, 58},
                4, 11);

        addLinear.add(176, 182,
                new int[]{84, 85, 86},
                new int[]{84, 84, 85},
                new int[]{85, 86, 86},
                2, 6);
        // These three points fill the gap between the ranges 176..182 and 186..191 named in the
        // calls around them.
        add.run(MathUtil.mix2(get.get(86), get.get(87), 1f / 2));
        add.run(get.get(87));
        add.run(MathUtil.mix2(get.get(87), get.get(88), 1f / 2));

        addLinear.add(186, 191,
                new int[]{88, 89, 90},
                new int[]{88, 88, 89},
                new int[]{89, 90, 90},
                2, 6);
        addLinear.add(192, 207,
                new int[]{90, 91, 92, 93, 94, 95, 84},
                new int[]{90, 90, 91, 92, 93, 94, 95},
                new int[]{91, 92, 93, 94, 95, 84, 84},
                6, 16);
        addLinear.addbias(208, 224,
                new int[]{96, 97, 98, 99, 100},
                new int[]{84, 96, 97, 98, 99},
                new int[]{97, 98, 99, 100, 90},
                4, 18, 4);
        addLinear.addbias(225, 239,
                new int[]{224, 101, 102, 103, 208},
                new int[]{224, 224, 101, 102, 103},
                new int[]{101, 102, 103, 208, 208},
                4, 16, 4);

        // Slots 240 to 279 repeat points 104 and 105, twenty times each, which is the same tail
        // that convert240to280 writes.
        for (int i = 240; i <= 259; i++) {
            add.run(get.get(104));
        }

        for (int i = 260; i <= 279; i++) {
            add.run(get.get(105));
        }

    }

    /**
     * Holds one source index for each of the 72 output points, so dst may hold at most 144 floats.
     */
    static final int[] landmarks106to72 = new int[]{0, 3, 6, 9, 12, 14, 16, 18, 20, 23, 26, 29, 32, 52, 53,
            72, 54, 55, 56, 73, 57, 104,
            33, 34, 35, 36, 67, 66, 65, 64, 58, 59, 75, 60, 61, 62, 76,
            63, 105, 68, 39, 40, 41, 42, 71, 70, 69, 78, 78, 80, 82, 48, 50, 83, 81, 79, 79, 46, 84, 85, 87, 89, 90, 91, 93, 95, 97, 98, 99, 101, 102, 103};

    /**
     * Maps 106-point landmarks to the 72-point layout; points 48 and 55 become
     * the midpoints of their neighbours.
     */
    public static void convert106to72(float[] src, float[] dst) {

        for (int i = 0; i < dst.length; i += 2) {
            dst[i] = src[landmarks106to72[i / 2] * 2];
            dst[i + 1] = src[landmarks106to72[i / 2] * 2 + 1];
        }

        // For example, point 48 becomes the average of source points 78 and 80, the table entries
        // at 47 and 49.
        dst[48 * 2] = (dst[47 * 2] + dst[49 * 2]) / 2;
        dst[48 * 2 + 1] = (dst[47 * 2 + 1] + dst[49 * 2 + 1]) / 2;

        dst[55 * 2] = (dst[54 * 2] + dst[56 * 2]) / 2;
        dst[55 * 2 + 1] = (dst[54 * 2 + 1] + dst[56 * 2 + 1]) / 2;

    }

    /**
     * Synchronized because it fills the static tmp280 buffer and may build the inverse table on
     * first use.
     */
    public static synchronized void convert106toVNN278(float[] src, float[] dst) {

        convert106to280(src, tmp280_106to278);

        // The first 104 entries of idxArr106to278 are a permutation of 0..103, so every inverse
        // slot gets filled.
        if (inverseIdxArr106to278 == null) {
            inverseIdxArr106to278 = new int[104];
            for (int i = 0; i < 104; i++) {
                inverseIdxArr106to278[idxArr106to278[i]] = i;
            }
        }
        // Output point i takes the 280-layout slot whose table entry is i; entry 38 is 42, so
        // output point 42 comes from slot 38.
        for (int i = 0; i < 104; i++) {
            int idx = inverseIdxArr106to278[i];
            dst[i * 2] = tmp280_106to278[idx * 2];
            dst[i * 2 + 1] = tmp280_106to278[idx * 2 + 1];
        }

        // Slots 106 to 279 become dst points 104 to 277, so dst needs 556 floats; tmp slots 104
        // and 105 reach dst only through their repeats.
        System.arraycopy(tmp280_106to278, 212, dst, 208, 174 * 2);
    }

    /**
     * Only the first 104 of its 106 entries are read.
     */
    static int[] idxArr106to278 = new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32,
            33, 34, 35, 36, 37,
            42, 43, 44, 45, 46, 51, 52, 53, 54, 58, 59, 60, 61, 62, 66, 67, 69,
            70, 71, 73, 74, 75, 77, 78, 79, 81, 41, 40, 39, 38, 50, 49, 48, 47,
            68, 72, 102, 76, 80, 103, 55, 65, 56, 64, 57,
            63, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
            96, 97, 98,
            99, 100, 101, 102, 103};

    static int[] inverseIdxArr106to278 = null;


    /**
     * Needs src of at least 480 floats and dst of at least 560.
     */
    public static void convert240to280(float[] src, float[] dst) {

        System.arraycopy(src, 0, dst, 0, 106 * 2);

        for (int i = 0; i < 240 - 106; i++) {
            dst[2 * (i + 106)] = src[2 * mapArr240to280[i]];
            dst[2 * (i + 106) + 1] = src[2 * mapArr240to280[i] + 1];
        }

        for (int i = 240; i < 260; i++) {
            dst[2 * i] = src[104 * 2];
            dst[2 * i + 1] = src[104 * 2 + 1];
        }

        for (int i = 260; i < 280; i++) {
            dst[2 * i] = src[105 * 2];
            dst[2 * i + 1] = src[105 * 2 + 1];
        }

    }

    /**
     * spl is the raw curve parameter, not a fraction of arc length, and the tension is fixed at
     * 0.5.
     */
    private static PointF curve(PointF p0, PointF p1, PointF p2, PointF p3, float spl) {
        return CatmullromCurve2.pointWithP0T(p0, p1, p2, p3, 0.5f, spl);
    }

    // Adds curve points for indices beg..end; the curve parameter starts at num4 / num2,
    // grows by num1 / num2 per point and moves to the next segment once it passes 1.
    public static void addCurveSegments(
            ActionPoint get
            , ActionAdd add
            , int beg, int end,
            int[] idx1, int[] idx2, int[] idx3,
            int num1, int num2, int num4
    ) {

        // j is the parameter in units of 1/num2 and k is the segment. With num1 = 2, num2 = 6 and
        // num4 = 0, segment 0 gets t = 0, 1/3, 2/3 and 1 (j = 6 is not above num2), then segment 1
        // starts at 1/3. Because idx1[k + 1] and idx3[k + 1] are read, the arrays must reach past
        // the last k.
        for (int i = beg, j = num4, k = 0; i <= end; i++) {

            // idx1 gives the two segment ends, idx2 the control point before them and idx3 the one
            // after.
            add.run(curve(
                    get.get(idx2[k]),
                    get.get(idx1[k]),
                    get.get(idx1[k + 1]),
                    get.get(idx3[k + 1]),
                    j / (float) num2)
            );
            j += num1;

            if (j > num2) {
                j -= num2;
                k++;
            }
        }
    }


    /**
     * Single-method interfaces, so convert106to280 can supply ActionPoint and ActionAdd as
     * lambdas.
     */
    interface ActionPoint {
        PointF get(int i);
    }

    interface ActionAdd {
        void run(PointF p);
    }

    interface ActionAddLinear {
        void add(int beg, int end, int[] idx1, int[] idx2, int[] idx3, int num1, int num2);

        void addbias(int beg, int end, int[] idx1, int[] idx2, int[] idx3, int num1, int num2, int bias);
    }

}
