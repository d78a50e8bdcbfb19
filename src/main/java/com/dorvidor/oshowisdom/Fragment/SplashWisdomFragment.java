/*
 * Plays a splash animation in which the card view grows as a circle from near its bottom-right
 * corner, then hands off to the next screen. onCreateView inflates the layout and posts
 * startAnimation, so the animation runs only once the views have been measured. startAnimation
 * uses the io.codetail reveal below Lollipop and the platform reveal on newer versions. In each
 * case the `hidden` flag picks the branch. The reveal's end listener either adds
 * SplashAllFragment, or zooms the logo and starts countDownTimer, whose onFinish opens
 * MainActivity or SecondLayoutIntro depending on the last stored registration status.
 */
package com.dorvidor.oshowisdom.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.dorvidor.oshowisdom.Activity.SecondLayoutIntro;
import com.dorvidor.oshowisdom.Activity.SplashRevealActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.R;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

public class SplashWisdomFragment extends Fragment {

    private RelativeLayout awesome_card;
    private TextView tv_Wisdom;
    private ImageView iv_Logo_Small,iv_Logo;
    private RevealFrameLayout revealFrameLayout;
    private RelativeLayout relative_Color;
    private View myView;
    private Animation zoomAnimation;
    private float pixelDensity;
    boolean hidden = true;

    public static SplashWisdomFragment newInstance() {
        Bundle args = new Bundle();
        SplashWisdomFragment fragment = new SplashWisdomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // The view is inflated with the container's context, so this needs a non-null viewGroup.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_splash_wisdom, viewGroup, false);

        awesome_card = (RelativeLayout) view.findViewById(R.id.awesome_card);
        tv_Wisdom = (TextView) view.findViewById(R.id.tv_Wisdom);
        iv_Logo_Small = (ImageView) view.findViewById(R.id.iv_Logo_Small);
        iv_Logo = (ImageView) view.findViewById(R.id.iv_Logo);
        revealFrameLayout = (RevealFrameLayout) view.findViewById(R.id.revealFrameLayout);
        // myView is the same view as awesome_card; every reveal below animates the card.
        myView = view.findViewById(R.id.awesome_card);
        zoomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);

        // Posting defers startAnimation until after layout, when getRight, getBottom and getWidth
        // return real sizes rather than zero.
        awesome_card.post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }

        });
        return view;
    }

    void startAnimation() {
        Animator anim = null;
        tv_Wisdom.setVisibility(View.VISIBLE);
        pixelDensity = getResources().getDisplayMetrics().density;
        int cx = myView.getRight();
        int cy = myView.getBottom();
        // The reveal centre is moved 44dp left of the card's right edge and sits on its bottom
        // edge. For example, at density 2.0 with getRight() = 700, cx = 700 - (56 + 32) = 612.
        cx = (int) (cx - (28 * pixelDensity + (16 * pixelDensity)));
        // The diagonal of the card is a radius that covers the whole card from any point inside
        // it; a 300x400 card gives 500.
        int finalRadius = (int) Math.hypot(myView.getWidth(), myView.getHeight());

        // Below API 21 the platform createCircularReveal is not available, so the io.codetail
        // SupportAnimator does the same reveal.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Create the reveal effect

            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(2500);
            SupportAnimator animator_Second =
                    ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
            animator_Second.setInterpolator(new AccelerateDecelerateInterpolator());

            animator_Second.setDuration(2500);
            SupportAnimator animator_reverse = animator.reverse();
            animator_reverse.setDuration(2500);

            // `hidden` starts as true, so the first call takes this branch.
            if (hidden) {
                myView.setVisibility(View.VISIBLE);
                animator.addListener(new SupportAnimator.AnimatorListener() {

                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        hidden = false;
                        // Once the reveal ends, SplashAllFragment is added into
                        // SplashRevealActivity's lay_main container through addFragment.
                        addFragment(SplashRevealActivity.lay_main.getId(), SplashAllFragment.newInstance());
                    }

                    @Override
                    public void onAnimationCancel() {
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
                animator.start();

                // The flag is cleared as soon as the animation starts, not only when it ends.
                hidden = false;
            } else {
                // In this branch the reveal frame is painted white before the card is revealed.
                // After that come the logo zoom and the navigation timer.
                revealFrameLayout.setBackgroundColor(getResources().getColor(R.color.white));

                myView.setVisibility(View.VISIBLE);
                animator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        iv_Logo.setVisibility(View.VISIBLE);
                        AnimationSet set = new AnimationSet(false);
                        set.addAnimation(zoomAnimation);
                        iv_Logo.startAnimation(set);
                        // The timer starts only when the reveal ends, so navigation happens about
                        // 2000ms after the logo zoom begins.
                        countDownTimer.start();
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
            // On API 21 and above, the first call reveals the card and then zooms the logo and
            // starts the timer. It adds no fragment.
            if (hidden) {
                Animator anim_inner = android.view.ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
                myView.setVisibility(View.VISIBLE);
                anim_inner.setDuration(2500);
                anim_inner.start();
                // The listener is attached after start(), but the end callback still fires because
                // the animation ends on a later frame.
                anim_inner.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        iv_Logo.setVisibility(View.VISIBLE);
                        AnimationSet set = new AnimationSet(false);
                        set.addAnimation(zoomAnimation);
                        iv_Logo.startAnimation(set);
                        hidden = true;
                        countDownTimer.start();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }


                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });

                hidden = false;
            } else {
                // This branch runs the reveal in reverse, shrinking the radius from finalRadius to
                // 0, and hides the card when it ends.
                anim = android.view.ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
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
     * The given fragment is added to the container only when the back stack is empty. Otherwise
     * the fragment whose tag equals the top back-stack entry's name is looked up and added in its
     * place.
     */
    public void addFragment(int mainContentLayout, android.support.v4.app.Fragment fragment) {


        android.support.v4.app.FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            android.support.v4.app.FragmentManager.BackStackEntry firstEntry = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1);
            String firstTag = firstEntry.getName();
            fragment = getActivity().getSupportFragmentManager()
                    .findFragmentByTag(firstTag);
        }
        FragmentTransaction trasection = supportFragmentManager.beginTransaction();
        trasection.add(mainContentLayout, fragment).commit();
    }



    /**
     * Runs 2000ms with ticks every 1000ms, unless onDestroy cancels it first; only onFinish does
     * work.
     */
    CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // onFinish closes the splash activity before it reads the register table and starts
            // the next screen.
            getActivity().finish();
            ContentResolver cr = getActivity().getContentResolver();
            // The register provider decides where the user goes next. An empty table leads to
            // SecondLayoutIntro.
            Cursor mCursor = cr.query(Constants.CONTENT_REGISTER, null, null, null, null);
            if (mCursor.getCount() > 0) {
                getActivity().finish();
                // Only the last row counts, so the newest registration status decides the route.
                mCursor.moveToLast();
                // matches is a whole-string regex match, so only exactly "1" opens MainActivity.
                // Values such as "0", "10" or "" lead to SecondLayoutIntro.
                if (mCursor.getString(mCursor.getColumnIndex(Constants.COLUMN_REGISTER_STATUS)).matches("1")) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    // Each navigation path swaps the default activity transition for the enter and
                    // exit animations.
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    startActivity(new Intent(getActivity(), SecondLayoutIntro.class));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            } else {
                getActivity().finish();
                startActivity(new Intent(getActivity(), SecondLayoutIntro.class));
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }
            // The cursor is closed after the navigation is started on every path.
            mCursor.close();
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
}
