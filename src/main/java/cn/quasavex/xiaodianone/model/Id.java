/*
 * Supplies a fixed pair, name "tell" with a constant value, wherever Apache HttpClient expects a
 * NameValuePair.
 */
package cn.quasavex.xiaodianone.model;

import org.apache.http.NameValuePair;

public class Id implements NameValuePair {
	
	String tell = "tell";
	String value = "13000000000";

	@Override
	public String getName() {
		return tell;
	}

	@Override
	public String getValue() {
		return value;
	}

}
