package com.prilaren.userresearch.data.model;

import java.util.List;

/**
 * One version of a survey, picked by its content id.
 */
public class SurveyContent {
    public int contentId;
    public String title;
    public String desc;
    public String endText;
    public List<RvQuestionItem> quesList;
}
