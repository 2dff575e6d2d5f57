/*
 * One news article's title, HTML content, creation time and creator, all strings read only through
 * getters.
 */
package cn.gov.quanenex.logic.model;

/**
 * @description：资讯详情
 */
public class NewsDetail {
    private String title;// 标题
    private String content;// 内容(HTML)
    private String createTime;// 发布时间
    private String createUser;// 发布人

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }
}
