/*
 * Holds one store shown on the nearby map: its ID, name, phone, address, latitude and longitude,
 * all as strings. Store02 extends it with a distance, so any change to these fields also reaches
 * the store list entries.
 */
package cn.com.soltazo.bean;

/**
 * 附近门店（地图）
 */
public class NearStore {
    private String cust_id; // 门店ID
    private String cust_name; // 门店名称
    private String tel; // 电话
    private String address; // 地址
    private String latitude; // 纬度
    private String longitude; // 经度

    public NearStore() {
        super();
    }

    public String getCust_id() {
        return cust_id;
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

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
