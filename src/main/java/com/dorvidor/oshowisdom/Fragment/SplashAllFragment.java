/*
 * Plays a splash reveal on a card, then after a short delay sends the user to the next screen and
 * closes the host activity. onCreateView binds the views and posts startAnimation to the card, so
 * the animation runs after layout has given the card a size. startAnimation grows a circular
 * reveal from near the card's bottom-right corner; when it ends, the logo zooms in and
 * countDownTimer starts. The timer's onFinish reads the latest registration row to choose between
 * MainActivity and SecondLayoutIntro. The hidden flag picks between the growing reveal and a
 * shrinking one, and onDestroy cancels the timer so no navigation runs after the fragment is gone.
 */
package com.dorvidor.oshowisdom.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Activity.SecondLayoutIntro;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.R;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

public class SplashAllFragment extends Fragment {
    /**
     * Same view as awesome_card, since both are looked up by R.id.awesome_card; the reveal
     * geometry is read from this reference.
     */
    private View myView;
    /**
     * Display density factor that turns the dp offsets in startAnimation into pixels; it is set
     * there on each call.
     */
    private float pixelDensity;
    /**
     * Loaded once in onCreateView and reused for the logo when the reveal ends.
     */
    private Animation zoomAnimation;

    private TextView tv_Osho, tv_Wisdom;
    private ImageView iv_Logo_Small, iv_Logo;
    private RevealFrameLayout revealFrameLayout;
    private RelativeLayout awesome_card;

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static SplashAllFragment newInstance() {
        Bundle args = new Bundle();
        SplashAllFragment fragment = new SplashAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_splash_all, viewGroup, false);
        awesome_card=(RelativeLayout)view.findViewById(R.id.awesome_card);
        tv_Wisdom = (TextView) view.findViewById(R.id.tv_Wisdom);
        tv_Osho = (TextView) view.findViewById(R.id.tv_Osho);
        iv_Logo_Small = (ImageView) view.findViewById(R.id.iv_Logo_Small);
        iv_Logo = (ImageView) view.findViewById(R.id.iv_Logo);
        revealFrameLayout = (RevealFrameLayout) view.findViewById(R.id.revealFrameLayout);
        myView = view.findViewById(R.id.awesome_card);
        zoomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        // Deferred with post so startAnimation runs after the card is measured and laid out;
        // called directly here, getRight, getBottom, getWidth and getHeight would still be zero
        // and the reveal radius would be zero.
        awesome_card.post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        });
        return view;
    }

    /**
     * Adds a fragment to containerId in the host activity. When the back stack is not empty, the
     * argument is replaced by the fragment whose tag equals the name of the top back-stack entry,
     * so that fragment is added instead of the one passed in.
     */
    public void addFragment(int containerId, Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            String tag = backStackEntry.getName();
            fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerId, fragment).commit();
    }

    /**
     * Chooses the branch in startAnimation: true grows the card from nothing, false runs the
     * alternative branch. It starts true, so the first call takes the growing branch.
     */
    boolean hidden = true;


    /**
     * Runs 2000 ms after start(), unless onDestroy cancels it first. onTick does nothing, so only
     * onFinish matters.
     */
    CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        // Opens the main screen once registration is complete, otherwise the intro.
        public void onFinish() {
            // finish only marks the activity to close, so the lookups and startActivity calls
            // below still have a host to work with.
            getActivity().finish();

            // Reads the whole registration table, but only the last row's status is used.
            Cursor cursor_Register = getActivity().getContentResolver().query(Constants.CONTENT_REGISTER, null, null, null, null);
            if (cursor_Register.getCount() > 0) {
                getActivity().finish();
                cursor_Register.moveToLast();
                String register_status = cursor_Register.getString(cursor_Register.getColumnIndex(Constants.COLUMN_REGISTER_STATUS));
                // matches treats "1" as a pattern for the whole string, so this holds only when
                // the stored status is exactly 1; any other value goes to the intro.
                if (register_status.matches("1")) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    startActivity(new Intent(getActivity(), SecondLayoutIntro.class));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            } else {
                // With no registration row at all, the user is sent to the intro.
                getActivity().finish();
                startActivity(new Intent(getActivity(), SecondLayoutIntro.class));
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
            cursor_Register.close();
        }
    };

    /**
     * A splash left before the timer ends must not navigate: onFinish would find no activity.
     */
    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Shows both titles, then reveals the card from a centre 44 dp in from its right edge, on its
     * bottom edge, with the card's diagonal as the radius so the circle covers the whole card. For
     * a card at the parent's origin, 1080 by 1920 px at density 3.0: cx = 1080 - (84 + 48) = 948,
     * cy = 1920, radius = (int) hypot(1080, 1920) = 2202.
     */
    void startAnimation() {
        tv_Osho.setVisibility(View.VISIBLE);
        tv_Wisdom.setVisibility(View.VISIBLE);
        pixelDensity = getResources().getDisplayMetrics().density;

        int cx = myView.getRight();
        int cy = myView.getBottom();

        cx = (int) (cx - ((28 * pixelDensity) + (16 * pixelDensity)));

        int radius = (int) Math.hypot(myView.getWidth(), myView.getHeight());

        // Below Lollipop the io.codetail SupportAnimator reveal is used; from Lollipop on, the
        // platform android.view.ViewAnimationUtils reveal is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(2500);

            SupportAnimator animator_Second = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, radius);
            animator_Second.setInterpolator(new AccelerateDecelerateInterpolator());
            animator_Second.setDuration(2500);

            SupportAnimator animator_reverse = animator.reverse();
            animator_reverse.setDuration(2500);
            Log.e("hidden", "==" + hidden);

            // On the first run the card grows from radius 0 to full size over 2500 ms.
            if (hidden) {
                myView.setVisibility(View.VISIBLE);
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        hidden = false;
                        // When the reveal ends, the logo appears with the zoom and the 2000 ms
                        // timer starts, so navigation comes about 4500 ms after the reveal began.
                        iv_Logo.setVisibility(View.VISIBLE);
                        AnimationSet zoom_Set = new AnimationSet(false);
                        zoom_Set.addAnimation(zoomAnimation);
                        iv_Logo.startAnimation(zoom_Set);
                        countDownTimer.start();
                        Log.e("onAnimationEnd", "1111");
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
                animator.start();
                // Set right after start, so another call while this reveal is still running takes
                // the other branch.
                hidden = false;
            } else {
                // This branch plays the same growing reveal over a white container background; its
                // end only sets hidden back to true, with no logo and no timer.
                revealFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));
                myView.setVisibility(View.VISIBLE);
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        hidden = true;
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
                animator.start();
            }
        } else {
            if (hidden) {
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, radius);
                myView.setVisibility(View.VISIBLE);
                anim.setDuration(2500);
                // The listener is attached after start but still gets the end callback, because
                // the animation finishes on a later frame.
                anim.start();
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_Logo.setVisibility(View.VISIBLE);
                        AnimationSet zoom_Set = new AnimationSet(false);
                        zoom_Set.addAnimation(zoomAnimation);
                        iv_Logo.startAnimation(zoom_Set);
                        hidden = true;
                        countDownTimer.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                hidden = false;
            } else {
                // Shrinks the card from the full radius to 0 with no duration set here; once it
                // ends, the card is made INVISIBLE so it stays hidden after the clip is dropped.
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(myView, cx, cy, radius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        myView.setVisibility(View.INVISIBLE);
                        hidden = true;
                    }
                });
                anim.start();
            }
        }
    }

}
