/*
 * Holds one goods line of an order for display, with every value kept as the string it was given.
 * The eight-argument constructor fills all fields. The five-argument one leaves older_price,
 * real_price and unit null. toString leaves out real_price and unit.
 */
package com.evnoro.app.stock;

public class OrderDetailsBean {

    private String goods_num;
    private String goods_price;
    private String cover;
    private String title;
    private String intro;
    /**
     * OrderDetailsActivity fills this from the same goods_price value as goods_price, so the two
     * are equal for its rows.
     */
    private String older_price;

    public String getReal_price() {
		return real_price;
	}

	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Kept as the raw string from the response and not parsed into a number here.
	 */
	private String real_price;
    private String unit;
    
    public OrderDetailsBean(String goods_num, String goods_price, String cover,
			String title, String intro, String older_price,String real_price,String unit) {
		super();
		this.goods_num = goods_num;
		this.goods_price = goods_price;
		this.cover = cover;
		this.title = title;
		this.intro = intro;
		this.older_price = older_price;
		this.real_price = real_price;
		this.unit = unit;
	}

	public String getOlder_price() {
		return older_price;
	}

	public void setOlder_price(String older_price) {
		this.older_price = older_price;
	}

	public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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


    @Override
    public String toString() {
        return "OrderDetailsBean [goods_num=" + goods_num + ", goods_price="
                + goods_price + ", cover=" + cover + ", title=" + title
                + ", intro=" + intro + ", older_price=" + older_price + "]";
    }

    /**
     * Leaves older_price, real_price and unit null; getters for those return null for beans built
     * this way.
     */
    public OrderDetailsBean(String goods_num, String goods_price, String cover,
                            String title, String intro) {
        super();
        this.goods_num = goods_num;
        this.goods_price = goods_price;
        this.cover = cover;
        this.title = title;
        this.intro = intro;
    }

}
