package in.shopview.kit.utilities;

/** Values shared between the kit's screens while the app runs. */
public class GlobalData {

    /** The product image last opened full screen. */
    public static String selected_image_url = "";
}
