/*
 * Splits the user prompt into lexicon-matched terms and leftover text, lets the base class
 * translate the leftover, then joins both into the English prompt. extractText stores the matched
 * items in lexiconItems, and applyTranslation consumes them. applyTranslation therefore depends on
 * extractText having run first on the same instance.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import app.generator.task.PromptTranslateTask;

import com.dranonix.art.generator.bean.lexicon.LexiconTranslate;
import com.dranonix.art.generator.manager.LexiconTranslator;
import com.dranonix.art.generator.repository.taskData.PromptInput;
import com.dranonix.art.generator.repository.taskData.TaskData;

import java.util.List;

public class LexiconTranslateTask extends PromptTranslateTask<TaskData> {
    private List<LexiconTranslate.LexiconTranslateItem> lexiconItems;

    @Override
    protected String extractText(TaskData data) {
        PromptInput input = data.getPromptInput();
        LexiconTranslate translate = LexiconTranslator.translateLexicon(
                input.getPrompt(),
                input.getIncantationWeightItems(),
                input.getImg2txtDisplay(),
                input.getImg2txt()
        );
        lexiconItems = translate.lexiconTranslateItemList;
        return translate.remainBaiduText;
    }

    @Override
    protected boolean applyTranslation(TaskData data, List<String> translatedLines) {
        // An empty translation returns false and leaves promptPassTranslate and the output prompt
        // untouched.
        if (translatedLines.isEmpty()) return false;

        StringBuilder builder = new StringBuilder();
        if (!translatedLines.isEmpty()) {
            builder.append(translatedLines.get(0));
            // Lexicon terms are placed after each translated line from the second on, and leftover
            // terms go at the end. Lines [A, B, C] with terms [x, y] give "A,B,x,C,y"; lines [A,
            // B] with terms [x, y, z] give "A,B,x,y,z".
            for (int i = 1; i < translatedLines.size(); i++) {
                if (!lexiconItems.isEmpty()) {
                    builder.append(",");
                    builder.append(translatedLines.get(i));
                    String promptText = lexiconItems.remove(0).promptText;
                    builder.append(",");
                    builder.append(promptText);
                }
            }
            while (!lexiconItems.isEmpty()) {
                String promptText = lexiconItems.remove(0).promptText;
                builder.append(",");
                builder.append(promptText);
            }
        }

        String promptResult = builder.toString();
        // The result is stored both as promptPassTranslate, which the format and second-censor
        // steps read, and as the output prompt.
        data.getPromptInput().setPromptPassTranslate(promptResult);
        data.getPromptOutput().setPrompt(promptResult);
        return true;
    }
}
