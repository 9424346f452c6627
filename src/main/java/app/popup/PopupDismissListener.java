/*
 * No-op implementation of every PopupListener callback, so a subclass overrides only the popup
 * events it needs. The one method with a result, onBackPressed, returns false, leaving back
 * presses unhandled by this listener.
 */
package app.popup;

import com.lxj.xpopup.core.BasePopupView;

public class PopupDismissListener implements PopupListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(BasePopupView popupView) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onBackPressed(BasePopupView popupView) {
        // False reports that this listener did not consume the back press.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onShow(BasePopupView popupView) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScroll(BasePopupView popupView, int position, float positionOffset, boolean isRightDir) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHide(BasePopupView popupView) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageChange(BasePopupView popupView, int position) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDismiss(BasePopupView popupView) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBeforeShow(BasePopupView popupView) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAfterShow(BasePopupView popupView) {

    }
}
