/*
 * Backs an about screen whose views lead to web content. One image opens a web page in an external
 * browser. The terms and privacy labels open WebViewSSActivity with a URL that carries the stored
 * society id. A second image is a hidden entry to the noticeboard feed after repeated taps. The
 * society id is read once, when the view is created.
 */
package in.shopview.smartsavana.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.noticeboard.NoticeboardFeedScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

public class WebFragment extends Fragment {

    ImageView onclickshopview,topp;
    TextView ternmcondotion,privacyp;
    String societyid;
    /**
     * Tap counter for the hidden entry. It lives on the fragment instance, is not reset in
     * onCreateView and never goes above 8.
     */
    int count = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about,container,false);
        onclickshopview=view.findViewById(R.id.onclickshopview);
        ternmcondotion=view.findViewById(R.id.remncondition);
        privacyp=view.findViewById(R.id.privacypolicy);
        topp=view.findViewById(R.id.topp);

        societyid=GlobalMethods.getFromSharedPreferences(getActivity(),"societyid");

        // Opens the noticeboard feed once the image has been tapped more than eight times
        topp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps one to eight raise count from 0 to 8; because count then stays at 8, the
                // ninth and every later tap each start another noticeboard screen.
                if(count<=7){
                    count++;
                }
                else {
                    Intent intent = new Intent(getActivity(), NoticeboardFeedScreen.class);
                    startActivity(intent);
                }
            }
        });

        onclickshopview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with an http URI lets the system choose a browser; startActivity
                // throws ActivityNotFoundException if no app can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.brand.example"));
                startActivity(intent);
            }
        });

        ternmcondotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The society id in the query string selects which society's terms page loads; the
                // full address is passed to the activity under the extra key "url".
                Intent intent=new Intent(getActivity(), WebViewSSActivity.class).putExtra("url","https://portal.example/web/term_condition.php?id="+societyid);
                startActivity(intent);
            }
        });
        privacyp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), WebViewSSActivity.class).putExtra("url","https://portal.example/web/privacy_policy.php?id="+societyid);
                startActivity(intent);
            }
        });
        return  view;
    }
}
