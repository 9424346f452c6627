/*
 * Shows a survey in a RecyclerView from a list of RvBaseItem: a header at index 0, question rows,
 * and a footer at the last index. getItemViewType maps each item to a code from 0 to 4,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes the
 * position to that holder's bind. Question holders build their answer widgets (single-choice
 * options, multi-choice options or one text box) into the inherited container and report option
 * clicks, image taps and text edits to ItemListener by adapter position. The head and foot rows
 * send back and submit to NavigationListener. The footSelected flag is adapter state that
 * setFootSelected pushes into the footer button.
 */
package app.survey.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prilaren.userresearch.UserResearchActivity;
import com.prilaren.userresearch.data.model.Option;
import com.prilaren.userresearch.data.model.RvBaseItem;
import com.prilaren.userresearch.data.model.RvFootItem;
import com.prilaren.userresearch.data.model.RvHeadItem;
import com.prilaren.userresearch.data.model.RvQuestionItem;

import java.util.ArrayList;
import java.util.List;

import app.files.ClickThrottle;
import app.files.DeviceInfo;
import com.dranonix.art.generator.cn.R;
import app.survey.viewholder.BaseQuestionViewHolder;
import app.widget.CountedEditText;
import app.widget.MultiChoiceView;
import app.widget.SingleChoiceView;

public class SurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for the header's back button and the footer's submit button.
     */
    public interface NavigationListener {
        void onBack();

        void onSubmit();
    }

    /**
     * Row events. Each position is an adapter index that counts the header, so the first question
     * arrives as position 1.
     */
    public interface ItemListener {
        void onOptionSelected(int adapterPosition);

        void onImageClicked(String imgUrl);

        void onInputChanged(int adapterPosition, String input);
    }

    private Context context;
    /**
     * Held as passed in. The holders assume index 0 is the header and the last index is the
     * footer.
     */
    private List<RvBaseItem> items;
    private NavigationListener navigationListener;
    private ItemListener itemListener;

    /**
     * Selected state for the footer button, read each time FootViewHolder binds.
     */
    private boolean footSelected;

    /**
     * Loaded once and shared by every row's loading indicator.
     */
    final Animation loadingAnimation;

    public SurveyAdapter(Context c, List<RvBaseItem> items,
                         NavigationListener navigationListener, ItemListener itemListener) {

        this.context = c;
        this.items = items;
        this.navigationListener = navigationListener;
        this.itemListener = itemListener;

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes come from getItemViewType. Codes 1 to 3 share question_layout and differ only in
        // the holder class; any other code, including 4, gets the footer layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.head_layout, parent, false);
            return new HeadViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.question_layout, parent, false);
            return new SingleChoiceViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.question_layout, parent, false);
            return new MultiChoiceViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.question_layout, parent, false);
            return new InputQuestionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.foot_layout, parent, false);
            return new FootViewHolder(view);
        }
    }

    // 0: head, 1: single choice, 2: multiple choice, 3: text input, 4: foot
    @Override
    public int getItemViewType(int position) {
        // The RvQuestionItem.type value maps straight to the view type, so type 2 gives 2,
        // multiple choice. A question with any other type falls through to the final return and
        // gets a footer holder, whose bind does nothing unless it sits at the last index.
        if (items.get(position) instanceof RvHeadItem) {
            return 0;
        } else if (items.get(position) instanceof RvQuestionItem) {
            if (((RvQuestionItem) items.get(position)).type == 1) {
                return 1;
            } else if (((RvQuestionItem) items.get(position)).type == 2) {
                return 2;
            } else if (((RvQuestionItem) items.get(position)).type == 3) {
                return 3;
            }
        } else if (items.get(position) instanceof RvFootItem) {
            return 4;
        }
        return 4;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so each holder reads its own item from items by position.
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).bind(position);
        } else if (holder instanceof SingleChoiceViewHolder) {
            ((SingleChoiceViewHolder) holder).bind(position);
        } else if (holder instanceof MultiChoiceViewHolder) {
            ((MultiChoiceViewHolder) holder).bind(position);
        } else if (holder instanceof InputQuestionViewHolder) {
            ((InputQuestionViewHolder) holder).bind(position);
        } else if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Cancels any earlier request kept in the image view's tag. It then hides both views for a
     * missing URL, or shows the spinner and starts a Glide load into a new target.
     */
    public void loadImage(final ImageView imageView, final ImageView loadingView, String imgUrl){
        Object pending = imageView.getTag();
        // A recycled row may still hold the target from its previous item; clearing it stops that
        // old image from landing on the new row.
        if (pending instanceof SimpleTarget) {
            Glide.with(context).clear((SimpleTarget<?>) pending);
            imageView.setTag(null);
        }
        // A null or empty URL hides both the image and its loading indicator.
        if (imgUrl == null || imgUrl.equals("")) {
            imageView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            // The spinner runs until onResourceReady stops it and hides it.
            loadingView.startAnimation(loadingAnimation);
            // The target is a new SimpleTarget, not the ImageView, so it is kept in the ImageView's
            // tag and cleared when the row is bound again.
            SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(resource);
                            loadingView.clearAnimation();
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            imageView.setImageDrawable(placeholder);
                        }
                    };
            imageView.setTag(target);
            Glide.with(context)
                    .load(imgUrl)
                    .into(target);
        }
    }

    /**
     * For required questions, a space is appended and an icon span covers only that space. For
     * example, "01. Age  " is 9 characters, so the icon covers index 9 to 10, the added space.
     * Optional questions get the plain text.
     */
    public void setTextWithPrefixIcon(boolean requiredAsk, String titleStr, TextView titleView) {
        if (requiredAsk) {
            Drawable handIcon = context.getResources().getDrawable(R.drawable.prefix_icon);
            // ImageSpan draws with the drawable's bounds, so without this the icon would have zero
            // size.
            handIcon.setBounds(0, 0, handIcon.getIntrinsicWidth(), handIcon.getIntrinsicHeight());
            SpannableString spannableString = new SpannableString(titleStr + " ");
            ImageSpan imageSpan = new ImageSpan(handIcon, DynamicDrawableSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, titleStr.length(), titleStr.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString);
        } else {
            titleView.setText(titleStr);
        }
    }

    /**
     * Assumes the footer is the last row and rebinds only that row to apply the new state.
     */
    public void setFootSelected(boolean footSelected) {
        this.footSelected = footSelected;
        notifyItemChanged(items.size() - 1);
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        ImageView backButton;
        TextView titleView;
        TextView descView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            backButton = itemView.findViewById(R.id.backButton);
            titleView = itemView.findViewById(R.id.headTitle);
            descView = itemView.findViewById(R.id.headDesc);
        }

        public void bind(int position) {
            // Only index 0 is treated as the header; any other position is left unbound, which
            // keeps the cast below valid.
            if (position != 0) return;
            RvHeadItem item = (RvHeadItem) items.get(position);

            // handle back button
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (navigationListener != null) {
                        navigationListener.onBack();
                    }
                }
            });

            titleView.setText(item.title);
            descView.setText(item.desc);
        }
    }

    class SingleChoiceViewHolder extends BaseQuestionViewHolder {

        List<SingleChoiceView> optionViews = new ArrayList<>();

        public SingleChoiceViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final int position) {
            // Header and footer indexes are skipped, so the cast to RvQuestionItem only runs on
            // question rows.
            if (position == 0 || position == items.size() - 1) {
                return;
            }
            clearViews();
            // Emptying optionViews here means the size guard in addOptionViews never skips a
            // rebuild on a normal bind.
            if (optionViews != null)
                optionViews.clear();

            final RvQuestionItem item = (RvQuestionItem) items.get(position);

            // handle title
            bindTitle(item, position);

            // handle options
            addOptionViews(item, position);
        }

        private void bindTitle(RvQuestionItem item, final int position) {
            String titleStr;
            // Pads to two digits: position 3 gives "03. title  " and position 12 gives "12. title
            // ". Because the header is index 0, numbering starts at 01.
            if (position < 10) {
                titleStr = "0" + position + ". " + item.title + "  ";
            } else {
                titleStr = position + ". " + item.title + "  ";
            }
            setTextWithPrefixIcon(item.requireAsk, titleStr, titleView);
            loadImage(imageView, loadingView, item.imgUrl);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onImageClicked(item.imgUrl);
                    }
                }
            });
        }

        private void addOptionViews(final RvQuestionItem item, final int position) {
            if (optionViews != null && optionViews.size() > 0) return;

            // One SingleChoiceView is made per option, in list order, and each listener captures
            // this row's position.
            for (Option o : item.options) {
                SingleChoiceView optionView = new SingleChoiceView(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                container.addView(optionView, params);
                optionViews.add(optionView);
                optionView.bind(o, new SingleChoiceView.OptionListener() {
                    @Override
                    public void onOptionClick(Option clickedOption) {
                        // change selected status
                        if (optionViews != null && optionViews.size() > 0) {
                            for (SingleChoiceView optionView : optionViews) {
                                if (optionView.getOption() != clickedOption) {
                                    optionView.setSingleOptionSelected(false);
                                }
                            }
                        }
                        if (itemListener != null) {
                            // Only the position is reported, so the listener has to look up the
                            // item itself to learn which option changed.
                            itemListener.onOptionSelected(position);
                        }
                    }

                    @Override
                    public void onImageClick(String imgUrl) {
                        if (itemListener != null) {
                            itemListener.onImageClicked(imgUrl);
                        }
                    }
                });
            }
        }
    }

    class MultiChoiceViewHolder extends BaseQuestionViewHolder {
        List<MultiChoiceView> optionViews = new ArrayList<>();

        public MultiChoiceViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final int position) {
            if (position == 0 || position == items.size() - 1) {
                return;
            }

            clearViews();
            if (optionViews != null)
                optionViews.clear();

            final RvQuestionItem item = (RvQuestionItem) items.get(position);

            // handle title
            bindTitle(item, position);

            // handle options
            addOptionViews(item, position);
        }

        private void bindTitle(RvQuestionItem item, final int position) {
            String titleStr;
            if (position < 10) {
                titleStr = "0" + position + ". " + item.title;
            } else {
                titleStr = position + ". " + item.title;
            }
            // Appends a Chinese multiple-choice marker only when the language tag is exactly
            // "zh-CN"; otherwise it adds the same two trailing spaces as the other question types.
            if (DeviceInfo.getLanguageTag().equals("zh-CN")) {
                titleStr += " (多选) ";
            } else {
                titleStr += "  ";
            }
            setTextWithPrefixIcon(item.requireAsk, titleStr, titleView);
            loadImage(imageView, loadingView, item.imgUrl);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onImageClicked(item.imgUrl);
                    }
                }
            });
        }

        private void addOptionViews(final RvQuestionItem item, final int position) {
            if (optionViews != null && optionViews.size() > 0) return;

            for (Option o : item.options) {
                MultiChoiceView optionView = new MultiChoiceView(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                container.addView(optionView, params);
                optionViews.add(optionView);
                // Sibling options are not deselected, so any number can be selected at once; only
                // the row position is reported.
                optionView.bind(o, new MultiChoiceView.OptionListener() {
                    @Override
                    public void onOptionClick(Option clickedOption) {
                        if (itemListener != null) {
                            itemListener.onOptionSelected(position);
                        }
                    }

                    @Override
                    public void onImageClick(String imgUrl) {
                        if (itemListener != null) {
                            itemListener.onImageClicked(imgUrl);
                        }
                    }
                });
            }
        }
    }

    class InputQuestionViewHolder extends BaseQuestionViewHolder {
        /**
         * Holds at most one text box per row.
         */
        List<CountedEditText> optionViews = new ArrayList<>();

        public InputQuestionViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final int position) {
            if (position == 0 || position == items.size() - 1) {
                return;
            }

            clearViews();
            if (optionViews != null)
                optionViews.clear();

            final RvQuestionItem item = (RvQuestionItem) items.get(position);

            // handle title
            bindTitle(item, position);

            // handle edittext
            addInputView(item, position);
        }

        private void bindTitle(RvQuestionItem item, final int position) {
            String titleStr;
            if (position < 10) {
                titleStr = "0" + position + ". " + item.title + "  ";
            } else {
                titleStr = position + ". " + item.title + "  ";
            }
            setTextWithPrefixIcon(item.requireAsk, titleStr, titleView);
            loadImage(imageView, loadingView, item.imgUrl);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onImageClicked(item.imgUrl);
                    }
                }
            });
        }

        private void addInputView(final RvQuestionItem item, final int position) {
            if (optionViews != null && optionViews.size() > 0) return;


            CountedEditText inputView = new CountedEditText(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            container.addView(inputView, params);
            optionViews.add(inputView);
            // Seeds the box with the answer stored for this position, so text typed earlier comes
            // back when the row is rebound. Each edit is sent to onInputChanged with the same
            // position.
            inputView.setText(UserResearchActivity.getTextAnswer(position), new CountedEditText.TextListener() {
                @Override
                public void onTextChanged2(String text) {
                    if (itemListener != null) {
                        itemListener.onInputChanged(position, text);
                    }
                }
            });
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        TextView endTextView;
        TextView nextButton;

        public FootViewHolder(View itemView) {
            super(itemView);
            endTextView = itemView.findViewById(R.id.endText);
            nextButton = itemView.findViewById(R.id.nextButton);
        }

        public void bind(int position) {
            // Only the last index is treated as the footer, which keeps the RvFootItem cast valid.
            if (position != items.size() - 1) return;
            RvFootItem item = (RvFootItem) items.get(position);
            endTextView.setText(item.endText);
            // Mirrors footSelected, so a call to setFootSelected changes how the button looks
            // after the footer is rebound.
            nextButton.setSelected(footSelected);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submits only when a navigation listener is set and
                    // ClickThrottle.isClickAllowed() returns true.
                    if (navigationListener != null && ClickThrottle.isClickAllowed()) {
                        navigationListener.onSubmit();
                    }
                }
            });
        }
    }
}
