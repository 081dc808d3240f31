package com.hikvision.automobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of camera files as the album screens hand it on: the files, their total count on the
 * camera and the index the next page starts from.
 */
public class DeviceFileModel implements Serializable {

    private List<MediaFileModel> fileList;

    private int total;

    private int currIndex;

    public List<MediaFileModel> getFileList() {
        return fileList;
    }

    public void setFileList(List<MediaFileModel> fileList) {
        this.fileList = fileList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }
}
