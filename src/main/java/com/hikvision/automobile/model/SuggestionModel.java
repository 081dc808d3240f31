/*
 * Carries a suggestion's contact, message text and two lists of picked media through plain getters
 * and setters that store the given references without checks.
 */
package com.hikvision.automobile.model;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, serializing it also writes both media lists, so the lists and
 * their elements must be serializable at that point.
 */
public class SuggestionModel implements Serializable {

    private String mContact;
    private String mMessage;
    private List<LocalMedia> mMediaList;

    private List<LocalMedia> mOriginMediaList;

    public String getContact() {
        return mContact;
    }

    public void setContact(String contact) {
        mContact = contact;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public List<LocalMedia> getMediaList() {
        return mMediaList;
    }

    public void setMediaList(List<LocalMedia> mediaList) {
        mMediaList = mediaList;
    }

    public List<LocalMedia> getOriginMediaList() {
        return mOriginMediaList;
    }

    public void setOriginMediaList(List<LocalMedia> originMediaList) {
        mOriginMediaList = originMediaList;
    }
}
