/*
 * Feeds the template row from BeforeAfterTemplateViewModel and sends taps back to it. The
 * constructor observes templateList and currentTemplate with the activity as lifecycle owner. Each
 * emission replaces the local copy and redraws every row. Binding reads only those two fields, so
 * rows always reflect the latest pair of values.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.bean.config.BeforeAfterTemplate;
import com.dranonix.art.generator.vm.BeforeAfterTemplateViewModel;

import java.util.ArrayList;
import java.util.List;

import app.api.ServerConfig;
import app.ui.binding.BeforeAfterItemBinding;

/**
 * The before/after template row of BeforeAfterCreatePanel, over the activity's
 * BeforeAfterTemplateViewModel: shows templateList with the current template marked; a tap
 * posts selectTemplateEvent, which the panel turns into the new current template.
 */
public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.TemplateHolder> {
    private final BeforeAfterTemplateViewModel viewModel;
    private List<BeforeAfterTemplate> templates = new ArrayList<>();
    private BeforeAfterTemplate current;

    public TemplateListAdapter(Context context) {
        // The context must be a ViewModelActivity; any other context throws ClassCastException
        // here.
        ViewModelActivity activity = (ViewModelActivity) context;
        viewModel = activity.getViewModelHolder().getValue().get(BeforeAfterTemplateViewModel.class);
        viewModel.templateList.observe(activity, list -> {
            // A null list becomes empty, so getItemCount and templates.get never see null.
            templates = list == null ? new ArrayList<>() : list;
            notifyDataSetChanged();
        });
        viewModel.currentTemplate.observe(activity, template -> {
            current = template;
            notifyDataSetChanged();
        });
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TemplateHolder(BeforeAfterItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        BeforeAfterTemplate template = templates.get(position);
        Glide.with(holder.binding.beforeAfterImage).load(ServerConfig.resourceUrl(template.getThumbnail())).into(holder.binding.beforeAfterImage);
        // Rows match by templateId, not by object identity. For example, with rows of ids 3 and 5
        // and a current id of 5, only the second row is marked. A current template with a null id
        // marks no row.
        boolean selected = current != null && current.getTemplateId() != null && current.getTemplateId().equals(template.getTemplateId());
        // Visibility is set both ways because holders are recycled and may still show an old mark.
        holder.binding.selectLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The listener holds this row's template as bound; a later bind replaces it.
        holder.itemView.setOnClickListener(v -> viewModel.selectTemplateEvent.setValue(template));
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    static class TemplateHolder extends RecyclerView.ViewHolder {
        final BeforeAfterItemBinding binding;

        TemplateHolder(BeforeAfterItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
