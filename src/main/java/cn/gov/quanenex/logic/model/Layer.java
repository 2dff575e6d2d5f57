/*
 * Lawyer list page. result wraps one page of LayerItem entries with paging numbers, and each item
 * carries a lawyer's id and name. Only the item list and page number are exposed. Items are
 * Serializable so a single lawyer can travel in an Intent.
 */
package cn.gov.quanenex.logic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description：律师列表
 */
public class Layer {
    private LayerResult result = new LayerResult();

    public LayerResult getResult() {
        return result;
    }

    public static class LayerResult {
        private List<LayerItem> items = new ArrayList<LayerItem>();
        private int pageNO, pageSize, pageCount, rowCount;

        public List<LayerItem> getItems() {
            return items;
        }

        /**
         * 0（未设置）按第1页处理
         */
        public int getPageNO() {
            // Reading the page number writes 1 back into the field when it was 0, so this getter
            // changes state.
            if (pageNO == 0)
                pageNO = 1;
            return pageNO;
        }
    }

    /**
     * 静态内部类，作为Intent的Serializable参数传递
     */
    public static class LayerItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;// 律师Id
        private String name;// 律师名字

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
