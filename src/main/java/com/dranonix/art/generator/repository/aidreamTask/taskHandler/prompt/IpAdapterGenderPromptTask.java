/*
 * Chooses the female or male prompt, negative prompt and seed from the task's IP-Adapter extra
 * data, according to the detected gender. The chosen prompt is written both to the DreamStyleItem
 * and to PromptOutput, replacing what was there. Nothing changes unless the extra data is
 * IpAdapterExtraData with gender detection switched on, and the data is forwarded on every path.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import android.util.Log;

import gender.GenderResult;
import app.generator.task.BaseTaskHandler;

import com.dranonix.art.generator.bean.aidream.extra.DraftTaskExtraData;
import com.dranonix.art.generator.bean.aidream.extra.IpAdapterExtraData;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;

import java.util.List;
import java.util.Random;

public class IpAdapterGenderPromptTask extends BaseTaskHandler<TaskData> {
    @Override
    public void accept(TaskData taskData) {
        DraftTaskExtraData extraData = taskData.getDraftTaskExtraData();
        DreamStyleItem styleItem = taskData.getDreamStyleItem();
        // A null detection result is allowed here; it leads to the male fallback below.
        GenderResult ageGenderRaceGlass = taskData.getDetectOutput().getAgeGenderRaceGlass();
        if (extraData instanceof IpAdapterExtraData) {
            IpAdapterExtraData ipAdapterData = (IpAdapterExtraData) extraData;
            boolean isGenderEnabled = ipAdapterData.getNeedGenderDetect(); //是否走的性别检测分支逻辑
            if (!isGenderEnabled) {
                forwardToNext(taskData);
                return;
            }
            if (ageGenderRaceGlass != null) {
                if (ageGenderRaceGlass.isFemale()) {
                    Log.e("IpAdapterGenderTask", "handleTask: Female");
                    styleItem.text = ipAdapterData.getFemalePrompt();
                    styleItem.negativePrompt = ipAdapterData.getFemaleNegativePrompt();
                    taskData.getPromptOutput().setPrompt(ipAdapterData.getFemalePrompt());
                    List<Integer> femaleSeeds = ipAdapterData.getFemaleSeeds();
                    if (!femaleSeeds.isEmpty()) {
                        // The seed is picked at random from the list: with seeds [11, 22, 33],
                        // nextInt(3) returning 1 gives seed 22. An empty list keeps the existing
                        // seed.
                        int seedResult = femaleSeeds.get(new Random().nextInt(femaleSeeds.size()));
                        taskData.setSeed(seedResult);
                    }
                } else {
                    Log.e("IpAdapterGenderTask", "handleTask: male");
                    styleItem.text = ipAdapterData.getMalePrompt();
                    styleItem.negativePrompt = ipAdapterData.getMaleNegativePrompt();
                    taskData.getPromptOutput().setPrompt(ipAdapterData.getMalePrompt());
                    List<Integer> maleSeeds = ipAdapterData.getMaleSeeds();
                    if (!maleSeeds.isEmpty()) {
                        int seedResult = maleSeeds.get(new Random().nextInt(maleSeeds.size()));
                        taskData.setSeed(seedResult);
                    }
                }
            } else {
                // When detection produced no result the male settings are used, and a debug toast
                // says so; the toast is posted to the main thread because Android shows toasts
                // there.
                ThreadUtils.postToMainThread(() ->{
                    ToastUtils.showDebugToast("性别识别出错，性别prompt默认用男性的");
                });
                Log.e("IpAdapterGenderTask", "handleTask: male");
                styleItem.text = ipAdapterData.getMalePrompt();
                styleItem.negativePrompt = ipAdapterData.getMaleNegativePrompt();
                taskData.getPromptOutput().setPrompt(ipAdapterData.getMalePrompt());
                List<Integer> maleSeeds = ipAdapterData.getMaleSeeds();
                // Same seed rule as above: a random pick from the male list, or the current seed
                // if the list is empty.
                if (!maleSeeds.isEmpty()) {
                    int seedResult = maleSeeds.get(new Random().nextInt(maleSeeds.size()));
                    taskData.setSeed(seedResult);
                }
            }
        }
        forwardToNext(taskData);
    }
}
