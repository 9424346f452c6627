package com.prilaren.userresearch.data.model;

import java.util.List;

/**
 * A question: type 1 single choice, 2 multiple choice, 3 text input. requireAsk marks a question
 * that must be answered; random shuffles its options.
 */
public class RvQuestionItem extends RvBaseItem {
    public int type;
    public String title;
    public String imgUrl;
    public boolean requireAsk;
    public boolean random;
    public List<Option> options;
}
