/*
 * Contract for the channel classes that UnityPlugin loads by name: it calls setActivity, then
 * Init, then forwards Login, Logout, Pay and Quit.
 */
package com.pelderio.unityplugin;

public interface IUnityPlugin {
	
	public void Init(String channel, String appId, String appKey, String appSercet, String callback);
	public void Login(String callback);
	public void Logout(String callback);
	public void Pay(String json, String callback);
	public void Quit(String callback);
	
	public void setActivity(Platform activity);
}
