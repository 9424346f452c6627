/*
 * Callbacks for show, hide and dismiss events; implementers must provide all three.
 */
package app.listener2;

public interface ShowListener {
    /**
     * 展示时监听
     */
    void onShow();

    /**
     * 隐藏时监听
     */
    void onHide();

    /**
     * 销毁时监听
     */
    void onDismiss();
}
