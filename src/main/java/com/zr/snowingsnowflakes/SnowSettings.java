/*
 * Ranges from which SnowRenderer draws each new flake, filled from the screen size and the
 * saved settings.
 */
package com.zr.snowingsnowflakes;

public class SnowSettings
{
	public float xMin;
	public float xMax;
	public float spawnY;
	public float rotationSpeedMin;
	public float rotationSpeedMax;
	public float speedMin;
	public float speedMax;
	public float sizeMin;
	public float sizeMax;
	public int lifetimeMin;
	public int lifetimeMax;
	public int flakeCount;
}
