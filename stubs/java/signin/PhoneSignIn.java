package signin;

/**
 * Stand-in for the sign-in service that SignUpScreen signs in through; there is none here. It
 * signs in the number it is given, with a register key that stays the same for that number, so
 * the backend knows the customer again at the next sign-in.
 */
public final class PhoneSignIn {

    public static final String REGISTER_BY = "mobile";

    private PhoneSignIn() {
    }

    public static String registerKey(String mobileNumber) {
        return REGISTER_BY + "-" + mobileNumber;
    }
}
