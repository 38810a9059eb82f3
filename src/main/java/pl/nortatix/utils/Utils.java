package pl.nortatix.utils;

import android.util.Patterns;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {

	private static final int[] PESEL_WEIGHTS = { 1, 3, 7, 9, 1, 3, 7, 9, 1, 3 };

	/**
	 * @return true for a text that holds more than white space
	 */
	public static boolean isString(String text) {
		return text != null && text.trim().length() > 0;
	}

	public static boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * @return the MD5 digest of the text as 32 lower-case hex digits, as the server stores
	 *         passwords
	 */
	public static String doMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A PESEL is 11 digits whose last one is the check digit: 10 less the last digit of the sum of
	 * the first ten digits times 1, 3, 7, 9, 1, 3, 7, 9, 1, 3 (0 when that sum ends in 0).
	 */
	public static boolean isValidPESEL(String pesel) {
		if (pesel == null || !pesel.matches("\\d{11}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < PESEL_WEIGHTS.length; i++) {
			sum += (pesel.charAt(i) - '0') * PESEL_WEIGHTS[i];
		}
		return (10 - sum % 10) % 10 == pesel.charAt(10) - '0';
	}

	public static boolean isNullOrEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * @param month
	 *            0-based, as DatePicker and Calendar count months
	 */
	public static Date createDate(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, hour, minute);
		return calendar.getTime();
	}
}
