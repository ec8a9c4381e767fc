/*
 * Mutable three-float vector whose public fields start at zero and are overwritten together by
 * set.
 */
package app.graphics.gl;

public class Vector3 {

	public float x = 0;
	public float y = 0;
	public float z = 0;
	
	public Vector3() {
		
	}
	
	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
}
