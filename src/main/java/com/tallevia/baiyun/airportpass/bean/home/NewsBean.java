/*
 * Holds one news item for the list and for the detail screen it is passed to.
 */
package com.tallevia.baiyun.airportpass.bean.home;

import java.io.Serializable;

/**
 * One airport news item. Passed to HomeNewsActivity as the "news" extra, hence Serializable.
 */
public class NewsBean implements Serializable {
    /**
     * Every field is an int or a String, and both serialize, so the whole bean can go into an
     * Intent extra.
     */
    private int id;
    private String title;
    private String content;
    /**
     * Text as received, shown without parsing.
     */
    private String updateTime;
    private String publishUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(String publishUser) {
        this.publishUser = publishUser;
    }
}
