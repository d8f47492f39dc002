package com.evmetix.plugins.rabbitmq;

/**
 * 描述:发布时用的一些字段key.
 */

public interface ICommandConsts {
    String COMMA = ",";
    String SPLITCHAR = "#" ;   // 字段分割符
    /**
     * Typed Object, so the value is not a compile-time constant and is not inlined into callers.
     */
    Object SPLITCHAR_2 = "$";//解决分割符#
    String E_SPLITCHAR = "&35";//解决分割符#

    String S_MESSAGE = "MSG_BUSINESS"; // 消息通知

    /**
     * Incoming bags with this code are dispatched to GpsRabbitmq.
     */
    String U_CENSUS_GPS_TRACK = "U_USER_GPS_TRACK"; // 定位上传
    String U_RECEIVEOBSERVERTRACK = "U_RECEIVEOBSERVERTRACK"; // 定位上传


    String U_WORKINFO = "U_WORKINFO"; // 上班下班通知
    String S_WORKINFO = "S_WORKINFO"; // 上班下班通知


    String BAGCODE_ALARM = "OBS_ALARM"; // 报警 流向 上报
    String BAGCODE_USER_RECHECK = "U_USER_RECHECK";


}
