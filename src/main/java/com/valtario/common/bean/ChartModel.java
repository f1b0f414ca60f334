/*
 * Holds one report result: a title plus its rows as ChartData objects, in the order the list keeps
 * them.
 */
package com.valtario.common.bean;

import java.util.List;

/**
 * 报表结果 {"title":"...","chartDatas":[...]}。
 */
public class ChartModel {

    /**
     * 报表标题
     */
    private String title;

    /**
     * 报表数据
     */
    private List<ChartData> chartDatas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChartData> getChartDatas() {
        return chartDatas;
    }

    public void setChartDatas(List<ChartData> chartDatas) {
        this.chartDatas = chartDatas;
    }
}
