package cn.com.soltazo.bean;

/**
 * 搜索结果，字段与首页优惠列表条目相同
 */
public class SearchResult extends Home {
}
