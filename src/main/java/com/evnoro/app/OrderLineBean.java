/*
 * Holds three strings, month, price_sum and order_sum, passed unchanged through the constructor
 * and exposed through getters and setters with no parsing, checks or defaults.
 */
package com.evnoro.app;

public class OrderLineBean {
    private String month;
    private String price_sum;
    private String order_sum;

    public OrderLineBean(String month, String price_sum, String order_sum) {
        super();
        this.month = month;
        this.price_sum = price_sum;
        this.order_sum = order_sum;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPrice_sum() {
        return price_sum;
    }

    public void setPrice_sum(String price_sum) {
        this.price_sum = price_sum;
    }

    public String getOrder_sum() {
        return order_sum;
    }

    public void setOrder_sum(String order_sum) {
        this.order_sum = order_sum;
    }
}
