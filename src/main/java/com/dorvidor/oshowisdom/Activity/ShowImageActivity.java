/*
 * Shows a numbered set of gallery images, either as a swipeable pager or as a three-column grid,
 * and lets the user download the current image to external storage or set it as the wallpaper.
 * onCreate reads the image count from the content provider, builds one URL per number from 1 to
 * count, and gives that same list to both the grid adapter and the pager adapter. imageposition
 * holds the 1-based number of the image on screen and is kept equal to the pager's page index plus
 * one by page selection and by the arrow clicks, which also grey out the arrow at either end. The
 * set-wallpaper and download buttons only record builderStatus and open a confirm dialog. The
 * dialog's Yes handler rebuilds imageUrl from imageposition and picks the wallpaper path (Glide on
 * a background task) or the download path (Volley) from that status.
 */
package com.dorvidor.oshowisdom.Activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.dorvidor.oshowisdom.Adapter.GallaryImageAdapter;
import com.dorvidor.oshowisdom.Adapter.GridViewAdapter;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.Common.TextAwesome;
import com.dorvidor.oshowisdom.Model.ImageUrlModel;
import com.dorvidor.oshowisdom.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ShowImageActivity extends AppCompatActivity
{
    private RecyclerView rv_image;
    private Bitmap bitmap;
    private ViewPager viewpager;
    private ArrayList<ImageUrlModel> imageUrlArray;

    private AlertDialog.Builder builder;
    /**
     * Either "set" or "download", written by whichever button opened the confirm dialog and read
     * by its Yes handler; matches() with a plain word is a whole-string equality test.
     */
    String builderStatus = "set";
    /**
     * Holds the URL from the intent extra at first; the Yes handler overwrites it before
     * setWallpaper reads it.
     */
    String imageUrl = "";
    /**
     * 1-based number of the image on screen, so page index 0 is image 1.
     */
    private int imageposition;
    private String strGridStatus = "grid";
    public static final String EXTRA_URL = "url";
    private LinearLayout linear_SetBackground, linear_Download, linear_Grid;
    private FrameLayout frameLayout_Grid,frameLayout_Pager;
    private TextAwesome ta_grid,ta_RightArrow,ta_LeftArrow;
    private TextView tv_Grid;
    private Dialog downloading_Dialog;
    /**
     * Number of images, and the upper limit for the right arrow; the value 20 stays only when the
     * provider returns no rows.
     */
    private int count=20;
    /**
     * Starting image number when no extra gives one; 2 opens the pager on page index 1.
     */
    private int imagePositionFromUrl = 2;
    private AdView mAdView;

    /**
     * Shared by both confirm dialogs. Only BUTTON_POSITIVE has a case, so "No" does nothing beyond
     * closing the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    // The URL is rebuilt from the current number, so the action targets the image
                    // on screen and not the one passed in the intent; imageposition 7 gives a path
                    // ending in 7.jpg.
                    imageUrl = "http://images.example/gallery/" + imageposition + ".jpg";
                    if (builderStatus.matches("set"))
                    {
                        setWallpaper();
                    }
                    else
                    {
                        // Shown before the request is queued; each outcome in downloadWallpaper
                        // (success, write failure, network error) dismisses it.
                        downloading_Dialog.show();
                        downloadWallpaper(imageUrl);
                    }
                    break;
            }
        }
    };

    /**
     * True means pager mode and false means grid mode; the grid button flips it.
     */
    private boolean pager_Selector=true;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Turns off the opening transition, before super.onCreate.
        this.overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_Grid = (TextView) findViewById(R.id.tv_Grid);
        rv_image = (RecyclerView) findViewById(R.id.rv_image);
        frameLayout_Grid = (FrameLayout) findViewById(R.id.frameLayout_Grid);
        frameLayout_Pager = (FrameLayout) findViewById(R.id.frameLayout_Pager);
        ta_grid = (TextAwesome) findViewById(R.id.ta_grid);
        ta_RightArrow = (TextAwesome) findViewById(R.id.ta_RightArrow);
        ta_LeftArrow = (TextAwesome) findViewById(R.id.ta_LeftArrow);
        linear_SetBackground = (LinearLayout) findViewById(R.id.linear_SetBackground);
        linear_Download = (LinearLayout) findViewById(R.id.linear_Download);
        linear_Grid = (LinearLayout) findViewById(R.id.linear_Grid);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        mAdView = (AdView) findViewById(R.id.ad_view);
        // The list must exist before getAllImages fills it.
        imageUrlArray = new ArrayList<>();



        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);




        //FOR GOOGLE ADVERTISEMENT
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        // Sets count and both adapters; it must run before setCurrentItem below so the pager has
        // pages to move to.
        getAllImages();

        changeToPager(pager_Selector);
        // The downloading dialog must exist before any Yes click can show it.
        createDialog();
        // One builder serves both confirmations; each click sets the message and both buttons
        // again before show().
        builder = new AlertDialog.Builder(this);

        //FOR GRIDVIEW IMAGE
        if (getIntent().hasExtra(EXTRA_URL))
        {
            imageUrl = getIntent().getExtras().getString(EXTRA_URL);
            changeToPager(pager_Selector);
            // Splitting a URL of the gallery form on "/" gives "http:", "", the host, "gallery"
            // and the file name, so index 4 is, for example, "7.jpg", and splitting that on the
            // escaped dot leaves "7".
            String[] urlSegments = imageUrl.split("/");
            String imageName = urlSegments[4];
            imageName = imageName.split("\\.")[0];
            imagePositionFromUrl = Integer.parseInt(imageName);
        }
        Log.e("hasssss","="+getIntent().hasExtra("notification_Image"));
        //FOR NOTIFICATION IMAGE
        if (getIntent().hasExtra("notification_Image"))
        {
            // Checked after the URL extra, so a notification number wins when both extras are
            // present.
            imagePositionFromUrl = Integer.parseInt(getIntent().getStringExtra("notification_Image"));
        }

        // Page index is the image number minus one, e.g. image 5 opens page 4.
        viewpager.setCurrentItem(imagePositionFromUrl - 1);
        // Set directly because the listener below is attached after the initial setCurrentItem
        // call.
        imageposition = imagePositionFromUrl;
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Converts the 0-based page index into the 1-based image number.
                imageposition = position + 1;
                // Greys the right arrow on the last image and the left arrow on the first; any
                // page in between leaves both dark.
                if (imageposition == count)
                {
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.grey));
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));
                }
                else if (imageposition == 1)
                {
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.grey));
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));
                }
                else
                {
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));
                }


                Log.e("ShowImageActivity", "selected page imageposition" + imageposition);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        ta_RightArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                Log.e("ShowImageActivity", "right imageposition" + imageposition);

                // Advances only while below count. setCurrentItem then fires onPageSelected, which
                // stores the same number again, e.g. image 4 moves to image 5 on page 4.
                if(imageposition<count)
                {
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));



                    ++imageposition;
                    Log.e("ShowImageActivity", "right imageposition" + imageposition);
                    viewpager.setCurrentItem(imageposition - 1);

                }
                //all images shown, right arrow will be disabled
                else
                {
                    // At image count the arrow is greyed and no page change happens.
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.grey));
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));
                }


            }
        });
        ta_LeftArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.e("ShowImageActivity", "left imageposition" + imageposition);

                // Mirror of the right arrow: moves back only while above image 1, and at image 1
                // only the colours change.
                if (imageposition>1)
                {
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));
                    --imageposition;


                        Log.e("ShowImageActivity", "left imageposition" + imageposition);

                        viewpager.setCurrentItem(imageposition-1);


                }
                else
                {
                    //first image shown,left arrow will be disabled
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.grey));
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));
                }


            }
        });
        linear_Grid.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each tap toggles between pager and grid and redraws the controls to match.
                pager_Selector = !pager_Selector;
                changeToPager(pager_Selector);
            }
        });

        linear_SetBackground.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Must be set before the dialog shows so Yes takes the wallpaper branch.
                builderStatus = "set";
                builder.setMessage("Do you want set this image as a wallpaper ?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

            }
        });
        linear_Download.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Sends Yes down the download branch instead.
                builderStatus = "download";
                builder.setMessage("Do you want download this image ?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

            }
        });
    }

    /**
     * true shows the pager frame with the download and set-background buttons, and labels the
     * toggle "Grid" as the mode it would switch to; false shows the grid, hides both action
     * buttons, because they act on the image on screen, and labels the toggle "Pager".
     */
    private void changeToPager(boolean selector)
    {
        if (selector)
        {
            strGridStatus = "pager";
            linear_Download.setVisibility(View.VISIBLE);
            linear_SetBackground.setVisibility(View.VISIBLE);
            ta_grid.setText(R.string.fa_th_large);
            tv_Grid.setText("Grid");
            frameLayout_Grid.setVisibility(View.GONE);
            frameLayout_Pager.setVisibility(View.VISIBLE);

        }
        else
        {
            strGridStatus = "grid";

            linear_Download.setVisibility(View.GONE);
            linear_SetBackground.setVisibility(View.GONE);
            ta_grid.setText(R.string.fa_square_o);
            tv_Grid.setText("Pager");
            frameLayout_Grid.setVisibility(View.VISIBLE);
            frameLayout_Pager.setVisibility(View.GONE);
        }

    }

    /**
     * Does not call super, so back does not finish this activity; it starts MainActivity in a new
     * task with a custom enter and exit animation.
     */
    @Override
    public void onBackPressed()
    {
        Log.e("finish", "finish");
        Intent i = new Intent(this, MainActivity.class);
        Log.e("putExtra", "putExtra");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_exit);
        Log.e("done", "done");

    }

    /**
     * Fetches the image with a Volley ImageRequest (0, 0 asks for no size limit) and, in the
     * response callback, re-encodes the bitmap as JPEG at quality 100 into an "Osho Wisdom" folder
     * on external storage. The file takes the URL's last path segment as its name, e.g. 7.jpg.
     */
    private void downloadWallpaper(final String imageUrl)
    {
        Log.e("ShowImageActivity", "download wallpaper imageUrl" + imageUrl);
        ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>()
        {
            @Override
            public void onResponse(Bitmap response)
            {
                try
                {
                    File path = new File(Environment.getExternalStorageDirectory().toString() + "/Osho Wisdom");
                    // If the folder still cannot be made, the FileOutputStream below throws and
                    // the catch shows the failure toast.
                    if (!path.exists())
                    {
                        path.mkdirs();
                    }
                    Uri uri = Uri.parse(imageUrl);
                    OutputStream output = new FileOutputStream(new File(Environment.getExternalStorageDirectory().toString() + "/Osho Wisdom/" + uri.getLastPathSegment()));
                    BufferedOutputStream bos = new BufferedOutputStream(output);
                    // The finally block closes the buffered stream even when compress throws,
                    // which flushes the last bytes to the file; the success toast comes only after
                    // that.
                    try
                    {
                        response.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    }
                    finally
                    {
                        bos.close();
                    }
                    downloading_Dialog.dismiss();
                    Toast.makeText(ShowImageActivity.this,"Sussesfully Downloaded the Image",Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    downloading_Dialog.dismiss();
                    Toast.makeText(ShowImageActivity.this, "Could not save the image, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0, 0, null, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                downloading_Dialog.dismiss();
                Toast.makeText(ShowImageActivity.this, "Download failed, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Queued on the application-wide request queue under the tag "imagereq".
        MyApplication.getInstance().addToRequestQueue(imageRequest, "imagereq");


    }

    /**
     * Reads the last row of the register provider and parses its gallery-count column, stored as a
     * string, into count. It then builds the URLs numbered 1 to count, e.g. count 3 gives 1.jpg,
     * 2.jpg and 3.jpg, and binds the same list to the grid and to the pager.
     */
    private void getAllImages()
    { Cursor cursor=getContentResolver().query(Constants.CONTENT_REGISTER,null,null,null,null);
        Log.e("ShowImageActivity","cursor"+cursor.getCount());
        if (cursor.getCount()>0) {
            cursor.moveToLast();
            count = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_GALLERY_COUNT)));

        }
        cursor.close();
        Log.e("ShowImageActivity", "count" + count);
        // Runs from 1 to count inclusive, so list index i-1 holds image i, matching the page-index
        // rule.
        for (int i = 1; i < count+1; i++)
        {
            ImageUrlModel imageModel = new ImageUrlModel();
            imageModel.setImageUrl("http://images.example/gallery/" + i + ".jpg");
            imageUrlArray.add(imageModel);
        }
        rv_image.hasFixedSize();
        GridViewAdapter adapter = new GridViewAdapter(ShowImageActivity.this, imageUrlArray);
        rv_image.setAdapter(adapter);
        // Three columns per row.
        rv_image.setLayoutManager(new GridLayoutManager(this, 3));
        viewpager.setAdapter(new GallaryImageAdapter(this, imageUrlArray));
    }


    /**
     * Builds the downloading dialog once. It is shown from the Yes handler and dismissed after the
     * file is written or when the download or the write fails.
     */
    private void createDialog()
    {
        downloading_Dialog = new Dialog(this);
        downloading_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own drawing show.
        downloading_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloading_Dialog.setContentView(R.layout.downloading_dialogue);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        // Sized to the full display so the dialog covers the whole screen.
        downloading_Dialog.getWindow().setLayout(width, height);
    }

    /**
     * Glide is handed a bare Target whose only working callback is onLoadStarted. When Glide
     * begins the load, that callback starts an AsyncTask that fetches the same URL again as a
     * bitmap with a blocking get() on a pool thread. onPostExecute, back on the main thread,
     * applies the bitmap through WallpaperManager. All other Target callbacks are empty, and
     * getRequest returns null.
     */
    private void setWallpaper()
    {
        Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new Target<GlideDrawable>()
        {

            @Override
            public void onLoadStarted(final Drawable placeholder)
            {
                new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        // Gives the pool thread a Looper before Glide is used on it; a reused
                        // pool thread has one already.
                        if (Looper.myLooper() == null) Looper.prepare();
                        // A failed load must not leave the previous image to be set.
                        bitmap = null;
                        try
                        {
                            // get() blocks this pool thread until the bitmap is decoded or the
                            // load fails; on either exception the message is logged and bitmap
                            // stays null.
                            bitmap = Glide.with(ShowImageActivity.this).load(imageUrl).asBitmap().into(-1, -1).get();
                        }
                        catch (ExecutionException e)
                        {
                            Log.e("ShowImageActivity", "" + e.getMessage());
                        }
                        catch (InterruptedException e)
                        {
                            Log.e("ShowImageActivity", "" + e.getMessage());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void dummy)
                    {
                        // A null bitmap, from either caught exception, takes the failure toast
                        // branch.
                        if (null != bitmap)
                        { // bitmap is loaded, apply it as wallpaper
                            DisplayMetrics displaymetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                            int screenHeight = displaymetrics.heightPixels;
                            int screenWidth = displaymetrics.widthPixels;

                            WallpaperManager wm = WallpaperManager.getInstance(ShowImageActivity.this);

                            try {
                                // setBitmap can throw (for example an IOException); the catch
                                // shows the message in a toast instead of crashing.
                                wm.setBitmap(bitmap);
                                // Asks for wallpaper dimensions equal to the current screen width
                                // and height in pixels.
                                wm.suggestDesiredDimensions(screenWidth, screenHeight);
                                Toast.makeText(ShowImageActivity.this, "Wallpaper Set", Toast.LENGTH_SHORT).show();
                            } catch (Exception e)
                            {
                                Toast.makeText(ShowImageActivity.this, "error "+e.getMessage(), Toast.LENGTH_SHORT).show();
                                Log.e("MainActivity", "error "+e.getMessage());
                            }
                        }
                        else
                        {
                            Log.e("MainActivity","Bitmap is null");
                            Toast.makeText(ShowImageActivity.this, "Could not set the wallpaper, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable)
            {

            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
            {

            }

            @Override
            public void onLoadCleared(Drawable placeholder)
            {

            }

            @Override
            public void getSize(SizeReadyCallback cb)
            {

            }

            @Override
            public Request getRequest()
            {
                return null;
            }

            @Override
            public void setRequest(Request request)
            {

            }

            @Override
            public void onStart()
            {

            }

            @Override
            public void onStop()
            {

            }

            @Override
            public void onDestroy()
            {

            }
        });
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports this screen view through the application object each time the activity resumes.
        MyApplication.getInstance().trackScreenView("ShowImageActivity");
        // The ad view is resumed after super.onResume, and paused and destroyed before the
        // matching super calls below.
        if (mAdView != null)
        {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mAdView != null)
        {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if (mAdView != null)
        {
            mAdView.pause();
        }
        super.onPause();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up button acts like back. Returning true marks every item as handled,
        // including ids other than home.
        if (item.getItemId()==android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }

}
