/*
 * Holds one of the user's coupons: its ID, name, deadline, usage status, claimed quantity and
 * code. All six are strings with getters and no setters, so an instance exposes its values without
 * changing them.
 */
package cn.com.soltazo.bean;

/**
 * 我的优惠券详情
 */
public class CouponsDetails {
    private String id; // 优惠券ID
    private String name; // 优惠券名称
    private String coup_end; // 截至时间
    private String coup_status; // 使用状态
    private String get_num; // 领取数量
    private String code; // 券码

    public CouponsDetails() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoup_end() {
        return coup_end;
    }

    public String getCoup_status() {
        return coup_status;
    }

    public String getGet_num() {
        return get_num;
    }

    public String getCode() {
        return code;
    }
}
