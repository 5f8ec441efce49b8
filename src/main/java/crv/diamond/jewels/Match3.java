/*
 * Hosts a Cocos2d-x game activity, loading its native library by copying libcocos2djs.so from the
 * app assets into the cache directory, loading it from there and deleting the copy. On creation it
 * first probes whether a native library is already loaded in this process; if so, it schedules a
 * relaunch through an alarm and kills the process. The static helpers all read the shared instance
 * set in onCreate, so they need onCreate to have run. They report locale codes, device name and
 * network state, open a store rating page and quit the app.
 */
package crv.diamond.jewels;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.hectopixel.admob.AdMobHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Match3 extends Cocos2dxActivity {
    /**
     * Set in onCreate; static helpers that use it throw NullPointerException if called before
     * that.
     */
    static Match3 instance;

	/**
	 * Created at the end of onCreate; onDestroy reads its ad view.
	 */
	protected AdMobHelper     mAdMobHelper = null;

	/**
	 * Returns the locale's three-letter country code, or "---" when getISO3Country throws
	 * MissingResourceException because no such code exists.
	 */
	public static String getCountry() {
		String country = "---";
        try {
            country = instance.getResources().getConfiguration().locale.getISO3Country();
        }
        catch(MissingResourceException ex) {
        	return country;
        }
        return country;
	}

	/**
	 * For example, manufacturer "Acme" and model "X1" give "Acme - X1".
	 */
	public static String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    return manufacturer + " - " + model;
	}

	public static Match3 getInstance() {
		return instance;
	}

	/**
	 * Same fallback as getCountry: "---" when no three-letter language code exists.
	 */
	public static String getLanguage() {
		String lang = "---";
        try {
        	lang = instance.getResources().getConfiguration().locale.getISO3Language();
        }
        catch(MissingResourceException ex) {
        	return lang;
        }
        return lang;
	}

    public static boolean isNetworkConnected() {
        ConnectivityManager connectManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and is both available and connected; a null
        // network short-circuits the later calls.
        boolean result = (connectManager.getActiveNetworkInfo() != null &&
        				  connectManager.getActiveNetworkInfo().isAvailable() &&
                          connectManager.getActiveNetworkInfo().isConnected());
        if(result) System.out.println("Java: Network IS available");
        else			 System.out.println("Java: Network is NOT available");
        return result;
    }
    
    private void loadLibraryFromAssets() {
        // 資料夾抽取.so檔案的程式碼
        boolean status = false;
        long start = System.currentTimeMillis();
        AssetManager assets = getAssets();
        String nameByAssets = "libcocos2djs.so";
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        String targetFilePath = null;
        try {
            InputStream is = assets.open(nameByAssets);
            bis = new BufferedInputStream(is);
            // The copy always goes to the app cache directory under the asset's own name.
            targetFilePath = getCacheDir() + "/" + nameByAssets;

            File targetFile = new File(targetFilePath);
            if(!targetFile.exists()) {
                targetFile.createNewFile();
            }
            fos = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[4096];
            int len = 0;
            // read returns -1 at end of stream, so a 10000-byte file is copied as 4096, 4096 and
            // 1808 bytes.
            while ((len = bis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            bis.close();
            // Closed streams are nulled so the finally block does not close them again.
            bis = null;
            fos.close();
            fos = null;
            // Reached only after a complete copy; any IOException leaves status false and skips
            // loading.
            status = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("LoadSO", "copy so From Assets error: " + e.getMessage());
        } finally {
            try { if (bis != null) bis.close(); } catch (IOException e) { e.printStackTrace(); }
            try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        Log.d("LoadSO", "Time [ms]: " + (System.currentTimeMillis() - start));

        //把資料夾中的so檔案load出來使用
        if (status) {
            System.load(targetFilePath);
            // The copy is removed right after loading, so each launch copies it again.
            new File(targetFilePath).delete();
        }
    }

    /**
     * Throws UnsatisfiedLinkError when no loaded library provides this method, which
     * isNativeLibraryLoaded uses as its probe.
     */
    private static native int nativeCheckLib();
    public static void quitApp() {
		instance.finish();
		// Killing the process ends the whole app, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
    public static void rateApp(String appStore) {
        Uri uriAppStore = Uri.parse("market://details?id=crv.diamond.jewels");
        // Only "amazon" selects the Amazon scheme; any other string uses the market scheme, and
        // null throws NullPointerException.
        if(appStore.equals("amazon")) uriAppStore = Uri.parse("amzn://apps/android?p=crv.diamond.jewels");
    	Intent rateIntent = new Intent(Intent.ACTION_VIEW, uriAppStore);
        try {
            instance.startActivity(rateIntent); 
        } 
        catch (ActivityNotFoundException e) {
            // With no app able to open the store URI, the failure is only logged.
            System.err.println("Couldn't launch the market: " + e.getMessage()); 
        }
    }

    protected boolean isNativeLibraryLoaded() {
      boolean nativeLibraryLoaded = true;
      try {
        nativeCheckLib();
      } catch (UnsatisfiedLinkError ignored) {
        nativeLibraryLoaded = false;
      }

      if (nativeLibraryLoaded) {
        System.out.println("Restarter: Native library already loaded");
      } else {
        System.out.println("Restarter: Native library not loaded");
      }

      return nativeLibraryLoaded;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("Restarter: onCreate");
		// If the native library is already loaded, that means SpiderMonkey has been loaded into the VM.
	    // Restart the game to get around this problem.
	    if (isNativeLibraryLoaded()) {
	      System.out.println(
	          "Restarter: Native library already loaded. We need to restart to prevent SpiderMonkey freeze.");
	      // restartApp kills the process, so the lines below run only when no library was loaded.
	      restartApp();
	    }

        instance = this;
        super.onCreate(savedInstanceState);
        mAdMobHelper = new AdMobHelper(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {

		final Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
        // RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        view.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // Volume keys then adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		return view;
	}

    @Override
	protected void onDestroy() {
       // The ad view is destroyed before the superclass tears down the activity.
       if (mAdMobHelper.mAdView != null) {
            mAdMobHelper.mAdView.destroy();
       }

       super.onDestroy();
    }
	
    @Override
	protected void onLoadNativeLibraries() {
		System.out.println("Restarter: onLoadNativeLibraries");
	    // Replaces the default library loading with the copy-from-assets path.
	    loadLibraryFromAssets();
	}
    protected void restartApp() {
      // Relaunch the game so it starts with a fresh instance of spidermonkey.
      Intent launchIntent = new Intent(this, Match3.class);
      int mPendingIntentId = 123456;
      PendingIntent mPendingIntent =
          PendingIntent.getActivity(this, mPendingIntentId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
      AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
      // The alarm fires 100 ms later, after this process has been killed, and starts a fresh
      // activity.
      mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
      this.finish();
      android.os.Process.killProcess(android.os.Process.myPid());
    }
}
