/*
 * Builds a flat rectangular mesh of rows by cols vertices in the z = 0 plane and packs it into
 * native-order direct NIO buffers. The constructor runs the builders and then fillBuffers, which
 * also makes a second set for the back face: texture u mirrored, triangle winding reversed and
 * normals negated. applyCurl later rebuilds only the vertex buffer and both normal buffers from
 * PageCurlCalculator output, while the index and texture buffers stay as first built. Throughout,
 * vertex n sits at row n / cols, column n % cols.
 */
package com.brivitra.bedside.utilities.geometry;

import com.brivitra.bedside.utilities.animations.PageCurlCalculator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Grid {
	/**
	 * Uncurled grid vertices in row-major order; applyCurl reads this field but never reassigns
	 * it.
	 */
	public Vertex[] vertexArray;

	public FloatBuffer vertexBuffer;
	public FloatBuffer textureBuffer1;
	public FloatBuffer textureBuffer2;
	public ShortBuffer indexBuffer1;
	public ShortBuffer indexBuffer2;
	/**
	 * Length of both index buffers: (rows-1)*(cols-1)*6, two triangles per cell.
	 */
	public int numIndices;
	public FloatBuffer normalBuffer1;
	public FloatBuffer normalBuffer2;

	private PageCurlCalculator curlCalculator = new PageCurlCalculator();

	/** The grid constructor.
	 * @param rows The number of vertex rows (so rows-1 rows of cells)
	 * @param cols The number of vertex columns (so cols-1 columns of cells) */
	public Grid (int rows, int cols, float x, float y, float width, float height) {

		// Build vertices and cast them to a flat array
		vertexArray = buildVertices(rows, cols, x, y, width, height);
		float[] normalArray = buildNormals(rows, cols);
		float[] flatVertexArray = flattenVertices(vertexArray);
		
		// Build the indices
		short[] indexArray = buildIndices(rows, cols);
		float[] textureArray = buildTextureCoords(rows, cols, width, height); 
		numIndices = indexArray.length;
		
		fillBuffers(flatVertexArray, indexArray, normalArray, textureArray);
	}

	/**
	 * Packs x, y and z of each vertex in turn, so vertex n occupies floats 3n to 3n+2.
	 */
	private float[] flattenVertices(Vertex[] vertexArray) {
		float[] flatArray = new float[vertexArray.length * 3];
		int i = 0;
		for(Vertex v : vertexArray) {
			flatArray[i++] = (float)v.x;
			flatArray[i++] = (float)v.y;
			flatArray[i++] = (float)v.z;
		}
		return flatArray;
	}

	private short[] buildIndices(int rows, int cols) {
		// From here on, rows and cols count cells rather than vertices, while each vertex row
		// still has cols + 1 entries.
		rows -= 1;
		cols -= 1;
		// Indices are stored as shorts, so the grid must have at most 32767 vertices.
		short[] indexArray = new short[rows * cols * 6];
		int indexCounter = 0;
		// i walks the top-left vertex of each cell, and the last start, rows*(cols+1) - 2, is the
		// final cell's. With 3 by 3 vertices, i runs 0 to 4 and skips 2, giving 4 cells and 24
		// indices.
		for (int i = 0; i < (cols + 1) * rows - 1; ++i) {
			if (i % (cols + 1) == cols)
				continue;

			// Top-left, below, below-right: since rows descend in y, this winds counterclockwise
			// seen from +z, matching the (0,0,1) normals.
			indexArray[indexCounter++] = (short)i; // 1st triangle
			indexArray[indexCounter++] = (short)(i + cols + 1);
			indexArray[indexCounter++] = (short)(i + cols + 2);

			indexArray[indexCounter++] = (short)i; // 2nd triangle
			indexArray[indexCounter++] = (short)(i + cols + 2);
			indexArray[indexCounter++] = (short)(i + 1);
		}
		return indexArray;
	}
	
	private float[] buildNormals(int rows, int cols) {
		float[] normalArray = new float[rows*cols*3];
		for (int i = 0; i < normalArray.length-2; i+=3) {
			normalArray[i] = 0f;
			normalArray[i+1] = 0f;
			normalArray[i+2] = 1f;
		}
		return normalArray;
	}
	
	private float[] buildTextureCoords(int rows, int cols, float width, float height) {
		float[] textures = new float[2*rows*cols];
		
		// rows and cols must be at least 2, otherwise these divide by zero. Dividing back by width
		// gives u = j/(cols-1) and v = i/(rows-1); with 5 columns, column 2 maps to u = 0.5.
		float fraction = width / (cols-1);
		float heightFraction = height / (rows-1);

		int textureIndex = 0;
		for ( int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				textureIndex = (i*cols + j) * 2;
				textures[   textureIndex   ] = (float)(j*fraction) / width; 
				textures[ textureIndex + 1 ] = (float) (i*heightFraction) / height;
			}			
		}

		return textures;
	}

	private Vertex[] buildVertices(int rows, int cols, float x, float y, float width, float height) {

		// Row i sits i steps below y and column j sits j steps right of x, so (x, y) is the
		// top-left corner; width 2 with cols 5 puts column 3 at x + 1.5.
		float fraction = width / (cols-1);
		float heightFraction = height / (rows-1);

		Vertex[] vertex = new Vertex[rows * cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				vertex[i * cols + j] = new Vertex((float)(j*fraction) + x, y - (float) (i*heightFraction), 0f);
			}
		}

		return vertex;
	}

	/** Fill the vertex, texture, index and normal buffers */
	private void fillBuffers (float[] vertices, short[] indices, float[] normals, float[] textures) {
		// A float has 4 bytes, so we need 4 times the length for the buffer
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		ByteBuffer tByteBuff = ByteBuffer.allocateDirect(textures.length * 4);
		tByteBuff.order(ByteOrder.nativeOrder());
		textureBuffer1 = tByteBuff.asFloatBuffer();
		textureBuffer1.put(textures);
		textureBuffer1.position(0);
		
		// Back-face texture coordinates: u becomes 1 - u and v is kept, so 0.25 becomes 0.75.
		float[] texturesReverse = new float[textures.length];
		for (int i = 0; i <  textures.length - 1; i+=2) {
			texturesReverse[i] = 1f - textures[i];
			texturesReverse[i+1] = textures[i+1];
		}
		ByteBuffer tByteBuff2 = ByteBuffer.allocateDirect(texturesReverse.length * 4);
		tByteBuff2.order(ByteOrder.nativeOrder());
		textureBuffer2 = tByteBuff2.asFloatBuffer();
		textureBuffer2.put(texturesReverse);
		textureBuffer2.position(0);

		// A short has 2 bytes, so we need 2 times the length for the buffer
		ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		indexByteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer1 = indexByteBuffer.asShortBuffer();
		indexBuffer1.put(indices);
		indexBuffer1.position(0);
		
		short[] reverseIndices = new short[indices.length];
		// Swapping the 2nd and 3rd index of each triangle flips it to clockwise seen from +z,
		// matching the negated normals in normalBuffer2.
		for (int n = 0; n < indices.length; n += 3) {
			reverseIndices[n] = indices[n]; 
			reverseIndices[n+1] = indices[n+2]; 
			reverseIndices[n+2] = indices[n+1]; 
		}
		ByteBuffer reverseIndexBuffer = ByteBuffer.allocateDirect(reverseIndices.length * 2);
		reverseIndexBuffer.order(ByteOrder.nativeOrder());
		indexBuffer2 = reverseIndexBuffer.asShortBuffer();
		indexBuffer2.put(reverseIndices);
		indexBuffer2.position(0);
		
		ByteBuffer nByteBuff = ByteBuffer.allocateDirect(normals.length * 4);
		nByteBuff.order(ByteOrder.nativeOrder());
		normalBuffer1 = nByteBuff.asFloatBuffer();
		normalBuffer1.put(normals);
		normalBuffer1.position(0);
		
		float[] reverseNormals = new float[normals.length];
		for (int n = 0; n < normals.length; n++) {
			reverseNormals[n] = normals[n]*-1f; 
		}
		ByteBuffer reverseNBuff = ByteBuffer.allocateDirect(reverseNormals.length * 4);
		reverseNBuff.order(ByteOrder.nativeOrder());
		normalBuffer2 = reverseNBuff.asFloatBuffer();
		normalBuffer2.put(reverseNormals);
		normalBuffer2.position(0);
	}

    /**
     * Each call swaps in new direct buffers, so callers must re-read vertexBuffer and both normal
     * buffers afterwards. curlVertices must return at least vertexArray.length vertices, in the
     * same order.
     */
    public void applyCurl(float percentage) {
        Vertex[] curledVertices = curlCalculator.curlVertices(vertexArray, percentage);

        float[] dataBuffer = new float[3*vertexArray.length];
        for (int i = 0; i < vertexArray.length; ++i) {
            dataBuffer[i*3] = curledVertices[i].x;
            dataBuffer[(i*3)+1] = curledVertices[i].y;
            dataBuffer[(i*3)+2] = curledVertices[i].z;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(3 * vertexArray.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(dataBuffer);
        vertexBuffer.position(0);

        // Normals are computed from the curled positions rather than the flat grid; the back-face
        // set is again their negation.
        float[] normalArray = curlCalculator.calculateNormals(curledVertices);

        float[] reverseNormals = new float[normalArray.length];
        for (int n = 0; n < normalArray.length; n++) {
            reverseNormals[n] = normalArray[n]*-1f;
        }

        ByteBuffer nByteBuff = ByteBuffer.allocateDirect(normalArray.length * 4);
        nByteBuff.order(ByteOrder.nativeOrder());
        normalBuffer1 = nByteBuff.asFloatBuffer();
        normalBuffer1.put(normalArray);
        normalBuffer1.position(0);

        ByteBuffer reverseNBuff = ByteBuffer.allocateDirect(reverseNormals.length * 4);
        reverseNBuff.order(ByteOrder.nativeOrder());
        normalBuffer2 = reverseNBuff.asFloatBuffer();
        normalBuffer2.put(reverseNormals);
        normalBuffer2.position(0);
    }
}
