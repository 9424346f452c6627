/*
 * Shows one page per ProjectGroup, each holding a nested two-column staggered RecyclerView driven
 * by its own ProjectAdapter, which is created once per holder and fed new projects on each bind.
 * The adapter-level scrollEnabled flag is read by every page's layout manager and cleared while
 * any page is in batch mode. A payload refresh only pushes selectedGroupId as the highlighted id
 * into page 0. setGroups rebinds attached pages in place and uses notifyDataSetChanged only when
 * the count changes or no page is attached.
 */
package com.dranonix.art.generator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.ProjectGroup;

import java.lang.reflect.Method;
import java.util.List;

import app.ui.binding.ProjectPageBinding;

public class ProjectGroupAdapter extends RecyclerView.Adapter<ProjectGroupAdapter.ProjectGroupViewHolder> {
    private List<ProjectGroup> groups;
    private ProjectGroupListener listener;
    /**
     * Shared by every page, so entering batch mode on one page locks vertical scrolling on all
     * pages.
     */
    private boolean scrollEnabled = true;
    /**
     * Handed to ProjectAdapter.setHighlightedId, and only for the page at position 0.
     */
    private long selectedGroupId;

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public List<ProjectGroup> getGroups() {
        return groups;
    }

    public class ProjectGroupViewHolder extends RecyclerView.ViewHolder {
        ProjectPageBinding binding;
        private final ProjectAdapter projectAdapter;

        public ProjectGroupViewHolder(ProjectPageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // 初始化 StaggeredGridLayoutManager
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                    2,
                    StaggeredGridLayoutManager.VERTICAL
            ) {
                @Override
                public boolean canScrollVertically() {
                    return scrollEnabled;
                }
            };

            binding.projectList.setLayoutManager(layoutManager);
            // No item animator, so project updates redraw without change animations.
            binding.projectList.setHasFixedSize(true);
            binding.projectList.setItemAnimator(null);

            // Reflection on StaggeredGridLayoutManager's non-public checkForGaps. If the method
            // cannot be found, the scroll listener below is never added.
            Method checkForGaps;
            try {
                checkForGaps = StaggeredGridLayoutManager.class
                        .getDeclaredMethod("checkForGaps");
                checkForGaps.setAccessible(true);

                binding.projectList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            // After each scroll, when the layout manager reports gaps,
                            // RecyclerView's markItemDecorInsetsDirty is invoked so decoration
                            // insets are recomputed. Any reflection failure is silently ignored.
                            Boolean gaps = (Boolean) checkForGaps.invoke(
                                    binding.projectList.getLayoutManager()
                            );
                            if (gaps != null && gaps) {
                                Method markDirty = RecyclerView.class
                                        .getDeclaredMethod("markItemDecorInsetsDirty");
                                markDirty.setAccessible(true);
                                markDirty.invoke(binding.projectList);
                            }
                        } catch (Exception ignored) {}
                    }
                });
            } catch (NoSuchMethodException ignored) {}

            // 初始化 ProjectAdapter（只创建一次）
            projectAdapter = new ProjectAdapter(binding.getRoot().getContext());
            binding.projectList.setAdapter(projectAdapter);

            projectAdapter.setActionListener(new ProjectAdapter.ProjectActionListener() {
                @Override
                public void onProjectOpen(BaseProject project) {
                    if (listener != null) {
                        listener.onProjectClick(project);
                    }
                }

                @Override
                public void onProjectSelect(BaseProject project) {
                    if (listener != null) {
                        listener.onProjectLongClick(project);
                    }
                }

                @Override
                public void onBatchModeChanged(boolean enabled) {
                    if (listener != null) {
                        listener.onScrollLockChanged(enabled);
                    }
                    // canScrollVertically reads this flag, so batch mode on stops nested scrolling
                    // and batch mode off restores it.
                    scrollEnabled = !enabled;
                }
            });
        }

        public void onPayloadBind(int position) {
            // Any payload bind on other pages does nothing.
            if (position == 0 && projectAdapter != null) {
                projectAdapter.setHighlightedId(selectedGroupId);
            }
        }

        public void bindGroup() {
            ProjectGroup group = groups.get(getAbsoluteAdapterPosition());
            List<BaseProject> projects = group.getBaseProjects();
            // An empty group returns before the nested adapter gets new data, so the previous
            // projects stay in it, just hidden.
            if (projects.isEmpty()) {
                binding.emptyProjectText.setVisibility(View.VISIBLE);
                binding.projectList.setVisibility(View.INVISIBLE);
                return;
            }
            binding.emptyProjectText.setVisibility(View.INVISIBLE);
            binding.projectList.setVisibility(View.VISIBLE);

            // 清空装饰器
            while (binding.projectList.getItemDecorationCount() > 0) {
                binding.projectList.removeItemDecorationAt(0);
            }

            // 更新项目数据
            projectAdapter.setProjects(projects);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectGroupViewHolder holder, int position) {
        holder.bindGroup();
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectGroupViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload this is a full bindGroup; any payload, such as true from
        // setSelectedGroupId, only refreshes the highlight.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        holder.onPayloadBind(position);
    }

    @NonNull
    @Override
    public ProjectGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProjectGroupViewHolder(ProjectPageBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        ));
    }

    public void setSelectedGroupId(long selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
        // Payload true sends every page through onPayloadBind instead of a full rebind.
        notifyItemRangeChanged(0, getItemCount(), true);
    }

    public void setListener(ProjectGroupListener listener) {
        this.listener = listener;
    }

    /* PS: 主动刷新指定列表 ^~~^ */
    public void refreshItemAt(RecyclerView groupListView, int position) {
        // Does nothing unless the page at that position currently has an attached view; a detached
        // page is not refreshed.
        RecyclerView.LayoutManager lm = groupListView.getLayoutManager();
        if (lm == null) return;
        View itemView = lm.findViewByPosition(position);
        if (itemView == null) return;
        RecyclerView.ViewHolder holder = groupListView.getChildViewHolder(itemView);
        if (holder instanceof ProjectGroupViewHolder) {
            ProjectGroupViewHolder bindingHolder = (ProjectGroupViewHolder) holder;
            bindingHolder.bindGroup();
        }
    }

    /**
     * Visible pages are rebound in place to avoid a full reset. notifyDataSetChanged is used only
     * when no page view is attached or the group count changed. Without a layout manager, the new groups are stored but
     * nothing is refreshed.
     */
    public void setGroups(List<ProjectGroup> items, RecyclerView recyclerView) {
        // The old count is captured before the swap. Going from 3 groups to 4 takes the
        // full-notify path; keeping 3 rebinds attached pages one by one.
        int oldCount = getItemCount();
        this.groups = items;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        if (oldCount != getItemCount()) {
            notifyDataSetChanged();
            return;
        }
        boolean issRefresh = false;
        for (int i = 0; i < getItemCount(); i++) {
            View itemView = lm.findViewByPosition(i);
            if (itemView == null) continue;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
            if (holder instanceof ProjectGroupViewHolder) {
                ProjectGroupViewHolder bindingHolder = (ProjectGroupViewHolder) holder;
                bindingHolder.bindGroup();
                issRefresh = true;
            }
        }

        if (!issRefresh) {
            /* PS: 所有视图都不可见的情况下，只能主动刷新所有视图了 ^~~^ */
            notifyDataSetChanged();
        }
    }

    /**
     * Forwards open, select and batch-mode events from any page's ProjectAdapter.
     */
    public interface ProjectGroupListener {
        void onProjectClick(BaseProject project);
        void onProjectLongClick(BaseProject project);
        void onScrollLockChanged(boolean lock);
    }
}
