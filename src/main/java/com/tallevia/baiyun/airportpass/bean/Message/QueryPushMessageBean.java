/*
 * Holds one message-list reply: a status code plus a data block with a total count and one page of
 * message rows. fastjson fills it through the setters, so nested rows arrive as ListBean objects.
 */
package com.tallevia.baiyun.airportpass.bean.Message;

import java.util.List;

/**
 * Reply of the message list requests, read with fastjson.
 */
public class QueryPushMessageBean {
    /**
     * Read as an int. A reply without status leaves it at 0.
     */
    private int status;
    /**
     * Null when the reply has no data, so a caller must check it before calling getList.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Taken from the reply and not derived from list, so it need not equal list.size().
         */
        private int total;
        /**
         * Null when the reply has no list.
         */
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private int id;
            private String title;
            private String message;
            /**
             * Kept as text exactly as received, with no date parsing here.
             */
            private String pushTime;
            private String content;
            /**
             * Read as an int, so a row without the key reads as 0.
             */
            private int isRead;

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

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getPushTime() {
                return pushTime;
            }

            public void setPushTime(String pushTime) {
                this.pushTime = pushTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }
        }
    }
}
