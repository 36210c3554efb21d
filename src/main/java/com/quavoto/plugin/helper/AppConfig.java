/*
 * Holds process-wide flags and a cached Context. getContext falls back to calling
 * android.app.ActivityThread through reflection to fetch the running Application when setContext
 * was never called, and caches what it finds.
 */
package com.quavoto.plugin.helper;

import android.content.Context;

import com.quavoto.plugin.util.LogHelper;

import java.lang.reflect.Method;

public class AppConfig {
	
	public static boolean isDebugModel = false;
	public static boolean isSendAdLog = true;

	private static Context mContext;
	public static void setContext(Context ctx){
	    LogHelper.printE("setContext==>"+ctx);
	    mContext = ctx;
    }
	
	@SuppressWarnings("rawtypes")
	public static Context getContext(){
	    // Any exception or error in the reflective lookup is swallowed, so this can still return
	    // null. mContext then stays null and the next call tries again.
	    if(mContext == null){
            try{
                Class atClass=Class.forName("android.app.ActivityThread");
                Method method=atClass.getMethod("currentActivityThread");
                Object currentActivityThread=method.invoke(null);//获取currentActivityThread 对象
                Method method2=atClass.getMethod("getApplication");
                mContext=(Context) method2.invoke(currentActivityThread);//获取 Context对象
            }catch (Exception e){

            }catch (Error e){

            }

        }
		return mContext;
	}

}
