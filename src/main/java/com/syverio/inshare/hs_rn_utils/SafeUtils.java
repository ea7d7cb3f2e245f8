/*
 * Detects debugging or tracing of the current process and ends the app when either is found.
 * checkDebuggableInNotDebugModel checks the debuggable flag once. It then starts a thread that
 * polls every 300 ms for an attached debugger or a nonzero TracerPid. Finally it makes one
 * immediate TracerPid check on the calling thread. Every positive result calls killAppProcess,
 * which kills the app's other listed processes first and the current one last.
 */
package com.syverio.inshare.hs_rn_utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

public class SafeUtils {

    /**
     * FLAG_DEBUGGABLE is set when the manifest declares the app debuggable; any exception while
     * reading it leaves the result false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }

        return debuggable;
    }

    /**
     * The checks run in a fixed order: the debuggable flag, then the polling thread, then one
     * immediate trace check. Because killAppProcess ends the process, a debuggable build stops
     * before the thread starts.
     */
    public static void checkDebuggableInNotDebugModel(final Context context) {
        // 非 Debug 环境下判断是否处于调试模式
        if (isDebuggable(context)) {
            Toast.makeText(context, "已被动态调试", Toast.LENGTH_LONG).show();
            //killApp
            killAppProcess(context);
        }

        // 使用 Android 收集 debugger 信息的方式防御调试
        // 新开一个 Thread 保护 App 不被 debugger
        Thread debugProtectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit condition, so the thread keeps checking for the life of the
                // process; an interrupt is only logged and polling continues.
                while (true) {
                    try {
                        Thread.sleep(300);
                        if (Debug.isDebuggerConnected()) {
                            killAppProcess(context);
                        }
                        // Debug.isDebuggerConnected reports only a Java debugger, so the TracerPid
                        // check is needed to catch a native tracer attached to the process.
                        if (isUnderTraced()) {
                            killAppProcess(context);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "SafeGuardThread");
        debugProtectThread.start();

        // 检测进程保护
        boolean isTrace = isUnderTraced();
        if(isTrace){
            Toast.makeText(context, "已被其他恶意进程跟踪", Toast.LENGTH_LONG).show();
            killAppProcess(context);
        }
    }

    /**
     * 检测该进程是否已经被其他恶意进程跟踪
     */
    private static boolean isUnderTraced() {
        //获得当前进程的pid值
        int pid = android.os.Process.myPid();
        //读取到status文件
        String status = String.format(Locale.US, "/proc/%d/status", pid);
        File file = new File(status);
        //读取每一行的字段
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            //读取每一行字符
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                //如果存在tracerPid
                if (line.contains("TracerPid")) {
                    // A status line looks like "TracerPid:\t0", so splitting on ':' gives two
                    // parts and the trimmed second part parses to the tracer's pid. A value of 0
                    // means no tracer. Any other number of parts skips the line.
                    String[] statusStrArray = line.split(":");
                    if (statusStrArray != null && statusStrArray.length == 2) {
                        int tracerPid = Integer.parseInt(statusStrArray[1].trim());
                        //tracerPid不为0，说明已经被其他恶意进程跟踪
                        if(tracerPid != 0)
                            return true;
                    }
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no line holds a nonzero TracerPid, or after an exception such as an
        // unreadable file or an unparsable number, so errors count as not traced.
        return false;
    }
    /**
     * kill所有Process
     */
    public static void killAppProcess(Context context){
        //kill了所有运行中的进程
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        // Other listed processes are killed first and the current process last, because killing
        // itself first would stop the loop.
        for(ActivityManager.RunningAppProcessInfo appProcess : processes){
            //kill除了本身的进程
            if(appProcess.pid != android.os.Process.myPid()){
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        //最后kill掉进程本身
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
