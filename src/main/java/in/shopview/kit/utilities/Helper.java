package in.shopview.kit.utilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Date, time and amount formats of the kit. */
public class Helper {

    /** The date of a delivery slot, as the server takes it ("2024-05-01"). */
    public static String dateFormat = "yyyy-MM-dd";
    /** The time of a delivery slot ("10:30 AM"). */
    public static String timeFormat = "hh:mm aa";

    /** value read with the pattern from, written with the pattern to; value as it is when it does not parse. */
    public static String changeDateFormate(String value, String from, String to) {
        // Both patterns use Locale.ENGLISH, so "AM"/"PM" and month names do not follow the device
        // language.
        try {
            return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(value));
        } catch (Exception e) {
            // Any failure returns the input unchanged, including a null value or a bad pattern. A
            // caller cannot tell this apart from a value already in the pattern to.
            return value;
        }
    }

    /** A date and time as the kit writes them ("2024-05-01 15:15:54") in the pattern to. */
    public static String changeDateFormate(String value, String to) {
        return changeDateFormate(value, "yyyy-MM-dd HH:mm:ss", to);
    }

    /** A time in the pattern from, in 12-hour form ("21:00" gives "09:00 PM"). */
    public static String changeTimeFormat(String from, String value) {
        // The pattern comes first and the value second, the reverse of changeDateFormate.
        return changeDateFormate(value, from, "hh:mm aa");
    }

    /** An amount with two decimals ("1,250.00"). */
    public static String formatAmount(double amount) {
        // DecimalFormat(String) takes its separators from the device locale, so "1,250.00" appears
        // as shown only where the comma groups thousands.
        return new DecimalFormat("#,##0.00").format(amount);
    }
}
