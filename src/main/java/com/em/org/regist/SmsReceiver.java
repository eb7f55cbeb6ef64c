package com.em.org.regist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an incoming SMS while the registration or password-reset screen is shown and puts the
 * six-digit code it carries into the code field.
 */
public class SmsReceiver extends BroadcastReceiver {

	/**
	 * Exactly six digits with no digit on either side: "code 123456." gives 123456, and an
	 * eight-digit run gives no match.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");

	private final EditText codeEdit;

	public SmsReceiver(EditText codeEdit) {
		this.codeEdit = codeEdit;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		for (SmsMessage message : messages) {
			if (message == null || message.getMessageBody() == null) {
				continue;
			}
			Matcher matcher = CODE.matcher(message.getMessageBody());
			if (matcher.find()) {
				codeEdit.setText(matcher.group(1));
				// The first matching message wins, and later messages are not read.
				return;
			}
		}
	}
}
