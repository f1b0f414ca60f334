package com.valtario.common.bean;

/**
 * 报表的一行。name 形如 "组织Id-组织名称" 时可下钻；data 为 [合格数, 总数]。
 */
public class ChartData {

    /**
     * 名称
     */
    private String name;

    /**
     * 数据
     */
    private String[] data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}
