/*
 * Loads view animations from the app's anim resources with the context given at construction; each
 * call returns a new Animation from AnimationUtils. alphaAnimations_gone and A_Animation load the
 * same resource, while alphaAnimations_show loads a separate one.
 */
package com.zallenex.dx.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zallenex.dx.R;

public class Animations {
	private Context context = null;

	/**
	 * Every loader below reads this context, so it must be non-null before any of them is called.
	 */
	public Animations(Context context) {
		this.context = context;
	}

	public Animation alphaAnimations_gone() {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha);
		return ani;
	}

	public Animation alphaAnimations_show() {
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_s);
		return ani;
	}

	// alpha animates
	public Animation A_Animation() {
		Animation ai = AnimationUtils.loadAnimation(context, R.anim.alpha);
		return ai;
	}

	// scale animates
	public Animation s_Animation() {
		Animation a = AnimationUtils.loadAnimation(context, R.anim.scale);
		return a;
	}

	// rotate animates
	public Animation r_Animation() {
		Animation a = AnimationUtils.loadAnimation(context, R.anim.rotate);
		return a;
	}

	// translate animates
	public Animation t_Animation() {
		Animation a = AnimationUtils.loadAnimation(context, R.anim.translate);
		return a;
	}
}
