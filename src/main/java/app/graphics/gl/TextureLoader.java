package app.graphics.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.zr.snowingsnowflakes.GLWallpaperService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The TextureLoader class allows {@link android.graphics.Bitmap}s to be converted into OpenGL ES textures.
 * It also stores textures loaded from resources for frequent reuse.
 */
public class TextureLoader {

    /**
     * GL calls made directly here need the caller to be on the thread that owns the GL context.
     * Only deletion is queued on glEngine.
     */
    private GLWallpaperService.GLEngine glEngine = null;
    private Context context = null;

    // Stores textures loaded from resources for reuse.
    private Map<Integer, Integer> resourceTextures = new HashMap<>();
    // Stores bitmaps loaded by loadTexture() so they can be removed.
    private Map<Integer, Bitmap> bitmaps = new HashMap<>();

    /**
     * Creates a new TextureLoader object.
     *
     * @param glEngine OpenGL rendering engine on whose GL thread textures are deleted.
     * @param context Context used to open raw resources that are decoded into textures.
     */
    public TextureLoader (GLWallpaperService.GLEngine glEngine, Context context) {
        super();
        this.glEngine = glEngine;
        this.context = context;
    }

    /**
     * Uploads the provided Bitmap into the given OpenGL ES texture
     * so it can be rendered at a later time.
     * @param bitmap The bitmap to load into an OpenGL ES Texture.
     * @param bitmapID The texture name to bind the bitmap to.
     */
    private int bindBitmap(Bitmap bitmap, int bitmapID) {
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, bitmapID);
        GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);
        // Plain linear minification makes level 0 alone a complete texture. The GL default expects
        // mipmaps, which are never generated here.
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
        return bitmapID;
    }

    /**
     * Loads a {@link android.graphics.Bitmap} into OpenGL for use as a texture.
     * @param bitmap The bitmap to load as a texture.
     * @return The ID that the OpenGL API uses to refer to this texture.
     */
    public synchronized int loadTexture(final Bitmap bitmap) {
        final int[] bitmapInts = new int[1];

        GLES10.glGenTextures(1, bitmapInts, 0);
        bindBitmap(bitmap, bitmapInts[0]);
        synchronized (bitmaps) {
            // The bitmap stays in the map without being recycled, unlike resource textures, which
            // recycle theirs after upload.
            bitmaps.put(bitmapInts[0], bitmap);
            return bitmapInts[0];
        }
    }

    /**
     * Deletes a Texture with a specified openGLESID.
     * @param textureID The ID of the texture to be deleted.
     */
    public synchronized void deleteTexture(final int textureID) {
        try {
            if (bitmaps.containsKey(textureID))
                bitmaps.remove(textureID);
            else {
                for (Map.Entry<Integer, Integer> entry : resourceTextures.entrySet()) {
                    if (entry.getValue() == textureID)
                        resourceTextures.remove(entry.getKey());
                }
            }
        } catch (Exception e) {}

        // Map entries go at once, but the GL deletion is queued to run on the GL thread.
        glEngine.queueEvent(new Runnable() {
            @Override
            public void run() {
                GLES10.glDeleteTextures(1, new int[]{textureID}, 0);
            }
        });
    }

    /**
     * @param resourceID Android resource id to be loaded into a Texture
     * @return the openGLESID of the Texture
     */
    public synchronized int loadResourceTexture(int resourceID) {
        // Cached by resource id, so repeat calls return the same texture name without decoding
        // again.
        if(resourceTextures.containsKey(resourceID)) {
            return resourceTextures.get(resourceID);
        } else {

            InputStream is = context.getResources().openRawResource(resourceID);
            try {

                Bitmap bitmap = BitmapFactory.decodeStream(is);
                int[] bitmapInts = new int[1];
                GLES10.glGenTextures(1, bitmapInts, 0);
                bindBitmap(bitmap, bitmapInts[0]);

                synchronized (resourceTextures) {
                    resourceTextures.put(resourceID, bitmapInts[0]);
                }
                // texImage2D has copied the pixels into GL, so the Bitmap's memory can be freed.
                bitmap.recycle();

            } catch(Exception ignored) {
            } finally {
                try {
                    // Closed in finally so the stream is released even when decoding or upload
                    // fails.
                    is.close();
                } catch(Exception ignore) {}
            }
            return resourceTextures.get(resourceID);
        }
    }

}
