/*
 * Holds the process-wide objects. onCreate stores the application instance, and the static getters
 * use it to build, on first use, a Volley queue over an SSL HTTP stack and a DAO session over a
 * local database. The getters therefore work only after onCreate has run. Login data is saved as a
 * Base64 string of its Java serialization in shared preferences under USER_DATA_KEY, and
 * getUserData reverses those steps. onTerminate stops the queue and closes the database helper, so
 * the next getter call rebuilds them.
 */
package com.ralderio.seller.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alsabex.frame.app.BaseApplication;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.constant.Constants;
import com.ralderio.seller.dao.DaoMaster;
import com.ralderio.seller.dao.DaoSession;
import com.ralderio.seller.encrypt.ExtHttpClientStack;
import com.ralderio.seller.encrypt.SslHttpClient;
import com.ralderio.seller.entity.UserLoginData;
import com.ralderio.seller.receiver.MinuteTimeReceiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 这是个小伙伴们的Application，用来在这下面设置一些全局信息
 */
public class RalderioApplication extends BaseApplication{

    /**
     * Null until onCreate runs; getRequestQueue dereferences it and would throw a
     * NullPointerException if called earlier.
     */
    private static RalderioApplication ralderioApplication;
    private static RequestQueue requestQueue;

    /**
     * ACTION_TIME_TICK is sent once a minute and only reaches receivers registered in code, which
     * is why the filter is built at runtime.
     */
    private MinuteTimeReceiver minuteTimeReceiver = new MinuteTimeReceiver();

    public static RalderioApplication getRalderioApplication(){
        return ralderioApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ralderioApplication = this;
    }

    public void registerMinuteReceiver(){
        try{
            if(minuteTimeReceiver!=null) {
                IntentFilter s = new IntentFilter();
                s.addAction(Intent.ACTION_TIME_TICK);
                registerReceiver(minuteTimeReceiver, s);
            }
        } catch (Exception e){
        }
    }

    public void unRegisterMinuteReceiver(){
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the empty catch makes a repeated call harmless.
        try{
            if(minuteTimeReceiver!=null) {
                unregisterReceiver(minuteTimeReceiver);
            }
        } catch (Exception e){
        }
    }

    /**
     * Built once and reused. The raw resource stream and the name string are passed to
     * SslHttpClient.
     */
    public static RequestQueue getRequestQueue(){
        if (requestQueue == null){
            InputStream inputStream = ralderioApplication.getResources().openRawResource(R.raw.zyctdw);
            requestQueue = Volley.newRequestQueue(ralderioApplication, new ExtHttpClientStack(new SslHttpClient(inputStream, "zyctdw")));
        }
        return requestQueue;
    }

    private static DaoSession daoSession;
    private static DaoMaster.DevOpenHelper devOpenHelper;
    /**
     * Synchronized so that concurrent first calls open the database and create the session only
     * once.
     */
    public static synchronized DaoSession getDaoSession(){
        if (daoSession == null){
            devOpenHelper = new DaoMaster.DevOpenHelper(getRalderioApplication(), "ralderio_seller.db", null);
                        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
            DaoMaster.createAllTables(daoMaster.getDatabase(), true);
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    @Override
    public void onTerminate() {
        // Nulling the static fields lets the lazy getters build fresh instances if they are called
        // again.
        if (requestQueue != null){
            requestQueue.stop();
            requestQueue = null;
        }
        if (devOpenHelper != null){
            devOpenHelper.close();
            daoSession = null;
            devOpenHelper = null;
        }
        super.onTerminate();
    }

    /**
     * UserLoginData must be Serializable; otherwise writeObject throws NotSerializableException,
     * an IOException, and the method returns false without storing anything.
     */
    public boolean saveUserDate(UserLoginData userInfo)
    {
        boolean isSuccess = false;
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(userInfo);
            String userinf = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));

            SharedPreferencesUtils.putString(this.getRalderioApplication(), Constants.USER_DATA_KEY, userinf);

            oos.flush();
            oos.close();
            isSuccess = true;
        }
        catch (IOException ioe)
        {
        }

        return isSuccess;
    }

    /**
     * Returns null when nothing usable is stored or any step of decoding or deserializing throws,
     * since every exception is swallowed.
     */
    public UserLoginData getUserData()
    {
        UserLoginData userData = null;
        try
        {
            String userinf = SharedPreferencesUtils.getString(this.getRalderioApplication(), Constants.USER_DATA_KEY);
            byte[] userinfBytes = Base64.decode(userinf.getBytes(),Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(userinfBytes);

            // If the stored string decodes to no bytes, no stream is opened and null is returned.
            if(bais.available()!=0) {
                ObjectInputStream ois = new ObjectInputStream(bais);
                userData = (UserLoginData) ois.readObject();
                ois.close();
            }
        }
        catch(Exception e)
        {
        }

        return userData;
    }
}
