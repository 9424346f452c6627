package app.popup;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Lifecycle callbacks for a popup; every call receives the popup that raised it. Only
 * onBackPressed returns a value, true when the back press was handled.
 */
public interface PopupListener {

    /**
     * 弹窗创建回调
     *
     * @param popupView view
     */
    void onCreate(BasePopupView popupView);

    /**
     * 按下返回键回调
     *
     * @param popupView view
     * @return 是否已处理
     */
    boolean onBackPressed(BasePopupView popupView);

    /**
     * 弹窗显示回调
     *
     * @param popupView view
     */
    void onShow(BasePopupView popupView);

    /**
     * 弹窗偏移时回调
     *
     * @param popupView     view
     * @param scrollOffset  滑动偏移
     * @param offsetPercent 偏移百分比
     * @param isRightDir    滑动方向是否为右
     */
    void onScroll(BasePopupView popupView, int scrollOffset, float offsetPercent, boolean isRightDir);

    /**
     * 弹窗消失回调
     *
     * @param popupView view
     */
    void onDismiss(BasePopupView popupView);

    /**
     * 弹窗隐藏
     *
     * @param popupView view
     */
    void onHide(BasePopupView popupView);

    /**
     * 弹窗页面切换时回调
     *
     * @param popupView view
     * @param position  位置
     */
    void onPageChange(BasePopupView popupView, int position);

    /**
     * 显示前回调
     *
     * @param popupView view
     */
    void onBeforeShow(BasePopupView popupView);

    /**
     * 显示后回调
     *
     * @param popupView view
     */
    void onAfterShow(BasePopupView popupView);
}
