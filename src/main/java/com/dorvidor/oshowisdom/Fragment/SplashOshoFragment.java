/*
 * Runs a two-stage splash, then opens MainActivity after clearing stored filter rows. onCreateView
 * hides both titles, starts the logo zoom at once and posts startAnimation so it runs after
 * layout. The first circular reveal of the card ends by showing both titles and calling
 * startAnimationWisdom. That method recolours the container and the card, plays the reveal again,
 * and on its end calls startNextActivity, which starts the 1000 ms countDownTimer whose onFinish
 * does the navigation. Both stages read and write the shared hidden flag to pick their branch, and
 * onDestroy cancels the timer.
 */
package com.dorvidor.oshowisdom.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.R;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

/**
 * A simple {@link Fragment} subclass.
 */
public class SplashOshoFragment extends Fragment {
    /**
     * Same view as awesome_card, since both are looked up by R.id.awesome_card; both animation
     * methods read their reveal geometry from it.
     */
    private View myView;
    /**
     * Density factor used to turn the dp offsets into pixels; it is reset at the start of each
     * animation method.
     */
    private float pixelDensity;
    /**
     * Loaded in onCreateView and started on the logo there; the end listeners only wrap it in sets
     * again.
     */
    private Animation zoomAnimation;

    private TextView tv_Osho_Show, tv_Wisdom;
    private ImageView iv_Logo_Small, iv_Logo;
    private RevealFrameLayout revealFrameLayout;
    private RelativeLayout awesome_card;

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static SplashOshoFragment newInstance() {
        Bundle args = new Bundle();
        SplashOshoFragment fragment = new SplashOshoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager attaches the returned
        // view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_splash_osho, viewGroup, false);
        tv_Osho_Show = (TextView) view.findViewById(R.id.tv_Osho_Show);
        tv_Wisdom = (TextView) view.findViewById(R.id.tv_Wisdom);
        // tv_Osho_Show is GONE, so it takes no layout space until shown, while tv_Wisdom is
        // INVISIBLE and keeps its space; both become VISIBLE when the first reveal ends.
        tv_Osho_Show.setVisibility(View.GONE);
        tv_Wisdom.setVisibility(View.INVISIBLE);
        awesome_card = (RelativeLayout) view.findViewById(R.id.awesome_card);
        iv_Logo_Small = (ImageView) view.findViewById(R.id.iv_Logo_Small);
        iv_Logo = (ImageView) view.findViewById(R.id.iv_Logo);
        revealFrameLayout = (RevealFrameLayout) view.findViewById(R.id.revealFrameLayout);
        myView = view.findViewById(R.id.awesome_card);
        zoomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        // The logo zoom starts right away, so it runs alongside the first reveal rather than after
        // it.
        AnimationSet zoom_Set = new AnimationSet(false);
        zoom_Set.addAnimation(zoomAnimation);
        iv_Logo.startAnimation(zoom_Set);
        // Deferred with post so startAnimation sees the card's laid-out bounds; before layout,
        // every size it reads would be zero.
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
     * argument is replaced by the fragment tagged with the top back-stack entry's name, so that
     * fragment is added instead.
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
     * Shared by both animation methods: true picks the growing reveal. startAnimation sets it to
     * false right after starting the first reveal, which is why startAnimationWisdom forces it
     * back to true before testing it.
     */
    boolean hidden = true;

    /**
     * Fires 1000 ms after start(), unless onDestroy cancels it first. onTick does nothing.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000, 500) {

        public void onTick(long millisUntilFinished) {
        }

        // Clears stored filters and opens the main screen.
        public void onFinish() {
            // finish only marks the activity to close, so the content resolver and startActivity
            // calls below still work.
            getActivity().finish();
            ContentResolver cr = getActivity().getContentResolver();
            getActivity().getContentResolver().query(Constants.CONTENT_REGISTER, null, null, null, null).close();
            // No selection is passed, so the delete is not limited to particular rows; it
            // completes before MainActivity is started.
            cr.delete(Constants.CONTENT_FILTER, null, null);
            getActivity().finish();
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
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
     * First stage. The reveal centre is 44 dp in from the card's right edge on its bottom edge,
     * and the radius is the card's diagonal. For a card at the parent's origin, 720 by 1280 px at
     * density 2.0: cx = 720 - (56 + 32) = 632, cy = 1280, radius = (int) hypot(720, 1280) = 1468.
     */
    private void startAnimation() {
        pixelDensity = getResources().getDisplayMetrics().density;

        int cx = myView.getRight();
        int cy = myView.getBottom();

        cx = (int) (cx - ((28 * pixelDensity) + (16 * pixelDensity)));

        int radius = (int) Math.hypot(myView.getWidth(), myView.getHeight());

        // Below Lollipop the io.codetail SupportAnimator reveal is used; from Lollipop on, the
        // platform reveal is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(2500);

            SupportAnimator animator_Second = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, radius);
            animator_Second.setInterpolator(new AccelerateDecelerateInterpolator());
            animator_Second.setDuration(2500);

            SupportAnimator animator_reverse = animator.reverse();
            animator_reverse.setDuration(2500);

            // hidden starts true, so the first run grows the card from radius 0 over 2500 ms.
            if (hidden) {
                myView.setVisibility(View.VISIBLE);
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        // At the end of the first stage, both titles appear and the second reveal
                        // begins at once.
                        hidden = false;
                        tv_Osho_Show.setVisibility(View.VISIBLE);
                        tv_Wisdom.setVisibility(View.VISIBLE);
                        startAnimationWisdom();
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
                animator.start();
                // Set right after start, before the reveal ends; startAnimationWisdom depends on
                // undoing this.
                hidden = false;
            } else {
                // This branch reveals the card over a white container background and, when it
                // ends, goes straight to startNextActivity without a second stage.
                revealFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));
                myView.setVisibility(View.VISIBLE);
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        iv_Logo.setVisibility(View.VISIBLE);
                        tv_Wisdom.setVisibility(View.VISIBLE);
                        AnimationSet zoom_Set = new AnimationSet(false);
                        zoom_Set.addAnimation(zoomAnimation);
                        startNextActivity();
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
                // The listener is attached after start but still gets the end callback, since the
                // animation ends on a later frame.
                anim.start();
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hidden = false;
                        tv_Osho_Show.setVisibility(View.VISIBLE);
                        tv_Wisdom.setVisibility(View.VISIBLE);
                        startAnimationWisdom();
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
                // Shrinks the card to radius 0 and makes it INVISIBLE at the end; this branch
                // never starts the timer.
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

    /**
     * Second stage. hidden is forced to true first because startAnimation left it false; without
     * this the shrinking branch would run and the timer would never start on Lollipop and later.
     */
    private void startAnimationWisdom() {
        hidden = true;
        pixelDensity = getResources().getDisplayMetrics().density;

        // The card, now white, is clipped back to radius 0 and grows again over the
        // theme_second_color container.
        revealFrameLayout.setBackgroundColor(getResources().getColor(R.color.theme_second_color));
        awesome_card.setBackgroundColor(getResources().getColor(R.color.white));

        // Same centre and radius formula as startAnimation, recomputed from the current layout.
        int cx = myView.getRight();
        int cy = myView.getBottom();

        cx = (int) (cx - ((28 * pixelDensity) + (16 * pixelDensity)));

        int radius = (int) Math.hypot(myView.getWidth(), myView.getHeight());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            SupportAnimator animator = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(2500);

            SupportAnimator animator_Second = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, radius);
            animator_Second.setInterpolator(new AccelerateDecelerateInterpolator());
            animator_Second.setDuration(2500);

            SupportAnimator animator_reverse = animator.reverse();
            animator_reverse.setDuration(2500);

            // Always true here because of the reset at the top of this method.
            if (hidden) {
                myView.setVisibility(View.VISIBLE);
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        hidden = false;
                        iv_Logo.setVisibility(View.VISIBLE);
                        tv_Wisdom.setVisibility(View.VISIBLE);
                        AnimationSet zoom_Set = new AnimationSet(false);
                        zoom_Set.addAnimation(zoomAnimation);
                        hidden = true;
                        // Starts the 1000 ms timer, so on this path navigation comes about 2500 +
                        // 2500 + 1000 = 6000 ms after the first reveal began.
                        startNextActivity();
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
                animator.start();
                hidden = false;
            } else {
                // Alternative branch: it reveals over a white container background and also ends
                // in startNextActivity.
                revealFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));
                myView.setVisibility(View.VISIBLE);
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        iv_Logo.setVisibility(View.VISIBLE);
                        tv_Wisdom.setVisibility(View.VISIBLE);
                        AnimationSet zoom_Set = new AnimationSet(false);
                        zoom_Set.addAnimation(zoomAnimation);
                        startNextActivity();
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
                // Platform reveal from radius 0 to the diagonal over 2500 ms; its end shows the
                // logo and wisdom title, then starts the timer.
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, radius);
                myView.setVisibility(View.VISIBLE);
                anim.setDuration(2500);
                anim.start();
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hidden = false;
                        iv_Logo.setVisibility(View.VISIBLE);
                        tv_Wisdom.setVisibility(View.VISIBLE);
                        AnimationSet zoom_Set = new AnimationSet(false);
                        zoom_Set.addAnimation(zoomAnimation);
                        hidden = true;
                        startNextActivity();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Set after start; the end listener sets hidden back to true before calling
                // startNextActivity.
                hidden = false;
            } else {
                // Shrinks the card to radius 0 and hides it, without starting the timer.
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

    /**
     * Only starts countDownTimer; the screen change happens in its onFinish about 1000 ms later.
     * It is called from the pre-Lollipop branches of both animation methods and from the Lollipop
     * growing branch of startAnimationWisdom.
     */
    private void startNextActivity() {
        countDownTimer.start();
    }

}
