/*
 * Renders an animated snow wallpaper with OpenGL ES 1.x. Each frame draws a screen-covering
 * background quad, shifted by the scroll offset, and then a set of textured snowflake quads
 * blended additively on top. Flake motion comes from the elapsed time, cut into 20 ms steps.
 * Surface callbacks set things up in order: onSurfaceCreated sets GL state and loads the flake
 * textures, then onSurfaceChanged records the screen size, derives the snow settings, builds the
 * flakes and loads the background. drawLock guards the flake array and background mesh, which
 * reload, onDrawFrame and onTouch all share.
 */
package com.zr.snowingsnowflakes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.graphics.gl.Mesh;
import app.graphics.gl.TextureLoader;

public class SnowRenderer implements GLWallpaperService.Renderer {
	
	private int screenWidth;
	private int screenHeight;
	
	private float scale;
	
	private Mesh backgroundMesh;
	private Mesh flakeMesh;
	private Snowflake flakes[];
	private Handler handler;
	/**
	 * Fair lock held by drawing, reload and touch handling, so the flakes and background are not
	 * rebuilt or changed in the middle of a frame.
	 */
	private ReentrantLock drawLock;
	private Random random;
	private TextureLoader textureLoader;
	private Context context;
	/**
	 * Uptime in milliseconds, cut to int. It advances only by the whole steps that onDrawFrame
	 * uses, so any leftover time carries into the next frame.
	 */
	private int lastFrameTime;
	private int backgroundResId;
	/**
	 * Background translation in pixels, in the range -maxScroll to 0; scrolledX also applies
	 * offsetX to the flakes.
	 */
	private float offsetX, offsetY;
	/**
	 * How far the scaled background reaches past the screen on each axis, set by loadBackground.
	 */
	private float maxScrollX, maxScrollY;
	private int flakeTextures[];
	private float maxZoomScale;
	private SharedPreferences prefs;
	private boolean backgroundModeDefault;
	private String customImagePath;
	private boolean zoomOnTouch;
	private SnowSettings settings;
	
	private final int flakeResIds[] = new int[] { 
			R.raw.sf2, 
			R.raw.sf3,
			R.raw.sf4,
			R.raw.sf5,
			R.raw.sf6,
			R.raw.sf7,
			R.raw.sf8,
			R.raw.sf9,
			R.raw.sf10,
			R.raw.sf11,
			R.raw.sf12,
			R.raw.sf13,
			R.raw.sf14,
			R.raw.sf15,
			R.raw.sf16,
			R.raw.sf17,
			R.raw.sf18,
			R.raw.sf19,
			R.raw.sf20,
		};

	private final int backgroundResIds[] = new int[] {
		R.raw.winter,
		R.raw.winter1,
		R.raw.winter2,
    };
	 
	public SnowRenderer(Handler handler, Context context, TextureLoader textureLoader, float scale){
		this.handler = handler;
		this.drawLock = new ReentrantLock(true);
		this.random = new Random(SystemClock.elapsedRealtime());
		this.textureLoader = textureLoader;
		this.settings = new SnowSettings();
		this.context = context;
		this.scale = scale;
		this.offsetX = this.offsetY = 0;
		// prefs must be set before the readPreferences call below, which reads from it.
		this.prefs = this.context.getSharedPreferences(context.getString(R.string.sharedPrefsName), Context.MODE_PRIVATE);
		this.customImagePath = "";
		
		readPreferences();
	}
	
	/**
	 * Needs backgroundMesh to exist already, so it can only run after onSurfaceChanged has loaded
	 * a background at least once.
	 */
	public void reload(){
		this.drawLock.lock();
		this.readPreferences();
		this.applySnowSettings();
		this.initFlakes();
		this.textureLoader.deleteTexture(this.backgroundMesh.getTextureId());
		this.loadBackground();
		this.drawLock.unlock();
	}
	
	public void setScrollOffset(float x, float y){
		// Maps a scroll fraction to a pixel shift: x = 0.5 with maxScrollX = 1480 gives offsetX =
		// -740, which moves the background left by half of its overhang.
		this.offsetX = -x * maxScrollX;
		this.offsetY = -y * maxScrollY;
	}
	
	private Bitmap decodeScaledBitmap(String file, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Fills opts with a sample size from the file's bounds, so the full decode below produces
		// a smaller bitmap.
		computeSampleSize(file, opts, maxSize);	
		return BitmapFactory.decodeFile(file, opts);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// Example: dt = 47 becomes 40, and lastFrameTime moves 40 ms, so the other 7 ms count
		// toward the next frame. Any dt of 20 or less is used as it is.
		int dt = (int) SystemClock.uptimeMillis() - this.lastFrameTime;
		
		// Advance in whole 20 ms steps
		if(dt > 20){
			dt = dt / 20;
			dt *= 20;
		}
		
		this.lastFrameTime += dt;
		
		this.drawLock.lock();
		this.drawBackground(gl);
		
		if(this.flakes == null)
			return; // Flakes not created yet
		
		this.updateFlakes(dt);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -1);
		
		gl.glEnable(GL10.GL_BLEND);
		// Additive blending weighted by source alpha, so flakes brighten the background and faded
		// flakes fade into it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.flakeMesh.getTexCoords());
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.flakeMesh.getVertices());
		
		gl.glPushMatrix();
		for (Snowflake sf : this.flakes) {
			gl.glPushMatrix();
			int x = this.scrolledX(sf);
				
			gl.glTranslatef(x, sf.position.y, sf.position.z);
			gl.glRotatef(sf.rotation, 0, 0, 1);
			// Tints each flake light blue; the alpha carries the fade that updateFlakes computes.
			gl.glColor4f(0.7f, 0.7f, 1.0f, sf.alpha);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, sf.texture);
			gl.glScalef(sf.scale, sf.scale, 1);
			// The x comes from scrolledX, so flakes shift with the wallpaper scroll and wrap
			// around the screen edges.
			gl.glDrawElements(GL10.GL_TRIANGLES, flakeMesh.getIndices().capacity(), GL10.GL_UNSIGNED_SHORT, flakeMesh.getIndices());
			gl.glPopMatrix();
		}
		
		gl.glPopMatrix();
		
		this.drawLock.unlock();
	}
	
	/**
	 * Wraps the scrolled x into 0..screenWidth. With width 1080, x = 1200 becomes 120 and x = -100
	 * becomes 1080 + (-100) = 980.
	 */
	private int scrolledX(Snowflake sf) {
		int x = (int) (sf.position.x + this.offsetX);
		
		if(x > this.screenWidth)
			x = x % this.screenWidth;
		
		if(x < 0)
			x = this.screenWidth + (x % this.screenWidth);
		return x;
	}
	
	private void updateFlakes(int dt) {
		for (Snowflake sf : this.flakes) {
			sf.age += dt;

			// A flake is respawned at the top when its lifetime runs out or it falls below the
			// bottom edge at y = 0.
			if (sf.age > sf.lifetime
					|| sf.position.y < 0.0f) {
				this.resetFlake(sf);
			} else {
				if (sf.age > sf.fadeStart)
					sf.alpha = 0.65f * ((float) (sf.lifetime - sf.age) / (sf.lifetime - sf.fadeStart));

				// A touched flake stops falling and spinning and grows until it reaches
				// maxZoomScale.
				if (sf.touched) {
					sf.rotation = 0;

					if (sf.scale < this.maxZoomScale)
						sf.scale += (sf.growthRate * dt);
				} else {
					sf.position.y -= sf.fallSpeed * dt;
					sf.rotation += sf.rotationSpeed * dt;
				}
			}
		}
	}

	private void computeSampleSize(String pathName, BitmapFactory.Options options,
			int targetSize) {
		// Decode image size
		options.inJustDecodeBounds = true;
		// Only the bounds are decoded here, which fills outWidth and outHeight without allocating
		// pixels.
		BitmapFactory.decodeFile(pathName, options);
		int sampleSize = 1;
	
		options.inJustDecodeBounds = false;
		
		if (options.outWidth > targetSize || options.outHeight > targetSize) {
	
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) options.outHeight
					/ (float) targetSize);
			// Example: a 4000x3000 image with target 1080 gives heightRatio round(2.78) = 3 and
			// widthRatio round(3.70) = 4, so 3 is picked, keeping the shorter side near or above
			// the target.
			final int widthRatio = Math.round((float) options.outWidth
					/ (float) targetSize);
	
			// Choose the smallest ratio as inSampleSize value
			sampleSize = heightRatio < widthRatio ? heightRatio
					: widthRatio;
		}
		
		options.inSampleSize = sampleSize;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.offsetX = this.offsetY = 0;
		
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		this.screenWidth = width;
		this.screenHeight = height;
		// Orthographic projection in pixel units with the origin at the bottom left, which is why
		// touch y is flipped in onTouch.
		gl.glOrthof(0, this.screenWidth, 0, this.screenHeight, 0, 100f);
		
		// The settings depend on the new screen size, so they must be derived before initFlakes
		// spawns flakes from them.
		this.applySnowSettings();
		this.initFlakes();
		this.loadBackground();
		 
		this.lastFrameTime = (int) SystemClock.uptimeMillis();
		// The largest scale that a touched flake grows to.
		this.maxZoomScale = 1.0f * this.scale;
	}

	/**
	 * Smallest power of two at or above num, for example 1000 gives 1024. Any num of 1 or less
	 * gives 1.
	 */
	private int nextPowerOfTwo(int num) {
		int power = 1;

		while (power < num)
			power = power << 1;

		return power;
	}

	private void loadBackground() {
		Bitmap loadedTexture = null;
		
		int maxTextureSize;
		
		// The larger screen side limits both the decode size and the texture size.
		maxTextureSize = this.screenWidth > this.screenHeight ?
				this.screenWidth : this.screenHeight;
		
		if(this.backgroundMesh != null)
			this.textureLoader.deleteTexture(this.backgroundMesh.getTextureId());
		
		boolean loadingFailed = false;
		
		// A custom image is tried first. A null bitmap or an exception marks it as failed, and the
		// stock resource is decoded instead.
		if(!this.backgroundModeDefault){
			try {
				loadedTexture = decodeScaledBitmap(this.customImagePath, maxTextureSize);	
				if(loadedTexture == null)
					loadingFailed = true;
			} catch (Exception e) {
				loadingFailed = true;
			}
		}
		
		// Fall back to the stock background
		if(this.backgroundModeDefault || loadingFailed){
			InputStream in = this.context
					.getResources().openRawResource(this.backgroundResId);
			try {
				loadedTexture = BitmapFactory.decodeStream(in);
			} catch (Exception e) {

			} finally {
				try {
					in.close();
				} catch (Exception e) {

				}
			}
		}
		
		int newBitmapWidth = this.nextPowerOfTwo(loadedTexture.getWidth());
		int newBitmapHeight = this.nextPowerOfTwo(loadedTexture.getHeight());

		// Halves both sides together until each fits the limit, which keeps the power-of-two ratio
		// the same.
		while (newBitmapWidth > maxTextureSize
				|| newBitmapHeight > maxTextureSize) {
			newBitmapWidth = newBitmapWidth >> 1;
			newBitmapHeight = newBitmapHeight >> 1;
		}

		Point newTextureSize = new Point(newBitmapWidth, newBitmapHeight);
		// The bitmap below is stretched to these power-of-two sizes. The cover sizing further down
		// still uses the bitmap's own width and height.
		this.fitPointToBounds(newTextureSize);
		Bitmap scaledTexture = Bitmap.createScaledBitmap(loadedTexture,
				newTextureSize.x, newTextureSize.y, true);

		int newTexture = this.textureLoader.loadTexture(scaledTexture);
		
		float resizedWidth, resizedHeight;
		float resizeScale;
 
		// Cover fit: if the screen is narrower than the image in aspect, the height is matched,
		// otherwise the width. A 1080x1920 screen and a 1600x1200 image give scale 1.6, a
		// 2560x1920 quad, maxScrollX = 1480 and maxScrollY = 0.
		if((float) this.screenWidth/this.screenHeight < (float) loadedTexture.getWidth()/loadedTexture.getHeight())
			resizeScale = (float) this.screenHeight / loadedTexture.getHeight();
		else resizeScale = (float) this.screenWidth / loadedTexture.getWidth();
		
		resizedWidth = resizeScale * loadedTexture.getWidth();
		resizedHeight = resizeScale * loadedTexture.getHeight();
		
		this.maxScrollX = resizedWidth - this.screenWidth;
		this.maxScrollY = resizedHeight - this.screenHeight;

		float x = 0f, y = 0f;
		float texW, texH;

		texW = resizedWidth;
		texH = resizedHeight;

		// Quad corners in pixels, in this order: bottom-left, top-left, top-right, bottom-right.
		float verts[] = new float[] { x, y, 0, x, y + texH, 0, x + texW,
				y + texH, 0, x + texW, y, 0, };

		// Two triangles, 0-1-3 and 1-2-3, cover the quad.
		short indices[] = new short[] { 0, 1, 3, 1, 2, 3, };

		// The v coordinate runs from 0 at the bottom edge to -1 at the top edge.
		float uvz[] = new float[] { 0, 0, 0, -1f, 1f, -1f, 1f, 0f };

		this.backgroundMesh = new Mesh(verts, indices, null, uvz, newTexture);
	}

	/**
	 * Halves both sides until the shorter-side axis fits the screen, then doubles once unless the
	 * result is already within 5% of that screen side. With screenHeight 1920, 1024x512 stays at
	 * the same size in the loop; 1920 - 512 > 96, so it becomes 2048x1024.
	 */
	private void fitPointToBounds(Point newTextureSize) {
		// Scale texture, so that both axis are inside bounds
		if (newTextureSize.x > newTextureSize.y) {
			while (newTextureSize.y > this.screenHeight) {
				newTextureSize.y = newTextureSize.y >> 1;
				newTextureSize.x = newTextureSize.x >> 1;
			}

			// Restore size of 1 dimension at last
			if (this.screenHeight - newTextureSize.y <= (int) (this.screenHeight * 0.05f))
				return;
			newTextureSize.y = newTextureSize.y << 1;
			newTextureSize.x = newTextureSize.x << 1;

		} else {
			while (newTextureSize.x > this.screenWidth) {
				newTextureSize.y = newTextureSize.y >> 1;
				newTextureSize.x = newTextureSize.x >> 1;
			}

			if (this.screenWidth - newTextureSize.x <= (int) (this.screenWidth * 0.05f))
				return;
			newTextureSize.y = newTextureSize.y << 1;
			newTextureSize.x = newTextureSize.x << 1;

		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.offsetX = this.offsetY = 0;
		
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glClearColor(0.3f, 0.3f, 255, 1);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// This later clear colour replaces the one set above, so the screen clears to black.
		gl.glClearColor(0, 0, 0, 1);
		
		// Material
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
		float mat_amb[] = new float[] { 0.2f, 0.2f, 0.2f, 1f };
		float mat_diff[] = new float[] { 0f, 0f, 0f, 1f };
		float mat_spec[] = new float[] { 1, 1, 1, 1};
		
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, mat_amb, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, mat_diff, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, mat_spec, 0);
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 128);
		
		gl.glEnable(GL10.GL_LIGHT0);
		float light0pos[] = new float[]{ -5, 0, 20, 1 };
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light0pos, 0);
		float light0mat_amb[] = new float[] { 0.2f, 0.2f, 0.2f, 1f };
		float light0mat_diff[] = new float[] { 0.7f, 0.7f, 0.7f, 1f };
		float light0mat_spec[] = new float[] { 1, 1, 1, 1};
		
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, light0mat_amb, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light0mat_diff, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, light0mat_spec, 0);
		
		gl.glLightf(GL10.GL_LIGHT0, GL10.GL_SPOT_EXPONENT, 90);
		gl.glLightf(GL10.GL_LIGHT0, GL10.GL_SPOT_CUTOFF, 90);
		
		 gl.glDisable(GL10.GL_TEXTURE_2D);
		
		gl.glFrontFace(GL10.GL_CCW);
		
		this.applySnowSettings();
		// Flake textures must be loaded before any resetFlake call, because resetFlake picks from
		// flakeTextures.
		this.loadFlakeTextures();
		// Tells the owner's handler, with message code 1, that the surface and textures are ready.
		this.handler.sendEmptyMessage(1);
	}
	
	private void applySnowSettings(){
		this.settings.xMin = 0;
		this.settings.xMax = this.screenWidth;
		this.settings.spawnY = this.screenHeight;
		this.settings.rotationSpeedMin = 0.0f;
		this.settings.rotationSpeedMax = 0.5f;
		this.settings.speedMin = prefs.getFloat("SpeedFrom", 0.6f) * scale;
		this.settings.speedMax = prefs.getFloat("SpeedTo", 1.0f) * scale;
		
		// Time needed to fall the screen height at the average speed: height 1920 with speeds 0.6
		// and 1.0 gives 2400 ms, and lifetimeMin is then 1200. resetFlake calls nextInt on the
		// gap, so lifetimeMax has to be at least 2.
		this.settings.lifetimeMax = (int) (this.screenHeight / ((this.settings.speedMin+this.settings.speedMax)/2.0)); // Time to fall the screen height at average speed
		this.settings.lifetimeMin = (int)(settings.lifetimeMax * 0.5f);
	
		this.settings.flakeCount = prefs.getInt("SnowAmount", 70);
		this.settings.sizeMin = prefs.getFloat("SizeFrom", 4.0f);
		this.settings.sizeMax = prefs.getFloat("SizeTo", 15.0f);
	}

	private void initFlakes() {
		// Each flake quad is 256 * scale pixels across before the flake's own scale is applied.
		float halfSize = this.scale * 128.0f;

		float verts[] = new float[] { 
				-halfSize, -halfSize, 0, 
				halfSize, -halfSize, 0,
				halfSize, halfSize, 0, 
				-halfSize, halfSize, 0, };

		short indices[] = new short[] { 
				0, 1, 2, 
				0, 2, 3, };

		float uvz[] = new float[] { 
				0, 1f, 
				1f, 1f, 
				1f, 0, 
				0, 0, };

		this.flakeMesh = new Mesh(verts, indices, null, uvz, 0);

		this.flakes = new Snowflake[this.settings.flakeCount];
		
		for (int i = 0; i < this.flakes.length; i++) {
			this.flakes[i] = new Snowflake();
			this.resetFlake(this.flakes[i]);
			// Spreads the first flakes over the full height so the screen begins filled instead of
			// with one row at the top.
			this.flakes[i].position.y = this.random.nextFloat() * screenHeight;
		}
	}

	private void resetFlake(Snowflake flake) {
		float x = this.random.nextFloat()
				* (this.settings.xMax - this.settings.xMin)
				+ this.settings.xMin;
		// z is a depth in the range -sizeMax to -sizeMin, and the flake's scale is 1/|z|. With the
		// defaults 4 to 15, that gives scales from 0.25 down to about 0.067.
		float z = -(this.random.nextFloat()
				* (this.settings.sizeMax - this.settings.sizeMin) + this.settings.sizeMin);
		flake.position.set(x, this.settings.spawnY, z);
		
		flake.scale = -(1 / z);
		flake.fallSpeed = this.random.nextFloat()
				* (this.settings.speedMax - this.settings.speedMin)
				+ this.settings.speedMin;
		// Speed is multiplied by 2/|z| and lifetime (below) by |z|/2, so far flakes fall slower
		// for longer and their speed times lifetime stays about the same at every depth. For z =
		// -10, speed is multiplied by 0.2 and lifetime by 5.
		flake.fallSpeed *= flake.scale * 2.0f;
		
		flake.direction.set(0, 0, -1.0f);
		flake.rotation = 0;
		flake.rotationSpeed = this.random.nextFloat() * (settings.rotationSpeedMax - this.settings.rotationSpeedMin) + this.settings.rotationSpeedMin;
		flake.lifetime = this.random.nextInt(settings.lifetimeMax-settings.lifetimeMin) + settings.lifetimeMin;
		flake.lifetime *= (1 / (flake.scale * 2.0f));
		flake.age = 0;
		flake.texture = this.flakeTextures[this.random
				.nextInt(this.flakeTextures.length)];
		flake.alpha = 0.65f;
		// Fading covers the last 15% of lifetime; updateFlakes lowers the alpha linearly from 0.65
		// to 0 over that span.
		flake.fadeStart = (int) (flake.lifetime * 0.85f);
		flake.touched = false;
	}
	
	private void loadFlakeTextures(){
		this.flakeTextures = new int[this.flakeResIds.length];
		
		for(int i = 0; i < this.flakeTextures.length; i++){
			this.flakeTextures[i] = this.textureLoader.loadResourceTexture(flakeResIds[i]);
		}
	}

	/**
	 * Depth writes are switched off so the background cannot hide the flakes. Shading, depth test
	 * and depth mask are restored afterwards.
	 */
	private void drawBackground(GL10 gl) {
		gl.glDisable(GL10.GL_BLEND);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDepthMask(false);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();

		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		gl.glTranslatef(this.offsetX, this.offsetY, 0);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.backgroundMesh.getTexCoords());
		gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundMesh.getTextureId());
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.backgroundMesh.getVertices());
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT,
				backgroundMesh.getIndices());

		gl.glPopMatrix();

		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthMask(true);
	}

	private void readPreferences() {
		this.backgroundModeDefault = this.prefs.getBoolean(context.getString(R.string.prefBackgroundModeDefault), true);
		this.customImagePath = this.prefs.getString(this.context.getString(R.string.prefSelectedCustomImage), "");
		// The stored index must be 0 to 2, the bounds of backgroundResIds, or this lookup throws.
		this.backgroundResId = this.backgroundResIds[this.prefs.getInt("SelectedStockBackground", 0)];
		this.zoomOnTouch = this.prefs.getBoolean("ZoomOnTouch", true);
	}

	public void onTouch(float x, float y) {
		float halfSize = this.scale * 128.0f;

		if(this.zoomOnTouch == false)
			return;
		
		// Touch y counts from the top, but the projection counts from the bottom, so the value is
		// flipped.
		y = this.screenHeight - y;

		this.drawLock.lock();
		for (Snowflake sf : this.flakes) {
			float halfSizeScaled = sf.scale * halfSize;

			// The hit box is the drawn quad: centred on the flake's scrolled x and its y, reaching
			// half its scaled size each way.
			if (Math.abs(x - this.scrolledX(sf)) < halfSizeScaled
					&& Math.abs(y - sf.position.y) < halfSizeScaled) {
				// Flakes that are already touched are passed over, and the break means one touch
				// claims at most one new flake.
				if (sf.touched == false) {
					sf.touched = true;
					sf.age = 0;
					sf.lifetime = 2500;
					sf.alpha = 0.65f;
					// Growth is set so scale reaches maxZoomScale after the fixed 2500 ms lifetime;
					// updateFlakes stops growing at that cap.
					sf.growthRate = (this.maxZoomScale - sf.scale) / 2500.0f;
					break;
				}
			}
		}
		this.drawLock.unlock();
	}

}
