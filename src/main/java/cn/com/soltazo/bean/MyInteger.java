/*
 * Holds one points-exchange entry: its ID, the cash coupon amount it yields, a description and the
 * points it costs, all as strings behind getters.
 */
package cn.com.soltazo.bean;

/**
 * 积分兑换条目
 */
public class MyInteger {
    private String id; // ID
    private String cash_coupon; // 现金券金额
    private String remark; // 描述
    private String integral_change; // 所需积分

    public MyInteger() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getCash_coupon() {
        return cash_coupon;
    }

    public String getRemark() {
        return remark;
    }

    public String getIntegral_change() {
        return integral_change;
    }
}
