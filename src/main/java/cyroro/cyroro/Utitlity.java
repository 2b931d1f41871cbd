/*
 * Static helpers for the UI: a short relative-age string for a Date, UTC timestamp formatting and
 * parsing with milliseconds, loading a remote image into an ImageView off the main thread, setting
 * up and loading a WebView, and checking or requesting read-external-storage permission.
 * computeDatesDifference splits a span into TimeUnit parts and hands them to
 * getTimeStringFromTimeUnites. That method names the largest non-zero part, or switches to a
 * calendar date past MAX_NUMBERS_TO_SHOW_ago_DATE days. The image and WebView helpers return at
 * once and finish later on another thread or the view's queue.
 */
package cyroro.cyroro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Utitlity {


    /**
     * Day count above which getTimeStringFromTimeUnites shows the start date instead of a number
     * of days, so 6 or more days gives a date.
     */
    public static final int MAX_NUMBERS_TO_SHOW_ago_DATE = 5;
    /**
     * Request code passed to requestPermissions; the Activity's permission-result callback
     * receives this value back so it can recognise the answer.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Returns "" for null, for a future date and on any exception; otherwise the age in the
     * largest unit reached, truncated.
     */
    public static String formatDelay(Date aDate) {

        if (aDate == null) {
            return "";
        }
        try {
            long minute = 60;
            long hour = 60 * minute;
            long day = 24 * hour;
            int[] ints = {1, (int) minute, (int) hour, (int) day};
            String[] strings = {"sec", "mins", "hours", "days"};
            DateFromISOString(Date2ISOStirng(new Date()));
            Long ms = aDate.getTime();
            Long now = System.currentTimeMillis();
            Long delay = (now - ms) / 1000L;
            if (ms > now) {
                return "";
            }
            if (delay == 0) {
                return "just now";
            }
            // ints holds each unit's size in seconds, and the first size that delay falls below
            // selects the unit before it. delay is at least 1 here, so i is never 0 when this
            // returns. Example: delay 90 passes 1 and 60, stops at 3600 and returns 90 / 60 = "1
            // mins".
            for (int i = 0; i < ints.length; i++) {
                if (delay < ints[i]) {
                    return delay / ints[i - 1] + " " + strings[i - 1];
                }
            }

            // Reached at one day or more: 200000 seconds gives 200000 / 86400 = "2 days".
            return delay / ints[ints.length - 1] + " " + strings[ints.length - 1];

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * Returns "" if either date is null; endDate before startDate is allowed and gives negative
     * parts.
     */
    public static String computeDatesDifference(Date startDate, Date endDate, Context context){

        if(startDate != null && endDate != null) {
            long diff = endDate.getTime() - startDate.getTime();
            // allOf lists TimeUnit from NANOSECONDS up to DAYS, so reversing it makes the loop
            // take the largest unit first.
            List<TimeUnit> units = new ArrayList<>(EnumSet.allOf(TimeUnit.class));
            Collections.reverse(units);
            Map<TimeUnit, Long> result = new LinkedHashMap<>();
            long milliesRest = diff;
            // Each unit takes the whole units that fit in the remaining milliseconds, and that
            // amount is then removed. Example: 90061000 ms gives DAYS 1, HOURS 1, MINUTES 1,
            // SECONDS 1 and 0 for every finer unit.
            for (TimeUnit unit : units) {
                long diffInMillies = unit.convert(milliesRest, TimeUnit.MILLISECONDS);
                long diffInMilliesForUnit = unit.toMillis(diffInMillies);
                milliesRest = milliesRest - diffInMilliesForUnit;
                result.put(unit, diffInMillies);
            }
            return getTimeStringFromTimeUnites(result, startDate, endDate, context);
        }else{
            return "";
        }
    }


    /**
     * result must hold DAYS, HOURS, MINUTES and SECONDS, since a missing key unboxes null and
     * throws. Only these four are read, so milliseconds are ignored.
     */
    public static String getTimeStringFromTimeUnites(Map<TimeUnit,Long> result, Date startDate, Date endDate, Context context){

        Calendar startDateCalendar = Calendar.getInstance();
        Calendar endDateCalendar = Calendar.getInstance();
        startDateCalendar.setTime(startDate);
        endDateCalendar.setTime(endDate);

        String timeString = "";
        // Uses the largest non-zero part among hours, minutes and seconds; Math.abs turns the
        // negative parts of a reversed span into positive counts.
        if(result.get(TimeUnit.DAYS) == 0){
            if (result.get(TimeUnit.HOURS)!=0){
                timeString = context.getString(R.string.elapsed_time,Math.abs(result.get(TimeUnit.HOURS)),
                        context.getResources().getString(R.string.hours));
            }else {
                if (result.get(TimeUnit.MINUTES)!=0){
                    timeString = context.getString(R.string.elapsed_time,Math.abs(result.get(TimeUnit.MINUTES)),
                            context.getResources().getString(R.string.minutes));

                }else{
                    timeString = context.getString(R.string.elapsed_time,Math.abs(result.get(TimeUnit.SECONDS)),
                            context.getResources().getString(R.string.seconds));

                }
            }
        }else{
            // A negative day count never passes this test, so a reversed span always shows a
            // number of days. Example: 7 days shows startDate as day and month name in the default
            // locale, while 3 days shows elapsed_time with 3.
            if (result.get(TimeUnit.DAYS)>MAX_NUMBERS_TO_SHOW_ago_DATE){
                timeString =  new SimpleDateFormat("dd MMMM").format(startDate);
            }else{
                timeString = context.getString(R.string.elapsed_time,Math.abs(result.get(TimeUnit.DAYS)),
                        context.getResources().getString(R.string.days));
            }
        }

        // With all four parts 0 the seconds branch produced a zero count, which is replaced here
        // by the "now" string.
        if(result.get(TimeUnit.DAYS) == 0 && result.get(TimeUnit.HOURS)==0 && result.get(TimeUnit.MINUTES)==0 &&
                result.get(TimeUnit.SECONDS) ==0 ){
            timeString = context.getResources().getString(R.string.now);
        }

        return  timeString;
    }

    /**
     * UTC time to the millisecond with no zone suffix; Locale.US keeps the output the same
     * whatever the device locale.
     */
    public static String Date2ISOStirng(Date aDate) {
        if (aDate == null) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(aDate);
    }

    /**
     * Accepts only text ending in a literal Z and reads it as UTC; null input gives null, and a
     * parse failure is logged and gives null.
     */
    public static Date DateFromISOString(String aDate)
    {
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return aDate != null ? sdf.parse(aDate) : null;
        }
        catch (Exception ex)
        {
            Log.e("Date Parsing", ex.getMessage());
            return null;
        }
    }

    /**
     * Returns at once; download and decoding happen on a new thread. A malformed url is caught by
     * the outer catch, so nothing is loaded.
     */
    public static void setImageToImageViewFromeURL(ImageView imageView, String url)
    {
        try {
            URL url_ = new URL(url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    try {
                        // A network or decode exception is caught below and only printed, leaving
                        // the view as it was.
                        inputStream = (InputStream) url_.getContent();
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // views may only be touched on the UI thread
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the setup on the view and returns before the page loads; the client set here only
     * logs results and replaces any client set before.
     */
    public static void loadWebView(WebView webView, String urlString) {


        try {


            // WebView methods must run on the view's own thread
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                        webView.setInitialScale(210);
                        webView.setWebViewClient(new WebViewClient() {


                            @Override
                            public void onPageFinished(WebView view, String url) {
                                Log.i("Main", "Finished loading URL: " + url);
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                Log.e("Main", "Error: " + description);
                            }
                        });
                        webView.loadUrl(urlString);

                    }


                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns true below API level M or when the permission is already held. Otherwise it starts a
     * request and returns false, and the answer arrives later in the Activity's permission
     * callback. context must be an Activity because it is cast to one.
     */
    public static boolean checkPermission(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // When a rationale is due, the dialog is shown first and the request is made only
                // if its positive button is pressed; cancelling it requests nothing.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity)context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity)context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }
}
