/*
 * Holds one item's data as strings plus two pieces of mutable state, the chosen quantity and a
 * focus flag, which StockAdapter changes in place. Several constructors each fill a different
 * subset of fields; any String field a constructor does not set stays null, while number and focus
 * start at 0 and false. toString renders the fields as a JSON-like object, and
 * StockAdapter.getList joins those texts for the selected items. The class implements
 * Serializable, so every field must stay serializable; all current fields are Strings and
 * primitives.
 */
package com.evnoro.app.stock;

import java.io.Serializable;

public class StockBean implements Serializable {

    private String id;
    /**
     * StockAdapter.getNext counts items whose category_id equals "1" apart from the rest.
     */
    private String category_id;
    private String title;//标题

    private String intro;//简介、描述
    private String is_hot;//热卖
    private String is_recommend;//推荐
    /**
     * StockAdapter treats "0" as sold out and calls equals on this value, so it must not be null
     * for beans shown there.
     */
    private String is_sale;//售罄
    private String is_new;

    /**
     * An empty string makes StockAdapter show a placeholder instead of loading an image.
     */
    private String cover;//封面图
    /**
     * Kept as text; StockAdapter parses it with Double.valueOf when totalling, so it should hold a
     * plain decimal number.
     */
    private String price;//售卖价格
    private String sku_id;//商品规格ID：
    private String goods_id;//商品ID：
    private String category_name;
    private String bbcoin;//BBcoin数量
    private String real_price;//提货价
    private String unit;//单位
    /**
     * StockAdapter.check leaves at most one bean in its list with this set to true.
     */
    private boolean focus;//是否获得焦点

      /**
       * Quantity the user has chosen; 0 means not selected, and StockAdapter's minus button never
       * lowers it below 0.
       */
      private int number;//商品数量

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getBbcoin() {
        return bbcoin;
    }

    public void setBbcoin(String bbcoin) {
        this.bbcoin = bbcoin;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    /**
     * Leaves unit, real_price, bbcoin and category_name null.
     */
    public StockBean(String id, String category_id, String title, String intro, String is_hot, String is_recommend, String is_sale, String is_new, String cover, String price, String sku_id, String goods_id, int number) {
        this.id = id;
        this.category_id = category_id;
        this.title = title;
        this.intro = intro;
        this.is_hot = is_hot;
        this.is_recommend = is_recommend;
        this.is_sale = is_sale;
        this.is_new = is_new;
        this.cover = cover;
        this.price = price;
        this.sku_id = sku_id;
        this.goods_id = goods_id;
        this.number = number;
    }

    /**
     * Same as the first constructor plus unit and real_price; bbcoin and category_name stay null.
     */
    public StockBean(String id, String category_id, String title, String intro, String is_hot, String is_recommend, String is_sale, String is_new, String cover, String price, String sku_id, String goods_id,String unit,String real_price, int number) {
        this.id = id;
        this.category_id = category_id;
        this.title = title;
        this.intro = intro;
        this.is_hot = is_hot;
        this.is_recommend = is_recommend;
        this.is_sale = is_sale;
        this.is_new = is_new;
        this.cover = cover;
        this.price = price;
        this.sku_id = sku_id;
        this.goods_id = goods_id;
        this.number = number;
        this.unit=unit;
        this.real_price=real_price;
    }

    /**
     * Adds bbcoin and category_name but leaves unit and real_price null.
     */
    public StockBean(String id, String category_id, String title, String intro, String is_hot, String is_recommend, String is_sale, String is_new, String cover, String price, String sku_id, String goods_id, int number, String bbcoin, String category_name) {
        this.id = id;
        this.category_id = category_id;
        this.title = title;
        this.intro = intro;
        this.is_hot = is_hot;
        this.is_recommend = is_recommend;
        this.is_sale = is_sale;
        this.is_new = is_new;
        this.cover = cover;
        this.price = price;
        this.sku_id = sku_id;
        this.goods_id = goods_id;
        this.number = number;
        this.bbcoin = bbcoin;
        this.category_name = category_name;
    }

    /**
     * Here unit comes right after intro, unlike the first three constructors; number is not a
     * parameter and starts at 0, and bbcoin and real_price stay null.
     */
    public StockBean(String id, String category_id, String title, String intro,String unit, String is_hot, String is_recommend, String is_sale, String is_new, String cover, String price, String sku_id, String goods_id,String category_name) {
        this.id = id;
        this.category_id = category_id;
        this.title = title;
        this.intro = intro;
        this.unit=unit;
        this.is_hot = is_hot;
        this.is_recommend = is_recommend;
        this.is_sale = is_sale;
        this.is_new = is_new;
        this.cover = cover;
        this.price = price;
        this.sku_id = sku_id;
        this.goods_id = goods_id;
        this.category_name = category_name;
    }
    /**
     * Same argument order as the previous constructor with bbcoin appended; real_price stays null
     * and number starts at 0.
     */
    public StockBean(String id, String category_id, String title, String intro,String unit, String is_hot, String is_recommend, String is_sale, String is_new, String cover, String price, String sku_id, String goods_id,String category_name,String bbcoin) {
        this.id = id;
        this.category_id = category_id;
        this.title = title;
        this.intro = intro;
        this.unit=unit;
        this.is_hot = is_hot;
        this.is_recommend = is_recommend;
        this.is_sale = is_sale;
        this.is_new = is_new;
        this.cover = cover;
        this.price = price;
        this.sku_id = sku_id;
        this.goods_id = goods_id;
        this.category_name = category_name;
        this.bbcoin=bbcoin;
    }


    public int getNumber() {
        return number;
    }

    /**
     * No range check is done here; StockAdapter supplies values from its buttons and from parsed
     * typed input.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public String getPrice() {

        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }


    /**
     * The first two arguments are category_id then id, the reverse of the other constructors;
     * price, sku_id, goods_id, unit, real_price, bbcoin and category_name stay null and number
     * starts at 0.
     */
    public StockBean(String category_id, String id, String title, String intro, String is_hot, String is_recommend, String is_sale, String is_new, String cover) {
        this.category_id = category_id;
        this.id = id;
        this.title = title;
        this.intro = intro;
        this.is_hot = is_hot;
        this.is_recommend = is_recommend;
        this.is_sale = is_sale;
        this.is_new = is_new;
        this.cover = cover;
    }

    /**
     * Includes id, category_id, title, intro, the four flags, cover, price, bbcoin, category_name,
     * sku_id, goods_id and number, but not unit, real_price or focus. String values are wrapped in
     * quotes, number is written bare, and a null field appears as the text null inside quotes.
     */
    @Override
    public String  toString() {


        return "{" +
                "\"id\"=" + "\"" + id + "\"" +
                ", \"category_id\":\"" + category_id + '\"' +
                ", \"title\":\"" + title + '\"' +

                ", \"intro\":\"" + intro + '\"' +
                ", \"is_hot\":\"" + is_hot + '\"' +
                ", \"is_recommend\":\"" + is_recommend + '\"' +
                ", \"is_sale\":\"" + is_sale + '\"' +
                ", \"is_new\":\"" + is_new + '\"' +

                ", \"cover\"=" + "\"" + cover + "\"" +
                ", \"price\":\"" + price + '\"' +
                ", \"bbcoin\":\"" + bbcoin + '\"' +
                ", \"category_name\":\"" + category_name + '\"' +
                ", \"sku_id\":\"" + sku_id + '\"' +
                ", \"goods_id\":\"" + goods_id + '\"' +



                ", \"number\":" + number + '}';
    }



    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getIs_sale() {
        return is_sale;
    }

    public void setIs_sale(String is_sale) {
        this.is_sale = is_sale;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }






}
