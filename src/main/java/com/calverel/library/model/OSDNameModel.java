package com.calverel.library.model;

/**
 * One custom OSD text: its position index and the text, sent and read under "index" and "str".
 */
public class OSDNameModel {

    private int mIndex;                     // OSD index
    private String mName;                   // OSD text

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
