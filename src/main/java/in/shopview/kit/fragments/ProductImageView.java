/*
 * Shows one product image whose URL comes from the "image" argument, and opens ImageViewActivity
 * with that URL when the image is tapped.
 */
package in.shopview.kit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import in.shopview.kit.R;
import in.shopview.kit.activities.ImageViewActivity;
import in.shopview.kit.utilities.GlobalData;

public class ProductImageView extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_image_view, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_product_d_image);
        // The fragment must be created with arguments holding "image"; without any arguments this
        // line throws.
        String url = getArguments().getString("image");
        Glide.with(getContext())
                .load(url)
                .into(imageView);
        imageView.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), ImageViewActivity.class);
            intent.putExtra("image_url", url);
            // The URL reaches the viewer both as the "image_url" extra and through
            // GlobalData.selected_image_url.
            GlobalData.selected_image_url = url;
            startActivity(intent);
        });

        return view;
    }
}
