package in.shopview.kit.utilities;

/** Flags between the kit's screens while the app runs. */
public class Flags {

    /** Set when an order changed (picked up), so the order screens load it again. */
    public static boolean LIST_NEED_REFRESH = false;
}
