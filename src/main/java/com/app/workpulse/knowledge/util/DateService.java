/*
 * Static helpers convert server timestamps and date strings between formats and zones, build
 * relative labels such as "Yesterday" or "3d ago", test token expiry, and turn millisecond spans
 * into seconds, minutes or hours. Server date-times are parsed as UTC, while plain "yyyy-MM-dd"
 * dates are parsed and formatted in the device's default zone and locale. The string converters
 * catch every exception and return "", getDate returns null and getDateFromString returns the
 * current time. Day counts come from dateDifferenceInDays, which counts whole 24-hour spans rather
 * than calendar days. Each call builds its own SimpleDateFormat.
 */
package com.app.workpulse.knowledge.util;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateService {

    static String TAG = "DateService";
    private double minutes;

    /**
     * Takes the zone's short standard-time name and drops its first three characters, so
     * "GMT+05:30" becomes "+05:30"; a name shorter than three characters makes substring throw.
     */
    public static String getDeviceTimeZone(){
        String timeZoneDisplayName = "";
        java.util.TimeZone tz = java.util.TimeZone.getDefault();
        System.out.println("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) +" Timezon id :: " +tz.getID() +" ===== id :: "+tz.getID());
        timeZoneDisplayName = tz.getDisplayName(false, TimeZone.SHORT).substring(3);

        return timeZoneDisplayName;
    }

    public static Date getDateFromString(String strDate) {
        // Preset to the current time, which is what comes back when parsing fails.
        Date date = new Date();

        //Get current UTC date
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The input is read as UTC, so the returned instant does not depend on the device zone.
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            date = sourceFormat.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" UTC string and labels it against now: one whole day old gives
     * "Yesterday", under a day gives the "HH:mm:ss" time in the device zone, anything else gives
     * "MMM dd, yyyy". For example 30 hours ago gives "Yesterday", while 20 hours ago gives a time
     * even if it fell on the previous calendar day. Null or unparseable input gives "".
     */
    public static String convertGMTTODeviceDefaultTime(Context mContext, String gmtDate){

        String deviceDate= "";
        try{
            // Get GMT date from server response
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(gmtDate);

            //Convert to device default timezone
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf2.setTimeZone(tz);
            String localTime = sdf2.format(date);
            // Formatting and reparsing in the same zone gives back the same instant; the default
            // zone only takes effect in the formatters below.
            date = sdf2.parse(localTime);


            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
            // Day counts truncate toward zero, so a time less than a day in the future also counts
            // as 0 and shows as a time.
            if(dateDifferenceInDays(new Date(),date)==1) {
                deviceDate = "Yesterday";
            }else if(dateDifferenceInDays(new Date(),date)==0)
                deviceDate = sdf1.format(date);
            else
            {
                SimpleDateFormat sdf3 = new SimpleDateFormat("MMM dd, yyyy");
                deviceDate = sdf3.format(date);
            }
        }catch(Exception e){

        }
        return deviceDate;
    }

    /**
     * Same flow as convertGMTTODeviceDefaultTime, but today's times use 12-hour "hh:mm aaa" with
     * an AM/PM marker and other dates use "MM/dd/yyyy".
     */
    public static String convertGMTTODeviceDefaultTime1(Context mContext, String gmtDate){

        String deviceDate= "";
        try{
            // Get GMT date from server response
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(gmtDate);

            //Convert to device default timezone
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf2.setTimeZone(tz);
            String localTime = sdf2.format(date);
            date = sdf2.parse(localTime);


            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aaa");
            if(dateDifferenceInDays(new Date(),date)==1) {
                deviceDate = "Yesterday";
            }else if(dateDifferenceInDays(new Date(),date)==0)
                deviceDate = sdf1.format(date);
            else
            {
                SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy");
                deviceDate = sdf3.format(date);
            }
        }catch(Exception e){

        }
        return deviceDate;
    }

    /**
     * Reorders a "yyyy-MM-dd" date to "MM-dd-yyyy"; both sides use the default zone, so the day
     * never shifts.
     */
    public static String convertDDMMYYYY(String jst) {
        String date = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            // parse(String) may stop before the end, so trailing text such as a time part is
            // ignored; parsing is lenient, so an out-of-range day rolls into the next month.
            Date result =  sdf1.parse(jst);
            SimpleDateFormat newsdf = new SimpleDateFormat("MM-dd-yyyy");
            date = newsdf.format(result);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Same input rule as convertDDMMYYYY, with "MMM dd, yyyy" output and the month abbreviation in
     * the default locale.
     */
    public static String convertUserReadableFormat11(String jst) {
        String date = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date result =  sdf1.parse(jst);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            date = sdf.format(result);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Output is "dd MMM, yyyy"; both formatters use the default zone, so the calendar date stays
     * the same.
     */
    public static String convertUserReadableFormatWithNoTimeZone(String jd) {
        String date = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date result =  sdf1.parse(jd);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
            date = sdf.format(result);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Midnight of the given "yyyy-MM-dd" day in the default zone, or null when parsing fails.
     */
    public static Date getDate(String jd) {
        Date date = null;
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
             date =  sdf1.parse(jd);


        } catch (Exception e) {
        }

        return date;
    }

    public static String convertUserReadableFormatTOMMDDYYYY(String jd) {
        String date = "";
        try {
            // Reads the "dd MMM, yyyy" text that convertUserReadableFormatWithNoTimeZone writes;
            // month names are parsed in the default locale, so text made under another locale
            // gives "".
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM, yyyy");
            Date result =  sdf1.parse(jd);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
            date = sdf.format(result);
        } catch (Exception e) {
        }

        return date;
    }
    public static String convertUserReadableFormatAgainstDate(Date jd) {
        String date = "";
        try {

            // Current time according to the current time zone.
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            sdf2.setTimeZone(tz);
            // A null date throws inside format and is caught, giving "".
            date = sdf2.format(jd);
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * Age label for a UTC "yyyy-MM-dd'T'HH:mm:ss" value: 90 minutes ago gives "1h ago", 3 days ago
     * gives "3d ago". A value that doesn't parse gives null.
     */
    public static String getPostTime(String serverDateTime){
        String convertedDifference = " ";

        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date serverDate = null;
        try {
            serverDate = sourceFormat.parse(serverDateTime);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        java.util.TimeZone tz = java.util.TimeZone.getDefault();



        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm aaa");
        df.setTimeZone(tz);
        Date date = serverDate;
        // Formatting to minute precision and reparsing drops the seconds, so the age is measured
        // from the start of that minute.
        String sDate=df.format(date);

        Date convertedDate = null;
        String str = null;
        try {
            convertedDate = df.parse(sDate);
            Long epochdiff = new Date().getTime() - convertedDate.getTime();
            // Whole 24-hour spans; 45 days gives "1month ago" through 45/30, while exactly 30 days
            // still gives "30d ago".
            long diffInDays = epochdiff / (1000 * 60 * 60 * 24);

            long second = (epochdiff) / 1000;
            int minuteSecond = (int) second / 60;
            int hourMinute = minuteSecond / 60;
            int minute = minuteSecond % 60;
            int second1 = (int) second % 60;

            if (diffInDays > 30) {
                convertedDifference = diffInDays/30+"month ago";
            } else if (diffInDays >= 1) {
                convertedDifference = diffInDays+"d ago";
            } else {
                if (hourMinute < 24 && hourMinute >= 1) {
                    convertedDifference = hourMinute+"h ago";
                } else {
                    if (minute < 60 && minute >= 1) {
                        convertedDifference = minute+"m ago";
                    } else {
                        // Any future time leaves minute at zero or below, so it lands here as
                        // "Just Now", as does anything under a minute old.
                        if (minute < 1) {
                            convertedDifference = "Just Now";
                        }
                    }
                }
            }
            str = convertedDifference;

        } catch (Exception ex) {
            Log.i("", " "+ex.getMessage());
        }

        return str;
    }

    /**
     * Parses at midnight in the default zone; adding a day makes yesterday or earlier return true
     * and today return false. A date that doesn't parse gives false.
     */
    public static boolean isBeforeTodays(String previousKDate) {

        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date serverDate = null;
        try {
            // Parsed as midnight in the default zone; trailing text after the date is ignored, and
            // any future date ends up false.
            serverDate = sourceFormat.parse(previousKDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(serverDate);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date prevDate = cal.getTime();
        Date currentDate = new Date();
        if (prevDate.before(currentDate)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the expiry is 0, already past, or fewer than 48 whole hours away, and
     * false only when at least 48 hours remain. For example 47.5 hours left gives hour 47 and
     * true, while 49 hours left gives false.
     */
    public static boolean isAuthTokenExpired(long expiryDateMillis){
        boolean diff = true;


        // A zero expiry counts as expired without any date arithmetic.
        if(expiryDateMillis == 0 ) return true;

        Date expiryDate = new Date(expiryDateMillis);
        Log.d(TAG, "Expiry Date   "+expiryDate);
        Log.d(TAG, "Current Date   "+new Date());
        if(!expiryDate.before(new Date())){

            Long epochdiff = expiryDate.getTime() - new Date().getTime();
            long diffInDays = epochdiff / (1000 * 60 * 60 * 24);

            long second = (epochdiff) / 1000;

            int hour = (int) second / 60 /60;
            if(hour < 48 ){
                Log.i(TAG,"Date withing 48 hour !! Refresh forcefully :"+second);
            }else {
                Log.i(TAG, "Session not Expired :" + second);
                diff = false;
            }
        }else{
            Log.i(TAG, "Session Expired ");
        }

        return diff;
    }

    public static Long dateDifferenceInDays(Date currDate, Date date) throws ParseException {
        //milliseconds
        long different = currDate.getTime() - date.getTime();
        // Whole 24-hour spans from date to currDate, truncated toward zero: 47 hours gives 1, 23
        // hours gives 0, and a date more than a day after currDate gives a negative count.
        long diffDays = different / (24 * 60 * 60 * 1000);


        return diffDays;

    }

    public  static String getCurrentDayOfWeek(){
        String daysArray[] = {"SUN", "MON", "TUE", "WED","THR","FRI","SAT"};
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array; the day is taken in the default zone.
        String today = daysArray[calendar.get(Calendar.DAY_OF_WEEK)-1];
        return today;

    }


    /**
     * Truncates to whole seconds first: 90500 ms gives 90 s and 1.5 minutes, while 1 to 999 ms
     * gives 0.0. Zero or negative input gives 0.001 instead of zero.
     */
    public static double convertMillisToMinutes(long timeMillis)
    {
        double stationaryPointTime = 0l;

        if(timeMillis > 0){
            long second = (timeMillis) / 1000;
            stationaryPointTime = second / 60.0;
        }else{
            stationaryPointTime = 0.001;
        }

        return stationaryPointTime;
    }

    /**
     * Same rules in hours: 5400000 ms gives 1.5, and zero or negative input gives 0.001.
     */
    public static double convertMillisToHour(long timeMillis)
    {
        double stationaryPointTime = 0l;

        if(timeMillis > 0){
            long second = (timeMillis) / 1000;
            stationaryPointTime = second / 60.0 / 60.0;
        }else{
            stationaryPointTime = 0.001;
        }

        return stationaryPointTime;
    }

    /**
     * Whole seconds with a floor of 1: 2500 ms gives 2, while 500 ms, zero or negative input gives
     * 1.
     */
    public static long convertMillisToSecond(long timeMillis)
    {
        long second = 0l;

        if(timeMillis > 0)
            second = TimeUnit.MILLISECONDS.toSeconds(timeMillis);

        if(second <= 0l)
            second = 1;
        return second;
    }

    /**
     * Minutes between two epoch times, truncated to whole seconds first: 150000 ms apart gives
     * 2.5. Either time zero or negative gives 0.001, and an end before the start gives a negative
     * value.
     */
    public static double getTimeDifferenceForPoints(long startTimeMillis, long endTimeMillis){
        double travelledTime = 0l;
        if(startTimeMillis > 0 && endTimeMillis >0) {
            long epochdiff = endTimeMillis - startTimeMillis;
            long second = (epochdiff) / 1000;
            travelledTime = second / 60.0;

        }else{
            travelledTime = 0.001;
        }


        return travelledTime;
    }

    public static long convertTravelledTimeToMillis(String totalTimeTravelled){
        long stationaryTimeMillis = 0l;
        String[] stationaryTime = totalTimeTravelled.split(":");
        // Input needs at least two colon-separated parts: fewer gives 0, extra parts are ignored,
        // and non-numeric hours or minutes throw NumberFormatException.
        if(stationaryTime.length > 1){

            int h = Integer.parseInt(""+stationaryTime[0]);
            int m = Integer.parseInt(""+stationaryTime[1]);
            h = h*60 + m;


            stationaryTimeMillis = h * 1000;

        }

        return stationaryTimeMillis;
    }
    /**
     * Zero-pads a single digit: 7 gives "07", 12 gives "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
}
