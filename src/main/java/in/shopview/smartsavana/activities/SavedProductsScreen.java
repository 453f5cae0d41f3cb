package in.shopview.smartsavana.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.GalleryPhotosAdapter;
import in.shopview.smartsavana.models.GalleryPhotoModel;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery photos saved on this device (GlobalMethods' saveProduct), in the gallery's own rows:
 * a row's heart unsaves its photo, and the adapter then reloads this list. GalleryofPhotos starts
 * it for a result (457) and reloads its gallery when it answers RESULT_OK, as it does on going back.
 */
public class SavedProductsScreen extends BaseActivity {

    public List<GalleryPhotoModel> products = new ArrayList<>();
    public GalleryPhotosAdapter productsAdapter;
    private TextView noSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_products);
        noSaved = findViewById(R.id.noSaved);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewSaved);
        productsAdapter = new GalleryPhotosAdapter(this, products);
        // A span of 1 gives one photo per row, the same rows the gallery shows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(productsAdapter);
        // Set before anything else, so GalleryofPhotos receives RESULT_OK however this screen
        // closes, back included, and reloads its gallery.
        setResult(RESULT_OK);
        loadPhoto();
    }

    /** Adds the saved photos to products and shows them; "Nothing saved yet" when there are none. */
    public void loadPhoto() {
        // Appends to products, the list the adapter holds.
        products.addAll(GlobalMethods.getSavedProducts(this));
        productsAdapter.notifyDataSetChanged();
        // The hint shows only when no saved photo was found.
        noSaved.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
