/* Stand-in for the UC pay SDK's error object (the SDK can't be had here); callers only pass it on. */
package cn.uc.paysdk.face.commons;

public class SDKError {
}
