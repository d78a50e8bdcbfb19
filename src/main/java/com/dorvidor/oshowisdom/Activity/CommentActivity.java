/*
 * Shows the comments stored locally for one story and lets the user add a new one. onCreate reads
 * the story id and the animation start point from the launching intent, loads the matching rows
 * from the comment content provider into a CommentAdapter, and on first creation plays an intro
 * that grows the content from that point before sliding the input bar in. Sending checks the text,
 * stores it with status 0 under the last saved user's name, posts it to the server through Volley,
 * then reloads the list from the provider. Back plays a slide-down animation before the activity
 * closes.
 */
package com.dorvidor.oshowisdom.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorvidor.oshowisdom.Adapter.CommentAdapter;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.Common.MyUtils;
import com.dorvidor.oshowisdom.Common.SendCommentButton;
import com.dorvidor.oshowisdom.Common.TextAwesome;
import com.dorvidor.oshowisdom.Model.CommentModel;
import com.dorvidor.oshowisdom.R;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickedListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import su.levenetc.android.textsurface.utils.Utils;

public class CommentActivity extends AppCompatActivity implements SendCommentButton.OnSendClickListener {

    /**
     * Intent extra key for the y coordinate, in pixels, from which the intro grows the content;
     * startIntroAnimation uses it as the vertical pivot.
     */
    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";


    /**
     * Read once in onCreate and defaults to 0, the top edge, when the extra is absent.
     */
    private int drawingStartLocation;
    /**
     * strName and strUserEmailId are filled from the user table on each send. They keep their
     * earlier values, null at first, when that table is empty.
     */
    private String strStoryId, strName, strUserEmailId, strDate;
    /**
     * hour and minute, like strDate, are captured once in onCreate, so every comment sent during
     * one visit to this screen carries the moment the screen opened, in 24-hour time.
     */
    private int hour, minute;

    //Variable Declaration
    private ArrayList<CommentModel> arrayCommentModel;
    private SendCommentButton btnSendComment;
    private CommentAdapter commentAdapter;
    private ImageView emojiButton;
    private LinearLayout contentRoot;
    private EmojiEditText et_Comment;
    private EmojiEditText emojiEditText;
    private LinearLayout ll_MainLayout;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerview;
    private RelativeLayout ll_Comment;
    private TextAwesome ta_Send;
    private TextView tv_NoData;
    private ViewGroup rootView;
    private EmojiPopup emojiPopup;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawingStartLocation = getIntent().getIntExtra(ARG_DRAWING_START_LOCATION, 0);

        contentRoot = (LinearLayout) findViewById(R.id.contentRoot);
        ll_Comment = (RelativeLayout) findViewById(R.id.ll_Comment);

        btnSendComment = (SendCommentButton) findViewById(R.id.btnSendComment);
        et_Comment = (EmojiEditText) findViewById(R.id.et_Comment);
        tv_NoData = (TextView) findViewById(R.id.tv_NoData);
        recyclerview = (RecyclerView) findViewById(R.id.recycle_CommentList);
        ll_MainLayout = (LinearLayout) findViewById(R.id.ll_MainLayout);

        Calendar c = Calendar.getInstance();
        // No locale is passed to SimpleDateFormat, so the month name follows the device's default
        // locale.
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
        strDate = df.format(c.getTime());
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        rootView = (ViewGroup) findViewById(R.id.main_activity_root_view);
        emojiButton = (ImageView) findViewById(R.id.main_activity_emoji);
        // et_Comment must already be found here because it is passed to build(). The popup must
        // also exist before the emoji button is first clicked, because that click toggles it.
        setUpEmojiPopup();
        setupSendCommentButton();

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.toggle();
            }
        });

        setupRecyclerView(recyclerview);

        // On recreation the intro is skipped and the content keeps its normal scale. The pre-draw
        // listener fires after layout but before the first frame, so the animation starts from
        // measured views. Removing the listener first stops the intro from restarting on every
        // later draw.
        if (savedInstanceState == null) {
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            startIntroAnimation();
                            return true;
                        }
                    });
        }
        setupComments();
    }

    private void setupComments() {
        recyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter is told to lock its animations as soon as the user drags the list.
        // onSendClickListener unlocks them again.
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    commentAdapter.setAnimationsLocked(true);
                }
            }
        });
    }

    private void setupSendCommentButton() {
        btnSendComment.setOnSendClickListener(this);
    }

    /**
     * Rebuilds arrayCommentModel from the comment provider for the story id in the launching
     * intent, and replaces the adapter on each call. It runs at creation and again after every
     * send. The recyclerView parameter only supplies a context; the field recyclerview is the view
     * that gets configured.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {

        arrayCommentModel = new ArrayList<>();
        arrayCommentModel.clear();

        strStoryId = getIntent().getStringExtra("story_Id");

        String selection = Constants.COLUMN_STORY_ID + " =?";
        // String.valueOf turns a null id into the text "null", so a missing story_Id extra queries
        // for that literal value instead of failing.
        String[] selectionArgs = new String[]{String.valueOf(strStoryId)};
        Cursor cursorComment = getContentResolver().query(Constants.CONTENT_COMMENT, null, selection, selectionArgs, null);
        if (cursorComment.getCount() > 0) {
            // The cursor starts before the first row and moveToNext is called once per counted
            // row, so the loop visits each row exactly once.
            for (int i = 0; i < cursorComment.getCount(); i++) {
                cursorComment.moveToNext();
                CommentModel commentModel = new CommentModel();
                commentModel.setComment(cursorComment.getString(cursorComment.getColumnIndex(Constants.COLUMN_COMMENT)));
                commentModel.setUserName(cursorComment.getString(cursorComment.getColumnIndex(Constants.COLUMN_USER_NAME)));
                commentModel.setComment_Date(cursorComment.getString(cursorComment.getColumnIndex(Constants.COLUMN_COMMENT_DATE)));
                commentModel.setComment_Time(cursorComment.getString(cursorComment.getColumnIndex(Constants.COLUMN_COMMENT_TIME)));
                commentModel.setUserStatus(cursorComment.getString(cursorComment.getColumnIndex(Constants.COLUMN_COMMENT_STATUS)));
                arrayCommentModel.add(commentModel);
            }
        }
        cursorComment.close();

        commentAdapter = new CommentAdapter(this, arrayCommentModel);
        // With no rows the list is hidden and tv_NoData is shown instead. The adapter is still
        // created, so animateContent has one to call, but it is attached to the list only when
        // there is something to show.
        if(arrayCommentModel.size() > 0) {
            tv_NoData.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            recyclerview.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerview.setHasFixedSize(true);
            recyclerview.setAdapter(commentAdapter);
        }else{
            tv_NoData.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * Every item is reported as handled. Up closes the screen with finish() directly, so it skips
     * the slide-down animation that onBackPressed plays.
     */
    public boolean onOptionsItemSelected(MenuItem menu) {
        if (menu.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * The shown and dismiss callbacks switch the toggle button between a keyboard icon and an
     * emoji icon. When the soft keyboard closes, the popup is dismissed as well, so the two close
     * together.
     */
    private void setUpEmojiPopup() {
        // build our popup
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView)
                .setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
                    @Override
                    public void onEmojiBackspaceClicked(final View v) {
                    }
                }).setOnEmojiClickedListener(new OnEmojiClickedListener() {
                    @Override
                    public void onEmojiClicked(final Emoji emoji) {
                    }
                }).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                    @Override
                    public void onEmojiPopupShown() {
                        // change icon
                        emojiButton.setImageResource(R.drawable.ic_keyboard_grey_500_36dp);
                    }
                }).setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
                    @Override
                    public void onKeyboardOpen(final int keyBoardHeight) {
                    }
                }).setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                    @Override
                    public void onEmojiPopupDismiss() {
                        // change icon
                        emojiButton.setImageResource(R.drawable.emoji_people);
                    }
                }).setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
                    @Override
                    public void onKeyboardClose() {
                        emojiPopup.dismiss();
                    }
                }).build(et_Comment);
    }

    /**
     * Posts the comment as the form fields email, story_id and comment. Only a "success" value of
     * exactly "1" shows the approval toast; any other answer, a malformed body and HTTP or network
     * errors tell the user that posting failed. The stored comment stays pending either way.
     */
    private void getCommentApiCall(final String emailId, final String comment, final String storyId) {

        // Volley delivers both callbacks on the main thread, which is why they can show toasts
        // directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constants.URL_GET_COMMENT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response_String) {

                try {
                    JSONObject jObj = new JSONObject(response_String);

                    // getString throws JSONException when the body has no "success" key, so that
                    // case also ends in the catch below.
                    if (jObj.getString("success").matches("1")) {
                        Toast.makeText(CommentActivity.this, "Your Comment is waiting for Approval", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CommentActivity.this, "Could not post your comment, please try again", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CommentActivity.this, "Could not post your comment, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CommentActivity.this, "Could not post your comment, please try again", Toast.LENGTH_SHORT).show();

                NetworkResponse response = error.networkResponse;

                if (response != null) {
                    if (response.statusCode == 400) {

                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Posting params to comment url
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", emailId);
                params.put("story_id", storyId);
                params.put("comment", comment);

                return params;
            }
        };

        // The request goes into the shared application queue under the tag "attendance". It is
        // sent asynchronously, so its answer arrives after onSendClickListener has already
        // returned.
        MyApplication.getInstance().addToRequestQueue(strReq, "attendance");
    }

    /**
     * Nothing happens unless the text is non-blank. When the intent carries story_Id, the comment
     * is inserted with status 0 and posted to the server. Without that extra nothing is saved, yet
     * the field is still cleared and the list reloaded.
     */
    @Override
    public void onSendClickListener(View v) {
        if (validateComment()) {

            Cursor cursor = getContentResolver().query(Constants.CONTENT_USER, null, null, null, null);
            if (cursor.getCount() > 0) {
                // Several user rows may exist; only the last one supplies the name and email.
                cursor.moveToLast();
                strName = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_USER_NAME));
                strUserEmailId = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_EMAIL_ID));
            }
            cursor.close();

            if (getIntent().hasExtra("story_Id")) {

                ContentValues values = new ContentValues();
                // The text is read here and again for the server call before the field is cleared
                // below. If the clear came first, an empty comment would be stored and sent.
                values.put(Constants.COLUMN_COMMENT, et_Comment.getText().toString());
                values.put(Constants.COLUMN_STORY_IMAGE, getIntent().getStringExtra("image"));
                values.put(Constants.COLUMN_STORY_NAME, getIntent().getStringExtra("storyName"));
                values.put(Constants.COLUMN_STORY_ID, getIntent().getStringExtra("story_Id"));
                values.put(Constants.COLUMN_STORY_LANGUAGE, getIntent().getStringExtra("storyLanguage"));
                values.put(Constants.COLUMN_COMMENT_STATUS, 0);
                values.put(Constants.COLUMN_USER_NAME, strName);
                values.put(Constants.COLUMN_COMMENT_DATE, strDate);
                // Hours and minutes are not zero-padded, so a comment sent at 09:05 stores "9:5".
                values.put(Constants.COLUMN_COMMENT_TIME, hour + ":" + minute);

                getContentResolver().insert(Constants.CONTENT_COMMENT, values);

                // Send the comment to the server
                getCommentApiCall(strUserEmailId, et_Comment.getText().toString(), getIntent().getStringExtra("story_Id"));
            }
            et_Comment.getText().clear();
            // Reloading from the provider picks up the row just inserted, so the new comment
            // appears without being added to the list by hand. A new adapter replaces the old one
            // at this point, so the adapter calls that follow act on the new adapter.
            setupRecyclerView(recyclerview);
            commentAdapter.addItem();
            commentAdapter.setAnimationsLocked(false);
            commentAdapter.setDelayEnterAnimation(false);
            commentAdapter.notifyDataSetChanged();
            // The scroll distance is about 100 pixels per item. For example, 12 items scroll the
            // list by 1200 pixels.
            recyclerview.smoothScrollBy(0, commentAdapter.getItemCount() * 100);
            btnSendComment.setCurrentState(SendCommentButton.STATE_DONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar loses its elevation while the content slides down by a full screen height
        // over 200 ms. Only when that animation ends does the normal back handling finish the
        // activity, with its own transition.
        ViewCompat.setElevation(toolbar, 0);
        contentRoot.animate()
                .translationY(MyUtils.getScreenHeight(this))
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        CommentActivity.super.onBackPressed();
                        overridePendingTransition(R.anim.animation_enter, R.anim.animation_exit);
                    }
                })
                .start();
    }

    /**
     * The content starts at a tenth of its height and is scaled around drawingStartLocation, so it
     * grows out of that y position. The comment bar is pushed 200 pixels down. After 200 ms of
     * scaling the toolbar elevation is set back to 8 dp and animateContent brings in the rest.
     */
    private void startIntroAnimation() {
        ViewCompat.setElevation(toolbar, 0);
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        ll_Comment.setTranslationY(200);

        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewCompat.setElevation(toolbar, Utils.dpToPx(8));
                        animateContent();
                    }
                })
                .start();
    }

    /**
     * Tells the adapter to update its items, then slides the comment bar from its 200-pixel offset
     * back into its laid-out place. It runs only at the end of the intro, so it is skipped on
     * recreation.
     */
    private void animateContent() {
        commentAdapter.updateItems();
        ll_Comment.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view named CommentActivity each time the screen comes to the
        // foreground.
        MyApplication.getInstance().trackScreenView("CommentActivity");
    }

    /**
     * Blank or whitespace-only text fails the check. The send button shakes, and the false result
     * stops onSendClickListener before anything is stored or sent.
     */
    private boolean validateComment() {
        boolean isValidate = true;
        if (TextUtils.isEmpty(et_Comment.getText().toString().trim())) {
            btnSendComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_error));
            isValidate = false;
        }
        return isValidate;
    }
}
