// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: its string
// helper.
package com.networkbench.agent.impl.util;

public final class StringUtil {

	private StringUtil() {
	}

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
