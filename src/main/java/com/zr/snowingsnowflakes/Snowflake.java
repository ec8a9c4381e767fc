/*
 * One falling flake: SnowRenderer resets, moves, fades and draws it. Times are in milliseconds.
 */
package com.zr.snowingsnowflakes;

import app.graphics.gl.Vector3;

public class Snowflake
{
	public Vector3 position = new Vector3();
	public Vector3 direction = new Vector3();
	public float rotation;
	public float rotationSpeed;
	public float alpha;
	public float scale;
	public float fallSpeed;
	public float growthRate;
	public int age;
	public int lifetime;
	public int fadeStart;
	public int texture;
	public boolean touched;
}
