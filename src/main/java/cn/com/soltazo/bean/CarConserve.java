/*
 * Holds one car-care list entry: a title, an image address, a free flag and a count, all kept as
 * strings and exposed through getters only.
 */
package cn.com.soltazo.bean;

/**
 * 汽车养护
 */
public class CarConserve {
    private String title; // 标题
    private String imageurl; // 图片地址
    private String isfree; // 是否免费
    private String count; // 数量

    public CarConserve() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getIsfree() {
        return isfree;
    }

    public String getCount() {
        return count;
    }
}
