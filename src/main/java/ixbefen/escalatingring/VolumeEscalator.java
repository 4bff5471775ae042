/*
 * Animates the progress line of a VolumeGraphView to follow an escalation. escalate can first run
 * a short back-and-forth pulse, then sweeps progress from 0 to 1 over the stored escalation
 * duration. stop cancels whichever animator is current and hides the line. setGraph must be called
 * before escalate or stop, because both use the graph directly.
 */
package ixbefen.escalatingring;

import ixbefen.escalatingring.VolumeGraph.VolumeGraphView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VolumeEscalator {
    private final MainActivity activity;
    private ValueAnimator animator;
    private VolumeGraphView graph;

    public VolumeEscalator(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private void startPulse() {
        graph.setProgressEnabled(true);
        // Swings just left of the start: 58 ms per run and 75 repeats in reverse mode give 76
        // runs, about 4.4 seconds, before onAnimationEnd starts the escalation.
        animator = ValueAnimator.ofFloat(0f, -0.01f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                graph.setProgress(value);
            }
        });
        animator.setDuration(58);
        animator.setRepeatCount(75);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startEscalation();
            }
        });
        animator.start();
    }

    private void startEscalation() {
        graph.setProgressEnabled(true);
        // Replaces the pulse animator in the field, so stop always cancels the one that is running
        // now.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                graph.setProgress(value);
            }
        });
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The duration is in milliseconds and defaults to 10000 when nothing is stored, so
        // progress reaches 1 after that many milliseconds.
        int duration = defaultSharedPreferences.getInt("ringtoneEscalateDuration", 10000);
        animator.setDuration(duration);
        animator.start();
    }

    public void setGraph(VolumeGraphView graph) {
        this.graph = graph;
    }

    public void escalate(boolean showPulse) {
        if (showPulse) {
            startPulse();
        } else {
            startEscalation();
        }
    }

    public void stop() {
        if (animator != null) {
            // Cancelling calls onAnimationEnd, which would start the escalation after the pulse.
            animator.removeAllListeners();
            animator.cancel();
        }
        // Hides the progress line whether or not an animation was running.
        graph.setProgressEnabled(false);
    }
}
