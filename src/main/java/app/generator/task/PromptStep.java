/*
 * Gates the pipeline on a rewarded ad. Tasks on channel 1 that are not lineart stage-2 tasks must
 * watch an ad, shown on the main thread, before they are forwarded. All other data, including data
 * that is not TaskData, is forwarded directly.
 */
package app.generator.task;

import android.app.Activity;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.helper.RewardAdHelper2;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ThreadUtils;

public class PromptStep<T> extends BaseTaskHandler<T> {
    @Override
    public void accept(T data) {
        boolean outidaFeature = false;
        int taskChannel = 0;
        if (data instanceof TaskData) {
            TaskData taskData = (TaskData) data;
            taskChannel = taskData.getTaskChannel();

            if (taskData.isLineartAllTaskStage2()) {
                outidaFeature = true;
            }
        }

        // 免费通道(1)需要看广告
        boolean canShowFreeAd = !outidaFeature && taskChannel == 1;
        if (canShowFreeAd) {
            ThreadUtils.postToMainThread(() -> showRewardAd(data));
        } else {
            forwardToNext(data);
        }
    }

    /**
     * Runs on the main thread. If no ad can be shown it reports NO_AD_FOR_FREE_CHANNEL; if the
     * current activity is missing, destroyed or finishing it reports
     * LOAD_AD_FAIL_FOR_FREE_CHANNEL.
     */
    private void showRewardAd(T data) {

        if (!com.dranonix.art.generator.helper.RewardAdHelper2.canShowRewardAd()) {
            notifyStatus(TaskErrorCode.NO_AD_FOR_FREE_CHANNEL);
            return;
        }
        final Activity activity = App.currentActivity;
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            notifyStatus(TaskErrorCode.LOAD_AD_FAIL_FOR_FREE_CHANNEL);
            return;
        }
        RewardAdHelper2.showRewardAd(App.currentActivity, () -> {
            // After the reward, forwarding moves back to a background thread, so later steps do
            // not run on the main thread.
            ThreadUtils.runOnBackground(() -> proceedStep(data));
        }, () -> {
            // 广告加载失败
            notifyStatus(TaskErrorCode.LOAD_AD_FAIL_FOR_FREE_CHANNEL);
        });
    }

    private void proceedStep(T data) {
        forwardToNext(data);
    }
}
