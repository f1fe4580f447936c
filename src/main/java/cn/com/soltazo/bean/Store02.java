/*
 * Extends NearStore with one more string, the distance, which has its own getter.
 */
package cn.com.soltazo.bean;

/**
 * 门店列表条目：附近门店的字段加上距离
 */
public class Store02 extends NearStore {
    private String distance; // 距离（公里）

    public Store02() {
        super();
    }

    public String getDistance() {
        return distance;
    }
}
