/*
 * Holds the details of one coupon offer: the merchant, the coupon's name, deadline and
 * description, how many have been claimed and a claim record ID. Every field is a string read
 * through a getter, and none has a setter.
 */
package cn.com.soltazo.bean;

/**
 * 本单详情
 */
public class BenDanDetails {
    private String id; // 商户ID
    private String get_id; // 领取记录ID，为空或0表示未领取
    private String cust_name; // 商户名称
    private String name; // 优惠券名称
    private String coup_end; // 截至时间
    private String remark; // 描述
    private String get_num; // 已领取数量

    public BenDanDetails() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getGet_id() {
        return get_id;
    }

    public String getCust_name() {
        return cust_name;
    }

    public String getName() {
        return name;
    }

    public String getCoup_end() {
        return coup_end;
    }

    public String getRemark() {
        return remark;
    }

    public String getGet_num() {
        return get_num;
    }
}
