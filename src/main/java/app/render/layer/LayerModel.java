/*
 * Defines the contract every layer follows: update loads or releases by time, applyFrame builds
 * the matrix read through getMatrix, draw renders, and release tears down.
 */
package app.render.layer;

import java.util.concurrent.Semaphore;

import app.gl5.DrawContext;

public interface LayerModel {
    void update(long vTime, Semaphore semaphore);

    /**
     * 绘制之前最后统一一次应用transform，子类不要直接应用transform以防影响到组合模型
     */
    void applyFrame(long vTime);

    /**
     * @return 最终的组合矩阵
     */
    float[] getMatrix();

    void draw(DrawContext drawContext, long vTime, Semaphore semaphore);

    void release();

    void initRes(long vTime, Semaphore semaphore);

    void releaseRes(long vTime);

    // 0 纹理图层, 1 3D模型图层；与当前光照标记按位与
    int getKind();
}
