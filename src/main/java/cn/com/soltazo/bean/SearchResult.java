package cn.com.soltazo.bean;

/**
 * 搜索结果
 */
public class SearchResult {
    private String name; // 名称
    private String remark; // 描述
    private String orig_money; // 原价
    private String money; // 抢购价
    private String img_url; // 图片地址

    public SearchResult() {
        super();
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrig_money() {
        return orig_money;
    }

    public String getMoney() {
        return money;
    }

    public String getImg_url() {
        return img_url;
    }
}
