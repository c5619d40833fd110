package com.tallevia.baiyun.airportpass.bean.home;

/**
 * One item of the top news list. newsTime is display text (yy/MM/dd); imgUrl may hold several
 * comma-separated URLs.
 */
public class HomeTopNewsBean {
    private int id;
    private String imgUrl;
    private String newsTime;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
