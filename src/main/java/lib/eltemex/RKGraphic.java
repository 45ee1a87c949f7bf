/*
 * Draws textured and coloured quads for OpenGL ES 1.0, alongside the sprite batching. drawSprite
 * and drawSpriteF pass the region, scaled to its size, to the static batcher set by batchSet.
 * drawTex, drawFont and drawRect each build four vertices of eight floats: position, premultiplied
 * RGBA and texture coordinates. They then call drawPushTexture, which copies them into one shared
 * direct buffer and draws two indexed triangles. Init must run before any of these direct calls
 * because it creates bbuffer and indices. Each call overwrites the shared buffer.
 */
package lib.eltemex;

import android.util.FloatMath;

import ralvira.framework.gl.SpriteBatcher;
import ralvira.framework.gl.TextureRegion;
import ralvira.framework.math.Vector2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RKGraphic {
	static SpriteBatcher sp;
	static ShortBuffer indices = null;
	static ByteBuffer bbuffer = null;
	
	public static void Init(){
		// The indices split the quad into triangles 0-1-2 and 2-3-0, which share the 0-2 diagonal.
		// The builders list the corners in order around the quad to match.
		short[] indi = {0,1,2,2,3,0};//GL_QUADS は使えない
		//color単位＝float型
		//1頂点 = x,y,R,G,B,A,u,v の8要素×4バイト、4頂点分
		bbuffer = ByteBuffer.allocateDirect(32*4);
		bbuffer.order(ByteOrder.nativeOrder());
		
		//頂点配置情報（1つ2バイト×6＝12(short)）
		ByteBuffer buffer = ByteBuffer.allocateDirect(6*2);
		buffer.order(ByteOrder.nativeOrder());
		indices = buffer.asShortBuffer();
		((Buffer) indices).clear();
		indices.put(indi,0,6);
		((Buffer) indices).flip();
	}
	public static void batchSet(SpriteBatcher set_batch){ sp = set_batch; }
	public static void drawSprite(TextureRegion reg, CPoint pos, CPoint sc, CColor col, float angle){ //表示（反転の有無を指定なし：Ｚ）
		// The drawn size is the region size times the scale; for example, reg.w 64 with sc.x 0.5
		// gives width 32. The drawSprite overloads pass false as the last argument and the
		// drawSpriteF overloads pass true.
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w*sc.x,reg.h*sc.y), col, angle,false); }
	public static void drawSprite(TextureRegion reg, CPoint pos, CPoint sc, CColor col){ //表示（反転の有無を指定なし：Ｚ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w*sc.x,reg.h*sc.y), col, 0,false); }
	public static void drawSprite(TextureRegion reg, CPoint pos, CPoint sc, float angle){ //表示（反転の有無を指定なし：Ｚ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w*sc.x,reg.h*sc.y), new CColor(1,1,1,1), angle,false); }
	public static void drawSprite(TextureRegion reg, CPoint pos, CPoint sc){ //表示（反転の有無を指定なし：Ｚ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w*sc.x,reg.h*sc.y), new CColor(1), 0,false); }
	public static void drawSprite(TextureRegion reg, CPoint pos){ //表示（反転の有無を指定なし：Ｚ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w,reg.h), new CColor(1), 0,false); }
	public static void drawSprite(TextureRegion reg, CPoint pos, float alpha){ //表示（反転の有無を指定なし：Ｚ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w,reg.h), new CColor(alpha), 0,false); }
	public static void drawSprite(TextureRegion reg, CPoint pos, CColor col){ //表示（反転の有無を指定なし：Ｚ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w,reg.h), col, 0,false); }
	public static void drawSpriteF(TextureRegion reg, CPoint pos, CPoint sc, CColor col, float angle){ //表示（反転の有無を指定あり：Ｆ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w*sc.x,reg.h*sc.y), col, angle,true); }
	public static void drawSpriteF(TextureRegion reg, CPoint pos, CPoint sc, CColor col){ //表示（反転の有無を指定あり：Ｆ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w*sc.x,reg.h*sc.y), col, 0,true); }
	public static void drawSpriteF(TextureRegion reg, CPoint pos, CPoint sc, float angle){ //表示（反転の有無を指定あり：Ｆ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w*sc.x,reg.h*sc.y), new CColor(1), angle,true); }
	public static void drawSpriteF(TextureRegion reg, CPoint pos, CPoint sc){ //表示（反転の有無を指定あり：Ｆ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w*sc.x,reg.h*sc.y), new CColor(1), 0,true); }
	public static void drawSpriteF(TextureRegion reg, CPoint pos){ //表示（反転の有無を指定あり：Ｆ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w,reg.h), new CColor(1), 0,true); }
	public static void drawSpriteF(TextureRegion reg, CPoint pos, float alpha){ //表示（反転の有無を指定あり：Ｆ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w,reg.h), new CColor(alpha), 0,true); }
	public static void drawSpriteF(TextureRegion reg, CPoint pos, CColor col){ //表示（反転の有無を指定あり：Ｆ）
		sp.drawSpriteZZ(reg, new CRect(pos.x,pos.y,reg.w,reg.h), col, 0,true); }
	
	/**
	 * vert must hold 32 floats laid out as four vertices of x, y, R, G, B, A, u, v. vert_size also
	 * serves as the stride in bytes, 8 floats times 4. The positions 0, 2 and 6 count in ints, so
	 * colour starts at byte 8 and texture coordinates at byte 24.
	 */
	public static void drawPushTexture(GL10 gl, float[] vert){
		int vert_size = 32;
		int[] tmpBuffer = new int[vert_size];
		IntBuffer vertices = bbuffer.asIntBuffer();
		((Buffer) vertices).clear();

		//int,float型の不一致の為、ビットパターンをそのまま int に移して転写する。
		//「Float.floatToRawIntBits()」は、変換ではなくそのままビットを付け替えるだけなので
		//高速に動く。
		//（なお、GC が発生しないように vertices の領域を使いまわしている。）
		for(int i=0,j=0; i<vert_size ; i++){
			tmpBuffer[j++] = Float.floatToRawIntBits(vert[i]);
		}
		vertices.put(tmpBuffer, 0, vert_size);
		//↓ここからが座標＋テクセル情報の転写処理（１回で描画できるように複数一発転送）
		((Buffer) vertices).flip();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);									//頂点
		((Buffer) vertices).position(0); gl.glVertexPointer(2, GL10.GL_FLOAT, vert_size, vertices);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);									//カラー（α込み）
		((Buffer) vertices).position(2); gl.glColorPointer(4, GL10.GL_FLOAT, vert_size, vertices);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);							//テクセル 
		((Buffer) vertices).position(6); gl.glTexCoordPointer(2, GL10.GL_FLOAT, vert_size, vertices);
		//頂点情報の転送
		((Buffer) indices).position(0);
		// Six indices draw the two triangles from the four vertices.
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, indices);
		// Only the texture coordinate array is switched off here; the vertex and colour arrays
		// stay enabled after this returns.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	public static void drawTex(GL10 gl, TextureRegion reg, CPoint pos, CPoint sc, float rot, CColor col){//表示（回転対応）
		// Rotates the corners (±hw, ±hh) with x' = x·cos − y·sin and y' = x·sin + y·cos, then
		// moves them to pos. At 90°, cs is about 0 and sn is 1, so the first corner lands at (hh,
		// −hw) + pos.
		float hw = (reg.w * sc.x) / 2, hh = (reg.h * sc.y) / 2, 
			  rad = rot * Vector2.TO_RADIANS,cs = FloatMath.cos(rad), sn = FloatMath.sin(rad);
		float pl1 = (-hw * cs) - (-hh * sn) + pos.x, pt1 = (-hw * sn) + (-hh * cs) + pos.y;
		float pl2 = (hw * cs)  - (-hh * sn) + pos.x, pt2 = (hw * sn) + (-hh * cs) + pos.y;
		float pl3 = (hw * cs)  - (hh * sn)  + pos.x, pt3 = (hw * sn) + (hh * cs) + pos.y;
		float pl4 = (-hw * cs) - (hh * sn)  + pos.x, pt4 = (-hw * sn) + (hh * cs) + pos.y;
		float[] vert = {
				//   x     y    R      G      B      A      u        v
				pl1, pt1, col.r*col.a, col.g*col.a, col.b*col.a, col.a, reg.u1, reg.v2, 
		        pl2, pt2, col.r*col.a, col.g*col.a, col.b*col.a, col.a, reg.u2, reg.v2,
		        pl3, pt3, col.r*col.a, col.g*col.a, col.b*col.a, col.a, reg.u2, reg.v1,  
		        pl4, pt4, col.r*col.a, col.g*col.a, col.b*col.a, col.a, reg.u1, reg.v1
		};
		reg.texture.bind(); drawPushTexture(gl,vert); 
	}
	public static void drawTexRot(GL10 gl, TextureRegion reg, CPoint pos, float rot, float a){//表示（回転対応）
		// Applies unit scale and white tinted by alpha a, so the premultiplied RGB all equal a.
		drawTex(gl, reg, pos, new CPoint(1,1), rot, new CColor(a));
	}
	public static void drawTex(GL10 gl, TextureRegion reg, CPoint pos, float a){//表示
		// Places the quad around pos without rotation, so no trigonometry is needed.
		float hw = reg.w / 2.0f, hh = reg.h / 2.0f,
			  pl1 = pos.x - hw, pl2 = pos.x + hw, 
			  pt1 = pos.y - hh, pt2 = pos.y + hh;
		float[] vert = {
	        //   x     y     R      G      B      A     u        v
	    	pl1, pt1, 1.0f*a, 1.0f*a, 1.0f*a, a, reg.u1, reg.v2, 
	        pl2, pt1, 1.0f*a, 1.0f*a, 1.0f*a, a, reg.u2, reg.v2,
	        pl2, pt2, 1.0f*a, 1.0f*a, 1.0f*a, a, reg.u2, reg.v1,  
	        pl1, pt2, 1.0f*a, 1.0f*a, 1.0f*a, a, reg.u1, reg.v1
		};
		reg.texture.bind(); drawPushTexture(gl,vert); 
	}
	public static void drawTex(GL10 gl, TextureRegion reg, CPoint pos){ drawTex(gl, reg, pos, 1); }//表示（α指定無し）
	public static void drawFont(GL10 gl, RKStrings str, CPoint pos, float a){//画像フォントを表示（中央）　Strings使用時
		//単純な文字のみ表示用で、テクセル座標の情報などは必要ない（座標計算のみ）
		float hw = str.width / 2, hh = str.height / 2,
			  pl1 = pos.x - hw, pl2 = pos.x + hw, 
			  pt1 = pos.y - hh, pt2 = pos.y + hh;
		float[] vert = {
		    //   x     y     R      G      B      A     u     v
			pl1, pt1, 1.0f*a, 1.0f*a, 1.0f*a, a, 0, 1, 
		    pl2, pt1, 1.0f*a, 1.0f*a, 1.0f*a, a, 1, 1,
		    pl2, pt2, 1.0f*a, 1.0f*a, 1.0f*a, a, 1, 0,
		    pl1, pt2, 1.0f*a, 1.0f*a, 1.0f*a, a, 0, 0
		};
		str.bind(); drawPushTexture(gl,vert);
	}
	public static void drawFont(GL10 gl, RKStrings str, CPoint pos){ drawFont(gl, str, pos, 1); }//Stringsフォント表示（α指定無し、中央）
	public static void drawFontL(GL10 gl, RKStrings str, CPoint pos, float a){//画像フォントを表示（左）　Strings使用時
		// Anchors the quad's lower-left corner at pos and uses strWidth rather than width. With
		// strWidth 100 and pos.x 10, the text spans 10 to 110.
		float hw = str.strWidth / 2.0f, hh = str.height / 2,
			  pl1 = pos.x, pl2 = pos.x + hw * 2, 
			  pt1 = pos.y, pt2 = pos.y + hh * 2;
		float[] vert = {
		    //   x     y     R      G      B      A    u     v
			pl1, pt1, 1.0f*a, 1.0f*a, 1.0f*a, a, 0, 1, 
		    pl2, pt1, 1.0f*a, 1.0f*a, 1.0f*a, a, 1, 1,
		    pl2, pt2, 1.0f*a, 1.0f*a, 1.0f*a, a, 1, 0,
		    pl1, pt2, 1.0f*a, 1.0f*a, 1.0f*a, a, 0, 0
		};
		str.bind(); drawPushTexture(gl,vert);
	}
	public static void drawFontL(GL10 gl, RKStrings str, CPoint pos){ drawFontL(gl, str, pos, 1); }//Stringsフォント表示（α指定無し、左）
	public static void drawFontZ(GL10 gl, RKStringsZ str, CPoint pos, float a){//画像フォントを表示（中央）　StringsZ使用時
		//単純な文字のみ表示用で、テクセル座標の情報などは必要ない（座標計算のみ）
		float hw = str.width / 2, hh = str.height / 2,
			  pl1 = pos.x - hw, pl2 = pos.x + hw, 
			  pt1 = pos.y - hh, pt2 = pos.y + hh;
		float[] vert = {
		    //   x     y     R      G      B      A    u   v
			pl1, pt1, 1.0f*a, 1.0f*a, 1.0f*a, a, 0, 1, 
		    pl2, pt1, 1.0f*a, 1.0f*a, 1.0f*a, a, 1, 1,
		    pl2, pt2, 1.0f*a, 1.0f*a, 1.0f*a, a, 1, 0,
		    pl1, pt2, 1.0f*a, 1.0f*a, 1.0f*a, a, 0, 0
		};
		str.bind(); drawPushTexture(gl,vert);
	}
	public static void drawFontZ(GL10 gl, RKStringsZ str, CPoint pos){ drawFontZ(gl, str, pos, 1); }//画像フォントを表示（中央）　StringsZ使用時
	public static void drawRect(GL10 gl, CRect rect, CColor col){//矩形を表示
		float pl1 = rect.x, pl2 = rect.x + rect.w,
			  pt1 = rect.y, pt2 = rect.y + rect.h;
		float[] vert = {//カラーはすべて、α値を掛け合わせてある。
			    //   x    y     R         G         B         A    u   v
				pl1, pt1, col.r*col.a, col.g*col.a, col.b*col.a, col.a, 0, 0, 
			    pl2, pt1, col.r*col.a, col.g*col.a, col.b*col.a, col.a, 1, 0,
			    pl2, pt2, col.r*col.a, col.g*col.a, col.b*col.a, col.a, 1, 1,
			    pl1, pt2, col.r*col.a, col.g*col.a, col.b*col.a, col.a, 0, 1
			};
		// Binding texture 0 drops any region texture, so the quad shows only its premultiplied
		// vertex colour.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		drawPushTexture(gl,vert); 
	}
}
