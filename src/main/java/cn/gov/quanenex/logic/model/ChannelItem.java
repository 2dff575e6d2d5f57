/*
 * One channel row: id, name, sort order and selected flag, with every field set only through the
 * constructor.
 */
package cn.gov.quanenex.logic.model;

/**
 * @description：本地栏目，字段对应 SQLHelper 的栏目表
 */
public class ChannelItem {
    private int id;
    private String name;
    private int orderId;// 排序
    private int selected;// 是否选中 0：否 1：是

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }
}
