package pl.nortatix.utils;

/**
 * The account data typed on the login or register screen, kept until the push service has
 * registered the device and GCMIntentService sends them to the server.
 */
public class UserVariab {

	public static String email;
	public static String password;
	public static String name;
	public static String surname;
	public static String pesel;
	public static String phone;
}
