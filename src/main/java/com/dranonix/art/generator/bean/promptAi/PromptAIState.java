/*
 * Status codes that prompt history records store as ints: 0 for success, 1 for error.
 */
package com.dranonix.art.generator.bean.promptAi;

public enum PromptAIState {
    SUCCESS(0),
    ERROR(1);


    PromptAIState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private int value;
}
