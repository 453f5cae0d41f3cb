/*
 * Shows downloadable forms in a RecyclerView. Each row can open its file in the Google Drive
 * viewer inside WebViewSSActivity, share the file path as plain text, or download it. The download
 * click checks for a local copy first and only calls startDownload when there is none. The path
 * built for that check must match the directory and ".pdf" name that startDownload passes to
 * PRDownloader, or the check would never find finished downloads. When a download finishes, the
 * whole list is rebound.
 */
package in.shopview.smartsavana.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.models.ImpFormDownModel;
import in.shopview.smartsavana.utilities.Dialogs;

import java.io.File;
import java.util.List;

/**
 * Adapter for a list of downloadable forms: each row can be opened in a web viewer, shared as
 * text, or downloaded to shared storage under a per-form name.
 */
public class ImpFormDownAdapter extends RecyclerView.Adapter<ImpFormDownAdapter.ViewHolder> {

    /**
     * Used to start every activity launched from a row and to show the share-failure toast.
     */
    private Context mContext;
    private List<ImpFormDownModel> formList;
    DownloadManager dManager;


    public ImpFormDownAdapter(Context mContext, List<ImpFormDownModel> formList) {
        this.mContext = mContext;
        this.formList = formList;
    }





    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public AppCompatImageView fileIcon;
        public TextView fileName;
        public  AppCompatImageView filePathDown;
        public AppCompatImageView sharefile;
        private CardView maintopview;

        public ViewHolder(View view) {
            super(view);
            fileIcon = (AppCompatImageView) view.findViewById(R.id.fileType);
            fileName = (TextView) view.findViewById(R.id.filename);
            filePathDown=(AppCompatImageView)view.findViewById(R.id.filedownload);
            sharefile =(AppCompatImageView)view.findViewById(R.id.sharefile);
            maintopview =(CardView)view.findViewById(R.id.maintopview);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.impfiledownloadview, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Final so the click listeners below can capture it; each binding gives the row new
        // listeners for its current item.
        final ImpFormDownModel formListss = formList.get(position);
        holder.fileName.setText(formListss.getFileName());

        // The card and the file name open the same viewer, which gets the file path appended as
        // its embedded url parameter.
        holder.maintopview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewSSActivity.class);
                intent.putExtra("url", "https://drive.google.com/viewerng/viewer?embedded=true&url="+formListss.getFilePath());
                intent.putExtra("type", "pdf");
                // NEW_TASK lets startActivity work even when mContext is not an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


        holder.fileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewSSActivity.class);
                intent.putExtra("url", "https://drive.google.com/viewerng/viewer?embedded=true&url="+formListss.getFilePath());
                intent.putExtra("type", "pdf");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


        holder.sharefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no app handles ACTION_SEND, startActivity throws ActivityNotFoundException.
                // It is caught here, so the click shows a toast instead of crashing.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, formListss.getFilePath()+"#SmartSavanaApp - Powered by Shopview.in");
                    intent.setType("text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }catch (Exception e){

                    Toast.makeText(mContext, "App not Installed!mo", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });

        holder.filePathDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                String stringUrl= formListss.getFilePath();
                // An empty file path makes the download icon do nothing.
                if(!stringUrl.equalsIgnoreCase("")){


                    // filetype is fixed to "pdf", so this chain always gives ext ".pdf", the same
                    // extension startDownload adds to the saved name.
                    String filetype = "pdf";
                    String ext ="" ;
                    if(filetype=="xls"||filetype=="xlsx"){
                        ext = ".xls";
                    }else if (filetype=="ppt"||filetype=="pptx"){
                        ext = ".ppt";
                    }else if (filetype=="pdf"){
                        ext = ".pdf";
                    }else {
                        ext = ".docx";
                    }

                   // DIRECTORY_DOWNLOADS is "Download", so this resolves to the same smartsavana
                   // folder that startDownload writes into.
                   String s = String.valueOf(Environment.getExternalStorageDirectory());
                    // The target name depends on the form's id, e.g. id 3 becomes
                    // ".../Download/smartsavana/file3.pdf", so reordering the list does not change
                    // which file counts as already downloaded.
                    Uri uri =Uri.parse(s+"/"+Environment.DIRECTORY_DOWNLOADS+"/"+"smartsavana/"+"file"+formListss.getFileId() + ext);
                    File file = new File(uri.getPath());
                    // Only an existing file at that exact path blocks a second download.
                    if(file.exists()){
                        Dialogs.showAlert(v.getContext(),"Already Downloaded");
                    }else {

                       // The name is passed without an extension because startDownload appends
                       // ".pdf" itself.
                       startDownload(stringUrl,formListss.getFileId(),"file"+formListss.getFileId(),v);
                    }
                }

            }
        });




    }

    @Override
    public int getItemCount() {
        return formList.size();
    }


    /**
     * Downloads stringUrl into the smartsavana folder under external storage as name plus ".pdf".
     * The alert on completion uses v's context, so the clicked view's Activity shows it.
     */
    public void startDownload(String stringUrl,String FileId,String name,final View v){

        String ext=".pdf";
        PRDownloader.download(stringUrl, Environment.getExternalStorageDirectory()+"/Download/smartsavana/", name+ext)
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Dialogs.showAlert(v.getContext(),"Saved in download");
                        // Rebinds every row once the file exists, so later download clicks see it.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {


                    }
                });
    }

}
