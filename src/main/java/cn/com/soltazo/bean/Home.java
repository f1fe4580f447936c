/*
 * Holds one entry of the home offer list: the coupon's ID, name and description, its original and
 * sale prices, an image address, a quantity type and the remaining quantity. Every value is a
 * string behind a getter, and SearchResult reuses the whole set by extending this class.
 */
package cn.com.soltazo.bean;

/**
 * 首页优惠列表条目
 */
public class Home {
    private String id; // 优惠券ID
    private String name; // 名称
    private String remark; // 描述
    private String orig_money; // 原价
    private String money; // 抢购价
    private String img_url; // 图片地址
    private String num_type; // 数量类型，1为限量
    private String num; // 剩余数量

    public Home() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getNum_type() {
        return num_type;
    }

    public String getNum() {
        return num;
    }
}
