/*
 * Bridges string messages between Java and the JS side through PluginHelper, as JSON objects
 * holding functionName and value. A lazily created singleton keeps a map from function name to
 * callback object. c() must be called to attach it as a PluginHelper listener before incoming
 * messages arrive; b() detaches it and drops the instance, so the next a() starts with an empty
 * map. Outgoing call() wraps its arguments in the same JSON shape and posts them to JS.
 */
package org.egret.a.a;

import java.util.HashMap;

import org.egret.android.util.l;
import org.egret.egretframeworknative.c;
import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.egret.egretframeworknative.engine.IGameExternalInterface;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// Passes named string messages between Java callbacks and the JS side through PluginHelper
public class a implements PluginHelper.PluginListener, IGameExternalInterface{

	private static a a = null;
	private HashMap b = new HashMap();
	
	public static a a(){
		if( a == null ){
			a = new a();
		}
		return a;
	}
	
	public static void b(){
		PluginHelper.removePluginLlistener(a);
		a = null;
	}
	
	
	/**
	 * Handles one incoming message; if the functionName or value key is missing, getString throws
	 * JSONException and the message is dropped in the catch without any report.
	 */
	@Override
	public void a(String info) {
		c.c("ExternalInterface", "recivedInfo info = " + info);
		try {
			JSONObject jsonObject = new JSONObject(new JSONTokener(info));
			String fun = jsonObject.getString("functionName");
			String value = jsonObject.getString("value");
			if(fun == null || value == null){
				return;
			}
			Object callback = b.get(fun);
			if(callback == null){
				c.e("ExternalInterface","调用了java没有注册的方法:"+fun);
			}else{
				l.a(callback, "callBack", new Class[]{String.class}, new Object[]{value});
			}
		} catch (JSONException e) {
			return ;
		}
	}
	
	public void a(String functionName,String msg){
		JSONObject obj = new JSONObject();
		try {
			obj.put("functionName", functionName);
			obj.put("value", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginHelper.postInfoToJS(obj.toString());
	}
	
	
	// Registers the callback only if it has a callBack(String) method
	public boolean a(String functionName, Object callback) {
		boolean isSuccess = true;
		if (l.a(callback, "callBack", new Class[]{String.class})) {
			b.put(functionName, callback);
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	@Override
	public void call(String functionName, String value) {
		a(functionName, value);
	}

	/**
	 * This routes to a(String, Object), and its success flag is discarded, so a callback that
	 * fails the check is ignored without notice; registering a name again replaces the earlier
	 * callback.
	 */
	@Override
	public void addCallBack(String functionName, IGameExternalInterfaceCallBack callBack) {
		a(functionName, callBack);
	}

	public void c(){
		PluginHelper.addPluginLlistener(this);
	}
	
}
