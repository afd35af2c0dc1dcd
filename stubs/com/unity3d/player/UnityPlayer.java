/*
 * Stand-in for the Unity player: the engine is not rebuilt. A message is logged under the tag
 * "Unity" as "gameObject.methodName message", as Unity would hand it to that object's method.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.d("Unity", gameObject + "." + methodName + " " + message);
	}
}
