/*
 * Holds one nearby offer: the coupon's ID and name, a description, the original and sale prices,
 * an image address and the distance in kilometres. Every value, including the distance, is a
 * string, and only getters are provided.
 */
package cn.com.soltazo.bean;

/**
 * 周边优惠
 */
public class NearFavorable {
    private String coup_id; // 优惠券ID
    private String coup_name; // 优惠券名称
    private String remark; // 描述
    private String orig_money; // 原价
    private String money; // 抢购价
    private String img_url; // 图片地址
    private String distance; // 距离（公里）

    public NearFavorable() {
        super();
    }

    public String getCoup_id() {
        return coup_id;
    }

    public String getCoup_name() {
        return coup_name;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrig_money() {
        return orig_money;
    }

    public String getMoney() {
        return money;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getDistance() {
        return distance;
    }
}
