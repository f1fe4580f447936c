/*
 * Holds one row of the store picker with an ID, name, address, position, distance and district
 * name. Only the distance and the district can be set through methods, so those are the values a
 * caller can fill in after the row exists; the rest are only read through getters.
 */
package cn.com.soltazo.bean;

/**
 * 门店（选择门店）
 */
public class Store {
    private String id; // 门店ID，区域标题行为空
    private String title; // 门店名称
    private String address; // 地址
    private String latitude; // 纬度
    private String longitude; // 经度
    private float distance; // 距离（公里）
    private String area; // 区域名称，只有区域标题行有

    public Store() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
