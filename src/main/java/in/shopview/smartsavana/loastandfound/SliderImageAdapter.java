/*
 * Feeds image slides to an auto image slider, loading each SliderItem's URL with Glide. Tapping a
 * slide opens ImageViewActivity with that URL in the "url" extra. Tapping one of the five share
 * icons calls shareImage, passing the icon's tag as the target package. shareImage takes a
 * snapshot of the displayed image, stores it in the device's MediaStore, and sends it with a fixed
 * caption through the system chooser. The slide list can be replaced, appended to or trimmed, and
 * each change triggers a full refresh.
 */
package in.shopview.smartsavana.loastandfound;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.ImageViewActivity;
import in.shopview.smartsavana.models.SliderItem;

import java.util.ArrayList;
import java.util.List;

public class SliderImageAdapter extends SliderViewAdapter<SliderImageAdapter.SliderAdapterVH> {

    /**
     * The list starts empty, so getCount is 0 until renewItems or addItem supplies slides.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();
    private Context context;
    public SliderImageAdapter(Context context) {
        this.context = context;

    }

    /**
     * The passed list itself becomes the backing list, so later addItem and deleteItem calls also
     * change the caller's list.
     */
    public void renewItems(List<SliderItem> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and getCount()-1, or List.remove throws.
     */
    public void deleteItem(int position) {

        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }


    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // The layout is inflated with a null parent, so the inflater ignores the layout_
        // attributes on the layout's root.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliderviewlayoutlost, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(final SliderAdapterVH viewHolder, final int position) {

        final SliderItem sliderItem = mSliderItems.get(position);
        Glide.with(viewHolder.itemView)
                .load(sliderItem.getImageUrl())
                .into(viewHolder.imageViewBackground);
        // sliderItem is captured at each bind, so a tap opens the URL of the slide this view last
        // showed.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("url", sliderItem.getImageUrl());
                context.startActivity(intent);
            }
        });
        // Each share icon's tag holds the package name handed to shareImage. An icon without a tag
        // makes toString throw here.
        viewHolder.instai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                } catch (Exception e) {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                }
            }
        });

        viewHolder.twitteri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                } catch (Exception e) {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                }
            }
        });


        viewHolder.whatssappi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                } catch (Exception e) {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                }
            }
        });

        viewHolder.facebooki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                } catch (Exception e) {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                }
            }
        });

        viewHolder.othershare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                } catch (Exception e) {
                    shareImage(viewHolder.imageViewBackground, view.getTag().toString());
                }
            }
        });

    }

    /**
     * The image comes from whatever the view currently draws, not from the URL, so the picture
     * must already be loaded into imageViewBackground.
     */
    public void shareImage(View imageViewBackground, String packagename) {
        try {
            Intent sendIntent = new Intent();
            // Enabling and building the drawing cache yields a bitmap of the view as it appears on
            // screen.
            imageViewBackground.setDrawingCacheEnabled(true);
            imageViewBackground.buildDrawingCache();
            Bitmap bitmap = imageViewBackground.getDrawingCache();


            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/png");

            // insertImage writes the bitmap to the shared image store under the title
            // "mela_view_feed" and returns the new entry's content URI string. That URI becomes
            // the attached stream.
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "mela_view_feed", null)));

            // The same caption is sent as plain text, as a process-text extra and as HTML text, so
            // a receiver reading any of these keys gets it.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Shared from ##SmartSavana Powered by appmaker.example");

            sendIntent.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #SmartSavana Powered by appmaker.example");
            sendIntent.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #SmartSavana Powered by appmaker.example");

            // "com.other" means any app may handle the share
            if (!packagename.equalsIgnoreCase("com.other")) {
                // Setting a package limits the intent to that one app instead of every app that
                // accepts image/png.
                sendIntent.setPackage(packagename);

            }

            context.startActivity(Intent.createChooser(sendIntent, "Share"));
        } catch (Exception e) {
            // Any exception from the snapshot, the storage step or the launch ends up here and
            // shows the same short message.
            Toast.makeText(context, "App not Installed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    public class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;
        ImageView facebooki, instai, twitteri, whatssappi, othershare;


        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            facebooki = itemView.findViewById(R.id.facebook);
            instai = itemView.findViewById(R.id.instagram);
            twitteri = itemView.findViewById(R.id.twitter);
            whatssappi = itemView.findViewById(R.id.whatsapp);
            othershare = itemView.findViewById(R.id.other);

            this.itemView = itemView;
        }


    }

}
