/*
 * Plays a flip between two views in sequence: the outgoing view animates first, and only when that
 * animation ends is it hidden, the incoming view shown and its animation started.
 */
package com.welsarex.miu.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.welsarex.miu.R;

public abstract class AnimatorUtil {
	public static void flipViews(Context context, final View outView, final View inView) {
		final Animator outAnimator = AnimatorInflater.loadAnimator(context, R.animator.flip_out);
		final Animator inAnimator = AnimatorInflater.loadAnimator(context, R.animator.flip_in);
		outAnimator.setTarget(outView);
		inAnimator.setTarget(inView);
		// The in-animation starts from this listener, so the two halves of the flip never overlap.
		outAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(@NonNull Animator animation) {
				outView.setVisibility(View.GONE);
				inView.setVisibility(View.VISIBLE);
				inAnimator.start();
			}
		});
		outAnimator.start();
	}
}
