/* Stand-in for TedImagePicker (see TedImagePicker): what hears the picked image. */
package gun0912.tedimagepicker.builder.listener;

import android.net.Uri;

public interface OnSelectedListener {
    void onSelected(Uri uri);
}
