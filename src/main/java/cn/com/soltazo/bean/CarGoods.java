/*
 * Holds one car-accessory list entry: title, image address, price, discount and count. Each value
 * is a string, so any numeric use needs parsing first; only getters are provided.
 */
package cn.com.soltazo.bean;

/**
 * 汽车用品
 */
public class CarGoods {
    private String title; // 标题
    private String imageurl; // 图片地址
    private String price; // 价格
    private String rebate; // 折扣
    private String count; // 数量

    public CarGoods() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getPrice() {
        return price;
    }

    public String getRebate() {
        return rebate;
    }

    public String getCount() {
        return count;
    }
}
