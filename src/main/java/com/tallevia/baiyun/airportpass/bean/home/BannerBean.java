package com.tallevia.baiyun.airportpass.bean.home;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner page. imageUrl is the picture shown on that page.
 */
public class BannerBean {

    public String imageUrl;

    /**
     * Builds one bean per URL, in the order given. A null list gives an empty list.
     */
    public static List<BannerBean> getTestData3(List<String> urls) {
        List<BannerBean> list = new ArrayList<>();
        if (urls == null) {
            return list;
        }
        for (String url : urls) {
            BannerBean bean = new BannerBean();
            bean.imageUrl = url;
            list.add(bean);
        }
        return list;
    }
}
