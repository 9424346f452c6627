/*
 * Stores one prompt-expansion record through LitePal, since it extends LitePalSupport, and passes
 * it between Android components as a Parcelable. The record holds the prompt as entered, the
 * expanded prompt, a status kept as an Integer, and a creation timestamp. The parcel constructor
 * and readFromParcel read the fields in the same order that writeToParcel writes them: id, two
 * strings, the status int, then the long. Any new field must go at the same position in all three.
 */
package com.dranonix.art.generator.bean.promptAi;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class PromptAIHistory extends LitePalSupport implements Parcelable {

    private int id;

    /**
     * 输入的prompt
     */
    private String beforeExpansionPrompt;
    /**
     * 优化后的prompt
     */
    private String afterExpansionPrompt;
    /**
     * 服务返回状态
     */
    private Integer promptAIState;
    /**
     * 生成时间
     */
    private long createTime;

    public PromptAIHistory() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAfterExpansionPrompt() {
        return afterExpansionPrompt;
    }

    public String getBeforeExpansionPrompt() {
        return beforeExpansionPrompt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    /**
     * Turns the stored int back into the enum. Only the SUCCESS value (0) gives SUCCESS, and any
     * other stored value, such as 1, gives ERROR. The status must be set first, because a null
     * Integer throws NullPointerException when it is unboxed for the comparison.
     */
    public PromptAIState getPromptAIState() {
        return promptAIState == PromptAIState.SUCCESS.getValue() ? PromptAIState.SUCCESS : PromptAIState.ERROR;
    }

    /**
     * Refills an existing instance from a parcel, using the same field order as writeToParcel and
     * the parcel constructor.
     */
    public void readFromParcel(Parcel dest) {
        id = dest.readInt();
        beforeExpansionPrompt = dest.readString();
        afterExpansionPrompt = dest.readString();
        promptAIState = dest.readInt();
        createTime = dest.readLong();
    }

    public void setAfterExpansionPrompt(String afterExpansionPrompt) {
        this.afterExpansionPrompt = afterExpansionPrompt;
    }

    public void setBeforeExpansionPrompt(String beforeExpansionPrompt) {
        this.beforeExpansionPrompt = beforeExpansionPrompt;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPromptAIState(PromptAIState promptAIState) {
        // Keeps only the enum's int value, so the stored column is a plain Integer. A null
        // argument throws here.
        this.promptAIState = promptAIState.getValue();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.beforeExpansionPrompt);
        dest.writeString(this.afterExpansionPrompt);
        // Unboxes the Integer status, so setPromptAIState must have been called before the record
        // is parceled.
        dest.writeInt(this.promptAIState);
        dest.writeLong(this.createTime);
    }

    protected PromptAIHistory(Parcel in) {
        this.id = in.readInt();
        this.beforeExpansionPrompt = in.readString();
        this.afterExpansionPrompt = in.readString();
        this.promptAIState = in.readInt();
        this.createTime = in.readLong();
    }

    public static final Creator<PromptAIHistory> CREATOR = new Creator<PromptAIHistory>() {
        @Override
        public PromptAIHistory createFromParcel(Parcel source) {
            return new PromptAIHistory(source);
        }

        @Override
        public PromptAIHistory[] newArray(int size) {
            return new PromptAIHistory[size];
        }
    };
}
