package ir.selbeto.shared.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jakewharton.processphoenix.ProcessPhoenix;

import ir.selbeto.monitoring.utility.UtilityEvent;

public class CExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CExceptionHandler";

    Context _context;
    Activity _activity;
    boolean _iscrash;
    int _crashcount; // number of restarts after a crash
    static String CrashCount = "crashcount"; // key for pass data in activity

    public CExceptionHandler(Activity activity, Context context) {
        _activity = activity;
        _context = context;
        // No extras means a fresh launch and a count of 0; if extras exist but lack the key,
        // getInt also gives 0.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            _iscrash = false;
            _crashcount = 0;
        } else {
            _crashcount = bundle.getInt(CrashCount);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.i(TAG, String.valueOf(ex.getMessage()));
            Log.i(TAG, "Step1");
            UtilityEvent u = new UtilityEvent();
            u.RecordException(_context, ex);
            Log.i(TAG, "Step2");
            Thread.sleep(10000);

            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.i(TAG, "Step3");
            // The process restarts only while fewer than 4 restarts are counted; from 4 on it just
            // exits. The restarted activity gets the count, one up, in its intent.
            if (_crashcount < 4) {
                ProcessPhoenix.triggerRebirth(_activity, _activity.getIntent().putExtra(CrashCount, _crashcount + 1));
            }
            _activity.finish();

            System.exit(2);
        } catch (Exception ee) {
            Log.d(TAG, String.valueOf(ee.getMessage()));
        }
    }

}
