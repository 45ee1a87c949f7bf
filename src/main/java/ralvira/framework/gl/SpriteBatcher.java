/*
 * Collects textured, tinted and optionally rotated or mirrored quads into one float array and
 * draws them with one indexed triangle call per texture run. Callers go through drawSprite or
 * drawSpriteF, which reach drawSpriteZZ; it flushes the pending quads whenever the texture changes
 * and binds the new one through firstBatch. Each quad adds four vertices of eight floats (x, y,
 * premultiplied r, g, b, alpha, u, v) and six indices from a table built once in the constructor.
 * finalBatch must be called once all sprites of a frame are queued, or the last run is never
 * drawn.
 */
package ralvira.framework.gl;

import android.util.FloatMath;

import ralvira.framework.impl.GLGraphics;
import ralvira.framework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CColor;
import lib.eltemex.CRect;

public class SpriteBatcher {
	/**
	 * Interleaved vertex data for the pending run; bufferIndex is the next free float and
	 * numSprites the number of quads written since the last firstBatch.
	 */
	final float[] verticesBuffer;
	int bufferIndex;
	final Vertices vertices;
	int numSprites;

    /**
     * Texture of the run being collected; null means no run is open, so the next draw opens one.
     */
    Texture batch_tex = null;

	public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
        // 4 vertices per sprite
        // 8x4=32 bytes per vertex
		this.verticesBuffer = new float[maxSprites * 4 * 8];
		this.vertices = new Vertices(glGraphics, maxSprites * 4, maxSprites * 6, true, true);
		this.bufferIndex = 0;
		this.numSprites = 0;
		
		// Every quad uses vertices j..j+3 as triangles (j, j+1, j+2) and (j+2, j+3, j); for the
		// second sprite i = 6 and j = 4, giving 4, 5, 6, 6, 7, 4.
		short[] indices = new short[maxSprites * 6];
		int len = indices.length;
		short j = 0;
		for (int i = 0; i < len; i += 6, j += 4) {
			indices[i + 0] = (short) (j + 0);
			indices[i + 1] = (short) (j + 1);
			indices[i + 2] = (short) (j + 2);
			indices[i + 3] = (short) (j + 2);
			indices[i + 4] = (short) (j + 3);
			indices[i + 5] = (short) (j + 0);
		}
		// The index table never changes, because both draw methods write each quad's four vertices
		// in slots fitting this pattern.
		vertices.setIndices(indices, 0, indices.length);
        batch_tex = null;
    }

    /**
     * Binds the texture and rewinds both counters, so new quads overwrite the array from the start
     * instead of appending to the run already drawn.
     */
    public void firstBatch(Texture texture){
        texture.bind();
        numSprites = 0;
        bufferIndex = 0;
    }

    /**
     * Uploads only the first bufferIndex floats and draws six indices per queued quad; an empty
     * run draws nothing. Counters are not reset here; firstBatch does that.
     */
    public  void lastBatch(){
        if(numSprites==0)
            return;
        this.vertices.setVertices(this.verticesBuffer, 0, this.bufferIndex);
        this.vertices.bind();
        this.vertices.draw(GL10.GL_TRIANGLES, 0, this.numSprites * 6);
        this.vertices.unbind();
    }

    /**
     * Flushes the open run and clears batch_tex, so the next draw reopens a run and rebinds the
     * texture even when it is the same one.
     */
    public  void finalBatch(){
        if(batch_tex!=null) {
            lastBatch();
            batch_tex=null;
        }
    }
	/**
	 * Mirrored quad: the corners are the same as in drawSpriteZN, but the left corners get u2 and
	 * the right corners u1, so the image is reversed along u. The corners are written in the order
	 * 2, 1, 4, 3.
	 */
	public void drawSpriteZF(TextureRegion region, CRect rec, CColor col, float angle){
		// rec.x and rec.y act as the quad's centre, because the corners are built as half-size
		// offsets and then shifted by them.
		float halfWidth = rec.w / 2;
		float halfHeight =  rec.h / 2;

        // Each corner offset (dx, dy) is rotated as (dx*cos - dy*sin, dx*sin + dy*cos). With a
        // zero angle, cos is 1 and sin is 0, so corner 1 stays at (-halfWidth, -halfHeight).
        float rad = Vector2.TO_RADIANS * angle;
        float cos = FloatMath.cos(rad);
        float sin = FloatMath.sin(rad);

        float x1 = -halfWidth * cos - -halfHeight * sin;
        float y1 = -halfWidth * sin + -halfHeight * cos;
        float x2 = halfWidth * cos - -halfHeight * sin;
        float y2 = halfWidth * sin + -halfHeight * cos;
        float x3 = halfWidth * cos - halfHeight * sin;
        float y3 = halfWidth * sin + halfHeight * cos;
        float x4 = -halfWidth * cos - halfHeight * sin;
        float y4 = -halfWidth * sin + halfHeight * cos;

        x1 += rec.x;
        y1 += rec.y;
        x2 += rec.x;
        y2 += rec.y;
        x3 += rec.x;
        y3 += rec.y;
        x4 += rec.x;
        y4 += rec.y;

        // first vertex
        verticesBuffer[bufferIndex++] = x2;
        verticesBuffer[bufferIndex++] = y2;
        // The colour is multiplied by alpha before storing; for example (1, 0.5, 0, 0.5) is stored
        // as 0.5, 0.25, 0, 0.5.
        verticesBuffer[bufferIndex++] = col.r * col.a;//color
        verticesBuffer[bufferIndex++] = col.g * col.a;
        verticesBuffer[bufferIndex++] = col.b * col.a;
        verticesBuffer[bufferIndex++] = col.a;
        verticesBuffer[bufferIndex++] = region.u1;
        verticesBuffer[bufferIndex++] = region.v2;

        // second vertex
        verticesBuffer[bufferIndex++] = x1;
        verticesBuffer[bufferIndex++] = y1;
        verticesBuffer[bufferIndex++] = col.r * col.a;//color
        verticesBuffer[bufferIndex++] = col.g * col.a;
        verticesBuffer[bufferIndex++] = col.b * col.a;
        verticesBuffer[bufferIndex++] = col.a;
        verticesBuffer[bufferIndex++] = region.u2;
        verticesBuffer[bufferIndex++] = region.v2;

        // third vertex
        verticesBuffer[bufferIndex++] = x4;
        verticesBuffer[bufferIndex++] = y4;
        verticesBuffer[bufferIndex++] = col.r * col.a;//color
        verticesBuffer[bufferIndex++] = col.g * col.a;
        verticesBuffer[bufferIndex++] = col.b * col.a;
        verticesBuffer[bufferIndex++] = col.a;
        verticesBuffer[bufferIndex++] = region.u2;
        verticesBuffer[bufferIndex++] = region.v1;

        // fourth vertex
        verticesBuffer[bufferIndex++] = x3;
        verticesBuffer[bufferIndex++] = y3;
        verticesBuffer[bufferIndex++] = col.r * col.a;//color
        verticesBuffer[bufferIndex++] = col.g * col.a;
        verticesBuffer[bufferIndex++] = col.b * col.a;
        verticesBuffer[bufferIndex++] = col.a;
        verticesBuffer[bufferIndex++] = region.u1;
        verticesBuffer[bufferIndex++] = region.v1;

        // lastBatch draws numSprites * 6 indices, so this count must rise once per quad written.
        numSprites++;
    }

    /**
     * Unmirrored quad: corners go in order 1 to 4 with u values u1, u2, u2, u1 and v values v2,
     * v2, v1, v1.
     */
    public void drawSpriteZN(TextureRegion region, CRect rec, CColor col, float angle){
		float halfWidth = rec.w / 2;
		float halfHeight =  rec.h / 2;

        float rad = Vector2.TO_RADIANS * angle;
        float cos = FloatMath.cos(rad);
        float sin = FloatMath.sin(rad);

        float x1 = -halfWidth * cos - -halfHeight * sin;
        float y1 = -halfWidth * sin + -halfHeight * cos;
        float x2 = halfWidth * cos - -halfHeight * sin;
        float y2 = halfWidth * sin + -halfHeight * cos;
        float x3 = halfWidth * cos - halfHeight * sin;
        float y3 = halfWidth * sin + halfHeight * cos;
        float x4 = -halfWidth * cos - halfHeight * sin;
        float y4 = -halfWidth * sin + halfHeight * cos;

        x1 += rec.x;
        y1 += rec.y;
        x2 += rec.x;
        y2 += rec.y;
        x3 += rec.x;
        y3 += rec.y;
        x4 += rec.x;
        y4 += rec.y;

        // first vertex
        verticesBuffer[bufferIndex++] = x1;
        verticesBuffer[bufferIndex++] = y1;
        verticesBuffer[bufferIndex++] = col.r * col.a;//color
        verticesBuffer[bufferIndex++] = col.g * col.a;
        verticesBuffer[bufferIndex++] = col.b * col.a;
        verticesBuffer[bufferIndex++] = col.a;
        verticesBuffer[bufferIndex++] = region.u1;
        verticesBuffer[bufferIndex++] = region.v2;

        // second vertex
        verticesBuffer[bufferIndex++] = x2;
        verticesBuffer[bufferIndex++] = y2;
        verticesBuffer[bufferIndex++] = col.r * col.a;//color
        verticesBuffer[bufferIndex++] = col.g * col.a;
        verticesBuffer[bufferIndex++] = col.b * col.a;
        verticesBuffer[bufferIndex++] = col.a;
        verticesBuffer[bufferIndex++] = region.u2;
        verticesBuffer[bufferIndex++] = region.v2;

        // third vertex
        verticesBuffer[bufferIndex++] = x3;
        verticesBuffer[bufferIndex++] = y3;
        verticesBuffer[bufferIndex++] = col.r * col.a;//color
        verticesBuffer[bufferIndex++] = col.g * col.a;
        verticesBuffer[bufferIndex++] = col.b * col.a;
        verticesBuffer[bufferIndex++] = col.a;
        verticesBuffer[bufferIndex++] = region.u2;
        verticesBuffer[bufferIndex++] = region.v1;

        // fourth vertex
        verticesBuffer[bufferIndex++] = x4;
        verticesBuffer[bufferIndex++] = y4;
        verticesBuffer[bufferIndex++] = col.r * col.a;//color
        verticesBuffer[bufferIndex++] = col.g * col.a;
        verticesBuffer[bufferIndex++] = col.b * col.a;
        verticesBuffer[bufferIndex++] = col.a;
        verticesBuffer[bufferIndex++] = region.u1;
        verticesBuffer[bufferIndex++] = region.v1;

        numSprites++;
    }


	/**
	 * Textures are compared by reference. Without an open run, one is started. A different texture
	 * first flushes the old run's quads, then starts a new run on the new texture.
	 */
	public void drawSpriteZZ(TextureRegion region, CRect rec, CColor col, float angle, boolean flip){
        if (batch_tex==null || batch_tex!=region.texture){
            if(batch_tex!=null)
                lastBatch();
            batch_tex=region.texture;
            firstBatch(region.texture);
        }
		if(flip)
            drawSpriteZF(region, rec, col, angle);
        else
            drawSpriteZN(region, rec, col, angle);
	}
	
	public void drawSprite(TextureRegion region, CRect rec, CColor col, float angle) {
		drawSpriteZZ(region, rec, col, angle, false);
	}

	public void drawSprite(TextureRegion region, CRect rec, CColor col) {
        drawSpriteZZ(region, rec, col, 0.0f, false);
	}	
	
	public void drawSprite(TextureRegion region, CRect rec) {
		// Builds a new CColor(1.0f) on every call.
		drawSpriteZZ(region, rec, new CColor(1.0f), 0.0f, false);
	}

    /**
     * Same as drawSprite, but the image is mirrored through drawSpriteZF.
     */
    public void drawSpriteF(TextureRegion region, CRect rec, CColor col, float angle) {
        drawSpriteZZ(region, rec, col, angle, true);
    }	
	
}
