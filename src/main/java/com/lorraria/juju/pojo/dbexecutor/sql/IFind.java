package com.lorraria.juju.pojo.dbexecutor.sql;

/**
 * 查询接口
 */
public abstract interface IFind {
    /**
     * 对结果集进行分组
     * @param groupBy 分组依据
     */
    IFind groupBy(String groupBy);

    /**
     * 排序
     * @param orderBy 排序依据列名
     * @param isDesc 是否按照降序排列：true，降序排列；false，升序排列
     */
    IFind orderBy(String orderBy, boolean isDesc);

    /**
     * 指定查询结果的最大数
     */
    IFind limit(int count);

    /**
     * 指定查询结果的开始位置
     */
    IFind offset(int offset);
}
