package com.cynerex.steinsgate.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a picture (the screen capture) full screen as a sheet that bends in 3D. The sheet is a
 * grid skinned by a palette of bone matrices along x: the bones fold away from the centre and
 * roll a little, with a wave running through them. At the start the bend is 0, so the first
 * frame is the flat picture; it grows over RAMP_TIME and then keeps waving until the view is
 * removed.
 */
public class MatrixPaletteRenderer implements GLSurfaceView.Renderer {
	private static final int GRID_W = 40;
	private static final int GRID_H = 24;
	private static final int BONES = 4;
	private static final float EYE_DIST = 3.0f;
	private static final float RAMP_TIME = 1.2f;
	private static final float MAX_FOLD = 32.0f;
	private static final float MAX_ROLL = 8.0f;

	private Bitmap m_bitmap;
	private int m_textureID;
	private boolean m_bHasTexture;
	private long m_startTime;

	private float m_halfW = 800.0f / 480.0f;
	private float[] m_restPos;
	private int[] m_boneIndex;
	private float[] m_boneWeight;
	private float[][] m_palette;
	private float[] m_tmpMatrix = new float[16];
	private float[] m_tmpIn = new float[4];
	private float[] m_tmpOut = new float[4];

	private FloatBuffer m_vertexBuffer;
	private FloatBuffer m_texBuffer;
	private ShortBuffer m_indexBuffer;
	private int m_nIndexCount;

	/**
	 * context is not needed: the picture comes in as a bitmap.
	 */
	public MatrixPaletteRenderer(Context context, Bitmap bitmap) {
		m_bitmap = bitmap;
		m_palette = new float[BONES][16];
		buildMesh();
		m_startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glClearColor(0, 0, 0, 1);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// A new surface has a new context, so the texture is uploaded every time.
		m_bHasTexture = false;
		if (m_bitmap != null && !m_bitmap.isRecycled()) {
			int[] textures = new int[1];
			gl.glGenTextures(1, textures, 0);
			m_textureID = textures[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureID);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			// OpenGL ES 1.0 wants power-of-two sides; the grid's texture coordinates span the
			// whole texture, so the scaled copy maps back onto the full picture.
			Bitmap pot = Bitmap.createScaledBitmap(m_bitmap, powerOfTwo(m_bitmap.getWidth()), powerOfTwo(m_bitmap.getHeight()), true);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pot, 0);
			if (pot != m_bitmap)
				pot.recycle();
			m_bHasTexture = true;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (height == 0)
			height = 1;
		gl.glViewport(0, 0, width, height);
		// The sheet is 2 units high and as wide as the surface's aspect, and the frustum is set
		// so that, flat at EYE_DIST, it fills the viewport exactly.
		float aspect = (float) width / height;
		if (aspect != m_halfW) {
			m_halfW = aspect;
			buildMesh();
		}
		float near = 1.0f;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(-aspect * near / EYE_DIST, aspect * near / EYE_DIST, -near / EYE_DIST, near / EYE_DIST, near, 20.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		if (!m_bHasTexture)
			return;

		float t = (SystemClock.uptimeMillis() - m_startTime) / 1000.0f;
		updatePalette(t);
		skinVertices();

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, -EYE_DIST);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureID);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		m_vertexBuffer.position(0);
		m_texBuffer.position(0);
		m_indexBuffer.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_texBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, m_nIndexCount, GL10.GL_UNSIGNED_SHORT, m_indexBuffer);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private static int powerOfTwo(int n) {
		int p = 1;
		while (p < n)
			p <<= 1;
		return p;
	}

	/**
	 * Rest positions, texture coordinates, indices, and for each vertex the two bones it follows
	 * and the weight of the second.
	 */
	private void buildMesh() {
		int nVerts = (GRID_W + 1) * (GRID_H + 1);
		m_restPos = new float[nVerts * 3];
		m_boneIndex = new int[nVerts * 2];
		m_boneWeight = new float[nVerts];
		float[] tex = new float[nVerts * 2];
		float boneLen = 2 * m_halfW / BONES;

		for (int j = 0; j <= GRID_H; j++) {
			for (int i = 0; i <= GRID_W; i++) {
				int n = j * (GRID_W + 1) + i;
				float u = (float) i / GRID_W;
				float v = (float) j / GRID_H;
				float x = -m_halfW + u * 2 * m_halfW;
				m_restPos[n * 3] = x;
				m_restPos[n * 3 + 1] = 1 - v * 2;
				m_restPos[n * 3 + 2] = 0;
				// Bitmap row 0 is the top of the picture and the top of the sheet.
				tex[n * 2] = u;
				tex[n * 2 + 1] = v;

				// Between two bone centres the vertex blends linearly from one to the other.
				float s = (x + m_halfW) / boneLen - 0.5f;
				int b = (int) Math.floor(s);
				float f = s - b;
				if (b < 0) {
					b = 0;
					f = 0;
				}
				if (b >= BONES - 1) {
					b = BONES - 2;
					f = 1;
				}
				m_boneIndex[n * 2] = b;
				m_boneIndex[n * 2 + 1] = b + 1;
				m_boneWeight[n] = f;
			}
		}

		m_nIndexCount = GRID_W * GRID_H * 6;
		short[] index = new short[m_nIndexCount];
		int k = 0;
		for (int j = 0; j < GRID_H; j++) {
			for (int i = 0; i < GRID_W; i++) {
				short a = (short) (j * (GRID_W + 1) + i);
				short b = (short) (a + 1);
				short c = (short) (a + GRID_W + 1);
				short d = (short) (c + 1);
				index[k++] = a;
				index[k++] = c;
				index[k++] = b;
				index[k++] = b;
				index[k++] = c;
				index[k++] = d;
			}
		}

		m_vertexBuffer = ByteBuffer.allocateDirect(nVerts * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		m_vertexBuffer.put(m_restPos).position(0);
		m_texBuffer = ByteBuffer.allocateDirect(nVerts * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		m_texBuffer.put(tex).position(0);
		m_indexBuffer = ByteBuffer.allocateDirect(m_nIndexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		m_indexBuffer.put(index).position(0);
	}

	/**
	 * The palette: bones chained outward from the centre joint, each folded about the y axis at
	 * its inner joint and rolled about its own x axis. Each entry maps a rest position to its
	 * bent position.
	 */
	private void updatePalette(float t) {
		float ramp = Math.min(t / RAMP_TIME, 1.0f);
		// smoothstep, so the bend starts and reaches full strength without a jolt
		float amount = ramp * ramp * (3 - 2 * ramp);
		float boneLen = 2 * m_halfW / BONES;
		int centre = BONES / 2;
		float centreX = -m_halfW + centre * boneLen;

		float[] chain = new float[16];
		// right half: bone k spans joint k .. k+1 and turns at joint k
		Matrix.setIdentityM(chain, 0);
		Matrix.translateM(chain, 0, centreX, 0, 0);
		for (int k = centre; k < BONES; k++) {
			float wave = (float) Math.sin(t * 2.4f + k * 0.9f);
			Matrix.rotateM(chain, 0, amount * MAX_FOLD * (0.7f + 0.3f * wave), 0, 1, 0);
			Matrix.rotateM(chain, 0, amount * MAX_ROLL * wave, 1, 0, 0);
			float jointX = -m_halfW + k * boneLen;
			Matrix.translateM(m_palette[k], 0, chain, 0, -jointX, 0, 0);
			Matrix.translateM(chain, 0, boneLen, 0, 0);
		}
		// left half: bone k spans joint k .. k+1 and turns at joint k+1
		Matrix.setIdentityM(chain, 0);
		Matrix.translateM(chain, 0, centreX, 0, 0);
		for (int k = centre - 1; k >= 0; k--) {
			float wave = (float) Math.sin(t * 2.4f + k * 0.9f);
			Matrix.rotateM(chain, 0, -amount * MAX_FOLD * (0.7f + 0.3f * wave), 0, 1, 0);
			Matrix.rotateM(chain, 0, amount * MAX_ROLL * wave, 1, 0, 0);
			float jointX = -m_halfW + (k + 1) * boneLen;
			Matrix.translateM(m_palette[k], 0, chain, 0, -jointX, 0, 0);
			Matrix.translateM(chain, 0, -boneLen, 0, 0);
		}
	}

	private void skinVertices() {
		int nVerts = m_boneWeight.length;
		m_vertexBuffer.position(0);
		for (int n = 0; n < nVerts; n++) {
			m_tmpIn[0] = m_restPos[n * 3];
			m_tmpIn[1] = m_restPos[n * 3 + 1];
			m_tmpIn[2] = m_restPos[n * 3 + 2];
			m_tmpIn[3] = 1;
			float w = m_boneWeight[n];
			// blended matrix = (1 - w) * bone a + w * bone b
			float[] a = m_palette[m_boneIndex[n * 2]];
			float[] b = m_palette[m_boneIndex[n * 2 + 1]];
			for (int e = 0; e < 16; e++)
				m_tmpMatrix[e] = a[e] + (b[e] - a[e]) * w;
			Matrix.multiplyMV(m_tmpOut, 0, m_tmpMatrix, 0, m_tmpIn, 0);
			m_vertexBuffer.put(m_tmpOut[0]);
			m_vertexBuffer.put(m_tmpOut[1]);
			m_vertexBuffer.put(m_tmpOut[2]);
		}
		m_vertexBuffer.position(0);
	}
}
