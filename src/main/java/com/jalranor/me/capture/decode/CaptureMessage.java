/*
 * Distinct integer message codes, 1001 through 1008, for the steps of a scan and decode flow, from
 * focus and decode results to restart and quit.
 */
package com.jalranor.me.capture.decode;

public class CaptureMessage {

	public static final int auto_focus = 1001;
	public static final int decode = 1002;
	public static final int decode_failed = 1003;
	public static final int decode_succeeded = 1004;
	public static final int launch_product_query = 1005;
	public static final int return_scan_result = 1006;
	public static final int restart_preview = 1007;
	public static final int quit = 1008;

}
