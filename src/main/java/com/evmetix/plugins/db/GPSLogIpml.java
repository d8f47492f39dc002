/*
 * Stores and reads GPS track points (ObserverTrackInfo rows) through greenDAO, using the
 * DaoSession that DbManager.getDaoSession returns on each call. Most queries restrict rows to one
 * user, usually the one whose id SharePreferenceManager holds. They filter or sort on GpsTime by
 * having the database compare it with time strings, so callers' bounds must use the same format as
 * the stored values. queryTopByType, deletByTime and clearGpsRecord ignore the user and act on
 * every row. The class keeps no state between calls.
 */
package com.evmetix.plugins.db;

import android.content.Context;

import com.evmetix.plugins.entities.ObserverTrackInfo;
import com.evmetix.plugins.gen.DaoSession;
import com.evmetix.plugins.gen.ObserverTrackInfoDao;
import com.evmetix.plugins.utils.CalendarUtil;
import com.evmetix.plugins.utils.SharePreferenceManager;
import com.evmetix.plugins.utils.StringUtil;
import com.evmetix.plugins.utils.VerifyUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * GPS日志数据库操作
 * 
 */
public class GPSLogIpml{

    public static void insertData(Context context, ObserverTrackInfo trackInfo) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        daoSession.getObserverTrackInfoDao().insert(trackInfo);
    }

    /**
     * Inserts the whole list in one transaction, so a failure partway through leaves none of it
     * written.
     */
    public static void insertData(Context context, List<ObserverTrackInfo> trackInfoList) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        daoSession.getObserverTrackInfoDao().insertInTx(trackInfoList);
    }

    /**
     * update finds the row by the entity's key, so trackInfo must already have been stored.
     */
    public static void updateData(Context context, ObserverTrackInfo trackInfo) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        daoSession.getObserverTrackInfoDao().update(trackInfo);
    }

    /**
     * Returns the rows of the user given by key whose GpsTime lies within the last hour, newest
     * first; QueryBuilder joins the separate where calls with AND.
     */
    public static List<ObserverTrackInfo> queryAllByUserId(Context context, String key) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<ObserverTrackInfo> builder = daoSession.getObserverTrackInfoDao().queryBuilder();
        builder.where(ObserverTrackInfoDao.Properties.UserId.eq(key));
        builder.orderDesc(ObserverTrackInfoDao.Properties.GpsTime);

        // Builds the lower bound by parsing the current time string, stepping back one hour and
        // formatting it again: at 10:30 the bound is 09:30, and at 00:20 Calendar rolls back to
        // 23:20 of the previous day.
        Calendar newTime = Calendar.getInstance();
        newTime.setTime(CalendarUtil.stringToDate(CalendarUtil.getCurrentTime()));
        newTime.add(Calendar.HOUR_OF_DAY, -1);
        String queryTime = CalendarUtil.formatDateTime(newTime.getTime());
        builder.where(ObserverTrackInfoDao.Properties.GpsTime.ge(queryTime));

        List<ObserverTrackInfo> list = builder.build().list();
        return list;
    }

    /**
     * 查询当前用户当天的轨迹信息
     * 
     * @param context 上下文
     * @return List<ObserverTrackInfo>
     */
    public static List<ObserverTrackInfo> queryObserverTrackInfo(Context context) {
        // Returns every row of the current user whose Data column equals today's date from
        // CalendarUtil.getCurrentDate, newest first, with no cap on the count.
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<ObserverTrackInfo> builder = daoSession.getObserverTrackInfoDao().queryBuilder();
        builder.orderDesc(ObserverTrackInfoDao.Properties.GpsTime);

        builder.where(ObserverTrackInfoDao.Properties.UserId.eq(SharePreferenceManager.getUser().getUserId())
                , ObserverTrackInfoDao.Properties.Data.eq(CalendarUtil.getCurrentDate()));
        // no limit
        List<ObserverTrackInfo> list = builder.build().list();
        return list;
    }

    /**
     * Covers the half-open range startMonth <= GpsTime < endMonth for the current user, newest
     * first; equal bounds give an empty list.
     */
    public static List<ObserverTrackInfo> queryByEndtime(Context context, String startMonth, String endMonth) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<ObserverTrackInfo> builder = daoSession.getObserverTrackInfoDao().queryBuilder();
        builder.where(ObserverTrackInfoDao.Properties.UserId.eq(SharePreferenceManager.getUser().getUserId()));
        builder.where(ObserverTrackInfoDao.Properties.GpsTime.ge(startMonth));
        builder.where(ObserverTrackInfoDao.Properties.GpsTime.lt(endMonth));
        builder.orderDesc(ObserverTrackInfoDao.Properties.GpsTime);
        List<ObserverTrackInfo> list = builder.build().list();
        return list;
    }

    /**
     * 按照是否倒序执行排序
     *
     * @param context 上下文
     * @param startMonth 起始时间
     * @param endMonth 结束时间
     * @param isDesc  是否为按照时间倒序排列，true为倒列，false为顺序
     *
     * @return List<ObserverTrackInfo>
     */
    public static List<ObserverTrackInfo> queryByEndtime(Context context, String startMonth, String endMonth, boolean isDesc) {
        // Same half-open range as the three-argument overload, with the GpsTime order chosen by
        // isDesc.
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<ObserverTrackInfo> builder = daoSession.getObserverTrackInfoDao().queryBuilder();
        builder.where(ObserverTrackInfoDao.Properties.UserId.eq(SharePreferenceManager.getUser().getUserId()));
        builder.where(ObserverTrackInfoDao.Properties.GpsTime.ge(startMonth));
        builder.where(ObserverTrackInfoDao.Properties.GpsTime.lt(endMonth));
        if(isDesc){
            builder.orderDesc(ObserverTrackInfoDao.Properties.GpsTime);
        } else {
            builder.orderAsc(ObserverTrackInfoDao.Properties.GpsTime);
        }

        List<ObserverTrackInfo> list = builder.build().list();
        return list;
    }


    /**
     * 查询当前用户在结束时间（含）之前的数据
     * 
     * @return List<ObserverTrackInfo>
     */
    public static List<ObserverTrackInfo> queryByEndtime(Context context, String endTime) {
        // Unlike the range overloads, this bound is inclusive, so a row whose GpsTime equals
        // endTime is returned; deleteByEndTime deletes exactly this list.
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<ObserverTrackInfo> builder = daoSession.getObserverTrackInfoDao().queryBuilder();
        builder.orderDesc(ObserverTrackInfoDao.Properties.GpsTime);
        builder.where(ObserverTrackInfoDao.Properties.UserId.eq(SharePreferenceManager.getUser().getUserId()));
        builder.where(ObserverTrackInfoDao.Properties.GpsTime.le(endTime));
        List<ObserverTrackInfo> list = builder.build().list();
        return list;
    }

    /**
     * An empty startMonth returns only the newest 60 rows, newest first, while a given start
     * returns every row from it onward, oldest first, so the two cases hand back opposite orders.
     */
    public static List<ObserverTrackInfo> queryByStartdtime(Context context, String startMonth) {
        if (StringUtil.isEmpty(startMonth)) {
            return queryLimitTop(context , 60);
        }
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<ObserverTrackInfo> builder = daoSession.getObserverTrackInfoDao().queryBuilder();
        builder.orderAsc(ObserverTrackInfoDao.Properties.GpsTime);
        builder.where(ObserverTrackInfoDao.Properties.UserId.eq(SharePreferenceManager.getUser().getUserId()));
        builder.where(ObserverTrackInfoDao.Properties.GpsTime.ge(startMonth));
        List<ObserverTrackInfo> list = builder.build().list();
        return list;
    }

    /**
     * The limit applies after sorting newest first, so this keeps the latest limitTop rows of the
     * current user.
     */
    private static List<ObserverTrackInfo> queryLimitTop(Context context , int limitTop){
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<ObserverTrackInfo> builder = daoSession.getObserverTrackInfoDao().queryBuilder();
        builder.orderDesc(ObserverTrackInfoDao.Properties.GpsTime);
        builder.where(ObserverTrackInfoDao.Properties.UserId.eq(SharePreferenceManager.getUser().getUserId()));
        builder.limit(limitTop);
        List<ObserverTrackInfo> list = builder.build().list();
        return list;
    }


    /**
     * Deletes the current user's rows up to and including endMonth in one transaction and returns
     * true when VerifyUtils.listNoEmpty accepts the list, false otherwise.
     */
    public static boolean deleteByEndTime(Context context, String endMonth) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        ObserverTrackInfoDao infoDao = daoSession.getObserverTrackInfoDao();
        List<ObserverTrackInfo> deleteByEndtime = queryByEndtime(context, endMonth);
        if (VerifyUtils.listNoEmpty(deleteByEndtime)) {
            infoDao.deleteInTx(deleteByEndtime);
            return true;
        }
        return false;
    }

    /**
     * 更具类型，返回前N顺序或者倒序的数据
     *
     * @param context 上下文
     * @param limitNumber 限制数量
     * @param sortType 是否执行升序或者降序
     *                  1为正序
     *                  其他为逆序
     * @return List<ObserverTrackInfo>
     */
    public static List<ObserverTrackInfo> queryTopByType(Context context, int limitNumber, int sortType) {
        // Orders by the Id key rather than GpsTime and applies no user filter: with limitNumber 5,
        // sortType 1 gives the five smallest Ids and any other value the five largest.
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<ObserverTrackInfo> builder = daoSession.getObserverTrackInfoDao().queryBuilder();

        if(sortType == 1){
            return builder.limit(limitNumber).orderAsc(ObserverTrackInfoDao.Properties.Id).list();
        } else {
            return builder.limit(limitNumber).orderDesc(ObserverTrackInfoDao.Properties.Id).list();
        }
    }

    /**
     * Removes rows of every user whose GpsTime is at or before time, one delete call per row
     * rather than in a single transaction.
     */
    public static void deletByTime(Context context, String time){
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<ObserverTrackInfo> builder = daoSession.getObserverTrackInfoDao().queryBuilder();
        builder.where(ObserverTrackInfoDao.Properties.GpsTime.le(time));
        List<ObserverTrackInfo> list = builder.build().list();
        for (ObserverTrackInfo model : list) {
            daoSession.delete(model);
        }
    }

    /**
     * 清空轨迹数据
     *
     * @param context 上下文
     */
    public static void clearGpsRecord(Context context){
        // deleteAll empties the track table for every user, and the following
        // SharePreferenceManager.clearData call also clears the stored preferences.
        DaoSession daoSession = DbManager.getDaoSession(context);
        ObserverTrackInfoDao observerTrackInfoDao = daoSession.getObserverTrackInfoDao();
        observerTrackInfoDao.deleteAll();
        SharePreferenceManager.clearData();
    }
}
