/*
 * Holds one service a store offers, with its ID, name and price as strings. It is Serializable
 * with a fixed version ID, so instances can be written with Java serialization, for example into
 * an Intent extra.
 */
package cn.com.soltazo.bean;

import java.io.Serializable;

/**
 * 门店的服务项目
 */
public class SubService implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id; // 服务ID
    private String title; // 服务名称
    private String price; // 价格

    public SubService() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
