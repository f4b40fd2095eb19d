/*
 * Stand-in for the UC game SDK's callback interface (the SDK can't be had here): the members
 * the app calls, nothing more.
 */
package cn.uc.gamesdk.sa.iface.open;

public interface UCCallbackListener<T> {

	void callback(int statusCode, T data);
}
