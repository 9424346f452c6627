/*
 * Appends gender, age and race terms to the prompt in PromptOutput from the detection result in
 * TaskData, and forwards on every path. Task type 6 gets only a gender prefix. Types 7 and 11 to
 * 16 get nothing added. Every other type gets an age suffix and, for some race codes, a race
 * suffix. Input that is not TaskData, or that has no detection result, passes through untouched.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import android.util.Log;

import gender.GenderResult;
import app.generator.task.BaseTaskHandler;

import com.dranonix.art.generator.repository.taskData.PromptOutput;
import com.dranonix.art.generator.repository.taskData.TaskData;

/**
 * 处理年龄和性别的Prompt
 * @param <T> TaskData
 */
public class AgeGenderPromptTask<T> extends BaseTaskHandler<T> {
    @Override
    public void accept(T t) {
        if (!(t instanceof TaskData)) {
            forwardToNext(t);
            return;
        }

        TaskData taskData = (TaskData) t;

        // 获取性别、年龄检测结果
        GenderResult ageGenderRaceGlass = taskData.getDetectOutput().getAgeGenderRaceGlass();
        if (ageGenderRaceGlass == null) {
            forwardToNext(t);
            return;
        }

        // 构建性别、年龄提示词
        PromptOutput promptOutput = taskData.getPromptOutput();

        // Task type 6 puts the gender term in front: with a female result and the prompt "a
        // castle", the prompt becomes "1 girl,a castle".
        if (taskData.getTaskType() == 6) {
            //只加性别提示词
            String genderPrompt = getGenderPrompt(ageGenderRaceGlass);
            String aggregatePrompt = promptOutput.getPrompt();
            promptOutput.setPrompt(genderPrompt + aggregatePrompt);
        } else {

            // Types 7, 11, 12, 13, 14, 15 and 16 are excluded, so for them neither age nor race
            // text is added and the prompt is forwarded as it is.
            boolean isShouldOptimize = taskData.getTaskType() != 7
                    && taskData.getTaskType() != 12
                    && taskData.getTaskType() != 16
                    && taskData.getTaskType() != 15
                    && taskData.getTaskType() != 14
                    && taskData.getTaskType() != 13
                    && taskData.getTaskType() != 11;

            if(isShouldOptimize) {
                String agePrompt = getAgePrompt(ageGenderRaceGlass);
                String racePrompt = getRacePrompt(ageGenderRaceGlass);
                // Age and race terms go after the existing prompt. For example, a male with age 4
                // and race code 5 turns "a man" into "a man, (30 y.o.:1.3),(mature male:1.3),(30
                // year old:1.2),(Indian:1.3)".
                String aggregatePrompt = promptOutput.getPrompt() + agePrompt + racePrompt;
                promptOutput.setPrompt(aggregatePrompt);
            }
        }
        forwardToNext(t);
    }
    /**
     * Returns "1 girl," for a female result and "1 boy," otherwise, so any result not reported as
     * female gets the boy term.
     */
    private String getGenderPrompt(GenderResult ageGenderRaceGlass) {
        String prompt;
        if (ageGenderRaceGlass.isFemale()) {
            prompt = "1 girl,";
        } else {
            prompt = "1 boy,";
        }
        return prompt;
    }


    /**
     * 根据年龄段和性别生成年龄提示词
     * @param ageGenderRaceGlass 年龄 性别 模型分类
     * @return prompt
     */
    private String getAgePrompt(GenderResult ageGenderRaceGlass) {
        String prompt;
        // age is treated as a bucket index, not years: each step up picks the next weighted
        // phrase. 0 or below maps to the 2-year-old toddler terms and anything above 7 maps to the
        // elderly terms; for example, age 2 yields ", (teenager:1.3),(15 year old:1.2)".
        if (ageGenderRaceGlass.isFemale()) {
            // 女性年龄优化
            if (ageGenderRaceGlass.age <= 0) {
                prompt = ", (2 y.o.:1.3),(toddler:1.3),(2 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 1) {
                prompt = ", (5 y.o.:1.3),(toddler:1.3),(5 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 2) {
                prompt = ", (teenager:1.3),(15 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 3) {
                prompt = ", (25 y.o.:1.3),(25 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 4) {
                prompt = ", (30 y.o.:1.3)";
            } else if (ageGenderRaceGlass.age <= 5) {
                prompt = ", (45 y.o.:1.3),(mature female:1.5),(45 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 6) {
                prompt = ", (55 y.o.:1.3),(mature female:1.5),(55 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 7) {
                prompt = ", (65 y.o.:1.3),(mature female:1.5),(65 year old:1.2)";
            } else {
                prompt = ", (70 y.o.:1.3),(elderly:1.5)";
            }
        } else {
            // 男性年龄优化
            if (ageGenderRaceGlass.age <= 0) {
                prompt = ", (2 y.o.:1.3),(toddler:1.3),(2 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 1) {
                prompt = ", (5 y.o.:1.3),(toddler:1.3),(5 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 2) {
                prompt = ", (teenager:1.3),(15 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 3) {
                prompt = ", (25 y.o.:1.3),(25 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 4) {
                prompt = ", (30 y.o.:1.3),(mature male:1.3),(30 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 5) {
                prompt = ", (45 y.o.:1.3),(mature male:1.5),(45 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 6) {
                prompt = ", (55 y.o.:1.3),(mature male:1.5),(55 year old:1.2)";
            } else if (ageGenderRaceGlass.age <= 7) {
                prompt = ", (65 y.o.:1.3),(mature male:1.5),(65 year old:1.2)";
            } else {
                prompt = ", (70 y.o.:1.3),(elderly:1.5)";
            }
        }
        // Each call logs the chosen age text at error level.
        Log.e("zhangsan prompt优化",prompt);
        return prompt;
    }

    private String getRacePrompt(GenderResult ageGenderRaceGlass) {
        String prompt = "";
        // Only race codes 1, 5 and 6 add text; every other code returns an empty string, and the
        // prompt then gets no race term.
        switch (ageGenderRaceGlass.raceCode()) {
            case 1:
                prompt = ",(black skin:1.3),"+"(African American:1.4),"; // 黑色人种
                break;
            case 5:
                //印度人种
                prompt = ",(Indian:1.3)";
                break;
            case 6:
                //中东人种
                prompt = ",(Middle Eastern:1.3)";
                break;
        }
        return prompt;
    }
}
