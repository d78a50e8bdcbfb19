/*
 * Shows a numbered set of remote gallery images, 1.jpg up to a count read from the app's content
 * provider, either as a three-column grid or as a swipeable pager. It also lets the user save the
 * current pager image to external storage or set it as the wallpaper. onCreateView reads the count
 * and wires buttons owned by MainActivity and the fragment's own arrows, then fills one URL list
 * that both adapters display. The 1-based imageposition ties the pager, the arrows and the
 * confirmation dialog together: page index plus one names the image file. A single AlertDialog
 * builder serves both actions, and builderStatus, set just before each dialog is shown, tells the
 * shared click listener which action to run.
 */
package com.dorvidor.oshowisdom.Fragment;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.dorvidor.oshowisdom.Activity.MainActivity;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShowQuatesFragment extends Fragment {

    private RecyclerView rv_image;
    /**
     * One model per image number, in order; the grid and pager adapters both receive this list, so
     * list index i holds image i+1.
     */
    private ArrayList<ImageUrlModel> imageUrlArray;
    private ViewPager viewpager;
    private TextAwesome ta_RightArrow, ta_LeftArrow;
    /**
     * Reused for both confirmations; each click sets a new message and buttons on it and shows a
     * fresh dialog from it.
     */
    private AlertDialog.Builder builder;
    /**
     * URL of the image the next action works on; rebuilt from imageposition when a page is
     * selected and again when Yes is pressed, so it follows the current page.
     */
    String imageUrl = "";
    /**
     * Written on the worker thread in setWallpaper and read in onPostExecute on the main thread;
     * null means the last fetch failed.
     */
    private Bitmap bitmap;
    private Dialog downloading_Dialog;
    /**
     * Either "set" or "download", chosen by whichever button opened the confirmation and read by
     * dialogClickListener.
     */
    String builderStatus = "set";
    /**
     * 1-based number of the image in the pager, so pager index 0 is image 1; the arrows keep it
     * between 1 and count.
     */
    private int imageposition = 1;
    private FrameLayout frameLayout_Pager, frameLayout_Grid;
    /**
     * Records the mode changeToPager last applied, "pager" or "grid".
     */
    private String strGridStatus = "grid";
    /**
     * How many numbered images exist; 20 unless the content provider supplies a value in
     * onCreateView, which must happen before getAllImages builds the list.
     */
    private int count = 20;

    /**
     * Builds the fragment with an empty argument bundle; nothing in it is read back here.
     */
    public static ShowQuatesFragment newInstance() {
        Bundle args = new Bundle();
        ShowQuatesFragment fragment = new ShowQuatesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * True shows the pager plus MainActivity's download and set-wallpaper buttons, which act on
     * the current pager image, and labels the toggle to offer the grid. False shows the grid,
     * hides those two buttons and labels the toggle to offer the pager.
     */
    private void changeToPager(boolean selector) {
        if (selector) {
            strGridStatus = "pager";

            MainActivity.linear_Download.setVisibility(View.VISIBLE);
            MainActivity.linear_SetBackground.setVisibility(View.VISIBLE);
            MainActivity.ta_grid.setText(R.string.fa_th_large);
            MainActivity.tv_Grid.setText("Grid");
            frameLayout_Grid.setVisibility(View.GONE);
            frameLayout_Pager.setVisibility(View.VISIBLE);
        } else {
            strGridStatus = "grid";

            MainActivity.linear_Download.setVisibility(View.GONE);
            MainActivity.linear_SetBackground.setVisibility(View.GONE);
            MainActivity.ta_grid.setText(R.string.fa_square_o);
            MainActivity.tv_Grid.setText("Pager");
            frameLayout_Grid.setVisibility(View.VISIBLE);
            frameLayout_Pager.setVisibility(View.GONE);
        }

    }

    /**
     * Mode the next changeToPager call applies once the toggle flips it; it starts true, so the
     * first toggle press passes false and shows the grid.
     */
    private boolean pager_Selector = true;

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the application's tracking on each resume.
        MyApplication.getInstance().trackScreenView("ShowQuatesFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_show_quates, container, false);
        viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
        ta_RightArrow = (TextAwesome) rootView.findViewById(R.id.ta_RightArrow);
        ta_LeftArrow = (TextAwesome) rootView.findViewById(R.id.ta_LeftArrow);
        frameLayout_Pager = (FrameLayout) rootView.findViewById(R.id.frameLayout_Pager);
        frameLayout_Grid = (FrameLayout) rootView.findViewById(R.id.frameLayout_Grid);
        rv_image = (RecyclerView) rootView.findViewById(R.id.rv_image);
        imageUrlArray = new ArrayList<>();
        builder = new AlertDialog.Builder(getActivity());

        // Reads every row of the register table; only the last row's gallery count is used.
        Cursor cursor = this.getActivity().getContentResolver().query(Constants.CONTENT_REGISTER, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            // A null column leaves count at its default; otherwise the text must be a decimal
            // integer for parseInt, e.g. "35" gives 35 images.
            if (cursor.getString(cursor.getColumnIndex(Constants.COLUMN_GALLERY_COUNT)) != null) {
                count = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Constants.COLUMN_GALLERY_COUNT)));
            }
        }
        cursor.close();

        // Built once here so every download confirmation reuses the same progress dialog.
        createDialog();

        // These click targets are static views in MainActivity, so this fragment replaces their
        // single listeners each time its view is created.
        MainActivity.linear_SetBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builderStatus = "set";
                builder.setMessage("Do you want set this image as a wallpaper ?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show();

            }
        });

        MainActivity.linear_Grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the mode before applying it, so successive presses alternate between pager
                // and grid.
                pager_Selector = !pager_Selector;
                changeToPager(pager_Selector);
            }
        });

        MainActivity.linear_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builderStatus = "download";
                builder.setMessage("Do you want download this image ?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show();
            }
        });

        // Runs before getAllImages attaches the pager adapter.
        viewpager.setCurrentItem(imageposition);
        if (imageposition == 0) {
            ta_LeftArrow.setTextColor(getResources().getColor(R.color.grey));
            imageUrl= "http://images.example/gallery/1.jpg";
        }
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pager indices are 0-based and image numbers 1-based: index 4 gives imageposition
                // 5 and the URL .../5.jpg.
                imageposition = position + 1;
                imageUrl = "http://images.example/gallery/" + imageposition + ".jpg";
                Log.e("ShowImageActivity", "onPageSelected count =" + count);
                // Greys whichever arrow can go no further and shows the other as active; the
                // last-image test comes first, so with count 1 only the right arrow greys.
                if (imageposition == count) {
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.grey));
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));
                } else if (imageposition == 1) {
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.grey));
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));

                } else {
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));
                }
                Log.e("ShowImageActivity", "selected page imageposition" + imageposition);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ta_RightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ShowImageActivity", "right imageposition" + imageposition);
                // Moves forward only while below count; e.g. from image 3 it becomes 4 and selects
                // index 3, and onPageSelected then sets the same value again and recolours both
                // arrows.
                if (imageposition < count) {
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));
                    imageposition = imageposition + 1;
                    Log.e("ShowImageActivity", "right imageposition" + imageposition);

                    viewpager.setCurrentItem(imageposition - 1);
                } else {
                    // At the last image nothing moves; the right arrow is greyed to show it.
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.grey));
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));
                }
            }
        });

        ta_LeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ShowImageActivity", "left imageposition" + imageposition);
                // Mirror of the right arrow: from image 4 it becomes 3 and selects index 2, while
                // at image 1 nothing moves and the left arrow is greyed.
                if (imageposition > 1) {
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.lightblack));
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));
                    imageposition = imageposition - 1;
                    Log.e("ShowImageActivity", "left imageposition" + imageposition);

                    viewpager.setCurrentItem(imageposition - 1);
                } else {
                    ta_LeftArrow.setTextColor(getResources().getColor(R.color.grey));
                    ta_RightArrow.setTextColor(getResources().getColor(R.color.lightblack));
                }


            }
        });


        getAllImages();
        return rootView;
    }

    /**
     * Fetches the image with Volley and writes it as a quality-100 JPEG into an "Osho Wisdom"
     * folder on external storage, named after the URL's last path segment, so .../gallery/7.jpg
     * becomes Osho Wisdom/7.jpg and an existing file of that name is overwritten. Success, a save
     * exception and a network error each dismiss the progress dialog that dialogClickListener
     * showed.
     */
    private void downloadWallpaper(final String url) {
        Log.e("ShowImageActivity", "download wallpaper imageUrl" + url);
        // Max width and height of 0 tell Volley not to scale the decoded bitmap down.
        ImageRequest imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            // Parsed once per request, only to take the file name from its last segment.
            Uri uri = Uri.parse(url);

            @Override
            public void onResponse(Bitmap bitmap) {
                FileOutputStream fileOutputStream;
                try {
                    String path = Environment.getExternalStorageDirectory().toString();
                    path = path + "/Osho Wisdom";
                    File dir = new File(path);
                    // Creates the folder and any missing parents before the file is opened.
                    if (!dir.exists())
                        dir.mkdirs();
                    fileOutputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory().toString() + "/Osho Wisdom/" + uri.getLastPathSegment()));
                    OutputStream os = new BufferedOutputStream(fileOutputStream);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    // Closing the buffered stream flushes it and closes the file stream beneath
                    // it.
                    os.close();
                    downloading_Dialog.dismiss();
                    Toast.makeText(getActivity(), "Sussesfully Downloaded the Image", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Nothing was saved: the dialog goes and the user is told.
                    downloading_Dialog.dismiss();
                    Toast.makeText(getActivity(), "Could not save the image, please try again", Toast.LENGTH_SHORT).show();
                }


            }
        }, 0, 0, null, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                downloading_Dialog.dismiss();
                Toast.makeText(getActivity(), "Download failed, please try again", Toast.LENGTH_SHORT).show();
            }
        });

        // Queued on the application's shared Volley queue under the "imagereq" tag; Volley runs
        // the listeners above later on the main thread.
        MyApplication.getInstance().addToRequestQueue(imgRequest, "imagereq");
    }

    /**
     * Full-screen, untitled progress dialog with a transparent window background; the title
     * feature has to be requested before setContentView, because Android rejects feature requests
     * once content is added.
     */
    private void createDialog() {
        downloading_Dialog = new Dialog(getActivity());
        downloading_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloading_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        downloading_Dialog.setContentView(R.layout.downloading_dialogue);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Sized to the display's pixel width and height so the layout covers the whole screen.
        downloading_Dialog.getWindow().setLayout(width, height);
    }

    /**
     * Only Yes does anything; No matches no case, so the dialog simply closes.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Rebuilt from imageposition at confirm time, so the action uses the page on
                    // screen now.
                    imageUrl = "http://images.example/gallery/" + imageposition + ".jpg";

                    // matches takes a regex, but "set" has no special characters, so this is an
                    // exact comparison; any other value means download.
                    if (builderStatus.matches("set")) {
                        setWallpaper();
                    } else {
                        // The progress dialog goes up before the request is queued.
                        downloading_Dialog.show();
                        downloadWallpaper(imageUrl);
                    }
                    break;
            }
        }
    };

    /**
     * Sets the current imageUrl as the system wallpaper. The outer Glide request only acts as a
     * trigger: its target leaves every callback empty except onLoadStarted, which starts an
     * AsyncTask that fetches the bitmap itself.
     */
    private void setWallpaper() {
        Log.e("imageUrlmageUrl", "==" + imageUrl);

        // The bitmap is fetched synchronously on a background thread once Glide starts loading
        Glide.with(getActivity())
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new Target<GlideDrawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                // Gives the worker thread a Looper if it has none; prepare may be
                                // called only once per thread and pool threads are reused, hence
                                // the check.
                                if (Looper.myLooper() == null) Looper.prepare();
                                try {
                                    // Blocks this worker thread until Glide returns the decoded
                                    // bitmap or throws.
                                    bitmap = Glide.with(getActivity())
                                            .load(imageUrl)
                                            .asBitmap()
                                            .into(-1, -1)
                                            .get();
                                } catch (Exception ex) {
                                    // Else an earlier image would be set in its place.
                                    bitmap = null;
                                    Log.e("ShowImageActivity", "" + ex.getMessage());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void dummy) {
                                // A null bitmap means no image was fetched, so the wallpaper is
                                // left unchanged and the user is told.
                                if (null != bitmap) {
                                    DisplayMetrics displayMetrics = new DisplayMetrics();

                                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                    int height = displayMetrics.heightPixels;
                                    int width = displayMetrics.widthPixels;

                                    WallpaperManager mWallManager = WallpaperManager.getInstance(getActivity());
                                    try {
                                        mWallManager.setBitmap(bitmap);
                                        // Called after setBitmap, handing the wallpaper system the
                                        // screen's pixel size measured just above.
                                        mWallManager.suggestDesiredDimensions(width, height);
                                        Toast.makeText(getActivity(), "Wallpaper Set", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), "error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        Log.e("MainActivity", "error " + e.getMessage());
                                    }

                                } else {
                                    Log.e("MainActivity", "Bitmap is null");
                                    Toast.makeText(getActivity(), "Could not set the wallpaper, please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    }

                    // Left empty: this target draws nothing, and the result comes only from the
                    // AsyncTask.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void getSize(SizeReadyCallback cb) {

                    }

                    @Override
                    public Request getRequest() {
                        // Holds no request; setRequest below discards the one Glide passes in.
                        return null;
                    }

                    @Override
                    public void setRequest(Request request) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });
    }

    /**
     * Builds URLs 1.jpg to count.jpg in order, e.g. count 20 gives 20 models, then attaches the
     * three-column grid and the pager to that same list; it must run after the views are found and
     * count is read.
     */
    private void getAllImages() {
        Log.e("ShowImageActivity", "count" + count);
        for (int i = 1; i < count + 1; i++) {
            ImageUrlModel imageUrlModel = new ImageUrlModel();
            imageUrlModel.setImageUrl("http://images.example/gallery/" + i + ".jpg");
            imageUrlArray.add(imageUrlModel);
        }
        rv_image.hasFixedSize();
        rv_image.setAdapter(new GridViewAdapter(getActivity(), imageUrlArray));
        rv_image.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        viewpager.setAdapter(new GallaryImageAdapter(getActivity(), imageUrlArray));
    }
}
