/*
 * Holds shared string keys and integer codes: keys for passing values between screens or storage,
 * codes for screen modes, report kinds, population and crowd categories and date-field types, page
 * sizes as strings, and broadcast action names. GPSLocationListener sends all of its GPS status
 * broadcasts with ACTION_GPS_STATUS_CHANGED.
 */
package com.evmetix.plugins.service;

public class Constants {

    /**
     * This field is not final and is never assigned here, so it reads 0 until some code sets it.
     * Unlike the final fields, it is not a compile-time constant.
     */
    public static int R_NONE;
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String SUITE = "suite";
    public static final String FLAG = "flag";
    public static final String HUHAO = "huhao";
    public static final String HOUSE = "house";
    public static final String ZRZH = "Zrzh";//责任账号
    public static final String IDCARD = "mIdCard";

    public static final String BDCCQZH = "bdccqzh";//不动产权证号
    public static final String BDCDYH = "bdcdyh";//不动产单元号
    public static final String CH = "cenghao";//层号

    /**
     * START through UPDATE run 0 to 3. NORMAL_REPORT and RAPID_REPORT reuse the values 1 and 2, so
     * a bare int cannot tell a mode from a report kind.
     */
    public static final int START = 0;
    public static final int NEWADD = 1;
    public static final int DETAIL = 2;
    public static final int UPDATE = 3;
    public static final int NORMAL_REPORT = 1;//常态上报
    public static final int RAPID_REPORT = 2;//快速上报

    /**
     * These codes sit in the 200 range and the population codes below sit in the 100 range, so the
     * two sets stay distinct when compared as plain ints.
     */
    public static final int BASE_CROWD_DRUG = 201;//重点人群-->强戒
    public static final int BASE_CROWD_RELEASE = 202;//重点人群-->三假人员
    public static final int BASE_CROWD_CROCTOR = 203;//重点人群-->邪教人员
    public static final int BASE_CROWD_METAL = 204;//重点人群-->精神病
    public static final int BASE_CROWD_HIV = 205;//重点人群-->艾滋病
    public static final int BASE_TEENAGERS = 206;//基础信息-->未成年人

    /**
     * CHOUSE_MEMBER 100 sits just below the 101 to 104 population codes.
     */
    public static final int CHOUSE_DEFAULE = 0;
    public static final int CHOUSE_MEMBER = 100;
    public static final int BASE_POPULATION_HOUSEHOLD = 101;
    public static final int BASE_POPULATION_FLOATING = 102;
    public static final int BASE_POPULATION_LEFT = 103;
    public static final int BASE_POPULATION_ABROAD = 104;
    //标记开始和结束时间
    public static final int BirthdayDateType = 1;
    /**
     * Date-type codes run 1 to 10, skip 11, and continue from 12 to 15. Each code names one date
     * field.
     */
    public static final int RegisterDateType = 2;
    public static final int EndDateType = 3;//释放日期/// 基本信息用离开时间
    public static final int ReleaseDateType = 4;
    public static final int ArrangeDateType = 5;//安置日期用加入时间
    public static final int JoinDateType = 6;
    public static final int OriginalStartDate = 7;
    public static final int OriginalEndDate = 8;
    public static final int CorrectBeginDate = 9;
    public static final int CorrectEndDate = 10;
    public static final int ARRIVALDATE = 12;//到期日期
    public static final int ESTIMATEDDATA = 13;//预期日期
    public static final int PERIODOFVALIDITY = 14;//有效日期
    public static final int BEFORE_WRONG = 15;//已经错过的

    /**
     * Page sizes are strings rather than ints, so a caller that needs a number must parse them.
     * For example, Integer.parseInt(PAGESIZE) gives 20.
     */
    public static final String PAGESIZE = "20";
    public static final String PAGESIZE_2 = "6";
    public static final int VERIFY_PASS = 2;//审核通过
    public static final int VERIFY_NOPASS = 0;//审核不通过 
    public static final int DBSTATUS = 1;
    
    /**
     * A receiver must register for exactly the same string to get the intent.
     */
    public static final String ACTION_MESSAGE_COUNT_CHANGED = "com.kdum.android.czcgt.config.Constants.ACTION_MESSAGE_COUNT_CHANGED"; // 消息数量
    public static final String ACTION_EVENT_UPDATE = "com.kdum.android.czcgt.config.Constants.ACTION_EVENTCZT_UPDATE"; // 通知 事件有新上报
    public static final String ACTION_MISSION_COUNT_CHANGED = "com.kdum.android.czcgt.config.Constants.ACTION_MISSION_COUNT_CHANGED"; // 任务数量
    public static final String ACTION_SPOT_CHECK_CHANGED = "com.kdum.android.czcgt.config.Constants.ACTION_SPOT_CHECK_CHANGED"; // 抽查

    public static final String HOME_CURRENT_TAB_POSITION = "HOME_CURRENT_TAB_POSITION";//主界面当前选中tab位置
    
    public static final String LIST_REFRESH = "list_refresh";
    public static final String LIST_REFRESH_FLOOR = "list_refresh_floor";
    public static final String MTYPE = "mType";
	public static final String LOCAL_SYNCHRONIZATION = "com.evmetix.android.yongxing.LOCAL_SYNCHRONIZATION";
    /**
     * broadcastGpsStatus uses this action, and the intent carries a boolean extra named status.
     */
    public static final String ACTION_GPS_STATUS_CHANGED = "com.kdum.android.yongxing.ACTION_STATUS_CHANGED"; // gps状态改变
    
    /**
     * Unlike the other keys, these four are not final, so any code can reassign them at run time
     * and every later reader sees the new value.
     */
    public  static String P_CONTENT = "content";
    public  static String P_LOCATION = "location";
    public  static String P_REQUEST_CODE ="request_code";
    public  static String P_COMP_NAME ="comp_name";

    public static final String LJZH = "LJZH";
}
