/*
 * Static logging helpers: most logging methods write to Android's Log only while the shared LOG_ON
 * flag is true, which it is not by default, while d(String) and x always write. t measures the
 * time between its own calls through the shared lastTime field. ShowToast shows a Toast when a
 * context is given. writeLogtoFile appends a timestamped line to a daily file on external storage
 * whatever LOG_ON holds.
 */
package com.selnolin.app.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class LogUtils {

    public LogUtils() {
    }

    /**
     * Public and mutable; the gated methods read it on each call, so changing it at runtime takes
     * effect at once.
     */
    public static boolean LOG_ON = false;
    public static boolean FREE_FLOW_ON = false;
    public static boolean AUTOTEST = false; // 自动测试开关
    public static boolean ShowStyle = false;
    public static boolean LianTongErrorShow = false; // 联通电信开关
    public static boolean CollectSortShow = false; // 收藏排序
    public static String MYLOGFILEName = "_Count_Log.txt";// 保存的文件名
    public static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    public static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
    private static String MYLOG_PATH_SDCARD_DIR = "";// 日志文件在sdcard中的路径
    /**
     * Time of the previous gated t call in milliseconds; zero means t has not yet run with LOG_ON
     * set.
     */
    public static long lastTime = 0;

    public static void DebugLog(String src) {
        if (LOG_ON) {
            Log.d("anyradio", src);
        }
    }

    public static void DebugLog(Exception src) {
        if (LOG_ON) {
            Log.e("anyradio", "" + src);
        }
    }

    public static void DebugLogPlay(String src) {
        if (LOG_ON) {
            Log.d("anyradio", "" + src);
        }
    }

    public static void DebugLog(double v) {
        if (LOG_ON) {
            Log.d("anyradio", "" + v);
        }
    }

    public static void DebugLog(JSONObject src) {
        if (LOG_ON) {
            Log.d("anyradio", "" + src);
        }
    }

    public static void DebugLog(Object src) {
        if (LOG_ON) {
            Log.d("anyradio", "" + src);
        }
    }

    public static void DebugLog(String sTag, String src) {
        if (LOG_ON) {
            Log.d("anyradio", sTag + " " + src);
        }
    }

    public static void DebugLog(String sTag, String src, Exception e) {
        if (LOG_ON) {
            // Message and exception text are joined with no separator, and e must not be null.
            Log.d("anyradio", sTag + " " + src + e.toString());
        }
    }

    public static void ShowToast(Context con, String str, int length) {
        if (con != null) {
            Toast.makeText(con, str, length).show();
        }
    }

    public static void ShowToast(Context con, int id, int length) {
        if (con != null) {
            // Resolves the string resource id through the context before showing it.
            Toast.makeText(con, con.getString(id), length).show();
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_ON) {
            Log.d(tag, msg);
        }
    }

    /**
     * Unlike d(tag, msg), this overload ignores LOG_ON and always logs under the tag ttt.
     */
    public static void d(String msg) {
        Log.d("ttt", msg);
    }

    /**
     * The first call only records the time; later calls log the gap, e.g. calls at 1000 ms and
     * 1250 ms log "msg 250ms". Calls made while LOG_ON is false do not update lastTime, so the
     * next gap reaches back to the last gated call.
     */
    public static void t(String msg) {
        if (LOG_ON) {
            long cTime = System.currentTimeMillis();
            if (lastTime != 0) {
                Log.d("cTime", "" + msg + " " + (cTime - lastTime) + "ms");
            }
            lastTime = cTime;
        }
    }

    public static void x(String msg) {
        Log.d("xxx", msg);
    }

    public static void d(Class<?> cls, String msg) {
        if (LOG_ON) {
            Log.d(cls.getName(), msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ON) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ON) {
            Log.w(tag, msg);
        }
    }

    public static void PST(Exception e) {
        if (LOG_ON) {
            e.printStackTrace();
        }
    }

    public static void PST(OutOfMemoryError e) {
        if (LOG_ON) {
            e.printStackTrace();
        }
    }

    // 在SD卡中创建一个log文件,记载过程
    public static void writeLogtoFile(Context context, String myLogStr) {
        // Writes even when LOG_ON is false.
        Date nowtime = new Date();
        String needWriteFiel = logfile.format(nowtime);
        String needWriteMessage = myLogStr;
        // The directory path is rebuilt on each call, and the file name is the day's yyyy-MM-dd
        // text plus _Count_Log.txt, so each day gets its own file.
        MYLOG_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory() + "/AnyRadio/";
        File file = new File(MYLOG_PATH_SDCARD_DIR, needWriteFiel + MYLOGFILEName);
        // The file is opened in append mode, and try-with-resources closes both writers, which
        // flushes the line. If the AnyRadio directory is missing, FileWriter throws and the catch
        // below handles it.
        try (FileWriter filerWriter = new FileWriter(file, true);
                BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, hence the +1.
            String sMonth = Integer.toString(c.get(Calendar.MONTH) + 1);
            String sDayOfMonth = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
            String sHour = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
            String sMinute = Integer.toString(c.get(Calendar.MINUTE));
            String sSecond = Integer.toString(c.get(Calendar.SECOND));
            // Fields are not zero-padded and the year is omitted, so month 3, day 7 at 14:05:09
            // gives "3:7:14:5:9 message".
            bufWriter.write(sMonth + ":" + sDayOfMonth + ":" + sHour + ":" + sMinute + ":" + sSecond + " "
                    + needWriteMessage);
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
