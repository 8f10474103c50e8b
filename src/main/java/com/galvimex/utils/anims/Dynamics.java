/*
 * Simulates a damped spring pulling a one-dimensional position toward a target, advanced by
 * explicit Euler steps in update. Callers set position, velocity and target with a timestamp, then
 * call update with later timestamps and poll isAtRest to know when to stop; every setter also
 * resets the step clock.
 */
package com.galvimex.utils.anims;

public class Dynamics {

	private static final float TOLERANCE = 0.01f;

	private float springiness;
	private float damping;

	private float position;
	private float targetPosition;
	private float velocity;

	private long lastTime;

	public Dynamics(float springiness, float dampingRatio) {
		this.springiness = springiness;
		// Damping is the ratio times 2·√springiness; e.g. springiness 200 and ratio 0.7 give about
		// 0.7 × 2 × 14.14 ≈ 19.8.
		damping = dampingRatio * 2f * (float) Math.sqrt(springiness);
	}

	public void setPosition(float newPos, long time) {
		position = newPos;
		lastTime = time;
	}

	public void setVelocity(float newVel, long time) {
		velocity = newVel;
		lastTime = time;
	}

	public void setTargetPosition(float newPos, long time) {
		targetPosition = newPos;
		lastTime = time;
	}

	public void update(long time) {
		// The step is capped at 50 ms so a late frame cannot take one huge jump; a 120 ms gap is
		// stepped as 0.05 s.
		float deltaTime = Math.min(time - lastTime, 50) / 1000f;

		float diff = (position - targetPosition);
		float acc = -springiness * diff - damping * velocity;
		velocity += acc * deltaTime;
		position += velocity * deltaTime;
		lastTime = time;
	}

	public boolean isAtRest() {
		boolean velocityEnough = Math.abs(velocity) < TOLERANCE;
		// One-sided: any position at or above targetPosition − TOLERANCE passes, so a position
		// past the target counts as reached.
		boolean targetReached = TOLERANCE > (targetPosition - position);
		return velocityEnough && targetReached;
	}

	public float getPosition() {
		return position;
	}

	public float getTargetPos() {
		return targetPosition;
	}

	public float getVelocity() {
		return velocity;
	}
}
