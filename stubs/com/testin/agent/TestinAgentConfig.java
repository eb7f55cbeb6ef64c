/*
 * Stand-in for the Testin crash-reporting SDK's com.testin.agent.TestinAgentConfig, written from this
 * project's callers (MainActivity.initTestin: new TestinAgentConfig.Builder(context).withAppKey(..)
 * .withAppChannel(..).withUserInfo(..).withDebugModel(..).withErrorActivity(..)
 * .withCollectNDKCrash(..).withOpenCrash(..).withReportOnlyWifi(..).withReportOnBack(..)
 * .withNetworkMonitor(..).build()). Here it only holds the settings; nothing is reported.
 */
package com.testin.agent;

import android.content.Context;

public class TestinAgentConfig {

	final Context context;
	final String appKey;
	final String appChannel;
	final String userInfo;
	final boolean debugModel;
	final boolean errorActivity;
	final boolean collectNDKCrash;
	final boolean openCrash;
	final boolean reportOnlyWifi;
	final boolean reportOnBack;
	final boolean networkMonitor;

	private TestinAgentConfig(Builder b) {
		context = b.context;
		appKey = b.appKey;
		appChannel = b.appChannel;
		userInfo = b.userInfo;
		debugModel = b.debugModel;
		errorActivity = b.errorActivity;
		collectNDKCrash = b.collectNDKCrash;
		openCrash = b.openCrash;
		reportOnlyWifi = b.reportOnlyWifi;
		reportOnBack = b.reportOnBack;
		networkMonitor = b.networkMonitor;
	}

	public static class Builder {

		private final Context context;
		private String appKey;
		private String appChannel;
		private String userInfo;
		private boolean debugModel;
		private boolean errorActivity;
		private boolean collectNDKCrash;
		private boolean openCrash;
		private boolean reportOnlyWifi;
		private boolean reportOnBack;
		private boolean networkMonitor;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder withAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		public Builder withAppChannel(String appChannel) {
			this.appChannel = appChannel;
			return this;
		}

		public Builder withUserInfo(String userInfo) {
			this.userInfo = userInfo;
			return this;
		}

		public Builder withDebugModel(boolean debugModel) {
			this.debugModel = debugModel;
			return this;
		}

		public Builder withErrorActivity(boolean errorActivity) {
			this.errorActivity = errorActivity;
			return this;
		}

		public Builder withCollectNDKCrash(boolean collectNDKCrash) {
			this.collectNDKCrash = collectNDKCrash;
			return this;
		}

		public Builder withOpenCrash(boolean openCrash) {
			this.openCrash = openCrash;
			return this;
		}

		public Builder withReportOnlyWifi(boolean reportOnlyWifi) {
			this.reportOnlyWifi = reportOnlyWifi;
			return this;
		}

		public Builder withReportOnBack(boolean reportOnBack) {
			this.reportOnBack = reportOnBack;
			return this;
		}

		public Builder withNetworkMonitor(boolean networkMonitor) {
			this.networkMonitor = networkMonitor;
			return this;
		}

		public TestinAgentConfig build() {
			return new TestinAgentConfig(this);
		}
	}
}
