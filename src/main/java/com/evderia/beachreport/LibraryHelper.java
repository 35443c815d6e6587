/*
 * Static helpers used by the app's screens, plus one instance method for activities that extend
 * this class. One check reports whether any network is active, and another shows an OK-only dialog
 * with centred text. Several methods compare a requested date or time against the device clock or
 * against bounds parsed from strings, and each returns a Boolean. A zero-padding formatter builds
 * two-digit date and time parts. A locale switcher rewrites the default locale and this activity's
 * resource configuration.
 */
package com.evderia.beachreport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public  class LibraryHelper extends AppCompatActivity {


    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the presence of an active network is tested, not whether it is connected; any
        // non-null NetworkInfo gives true.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null)
            return false;
        return true;
    }

    public static void alertmessage(String titl, String mesage, Context cntx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cntx);
        builder.setTitle(titl).setMessage(mesage);
        builder.setPositiveButton("OK", null);
        // The message TextView exists only once the dialog is shown, so show() must come before
        // findViewById; the null listener makes OK just dismiss.
        AlertDialog dialogs = builder.show();
        TextView messageText = dialogs.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    public static  Boolean chkdate(int ryear,int rmonth,int rdate){
        Boolean chkflag=true;
        Calendar cal = Calendar.getInstance();
        int cyear = cal.get(Calendar.YEAR);
        int cmonth = cal.get(Calendar.MONTH);
        int cdate = cal.get(Calendar.DAY_OF_MONTH);
        // Callers pass a 1-based month, while Calendar.MONTH is 0-based, so it is shifted before
        // comparing.
        rmonth-=1;

        // Returns false only for a day strictly before today; today itself and any later day give
        // true.
        if(cyear>ryear){
            chkflag=false;
        }else if(cyear==ryear && cmonth>rmonth){
            chkflag=false;
        }else if(cyear==ryear && cmonth==rmonth && cdate>rdate){
            chkflag=false;
        }

        return chkflag;
    }
    public static  Boolean chktime(int rhour,int rmin,int ryear,int rmnth,int rdate){
        Boolean chkflag=true;
        Calendar cal = Calendar.getInstance();
        int chour = cal.get(Calendar.HOUR_OF_DAY);
        int cmin = cal.get(Calendar.MINUTE);

        int cyear = cal.get(Calendar.YEAR);
        int cmnth = cal.get(Calendar.MONTH);
        int cdate = cal.get(Calendar.DAY_OF_MONTH);
        rmnth-=1;
        // Each date is packed as year*10000 + month*100 + day so one integer compare orders whole
        // days; for example year 2024, Calendar month 2, day 5 becomes 20240205.
        int rday = ryear * 10000 + rmnth * 100 + rdate, cday = cyear * 10000 + cmnth * 100 + cdate;

        // A later requested day is always accepted; for today, a current time of 14:30 rejects
        // 14:20 but accepts 14:45 and 14:30.
        if(rday <= cday){

            if(rday < cday || chour > rhour){
                chkflag=false;
            }else if(chour==rhour && cmin > rmin){
                chkflag=false;
            }
        }

        return chkflag;
    }



    public static Boolean check_avail_time(String open_time,String close_time,String pick_date){

        Boolean chkflag=false;

        Date sTime = null;
        Date eTime = null;
        Date date = null;

        try {
            sTime = new SimpleDateFormat("HH:mm:ss").parse(open_time);
            eTime = new SimpleDateFormat("HH:mm:ss").parse(close_time);
            // Strings holding only a time of day all parse onto the same base day, so the
            // comparison below is by time of day alone.
            date = new SimpleDateFormat("HH:mm:ss").parse(pick_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar opi = Calendar.getInstance();
        opi.setTime(sTime);
        Calendar cli = Calendar.getInstance();
        cli.setTime(eTime);
        Calendar dat = Calendar.getInstance();
        dat.setTime(date);

        // Both bounds are strict: with an opening time of 09:00:00, a pick of exactly 09:00:00
        // gives false.
        if(dat.getTime().after(opi.getTime()) && dat.getTime().before(cli.getTime()))
        {
            chkflag=true;
        }

        return chkflag;
    }

    public static String pad(int number){
        String  str_number = number+"";
        // Turns 7 into "07" and leaves 12 as "12".
        if(number<10){
            str_number="0"+number;
        }
        return str_number;
    }





    /**
     * Not static: it needs an activity's base context and affects resources reached through that
     * context.
     */
    public void setLocale(String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration config= new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }


    public static Boolean Checkdatebetweentwodate(String csdate,String cedate,String ctdate)

    {
        Boolean chkflag=false;
        Date dtStart = null;
        Date dtend = null;
        Date dtcurrent = null;
        SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Start and end use dashes while the tested date uses slashes, so callers must pass the
        // two formats accordingly.
        SimpleDateFormat sdfc = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


        try {
            dtStart = sdft.parse(csdate);
            dtend =  sdft.parse(cedate);
            dtcurrent = sdfc.parse(ctdate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Non-negative product means dtcurrent lies between dtStart and dtend (inclusive)
        int startcompare=dtStart.compareTo(dtcurrent)*dtcurrent.compareTo(dtend);

        if(startcompare>=0){
            chkflag=true;
        }
        return chkflag;
    }

    public static Boolean compare_date_and_time(String my_time_format,String maxdate,String mindate)
    {

        SimpleDateFormat sdf = new SimpleDateFormat(my_time_format);
        Date minDate = null;
        Date maxDate = null;

        try {
            minDate = sdf.parse(mindate);
            maxDate = sdf.parse(maxdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // True only when mindate is strictly later than maxdate, both read with the caller's
        // pattern.
        return minDate.after(maxDate);

      }

}
