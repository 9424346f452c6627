/*
 * Task that holds one text string, set at construction and read through getText.
 */
package app.text3;

import app.generator.task.AbstractTask;

public class PromptResult extends AbstractTask {
    private String text;
    public PromptResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
