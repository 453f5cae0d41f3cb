package in.shopview.smartsavana;

import androidx.core.content.FileProvider;

/**
 * this class is used to get the access of the file like images etc
 */
public class UrbanViewFileProvider extends FileProvider {
}
