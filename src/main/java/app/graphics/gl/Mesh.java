/*
 * Copies a mesh's vertex, index, normal and texture coordinate arrays into direct buffers in
 * native byte order, each rewound to position 0 so GL reads from the start. The constructor runs
 * the superclass set-up first and then fills every buffer once. The getters hand out the same
 * buffer objects each time, so a caller that moves a buffer's position changes it for every later
 * reader.
 */
package app.graphics.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The Mesh class holds the vertex, normal, texture coordinate and index buffers of a mesh
 * in native byte order for OpenGL.
 */

public class Mesh extends MatrixHolder {
    private FloatBuffer texCoordBuffer;
    private FloatBuffer normalBuffer;
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    /**
     * Stays 0 when no texture coordinates are given, because it is only stored alongside them.
     */
    private int textureId;

    public Mesh(float[] vertexCoordinates, short[] indices, float[] normals,
                float[] textureCoordinates, int textureId) {
        super();
        initBuffers(vertexCoordinates, indices, normals, textureCoordinates, textureId);
    }

    private void initBuffers(float[] vertexCoordinates, short[] indices, float[] normals,
                             float[] textureCoordinates, int textureId) {

        // Texture coordinates and normals are optional: passing null leaves their buffer null.
        if(textureCoordinates != null) {
            this.textureId = textureId;
            // Four bytes per float, so 8 texture coordinates need 32 bytes.
            ByteBuffer ctb = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
            ctb.order(ByteOrder.nativeOrder());
            texCoordBuffer = ctb.asFloatBuffer();
            texCoordBuffer.put(textureCoordinates);
            texCoordBuffer.position(0);
        }

        if(normals != null) {
            ByteBuffer cnb = ByteBuffer.allocateDirect(normals.length * 4);
            cnb.order(ByteOrder.nativeOrder());
            normalBuffer = cnb.asFloatBuffer();
            normalBuffer.put(normals);
            normalBuffer.position(0);
        }

        // Vertices and indices are required; a null array throws here.
        ByteBuffer cvb = ByteBuffer.allocateDirect(vertexCoordinates.length * 4);
        cvb.order(ByteOrder.nativeOrder());
        vertexBuffer = cvb.asFloatBuffer();
        vertexBuffer.put(vertexCoordinates);
        vertexBuffer.position(0);

        // Two bytes per short: 6 indices take 12 bytes.
        ByteBuffer ib = ByteBuffer.allocateDirect(indices.length * 2);
        ib.order(ByteOrder.nativeOrder());
        indexBuffer = ib.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);

    }

    public ShortBuffer getIndices() {
        return indexBuffer;
    }

    public FloatBuffer getTexCoords() {
        return texCoordBuffer;
    }

    public int getTextureId() {
        return textureId;
    }

    public FloatBuffer getVertices() {
        return vertexBuffer;
    }
}
