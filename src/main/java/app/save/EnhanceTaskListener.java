/*
 * Tracks one enhancement task and reports its outcome through EnhanceCallback. The constructor
 * subscribes to EventBus. downloadHdIfNeeded either starts enhancement through EnhanceTaskHelper
 * or reports an already successful task. EnhanceTask events for the same poll object are mapped to
 * ready, failed or retry. Each notify path unregisters before calling the listener, so no further
 * events arrive after a result.
 */
package app.save;

import com.dranonix.art.generator.bean.AiEnhanceTaskData;
import com.dranonix.art.generator.bean.IEnhancePoll;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.helper.EnhanceTaskHelper;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;

import event.EnhanceTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnhanceTaskListener {

  /**
   * State codes compared with getEnhanceState; any other value matches no branch.
   */
  private static final int ENHANCE_STATE_WAIT = 0;

  private static final int ENHANCE_STATE_SUCCESS = 5;

  private static final int ENHANCE_STATE_FAIL = 6;

  private IEnhancePoll enhancePoll;

  private int downloadType;

  private EnhanceCallback listener;

  /**
   * Registration happens here, so an instance that never reaches a result stays subscribed until
   * unregister is called.
   */
  public EnhanceTaskListener(IEnhancePoll poll, int downloadType) {
    this.enhancePoll = poll;
    this.downloadType = downloadType;
    EventBus.getDefault().register(this);
  }

  private void notifyReady() {
    // Unregistering happens even when no listener is set.
    unregister();
    if (null != listener) {
      listener.onReady();
    }
  }

  private void notifyFailed() {
    unregister();
    if (null != listener) {
      listener.onFailed();
    }
  }

  private void notifyRetry() {
    unregister();
    if (null != listener) {
      listener.onRetry();
    }
  }

  public void unregister() {
    EventBus.getDefault().unregister(this);
  }

  public void setListener(EnhanceCallback listener) {
    this.listener = listener;
  }

  public void downloadHdIfNeeded(Runnable failListener) {
    if (null == enhancePoll) {
      return;
    }
    // failListener runs for every state except success, including wait and fail just before
    // enhancement is restarted below.
    if (enhancePoll.getEnhanceState() != ENHANCE_STATE_SUCCESS) {
      if (null != failListener) {
        failListener.run();
      }
    }
    if (enhancePoll.getEnhanceState() == ENHANCE_STATE_WAIT
        || enhancePoll.getEnhanceState() == ENHANCE_STATE_FAIL) {
      // Only these three types start enhancement; the draft and the image bean get downloadHdState
      // set to 1 before the helper call, and any other type does nothing.
      if (enhancePoll instanceof AiDreamDraft) {
        ((AiDreamDraft) enhancePoll).downloadHdState = 1;
        EnhanceTaskHelper.enhanceDraft((AiDreamDraft) enhancePoll, downloadType, null);
        return;
      } else if (enhancePoll instanceof AiProfileProject.ImageBean) {
        ((AiProfileProject.ImageBean) enhancePoll).downloadHdState = 1;
        EnhanceTaskHelper.enhanceBean((AiProfileProject.ImageBean) enhancePoll, downloadType, null);
        return;
      } else if (enhancePoll instanceof AiEnhanceTaskData) {
        EnhanceTaskHelper.enhanceTask((AiEnhanceTaskData) enhancePoll, null);
        return;
      }
    } else if (enhancePoll.getEnhanceState() == ENHANCE_STATE_SUCCESS) {
      notifyReady();
      return;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveEnhanceTaskEvent(EnhanceTask event) {
    if (null == event) {
      return;
    }
    // Identity comparison: events for other poll objects are ignored.
    if (event.poll != enhancePoll) {
      return;
    }
    // A waiting state triggers a retry only when the notice manager allows it; otherwise the event
    // is ignored and the subscription stays.
    if (enhancePoll.getEnhanceState() == ENHANCE_STATE_WAIT
        && ProvisionalNoticeManager.getInstance().shouldShowPicEnhanceNotice()) {
      notifyRetry();
    } else if (enhancePoll.getEnhanceState() == ENHANCE_STATE_SUCCESS) {
      notifyReady();
    } else if (enhancePoll.getEnhanceState() == ENHANCE_STATE_FAIL) {
      notifyFailed();
    }
  }

  public interface EnhanceCallback {

    void onReady();

    void onFailed();

    void onRetry();
  }
}
