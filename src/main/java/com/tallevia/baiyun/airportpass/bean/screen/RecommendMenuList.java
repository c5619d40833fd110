package com.tallevia.baiyun.airportpass.bean.screen;

import java.util.List;

/**
 * The terminal guide's recommended menus, read with fastjson: one group per scene tab and terminal.
 */
public class RecommendMenuList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private List<MenuListBean> menuList;

        public List<MenuListBean> getMenuList() {
            return menuList;
        }

        public void setMenuList(List<MenuListBean> menuList) {
            this.menuList = menuList;
        }

        public static class MenuListBean {
            private String serviceName;
            private String serviceMode;
            private String iconUrl;
            private int modeType;

            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public String getServiceMode() {
                return serviceMode;
            }

            public void setServiceMode(String serviceMode) {
                this.serviceMode = serviceMode;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public int getModeType() {
                return modeType;
            }

            public void setModeType(int modeType) {
                this.modeType = modeType;
            }
        }
    }
}
