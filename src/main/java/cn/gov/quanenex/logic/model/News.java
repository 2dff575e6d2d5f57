/*
 * News list response: result holds one page of NewsItem entries with paging numbers. Each item
 * carries id, title, publisher, publish time, a newest flag and a thumbnail URL. Items are
 * Serializable so they can pass between screens, and all fields are read only through getters.
 */
package cn.gov.quanenex.logic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description：资讯列表
 */
public class News {
    private NewsResult result = new NewsResult();

    public NewsResult getResult() {
        return result;
    }

    public static class NewsResult {
        private List<NewsItem> items = new ArrayList<NewsItem>();
        private int pageNO, pageSize, pageCount, rowCount;

        public List<NewsItem> getItems() {
            return items;
        }

        /**
         * 0（未设置）按第1页处理
         */
        public int getPageNO() {
            // An unset page number is stored as 1 on first read, so later reads agree.
            if (pageNO == 0)
                pageNO = 1;
            return pageNO;
        }
    }

    /**
     * 静态内部类，作为Intent的Serializable参数传递
     */
    public static class NewsItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String title;// 标题
        private String publishUser;// 发布人
        private String publishTime;// 发布时间
        /**
         * Only 1 marks an item as newest; 0, the default on a new object, means not newest.
         */
        private int isNew;// 1：最新
        private String focusPicUrl;// 缩略图

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPublishUser() {
            return publishUser;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public int getIsNew() {
            return isNew;
        }

        public String getFocusPicUrl() {
            return focusPicUrl;
        }
    }
}
