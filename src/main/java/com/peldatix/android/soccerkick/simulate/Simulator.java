/*
 * Runs one kick as a background thread that moves the shared Ball singleton until the ball reports
 * it is no longer in game. About every 41 ms, run() advances the ball on a bouncing vertical arc,
 * steps it along z toward the goal, drifts it sideways in x and adds spin. After each step it
 * checks the goal wall, whether the ball is behind the goal and whether it left the field; those
 * checks update GoalDisplay, GoalAnimation and Arrows and play sounds through SoundManager. The
 * static volatile simulate flag is true only while run() is working, and Pegel's started flag is
 * cleared for the same span.
 */
package com.peldatix.android.soccerkick.simulate;

import android.util.Log;

import com.peldatix.android.soccerkick.models.Arrows;
import com.peldatix.android.soccerkick.models.Ball;
import com.peldatix.android.soccerkick.models.GoalAnimation;
import com.peldatix.android.soccerkick.models.GoalDisplay;
import com.peldatix.android.soccerkick.models.GoalWall;
import com.peldatix.android.soccerkick.models.Pegel;
import com.peldatix.android.soccerkick.utils.SoundManager;

public class Simulator extends Thread  {

    private static final String TAG = Simulator.class.getSimpleName();

    private SoundManager soundManager;
    // Ball models
    private Ball ball;
    private GoalWall goal;
    private Pegel pegel;
    private GoalAnimation goalAnimation;
    private GoalDisplay goalDisplay;
    /**
     * Swipe start and end x; their distance sets the sideways drift per step and their order sets
     * its sign.
     */
    private float firstXPos;
    private float lastXPos;
    private float spin;
    /**
     * Replaced by 10 at the start of run(), so the constructor argument does not reach the motion.
     */
    private float speed;
    /**
     * 1 while the ball moves toward the goal (z falling); set to -1 by a board hit, which reverses
     * the z step and changes the out-of-field test.
     */
    private int direction = 1;
    /**
     * Latches after the first goal-wall outcome so a kick scores or resets the count only once;
     * nothing resets it, so each kick needs a new Simulator.
     */
    private boolean goalOrCollision = false;

    /**
     * Static and volatile so other threads see whether a kick is running; the constructor clears
     * it and run() sets it on entry and clears it on exit.
     */
    public static volatile boolean simulate = false;


    public Simulator(SoundManager soundManager, float firstXPos, float lastXPos, float spin, float speed) {
        this.ball = Ball.getInstance();
        this.goal = GoalWall.getInstance();
        this.pegel = Pegel.getInstance();
        this.goalAnimation = GoalAnimation.getInstance();
        this.goalDisplay = GoalDisplay.getInstance();
        this.soundManager = soundManager;
        simulate = false;
        this.firstXPos = firstXPos;
        this.lastXPos = lastXPos;
        this.spin = spin;
        this.speed = speed;
    }

    /**
     * Compares distances from the origin, so the ball counts as out only once its front edge is 1
     * unit past the goal plane; with goal z -10 and radius 0.3, ball z -10.5 gives 9.2 (still in)
     * while -11.5 gives 10.2 (out).
     */
    private void checkIfBallBehindGoal() {
        float zGoal = Math.abs(goal.getZ());
        float zBall = Math.abs(ball.getZ() + ball.getRadius())-1;
        if (zBall > zGoal)
            ball.ballOut();
    }

    /**
     * After a rebound the ball is out once it comes back above z -1; otherwise it is out when x
     * leaves -5..5 or z exceeds 5.
     */
    private void checkIfBallOutsideField() {
        if (direction == -1 ) {
            if (ball.getZ() > -1)
                ball.ballOut();
        } else {
            if (ball.getX() < -5 || ball.getX() > 5 || ball.getZ() > 5)
                ball.ballOut();
        }
    }

    public boolean isSimulate() { return simulate; }

    public void run() {
        simulate = true;
        boolean ballGoLeft = false;
        if (lastXPos < firstXPos)
            ballGoLeft = true;
        // Each step moves x by xDifferenz/1500, so a swipe of 300 drifts the ball 0.2 per step.
        float xDifferenz = Math.abs(firstXPos - lastXPos);

        pegel.setStarted(false);
        speed = 10f;
        float velocity = Math.abs(speed);

        long actTime = System.currentTimeMillis();
        long startTime = System.currentTimeMillis();
        long refreshTime = 41;
        // Shoot angle in degrees from Pegel, converted to radians; its sine scales the upward
        // launch speed, e.g. 30 degrees gives 0.5.
        float sinShootDegree = (float) Math.sin((pegel.getShootDegree()/180f)*Math.PI);


        Log.d(TAG, "spin: " +spin);
        // The logged spin is divided by 40 so each step adds only a small spin increment.
        spin = spin/40f;

        while (ball.isInGame()) {
            // The loop polls the clock without sleeping and does one step only after refreshTime
            // has passed.
            if (startTime + refreshTime < System.currentTimeMillis()) {
                startTime = System.currentTimeMillis();
                // Seconds since the launch or since the last bounce, because actTime restarts at
                // each bounce.
                float elapsed = ((System.currentTimeMillis() - actTime)) / 1000f;


                // Height of the arc, v·t·sin − g·t²/2; with v 10, sine 0.5 and t 1.2 it is 6 −
                // 7.06 = −1.06, which triggers a bounce.
                float YPos = (velocity * elapsed * sinShootDegree - 9.81f / 2 * elapsed * elapsed);

                // ball touches the ground: bounce with reduced velocity
                if (YPos <= 0) {
                    // Each bounce keeps 80% of the vertical speed (10, 8, 6.4 …), and restarting
                    // actTime makes elapsed about zero, so the new arc starts from the ground.
                    velocity = velocity * 0.8f;
                    actTime = System.currentTimeMillis();
                    elapsed = ((System.currentTimeMillis() - actTime)) / 100f;

                }

                float pointY = velocity * elapsed * sinShootDegree - 9.81f / 2 * elapsed * elapsed;


                // Neue Position bestimmen
                ball.addToYStartPos(pointY / 2f);

                // With speed 10 the ball moves 0.2 along z per step, toward negative z while
                // direction is 1.
                ball.setZ(ball.getZ() - 0.02f * Math.abs(speed) * direction);
                ball.addSpin(spin);
                if (ballGoLeft) {
                    ball.setX(ball.getX() - xDifferenz / 1500f);
                } else {
                    ball.setX(ball.getX() + xDifferenz / 1500f);
                }

                // The goal check runs first so a board hit sets direction to -1 before the field
                // check reads it.
                checkIfBallIsCollisionWithGoal();
                checkIfBallBehindGoal();
                checkIfBallOutsideField();
            }
        }

        // Once the ball is out it is reset and Pegel is re-enabled for the next kick.
        ball.reset();
        pegel.setStarted(true);
        simulate = false;
    }

    /**
     * Acts once per kick, when the ball's z plus its radius first drops below the goal's z, and
     * sorts the ball as beside the board, over it, in the left hole, in the right hole or against
     * the board.
     */
    private void checkIfBallIsCollisionWithGoal() {
        if (goalOrCollision == false &&
                ball.getZ() + ball.getRadius() < goal.getZ()) {
            if (ball.getX() + ball.getRadius() > goal.getLeftX()
                    && ball.getX()-  ball.getRadius() < goal.getRightX()) {
                // hit the front of the goal board
                if (ball.getY() + ball.getRadius() < goal.getTopY()) {
                    // hit on goal board - check if in hole or need to collide
                    float tmpExtra = 0.2f;
                    // The ball's bounding box must lie inside the hole's box, widened by tmpExtra
                    // on some sides; with hole x -1, hole radius 0.5 and ball radius 0.3 the x
                    // test passes for -1.4 < x < -0.8.
                    if (goal.getGoalLeftX() - goal.getGoalRadius() - tmpExtra < ball.getX()- ball.getRadius() && goal.getGoalLeftX() + goal.getGoalRadius() > ball.getX()+ ball.getRadius() &&
                            goal.getGoalLeftY() - goal.getGoalRadius() - tmpExtra < ball.getY()- ball.getRadius() && goal.getGoalLeftY() + goal.getGoalRadius() + tmpExtra > ball.getY()+ ball.getRadius()) {
                        // bei top left loch gekickt

                        if(Arrows.getInstance().isActive()){

                            // With arrows active, the left hole scores only when the arrow points
                            // left, and a goal re-randomizes the arrow.
                            if(Arrows.getInstance().isLeft()){
                                goalDisplay.addGoal();
                                goalOrCollision = true;
                                goalAnimation.setAnimation(true);
                                soundManager.playGoalSound();

                                Arrows.getInstance().random();
                                
                            } else {
                                // ball bleibt im Feld 
                                goalOrCollision = true;
                                // A ball in the wrong hole sets the goal count back to 0.
                                goalDisplay.setActGoalCount(0);
                                soundManager.playNoGoalSound();
                            }

                        } else {
                            // Without arrows, either hole scores.
                            goalDisplay.addGoal();
                            goalOrCollision = true;
                            goalAnimation.setAnimation(true);
                            soundManager.playGoalSound();
                        }
                    } else if (goal.getGoalRightX() - goal.getGoalRadius() < ball.getX() - ball.getRadius() && goal.getGoalRightX() + goal.getGoalRadius() + tmpExtra > ball.getX() + ball.getRadius() &&
                            goal.getGoalRightY() - goal.getGoalRadius() - tmpExtra < ball.getY()- ball.getRadius() && goal.getGoalRightY() + goal.getGoalRadius() + tmpExtra > ball.getY()+ ball.getRadius()) {
                        // bei top right loch gekickt

                        if(Arrows.getInstance().isActive()){
                            // Mirror of the left hole: here only an arrow pointing right scores.
                            if(Arrows.getInstance().isLeft()){
                                // ball bleibt im Feld
                                goalOrCollision = true;
                                goalDisplay.setActGoalCount(0);
                                soundManager.playNoGoalSound();
                            } else {
                                goalDisplay.addGoal();
                                goalOrCollision = true;
                                goalAnimation.setAnimation(true);
                                soundManager.playGoalSound();

                                Arrows.getInstance().random();
                            }

                        } else {
                            goalDisplay.addGoal();
                            goalOrCollision = true;
                            goalAnimation.setAnimation(true);
                            soundManager.playGoalSound();
                        }


                    } else {
                        // bei top board gekickt
                        goalOrCollision = true;
                        // A board hit sends the ball back toward the kicker, and
                        // checkIfBallOutsideField then ends the kick once z rises above -1.
                        direction = -1;
                        goalDisplay.setActGoalCount(0);
                        soundManager.playNoGoalSound();
                    }

                } else {
                    // over the goal board - no goal !!
                    goalOrCollision = true;
                    goalDisplay.setActGoalCount(0);
                    soundManager.playNoGoalSound();
                }

            } else {
                // beside the goal board - no goal !!
                goalOrCollision = true;
                goalDisplay.setActGoalCount(0);
                soundManager.playNoGoalSound();
            }
        }
    }

}
