package com.norbevik;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's locale to a language code, so that labels inflated afterwards come from
 * values-code.
 */
public class LanguageHelper {

	@SuppressWarnings("deprecation")
	public LanguageHelper(Context context, String code) {
		Locale locale = new Locale(code);
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
