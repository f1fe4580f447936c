/*
 * 我的优惠券的实体类: a plain holder for one coupon record, with identifiers, name, description, validity
 * period, price, image address and two status values. Every field is a String with a matching
 * getter and setter. Any numeric or date meaning is left to the code that fills and reads the
 * object.
 */
package cn.com.soltazo.bean;

/**
 * 我的优惠券的实体类
 */
public class CouPons {
    private String coup_id; // 优惠券ID
    private String coup_detail_id; // 优惠卷生成的ID
    private String user_id; // 优惠卷所属的ID
    private String coup_name;// 优惠卷名称
    private String remark; // 优惠卷描述
    /**
     * Start and end times are raw text; this class does no parsing or ordering check.
     */
    private String coup_start; // 优惠起始时间
    private String coup_end;// 优惠截至时间
    /**
     * Price kept as text, so arithmetic needs parsing by the caller.
     */
    private String diff;// 价格
    private String img_url;// 图片地址
    private String coup_status; // 是否生效
    /**
     * A separate status value from coup_status; the two are stored and returned independently.
     */
    private String status;

    /**
     * Fields start as null, and a getter returns null until its setter has been called.
     */
    public CouPons() {
        super();
    }

    public String getCoup_id() {
        return coup_id;
    }

    public void setCoup_id(String coup_id) {
        this.coup_id = coup_id;
    }

    public String getCoup_detail_id() {
        return coup_detail_id;
    }

    public void setCoup_detail_id(String coup_detail_id) {
        this.coup_detail_id = coup_detail_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCoup_name() {
        return coup_name;
    }

    public void setCoup_name(String coup_name) {
        this.coup_name = coup_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCoup_start() {
        return coup_start;
    }

    public void setCoup_start(String coup_start) {
        this.coup_start = coup_start;
    }

    public String getCoup_end() {
        return coup_end;
    }

    public void setCoup_end(String coup_end) {
        this.coup_end = coup_end;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getCoup_status() {
        return coup_status;
    }

    public void setCoup_status(String coup_status) {
        this.coup_status = coup_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
