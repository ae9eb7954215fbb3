/*
 * Plain holder for one order row, with each value kept as the string the server sent. Only
 * progress can change after construction, so a list can update an order's status in place without
 * rebuilding the object.
 */
package com.evnoro.app.stock;

/**
 * 订单列表的一行，字段与 get_order_list 返回的 order_list 一一对应
 */
public class OrderBean {

    private String add_time;
    private String goods_num;
    private String goods_type_num;
    private String id;
    private String progress;
    private String price;
    private String store_title;
    private String receiver;
    private String mobile;
    private String address;

    /**
     * All ten parameters are Strings, so the compiler cannot catch swapped arguments; callers must
     * follow this exact order.
     */
    public OrderBean(String add_time, String goods_num, String goods_type_num, String id,
                     String progress, String price, String store_title, String receiver,
                     String mobile, String address) {
        this.add_time = add_time;
        this.goods_num = goods_num;
        this.goods_type_num = goods_type_num;
        this.id = id;
        this.progress = progress;
        this.price = price;
        this.store_title = store_title;
        this.receiver = receiver;
        this.mobile = mobile;
        this.address = address;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getGoods_type_num() {
        return goods_type_num;
    }

    public String getId() {
        return id;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getPrice() {
        return price;
    }

    public String getStore_title() {
        return store_title;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
