/*
 * Dialog that shows the service-unavailable layout with a single OK button. Pressing OK starts the
 * dialog's exit animation and then notifies the optional dismiss listener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.GptServiceUnavailableBinding;

import com.dranonix.art.generator.dialog.BaseDialog;

public class ConfirmDialog2 extends BaseDialog {

    GptServiceUnavailableBinding binding;

    public interface DismissListener {
        public void onDismiss();
    }
    private DismissListener dismissListener;

    public ConfirmDialog2(Context context, DismissListener dismissListener) {
        super(context);
        this.dismissListener = dismissListener;
        // Inflated in the constructor so onCreate can use its root as the content view.
        binding = GptServiceUnavailableBinding.inflate(getLayoutInflater());
    }

    private void setupListeners(){
        this.binding.btnOk.setOnClickListener((v) -> onConfirmClicked(v));
    }

    private void onConfirmClicked(View v){
        animateOut();
        // The listener may be null; when it is, OK only animates the dialog out.
        if(this.dismissListener != null){
            this.dismissListener.onDismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setupListeners();
    }

}
