/*
 * Plays a numbered image sequence as a looping animation inside an image view. initWithMovieName
 * picks the frame count and seconds per frame from the movie name. startEffect then schedules this
 * object's update callback at that interval. Each update loads the image named movieName_N and
 * advances N, wrapping to 0 after maxFrameCnt frames, and stopEffect ends playback.
 */
package com.cynerex.steinsgate.otherclass;

import java.util.Timer;

import org.kd.actions.UpdateCallback;
import org.kd.layers.KDImageView;
import org.kd.nodes.KDImage;
import org.kd.types.CGRect;

public class MovieEffectLayer extends KDImageView implements UpdateCallback {
    float timer_interval;
    int currentFrame;
    int maxFrameCnt;
    String movieName;
    Timer effectTimer;

    public void initWithMovieName(String _movieName, CGRect _frame) {
        setValue("debugInfo", "MovieEffectLayer");
        movieName = _movieName;
        setFrame(_frame);

        timer_interval = 0.08f;
        currentFrame = 0;

        // For example "imv050" gives 7 frames at 0.1 s, so imv050_0 to imv050_6 repeat every 0.7
        // s. An unlisted name keeps 0.08 s and leaves maxFrameCnt as it was; on a new layer that
        // is 0, so every tick shows frame _0.
        if (movieName.equals("title")) {
            maxFrameCnt = 101;
        } else if (movieName.equals("imv003")) {
            timer_interval = 0.2f;
            maxFrameCnt = 11;
        } else if (movieName.equals("imv004")) {
            timer_interval = 0.2f;
            maxFrameCnt = 41;
        } else if (movieName.equals("imv038")) {
            timer_interval = 0.2f;
            maxFrameCnt = 21;
        } else if (movieName.equals("imv043")) {
            timer_interval = 0.2f;
            maxFrameCnt = 41;
        } else if (movieName.equals("imv050")) {
            timer_interval = 0.1f;
            maxFrameCnt = 7;
        } else if (movieName.equals("imv047")) {
            timer_interval = 0.03f;
            maxFrameCnt = 31;
        }
    }

    public void startEffect() {
        stopEffect();
        schedule(this, timer_interval);
    }

    public void stopEffect() {
        unschedule(this);
    }

    public void refreshEffectLayer(Object sender) {
        if (currentFrame >= maxFrameCnt)
            currentFrame = 0;

        String imageName = String.format("%s_%d", movieName, currentFrame);

        setImage(KDImage.createImageWithFile(imageName));

        currentFrame = currentFrame + 1;
    }

    @Override
    public void update(float d) {
        refreshEffectLayer(this);
    }
}
