/*
 * Holds one order row as four strings, filled by the list screen from each order_list entry of the
 * server reply and read back when a row is tapped; nothing here parses or checks the values.
 */
package com.evnoro.app.cancel_a_v.mobilecalcel.bean;

public class MyOrderCancelBean {
    private String createTime;
    private String bbcoin;
    private String goods_name;
    private String orderId;
    /**
     * Arguments are stored as given, in this order, so callers must pass createTime, bbcoin,
     * goods_name and orderId by position; a null argument is kept as null.
     */
    public MyOrderCancelBean(String createTime,String bbcoin,String goods_name,String orderId){
        this.createTime=createTime;
        this.bbcoin=bbcoin;
        this.goods_name=goods_name;
        this.orderId=orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBbcoin() {
        return bbcoin;
    }

    public void setBbcoin(String bbcoin) {
        this.bbcoin = bbcoin;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
