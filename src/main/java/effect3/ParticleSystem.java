/*
 * Keeps a capped list of particles. On each update it ages every particle by the progress value
 * and drops the expired ones, fills any free slots with randomly chosen new points, then moves
 * every particle to the nearest of the current points. The caller passes flattened x,y pairs to
 * update on each step. It then reads getPositions and getLives, which return arrays in the same
 * particle order.
 */
package effect3;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

// 粒子系统：记录每个粒子的位置和生命周期，生命周期逐次减少，到期移除；
// 新粒子从传入的点中随机补充，已有粒子位置更新为距离最近的点。
public class ParticleSystem {
    private int maxParticles = 10;
    private int maxLife = 5;
    private int minLife = 2;
    /**
     * update counts down getCurrent, while getLives reports getScale. These are separate values on
     * each holder.
     */
    private List<ScaleHolder> particles = new ArrayList<>();
    private Random random = new Random();

    private float distance(float x1, float y1, float x2, float y2) {
        float xdiff = x1 - x2;
        float ydiff = y1 - y2;
        return (float) Math.sqrt(xdiff * xdiff + ydiff * ydiff);
    }

    public float[] getPositions() {
        // The positions are interleaved x,y, two floats per particle, in the same order as
        // getLives.
        float[] pos = new float[particles.size() * 2];
        for (int i = 0; i < particles.size(); i++) {
            pos[i * 2] = particles.get(i).getOrigin().x;
            pos[i * 2 + 1] = particles.get(i).getOrigin().y;
        }
        return pos;
    }

    public float[] getLives() {
        float[] lives = new float[particles.size()];
        for (int i = 0; i < particles.size(); i++) {
            lives[i] = particles.get(i).getScale();
        }
        return lives;
    }

    /**
     * Sets the particle count limit and the life range.
     */
    public void setLimits(int maxParticles, int maxLife, int minLife) {
        // Nothing checks these values. maxLife must stay above minLife, because update passes
        // (maxLife - minLife) * 10 to Random.nextInt, which requires a positive bound.
        this.maxParticles = maxParticles;
        this.maxLife = maxLife;
        this.minLife = minLife;
    }

    public void update(float[] points, float progress) {
        List<ScaleHolder> outs = new ArrayList<>();
        for (ScaleHolder lp : particles) {
            System.out.println("lp.getCurrent()lp.getCurrent()lp.getCurrent() " + lp.getCurrent() + " " + progress);
            // A particle is dropped once its value reaches zero or below.
            lp.setCurrent(lp.getCurrent() - progress);
            if (lp.getCurrent() <= 0) {
                outs.add(lp);
            }
        }
        // Removal happens after the loop because removing from the list while iterating over it
        // would throw.
        particles.removeAll(outs);

        List<ScaleHolder> news = new ArrayList<>();
        for (int i = 0; i < points.length; i += 2) {
            // Pairs with either coordinate at zero or below are skipped. points must have even
            // length, or reading i + 1 goes past the end.
            if (points[i] > 0 && points[i + 1] > 0) {
                // With minLife 2 and maxLife 5, the life is (20 + nextInt(30)) / 10, which gives a
                // value from 2.0 to 4.9 in steps of 0.1. Coordinates are truncated to int.
                news.add(new ScaleHolder(new Point((int) points[i], (int) points[i + 1]), ((minLife * 10) + random.nextInt((maxLife - minLife) * 10)) / 10f));
            }
        }
        Collections.shuffle(news);

        int j = 0;
        // Only free slots are filled. For example, with maxParticles 10, 7 survivors and 5
        // candidates, 3 shuffled candidates are added.
        int size = Math.min(maxParticles - particles.size(), news.size());
        for (int i = 0; i < size; i++) {
            particles.add(news.get(j++));
        }

        // The new particles are moved as well, but they land on their own point at distance zero.
        // With no candidates, nearest stays m and the position does not change.
        for (ScaleHolder m : particles) {
            ScaleHolder nearest = m;
            float min = Float.MAX_VALUE;
            for (ScaleHolder mm : news) {
                float t = distance(mm.getOrigin().x, mm.getOrigin().y, m.getOrigin().x, m.getOrigin().y);
                if (min > t) {
                    min = t;
                    nearest = mm;
                }
            }
            m.getOrigin().set(nearest.getOrigin().x, nearest.getOrigin().y);
        }
    }

}
