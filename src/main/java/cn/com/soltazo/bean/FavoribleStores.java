/*
 * Describes one store where an offer applies: its ID, name, phone, address, opening and closing
 * times and position. The latitude and longitude are strings, so any map or distance use must
 * parse them first; like the other fields, they have getters only.
 */
package cn.com.soltazo.bean;

/**
 * 优惠适用的门店
 */
public class FavoribleStores {
    private String id; // 门店ID
    private String cust_name; // 门店名称
    private String tel; // 电话
    private String address; // 地址
    private String start_time; // 营业开始时间
    private String end_time; // 营业结束时间
    private String latitude; // 纬度
    private String longitude; // 经度

    public FavoribleStores() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getCust_name() {
        return cust_name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
