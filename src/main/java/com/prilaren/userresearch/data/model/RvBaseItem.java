package com.prilaren.userresearch.data.model;

/**
 * An entry of the survey page's list: the head, a question or the foot.
 */
public class RvBaseItem {
}
