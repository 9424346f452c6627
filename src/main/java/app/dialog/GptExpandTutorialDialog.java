/*
 * Dialog that plays a looping tutorial video, with the English or Chinese file picked by the app's
 * language key. onCreate starts loadVideo on a background thread. If the file is missing from the
 * local thumbnail directory, it is downloaded first and playback starts on success; if it is
 * already present, playback starts at once. Either path posts preparePlayback to the main thread.
 * preparePlayback returns early if the dialog is no longer showing or the file is absent. OK
 * dismisses the dialog and then notifies the optional listener.
 */
package app.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import app.api.ServerConfig;
import app.ui.binding.DialogGptPromptInfoBinding;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.BaseDialog;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import java.io.File;

public class GptExpandTutorialDialog extends BaseDialog {

    DialogGptPromptInfoBinding binding;

    public interface DismissListener {
        public void onDismiss();
    }
    private DismissListener dismissListener;

    public GptExpandTutorialDialog(Context context, DismissListener dismissListener) {
        super(context);
        this.dismissListener = dismissListener;
        binding = DialogGptPromptInfoBinding.inflate(getLayoutInflater());
    }

    private String getThumbnailUrl() {
        // The same file name builds both the remote path and the local path, so the existence
        // check looks for exactly the file that gets downloaded.
        return ServerConfig.getApiUrl("thumbnail/tutorial/" + getVideoFileName());
    }

    private String getVideoFileName() {

        String localString = App.appContext.getString(R.string.language_key);
        String fileName = "";
        // Only "zh" selects the Chinese video; any other language key gets the English one.
        if (localString.equals("zh")) {
            fileName = "gptexpand_description_cn.mp4";
        } else {
            fileName = "gptexpand_description_en.mp4";
        }

        return fileName;
    }

    private String getLocalVideoPath() {
        return AppDirectories.getInstance().getThumbnailPath("tutorial/" + getVideoFileName());
    }

    private void setupListeners(){
        this.binding.btnOk.setOnClickListener((v) -> onCloseClicked(v));
    }

    private void onVideoReady(){
        // This only posts back to the main thread, where the VideoView is set up.
        ThreadUtils.runOnBackground(()->{
            startPlaybackOnUi();
        });
    }

    private void loadVideo(){
        ThreadUtils.runOnBackground(()->{
            downloadVideo();
        });
    }

    private Boolean isVideoDownloaded(){
        File f = new File(getLocalVideoPath());
        return f.exists();
    }

    private void onCloseClicked(View view){
        dismiss();
        if(this.dismissListener != null){
            this.dismissListener.onDismiss();
        }
    }

    private static void configurePlayer(MediaPlayer player){
        // Looping keeps the video repeating until the dialog is closed.
        player.setLooping(true);
        player.start();
    }

    private void preparePlayback() {
        // A download can finish after the dialog is dismissed; this check skips playback in that
        // case.
        if(!this.isShowing())return;
        if(isVideoDownloaded()==false)return;
        // Set before setVideoPath so the prepared callback is in place when preparation completes.
        binding.videoView.setOnPreparedListener((player)->{
            configurePlayer(player);
        });

        binding.videoView.setVideoPath(getLocalVideoPath());
    }

    private void startPlaybackOnUi(){
        ThreadUtils.postToMainThread(()->{
            preparePlayback();
        });
    }

    private void onDownloadProgress(String url, long downloaded, long total, DownloadState state){
        // In-progress updates are ignored. SUCCESS starts playback, and every other state shows a
        // network-error toast.
        if(state == DownloadState.ING){

        }else if(state == DownloadState.SUCCESS){
            onVideoReady();
        }else{
            ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error);
        }
    }

    private void downloadVideo(){
        if(isVideoDownloaded()==false){
            // The thumbnail URL is passed as both of the first two arguments; each progress update
            // goes to onDownloadProgress.
            DownloadHelper.getInstance().enqueue2(getThumbnailUrl(), getThumbnailUrl(),getLocalVideoPath(),(url, downloaded, total, state)->{
                onDownloadProgress(url, downloaded, total, state);
            });
        }
        else{
            onVideoReady();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.binding.getRoot());
        // Called after setContentView, because playback later uses binding.videoView.
        loadVideo();
        setupListeners();

    }

}
