// Stand-in for the app's base framework com.fan.framework (not served): an answer that can tell success from failure.
package com.fan.framework.http;

public interface FFBaseBean {

	boolean judge();

	String getErrorMessage();
}
