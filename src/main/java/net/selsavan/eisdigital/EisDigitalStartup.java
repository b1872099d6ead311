package net.selsavan.eisdigital;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.config.SettingsService;
import net.selsavan.eisdigital.operator.service.SchedulerJob;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.FileUtility;

/**
 * The Application subclass runs once per process before any activity. It sets the static context
 * and services that the static methods below rely on, and it holds the auto-sync timer.
 */
public class EisDigitalStartup extends Application {

    public static final String LOG_TAG = "EISDIG_STARTUP";
    private static SchedulerJob schedulerJob;
    private static Timer timer;
    private static TimerTask timerTask;
    public static Context context;
    private static SettingsService settingsService;
    final static Handler handler = new Handler();
    static StringBuilder logcatFilters = new StringBuilder();


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext. It loads the secondary dex files before onCreate,
        // so classes outside the main dex can be found.
        MultiDex.install(EisDigitalStartup.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            createLogFile();
            // context must be set before loadLocalConfig, which passes it to both loaders.
            context = this;
            settingsService = new SettingsService(EisDigitalStartup.this);
            schedulerJob = new SchedulerJob(EisDigitalStartup.this);
            EisDigitalStartup.loadLocalConfig();
        } catch (Throwable th) {
            Log.e(LOG_TAG, th.toString());
        }
    }

    /**
     * Each loader has its own try block, so a failure loading shared preferences still lets the
     * app settings load. Errors are only logged.
     */
    public static void loadLocalConfig() {
        try {
            //load shared preferences
            LoginService loginService = new LoginService();
            loginService.loadSharedPreferences(context);
        } catch (Throwable th) {
            Log.e(LOG_TAG, th.toString());
        }

        try {
            //load app settings
            settingsService.loadConfig(context);
        } catch (Throwable th) {
            Log.e(LOG_TAG, th.toString());
        }
    }


    /*AUTO SYNC*/
    public static void doStartupWorks() {
        Log.i(LOG_TAG, "-----doStartupWorks()-----");
        // Values.config must already be loaded by loadLocalConfig. If startTimer throws, the
        // master sync is skipped too.
        if (Values.config.getAutoSyncStatus()) { //if autosync is set to true in settings
            try {
                startTimer();
                schedulerJob.syncAllMasterOnStartrup();//sync masters
            } catch (Throwable th) {
                Log.e(LOG_TAG, th.toString());
            }
        }
    }

    /**
     * Delay and interval are in milliseconds. For example, 5000 and 60000 run the first job after
     * 5 s and then every minute. Timer.schedule throws on a negative delay or an interval of zero
     * or less. A running Timer is stopped first, so only one runs.
     */
    public static void startTimer() {
        //set a new Timer
        stopTimerTask();
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first [long] ms the TimerTask will run, and then, every [long] ms
        timer.schedule(timerTask,
                Values.config.getTimerStartDelay().longValue(),
                Values.config.getTimerRepeatInterval().longValue());
        Log.i(LOG_TAG, "-----startTimer()");
    }

    public static void initializeTimerTask() {
        timerTask = new TimerTask() {
            // Timer runs this on its own background thread. Posting to handler moves doIt onto the
            // thread that created the handler.
            public void run() {
                //run the scheduled job on the handler's thread
                handler.post(new Runnable() {
                    public void run() {
                        schedulerJob.doIt();

                    }
                });
            }
        };
    }

    public static void stopTimerTask() {

        if (timer != null) {
            Log.e("timer===> ", timer.toString());
            // A cancelled Timer cannot be reused, so the field is cleared and startTimer builds a
            // new one.
            timer.cancel();
            timer = null;
            Log.e(LOG_TAG, "Schedule Timer Stopped");
        }
    }



    /*LOG WRITE*/
    public void createLogFile() {
        Log.i(LOG_TAG, "--------createLogFile()-------called------");
        if (isExternalStorageWritable()) {
            Log.i(LOG_TAG, "--------External storage writable !-------------");
            try {
                FileUtility.createLogDIR();
                // Creates one new file per process start. "hh" with "a" gives 12-hour time, and
                // underscores stand in for colons in the file name.
                File log = new File(FileUtility.LOG_DIR, DateUtility.dateToString(new Date(), "MMM-dd-yyyy-hh_mm_ssa") + ".txt");
                // Clears the logcat buffer first, so the file holds only output from this run.
                Runtime.getRuntime().exec("logcat -c");
                // Starts a separate logcat process that writes to the file. *:E keeps errors from
                // every tag. logcatFilters adds per-tag filters, so it must already be filled, which
                // the static block guarantees.
                Runtime.getRuntime().exec("logcat -f " + log + " *:E " + logcatFilters.toString());
            } catch (IOException e) {
                Log.e(LOG_TAG, "--------IOException in write log into file. ERROR: " + e.getMessage());
                e.printStackTrace();
            }
        } else if (isExternalStorageReadable()) {
            Log.e(LOG_TAG, "--------External storage is only Readable !-------------");
        } else {
            Log.e(LOG_TAG, "--------External storage is not accessible !-------------");
        }
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    static {
        // Runs at class load, before onCreate calls createLogFile. Each entry is a logcat
        // tag:priority filter with a trailing space, so the entries join into one argument list.
        logcatFilters.append("AdminDashboardActivity:E ");
        logcatFilters.append("EnquiryDetailActivity:E ");
        logcatFilters.append("EnquiryListActivity:E ");
        logcatFilters.append("EnquiryThankYouActivity:E ");
        logcatFilters.append("MasterSyncOptionsActivity:E ");
        logcatFilters.append("OperatorDashboardActivity:E ");
        logcatFilters.append("ScannerActivity:E ");
        logcatFilters.append("AttendanceActivity:E ");
        logcatFilters.append("DownloadListActivity:E ");
        logcatFilters.append("MyCoursesActivity:E ");
        logcatFilters.append("NewsEventActivity:E ");
        logcatFilters.append("PaymentInfoActivity:E ");
        logcatFilters.append("StudentDashboardActivity:E ");
        logcatFilters.append("StudentProfileActivity:E ");
        logcatFilters.append("StudyActivity:E ");
        logcatFilters.append("AboutEISActivity:E ");
        logcatFilters.append("EisDigitalStartup:E ");
        logcatFilters.append("LoginActivity:E ");
        logcatFilters.append("LogoutActivity:E ");
        logcatFilters.append("SearchUserForUpdateProfileActivity:E ");
        logcatFilters.append("ProfileUpdateActivity:E ");
        logcatFilters.append("ImageUtility:E ");
        logcatFilters.append("FileUtility:E ");
        logcatFilters.append("TestResultActivity:E ");
    }

}
