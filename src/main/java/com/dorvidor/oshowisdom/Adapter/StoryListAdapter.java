/*
 * Binds story records into list rows with a capitalised title, a source line, like and comment
 * counts, a Glide-loaded image, and a heart coloured by favourite status. On every bind it queries
 * the settings content provider to pick text and background colours, and those colours feed the
 * HTML strings built for the row. Tapping a row writes the position and story id into static
 * Constants fields and opens ShowStoryActivity with the story's fields as extras. An
 * enter-animation helper keeps its own state in lastAnimatedPosition and the animationsLocked
 * flag.
 */
package com.dorvidor.oshowisdom.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.ShowStoryActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.TextAwesome;
import com.dorvidor.oshowisdom.Model.StoryDetailsModel;
import com.dorvidor.oshowisdom.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StoryListAdapter extends RecyclerView.Adapter<StoryListAdapter.StoryListHolder> {

    Activity context;
    ArrayList<StoryDetailsModel> array_Data;
    /**
     * Positions, stored as strings, of rows seen as favourites while binding. This class adds
     * entries but never removes them, so a recorded position keeps a red heart on later binds and
     * can be listed more than once.
     */
    ArrayList<String> array_FevoriteStatus = new ArrayList<>();

    private TextAwesome ta_heart;
    private boolean animationsLocked = false;
    private ColorDrawable colorDrawableBackGround;
    private ColorDrawable colorDrawableFont;
    /**
     * strColor, strMode and strBgcolor are set by setBackgroundAndFont. Because they are fields,
     * they keep their previous values when the settings cursor has no rows or a null mode.
     */
    private String strColor;
    private String strMode, strBgcolor;

    public StoryListAdapter(Activity context, ArrayList<StoryDetailsModel> array_Data) {
        this.context = context;
        this.array_Data = array_Data;
    }

    @Override
    public StoryListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(context).inflate(R.layout.list_item, viewGroup, false);
        return new StoryListHolder(v);
    }


    @Override
    public void onBindViewHolder(final StoryListHolder holder, final int position) {

        // Lowercases the whole name and then uppercases only the first character, so "THE PATH"
        // becomes "The path". The name must be non-empty, because substring(0, 1) throws on an
        // empty string.
        String upperString = array_Data.get(position).getStoryName().toLowerCase().substring(0, 1).toUpperCase() + array_Data.get(position).getStoryName().toLowerCase().substring(1);
        holder.tv_StoryName.setText(Html.fromHtml(upperString));
        Log.e("storrrrrrrrry", "==" + array_Data.get(position).getStory());
        // Must run before the HTML strings below are built, because it sets the strColor they
        // embed.
        setBackgroundAndFont(holder);
        // The "Source :" label has a fixed orange colour, and the source value uses the user's
        // text colour.
        String text = "<font color=#f39f3c>Source : </font> <font color=" + strColor + ">" +
                array_Data.get(position).getStorySource() + "</font>";
        holder.tv_StorySource.setText(Html.fromHtml(text));

        String textLike = "<font color=" + strColor + ">" + array_Data.get(position).getLikeCount() + " likes" + "</font>";
        holder.tv_Likes.setText(Html.fromHtml(textLike));
        String textComment = "<font color=" + strColor + ">" + array_Data.get(position).getComment_Count() + " Comments" + "</font>";
        holder.tv_Comments.setText(Html.fromHtml(textComment));


        // The placeholder logo shows until the image loads, and centerCrop fills the view without
        // distortion.
        Glide.with(context).load(array_Data.get(position).getStoryImage())
                .placeholder(R.drawable.osho_logo_100x80)
                .centerCrop()
                .into(holder.iv_StoryImage);

        //set favorite story color red
        if (array_Data.get(position).getFevorite() != null) {
            // matches is a full regex match, so only the exact value "1" counts as a favourite.
            if (array_Data.get(position).getFevorite().matches("1")) {
                array_FevoriteStatus.add("" + position);
                holder.ta_heart.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.ta_heart.setTextColor(context.getResources().getColor(R.color.grey));
            }
        }

        // Checks recorded positions against this row. For example, with "3" recorded, binding
        // position 3 turns the heart red and stops the loop, while other positions go grey. If
        // nothing is recorded the loop does not run and the colour set above stays. If getFevorite
        // was also null, the heart keeps the colour from the recycled view.
        for (int i = 0; i < array_FevoriteStatus.size(); i++) {
            if (array_FevoriteStatus.get(i).trim().matches("" + position)) {
                holder.ta_heart.setTextColor(context.getResources().getColor(R.color.red));
                break;
            } else {
                holder.ta_heart.setTextColor(context.getResources().getColor(R.color.grey));
            }

        }


        // Captures the bind-time position for use when the row is tapped.
        holder.ll_ListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // strStoryId first gets the position and is then overwritten with the story id.
                // The opened activity receives pager_Count and strStoryId both as extras and
                // through the static Constants fields.
                Constants.strStoryId=String.valueOf(position);
                Log.e("cliccckkk", "==" + array_Data.get(position).getStory());
                Intent intent = new Intent(context, ShowStoryActivity.class);
                intent.putExtra("storyName", array_Data.get(position).getStoryName());
                intent.putExtra("story_Id", array_Data.get(position).getStory_Id());
                intent.putExtra("story", array_Data.get(position).getStory());
                Constants.pager_Count = position;
                Constants.strStoryId = array_Data.get(position).getStory_Id();
                intent.putExtra("image", array_Data.get(position).getStoryImage());
                intent.putExtra("pager_Count", Constants.pager_Count + "");
                intent.putExtra("strStoryId", Constants.strStoryId + "");
                intent.putExtra("storySource", array_Data.get(position).getStorySource());
                intent.putExtra("storyLanguage", array_Data.get(position).getStory_Language());
                context.startActivity(intent);
                // Called right after startActivity so that the enter and exit animations apply to
                // this transition.
                context.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

    }

    /**
     * Starts at -1 so position 0 is the first to animate. Only positions above the highest already
     * animated run the animation, so scrolling back does not replay it.
     */
    private int lastAnimatedPosition = -1;
    private boolean delayEnterAnimation = true;

    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    /**
     * Slides the view up from 500 px below while fading it in over 500 ms. The start delay is 20
     * ms per position, so position 5 waits 100 ms. When any animation ends, animationsLocked
     * becomes true and later calls return at once, unless setAnimationsLocked(false) reopens it.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(500);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * Reads the last row of the CONTENT_SETTING provider. In "day" mode the stored text and
     * background colours are used as they are. Any other mode swaps them, so the stored text
     * colour becomes the background. Color.parseColor throws IllegalArgumentException on a string
     * it cannot parse.
     */
    private void setBackgroundAndFont(StoryListHolder holder) {
        //set background and color as per user selection
        Cursor cursorSetFont = context.getContentResolver().query(Constants.CONTENT_SETTING, null, null, null, null);
        if (cursorSetFont.getCount() > 0) {
            cursorSetFont.moveToLast();

            if (cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_MODE)) != null) {
                strMode = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_MODE));
                if (strMode.matches("day")) {
                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR));
                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR));
                    colorDrawableBackGround = new ColorDrawable(Color.parseColor(cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR))));
                    colorDrawableFont = new ColorDrawable(Color.parseColor(cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR))));

                } else {
                    strBgcolor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR));
                    strColor = cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR));
                    colorDrawableBackGround = new ColorDrawable(Color.parseColor(cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_TEXT_COLOR))));
                    colorDrawableFont = new ColorDrawable(Color.parseColor(cursorSetFont.getString(cursorSetFont.getColumnIndex(Constants.COLUMN_BACKGROUND_COLOR))));
                }
            }
            // Applied even when the mode column is null. In that case the drawable left from an
            // earlier bind is used, or null on the first bind.
            holder.ll_MainLayout.setBackground(colorDrawableBackGround);
        }
        // Closed after every bind because a new cursor is opened each time.
        cursorSetFont.close();
    }

    @Override
    public int getItemCount() {
        return array_Data.size();
    }

    /**
     * Caches the view lookups once for each inflated row.
     */
    public class StoryListHolder extends RecyclerView.ViewHolder {
        private TextView tv_StoryName, tv_StorySource,tv_Likes,tv_Comments;
        private ImageView iv_StoryImage;
        private LinearLayout ll_ListItem,ll_MainLayout;
        private TextAwesome ta_heart;

        public StoryListHolder(View itemView) {
            super(itemView);
            tv_StoryName = (TextView) itemView.findViewById(R.id.tv_StoryName);
            tv_StorySource = (TextView) itemView.findViewById(R.id.tv_StorySource);
            iv_StoryImage = (ImageView) itemView.findViewById(R.id.iv_StoryImage);
            ll_ListItem = (LinearLayout) itemView.findViewById(R.id.ll_ListItem);
            ll_MainLayout = (LinearLayout) itemView.findViewById(R.id.ll_MainLayout);
            tv_Likes = (TextView) itemView.findViewById(R.id.tv_Likes);
            tv_Comments = (TextView) itemView.findViewById(R.id.tv_Comments);
            ta_heart = (TextAwesome) itemView.findViewById(R.id.ta_heart);
        }
    }
}
