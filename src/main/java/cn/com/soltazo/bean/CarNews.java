/*
 * Holds one car-news entry with a title, an image address and a price, all strings exposed through
 * getters only.
 */
package cn.com.soltazo.bean;

/**
 * 汽车资讯
 */
public class CarNews {
    private String title; // 标题
    private String imagurl; // 图片地址
    private String price; // 价格

    public CarNews() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public String getImagurl() {
        return imagurl;
    }

    public String getPrice() {
        return price;
    }
}
