/*
 * Binds comment models to comment_box rows in a RecyclerView and shows a "Pending" label for
 * comments whose user status is "0". The first time each row is bound it slides up and fades in.
 * Two flags, animationsLocked and lastAnimatedPosition, limit how many rows animate. Once any
 * animation finishes, every later bind is shown without animation.
 */
package com.dorvidor.oshowisdom.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Model.CommentModel;
import com.dorvidor.oshowisdom.R;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    Activity context;
    ArrayList<CommentModel> arrayCommentModel;
    /**
     * Once true, runEnterAnimation returns at once. It is set either by setAnimationsLocked or by
     * the end of the first enter animation.
     */
    private boolean animationsLocked = false;
    /**
     * Highest position animated so far. Only positions above it animate, so scrolling back up
     * shows rows without animation.
     */
    private int lastAnimatedPosition = -1;
    private boolean delayEnterAnimation = true;
    private int itemsCount = 0;


    public CommentAdapter(Activity context, ArrayList<CommentModel> arrayCommentModel) {
        this.context = context;
        this.arrayCommentModel = arrayCommentModel;

    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_box, viewGroup, false);
        return new CommentHolder(view);

    }

    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        // Runs before the texts are set; it only changes translation and alpha, so binding order
        // does not matter to the animation.
        runEnterAnimation(holder.itemView, position);
        holder.tv_UserComment.setText(arrayCommentModel.get(position).getComment());
        holder.tv_UserName.setText(arrayCommentModel.get(position).getUserName());
        holder.tv_CommentDate.setText(arrayCommentModel.get(position).getComment_Date());
        // matches needs the whole status to be exactly "0": "1" or "00" hide the label. The else
        // branch must set GONE because recycled holders may still show "Pending" from an earlier
        // row.
        if (arrayCommentModel.get(position).getUserStatus().matches("0")) {
            holder.tv_CommentStatus.setText("Pending");
            holder.tv_CommentStatus.setVisibility(View.VISIBLE);
        } else {
            holder.tv_CommentStatus.setVisibility(View.GONE);
        }
    }


    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Each row starts 100 px below its place and fully transparent, then rises and fades
            // in over 300 ms with a decelerating curve.
            view.setTranslationY(100);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The first animation to end locks out all later ones, so rows bound
                            // after that point appear at once even if their position is higher.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * The list must already hold the new item: the counter takes the list size, and the insert is
     * notified at its last index.
     */
    public void addItem() {
        itemsCount = getItemCount();
        notifyItemInserted(itemsCount - 1);
    }

    public void updateItems() {
        // Sets the counter to a fixed 10 and redraws every row; the row count still comes from the
        // list size.
        itemsCount = 10;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return arrayCommentModel.size();
    }

    /**
     * Caches the four text views of one comment_box row so binding does not search the view tree
     * again.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {
        private TextView tv_CommentDate;
        private EmojiTextView tv_UserComment;
        private TextView tv_UserName, tv_CommentStatus;

        public CommentHolder(View itemView) {
            super(itemView);
            tv_CommentDate = (TextView) itemView.findViewById(R.id.tv_CommentDate);
            tv_UserComment = (EmojiTextView) itemView.findViewById(R.id.tv_UserComment);
            tv_UserName = (TextView) itemView.findViewById(R.id.tv_UserName);
            tv_CommentStatus = (TextView) itemView.findViewById(R.id.tv_CommentStatus);

        }
    }
}
