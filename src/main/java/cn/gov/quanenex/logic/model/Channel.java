/*
 * Channel record of id, name and type strings, set only by the constructor; only id and name have
 * getters.
 */
package cn.gov.quanenex.logic.model;

/**
 * @description：栏目
 */
public class Channel {
    private String id;
    private String name;
    private String type;

    public Channel(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
