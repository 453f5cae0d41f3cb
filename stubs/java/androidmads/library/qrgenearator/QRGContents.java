package androidmads.library.qrgenearator;

/**
 * Stand-in for the QR generator library, which no registry serves: the content types that
 * QRGEncoder takes.
 */
public final class QRGContents {

    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";
    }
}
