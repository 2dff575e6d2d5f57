/*
 * Survey list response: code reports status, and result holds one page of VoteItem entries with
 * paging numbers. Each item gives an id, a title and validity start and end strings, which
 * VoteAdapter shows. Unlike the news and message results, this result also exposes pageCount
 * alongside the page number.
 */
package cn.gov.quanenex.logic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：在线调查列表
 */
public class Vote {
    private int code;// 2：未登录或登录已过期
    private String msg;
    private VoteResult result = new VoteResult();

    public int getCode() {
        return code;
    }

    public VoteResult getResult() {
        return result;
    }

    public static class VoteResult {
        private List<VoteItem> items = new ArrayList<VoteItem>();
        private int pageNO, pageSize, pageCount, rowCount;

        public List<VoteItem> getItems() {
            return items;
        }

        /**
         * 0（未设置）按第1页处理
         */
        public int getPageNO() {
            // An unset page number reads as 1 and is written back.
            if (pageNO == 0)
                pageNO = 1;
            return pageNO;
        }

        /**
         * Returns the raw field; 0 if the response left it unset.
         */
        public int getPageCount() {
            return pageCount;
        }
    }

    public static class VoteItem {
        private int id;
        private String title;// 标题
        private String validFromDate;// 开始时间
        private String validToDate;// 结束时间

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getValidFromDate() {
            return validFromDate;
        }

        public String getValidToDate() {
            return validToDate;
        }
    }
}
