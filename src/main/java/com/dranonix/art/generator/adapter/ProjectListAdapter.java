/*
 * Lists the user's AI dream projects in a two-column staggered grid, followed by one placeholder
 * row that spans the full width. setProjects keeps only the AiDreamProjectInfo entries that are
 * not marked isIllegalResult, then rebinds. Each card's height follows the project's image ratio
 * from ProjectManager. Its cover loads through Glide, keyed on update time and purchase state, and
 * a number badge shows the project's place in fileItems. Taps pass the bound project to the
 * OnProjectClickListener.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.signature.ObjectKey;

import app.ui.binding.MediaSelectProjectItemBinding;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import app.billing2.BillingCatalog;

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Filtered copy built in setProjects. It stays null until a non-empty list arrives, and while
     * it is null the grid shows nothing, not even the placeholder.
     */
    private List<BaseProject> projects;
    /**
     * Selected files whose order gives the badge numbers. When this is null, no badge shows.
     */
    private List<FileItem> fileItems;
    private OnProjectClickListener listener;

    @Override
    public int getItemCount() {
        // 占位 item
        return projects == null ? 0 : projects.size() + 1;
    }

    /**
     * Layout resource ids double as view types. The last position is always the placeholder, and
     * every earlier position maps to a project by the same index.
     */
    @Override
    public int getItemViewType(int position) {
        boolean isPlaceholder = position == getItemCount() - 1;
        return isPlaceholder ? R.layout.rv_item_empty_view : R.layout.rv_item_project;
    }

    public void setOnProjectClickListener(OnProjectClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty argument leaves the current list as it is and only rebinds. Otherwise a new
     * list is built, so later changes to the argument do not reach the grid.
     */
    public void setProjects(List<BaseProject> projects) {
        if (ListUtils.isNotEmpty(projects)) {
            this.projects = new ArrayList<>(projects.size());
            for (int i = 0; i < projects.size(); i++) {
                BaseProject project = projects.get(i);
                if (project instanceof AiDreamProjectInfo &&
                        !((AiDreamProjectInfo) project).isIllegalResult()) {
                    this.projects.add(project);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProjectViewHolder) {
            ((ProjectViewHolder) holder).bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // The placeholder row uses the plain empty layout with no binding. Every other view type
        // gets a project card.
        if (viewType == R.layout.rv_item_empty_view) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_item_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        MediaSelectProjectItemBinding binding = MediaSelectProjectItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ProjectViewHolder(binding);
    }

    /**
     * Full span can only be set once the row holds StaggeredGridLayoutManager params, and that is
     * checked here at attach time.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == R.layout.rv_item_empty_view) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                // 强制占满一行
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        MediaSelectProjectItemBinding binding;
        /**
         * The project bound most recently. updateIndexBadge compares file draft ids against this
         * project's id.
         */
        private BaseProject project;

        public ProjectViewHolder(@NonNull MediaSelectProjectItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onItemClick(BaseProject project, View view) {
            if (listener != null) {
                listener.onProjectClick(project);
            }
        }

        public void bind(int position) {
            View root = binding.getRoot();
            // Two columns across the screen minus 14dp. The card starts square and is reshaped
            // below when ProjectManager has the stored project.
            int width = (DensityUtils.getScreenWidthCached() - DensityUtils.dpToPx(14.0F)) / 2;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            this.project = projects.get(position);
            if (this.project instanceof AiDreamProjectInfo) {
                AiDreamProject proj = ProjectManager.getInstance().getProject(((AiDreamProjectInfo) this.project).id);
                // The edit kind is read from the project's draft (the info is no draft); no draft counts as no edit.
                AiDreamDraft draft = ProjectManager.getInstance().getDraft(((AiDreamProjectInfo) this.project).id);
                // Pix2Pix and ComfyUI drafts count as edits, and that flag selects which ratio
                // getImageUploadRatio returns.
                boolean isEditEffect = draft != null && (draft.isPix2PixDraft()
                        || draft.isComfyUITask());
                if (proj != null) {
                    // Height is the width divided by the ratio. With a width of 533 and a ratio of
                    // 0.75, the card is 710px tall before the caption space below is added.
                    layoutParams.height = (int) (width / proj.getImageUploadRatio(isEditEffect));
                }
            }
            // Adds 20dp to every card for the caption under the image.
            layoutParams.height += DensityUtils.dpToPx(20.0F);
            root.setLayoutParams(layoutParams);

            BaseProject project = projects.get(position);
            // Everything is hidden first because holders are recycled between projects in
            // different states.
            binding.tvDebugProjectId.setVisibility(View.INVISIBLE);
            binding.cover.setVisibility(View.INVISIBLE);
            binding.tvPrompt.setVisibility(View.GONE);
            binding.rlErrorArea.setVisibility(View.INVISIBLE);
            binding.editedMovePic.setVisibility(View.GONE);

            String coverUrl = "";
            Object signature = "";

            if (project instanceof AiDreamProjectInfo) {
                binding.tvPrompt.setVisibility(View.VISIBLE);

                AiDreamProjectInfo dreamProject = (AiDreamProjectInfo) project;

                String.valueOf(dreamProject.id);

                long modifyTime = dreamProject.getUpdateTime();
                // Glide cache key: the update time, plus 1 when not purchased. An update time of
                // 5000 gives 5000 after purchase and 5001 before it, so buying or editing loads a
                // new cover instead of the cached one.
                signature = modifyTime + (BillingCatalog.isPurchased() ? 0 : 1);
                String prompt = dreamProject.showPrompt;
                coverUrl = dreamProject.getUsedThumbPath();
                if (prompt == null) {
                    binding.tvPrompt.setVisibility(View.INVISIBLE);
                } else {
                    binding.tvPrompt.setText(prompt);
                }

                // The cover view is shown only when stateCode is 0. Every other state leaves it
                // hidden.
                if (dreamProject.stateCode == 0) {
                    binding.cover.setVisibility(View.VISIBLE);
                }

                if (dreamProject.hasEditTorteTraPic) {
                    binding.editedMovePic.setVisibility(View.VISIBLE);
                }
            }

            // 加载封面图
            Glide.with(context)
                    .load(coverUrl)
                    .apply(new RequestOptions()
                            .signature(new ObjectKey(signature)))
                    .transition(GenericTransitionOptions.with(R.anim.slide_in))
                    .into(binding.cover);

            binding.getRoot().setOnClickListener(v -> onItemClick(project, v));

            updateIndexBadge();
        }

        /**
         * Hides the badge, then scans fileItems for entries whose draft id equals this project's
         * id and shows that entry's 1-based position. If several entries match, the last one wins.
         * For example, a single match at index 2 shows 3.
         */
        public void updateIndexBadge() {
            binding.rlSelectedTab.setVisibility(View.INVISIBLE);
            if (fileItems == null) {
                return;
            }

            for (int i = 0; i < fileItems.size(); i++) {
                FileItem fileItem = fileItems.get(i);
                if (fileItem == null) {
                    continue;
                }

                if (project instanceof AiDreamProjectInfo) {
                    if (fileItem.getAiDreamDraftId() == ((AiDreamProjectInfo) project).id) {
                        binding.rlSelectedTab.setVisibility(View.VISIBLE);
                        binding.tvSelectedTabIndex.setText(String.valueOf(i + 1));
                    }
                }
            }
        }
    }

    public interface OnProjectClickListener {
        void onProjectClick(BaseProject project);
    }
}
