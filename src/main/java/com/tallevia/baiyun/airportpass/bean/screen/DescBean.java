/*
 * Holds the terminal guide's descriptions, nested three lists deep. Reaching one entry runs
 * data.get(i).getDescs().get(j).getVoList().get(k), and any of those lists may be null if its key
 * is missing. The beans only store what fastjson sets.
 */
package com.tallevia.baiyun.airportpass.bean.screen;

import java.util.List;

/**
 * The terminal guide's descriptions, read with fastjson: data, then descs, then voList entries of
 * title and content (HTML).
 */
public class DescBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A group of descriptions; carries no fields of its own beyond the list.
     */
    public static class DataBean {
        private List<DescsBean> descs;

        public List<DescsBean> getDescs() {
            return descs;
        }

        public void setDescs(List<DescsBean> descs) {
            this.descs = descs;
        }

        public static class DescsBean {
            /**
             * Null when "voList" is absent, ending the path to titles for that entry.
             */
            private List<VoListBean> voList;

            public List<VoListBean> getVoList() {
                return voList;
            }

            public void setVoList(List<VoListBean> voList) {
                this.voList = voList;
            }

            public static class VoListBean {
                private String title;
                /**
                 * Holds markup, so showing it as plain text would show the tags themselves.
                 */
                private String content;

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
            }
        }
    }
}
