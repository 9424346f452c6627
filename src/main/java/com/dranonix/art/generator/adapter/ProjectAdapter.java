/*
 * Feeds a RecyclerView grid of saved creation projects of several kinds, followed by one footer
 * cell that spans every column when the grid is staggered. setProjects stores the list and picks a
 * draftType from its first element, and that type then drives cell sizing in onCreateViewHolder
 * and measureItemSize. Each ProjectViewHolder resets its views, branches on the concrete project
 * class to show cover, waiting, error, upload or report states, and loads the cover with Glide
 * keyed by a modification value. Selection state lives in a ProjectSelectionViewModel taken from
 * the hosting activity; holders observe it, so mode changes repaint icons, masks and slider
 * dragging without a rebind. Clicks go to a ProjectActionListener, or to the view model while
 * delete mode is on.
 */
package com.dranonix.art.generator.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.activity.save.ProblemImageTipView;
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo;
import com.dranonix.art.generator.bean.aidream.MvDraft;
import com.dranonix.art.generator.bean.aidream.MvProject;
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.ProjectGroupHelper;
import com.dranonix.art.generator.helper.ProjectTaskHelper;
import com.dranonix.art.generator.manager.AiExpandProjectManager;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.DensityUtil;
import com.dranonix.art.generator.utils.FileUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.ComparisonSlider;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.ProjectSelectionViewModel;

import app.attrs.DebugFlags;
import app.billing2.BillingCatalog;
import app.ui.binding.ProjectItemBinding;

import app.files.JsonUtils;

import java.util.List;

/**
 * AI 梦境会创作历史列表
 */
public class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list reference is stored as is; positions up to size-1 map to its items and
     * position size maps to the footer.
     */
    private List<BaseProject> projects;
    /**
     * Id of the AiDreamProjectInfo whose progress bar should animate; compared with item ids in
     * onPayloadBind and onViewDetachedFromWindow.
     */
    private long highlightedId;
    /**
     * One animator for the whole adapter, so at most one highlighted cell animates at a time;
     * startProgressAnimation cancels the running one before replacing it.
     */
    private ValueAnimator progressAnimator;
    private Context context;
    /**
     * Set only by setProjects from the first list element, then read when cells are created and
     * measured.
     */
    private int draftType = 0;// 0 默认, 1 AiDreamProjectInfo/MvDraft, 2 AiProfileDraft, 3 AiExpandDraft
    /**
     * Starts at half the screen width but is overwritten with the created cell width each time
     * onCreateViewHolder builds a project cell; the comparison slider reads it as its view width.
     */
    private int itemSize = (int) (DensityUtil.getScreenWidth() / 2f);
    /**
     * The context must be the hosting activity: it is cast to LifecycleOwner for observers and
     * checked against ViewModelActivity to reach the shared view model.
     */
    public ProjectAdapter(Context context) {
        this.context = context;
        initViewModel();
    }
    /**
     * 初始化 ViewModel
     */
    private void initViewModel() {
        // 获取 ViewModel
        getViewModel();

    }

    /**
     * 向 Activity 传递批量操作模式变化事件
     */
    private void dispatchBatchChange(boolean isBatch) {
        // Batch-mode changes, raised while the comparison slider is dragged, reach the listener
        // only in normal mode 0 or when there is no view model; any other selection mode drops
        // them.
        ProjectSelectionViewModel viewModel = getViewModel();
        if (viewModel != null && viewModel.getSelectionMode().getValue() != 0) {
            return;
        }
        if (actionListener != null) {
            actionListener.onBatchModeChanged(isBatch);
        }
    }





    /**
     * 处理项目点击事件
     */
    private void handleProjectClick(BaseProject project) {
        // Selection mode 1 is delete mode: only finished projects are toggled in the view model,
        // and an unfinished one gets a toast whose text depends on whether the current step is the
        // delete step. Any mode other than 1, or no view model, opens the project through the
        // listener.
        if (project == null) return;

        ProjectSelectionViewModel viewModel = getViewModel();
        if (viewModel != null && viewModel.getSelectionMode().getValue() == 1) {
            // 删除模式

            // 检查是否已完成 - 只有已完成的可以选择删除
            if (ProjectTaskHelper.isFinished(project)) {
                // 委托给 ViewModel 处理选择
                viewModel.toggleSelection(project);
            } else {
                // 未完成的项目显示提示
                if (viewModel.getCurrentStep().getValue() == ProjectGroupHelper.Companion.getDeleteStep()) {
                    ToastUtils.showToast(context.getString(R.string.delete_process_project_tip));
                } else {
                    ToastUtils.showToast(context.getString(R.string.operate_process_project_tip));
                }
            }
        } else {
            // 正常模式，通知监听器
            if (actionListener != null) {
                actionListener.onProjectOpen(project);
            }
        }
    }



    /**
     * One slot is added for the footer, so 6 projects give 7 items and an empty list still shows
     * the footer, while a null list shows nothing.
     */
    @Override
    public int getItemCount() {
        return projects == null ? 0 : projects.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. Layout resource ids double as view type values,
        // so onCreateViewHolder can inflate directly by type.
        if (position == getItemCount() - 1) {
            return R.layout.rv_item_empty_view; // 喷泉流瀑布流布局使用
        } else {
            return R.layout.rv_item_project;
        }
    }

    /**
     * Callbacks for the host: opening a project, selecting one through its delete icon, and
     * batch-mode changes from slider drags.
     */
    public interface ProjectActionListener {
        void onProjectOpen(BaseProject project);
        void onProjectSelect(BaseProject project);
        void onBatchModeChanged(boolean isBatch);
    }

    private ProjectActionListener actionListener;

    /**
     * Looked up on every call from the activity's ViewModelProvider, which returns the same
     * instance for the same store, so the adapter and every holder share one selection state.
     * Returns null when the context is not a ViewModelActivity, and each caller then acts as in
     * normal mode.
     */
    public ProjectSelectionViewModel getViewModel() {

        if(context instanceof ViewModelActivity){
            ViewModelActivity indActivity = (ViewModelActivity) context;
            ViewModelProvider provider = indActivity.getViewModelHolder().getValue();

            ProjectSelectionViewModel sharedViewModel = provider.get(ProjectSelectionViewModel.class);
            return sharedViewModel;
        }else{
            return null;
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders carry no data, so only project cells are bound.
        if (holder instanceof ProjectViewHolder){
            ((ProjectViewHolder)holder).bindView(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer is a plain inflated view with no binding and no sizing.
        if (viewType == R.layout.rv_item_empty_view) {
            // 喷泉流瀑布流布局使用
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_empty_view, parent, false);

            return new EmptyViewHolder(emptyView);
        } else {
            ProjectItemBinding projectItemBinding = ProjectItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            View po = projectItemBinding.getRoot();
            int screenWidth = DensityUtil.getScreenWidth();
            // Half the screen width after 46dp of gutters; for example, if 46dp is 138px on a
            // 1080px screen, the width is (1080 - 138) / 2 = 471px, and the cell starts square.
            int itemWidth = (screenWidth - DensityUtil.dpToPx(46f))/2;
            // Stored adapter-wide so every slider later uses this created width, even after
            // measureItemSize widens the cell.
            itemSize = itemWidth;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) po.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            layoutParams.setMarginStart(DensityUtil.dpToPx(8f));
            layoutParams.setMarginEnd(DensityUtil.dpToPx(8f));
            layoutParams.bottomMargin = DensityUtil.dpToPx(15f);
            // Dream and MV cells get 5dp more height here, but measureItemSize replaces the height
            // when the cell is bound.
            if(draftType == 1){
                layoutParams.height += DensityUtil.dpToPx(5f);
            }
            po.setLayoutParams(layoutParams);
            return new ProjectViewHolder(projectItemBinding);

        }
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Makes the footer span all columns when the layout manager is staggered; other layout
        // params are left untouched.
        if (holder.getItemViewType() == R.layout.rv_item_empty_view) {
            final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Cancels only the adapter-wide highlight animator, and only when the detached cell shows
        // the highlighted dream project, so scrolling other cells away leaves it running.
        super.onViewDetachedFromWindow(holder);
        // 取消进度动画
        if (progressAnimator != null && progressAnimator.isRunning()
                && holder instanceof ProjectViewHolder
                && ((ProjectViewHolder) holder).project instanceof AiDreamProjectInfo
                && ((AiDreamProjectInfo) ((ProjectViewHolder) holder).project).id == highlightedId) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * The cast assumes the context is a LifecycleOwner; holders call this when they register
     * observers.
     */
    public LifecycleOwner getLifecycleOwner(){
        return (LifecycleOwner) context;
    }

    /**
     * Rebinding every position with a payload routes to onPayloadBind instead of a full bind, so
     * only the highlighted cell restarts its animation and no images reload.
     */
    public void setHighlightedId(long id) {
        this.highlightedId = id;
        // 触发所有项目的进度条显示刷新
        notifyItemRangeChanged(0, getItemCount(), true); // 使用 payload 进行轻量级刷新
    }

    public void setActionListener(ProjectActionListener listener) { this.actionListener = listener; }

    /**
     * The four checks run in order on the first element, and a later match wins, so mixed lists
     * are typed by their head. A null or empty list, or one that starts with another type, keeps
     * the previous draftType. A full refresh follows because the type can change every cell's
     * size.
     */
    public void setProjects(List<BaseProject> projects) {
        this.projects = projects;
        if(projects != null && projects.size() != 0 && projects.get(0) instanceof AiDreamProjectInfo){
            draftType = 1;
        }
        if(projects != null && projects.size() != 0 && projects.get(0) instanceof MvDraft){
            draftType = 1;
        }
        if(projects != null && projects.size() != 0 && projects.get(0) instanceof AiProfileDraft){
            draftType = 2;
        }
        if(projects != null && projects.size() != 0 && projects.get(0) instanceof AiExpandDraft){
            draftType = 3;
        }
        notifyDataSetChanged();
    }

    /**
     * Holder for the trailing footer; it is never bound.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * One reusable cell. project always points to the last item bound, so click handlers and
     * view-model observers act on whatever the cell currently shows.
     */
    class ProjectViewHolder extends RecyclerView.ViewHolder {

        /**
         * Widest width/height ratio a cell may take, 16:9.
         */
        private final float maxRatio = 16f / 9f;

        /**
         * Narrowest width/height ratio a cell may take, 9:16.
         */
        private final float minRatio = 9f / 16f;

        ProjectItemBinding binding;

        private ComparisonSlider previewView;

        private BaseProject project; // saved project for each itemView

        public ProjectViewHolder(ProjectItemBinding projectItemBinding) {
            super(projectItemBinding.getRoot());
            binding = projectItemBinding;

            // The before/after slider is created once per holder and stays in cardOther;
            // resetViews hides it and releases its bitmaps on each bind.
            previewView = new ComparisonSlider(projectItemBinding.getRoot().getContext());
            binding.cardOther.addView(previewView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            // Observers use the activity's lifecycle, not the view's, so each holder keeps
            // receiving mode changes for as long as the activity lives, whatever item it is
            // showing.
            observeViewModel();
        }

        private void observeViewModel() {
            ProjectSelectionViewModel viewModel = getViewModel();
            if (viewModel == null) return;

            // 观察选择模式变化
            viewModel.getSelectionMode().observe(getLifecycleOwner(),
                    this::onStateChanged);

            // Selection-change events update only the check icon, because the mask and slider lock
            // depend on the mode alone.
            viewModel.getSelectionChangedEvent().observe(getLifecycleOwner(), this::onSelectionChanged);

        }

        /**
         * 更新遮罩显示
         */
        private void updateMaskVisibility() {
            // The delete icon shows only for finished projects in normal mode. Because bindView
            // calls this after the per-type bind, it decides the final ivDelete visibility over
            // whatever that bind set.
            boolean shouldShowMask = project != null && ProjectTaskHelper.isFinished(project);
            ProjectSelectionViewModel viewModel = getViewModel();
            if (viewModel != null && viewModel.getSelectionMode().getValue() != 0) {
                // 非正常模式下不显示遮罩
                shouldShowMask = false;
            }
            binding.ivDelete.setVisibility(shouldShowMask ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * 更新选择状态图标
         */
        private void updateSelectionIcon() {
            ProjectSelectionViewModel viewModel = getViewModel();
            // The selection icon needs a view model, a non-normal mode and a finished project; its
            // drawable follows the view model's membership check for this project.
            boolean shouldShowIcon = viewModel != null &&
                    viewModel.getSelectionMode().getValue() != 0 &&
                    project != null &&
                    ProjectTaskHelper.isFinished(project);

            if (shouldShowIcon) {
                binding.ivDeleteSelect.setVisibility(View.VISIBLE);
                boolean isSelected = viewModel.isSelected(project);
                binding.ivDeleteSelect.setImageResource(isSelected ? R.drawable.icon_batch_remove_choosed : R.drawable.icon_batch_remove_def);
            } else {
                binding.ivDeleteSelect.setVisibility(View.INVISIBLE);
            }
        }


        /**
         * 更新单个项目的canMove
         */
        private void updateCanMove() {
            // 根据当前选择模式更新单个数据
            if(previewView != null){
                ProjectSelectionViewModel viewModel = getViewModel();
                // In any selection mode the slider cannot be moved; normal mode or no view model
                // allows it.
                if (viewModel != null && viewModel.getSelectionMode().getValue() != 0) {
                    previewView.setCanMove(false);
                }else{
                    previewView.setCanMove(true);
                }
            }
        }

        /**
         * Sizes the cell from the item's aspect ratio and returns the [width, height] pair Glide
         * decodes to. It reads the item by adapter position because bindView calls it before
         * storing project.
         */
        private int[] measureItemSize() {
            View itemView = binding.getRoot();
            int screenWidth = DensityUtil.getScreenWidth();
            int paddings = DensityUtil.dpToPx(14f);
            // The padding here is 14dp, not the 46dp used in onCreateViewHolder, so binding makes
            // the cell wider than it was created.
            int itemWidth = (screenWidth-paddings)/2;

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            int[] imgScale = new int[]{layoutParams.width, layoutParams.height};

            // Each case adjusts only the height; type 0 keeps the square.
            switch (draftType){
                case 0:
                    break;
                case 1:
                    BaseProject itemProject = projects.get(getAbsoluteAdapterPosition());
                    if(itemProject instanceof AiDreamProjectInfo){
                        // Dream cells take height = width / ratio, for example 500 / 0.75 = 666.
                        layoutParams.height = (int) (layoutParams.width / ((AiDreamProjectInfo) itemProject).getProjectAdapterRatioValue());
                    }else if(itemProject instanceof MvDraft){
                        MvDraft mvDraft = (MvDraft) itemProject;
                        // MV drafts borrow the result ratio of the first dream draft in their
                        // project. With no project or no drafts, the 3:4 fallback gives height =
                        // width / 0.75, for example 500 to 666.
                        MvProject mvProject = MvProjectManager.getInstance().findProjectOf(mvDraft);
                        if(mvProject != null){
                            if(mvProject.aiDreamDrafts != null && !mvProject.aiDreamDrafts.isEmpty()){
                                AiDreamDraft aiDreamDraft = mvProject.aiDreamDrafts.get(0);
                                Log.e("ProjectAdapter", "resetViewSize: " + aiDreamDraft.getResultRatio() );
                                layoutParams.height = (int) (layoutParams.width / ProjectManager.imageUploadRatio(aiDreamDraft.getResultRatio()));
                            }else{
                                layoutParams.height = (int) (layoutParams.width / (3f / 4));

                            }
                        }else{
                            layoutParams.height = (int) (layoutParams.width / (3f / 4));

                        }

                    }
                    //有可能是mv草稿
                    //根据草稿的比例来获得文生图比例获取图片大小设置
                    imgScale[1] = layoutParams.height;
                    break;
                case 2:
                    // Profile drafts are always 3:4 portrait.
                    layoutParams.height = (int) (layoutParams.width / (0.75f));
                    imgScale[1] = layoutParams.height;
                    break;
                case 3:
                    BaseProject expandProject = projects.get(getAbsoluteAdapterPosition());
                    if(expandProject instanceof AiExpandDraft){
                        AiExpandProjectManager instance = AiExpandProjectManager.getInstance();
                        float imageAspectRatio = instance.getImageAspectRatio((AiExpandDraft) expandProject);
                        // A zero ratio is skipped to avoid dividing by it, which leaves the cell
                        // square.
                        if(imageAspectRatio != 0){
                            layoutParams.height = (int) (layoutParams.width / imageAspectRatio);
                        }
                    }
                    imgScale[1] = layoutParams.height;
                    break;

            }
            // Clamping rewrites imgScale before the cell height is rebuilt from it, so the cell
            // and the decoded image share the clamped ratio.
            clampRatio(imgScale);

            // Integer math: width 500 with a clamped image of 500x888 gives 500 * 888 / 500 = 888.
            layoutParams.height = layoutParams.width  * imgScale[1] / imgScale[0];
            if(draftType == 1){
                // The extra 20dp for type 1 goes on the cell only, not into imgScale, so the
                // decoded image keeps its ratio.
                layoutParams.height += DensityUtil.dpToPx(20f);
            }

            itemView.setLayoutParams(layoutParams);

            return imgScale;
        }

        /**
         * Bounds width/height to between 9:16 and 16:9 and rewrites only the height. Example:
         * 500x1000 has ratio 0.5, raised to 0.5625, so the height becomes (int)(500 / 0.5625) =
         * 888. A null array, one shorter than two, or one with a non-positive side is left
         * unchanged.
         */
        private void clampRatio(int[] imgscal){
            if(imgscal != null && imgscal.length >= 2 && imgscal[0] > 0 && imgscal[1] > 0){
                float ratio = Math.max(minRatio, Math.min(maxRatio, (imgscal[0] * 1.0f / imgscal[1])));
                if(ratio == 0){return;}
                imgscal[1] = (int)(imgscal[0] / ratio);
            }
        }

        /**
         * Holders are recycled, so every optional overlay is hidden and the scale type restored
         * first; otherwise waiting, error, profile or slider views from the previous item would
         * stay on the new one.
         */
        private void resetViews() {
            binding.ivCover.setVisibility(View.INVISIBLE);
            binding.tvPrompt.setVisibility(View.GONE);
            binding.rlWaitingArea.setVisibility(View.INVISIBLE);
            binding.rlErrorArea.setVisibility(View.INVISIBLE);
            binding.ivEditedMovePic.setVisibility(View.GONE);

            binding.ivFolderIcon.setVisibility(View.INVISIBLE);
            binding.flAiProfile.setVisibility(View.GONE);
            binding.rlNoProfileArea.setVisibility(View.GONE);

            if (previewView != null) previewView.setVisibility(View.GONE);
            if (previewView != null) previewView.releaseBitmaps();
            binding.tvDebugProjectId.setVisibility(View.INVISIBLE);
            binding.tvDebugBtnExport.setVisibility(View.GONE);
            binding.ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        public void bindView(int position) {
            // Measuring comes first because the Glide override and the comparison slider both use
            // the returned imgScale.
            int[] imgScale = measureItemSize();
            project = projects.get(position);
            // Defaults for types that set nothing: an empty path, an empty cache signature, an
            // image that loads and a FIT_XY cover.
            String thumbnailPath = "";
            Object lastModifiedDate = "";
            String id = "";
            boolean isShowImg = true;
            ImageView.ScaleType imgScaleType = ImageView.ScaleType.FIT_XY;

            resetViews();

            // The delete icon reports selection to the listener in every mode, separately from the
            // card click.
            binding.ivDelete.setOnClickListener(this::onSelectClick);

            BaseProject baseProject = project;
            if (baseProject instanceof GenerativeProject) {
                binding.ivCover.setVisibility(View.VISIBLE);
                binding.ivDelete.setVisibility(View.VISIBLE);

                GenerativeProject generativeProject = (GenerativeProject) baseProject;
                id = String.valueOf(generativeProject.projectID);
                thumbnailPath = GenerativeProject.getThumbnailPath(generativeProject.projectID);
                lastModifiedDate = generativeProject.lastModifiedDate;
            } else if (baseProject instanceof AiProfileDraft) {
                AiProfileDraft draft = (AiProfileDraft) baseProject;
                thumbnailPath = draft.thumbnail;
                id = String.valueOf(draft.id);
                bindProfileDraft(draft);
            } else if (baseProject instanceof MvDraft) {
                MvDraft mvDraft = (MvDraft) baseProject;
                thumbnailPath =  mvDraft.getUsedThumbPath();
                // MV covers load only when taskState is 0; other task states rely on the overlays
                // chosen in bindMvDraft.
                isShowImg = mvDraft.taskState == 0;
                id = String.valueOf(mvDraft.id);
                // The signature is the update time plus 1 when nothing is purchased, for example
                // 1000 when purchased and 1001 when not, so Glide fetches a fresh cover when the
                // purchase status changes.
                lastModifiedDate = mvDraft.getUpdateTime() + (!BillingCatalog.isPurchased() ? 1 : 0);
                bindMvDraft(mvDraft);
            } else if (baseProject instanceof AiDreamProjectInfo) {
                AiDreamProjectInfo p = (AiDreamProjectInfo) baseProject;
                id = String.valueOf(p.id);
                thumbnailPath = p.getUsedThumbPath();
                lastModifiedDate = p.getUpdateTime() + (!BillingCatalog.isPurchased() ? 1 : 0);
                imgScaleType = ImageView.ScaleType.CENTER_CROP;
                int iBimgCensorConclusion = p.imgCensorConclusion;
                // Conclusion 1 is replaced by a per-id strength from AppConfigManager before
                // legality is judged; bindDreamState applies the same rule.
                if (p.imgCensorConclusion == 1) {
                    iBimgCensorConclusion = AppConfigManager.getInstance().getStrength(p.id);
                }
                boolean isLegalResult = !AiDreamProjectInfo.isIllegalResult(iBimgCensorConclusion);

                boolean bindDreamState = bindDreamState(imgScale, p);
                // The dream cover loads only when bindDreamState reports a usable result and the
                // censor conclusion is legal.
                isShowImg = bindDreamState && isLegalResult;
            } else if (baseProject instanceof AiAbstractDraft) {
                binding.ivCover.setVisibility(View.VISIBLE);
                binding.ivDelete.setVisibility(View.VISIBLE);
                AiAbstractDraft draft = (AiAbstractDraft) project;
                thumbnailPath = draft.getUsedThumbPath();
                id = String.valueOf(draft.id);
                lastModifiedDate = draft.getUpdateTime();
            } else if (baseProject instanceof AiExpandDraft) {

                binding.ivCover.setVisibility(View.VISIBLE);
                binding.ivDelete.setVisibility(View.VISIBLE);
                imgScaleType = ImageView.ScaleType.CENTER_CROP;
                AiExpandDraft draft = (AiExpandDraft) project;
                thumbnailPath = draft.getExpandImgPath();
                // Expand drafts are identified by their base project id rather than a draft id.
                id = draft.getBaseProjectId();
                lastModifiedDate = draft.getUpdateTime();
                boolean bindExpandState = bindExpandState(draft);
                isShowImg = bindExpandState;
            }
            if(isShowImg){
                // The ObjectKey signature makes a changed lastModifiedDate a new cache entry, and
                // override decodes to the measured cell size instead of the full file.
                Glide.with(context)
                        .load(thumbnailPath)
                        .dontAnimate()
                        .apply(new RequestOptions().signature(new ObjectKey(lastModifiedDate)))
                        .override(imgScale[0], imgScale[1])
                        .into(binding.ivCover);
            }

            // 填充封面
            binding.ivCover.setScaleType(imgScaleType);

            // The mode-dependent icon, mask and slider lock run after the per-type bind so the
            // current selection mode has the final say.
            updateSelectionIcon();

            // 设置遮罩显示状态
            updateMaskVisibility();

            updateCanMove();

            bindProjectId(id);

            // Card taps go through handleProjectClick, which honours delete mode.
            binding.getRoot().setOnClickListener(this::onCardClick);
        }

        /**
         * Payload rebinds do no layout or image work; they only restart the progress animation on
         * the highlighted dream cell and leave every other cell as it is.
         */
        public void onPayloadBind(int position) {
            BaseProject item = projects.get(position);
            // 当前高亮的项目显示进度动画
            if (item instanceof AiDreamProjectInfo && ((AiDreamProjectInfo) item).id == highlightedId) {
                startProgressAnimation();
            }
        }

        private void bindProjectId(String id) {
        }

        /**
         * Shows the state of a dream project and returns true only for a finished result
         * (stateCode 0 after submission) that is neither illegal nor reported; bindView uses this
         * to decide the cover load. Submit state is checked before stateCode: 0 means uploading, 2
         * means the upload failed.
         */
        private boolean bindDreamState(int[] imgScale, AiDreamProjectInfo p) {
            String prompt = p.showPrompt;

            binding.tvPrompt.setVisibility(View.VISIBLE);
            // A null prompt keeps its space with INVISIBLE, so cell layout does not shift.
            if(prompt == null){
                binding.tvPrompt.setVisibility(View.INVISIBLE);
            }else{
                binding.tvPrompt.setText(prompt);
            }

            // Clears report tip views added by an earlier bind of this recycled holder before a
            // new one may be added.
            binding.flOther.removeAllViews();
            binding.progressSeekbarError.setVisibility(View.GONE);
            binding.ivIllegalTag.setVisibility(View.GONE);

            if (p.submitState == 0) {
                // 显示上传区域，禁用预览
                binding.rlErrorArea.setVisibility(View.VISIBLE);
                Glide.with(binding.ivErrorArea).load(R.drawable.pop_inset_upload).into(binding.ivErrorArea);

                binding.ivDelete.setVisibility(View.INVISIBLE);

                // The upload bar animates on a timer, not from real upload progress.
                startUploadAnimation();

            } else if (p.submitState == 2) {
                // 显示错误区域，通知用户上传失败，禁用预览
                binding.rlErrorArea.setVisibility(View.VISIBLE);
                Glide.with(binding.ivErrorArea).load(R.drawable.history_img_damaged).into(binding.ivErrorArea);

                binding.ivDelete.setVisibility(View.VISIBLE);
            } else if (p.stateCode == 0) {
                // 已出图 显示问题区域
                binding.ivDelete.setVisibility(View.VISIBLE);

                binding.ivIllegalTag.setVisibility(View.GONE);
                int reportState = p.reportState;
                boolean isReport = false;
                // A successful report covers the cell with a tip view whose tap opens the project
                // directly.
                if (p.isReportSuccess()) {
                    // 显示问题图片提示
                    ProblemImageTipView problemImageTipView = new ProblemImageTipView(context, reportState);
                    problemImageTipView.setOnClickListener(this::onOpenClick);
                    ViewGroup.LayoutParams p_1 = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    binding.flOther.addView(problemImageTipView,p_1);
                    isReport = true;
                }
                int iBimgCensorConclusion = p.imgCensorConclusion;
                if (p.imgCensorConclusion == 1) {
                    iBimgCensorConclusion = AppConfigManager.getInstance().getStrength(p.id);
                }
                boolean isIllegalResult = AiDreamProjectInfo.isIllegalResult(iBimgCensorConclusion);

                // Illegal or reported results hide the cover and prompt and show the illegal tag
                // instead.
                if(isIllegalResult || isReport){
                    binding.ivCover.setVisibility(View.GONE);
                    binding.ivIllegalTag.setVisibility(View.VISIBLE);
                    binding.tvPrompt.setVisibility(View.GONE);
                }else{
                    binding.ivCover.setVisibility(View.VISIBLE);
                }

                // The before/after slider appears only for clean results that ask for it.
                if(!isIllegalResult && !isReport && p.showBeforeAfter){
                    // The divider starts at half the screen width.
                    int defaultSliderPos = DensityUtil.getScreenWidth() / 2;

                    previewView.setImages(p.beforePath, p.getUsedThumbPath(), imgScale,
                            defaultSliderPos, new ComparisonSlider.SliderListener() {

                                @Override
                                public void onPositionChanged(float position) {
                                    ComparisonSlider.SliderListener.super.onPositionChanged(position);
                                }

                                @Override
                                public void onDraggingChanged(boolean isDragging) {
                                    // Drag start and end become batch-mode changes for the host.
                                    dispatchBatchChange(isDragging);
                                }

                                @Override
                                public void onClick() {
                                    // A tap on the slider goes through the same handling as a card
                                    // tap, including delete mode.
                                    ProjectAdapter.this.handleProjectClick(project);
                                }
                            });
                    previewView.setViewW(itemSize);

                    previewView.setVisibility(View.VISIBLE);
                }
                if(!isIllegalResult && !isReport){
                    return true;
                }

            } else if (p.stateCode == 2 || p.stateCode == 1) {
                // stateCode 1 and 2 both show the waiting area with the cover hidden.
                binding.rlWaitingArea.setVisibility(View.VISIBLE);
                binding.ivIllegalTag.setVisibility(View.GONE);
                binding.ivCover.setVisibility(View.GONE);
            } else {
                // 加载中
                if (p.isLoadingDraft()) {
                    // Any other stateCode shows waiting while the draft is loading; when it is
                    // not, only stateCode 3 shows the damaged image, and other codes add no
                    // overlay.
                    binding.rlWaitingArea.setVisibility(View.VISIBLE);
                    binding.ivIllegalTag.setVisibility(View.GONE);
                } else {
                    // 显示错误提示，禁用预览
                    if (p.stateCode == 3) {
                        binding.rlErrorArea.setVisibility(View.VISIBLE);
                        Glide.with(binding.ivErrorArea).load(R.drawable.history_img_damaged).into(binding.ivErrorArea);

                        binding.ivDelete.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 调试模式下，添加导出按钮的点击监听器。在生产模式下，不显示导出按钮
            if (DebugFlags.debugMode) {
                binding.tvDebugBtnExport.setVisibility(View.VISIBLE);
                binding.tvDebugBtnExport.setOnClickListener(v -> exportDraftAsync(p, v));
            }
            // Marks drafts flagged with hasEditTorteTraPic using the ivEditedMovePic badge, in
            // every state.
            if(p.hasEditTorteTraPic){
                binding.ivEditedMovePic.setVisibility(View.VISIBLE);

            }

            // Every path other than a clean finished result returns false.
            return false;
        }

        /**
         * Returns whether bindView should load the expanded image. Both submit branches fall
         * through to the final return true, so the image load also runs while uploading and after
         * a failed upload; after submission only stateCode 0 returns true, while 3 shows the error
         * area and any other code shows waiting.
         */
        private boolean bindExpandState(AiExpandDraft draft){
            // flOther is hidden here instead of cleared as in the dream bind.
            binding.flOther.setVisibility(View.GONE);
            binding.tvPrompt.setVisibility(View.GONE);

            binding.progressSeekbarError.setVisibility(View.GONE);

            if (draft.getSubmitState() == 0) {
                // 显示上传区域，禁用预览
                binding.rlErrorArea.setVisibility(View.VISIBLE);
                Glide.with(binding.ivErrorArea).load(R.drawable.pop_inset_upload).into(binding.ivErrorArea);

                binding.ivDelete.setVisibility(View.INVISIBLE);

                startUploadAnimation();

            } else if (draft.getSubmitState() == 2) {//上传失败
                // 显示错误区域，通知用户上传失败，禁用预览
                binding.rlErrorArea.setVisibility(View.VISIBLE);
                Glide.with(binding.ivErrorArea).load(R.drawable.history_img_damaged).into(binding.ivErrorArea);

                binding.ivDelete.setVisibility(View.VISIBLE);
            } else {
                // 已出图 显示缩略图
                int stateCode = draft.getStateCode();
                if (stateCode == 0) {
                    binding.rlWaitingArea.setVisibility(View.INVISIBLE);
                    binding.rlErrorArea.setVisibility(View.INVISIBLE);
                    binding.ivCover.setVisibility(View.VISIBLE);
                    return true;
                }else if(stateCode == 3){
                    binding.rlErrorArea.setVisibility(View.VISIBLE);
                    binding.ivCover.setVisibility(View.INVISIBLE);
                    return false;
                }else {

                    binding.rlWaitingArea.setVisibility(View.VISIBLE);
                    binding.ivCover.setVisibility(View.INVISIBLE);
                    return false;
                }
            }
            return true;
        }
        /**
         * taskState 2 shows the error area, and an empty thumbnail without a full report shows
         * waiting. isAllDelete then swaps the cover for the no-profile area; otherwise a full
         * report adds a tip view with state 0 and hides the cover. The twins image always loads
         * into flAiProfile.
         */
        private void bindProfileDraft(AiProfileDraft draft){
            binding.flOther.removeAllViews();
            String thumbnailPath = draft.thumbnail;
            if (draft.taskState == 2) {
                binding.rlErrorArea.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(thumbnailPath) && !draft.isAllReport) {
                binding.rlWaitingArea.setVisibility(View.VISIBLE);
            }

            if (draft.isAllDelete) {
                binding.ivCover.setVisibility(View.INVISIBLE);
                binding.flOther.removeAllViews();
                binding.rlNoProfileArea.setVisibility(View.VISIBLE);
            }else {
                binding.ivCover.setVisibility(View.VISIBLE);
                binding.ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }


            if (!draft.isAllDelete) {
                // 素材包含敏感信息 显示遮罩
                if(draft.isAllReport){

                    ProblemImageTipView problemImageTipView = new ProblemImageTipView(context, 0);
                    problemImageTipView.setOnClickListener(this::onReportClick);
                    ViewGroup.LayoutParams p_1 = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    binding.flOther.addView(problemImageTipView,p_1);
                    binding.ivCover.setVisibility(View.INVISIBLE);

                }
            }

            binding.flAiProfile.setVisibility(View.VISIBLE);
            Glide.with(binding.ivAiProfile).load(draft.getDisplayTwinsPath()).into(binding.ivAiProfile);
        }
        private void bindMvDraft(MvDraft mvDraft){
            binding.flOther.setVisibility(View.GONE);
            binding.ivIllegalTag.setVisibility(View.GONE);
            binding.tvPrompt.setVisibility(View.VISIBLE);

            binding.progressSeekbarError.setVisibility(View.GONE);

            // Drafts without a name show a default title string.
            if(TextUtils.isEmpty(mvDraft.projectName)){
                binding.tvPrompt.setText(R.string.history_page_item_mv_draft_name);
            }else{
                binding.tvPrompt.setText(mvDraft.projectName);
            }

            // Overlays follow a fixed precedence: submitState 0 (uploading) and 2 (failed) first,
            // then taskState 2 error, 1 waiting, 3 illegal tag, and anything else shows the cover.
            if (mvDraft.submitState == 0) {
                // 显示上传区域，禁用预览
                binding.rlErrorArea.setVisibility(View.VISIBLE);
                Glide.with(binding.ivErrorArea).load(R.drawable.pop_inset_upload).into(binding.ivErrorArea);

                binding.ivDelete.setVisibility(View.INVISIBLE);

                startUploadAnimation();

            } else if (mvDraft.submitState == 2) {//上传失败
                // 显示错误区域，通知用户上传失败，禁用预览
                binding.rlErrorArea.setVisibility(View.VISIBLE);
                Glide.with(binding.ivErrorArea).load(R.drawable.history_img_damaged).into(binding.ivErrorArea);

                binding.ivDelete.setVisibility(View.VISIBLE);
            }
            else if (mvDraft.taskState == 2) {
                binding.rlErrorArea.setVisibility(View.VISIBLE);
            } else if (mvDraft.taskState == 1) {
                binding.rlWaitingArea.setVisibility(View.VISIBLE);
            } else if(mvDraft.taskState == 3){
                binding.ivCover.setVisibility(View.GONE);
                binding.ivIllegalTag.setVisibility(View.VISIBLE);
            }
            else {
                binding.ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                binding.ivCover.setVisibility(View.VISIBLE);
            }
        }

        private void onSelectClick(View view) {
            if (actionListener != null) actionListener.onProjectSelect(project);
        }

        private void onCardClick(View view) {
            handleProjectClick(project);
        }

        /**
         * Opening from a report tip skips the delete-mode check in handleProjectClick.
         */
        private void onOpenClick(View view) {
            if (actionListener != null) actionListener.onProjectOpen(project);
        }

        /**
         * The profile report tip also opens the project directly, in every mode.
         */
        private void onReportClick(View view) {
            if (actionListener != null) actionListener.onProjectOpen(project);
        }

        /**
         * Runs on every selection-mode change, even for cells off screen, and refreshes all three
         * mode-dependent parts of the cell.
         */
        private void onStateChanged(Integer state) {
            updateSelectionIcon();

            // 控制遮罩显示：非正常模式下不显示遮罩
            updateMaskVisibility();

            // 根据当前选择模式更新单个数据
            updateCanMove();
        }

        private void onSelectionChanged(Boolean event) {
            updateSelectionIcon();
        }

        // 上传进度动画
        private void startUploadAnimation() {
            // 表示正在上传中，显示进度条动画
            binding.progressSeekbarError.setVisibility(View.VISIBLE);

            // A local animator, separate from the adapter field, so neither
            // onViewDetachedFromWindow nor startProgressAnimation cancels it; it drives
            // progressSeekbarError from 10 to 90 and stops short of full.
            ValueAnimator progressAnimator = ValueAnimator.ofInt(10, 90);
            progressAnimator.setDuration(10000); // 10秒完成动画
            progressAnimator.addUpdateListener(this::onPlaceholderAnimate);
            progressAnimator.start();
        }
        private void onPlaceholderAnimate(ValueAnimator animation) {
            int progress = (int) animation.getAnimatedValue();
            binding.progressSeekbarError.setProgress(progress);
        }
        /**
         * Uses the adapter-wide field, so starting it on one cell cancels a run on any other; it
         * drives progressSeekbar from 10 to 95, never reaching full.
         */
        private void startProgressAnimation() {

            // 如果已有动画在运行，先取消
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
                progressAnimator = null;
            }

            // 创建新的动画
            progressAnimator = ValueAnimator.ofInt(10, 95);
            progressAnimator.setDuration(15000); // 15秒完成动画
            progressAnimator.addUpdateListener(this::onUploadProgress);
            progressAnimator.start();
        }

        private void onUploadProgress(ValueAnimator animation) {
            int progress = (int) animation.getAnimatedValue();
            binding.progressSeekbar.setProgress(progress);
        }
    }

    /**
     * The draft lookup and file write run on a background thread; the view argument is not read.
     */
    private static void exportDraftAsync(AiDreamProjectInfo project, View v) {
        ThreadUtils.runOnBackground(() -> exportDraftFile(project));
    }

    private static void exportDraftFile(AiDreamProjectInfo projectInfo) {
        AiDreamDraft draft = ProjectManager.getInstance()
                .getDraft(projectInfo.id);
        // The file name is the draft's taskId with .txt, appended to the documents directory
        // string, and the toast shows the full path for success or failure.
        String path = AppDirectories.getInstance().getDocumentsDir() + draft.taskId + ".txt";
        if (FileUtils.writeStringToFile(JsonUtils.toJson(draft), path)) {
            ToastUtils.showToast("导出成功：" + path);
        } else {
            ToastUtils.showToast("导出失败：" + path);
        }
    }

    /**
     * Footer positions are skipped entirely. An empty payload list means a full bind, and any
     * payload means only the progress restart in onPayloadBind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        if (holder instanceof ProjectViewHolder) {
            if (payloads.isEmpty()) {
                // 没有 payload，完整绑定
                onBindViewHolder(holder, position);
            } else if (holder instanceof ProjectViewHolder) {
                // 有 payload，局部更新
                ((ProjectViewHolder) holder).onPayloadBind(position);
            }
        }
    }

}
