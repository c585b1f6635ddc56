/*
 * Application entry point that builds the Dagger component, which fills the injected preference
 * storage and API fields. It then sets process-wide defaults: MultiDex, a VM StrictMode policy,
 * two font overrides, and the Metrix SDK with callbacks that only log. A static active flag,
 * flipped by activities in onResume and onPause, and a static instance reference set in onCreate
 * let other code query the application without a Context.
 */
package ir.bradenex.winka;

import android.content.Context;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import dagger.android.support.DaggerApplication;

import javax.inject.Inject;

import ir.bradenex.winka.data.AppSharedPreferenceStorage;
import ir.bradenex.winka.remote.WinkaApi;
import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixConfig;
import ir.metrix.sdk.OnAttributionChangedListener;
import ir.metrix.sdk.OnDeeplinkResponseListener;
import ir.metrix.sdk.OnReceiveUserIdListener;
import ir.metrix.sdk.OnSessionIdListener;
import ir.metrix.sdk.network.model.AttributionModel;

import app.FontOverride;
import app.di.DaggerAppComponent;

public class MainApplication extends DaggerApplication {
    /**
     * Static and unsynchronized; it is true between an activity's markActive in onResume and its
     * markInactive in onPause, as CardActivity does.
     */
    private static boolean active;
    public static void markInactive() { active =false;}
    public static void markActive() { active = true;}
    public static boolean isActive() { return active;}

    /**
     * Assigned in onCreate, so it is still null for anything that runs earlier, such as
     * attachBaseContext.
     */
    public static MainApplication instance;

    @Inject
    public AppSharedPreferenceStorage preferenceStorage;

    @Override
    public dagger.android.AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // The builder receives this application as a bound instance, and DaggerApplication uses
        // the returned injector to fill the @Inject fields of this class.
        return DaggerAppComponent.builder().application(this).build();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed as soon as the base context is attached, before onCreate, so classes in
        // secondary dex files can be loaded during startup.
        MultiDex.install(this);
    }

    @Inject
    public WinkaApi api;



    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // A builder with no detections set produces a VM policy that checks nothing and replaces
        // any earlier VM policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        FontOverride.setDefaultFont(this, "SERIF", "fonts/Yekan Bakh FA 03 Light.ttf");
        FontOverride.setDefaultFont(this, "MONOSPACE", "fonts/Yekan Bakh FA 07 Heavy.ttf");

        final String appId = "YOUR_METRIX_APP_ID";
        MetrixConfig config = new MetrixConfig(this, appId);

        // Set metrix log level.
        config.enableLogging(true);
        // With DEBUG as the level, SDK messages at debug priority and above reach logcat.
        config.setLogLevel(Log.DEBUG);

        // Set session id callback listener
        config.setOnSessionIdListener(new OnSessionIdListener() {
            @Override
            public void onReceiveSessionId(String sessionId) {
                Log.d("MyApp", " ==> metrix sessionId is : " + sessionId);
            }
        });

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AttributionModel attributionModel) {
                Log.d("MyApp", " ==> in metrix _ Press on campain link getAcquisitionAd: " + attributionModel.getAcquisitionAd());
                Log.d("MyApp", " ==> in metrix _ Press on campain link getAcquisitionAdSet: " + attributionModel.getAcquisitionAdSet());
                Log.d("MyApp", " ==> in metrix _ Press on campain link getAcquisitionCampaign: " + attributionModel.getAcquisitionCampaign());
                Log.d("MyApp", " ==> in metrix _ Press on campain link getAcquisitionSource: " + attributionModel.getAcquisitionSource());
                Log.d("MyApp", " ==> in metrix _ Press on campain link getAttributionStatus: " + attributionModel.getAttributionStatus());
            }
        });

        // Set user id receiver callback listener
        config.setOnReceiveUserIdListener(new OnReceiveUserIdListener() {
            @Override
            public void onReceiveUserId(String userId) {
                Log.d("MyApp", " ==> metrixUserId is : " + userId);
            }
        });

        // Set deeplink receiver callback listener
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                Log.d("MyApp", "  ==> deeplink:  " + uri);
                return false;
            }
        });

        // Called after all listeners are attached, so the configuration handed to the SDK already
        // carries them.
        Metrix.onCreate(config);

    }
}
