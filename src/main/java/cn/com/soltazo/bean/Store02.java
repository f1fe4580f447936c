package cn.com.soltazo.bean;

/**
 * 门店列表条目
 */
public class Store02 {
    private String cust_id; // 门店ID
    private String cust_name; // 门店名称
    private String tel; // 电话
    private String address; // 地址
    private String latitude; // 纬度
    private String longitude; // 经度
    private String distance; // 距离（公里）

    public Store02() {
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

    public String getDistance() {
        return distance;
    }
}
