/*
 * Groups a district name with the list of its Store entries; the list is kept as the reference
 * passed in and stays null until setStores is called.
 */
package cn.com.soltazo.bean;

import java.util.ArrayList;

/**
 * 区域及其门店
 */
public class AreaStore {
    private String area; // 区域名称
    private ArrayList<Store> stores; // 该区域的门店

    public AreaStore() {
        super();
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public ArrayList<Store> getStores() {
        return stores;
    }

    public void setStores(ArrayList<Store> stores) {
        this.stores = stores;
    }
}
