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

        /** The same item as in the full menu list. */
        public static class MenuListBean extends AllMenuList.DataBean.MenuListBean {
        }
    }
}
