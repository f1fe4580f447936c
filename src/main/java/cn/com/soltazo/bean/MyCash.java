/*
 * Holds one of the user's cash coupons: its code, amount, description, deadline and status, each
 * kept as a string. Only getters exist, so nothing here changes a value.
 */
package cn.com.soltazo.bean;

/**
 * 我的现金券
 */
public class MyCash {
    private String code; // 券码
    private String cash_name; // 金额
    private String remark; // 描述
    private String coup_end; // 截至时间
    private String status; // 状态

    public MyCash() {
        super();
    }

    public String getCode() {
        return code;
    }

    public String getCash_name() {
        return cash_name;
    }

    public String getRemark() {
        return remark;
    }

    public String getCoup_end() {
        return coup_end;
    }

    public String getStatus() {
        return status;
    }
}
