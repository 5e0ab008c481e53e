// Stand-in for the Unity engine's player: it prints each message that the plug-in sends to a
// Unity game object.
package com.unity3d.player;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
	}
}
