/*
 * Stores mileage and online-time records (MileageOnlineTime) through greenDAO, looked up by user
 * id and date. The two counter updates read the current user's record for today through
 * queryDataByTime, change one field and write it back with insertOrReplace. They are synchronized
 * on the class, as is insertOrReplaceData, so those read-modify-write steps do not interleave. A
 * day's record must be inserted first, because the counter updates write nothing when none exists.
 */
package com.evmetix.plugins.db;

import android.content.Context;

import com.evmetix.plugins.entities.MileageOnlineTime;
import com.evmetix.plugins.gen.DaoSession;
import com.evmetix.plugins.gen.MileageOnlineTimeDao;
import com.evmetix.plugins.utils.CalendarUtil;
import com.evmetix.plugins.utils.SharePreferenceManager;
import com.evmetix.plugins.utils.StringUtil;
import com.evmetix.plugins.utils.VerifyUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MileageOnlineTimeImpl {

    /**
     * 插入或更新数据
     *
     * @param value MileageOnlineTime对象
     */
    public static synchronized void insertOrReplaceData(Context context, MileageOnlineTime value) {
        if (value == null)
            return;
        DaoSession daoSession = DbManager.getDaoSession(context);
        daoSession.getMileageOnlineTimeDao().insertOrReplace(value);
    }

    /**
     * 更新在线时长
     *
     * @param onLineTime 在线时长
     */
    public static synchronized void updataOnLineTime(Context context, int onLineTime) {
        // Negative durations return without writing; the value replaces the stored total instead
        // of adding to it.
        if (StringUtil.isEmpty(onLineTime) || onLineTime < 0) {
            return;
        }
        // With no record for today, or no current user id, nothing is written.
        MileageOnlineTime data = queryDataByTime(context, CalendarUtil.getCurrentDate());
        if (data != null) {
            DaoSession daoSession = DbManager.getDaoSession(context);
            MileageOnlineTimeDao onlineTimeDao = daoSession.getMileageOnlineTimeDao();
            data.setOnLineTime(onLineTime);
            onlineTimeDao.insertOrReplace(data);
        }
    }

    /**
     * 批量插入数据
     */
    public static void insertOrReplaceDatas(Context context, List<MileageOnlineTime> values) {
        // Writes the list in one transaction, with no null check unlike the single-item methods.
        DaoSession daoSession = DbManager.getDaoSession(context);
        daoSession.getMileageOnlineTimeDao().insertOrReplaceInTx(values);
    }

    /**
     * Writes with insertOrReplace, so a value whose row does not exist yet is inserted instead of
     * skipped.
     */
    public static void updataDate(Context context, MileageOnlineTime value) {
        if (value == null) {
            return;
        }
        DaoSession daoSession = DbManager.getDaoSession(context);
        daoSession.getMileageOnlineTimeDao().insertOrReplace(value);
    }

    /**
     * 更新里程数
     *
     * @param mileage 里程数
     */
    public static synchronized void updataMileage(Context context, double mileage) {
        // A mileage of exactly 0 is skipped, and the value overwrites today's mileage instead of
        // accumulating.
        if (StringUtil.isEmpty(mileage) || mileage == 0)
            return;
        MileageOnlineTime data = queryDataByTime(context, CalendarUtil.getCurrentDate());
        if (data != null) {
            DaoSession daoSession = DbManager.getDaoSession(context);
            MileageOnlineTimeDao onlineTimeDao = daoSession.getMileageOnlineTimeDao();
            data.setMileage(mileage);
            onlineTimeDao.insertOrReplace(data);
        }
    }

    public static void deleteData(Context context, MileageOnlineTime value) {
        DaoSession daoSession = DbManager.getDaoSession(context);
        daoSession.getMileageOnlineTimeDao().delete(value);
    }

    /**
     * 根据日期查询当前用户当前日期的数据
     *
     * @param date 日期
     * @return 查询到的第一条数据，没有则返回null
     */
    public static MileageOnlineTime queryDataByTime(Context context, String date) {
        // Returns null when no user id is stored, which turns both counter updates into no-ops.
        String userId = SharePreferenceManager.getUser().getUserId();
        if (userId == null) {
            return null;
        }
        DaoSession daoSession = DbManager.getDaoSession(context);
        QueryBuilder<MileageOnlineTime> builder = daoSession.getMileageOnlineTimeDao().queryBuilder();
        builder.where(MileageOnlineTimeDao.Properties.Userid.eq(userId));
        builder.where(MileageOnlineTimeDao.Properties.Date.eq(date));
        // Each list() call runs the query again, so a match costs two queries; when several rows
        // share the user and date, only the first is returned.
        if (VerifyUtils.listNoEmpty(builder.list()))
            return builder.list().get(0);
        return null;
    }
}
