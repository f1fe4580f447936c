/*
 * Carries one car-beauty booking as five strings: its number, the store's name and address, its
 * status and its time. It offers getters only, so the class never changes its own values.
 */
package cn.com.soltazo.bean;

/**
 * 美车预约单
 */
public class BeautyCarOrder {
    private String id; // 预约单号
    private String stores_name; // 门店名称
    private String stores_address; // 门店地址
    private String cancel_status; // 预约状态
    private String res_time; // 预约时间

    public BeautyCarOrder() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getStores_name() {
        return stores_name;
    }

    public String getStores_address() {
        return stores_address;
    }

    public String getCancel_status() {
        return cancel_status;
    }

    public String getRes_time() {
        return res_time;
    }
}
