package com.tallevia.baiyun.airportpass.bean.play;

import java.util.List;

/**
 * Cart of one user, stored as fastjson text. total is the number of items in the cart.
 */
public class ShoppingCartBean {
    private List<ShoppingCartItemBean> shoppingCartItemBeanList;
    private int total;

    public List<ShoppingCartItemBean> getShoppingCartItemBeanList() {
        return shoppingCartItemBeanList;
    }

    public void setShoppingCartItemBeanList(List<ShoppingCartItemBean> shoppingCartItemBeanList) {
        this.shoppingCartItemBeanList = shoppingCartItemBeanList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
