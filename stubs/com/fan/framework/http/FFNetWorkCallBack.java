// Stand-in for the app's base framework com.fan.framework (not served): the answer of a post or upload.
package com.fan.framework.http;

public interface FFNetWorkCallBack<T> {

	/** Called on the main thread with the parsed answer. */
	boolean onSuccess(T response);

	/** Called on the main thread; response is null when nothing could be read. Return false for the default message. */
	boolean onFail(T response);
}
