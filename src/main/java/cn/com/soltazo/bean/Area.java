/*
 * Holds one district for the store list: its code, its name and a selection flag. The code only
 * has a getter, while the name and the flag can be changed.
 */
package cn.com.soltazo.bean;

/**
 * 区域（门店列表左侧的区县）
 */
public class Area {
    private String sub_cd; // 区域编号
    private String sub_name; // 区域名称
    private boolean isselect; // 是否选中

    public Area() {
        super();
    }

    public String getSub_cd() {
        return sub_cd;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
