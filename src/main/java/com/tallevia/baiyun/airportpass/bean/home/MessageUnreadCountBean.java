/*
 * Holds the unread counts for four message kinds. Only their sum, through getTotal, and toString
 * read them back.
 */
package com.tallevia.baiyun.airportpass.bean.home;

/**
 * Unread message counts per message type.
 */
public class MessageUnreadCountBean {
    /**
     * A count missing from the reply stays at the int default 0.
     */
    private int noticeUnreadNo;
    private int flightUnreadNo;
    private int orderUnreadNo;
    private int integralUnreadNo;

    /**
     * Setters only: a single count cannot be read on its own.
     */
    public void setNoticeUnreadNo(int noticeUnreadNo) {
        this.noticeUnreadNo = noticeUnreadNo;
    }

    public void setFlightUnreadNo(int flightUnreadNo) {
        this.flightUnreadNo = flightUnreadNo;
    }

    public void setOrderUnreadNo(int orderUnreadNo) {
        this.orderUnreadNo = orderUnreadNo;
    }

    public void setIntegralUnreadNo(int integralUnreadNo) {
        this.integralUnreadNo = integralUnreadNo;
    }

    /**
     * Sum of the four unread counts.
     */
    public int getTotal() {
        // For example, counts of 2, 0, 5 and 1 give 8. The sum is computed on every call and never
        // stored.
        return noticeUnreadNo + flightUnreadNo + orderUnreadNo + integralUnreadNo;
    }

    @Override
    public String toString() {
        return "MessageUnreadCountBean{" +
                "noticeUnreadNo=" + noticeUnreadNo +
                ", flightUnreadNo=" + flightUnreadNo +
                ", orderUnreadNo=" + orderUnreadNo +
                ", integralUnreadNo=" + integralUnreadNo +
                ", total=" + getTotal() +
                '}';
    }
}
