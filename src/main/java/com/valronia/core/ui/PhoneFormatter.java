package com.valronia.core.ui;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks and masks phone numbers, e-mail addresses and ID numbers.
 */
public class PhoneFormatter {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * A mobile number with its middle four digits hidden: "138****5678"; other texts as given,
     * null as "".
     */
    public static String format(String phone) {
        if (phone == null) {
            return "";
        }
        return isMobilePhone(phone) ? Masker.mask(phone.trim(), 3, 4) : phone;
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobilePhone(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static class Masker {

        /**
         * Keeps the first keepStart and last keepEnd characters and stars the rest:
         * mask("110101199001011234", 6, 4) = "110101********1234".
         */
        public static String mask(String text, int keepStart, int keepEnd) {
            if (TextUtils.isEmpty(text) || text.length() <= keepStart + keepEnd) {
                return text;
            }
            StringBuilder sb = new StringBuilder(text.substring(0, keepStart));
            for (int i = keepStart; i < text.length() - keepEnd; i++) {
                sb.append('*');
            }
            return sb.append(text.substring(text.length() - keepEnd)).toString();
        }
    }
}
