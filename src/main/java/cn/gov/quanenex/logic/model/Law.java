/*
 * Models one page of a lookup result: a Law owns a LawResult, which keeps the list of LawItem
 * entries together with the row count, page size, page count and page number. LawResult is an
 * inner class, so each instance is tied to an enclosing Law and is built as law.new LawResult().
 * LawItem, by contrast, stands alone.
 */
package cn.gov.quanenex.logic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description：律师查询
 */
public class Law {
    /**
     * Created eagerly, so getResult returns a usable object until setResult replaces it.
     */
    private LawResult result = new LawResult();

    public LawResult getResult() {
        return result;
    }

    public void setResult(LawResult result) {
        this.result = result;
    }


    public class LawResult {
        /**
         * Starts as an empty list rather than null, so callers can add or iterate right away. A
         * later setItems call can still swap in any other list.
         */
        private List<LawItem> items = new ArrayList<LawItem>();
        private int rowCount;
        private int pageSize;
        private int pageCount;
        private int pageNO;

        public List<LawItem> getItems() {
            return items;
        }

        public void setItems(List<LawItem> items) {
            this.items = items;
        }

        public int getRowCount() {
            return rowCount;
        }

        public void setRowCount(int rowCount) {
            this.rowCount = rowCount;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getPageNO() {
            // A zero page number counts as unset. The getter writes 1 back, so a fresh LawResult
            // reads as page 1 and keeps reading 1. Negative values pass through unchanged.
            if (pageNO == 0)
                pageNO = 1;
            return pageNO;
        }

        public void setPageNO(int pageNO) {
            this.pageNO = pageNO;
        }
    }

    /**
     * A static nested class: it holds no reference to a Law, so it serializes on its own.
     */
    public static class LawItem implements Serializable {
        /**
         * Fixed so that serialized LawItem data stays readable as long as this value is kept, even
         * when the class body changes.
         */
        private static final long serialVersionUID = -4778484239264953733L;
        private String lawOfficeName;// 律所名称
        private String id;

        public String getLawOfficeName() {
            return lawOfficeName;
        }

        public void setLawOfficeName(String lawOfficeName) {
            this.lawOfficeName = lawOfficeName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
