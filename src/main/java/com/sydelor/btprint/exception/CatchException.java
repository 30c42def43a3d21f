/*
 * Process-wide crash handler. init stores a context and the previous default handler, then
 * installs this singleton as the default. When a thread dies, the stack trace and its cause chain
 * are collected, then shown in a long toast and logged from a new Looper thread. After about three
 * seconds the process is killed. init must run before any crash, or mContext is null when the
 * toast is built.
 */
package com.sydelor.btprint.exception;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.umeng.umcrash.UMCrash;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CatchException implements Thread.UncaughtExceptionHandler {

    public final String TAG = getClass().getSimpleName();
    private Thread.UncaughtExceptionHandler mDefaultException;
    private Context mContext;
    private static CatchException mInstance;

    public static CatchException getInstance(){

        if(mInstance==null){
            mInstance=new CatchException();
        }
        return mInstance;
    }

    public void init(Context context){
        mContext=context;
        // The earlier handler is kept so it can still receive a crash that this class declines to
        // handle.
        mDefaultException =Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private boolean handlerException(Throwable t){

        if(t==null){
            return false;
        }
        // The trace goes into a string so a single message can feed both the toast and the log;
        // each cause is then printed again after the main trace.
        StringWriter stringWriter=new StringWriter();
        PrintWriter printWriter=new PrintWriter(stringWriter);
        t.printStackTrace(printWriter);
        Throwable cause=t.getCause();
        while (cause!=null){
            cause.printStackTrace(printWriter);
            cause=cause.getCause();
        }
        printWriter.close();
        final String msg=stringWriter.toString();
        // A Toast needs a Looper on the thread that shows it, so this thread prepares its own and
        // then loops to keep the toast alive.
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext,"程序出错:"+msg.toString(),Toast.LENGTH_LONG).show();
                Log.e(TAG, msg);
                Looper.loop();
            }
        }.start();
        return true;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // handlerException returns false only for a null throwable, so the earlier handler runs
        // only then; every real crash takes the else branch.
        if(!handlerException(e)&&mDefaultException !=null){
            mDefaultException.uncaughtException(t,e);
        }else{
            try {
                // Gives the toast thread about three seconds to appear before the process is
                // killed; System.exit with code 10 then follows.
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                UMCrash.generateCustomLog(ex, "InterruptedException");
                Log.e(TAG, ex.getMessage());
            }catch(Exception ex){
                UMCrash.generateCustomLog(ex, "Exception");
                Log.e(TAG, ex.getMessage());
            }
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

}
