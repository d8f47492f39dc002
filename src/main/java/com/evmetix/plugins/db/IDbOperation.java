package com.evmetix.plugins.db;

import android.content.Context;

import java.util.List;

/**
 * 数据库操作接口类
 * 
 */
public interface IDbOperation<T> {

    /**
     * 带返回值的插入一条数据
     * 
     * @param context 上下文
     * @param value 插入的数据
     * @return 如果数据插入成功返回主键，若无则返回-1
     */
    long insertData(Context context, T value);

    /**
     * 插入数据
     * 
     * @param context 上下文
     * @param value 数据集合
     */
    void insertListData(Context context, List<T> value);

    /**
     * 插入更新一条数据
     * 
     * @param context 上下文
     * @param value 插入数据
     */
    void insertOrReplaceData(Context context, T value);

    /**
     * 插入更新数据集合
     * 
     * @param context 上下文
     * @param values 数据集合
     */
    void insertOrReplaceListData(Context context, List<T> values);

    /**
     * 更新一条数据
     * 
     * @param context 上下文
     * @param value 更新数据
     */
    void updataDate(Context context, T value);

    /**
     * 删除一条数据
     * 
     * @param context 上下文
     * @param value 要删除的数据
     */
    void deleteData(Context context, T value);

    /**
     * 删除数据集合
     * 
     * @param context 上下文
     * @param values 数据集合
     */
    void deleteListDatas(Context context, List<T> values);

    /**
     * 查询，根据数据决定
     * 
     * @param context 上下文
     * @param value 待查询的条件特征值的对象
     * @return 查询到的数据
     */
    T queryData(Context context, T value);

    /**
     * 根据主键或者传入的用于查询的属性值查询
     * 
     * @param context 上下文
     * @param key 主键或者属性值
     * @return 查询到的数据
     */
    T queryData(Context context, String key);

    /**
     * 查询全部对象
     * 
     * @param context 上下文
     * @return 全部数据
     */
    List<T> queryAllData(Context context);

    /**
     * 根据关键值，返回数据集合
     * 
     * @param context 上下文
     * @param key 查询关键值
     * @return 数据集合
     */
    List<T> queryAllByKey(Context context, String key);

    /**
     * 清空所有数据
     */
    void clear(Context context);
}
