/*
 * Each tick queries the state of the activity's current taskId unless an earlier query is still
 * pending, using the activity's polling flag as that guard. A successful reply refreshes the queue
 * text, and a stage of -1 also cancels the activity's timer. Any failed reply runs
 * networkErrorAction, which leaves the screen.
 */
package com.dranonix.art.generator.activity;

import android.os.CountDownTimer;

import app.api.ApiRequests;
import com.dranonix.art.generator.utils.ToastUtils;

/**
 * Polls the dream state of activity.taskId on every tick and updates the queue info; the result
 * itself arrives through ProjectItem (posted by DraftPostProcessor).
 */
class PollTimer extends CountDownTimer {
    final AIDreamLoadingActivity activity;
   PollTimer(AIDreamLoadingActivity activity, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
       this.activity = activity;
   }

   @Override
   public void onTick(long millisUntilFinished) {
       // Skips this tick while the previous query has not answered.
       if (this.activity.polling) {
          return;
       }

       this.activity.polling = true;
       ToastUtils.cancel();
       ApiRequests.queryDreamState(this.activity.taskId, (response, base) -> this.activity.runOnUiThread(() -> {
          if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
             boolean success = false;
             // The flag is cleared only while the activity is alive; a finishing activity keeps it
             // set, so no further queries are sent.
             this.activity.polling = false;
             if (base != null && response != null && base.isSuccessful()) {
                success = true;
                // Stage -1 stops further ticks, but the queue text is still refreshed from this
                // reply.
                if (response.stage == -1) {
                    this.activity.pollTimer.cancel();
                }

                this.activity.showQueuePosition(response.pos, response.sec);
             }

             if (!success) {
                this.activity.networkErrorAction.run();
             }

          }
       }));
    }

    @Override
    public void onFinish() {
    }
}
