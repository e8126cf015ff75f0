/*
 * Converts between millisecond timestamps, date strings and short Chinese display labels such as
 * relative "time ago" text, star signs and ages. Every conversion goes through shared static
 * SimpleDateFormat fields created with the default locale and time zone, and each field has a
 * getter and setter. Several methods depend on fields set elsewhere in the class: distance checks
 * format timestamps with Y_M_D_HM or YMdHms and then parse them back with the same field. For that
 * reason, replacing a format through its setter changes the results of every method that reads it.
 */
package com.zaltatro.shanbao.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class DateUtil {

    /**
     * getConstellation and getAgeBuyTimeStamp reach the formats through this instance, but since
     * the fields are static this matches reading them directly.
     */
    public static final DateUtil INSTANCE = new DateUtil();
    public static SimpleDateFormat Y_M_D_HM= new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat M_D_HM= new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat Y_M_D_HMS= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat Md_HM= new SimpleDateFormat("MM月dd日  HH:mm");
    public static SimpleDateFormat YMdHms= new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat YMD= new SimpleDateFormat("yyyy/MM/dd HH:mm");
    public static SimpleDateFormat Y_M_D= new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat M_D= new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat Y= new SimpleDateFormat("yyyy");
    public static SimpleDateFormat M= new SimpleDateFormat("MM");
    public static SimpleDateFormat D= new SimpleDateFormat("dd");
    public static SimpleDateFormat HMS= new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat HM= new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat MS= new SimpleDateFormat("mm:ss");
    public static final String TAG = "DataUtil";


    /**
     * Both timestamps are cut to whole minutes before the day count, so seconds never change the
     * result.
     */
    public final int distanceDayCount(long lastTime,long currentTime){
        return distanceDays(sdfyyyyMMddHHmm(new Date(lastTime)),sdfyyyyMMddHHmm(new Date(currentTime)));
    }

    public final int distanceDays(String lastTime,String currentTime) {
        SimpleDateFormat myFmt2= Y_M_D_HM;
        Date date=null;
        Date date2=null;
        try {
            date = myFmt2.parse(lastTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = myFmt2.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cd1=new GregorianCalendar();
        Calendar cd2=new GregorianCalendar();
        // 设置日期为date
        cd1.setTime(date);
        cd2.setTime(date2);
        // The millisecond difference is divided as a long, so it truncates toward zero before the
        // casts. For example, 10:00 on one day to 09:59 the next day is 23h59m, which gives 0. A
        // later start than end gives a negative count.
        return (int) (double) ((cd2.getTimeInMillis() - cd1.getTimeInMillis()) / (1000 * 60 * 60 * 24));
    }

    public final String getDistanceTime(long startTime, long endTime) {
        // Days are counted at minute precision, while the hour and minute checks below use second
        // precision.
        int days=distanceDays(sdfyyyyMMddHHmm(new Date(startTime)),sdfyyyyMMddHHmm(new Date(endTime)));
        String strTime=getConvertResult(startTime,HM);
        if (days<1){
            int hours=getDistanceHour(startTime,endTime);
            int minute=getDistanceMinute(startTime,endTime);
            // For an end earlier than the start, both distances return 0, so the result is "刚刚".
            // For 2h30m the result is "2小时前", since hours win over minutes.
            return hours==0?minute==0?"刚刚":minute+"分钟前":hours+"小时前";
        }else{
            // Gaps over 365 days show year-month-day; shorter gaps show month-day of the start
            // time.
            SimpleDateFormat sdf=(days<1||365<days)?Y_M_D:M_D;
            return getConvertResult(startTime,sdf)+"";
        }
    }

    /**
     * Round-tripping through YMdHms drops milliseconds. Gaps under one minute, including negative
     * ones, give 0, and longer gaps are floored: 150 seconds gives 2.
     */
    public final int getDistanceMinute(long startTime, long endTime){
        SimpleDateFormat myFmt2= YMdHms;
        Date date=null;
        Date date2=null;
        try {
            date = myFmt2.parse(getsdfyyyyMMddHHmmss(startTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = myFmt2.parse(getsdfyyyyMMddHHmmss(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cd1=new GregorianCalendar();
        Calendar cd2=new GregorianCalendar();
        // 设置日期为date
        cd1.setTime(date);
        cd2.setTime(date2);
        if (cd2.getTimeInMillis() - cd1.getTimeInMillis()<60*1000) return 0;
        return (int) ( (cd2.getTimeInMillis() - cd1.getTimeInMillis()) / (60*1000));
    }
    /**
     * Works the same way as getDistanceMinute but floors to hours: 5399 seconds gives 1, and
     * anything under 3600 seconds gives 0.
     */
    public final int getDistanceHour(long startTime, long endTime){
        SimpleDateFormat myFmt2= YMdHms;
        Date date=null;
        Date date2=null;
        try {
            date = myFmt2.parse(getsdfyyyyMMddHHmmss(startTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = myFmt2.parse(getsdfyyyyMMddHHmmss(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cd1=new GregorianCalendar();
        Calendar cd2=new GregorianCalendar();
        // 设置日期为date
        cd1.setTime(date);
        cd2.setTime(date2);
        if (cd2.getTimeInMillis() - cd1.getTimeInMillis()<60*60*1000) return 0;
        return (int) ( (cd2.getTimeInMillis() - cd1.getTimeInMillis()) / (60*60*1000));
    }

    public final String getConvertResult(long timestamp, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(new Date(timestamp));
    }
    /**
     * Only formats that print digits alone, such as Y, M or D, give a number; any other character
     * makes Integer.valueOf throw NumberFormatException.
     */
    public final int getResultByTimeStamp(long timestamp, SimpleDateFormat simpleDateFormat) {
        return Integer.valueOf(simpleDateFormat.format(new Date(timestamp)));
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间解析为毫秒时间戳
     */
    public final long getDayTimeMillenBySimpleDate(String date) {
        String source_date = date;
        // Uses its own formatter, not Y_M_D_HMS, so setY_M_D_HMS does not change what this
        // accepts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parse=null;
        try {
            parse = sdf.parse(source_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parse.getTime();
    }
    /**
     * 生日日期转换星座
     */
    public final String getConstellation(long millen) {
        // Month comes from the M field as 1 to 12 and day from the D field, both read in the
        // default time zone.
        int month=Integer.valueOf(INSTANCE.getM().format(new Date(millen)));
        int day=Integer.valueOf(INSTANCE.getD().format(new Date(millen)));
        String[] constellationArr = {"摩羯座", "水瓶座", "双鱼座",
                "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        // A day before the month's edge keeps the sign at index month-1, otherwise it moves to
        // index month. For example, month 3 day 21 is not below 21, so it gives index 3. Month 12
        // day 25 gives index 12, which is why the array repeats its first sign at the end.
        return constellationArr[day < constellationEdgeDay[month - 1] ? month - 1 : month];
    }

    /**
     * 出生日期计算年龄
     */
    public final String getAgeBuyTimeStamp(long millen) {
        int beginYear = Integer.valueOf(INSTANCE.getY().format(new Date(millen)));
        int nowYear = Integer.valueOf(INSTANCE.getY().format(new Date()));
        // Only calendar years are subtracted, so a birthday not yet reached this year still
        // counts. A birth in December read in January of the next year gives 1.
        int age = nowYear - beginYear;
        return "" + String.valueOf(age);
    }

    /**
     * 根据生日日期获取时间戳
     */

    public final long getTimeStampBuyTime(int I_year,int I_month,int I_day) {
        long second = 0;
        // Single-digit parts are not padded: month 3 becomes "3月". SimpleDateFormat still parses
        // this, because numeric fields accept fewer digits than the pattern.
        String user_time =String.valueOf(I_year)+"年"+I_month+"月"+I_day+"日";
        // The default lenient parsing rolls out-of-range parts over, so month 13 becomes January
        // of the next year. The result is local midnight of that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Date date = new Date();
        try {
            date = sdf.parse(user_time);
            Long second_long = Long.valueOf(String.valueOf(date.getTime()));
            return second_long;
        } catch (ParseException e) {
            return second;
        }
    }

    public final long getTimeStampByString(String time, SimpleDateFormat simpleDateFormat) {
        try {
            Date date = simpleDateFormat.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            // A failed parse returns 0, which cannot be told apart from the epoch itself.
            return 0;
        }
    }

    /**
     * Unlike the long overload, this throws ParseException when str1 does not match Y_M_D_HM.
     */
    public final String getDistanceTime(String str1, long timestamp) throws ParseException {
        SimpleDateFormat myFmt2= Y_M_D_HM;
        Date date = myFmt2.parse(str1);
        long timstamp1= date.getTime();
        String str2=sdfyyyyMMddHHmm(new Date(timestamp));
        // Date.getYear gives years since 1900, so the difference here is in calendar years between
        // the two moments.
        int cyear=new Date(timestamp).getYear()-date.getYear();
        int days=distanceDays(str1,str2);
        if (days<1){
            int hours=getDistanceHour(timstamp1,timestamp);
            int minute=getDistanceMinute(timstamp1,timestamp);
            return hours==0?minute==0?"刚刚":minute+"分钟前":hours+"小时前";
        }else if (1<=days&&cyear==0){
            SimpleDateFormat sdf=M_D;
            return getConvertResult(timstamp1,sdf)+"";
        }else {
            return str1;
        }
    }
    /**
     * 将时间戳格式化为 yyyyMMddHHmmss 字符串
     */
    public final String getsdfyyyyMMddHHmmss(long timestamp) {
        return YMdHms.format(new Date(timestamp));
    }

    /**
     * The output includes hour and minute, matching what distanceDays parses.
     */
    public final String sdfyyyyMMddHHmm(Date date1) {
        String dateNowStr = Y_M_D_HM.format(date1);
        return dateNowStr;
    }
    public final Date sdfFormat(String dateNowStr) {
        // Uses the Date(String) parser, which throws IllegalArgumentException for text it cannot
        // read; none of the class's formats are used here.
        Date date= new Date(dateNowStr);
        return  date;
    }

    public final SimpleDateFormat getY_M_D_HM() {
        return Y_M_D_HM;
    }

    /**
     * distanceDays, both getDistanceTime methods and sdfyyyyMMddHHmm read this field, so a
     * replacement must both format and parse the same pattern.
     */
    public final void setY_M_D_HM(SimpleDateFormat format) {
        Y_M_D_HM = format;
    }

    public final SimpleDateFormat getM_D_HM() {
        return M_D_HM;
    }

    public final void setM_D_HM(SimpleDateFormat format) {
        M_D_HM = format;
    }
    public final SimpleDateFormat getY_M_D_HMS() {
        return Y_M_D_HMS;
    }

    public final void setY_M_D_HMS(SimpleDateFormat format) {
        Y_M_D_HMS = format;
    }


    public final SimpleDateFormat getMd_HM() {
        return Md_HM;
    }

    public final void setMd_HM(SimpleDateFormat format) {
        Md_HM= format;
    }

    public final SimpleDateFormat getYMdHms() {
        return YMdHms;
    }

    /**
     * getDistanceMinute and getDistanceHour format and parse with this field, so a replacement
     * must keep seconds.
     */
    public final void setYMdHms(SimpleDateFormat format) {
        YMdHms = format;
    }
    public final SimpleDateFormat getYMD() {
        return YMD;
    }

    public final void setYMD(SimpleDateFormat format) {
        YMD= format;
    }
    public final SimpleDateFormat getY_M_D() {
        return Y_M_D;
    }

    public final void setY_M_D(SimpleDateFormat format) {
        Y_M_D= format;
    }

    public final SimpleDateFormat getM_D() {
        return M_D;
    }
    public final void setM_D(SimpleDateFormat format) {
        M_D= format;
    }

    public final SimpleDateFormat getY() {
        return Y;
    }
    public final void setY(SimpleDateFormat format) {
        // getAgeBuyTimeStamp passes this field's output to Integer.valueOf, so a replacement must
        // print only digits.
        Y= format;
    }

    public final SimpleDateFormat getM() {
        return M;
    }
    public final void setM(SimpleDateFormat format) {
        // getConstellation reads a month from this field and uses it as an array index, so a
        // replacement must print the month number 1 to 12.
        M= format;
    }
    public final SimpleDateFormat getD() {
        return D;
    }
    public final void setD(SimpleDateFormat format) {
        // getConstellation compares this field's output with edge days, so a replacement must
        // print the day of the month as digits.
        D= format;
    }
    public final SimpleDateFormat getHMS() {
        return HMS;
    }

    public final void setHMS(SimpleDateFormat format) {
        HMS = format;
    }


    public final SimpleDateFormat getHM() {
        return HM;
    }

    public final void setHM(SimpleDateFormat format) {
        HM = format;
    }

    public final SimpleDateFormat getMS() {
        return MS;
    }

    public final void setMS(SimpleDateFormat format) {
        MS = format;
    }
}
