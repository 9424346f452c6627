package app.survey.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;

/**
 * A question row of the survey (question_layout): its title, its picture with a loading mark, and
 * the container its answer views are added to.
 */
public class BaseQuestionViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ImageView imageView;
    public final ImageView loadingView;
    public final LinearLayout container;

    public BaseQuestionViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.questionTitle);
        imageView = itemView.findViewById(R.id.questionImage);
        loadingView = itemView.findViewById(R.id.questionImageLoading);
        container = itemView.findViewById(R.id.questionOptions);
    }

    /** Drops the answer views of the question this row showed before. */
    public void clearViews() {
        container.removeAllViews();
    }
}
