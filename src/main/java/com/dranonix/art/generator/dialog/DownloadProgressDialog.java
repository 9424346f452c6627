/*
 * Shows the video model's download percentage. Once it reaches 100 and the base service reports
 * loaded, it notifies the listener and closes itself. The text is refreshed from the shared view
 * model's average progress on demand and on every download-state update. Updates are observed only
 * between onStart and onStop, with the owning context as lifecycle owner. The Later button closes
 * the dialog without calling the listener.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ServiceLocator;
import com.dranonix.art.generator.vm.ShareDetectModelViewModel;

import java.util.HashSet;

import app.ui.binding.ProgressDialogBinding2;

public class DownloadProgressDialog extends BaseDialog {
    ProgressDialogBinding2 binding ;
    private int progress = 0;
    private Context context;
    private ProgressListener listener;
    private boolean finished = false;
    /**
     * Held in a field so removeObserver in onStop gets the same instance that observe registered;
     * a fresh method reference would be a different object.
     */
    private final Observer<ShareDetectModelViewModel.UpdateDownloadStateBean> downloadObserver = this::onDownloadStateUpdate;

    public DownloadProgressDialog(Context context, ProgressListener listener) {
        super(context);
        this.context = context;
        binding = ProgressDialogBinding2.inflate(getLayoutInflater());
        this.listener = listener;
    }

    private LifecycleOwner getLifecycleOwner() {
        // The context must implement LifecycleOwner, or this cast throws when observing starts.
        return ((LifecycleOwner) context);
    }

    private void initListeners() {
        binding.laterButton.setOnClickListener(this::onCancelClick);
    }

    private void observeDownload() {
        refreshProgress();
        // observe runs from both onCreate and onStart; LiveData ignores a repeat registration of
        // the same observer with the same owner.
        ShareDetectModelViewModel.Companion.getInstance().getDownloadStateUpdates().observe(getLifecycleOwner(), downloadObserver);
    }

    private void onCancelClick(View view) {
        // Closes with the exit animation only; the listener is not told.
        animateOut();
    }

    private void onDownloadStateUpdate(ShareDetectModelViewModel.UpdateDownloadStateBean downloadStateBean) {
        refreshProgress();
    }

    public void refreshProgress() {
        HashSet<String> key = new HashSet<>();
        key.add("video_model_so");
        // Averages only this one key, and the cast truncates, so 99.8 shows as 99.
        int pro = (int)ShareDetectModelViewModel.Companion.getInstance().getAverageProgress(key);
        setProgress(pro);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        observeDownload();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        observeDownload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping drops the observer, so a hidden dialog gets no further updates.
        ShareDetectModelViewModel.Companion.getInstance().getDownloadStateUpdates().removeObserver(downloadObserver);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onCreate and onStart run before the dialog counts as showing, so a download already at
        // 100 is checked again once it shows.
        refreshProgress();
    }

    public void setProgress(int progress) {
        // Progress never goes backwards; repeated or lower values below 100 are ignored.
        if (this.progress >= progress && progress < 100) {
            return;
        }
        this.progress = progress;
        binding.progressText.setText(context.getString(R.string.download_video_model_progress) + progress + "%");
        Log.e("TAG", "setProgress: "+progress  );
        // Completes once only: at 100%, while showing, and once the service reports ready. If it
        // is not ready, a later update of 100 checks again.
        if(progress == 100 && !finished && isShowing() && ServiceLocator.getService().isBaseLoaded()){
            finished = true;
            if(listener!=null){
                listener.onDownloadComplete();
            }
            animateOut();
        }
    }

    public interface ProgressListener{
        void onDownloadComplete();
    }
}
