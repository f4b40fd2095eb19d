/* Stand-in for the UC pay SDK's response (the SDK can't be had here): a type and JSON data. */
package cn.uc.paysdk.face.commons;

public class Response {

	private final int type;
	private final String data;
	private String message;

	public Response(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	/** The app's acknowledgement ("00"). */
	public void setMessage(String msg) {
		this.message = msg;
	}
}
