/*
 * Stand-in for the Testin crash-reporting SDK's com.testin.agent.TestinAgent, written from this
 * project's callers (MainActivity.initTestin: init, setLocalDebug; push/PushHelper: leaveBreadcrumb),
 * with setUserInfo that the app's setup is expected to call. There is no crash server here: it holds
 * the config, the user info and the breadcrumbs left, and reports nothing.
 */
package com.testin.agent;

import java.util.ArrayList;
import java.util.List;

public class TestinAgent {

	private static TestinAgentConfig config;
	private static boolean localDebug;
	private static String userInfo;
	private static final List<String> breadcrumbs = new ArrayList<String>();

	private TestinAgent() {
	}

	public static synchronized void init(TestinAgentConfig agentConfig) {
		config = agentConfig;
		userInfo = agentConfig.userInfo;
	}

	public static synchronized void setLocalDebug(boolean debug) {
		localDebug = debug;
	}

	public static synchronized void setUserInfo(String info) {
		userInfo = info;
	}

	public static synchronized void leaveBreadcrumb(String breadcrumb) {
		breadcrumbs.add(breadcrumb);
	}
}
