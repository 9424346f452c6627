package com.prilaren.userresearch.data.model;

/**
 * One choice of a question: text, an image, or both; isSelected follows the user's taps.
 */
public class Option {
    public String content;
    public String imgUrl;
    public boolean isSelected;
}
